package com.zaltatro.android.kuqun.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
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

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        HostScreens.tap(HostScreens.findText(screen, text));
        HostScreens.settle();
    }

    @Test
    public void tabsSwitchBetweenDiscoveryAndCategories() throws Exception {
        openMain();
        tapText("分类");
        // the category tab shows the labels of the backend's groups, and no longer the discovery list
        List<String> texts = HostScreens.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Games") && texts.contains("Dance"));
        assertNull(HostScreens.findText(screen, "Quiz Corner"));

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
    public void aLabelOpensItsGroups() throws Exception {
        HostMainActivity activity = openMain();
        tapText("分类");
        tapText("Dance");

        assertEquals(KuqunCategoryLabelFragment.class, activity.getTopFragment().getClass());
        List<String> texts = HostScreens.visibleTexts(activity.getTopFragment().getView());
        // Morning Run carries the label Dance; the other two groups don't
        assertTrue(texts.toString(), texts.contains("Morning Run"));
        assertFalse(texts.toString(), texts.contains("Late Night Radio") || texts.contains("Quiz Corner"));
    }

    @Test
    public void aGroupsRowTellsItsMembersAndWhenItIsFull() throws Exception {
        // a group of three members that holds three
        JSONObject full = new JSONObject(Backend.start().store().group(2003).toString()).put("groupid", 2101)
                .put("name", "Full House").put("capacity", 3).put("members", new JSONArray("[10002,10003,10004]"));
        Backend.start().store().groups().put(full);
        openMain();
        View row = (View) HostScreens.findText(screen, "Full House").getParent().getParent();
        assertEquals("3人", ((TextView) row.findViewById(R.id.kuqun_child_desc)).getText().toString());
        assertTrue(row.findViewById(R.id.kuqun_child_full).isShown());
        View other = (View) HostScreens.findText(screen, "Late Night Radio").getParent().getParent();
        assertEquals("3人", ((TextView) other.findViewById(R.id.kuqun_child_desc)).getText().toString());
        assertFalse(other.findViewById(R.id.kuqun_child_full).isShown());
        // its play button says what it does, and its two labels stand apart
        assertEquals("收听", ((TextView) other.findViewById(R.id.kuqun_child_play)).getText().toString());
        assertTrue(other.findViewById(R.id.kuqun_child_tag2).getLeft() > other.findViewById(R.id.kuqun_child_tag1).getRight());
    }

    @Test
    public void theMainScreenAndTheMyTabShowNoViewsOfOtherScreens() throws Exception {
        openMain();
        // the group battle's bars (layout a5 holds them too) stay hidden over the list
        assertFalse(screen.findViewById(R.id.gq).isShown() || screen.findViewById(R.id.gw).isShown());
        tapText("我的");
        // the my tab's section rows (layout dh) show no loading spinner of the invite page
        assertNotNull(HostScreens.findText(screen, "Morning Run"));
        assertFalse(screen.findViewById(R.id.aqr).isShown());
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
