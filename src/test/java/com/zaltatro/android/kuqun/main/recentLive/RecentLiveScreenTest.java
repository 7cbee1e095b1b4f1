package com.zaltatro.android.kuqun.main.recentLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.main.recentLive.view.RecentLiveFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.backend.Backend;

/** The recent live list, opened from the discovery tab's 最新开播 banner by its 更多. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecentLiveScreenTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    /** The host's start, then a finger on 更多 of 发现's 最新开播 banner, which shows the groups live now (one member in the room: 1人). */
    private static HostMainActivity openRecentLive() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        assertTrue(HostScreens.visibleTexts(activity.getTopFragment().getView()).contains("1人"));
        HostScreens.touch(HostScreens.findText(activity.getTopFragment().getView(), "更多"));
        HostScreens.settle();
        return activity;
    }

    @Test
    public void listsTheRoomsLiveNow() throws Exception {
        // a member of Quiz Corner and the owner of Late Night Radio are in their rooms now
        Backend.start().store().group(2003).put("online", new JSONArray().put(10004));
        Backend.start().store().group(2001).put("online", new JSONArray().put(10002));
        HostMainActivity activity = openRecentLive();
        assertEquals(RecentLiveFragment.class, activity.getTopFragment().getClass());
        List<String> texts = HostScreens.visibleTexts(activity.getTopFragment().getView());
        assertTrue(texts.toString(), texts.contains("Quiz Corner"));
        assertFalse(texts.toString(), texts.contains("Morning Run"));
        HostScreens.touch(HostScreens.findText(activity.getTopFragment().getView(), "Late Night Radio"));
        HostScreens.settle();
        assertEquals(2001, activity.getTopFragment().getArguments().getInt("grouid"));
    }

    /**
     * From the host start's recent live list, by a finger: Quiz Corner (2003) lets in members only, and Mira is none: its room is not entered but offered to join (申请加入), which opens the group's verify page with its
     * question, whose answer goes to the owner as an application.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aMembersOnlyGroupOffersToJoinAndTheVerifyPageApplies() throws Exception {
        Backend.start().store().group(2003).put("online", new JSONArray().put(10004));
        HostMainActivity activity = openRecentLive();
        assertEquals(RecentLiveFragment.class, activity.getTopFragment().getClass());
        HostScreens.touch(HostScreens.findText(activity.getTopFragment().getView(), "Quiz Corner"));
        HostScreens.settle();

        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(offer != null && offer.isShowing());
        android.view.View window = offer.getWindow().getDecorView();
        assertTrue(HostScreens.visibleTexts(window).toString(),
                HostScreens.visibleTexts(window).contains("抱歉，群主不允许游客进入该群，但可以申请成为群成员"));
        HostScreens.drawPng(window, new java.io.File("target/recentlive/join-offer.png"));
        HostScreens.touch(HostScreens.findText(window, "申请加入"));
        HostScreens.settle();

        assertEquals(com.zaltatro.android.kuqun.detail.KuqunVeriDetailFragment.class, activity.getTopFragment().getClass());
        android.view.View page = activity.getTopFragment().getView();
        assertTrue(HostScreens.visibleTexts(page).toString(), HostScreens.visibleTexts(page).contains("Quiz Corner"));
        assertTrue(HostScreens.visibleTexts(page).toString(), HostScreens.visibleTexts(page).contains("问题：Favourite decade?"));
        ((android.widget.EditText) page.findViewById(com.zaltatro.android.kuqun.R.id.kuqun_veri_answer)).setText("the nineties");
        HostScreens.touch(page.findViewById(com.zaltatro.android.kuqun.R.id.kuqun_veri_submit));
        HostScreens.settle();

        org.json.JSONObject application = standin.backend.Store.list(Backend.start().store().group(2003), "applications").getJSONObject(0);
        assertEquals(10001, application.getLong("member_id"));
        assertEquals("the nineties", application.getString("reason"));
        assertEquals("申请已发送，请等待群主审核", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(RecentLiveFragment.class, activity.getTopFragment().getClass());
    }
}
