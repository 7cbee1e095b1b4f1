package com.zaltatro.android.kuqun.follow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * Following group 2001 from its info page (router key kugou@moduleTingKuqun@KuqunInfoFragment) and
 * unfollowing it again; the followed groups' list that the my-groups page opens shows it meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FollowGroupTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    private HostMainActivity host;

    private View screen() {
        return host.getWindow().getDecorView();
    }

    private List<String> texts() {
        return HostScreens.visibleTexts(screen());
    }

    @Test
    public void followAndUnfollowFromTheInfoPage() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        assertNotNull(texts().toString(), HostScreens.findText(screen(), "关注"));
        assertNull(texts().toString(), HostScreens.findText(screen(), "已关注"));

        HostScreens.tap(HostScreens.findText(screen(), "关注"));
        HostScreens.settle();
        assertTrue(g.toString(), Store.contains(g.getJSONArray("followers"), 10001));
        assertNotNull(texts().toString(), HostScreens.findText(screen(), "已关注"));

        ((DelegateFragment) host.getTopFragment()).startFragment(FollowedKuqunListFragment.class, new android.os.Bundle());
        HostScreens.settle();
        assertTrue(texts().toString(), texts().contains("Late Night Radio"));
        // with its member count (10002, 10003, 10004)
        assertTrue(texts().toString(), texts().contains("3人"));
        host.onBackPressed();
        HostScreens.settle();

        HostScreens.tap(HostScreens.findText(screen(), "已关注"));
        HostScreens.settle();
        // unfollowing asks first, in the app's words
        View ask = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(HostScreens.visibleTexts(ask).toString(), HostScreens.findText(ask, "取消"));
        HostScreens.tap(HostScreens.findText(ask, "确定"));
        HostScreens.settle();
        assertNotNull(texts().toString(), HostScreens.findText(screen(), "关注"));
        assertFalse(g.toString(), Store.contains(g.getJSONArray("followers"), 10001));
    }

    @Test
    public void theInfoPagesFansEntryListsTheGroupsFollowers() throws Exception {
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        assertTrue(texts().toString(), texts().contains("1人关注"));
        HostScreens.tap(screen().findViewById(com.zaltatro.android.kuqun.R.id.nv));
        HostScreens.settle();
        assertTrue(host.getTopFragment().getClass().getName(), host.getTopFragment() instanceof KuqunFollowerListFragment);
        // group 2001's follower: Ravi (10004)
        for (int i = 0; i < 5 && !texts().contains("Ravi"); i++) {
            HostScreens.settle();
        }
        assertTrue(texts().toString(), texts().contains("Ravi"));
        assertTrue(texts().toString(), texts().contains("粉丝(1)"));
    }

    /**
     * The room's title bar offers a visitor of group 2001 加入 and no 已加入 (the user's own buttons by role); with the
     * group asking a question, 加入 opens the verification page on it.
     */
    @Test
    public void theRoomsTitleBarOffersAVisitorToJoin() throws Exception {
        Backend.start().store().group(2001).put("in_mode", 1).put("question", "Favourite decade?");
        host = HostScreens.startRoom(2001);
        assertNotNull(texts().toString(), HostScreens.findText(screen(), "加入"));
        assertNull(texts().toString(), HostScreens.findText(screen(), "已加入"));
        HostScreens.tap(HostScreens.findText(screen(), "加入"));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof com.zaltatro.android.kuqun.detail.KuqunVeriDetailFragment);
        assertNotNull(texts().toString(), HostScreens.findText(screen(), "问题：Favourite decade?"));
    }

    /** The info page of group 2002, which the user is a member of, opened by its key without a role: no 加入. */
    @Test
    public void theInfoPageOfAGroupTheUserIsInOffersNoJoin() throws Exception {
        android.os.Bundle args = HostScreens.group();
        args.putInt("grouid", 2002);
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", args);
        assertTrue(texts().toString(), texts().contains("Morning Run"));
        assertNull(texts().toString(), HostScreens.findText(screen(), "加入"));
    }

    @Test
    public void aVisitorIsOfferedToJoinAndTheOwnerSeesTheGroupJoined() throws Exception {
        // no role: the page is a visitor's
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        assertNotNull(texts().toString(), HostScreens.findText(screen(), "加入"));
        assertNull(texts().toString(), HostScreens.findText(screen(), "已加入"));
        // as the room tells the page the user's role
        de.greenrobot.event.EventBus.getDefault().post(new com.zaltatro.android.kuqun.kuqunchat.event.MemberRoleChangedEvent(10001, 1));
        HostScreens.settle();
        assertNotNull(texts().toString(), HostScreens.findText(screen(), "已加入"));
        assertNull(texts().toString(), HostScreens.findText(screen(), "加入"));
    }
}
