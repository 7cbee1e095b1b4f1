package com.zaltatro.android.kuqun.kuqunchat.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.RoomClient;

/**
 * Gift animations and the enter tip in group 2001's room: the room creates its gift delegate (KuqunGiftDelegate with
 * GiftAnimAgent) and its enter tip (EnterTipDelegate bound by EnterTipController); what member 10002's message center
 * relays into the room (a gift, msgtype 164; a member entering, msgtype 116) reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftAnimationTest {
    private RoomClient other;

    @After
    public void stop() throws Exception {
        if (other != null) {
            other.close();
        }
        HostScreens.finish();
    }

    @Test
    public void aReceivedGiftReachesTheAnimationView() throws Exception {
        View room = HostScreens.startRoom(2001).getTopFragment().getView();
        other = new RoomClient(2001, 10002, null);
        assertTrue(other.join());
        String body = new JSONObject().put("msgtype", 164).put("userid", 10002).put("groupid", 2001).put("nickname", "Tomas")
                .put("nums", 3).put("gift_id", 11).put("gift_img", "http://backend/img/rose.png").toString();
        other.send(new JSONObject().put("msgid", 801).put("tag", "gfm:2001").put("uid", 10002)
                .put("msgtype", 164).put("addtime", 1).put("message", body).toString());
        // the relayed gift goes through the room's gift delegate and agent into the left gift layout (up to 10 s);
        // the layout holds it while it flies in, shows and fades out
        GiftFrameLayout left = (GiftFrameLayout) room.findViewById(R.id.um);
        TextView sender = (TextView) left.findViewById(R.id.fd);
        for (int i = 0; i < 200 && !"Tomas".contentEquals(sender.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals("Tomas", sender.getText().toString());
    }

    @Test
    public void anEnteringMemberGetsTheEnterTip() throws Exception {
        View room = HostScreens.startRoom(2001).getTopFragment().getView();
        other = new RoomClient(2001, 10002, null);
        assertTrue(other.join());
        String body = new JSONObject().put("msgtype", 116).put("userid", 10005).put("action", 1).put("role", 0)
                .put("groupid", 2001).put("nickname", "Lena").toString();
        other.send(new JSONObject().put("msgid", 802).put("tag", "gfm:2001").put("uid", 10005)
                .put("msgtype", 116).put("addtime", 1).put("message", body).toString());
        // the room hands the entering member to its enter tip, which inflates and slides in with the name (up to 10 s)
        TextView name = null;
        for (int i = 0; i < 200 && (name == null || !"Lena".contentEquals(name.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
            name = (TextView) room.findViewById(R.id.aaq);
        }
        assertNotNull(name);
        assertEquals("Lena", name.getText().toString());
    }

    @Test
    public void aGiftSentInTheRoomPlaysThroughTheAgent() throws Exception {
        com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment room =
                (com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment) HostScreens.startRoom(2001).getTopFragment();
        HostScreens.tap(room.getView().findViewById(R.id.kuqun_gift_btn));
        HostScreens.settle();
        View panel = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        standin.backend.Backend.start().store().user(10001).put("coins", 25);
        for (int i = 0; i < 100 && HostScreens.findText(panel, "Microphone") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        HostScreens.tap(HostScreens.findText(panel, "Microphone"));
        HostScreens.tap(panel.findViewById(R.id.abk));
        // the panel reports the send to the room's gift delegate, whose agent plays it in the left gift layout
        GiftFrameLayout left = (GiftFrameLayout) room.getView().findViewById(R.id.um);
        for (int i = 0; i < 200 && left.getCurrentGift() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        com.zaltatro.android.kuqun.gift.GiftMessage played = left.getCurrentGift().getGift();
        assertEquals(2, played.getGiftId());
        assertEquals(10001, played.getUserId());
        assertEquals("http://backend/img/microphone.png", played.getGiftImg());
        // the banner shows the sender's nickname (the signed-in user's)
        TextView sender = (TextView) left.findViewById(R.id.fd);
        for (int i = 0; i < 200 && !"Mira".contentEquals(sender.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals("Mira", sender.getText().toString());
    }
}
