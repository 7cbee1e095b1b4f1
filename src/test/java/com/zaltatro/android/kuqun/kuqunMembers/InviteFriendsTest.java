package com.zaltatro.android.kuqun.kuqunMembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.entity.InviteResult;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.InviteFriendProtocol;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

/**
 * Inviting friends: the member list's invite bar opens the invite page, which lists the signed-in user's
 * (Mira, 10001) friends, marks those already in the group, and invites the picked ones; its contacts entry
 * opens the contacts page. Mira is a member of group 2001 here (the test's own setting). The level page's invite
 * page does the same through the friend loader (MemberGroupLoader).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InviteFriendsTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theInvitePageInvitesAPickedFriend() throws Exception {
        Backend.start().store().group(2001).getJSONArray("members").put(10001);
        Backend.start().store().user(10006).put("nickname", "白雪");
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        Bundle b = new Bundle();
        b.putInt("groupid", 2001);
        b.putInt("memberid", 10001);
        b.putString("groupName", "Late Night Radio");
        b.putInt("role", 0);
        b.putInt("group_capacity", 50);
        KuqunNavigator.openActiveMembers((DelegateFragment) host.getTopFragment(), b);
        HostScreens.settle();
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.es));
        HostScreens.settle();

        InviteMainFragment page = (InviteMainFragment) host.getTopFragment();
        View screen = page.getView();
        TextView yuki = HostScreens.findText(screen, "Yuki");
        assertNotNull(HostScreens.visibleTexts(screen).toString(), yuki);
        // the friends stand in the order of their names' letters (白雪 under B)
        java.util.List<String> names = HostScreens.visibleTexts(screen);
        assertTrue(names.toString(), names.indexOf("白雪") >= 0 && names.indexOf("白雪") < names.indexOf("Lena") && names.indexOf("Lena") < names.indexOf("Tomas")
                && names.indexOf("Tomas") < names.indexOf("Yuki"));
        HostScreens.tap(yuki);
        HostScreens.settle();
        // 邀请(1) stands under the list's end, and the list's header row begins with 通讯录好友
        View list = screen.findViewById(R.id.dx);
        assertEquals("邀请(1)", ((TextView) screen.findViewById(R.id.dw)).getText().toString());
        assertEquals(screen.findViewById(R.id.dw).getTop(), list.getBottom());
        assertEquals(0, ((android.view.ViewGroup) list).getChildAt(0).findViewById(R.id.gv).getTop());
        HostScreens.tap(screen.findViewById(R.id.dw));
        HostScreens.settle();

        JSONArray invites = Backend.start().store().group(2001).getJSONArray("invites");
        assertEquals(1, invites.length());
        assertEquals(10005, invites.getJSONObject(0).getLong("to"));

        // the list's header row holds the contacts entry
        assertTrue(HostScreens.visibleTexts(screen).containsAll(java.util.Arrays.asList("通讯录好友", "微信好友", "QQ好友")));
        HostScreens.tap(((android.view.ViewGroup) screen.findViewById(R.id.dx)).getChildAt(0).findViewById(R.id.gv));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunInviteContactsFragment);
    }

    @Test
    public void theLevelPagesInviteListsFriendsByInitialAndInvitesThePickedOne() throws Exception {
        HostMainActivity host = invitePageOpened();
        KuqunInviteFriendFragment page = (KuqunInviteFriendFragment) host.getTopFragment();
        View screen = page.getView();
        // Mira's friends, ordered by their initials (the loader's grouping)
        java.util.List<String> texts = HostScreens.visibleTexts(screen);
        int lena = texts.indexOf("Lena");
        assertTrue(texts.toString(), lena >= 0 && lena < texts.indexOf("Omar") && texts.indexOf("Omar") < texts.indexOf("Tomas")
                && texts.indexOf("Tomas") < texts.indexOf("Yuki"));
        HostScreens.tap(HostScreens.findText(screen, "Yuki"));
        // the page's title bar sends the invite (any click on it, as the page listens)
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "邀请好友"));
        HostScreens.settle();

        JSONArray invites = Backend.start().store().group(2001).getJSONArray("invites");
        assertEquals(1, invites.length());
        assertEquals(10005, invites.getJSONObject(0).getLong("to"));
    }

    /** A friend picked before the list is pulled down to refresh shows unpicked after it, and the invite sends nothing. */
    @Test
    public void aPullToRefreshDropsTheEarlierPicks() throws Exception {
        HostMainActivity host = invitePageOpened();
        View screen = host.getTopFragment().getView();
        HostScreens.tap(HostScreens.findText(screen, "Yuki"));
        assertTrue(((com.zaltatro.common.widget.listview.extra.PullToRefreshBase<?>) screen.findViewById(R.id.vv)).pull(false));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "邀请好友"));
        HostScreens.settle();
        assertFalse(Backend.start().store().group(2001).has("invites"));
    }

    @Test
    public void aNonMemberCannotInviteAndGetsTheReason() throws Exception {
        Backend.start();
        InviteResult refused = new InviteFriendProtocol().sendInviteMsg(2001, 10001, "10002");
        assertFalse(refused.getStatus() == 1);
        assertEquals(6, refused.getErrorCode());
        assertTrue(refused.getError().length() > 0);
        assertFalse(Backend.start().store().group(2001).has("invites"));
    }

    /** Mira, a member of group 2001, on its invite page, opened as the level page's invite entry opens it. */
    private static HostMainActivity invitePageOpened() throws Exception {
        Backend.start().store().group(2001).getJSONArray("members").put(10001);
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        Bundle b = new Bundle();
        b.putInt("grouid", 2001);
        ((DelegateFragment) host.getTopFragment()).startFragment(KuqunInviteFriendFragment.class, b);
        HostScreens.settle();
        return host;
    }
}
