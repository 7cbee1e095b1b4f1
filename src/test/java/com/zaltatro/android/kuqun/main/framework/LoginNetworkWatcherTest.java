package com.zaltatro.android.kuqun.main.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

/** The main page's LoginNetworkWatcher: a network coming back starts the gift resources' fetch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginNetworkWatcherTest {
    /** KuqunGiftResManager's resource list (listen.kugroup2.source.list), asked by KuqunUtils.updatePlaybackState. */
    private static final String SOURCE_LIST = "/kugroup2/source/list";

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void aNetworkChangeOnTheMainScreenAsksForTheGiftResources() throws Exception {
        HostScreens.start(HostMainActivity.MAIN_KEY, null);
        assertFalse(Backend.start().misses().toString().contains(SOURCE_LIST));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        long end = System.currentTimeMillis() + 10000;
        while (!Backend.start().misses().toString().contains(SOURCE_LIST) && System.currentTimeMillis() < end) {
            HostScreens.settle();
            Thread.sleep(50);
        }
        assertTrue(Backend.start().misses().toString(), Backend.start().misses().toString().contains(SOURCE_LIST));
    }
}
