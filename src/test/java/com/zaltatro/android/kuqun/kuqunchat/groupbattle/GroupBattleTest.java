package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltatro.android.kuqun.kuqunchat.groupbattle.api.GroupBattleApi;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfoEntity;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleLaunchEntity;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * A group battle in group 2001 (owner 10002, manager 10003, member 10004), as the battle presenter
 * sends it through GroupBattleApi: launch, start, read the info, close.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBattleTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void theOwnerLaunchesStartsAndClosesABattle() {
        Backend.start();
        KuqunGroupBattleLaunchEntity launched = GroupBattleApi.launchGroupBattle(2001, 10002, 1).toBlocking().first();
        assertEquals(1, launched.getStatus());
        assertEquals(1, launched.getData().getStatus());

        KuqunGroupBattleLaunchEntity started = GroupBattleApi.launchGroupBattle(2001, 10002, 2).toBlocking().first();
        assertEquals(2, started.getData().getStatus());
        assertFalse(started.getData().getGameid().isEmpty());

        KuqunGroupBattleInfoEntity info = GroupBattleApi.getGroupBattleInfo(2001, 10004, 0).toBlocking().first();
        assertEquals(2, info.getData().getStatus());
        assertEquals(started.getData().getGameid(), info.getData().getGameid());
        assertEquals(100, info.getData().getDefendVale().getMax());

        // Cancelling (type 0) is only for a battle that has not started; ending it (type 1) works.
        assertEquals(3002, GroupBattleApi.closeGroupBattle(2001, 10002, 0).toBlocking().first().errcode);
        KuqunNetResult closed = GroupBattleApi.closeGroupBattle(2001, 10002, 1).toBlocking().first();
        assertEquals(1, closed.status);
        assertEquals(0, GroupBattleApi.getGroupBattleInfo(2001, 10004, 0).toBlocking().first().getData().getStatus());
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
