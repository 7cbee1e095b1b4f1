/*
 * Drives the background page through the real screens: sign in, open the main activity, go to the
 * pre-live page of group 2001, then click through to the background setting page and tap its
 * texts. Every action is followed by HostScreens.settle so pending work finishes before anything
 * is checked. Results are checked twice, once in the page's visible texts and once in the backend
 * store's record for group 2001, whose "bg" key holds the room's background. Teardown finishes the
 * host screens and signs user 10001 back in.
 */
package com.zaltatro.android.kuqun.main.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunPageNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.UserEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.backend.Backend;

/** The room background page, opened from the owner's pre-live page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackgroundScreenTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
        // Each test signs in its own user, so the default user is restored for the tests that
        // follow.
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    @Test
    public void theOwnerPicksABackground() throws Exception {
        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // Group 2001 and its name are passed to the navigator along with the remaining arguments
        // as shown.
        KuqunPageNavigator.openPreInLive((AbsFrameworkFragment) activity.getTopFragment(), 2001, "Late Night Radio", 1, 1, "", "test", 0);
        HostScreens.settle();
        activity.getTopFragment().getView().findViewById(R.id.yr).performClick();
        HostScreens.settle();

        // The click above must have pushed the background setting fragment on top.
        assertEquals(KuqunBackgroundSettingFragment.class, activity.getTopFragment().getClass());
        View page = activity.getTopFragment().getView();
        List<String> texts = HostScreens.visibleTexts(page);
        // The visible texts are the assertion message, so a failure shows what the page did show.
        assertTrue(texts.toString(), texts.contains("星空") && texts.contains("海边"));
        // the page's clear title bar lies over its top: the title shows on the page's dark background
        int[] title = new int[2], top = new int[2];
        // getLocationOnScreen fills x at index 0 and y at index 1; only y is compared.
        HostScreens.findText(page.getRootView(), "背景设置").getLocationOnScreen(title);
        page.getLocationOnScreen(top);
        // A title y greater than the page's top y means the title is drawn inside the page's area,
        // not above it.
        assertTrue(title[1] > top[1]);

        HostScreens.tap(HostScreens.findText(page, "星空"));
        HostScreens.settle();
        // The item is selected first; the use button then acts on that selection.
        HostScreens.tap(HostScreens.findText(page, "使用"));
        HostScreens.settle();
        // background 2 of the seed is the room's now, and the page marks it in use
        assertEquals(2, Backend.start().store().group(2001).getInt("bg"));
        assertTrue(HostScreens.visibleTexts(page).toString(), HostScreens.visibleTexts(page).contains("星空（使用中）"));

        // taken off again
        HostScreens.tap(HostScreens.findText(page, "取消使用"));
        HostScreens.settle();
        // Cancelling removes the key from the group record instead of setting it to another value.
        assertFalse(Backend.start().store().group(2001).has("bg"));
        assertFalse("the loading box stays", activity.isProgressDialogShowing());
    }

    /** Ravi, neither owner nor manager of the room, is refused in the module's words and the room keeps its background. */
    @Test
    public void aPlainMemberIsRefusedInChinese() throws Exception {
        UserEnvironment.signIn(10004, "Ravi", "token-10004");
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        KuqunPageNavigator.openPreInLive((AbsFrameworkFragment) activity.getTopFragment(), 2001, "Late Night Radio", 1, 1, "", "test", 0);
        HostScreens.settle();
        activity.getTopFragment().getView().findViewById(R.id.yr).performClick();
        HostScreens.settle();
        View page = activity.getTopFragment().getView();
        HostScreens.tap(HostScreens.findText(page, "星空"));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(page, "使用"));
        HostScreens.settle();
        // Robolectric keeps the last toast shown, so its text is read straight after the tap.
        assertEquals("只有群主或管理员才能更换背景", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(Backend.start().store().group(2001).has("bg"));
    }
}
