package com.zaltatro.android.kuqun.kuqunchat.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.backend.RoomClient;

/**
 * A headline notice (msgtype 2002, cmd 1) that the message center relays into group 2001's open room (here sent by
 * member 10002's client on the system tag) reaches the room's group message listener and slides in the headline bar with its count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HeadlineFromRelayTest {
    private RoomClient other;

    @After
    public void stop() throws Exception {
        if (other != null) {
            other.close();
        }
        HostScreens.finish();
    }

    @Test
    public void aRelayedHeadlineShowsInTheBar() throws Exception {
        View bar = relayHeadline();
        assertEquals(View.VISIBLE, bar.getVisibility());
        List<String> texts = HostScreens.visibleTexts(bar);
        assertTrue(texts.toString(), texts.contains("x7") && texts.contains("送出"));
    }

    @Test
    public void theBarsGiftIconAsksForTheGiftsPicture() throws Exception {
        // the notice carries the gift's picture and none of the sender's: the gift icon asks for it
        View bar = relayHeadline();
        assertNotNull(bar.findViewById(R.id.y8).getTag(com.zaltatro.common.R.id.host_glide_request));
    }

    private View relayHeadline() throws Exception {
        View room = HostScreens.startRoom(2001).getTopFragment().getView();
        other = new RoomClient(2001, 10002, null);
        assertTrue(other.join());
        JSONObject info = new JSONObject().put("gift_from", 3).put("groupid", 2003).put("nickname", "Noor")
                .put("receive_name", "Yuki").put("receiver_img", "http://backend/img/yuki.png").put("gift_name", "Rocket")
                .put("gift_nums", 7).put("gift_img", "http://backend/img/rocket.png").put("gift_coins", 700);
        String body = new JSONObject().put("msgtype", 2002).put("cmd", 1).put("info", info).toString();
        other.send(new JSONObject().put("msgid", 901).put("tag", "gfmsys").put("uid", 10002)
                .put("msgtype", 2002).put("addtime", 1).put("message", body).toString());

        // the bar slides in once the relayed message is handled (up to 10 s)
        for (int i = 0; i < 200 && !HostScreens.visibleTexts(room).contains("x7"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return room.findViewById(R.id.y6);
    }
}
