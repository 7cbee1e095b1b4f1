/*
 * Loads the guide through GuideDataLoader with the main fragment as host and captures the type and
 * data its callback receives. KuqunMainGuideFragment is then started with those values under the
 * "guide_type" and "guide_data" keys. The test checks that the fragment reports itself visible and
 * that its banner pager holds the backend's photos. Single-element arrays carry the values out of
 * the anonymous callbacks, and settle runs between steps so the load and fragment transactions
 * finish first.
 */
package com.zaltatro.android.kuqun.main.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.infiniteloopvp.AutoRunViewPagerForInListView;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The main guide (nothing in the module opens it: its page is given the guide type and data the way the
 * other main page passes them to its first tab): the guide loaded from the backend's base config shows
 * its photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainGuideScreenTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theBackendsPhotoGuideIsShown() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        DelegateFragment main = (DelegateFragment) activity.getTopFragment();
        // Anonymous classes can only capture effectively final locals, so one-element arrays hold
        // the values the callbacks write.
        final int[] type = {0};
        final GuideResult.GuideData[] data = {null};
        new GuideDataLoader().loadGuide(main, false, new GuideDataLoader.GuideCallback() {
            @Override
            public void onResult(int t, GuideResult.GuideData d) {
                type[0] = t;
                data[0] = d;
            }
        });
        HostScreens.settle();
        // If the callback had not run during settle, the type would still be the 0 it started
        // with.
        assertEquals(1, type[0]);

        Bundle args = new Bundle();
        args.putInt("guide_type", type[0]);
        args.putParcelable("guide_data", data[0]);
        main.startFragment(KuqunMainGuideFragment.class, args);
        HostScreens.settle();
        KuqunMainGuideFragment guide = (KuqunMainGuideFragment) activity.getTopFragment();
        final boolean[] shown = {false};
        // The listener is attached after the fragment has started; the following settle must
        // deliver a change to visible.
        guide.setVisibilityListener(new KuqunMainGuideFragment.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                shown[0] = isVisible;
            }
        });
        HostScreens.settle();

        assertTrue(shown[0]);
        View banner = guide.getView().findViewById(R.id.kuqun_guide_banner_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        AutoRunViewPagerForInListView pager = (AutoRunViewPagerForInListView) banner.findViewById(R.id.kuqun_guide_banner_pager);
        // the backend's two guide photos
        assertEquals(2, ((InfiniteLoopPagerAdapter) pager.getAdapter()).getRealCount());
        // Passes as long as findText returns a view showing the button's text.
        assertNotNull(HostScreens.findText(guide.getView(), "立即前往"));
    }
}
