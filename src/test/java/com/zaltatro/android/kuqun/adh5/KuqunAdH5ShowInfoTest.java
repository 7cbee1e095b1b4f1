package com.zaltatro.android.kuqun.adh5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.pendant.KuqunWebDialog;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The ad panel's frequency rule: an ad page shown to a user waits its limit (hours) before it
 * shows again; within its interval a type 1 ad also stops at its count; other users and other
 * pages are not held back. The panel itself opens on the main page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KuqunAdH5ShowInfoTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    private static KuqunAdH5Result.KuqunAdH5Item item(String json) {
        return new Gson().fromJson(json, KuqunAdH5Result.KuqunAdH5Item.class);
    }

    @Test
    public void aShownAdWaitsItsLimitForThatUserOnly() {
        long later = ServerTimeManager.getInstance().getCurrentTime() + 3600 * 24;
        KuqunAdH5Result.KuqunAdH5Item ad = item("{\"url\":\"http://ad/1\",\"type\":2,\"limitTime\":2}");
        KuqunAdH5Result.KuqunAdH5Item daily = item("{\"url\":\"http://ad/2\",\"type\":1,\"limitTime\":0,"
                + "\"count\":1,\"intervalEndTime\":" + later + "}");
        KuqunAdH5ShowInfo info = new KuqunAdH5ShowInfo();
        assertTrue(info.checkAdH5CanShow(ad, 10001));

        info.addAdShowInfo(10001, ad, true);
        assertFalse(info.checkAdH5CanShow(ad, 10001));
        assertTrue(info.checkAdH5CanShow(ad, 10002));

        info.addAdShowInfo(10001, daily, true);
        assertFalse(info.checkAdH5CanShow(daily, 10001));
        assertFalse(info.checkAdH5CanShow(item("{\"url\":\"\"}"), 10001));
    }

    /**
     * Opening the module's main page asks the ad service (the backend's running campaigns) and opens the
     * seed's entering ad in the H5 panel; it shows once the page loads and asks to be shown (783).
     */
    @Test
    public void mainPageShowsTheAdPanel() throws Exception {
        HostScreens.start(HostMainActivity.MAIN_KEY, null);
        long end = System.currentTimeMillis() + 10000;
        while (KuqunAdH5Manager.getInstance().getPendant() == null && System.currentTimeMillis() < end) {
            HostScreens.settle();
        }
        KuqunWebDialog panel = KuqunAdH5Manager.getInstance().getPendant();
        WebView web = (WebView) panel.findViewById(R.id.afa);
        assertTrue(((com.zaltatro.android.kuqun.kuqunchat.pendant.WebViewModel) web).getWebUrl().startsWith("http://backend/ad/welcome?uid=10001"));
        Object page = Shadows.shadowOf(web).getJavascriptInterface("external");
        java.lang.reflect.Method call = page.getClass().getMethod("superCall", int.class, String.class);
        call.setAccessible(true);
        call.invoke(page, 783, "{\"show\":1}");
        Object client = ((com.zaltatro.common.widget.BaseWebView) web).getPageClient();
        java.lang.reflect.Method loaded = client.getClass().getMethod("onPageFinished", com.tencent.smtt.sdk.WebView.class, String.class);
        loaded.setAccessible(true);
        loaded.invoke(client, null, "http://backend/ad/welcome");
        HostScreens.settle();

        assertTrue(panel.isShowing());
        assertTrue(KuqunAdH5Manager.getInstance().isShowing());
    }
}
