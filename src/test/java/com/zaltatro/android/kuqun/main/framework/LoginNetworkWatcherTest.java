package com.zaltatro.android.kuqun.main.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main page's LoginNetworkWatcher: a network coming back fetches the room resource list (KuqunUtils.updatePlaybackState). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginNetworkWatcherTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void aNetworkChangeOnTheMainScreenFetchesTheRoomResources() throws Exception {
        HostScreens.start(HostMainActivity.MAIN_KEY, null);
        KuqunGiftResManager res = KuqunGiftResManager.getInstance();
        assertNull(res.getResItem(1));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        long end = System.currentTimeMillis() + 10000;
        while (res.getResItem(1) == null && System.currentTimeMillis() < end) {
            HostScreens.settle();
            Thread.sleep(50);
        }
        // the backend's room resource list (seed room_resources) reached the manager
        assertEquals("pk_leader_bomb", res.getResItem(1).resName);
    }
}
