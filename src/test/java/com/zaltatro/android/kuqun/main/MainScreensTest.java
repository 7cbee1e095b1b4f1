package com.zaltatro.android.kuqun.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.authlive.KuqunAuthLiveInfoFragment;
import com.zaltatro.android.kuqun.create.CreateKuqunNameFragment;
import com.zaltatro.android.kuqun.main.category.KuqunCategoryLabelFragment;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import standin.backend.Backend;

/** The main screen (kugou@moduleTingKuqun@CoolGroupMainFragment), its tabs and the pages they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreensTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    private View screen;

    private HostMainActivity openMain() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        screen = activity.getWindow().getDecorView();
        return activity;
    }

    private void tapText(String text) throws Exception {
        assertNotNull(text + " not in " + HostScreens.visibleTexts(screen), HostScreens.findText(screen, text));
        HostScreens.touch(HostScreens.findText(screen, text));
        HostScreens.settle();
    }

    @Test
    public void tabsSwitchBetweenDiscoveryAndCategories() throws Exception {
        openMain();
        tapText("分类");
        // the category tab shows the labels of the backend's groups, right under the tabs, and not the discovery list
        assertEquals(0, screen.findViewById(R.id.by).getTop());
        List<String> texts = HostScreens.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Games") && texts.contains("Dance"));
        assertNull(HostScreens.findText(screen, "Quiz Corner"));
        // the category's picture shows beside its name
        assertNotNull(((ImageView) screen.findViewById(R.id.uj)).getDrawable());

        tapText("发现");
        assertNotNull(HostScreens.findText(screen, "Quiz Corner"));
        // the group names are drawn in the skin's primary text colour (search.adapter.ChildAdapter)
        assertEquals(0xFF, Color.alpha(HostScreens.findText(screen, "Quiz Corner").getCurrentTextColor()));

        // a group made meanwhile shows once the list is pulled
        Backend.start().store().groups().put(new JSONObject(Backend.start().store().group(2003).toString())
                .put("groupid", 2102).put("name", "Fresh Start"));
        assertTrue(((com.zaltatro.common.widget.listview.PullToRefreshListView) screen.findViewById(R.id.s5)).pull(false));
        HostScreens.settle();
        assertNotNull(HostScreens.visibleTexts(screen).toString(), HostScreens.findText(screen, "Fresh Start"));
    }

    @Test
    public void discoveryChosenAgainLoadsItsListFromTheFirstPage() throws Exception {
        openMain();
        tapText("我的");
        addGroup(2003, 2104, "Second Look");
        tapText("发现");
        assertNotNull(HostScreens.visibleTexts(screen).toString(), HostScreens.findText(screen, "Second Look"));
        assertNotNull(HostScreens.findText(screen, "Late Night Radio"));
        assertFalse("没有更多数据".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLabelOpensItsGroups() throws Exception {
        HostMainActivity activity = openMain();
        tapText("分类");
        tapText("Dance");

        assertEquals(KuqunCategoryLabelFragment.class, activity.getTopFragment().getClass());
        List<String> texts = HostScreens.visibleTexts(activity.getTopFragment().getView());
        // Morning Run carries the label Dance; the other two groups don't
        assertTrue(texts.toString(), texts.contains("Morning Run"));
        assertFalse(texts.toString(), texts.contains("Late Night Radio") || texts.contains("Quiz Corner"));
        HostScreens.touch(HostScreens.findText(activity.getTopFragment().getView(), "Morning Run"));
        HostScreens.settle();
        assertEquals(2002, activity.getTopFragment().getArguments().getInt("grouid"));
    }

    /** A group of the store made from one of the seed's, with its own id, name and fields. */
    static JSONObject addGroup(int from, int id, String name) throws Exception {
        JSONObject g = new JSONObject(Backend.start().store().group(from).toString()).put("groupid", id).put("name", name);
        Backend.start().store().groups().put(g);
        return g;
    }

    @Test
    public void aGroupsRowTellsItsMembersAndWhenItIsFullAndShowsItsPicture() throws Exception {
        // a group of three members that holds three, with a picture
        addGroup(2003, 2101, "Full House").put("capacity", 3).put("members", new JSONArray("[10002,10003,10004]"))
                .put("img", "http://backend/img/full_house.png");
        openMain();
        View row = (View) HostScreens.findText(screen, "Full House").getParent().getParent();
        assertEquals("3人", ((TextView) row.findViewById(R.id.kuqun_child_desc)).getText().toString());
        // the full sign shows, drawn, inside its row
        ImageView full = (ImageView) row.findViewById(R.id.kuqun_child_full);
        assertTrue(full.isShown());
        assertNotNull(full.getDrawable());
        android.graphics.Rect sign = new android.graphics.Rect();
        android.graphics.Rect inRow = new android.graphics.Rect();
        full.getGlobalVisibleRect(sign);
        row.getGlobalVisibleRect(inRow);
        assertTrue(sign + " outside " + inRow, sign.width() > 0 && inRow.contains(sign));
        // the picture is asked for (the picture itself, else the failed load's stand-in, takes the avatar)
        ImageView avatar = (ImageView) row.findViewById(R.id.kuqun_child_avatar);
        for (int i = 0; i < 10 && avatar.getDrawable() == null; i++) {
            HostScreens.settle();
        }
        assertNotNull(avatar.getDrawable());
        View other = (View) HostScreens.findText(screen, "Late Night Radio").getParent().getParent();
        assertEquals("3人", ((TextView) other.findViewById(R.id.kuqun_child_desc)).getText().toString());
        assertFalse(other.findViewById(R.id.kuqun_child_full).isShown());
        // no picture, none asked for
        assertNull(((ImageView) other.findViewById(R.id.kuqun_child_avatar)).getDrawable());
        // its play button says what it does, and its two labels stand apart
        assertEquals("收听", ((TextView) other.findViewById(R.id.kuqun_child_play)).getText().toString());
        assertTrue(other.findViewById(R.id.kuqun_child_tag2).getLeft() > other.findViewById(R.id.kuqun_child_tag1).getRight());
    }

    @Test
    public void listenPlaysTheGroupsVoiceASecondTapStopsItAThirdPlaysAgain() throws Exception {
        addGroup(2002, 2102, "Voice Intro").put("intro_voice", "2102.m4a");
        HostMainActivity activity = openMain();
        // on the discovery list: the row's sign runs through its frames while the voice plays
        View play = ((View) HostScreens.findText(screen, "Voice Intro").getParent().getParent()).findViewById(R.id.kuqun_child_play);
        AnimationDrawable sign = (AnimationDrawable) ((TextView) play).getCompoundDrawables()[0];
        HostScreens.touch(play);
        assertEquals("http://backend/img/2102.m4a", PlaybackServiceUtil.getCurVoiceUrl());
        assertTrue(PlaybackServiceUtil.isSecondPlayerPlaying());
        // touch lets 300 ms pass after the finger lifts: 150 more fall amid the sign's second frame (300 to 600 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(sign.isRunning());
        assertSame(sign.getFrame(1), sign.getCurrent());
        HostScreens.touch(play);
        assertFalse(PlaybackServiceUtil.isSecondPlayerPlaying());
        assertFalse(sign.isRunning());
        assertSame(sign.getFrame(0), sign.getCurrent());
        HostScreens.touch(play);
        assertTrue(PlaybackServiceUtil.isSecondPlayerPlaying());
        assertTrue(sign.isRunning());

        // on the list of its label
        tapText("分类");
        tapText("Dance");
        View label = activity.getTopFragment().getView();
        HostScreens.touch(((View) HostScreens.findText(label, "Voice Intro").getParent().getParent()).findViewById(R.id.kuqun_child_play));
        assertEquals("http://backend/img/2102.m4a", PlaybackServiceUtil.getCurVoiceUrl());
        assertTrue(PlaybackServiceUtil.isSecondPlayerPlaying());
    }

    @Test
    public void theMainScreenAndTheMyTabShowNoViewsOfOtherScreens() throws Exception {
        openMain();
        // the discovery list starts right under the tabs: its filter tabs (hidden there) keep no band above it
        assertEquals(0, screen.findViewById(R.id.s5).getTop());
        // the group battle's bars and its button word (layout a5 holds them too) stay hidden over the list
        assertFalse(screen.findViewById(R.id.gq).isShown() || screen.findViewById(R.id.gw).isShown());
        assertNull(HostScreens.findText(screen, "发起群战"));
        tapText("我的");
        // the my tab's section rows (layout dh) show no loading spinner of the invite page
        assertNotNull(HostScreens.findText(screen, "Morning Run"));
        assertFalse(screen.findViewById(R.id.aqr).isShown());
        // and its list starts right under the tabs: no view of the chat limit dialog (layout a6 holds its list too) above it
        assertEquals(0, ((View) screen.findViewById(R.id.kuqun_pull_list).getParent()).getTop());
    }

    @Test
    public void thePlusButtonGoesByTheUsersRealNameState() throws Exception {
        HostMainActivity activity = openMain();
        tapPlus(activity);
        // no phone bound and the real name not verified: the real-name form
        assertEquals(KuqunAuthLiveInfoFragment.class, activity.getTopFragment().getClass());
        ((DelegateFragment) activity.getTopFragment()).finish();
        HostScreens.settle();

        Backend.start().store().me().put("real_name", 1);
        tapPlus(activity);
        assertEquals(CreateKuqunNameFragment.class, activity.getTopFragment().getClass());
    }

    /** At the create limit (one group, and Mira owns 2001), + says so in a dialog of the one button it gives. */
    @Test
    public void thePlusButtonAtTheCreateLimitShowsOneButton() throws Exception {
        Backend.start().store().data.getJSONObject("create").put("create_limit", 1);
        Backend.start().store().group(2001).put("owner", 10001);
        HostMainActivity activity = openMain();
        tapPlus(activity);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("[你最多只能创建1个酷群, 我知道了]", HostScreens.visibleTexts(root).toString());
    }

    /** A phone bound to the account (the store's user), the real name not verified: + goes straight to naming the group. */
    @Test
    public void thePlusButtonWithABoundPhoneNamesTheGroup() throws Exception {
        Backend.start().store().me().put("phone", "13800000000");
        HostMainActivity activity = openMain();
        tapPlus(activity);
        assertEquals(CreateKuqunNameFragment.class, activity.getTopFragment().getClass());
    }

    /** Taps the title bar's + (its last icon on screen). */
    private void tapPlus(HostMainActivity activity) throws Exception {
        ViewGroup bar = (ViewGroup) ((DelegateFragment) activity.getTopFragment()).getTitleDelegate().getTitleText().getParent();
        View plus = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageView && bar.getChildAt(i).isShown()) {
                plus = bar.getChildAt(i);
            }
        }
        plus.performClick();
        HostScreens.settle();
    }
}
