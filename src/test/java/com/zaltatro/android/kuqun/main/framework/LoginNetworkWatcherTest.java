package com.zaltatro.android.kuqun.main.framework;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The main page's LoginNetworkWatcher: the network's state, which it hears on registering (the system's sticky
 * broadcast), fetches the room resource list (KuqunUtils.updatePlaybackState).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginNetworkWatcherTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theMainScreensStartFetchesTheRoomResources() throws Exception {
        HostScreens.start(HostMainActivity.MAIN_KEY, null);
        KuqunGiftResManager res = KuqunGiftResManager.getInstance();
        long end = System.currentTimeMillis() + 10000;
        while (res.getResItem(1) == null && System.currentTimeMillis() < end) {
            HostScreens.settle();
            Thread.sleep(50);
        }
        // the backend's room resource list (seed room_resources) reached the manager
        assertEquals("pk_leader_bomb", res.getResItem(1).resName);
    }
}
