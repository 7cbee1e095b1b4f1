package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.api.GroupBattleApi;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleLaunchEntity;
import com.zaltatro.common.environment.UserEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

/**
 * A group battle in group 2001's room, run by its owner 10002 through the room's battle presenter: it is
 * launched (announced, then started), its info shows on the battle layout, and it is closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupBattleTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
        // the members that this user's room loaded stay in the manager's static map: leave none behind
        com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().resetAll();
        // the battle's end message never comes here: the room's battle state is left as closing found it
        KuqunGroupStatusManager.getInstance().setBattleState(0);
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    /** The battle's status as the stand-in backend answers a member. */
    private static int status() {
        return GroupBattleApi.getGroupBattleInfo(2001, 10004, 0).toBlocking().first().getData().getStatus();
    }

    @Test
    public void theOwnerLaunchesABattleSeesItAndClosesIt() throws Exception {
        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        KuQunMembersManager.getInstance().loadMySetting(2001); // the owner's role, as the room loads it
        HostScreens.settle();
        GroupBattleController battle = room.chatPanel; // the room's battle, as the seats take it
        KuqunLiveMultiGroupBattleLayout layout = new KuqunLiveMultiGroupBattleLayout(room.getContext());
        ((ViewGroup) room.getView()).addView(layout);
        battle.bindView(layout);

        battle.start(); // announce
        HostScreens.settle();
        assertEquals(1, status());
        assertEquals(1, KuqunGroupStatusManager.getInstance().getBattleState());

        battle.stop(); // start the fight
        HostScreens.settle();
        assertEquals(2, status());
        battle.requestGroupBattleInfo();
        HostScreens.settle();
        assertTrue(battle.isInfoLoaded());
        battle.refresh(); // the seats show the battle as its layout is built
        HostScreens.settle();
        assertEquals("团战中", ((android.widget.TextView) layout.findViewById(com.zaltatro.android.kuqun.R.id.h0)).getText().toString());

        battle.closeGroupBattle(1);
        HostScreens.settle();
        assertEquals(0, status());
    }

    @Test
    public void aPlainMemberCannotLaunchOne() {
        Backend.start();
        KuqunGroupBattleLaunchEntity refused = GroupBattleApi.launchGroupBattle(2001, 10004, 1).toBlocking().first();

        assertEquals(0, refused.getStatus());
        assertEquals(3001, refused.getErrcode());
        assertEquals(0, GroupBattleApi.getGroupBattleInfo(2001, 10004, 0).toBlocking().first().getData().getStatus());
    }
}
