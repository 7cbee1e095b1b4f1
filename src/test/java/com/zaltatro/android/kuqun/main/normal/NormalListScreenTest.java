package com.zaltatro.android.kuqun.main.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.main.merge.KuqunKtvMergeMainFragment;
import com.zaltatro.android.kuqun.main.normal.classify.BannerController;
import com.zaltatro.framework.router.FragmentRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import standin.backend.Backend;

/** The KTV merge page (its only maker of the normal list), started from the main screen as nothing else routes to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NormalListScreenTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theMergePageShowsTheClassifyTabsAndTheGroupsAndOpensOnesRoom() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        ((DelegateFragment) activity.getTopFragment()).startFragment(KuqunKtvMergeMainFragment.class, new Bundle());
        HostScreens.settle();
        Fragment merge = activity.getTopFragment();
        assertEquals(KuqunKtvMergeMainFragment.class, merge.getClass());
        View screen = merge.getView();
        List<String> texts = HostScreens.visibleTexts(screen);
        // the backend's classify tabs: 推荐 (all groups) first, then one per label
        assertTrue(texts.toString(), texts.contains("推荐"));
        // the first tab's normal list shows the backend's groups
        assertTrue(texts.toString(), texts.contains("Morning Run"));
        // another classify tab: the groups of its label (Chill: Late Night Radio's second label)
        HostScreens.tap(HostScreens.findText(screen, "Chill"));
        showFrames(screen); // the pager's scroll to the page
        HostScreens.settle();
        texts = HostScreens.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Late Night Radio") && !texts.contains("Morning Run"));
        HostScreens.tap(HostScreens.findText(screen, "推荐"));
        showFrames(screen);
        HostScreens.settle();

        HostScreens.tap(HostScreens.findText(screen, "Morning Run"));
        HostScreens.settle();
        Class<?> room = FragmentRouter.getInstance().getFragmentClass("kugou@moduleTingKuqun@KuQunChatFragment");
        boolean shown = false;
        for (Fragment page : activity.getTopFragment().getChildFragmentManager().getFragments()) {
            shown |= room.isInstance(page) && page.getArguments().getInt("grouid") == 2002;
        }
        assertTrue("no room of group 2002 in " + activity.getTopFragment().getChildFragmentManager().getFragments(), shown);
    }

    @Test
    public void theFirstTabShowsTheBannerRowAndTheCardsLabelAndSong() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // the backend's banner lists the groups that have a picture
        Backend.start().store().group(2002).put("img", "http://backend/img/2002.png");
        ((DelegateFragment) activity.getTopFragment()).startFragment(KuqunKtvMergeMainFragment.class, new Bundle());
        HostScreens.settle();
        View screen = activity.getTopFragment().getView();
        List<String> texts = HostScreens.visibleTexts(screen);
        // Late Night Radio's card: its first label (a tab's name too) and the song it plays
        assertTrue(texts.toString(), Collections.frequency(texts, "Ballads") == 2 && texts.contains("Harbour Lights"));
        BannerController banner = bannerRow(screen);
        assertNotNull("no banner row in the list", banner);
        assertTrue(banner.getBannerView().isShown());
    }

    /** The list row KuqunMiniGridAdapter binds a banner to (tagged with its BannerController). */
    private static BannerController bannerRow(View v) {
        if (v.getTag() instanceof BannerController) {
            return (BannerController) v.getTag();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            BannerController found = bannerRow(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A second of frames drawn as the display would: the pager's scroll to the tapped page runs on them. */
    private static void showFrames(View screen) {
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            screen.draw(new Canvas(frame));
        }
    }
}
