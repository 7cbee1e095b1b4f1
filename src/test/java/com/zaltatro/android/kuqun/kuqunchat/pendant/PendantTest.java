package com.zaltatro.android.kuqun.kuqunchat.pendant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.RoomClient;

/**
 * The room's pendant: the group's pendant list that the message center relays into group 2001's room (msgtype 181)
 * fills the group's activity queue, and the room's PendantView shows a page of the open pendant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PendantTest {
    private RoomClient other;

    @After
    public void stop() throws Exception {
        if (other != null) {
            other.close();
        }
        HostScreens.finish();
    }

    @Test
    public void theRoomShowsItsPendant() throws Exception {
        View room = roomHearing(803, new JSONArray()
                .put(new JSONObject().put("number", 7).put("status", 1).put("url", "http://backend/pendant/7.html").put("type", 0))
                .put(new JSONObject().put("number", 8).put("status", 0).put("url", "http://backend/pendant/8.html").put("type", 0)));
        View box = null;
        for (int i = 0; i < 200 && (box == null || box.getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
            box = room.findViewById(R.id.n8);
        }
        assertNotNull(box);
        assertEquals(View.VISIBLE, box.getVisibility());
        PendantViewGroup pages = (PendantViewGroup) room.findViewById(R.id.n_);
        // only the open pendant (status 1) gets a page, loading its url
        assertEquals(1, pages.getShowPendantCount());
        String url = shadowOf((WebView) pages.getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://backend/pendant/7.html"));
    }

    @Test
    public void aPendantLinkWithItsOwnQueryGetsTheRoomIdAsOneMoreParameter() throws Exception {
        View room = roomHearing(805, new JSONArray()
                .put(new JSONObject().put("number", 7).put("status", 1).put("url", "http://backend/pendant/7.html?theme=dark").put("type", 0)));
        // the page loads the pendant's link with the room's id added to its query
        String url = null;
        for (int i = 0; i < 200 && (url == null || !url.contains("theme=dark")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
            PendantViewGroup pages = (PendantViewGroup) room.findViewById(R.id.n_);
            if (pages != null && pages.getShowPendantCount() > 0) {
                url = shadowOf((WebView) pages.getChildAt(0)).getLastLoadedUrl();
            }
        }
        assertEquals("http://backend/pendant/7.html?theme=dark&roomid=2001", url);
    }

    /** Group 2001's room, open, and its owner's client sending the room these pendants (message 181). */
    private View roomHearing(int msgid, JSONArray pendants) throws Exception {
        View room = HostScreens.startRoom(2001).getTopFragment().getView();
        other = new RoomClient(2001, 10002, null);
        assertTrue(other.join());
        String body = new JSONObject().put("msgtype", 181).put("pendants", pendants).toString();
        other.send(new JSONObject().put("msgid", msgid).put("tag", "gfm:2001").put("uid", 10002)
                .put("msgtype", 181).put("addtime", 1).put("message", body).toString());
        return room;
    }
}
