package com.zaltatro.android.kuqun.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.main.category.KuqunCategoryLabelFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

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
}
