/*
 * Tests how GiftResourceManager finds downloaded gift animations. One test parses an item with
 * state 0 on a fresh manager and checks that a message lookup still finds nothing. The other
 * starts the main screen, reports a connected Wi-Fi network through a connectivity broadcast, and
 * polls the shared instance until items 1 and 101 of group 1 are found. It then checks the
 * unzipped files on disk.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.svga;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.gift.GiftMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** The gift animations' download (GiftResDownloader), started by the main page's LoginNetworkWatcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftResDownloadTest {
    @After
    public void stop() throws Exception {
        // Runs after both tests, including the first, which starts no screen.
        HostScreens.finish();
    }

    @Test
    public void aBigGiftParsedFirstLeavesTheOtherGroupToBeLookedUp() {
        // a big gift's package is parsed before any group was loaded: the other group is still there to look in
        GiftResourceManager res = new GiftResourceManager();
        // Built with new rather than getInstance(), so this test works on an instance of its own.
        DownloadResItem big = new DownloadResItem();
        big.state = 0;
        res.onResParsed(big);
        // A lookup with an empty GiftMessage must come back null after only this item is parsed.
        assertNull(res.findCurrentItem(new GiftMessage(), false));
    }

    @Test
    public void aNetworkChangeOnWifiDownloadsTheGiftAnimations() throws Exception {
        HostScreens.start(HostMainActivity.MAIN_KEY, null);
        GiftResourceManager res = GiftResourceManager.getInstance();
        // Item 101 is absent before any network event, so finding it later can only come from the
        // download that the broadcast below sets off.
        assertNull(res.findItemInGroup(101, 1, "", false));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Robolectric shadow makes a connected Wi-Fi network the active one, and the broadcast
        // at 55 then announces the change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The loop ends when both items are found or after 15 s of wall time, whichever comes
        // first. A timeout then fails at the assertions below.
        long end = System.currentTimeMillis() + 15000;
        // the group's items download one after another: the last listed (101) is ready last
        while ((res.findItemInGroup(1, 1, "", false) == null || res.findItemInGroup(101, 1, "", false) == null)
                && System.currentTimeMillis() < end) {
            // Runs pending host work each round, and the 50 ms sleep lets real time pass for work
            // done off the main looper.
            HostScreens.settle();
            Thread.sleep(50);
        }
        // the backend's gift resources (seed gift_resources) were listed, downloaded and unzipped
        DownloadResItem ring = res.findItemInGroup(1, 1, "", false);
        assertNotNull(ring);
        assertNotNull(res.findItemInGroup(101, 1, "", false));
        assertTrue(new File(res.getResourceDir(), "config1.txt").isFile());
        // animDirPath is joined to the resource directory by plain string concatenation, so it has
        // to begin with a separator: a directory "/r" and a path "/ring" give "/r/ring".
        File ringDir = new File(res.getResourceDir() + ring.animDirPath);
        assertTrue(new File(ringDir, "config.txt").isFile());
        assertTrue(new File(ringDir, "frames/3.png").isFile());
        assertTrue(new File(ringDir, "thumb/1.png").isFile());
    }
}
