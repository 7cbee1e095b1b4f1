package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The no-network tip page: the module registers it under kugou@moduleTingKuqun@KuqunNoNetTipFragment and
 * the host opens it through its router in the host activity; the host's title bar above it says the
 * network can't be reached, the page below what to check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KuqunNoNetTipFragmentTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void showsTheNoNetworkTitle() throws Exception {
        HostMainActivity activity = HostScreens.start("kugou@moduleTingKuqun@KuqunNoNetTipFragment", null);

        assertTrue(activity.getTopFragment() instanceof KuqunNoNetTipFragment);
        View screen = activity.getWindow().getDecorView();
        assertNotNull("shown: " + HostScreens.visibleTexts(screen), HostScreens.findText(screen, "网络无法访问"));
        assertNotNull("shown: " + HostScreens.visibleTexts(screen), HostScreens.findText(screen, "当前网络不可用"));
    }
}
