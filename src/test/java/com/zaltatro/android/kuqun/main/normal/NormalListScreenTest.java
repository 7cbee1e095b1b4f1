package com.zaltatro.android.kuqun.main.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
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
import com.zaltatro.android.kuqun.widget.KuqunPullToRefreshScrollableLayout;
import com.zaltatro.framework.router.FragmentRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import standin.backend.Backend;
import standin.backend.Endpoint;
import standin.backend.Routes;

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

        HostScreens.touch(HostScreens.findText(screen, "Morning Run"));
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
        assertFalse(texts.toString(), texts.contains("下一步"));
    }

    @Test
    public void aPullReloadsTheListAndTheRefreshEnds() throws Exception {
        HostMainActivity activity = locatedAt(22.3200, 114.1700);
        ((DelegateFragment) activity.getTopFragment()).startFragment(KuqunKtvMergeMainFragment.class, new Bundle());
        HostScreens.settle();
        View screen = activity.getTopFragment().getView();
        Backend.start().store().group(2002).put("name", "Evening Run");
        KuqunPullToRefreshScrollableLayout pull = pullOf(activity.getTopFragment(), 5); // 推荐
        assertTrue(pull.pull(false));
        HostScreens.settle();
        // the pull locates (the device's location), then reloads the tab: the renamed group shows, the pull is over
        assertTrue(HostScreens.visibleTexts(screen).toString(), HostScreens.visibleTexts(screen).contains("Evening Run"));
        assertTrue(!pull.isRefreshing());
    }

    @Test
    public void theNearbyTabShowsTheGroupsNearestFirstWithTheirDistance() throws Exception {
        HostMainActivity activity = locatedAt(22.3200, 114.1700);
        ((DelegateFragment) activity.getTopFragment()).startFragment(KuqunKtvMergeMainFragment.class, new Bundle());
        HostScreens.settle();
        View screen = activity.getTopFragment().getView();
        HostScreens.tap(HostScreens.findText(screen, "附近"));
        showFrames(screen);
        HostScreens.settle();
        // the tab's pull locates and sends the location: its groups come nearest first, each card with its distance (m)
        assertTrue(pullOf(activity.getTopFragment(), 3).pull(false));
        HostScreens.settle();
        List<String> texts = HostScreens.visibleTexts(screen);
        int morning = texts.indexOf("Morning Run"), radio = texts.indexOf("Late Night Radio"), quiz = texts.indexOf("Quiz Corner");
        assertTrue(texts.toString(), 0 < morning && morning < radio && radio < quiz);
        int metres = Integer.parseInt(texts.get(morning + 1));
        assertTrue(texts.toString(), 100 < metres && metres < 200 && Integer.parseInt(texts.get(radio + 1)) > 1000);
    }

    /** The merge page closed while its classify tabs are on their way: their late answer reaches no page, and nothing fails. */
    @Test
    public void tabsAnsweredAfterThePageClosedReachNoPage() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaHooks.setOnError(errors::add);
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        Endpoint tabs = Backend.start().routes().find(Routes.pathOf("listen.kugroup2.label.tabs"));
        Backend.start().routes().key("listen.kugroup2.label.tabs", (call, store) -> {
            asked.countDown();
            answer.await(10, TimeUnit.SECONDS);
            return tabs.answer(call, store);
        });
        try {
            ((DelegateFragment) activity.getTopFragment()).startFragment(KuqunKtvMergeMainFragment.class, new Bundle());
            for (int i = 0; i < 100 && asked.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Fragment merge = activity.getTopFragment();
            assertEquals(KuqunKtvMergeMainFragment.class, merge.getClass());
            ((DelegateFragment) merge).finish();
            shadowOf(Looper.getMainLooper()).idle();
            answer.countDown();
            HostScreens.settle();
            assertFalse(activity.getTopFragment() instanceof KuqunKtvMergeMainFragment);
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            RxJavaHooks.reset();
        }
    }

    /** The host started on a device that holds the location permission and last found itself at (lat, lng). */
    private static HostMainActivity locatedAt(double lat, double lng) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        return HostScreens.start(HostMainActivity.MAIN_KEY, null);
    }

    /** The pull-to-refresh layout of the merge page's normal list of the tab type. */
    private static KuqunPullToRefreshScrollableLayout pullOf(Fragment merge, int tabType) {
        for (Fragment f : merge.getChildFragmentManager().getFragments()) {
            if (f instanceof CoolGroupNormalFragment && ((CoolGroupNormalFragment) f).tabType == tabType) {
                return ((CoolGroupNormalFragment) f).getRefreshLayout();
            }
            KuqunPullToRefreshScrollableLayout inner = f == null || f.getHost() == null ? null : pullOf(f, tabType);
            if (inner != null) {
                return inner;
            }
        }
        return null;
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
