package com.zaltatro.android.kuqun.main.mykuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.KGSlideMenuSkinLayout;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.UserCacheManager;
import com.zaltatro.android.kuqun.util.KuqunSettings;
import com.zaltatro.common.environment.UserEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.backend.Backend;
import standin.backend.Store;

/** The main screen's mine tab (CoolGroupMineFragment) and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineScreensTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
        // the listening history lives in the process (the host's history cache): the next test starts without it
        HistoryCache.getInstance(null).put("recentv2" + UserEnvironment.getUserId(), "");
    }

    @Test
    public void myGroupsListTheGroupsIAmInAndOpenOne() throws Exception {
        // a group of 10001's own, with a picture
        Backend.start().store().groups().put(new JSONObject(Backend.start().store().group(2003).toString())
                .put("groupid", 2103).put("name", "Own Stage").put("owner", 10001).put("managers", new JSONArray())
                .put("members", new JSONArray("[10001]")).put("img", "http://backend/img/own_stage.png"));
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        View screen = activity.getWindow().getDecorView();
        HostScreens.tap(HostScreens.findText(screen, "我的"));
        HostScreens.settle();

        // the signed-in user 10001 owns Own Stage and is a member of Morning Run (stubs/standin/backend/seed.json)
        List<String> texts = HostScreens.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Morning Run") && texts.contains("我加入的酷群"));
        assertTrue(texts.toString(), texts.contains("Own Stage") && texts.contains("我创建的酷群"));
        assertFalse(texts.toString(), texts.contains("Late Night Radio") || texts.contains("Quiz Corner"));
        // 10001 manages no group: that section shows no title
        assertFalse(texts.toString(), texts.contains("我管理的酷群"));
        // the own group's row asks for its picture (Glide's request on the avatar); a group without one asks for none
        View own = (View) HostScreens.findText(screen, "Own Stage").getParent();
        View joined = (View) HostScreens.findText(screen, "Morning Run").getParent();
        assertNotNull(own.findViewById(R.id.tj).getTag(com.zaltatro.common.R.id.host_glide_request));
        assertNull(joined.findViewById(R.id.tj).getTag(com.zaltatro.common.R.id.host_glide_request));

        // 10001 joins Late Night Radio meanwhile: a pull on the list shows it
        Backend.start().store().group(2001).getJSONArray("members").put(10001L);
        com.zaltatro.common.widget.listview.extra.PullToRefreshBase<?> pull =
                (com.zaltatro.common.widget.listview.extra.PullToRefreshBase<?>) screen.findViewById(R.id.kuqun_pull_list);
        assertTrue(pull.pull(false));
        HostScreens.settle();
        assertNotNull(HostScreens.visibleTexts(screen).toString(), HostScreens.findText(screen, "Late Night Radio"));
        assertFalse(pull.isRefreshing());

        HostScreens.touch(HostScreens.findText(screen, "Morning Run"));
        HostScreens.settle();
        Fragment top = activity.getTopFragment();
        boolean opened = top.getArguments() != null && top.getArguments().getInt("grouid") == 2002;
        for (Fragment page : top.getChildFragmentManager().getFragments()) {
            opened |= page.getArguments() != null && page.getArguments().getInt("grouid") == 2002;
        }
        assertTrue("no room of group 2002 in " + top, opened);
    }

    /** Morning Run, which Mira is in, is frozen (status 2): a tap on its row asks to activate it, and 激活 does. */
    @Test
    public void aFrozenGroupIsActivatedThroughItsDialog() throws Exception {
        Backend.start().store().group(2002).put("status", 2);
        View screen = HostScreens.start(HostMainActivity.MAIN_KEY, null).getWindow().getDecorView();
        HostScreens.tap(HostScreens.findText(screen, "我的"));
        HostScreens.settle();
        HostScreens.touch(HostScreens.findText(screen, "Morning Run"));
        HostScreens.settle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        HostScreens.tap(HostScreens.findText(dialog.getWindow().getDecorView(), "激活"));
        HostScreens.settle();
        assertEquals(1, Backend.start().store().group(2002).optInt("status"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aGroupDisbandedFromItsRoomLeavesTheMyTab() throws Exception {
        Backend.start().store().groups().put(new JSONObject(Backend.start().store().group(2003).toString())
                .put("groupid", 2105).put("name", "Short Lived").put("owner", 10001).put("managers", new JSONArray())
                .put("members", new JSONArray("[10001]")));
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        View screen = activity.getWindow().getDecorView();
        HostScreens.touch(HostScreens.findText(screen, "我的"));
        HostScreens.settle();
        // listened to once, it shows under 最近收听 too; the owner opens it again and disbands it from the side panel
        HostScreens.touch(HostScreens.findText(screen, "Short Lived"));
        for (int i = 0; i < 30 && !UserCacheManager.getInstance().getRecent().contains("2105"); i++) {
            HostScreens.settle();
        }
        ((DelegateFragment) activity.getTopFragment()).finish();
        HostScreens.settle();
        assertNotNull(HostScreens.findText(screen, "最近收听"));
        HostScreens.touch(HostScreens.findText(screen, "Short Lived"));
        HostScreens.settle();
        // the panel shows the owner of a group in use no exit item: she disbands it on 群管理's page
        HostScreens.touch(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        HostScreens.touch(screen.findViewById(R.id.kuqun_menu_manage));
        HostScreens.settle();
        HostScreens.touch(activity.getTopFragment().getView().findViewById(R.id.mt));
        HostScreens.settle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.l0)).setText(com.zaltatro.common.utils.CaptchaGenerator.getInstance().getCaptchaCode());
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        HostScreens.settle();
        assertNull(Backend.start().store().group(2105));

        // the room closed on the my tab: no row is left of the group, also once 发现 was chosen in between
        View list = ((com.zaltatro.common.widget.listview.extra.PullToRefreshBase<?>) screen.findViewById(R.id.kuqun_pull_list)).getRefreshableView();
        for (int pass = 0; pass < 2; pass++) {
            assertNull(HostScreens.visibleTexts(screen).toString(), HostScreens.findText(screen, "Short Lived"));
            View row = HostScreens.findText(screen, "我加入的酷群");
            while (row.getParent() != list) {
                row = (View) row.getParent();
            }
            assertEquals(0, row.getTop());
            HostScreens.touch(HostScreens.findText(screen, "发现"));
            HostScreens.settle();
            HostScreens.touch(HostScreens.findText(screen, "我的"));
            HostScreens.settle();
        }
    }

    @Test
    public void theRowTakingTheLeftGroupsPlaceShowsNoPictureOfIt() throws Exception {
        // 10001 follows Late Night Radio, which has a picture, above Morning Run, which has none
        JSONObject radio = Backend.start().store().group(2001).put("img", "http://backend/img/radio.png");
        radio.getJSONArray("followers").put(10001L);
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        View screen = activity.getWindow().getDecorView();
        HostScreens.tap(HostScreens.findText(screen, "我的"));
        HostScreens.settle();
        // opened from the list and left: the exit page's notice takes its row out of 我关注的酷群
        HostScreens.touch(HostScreens.findText(screen, "Late Night Radio"));
        HostScreens.settle();
        ((DelegateFragment) activity.getTopFragment()).finish();
        HostScreens.settle();
        de.greenrobot.event.EventBus.getDefault().post(new com.zaltatro.android.kuqun.kuqunchat.event2.IntHolder(2001));
        HostScreens.settle();
        assertNull(HostScreens.findText(screen, "Late Night Radio"));
        android.view.ViewGroup list = (android.view.ViewGroup) ((com.zaltatro.common.widget.listview.extra.PullToRefreshBase<?>)
                screen.findViewById(R.id.kuqun_pull_list)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View avatar = list.getChildAt(i).findViewById(R.id.tj);
            assertTrue(avatar == null || ((android.widget.ImageView) avatar).getDrawable() == null);
        }
    }

    @Test
    public void theFollowedGroupsMorePageShowsItsSecondPage() throws Exception {
        // 10001 follows Morning Run and 21 groups more: 更多 lists them 20 a page
        for (int n = 1; n <= 21; n++) {
            Backend.start().store().groups().put(new JSONObject(Backend.start().store().group(2003).toString())
                    .put("groupid", 2200 + n).put("name", "Followed " + n).put("followers", new JSONArray("[10001]")));
        }
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        View screen = activity.getWindow().getDecorView();
        HostScreens.tap(HostScreens.findText(screen, "我的"));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(screen, "更多"));
        HostScreens.settle();
        android.widget.ListView list = ((com.zaltatro.common.widget.listview.PullToRefreshListView)
                activity.getTopFragment().getView().findViewById(R.id.sw)).getRefreshableView();
        // scrolled to its last row (the footers under it are not selectable), the list takes the second page: the 21st
        // and 22nd groups
        for (int i = 0; i < 5 && HostScreens.findText(screen, "Followed 21") == null; i++) {
            list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
            HostScreens.settle();
        }
        assertNotNull(HostScreens.visibleTexts(screen).toString(), HostScreens.findText(screen, "Followed 20"));
        assertNotNull(HostScreens.findText(screen, "Followed 21"));
    }

    @Test
    public void aUserInNoGroupIsOfferedTheDiscovery() throws Exception {
        // 10001 leaves Morning Run and follows no group
        Store.remove(Store.list(Backend.start().store().group(2002), "members"), 10001);
        Store.remove(Store.list(Backend.start().store().group(2002), "followers"), 10001);
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        View screen = activity.getWindow().getDecorView();
        HostScreens.tap(HostScreens.findText(screen, "我的"));
        HostScreens.settle();

        List<String> texts = HostScreens.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("去发现加入酷群") && texts.contains("逛逛大家的酷群"));
        HostScreens.tap(HostScreens.findText(screen, "去发现加入酷群"));
        HostScreens.settle();
        assertNotNull(HostScreens.findText(screen, "Quiz Corner"));
    }

    @Test
    public void aRoomListenedToShowsInTheMyTab() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        View screen = activity.getWindow().getDecorView();
        HostScreens.touch(HostScreens.findText(screen, "Quiz Corner"));
        // the room's player keeps the group in the user's listening history
        for (int i = 0; i < 30 && !UserCacheManager.getInstance().getRecent().contains("2003"); i++) {
            HostScreens.settle();
        }
        ((DelegateFragment) activity.getTopFragment()).finish();
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(screen, "我的"));
        HostScreens.settle();
        // 10001 is no member of Quiz Corner: it shows as listened to, under its section's title
        assertNotNull(HostScreens.findText(screen, "Quiz Corner"));
        assertNotNull(HostScreens.visibleTexts(screen).toString(), HostScreens.findText(screen, "最近收听"));
    }

    @Test
    public void settingsSwitchTheVoiceAppOpening() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // the my page's menu opens the settings this way (MineActionsImpl)
        ((DelegateFragment) activity.getTopFragment()).startFragment(KuqunMineSettingFragment.class, new Bundle());
        HostScreens.settle();
        assertEquals(KuqunMineSettingFragment.class, activity.getTopFragment().getClass());
        View page = activity.getTopFragment().getView();
        // no classify tab is cached: the age row stays hidden
        assertEquals(View.GONE, page.findViewById(R.id.a4c).getVisibility());

        boolean before = KuqunSettings.isOpenWithVoiceApp();
        page.findViewById(R.id.a4i).performClick();
        assertEquals(!before, KuqunSettings.isOpenWithVoiceApp());
        assertEquals(!before, ((KGSlideMenuSkinLayout) page.findViewById(R.id.a4i)).isChecked());
    }
}
