package com.zaltatro.android.kuqun.kuqunchat.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.GiftAnimSurfaceRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.animation.BaseGiftSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResourceManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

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
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        com.zaltatro.common.environment.UserEnvironment.signIn(10001, "Mira", "token-10001");
        if (other != null) {
            other.close();
        }
        HostScreens.finish();
    }

    @Test
    public void aReceivedGiftReachesTheAnimationView() throws Exception {
        View room = HostScreens.startRoom(2001).getTopFragment().getView();
        // frames come only as the test moves the clock (an unpaused choreographer moves it at each frame, which runs
        // the banner's whole flight within one idle of the looper)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        other = new RoomClient(2001, 10002, null);
        assertTrue(other.join());
        String body = new JSONObject().put("msgtype", 164).put("userid", 10002).put("groupid", 2001).put("nickname", "Tomas")
                .put("nums", 3).put("gift_id", 11).put("gift_img", "http://backend/img/rose.png").toString();
        other.send(new JSONObject().put("msgid", 801).put("tag", "gfm:2001").put("uid", 10002)
                .put("msgtype", 164).put("addtime", 1).put("message", body).toString());
        // the relayed gift goes through the room's gift delegate and agent into the left gift layout (up to 10 s);
        // the banner flies in and shows its sender, then fades out
        GiftFrameLayout left = (GiftFrameLayout) room.findViewById(R.id.um);
        TextView sender = (TextView) left.findViewById(R.id.fd);
        for (int i = 0; i < 200 && !"Tomas".contentEquals(sender.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(50);
        }
        assertEquals("Tomas", sender.getText().toString());
        frames(1000);
        assertTrue(left.isShown());
        assertEquals(1f, left.getAlpha(), 0f);
        frames(5000);
        assertEquals(View.INVISIBLE, left.getVisibility());
    }

    /** Moves the clock on a frame at a time (the paused choreographer draws a frame per step). */
    private static void frames(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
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
    public void anEnterEffectPlaysInTheMp4View() throws Exception {
        // the enter effect's video (resource 3001, type 3) as KuqunGiftResManager holds it when downloaded
        java.io.File dir = new java.io.File(com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager.getInstance().getResDir(), "3/enter");
        HostScreens.write(new java.io.File(dir, "video.mp4"), "mp4");
        HostScreens.write(new java.io.File(com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager.getInstance().getResDir(),
                com.zaltatro.common.utils.FileNameEncoder.encode("config.txt")), "{\"list\":[{\"identify\":3001,\"classify\":3,"
                + "\"animationType\":19,\"duration\":2000,\"mp4Path\":\"" + new java.io.File(dir, "video.mp4").getAbsolutePath() + "\"}]}");
        Method load = com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager.class.getDeclaredMethod("loadConfigIfNeeded");
        load.setAccessible(true);
        load.invoke(com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager.getInstance());
        View room = HostScreens.startRoom(2001).getTopFragment().getView();
        // the agent's layer (u1): the mp4 view's frame, once added, and what the player shows in it
        final java.util.List<String> seen = new java.util.ArrayList<>();
        final ViewGroup[] frame = {null};
        ((ViewGroup) room.findViewById(R.id.u1)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child.getClass() == android.widget.FrameLayout.class) {
                    frame[0] = (ViewGroup) child;
                    frame[0].setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                        @Override
                        public void onChildViewAdded(View p, View video) {
                            seen.add("video shown");
                        }

                        @Override
                        public void onChildViewRemoved(View p, View video) {
                            seen.add("video ended");
                        }
                    });
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        other = new RoomClient(2001, 10002, null);
        assertTrue(other.join());
        // Lena enters with her enter effect (type 4, video 3001)
        String body = new JSONObject().put("msgtype", 116).put("userid", 10005).put("action", 1).put("role", 0)
                .put("groupid", 2001).put("nickname", "Lena").put("type", 4).put("video_id", 3001).toString();
        other.send(new JSONObject().put("msgid", 804).put("tag", "gfm:2001").put("uid", 10005)
                .put("msgtype", 116).put("addtime", 1).put("message", body).toString());
        // the tip hands the effect to the gift delegate; the agent plays it in its mp4 view: the player shows the video in
        // the view's frame, and when it ends the frame is hidden again (up to 15 s)
        for (int i = 0; i < 300 && !(seen.contains("video ended") && frame[0].getVisibility() == View.GONE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(java.util.Arrays.asList("video shown", "video ended"), seen);
        assertEquals(View.GONE, frame[0].getVisibility());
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

    @Test
    public void aBigGiftWithItsAnimationPlaysOnTheSurface() throws Exception {
        // the downloaded animations (GiftResourceManager's group 1): the special gifts' ring (1) and the combo rule's (101)
        java.io.File res = new java.io.File(GiftResFileUtils.getGiftResDir());
        HostScreens.write(new java.io.File(res, "config1.txt"), "{\"list\":[{\"identify\":1,\"animDirPath\":\"ring\",\"animationType\":1},"
                + "{\"identify\":101,\"animDirPath\":\"combo\",\"animationType\":1}]}");
        HostScreens.write(new java.io.File(res, "ring/config.txt"), "{\"count\":3,\"dir\":\"frames\",\"file\":\"thumb\"}");
        HostScreens.write(new java.io.File(res, "combo/config.txt"), "{\"count\":2,\"dir\":\"frames\"}");
        for (String png : new String[]{"ring/thumb/1.png", "ring/frames/1.png", "ring/frames/2.png", "ring/frames/3.png",
                "combo/frames/1.png", "combo/frames/2.png", "gift9.png"}) {
            new java.io.File(res, png).getParentFile().mkdirs();
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(res, png))) {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Method reload = GiftResourceManager.class.getDeclaredMethod("reloadConfig", boolean.class);
        reload.setAccessible(true);
        reload.invoke(GiftResourceManager.getInstance(), true);
        View room = HostScreens.startRoom(2001).getTopFragment().getView();
        // the room's gift surface (u2 in the agent's layer u1): count the frames it is given to draw
        GiftAnimSurfaceRenderView surface = (GiftAnimSurfaceRenderView) room.findViewById(R.id.u1).findViewById(R.id.u2);
        final int[] frames = {0};
        final Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Field holder = GiftAnimSurfaceRenderView.class.getDeclaredField("surfaceHolder");
        holder.setAccessible(true);
        holder.set(surface, new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                frames[0]++;
                return new Canvas(screen);
            }
        });
        Field player = GiftAnimSurfaceRenderView.class.getDeclaredField("mComboPlayer");
        player.setAccessible(true);
        BaseGiftSurfaceView combo = (BaseGiftSurfaceView) player.get(surface);
        other = new RoomClient(2001, 10002, null);
        assertTrue(other.join());
        // gift 9 (a special gift, by the host config) x999 reaches the combo rule 101: with both animations there it is
        // queued as a middle + config gift (state 2), which the surface view plays with its combo player
        String body = new JSONObject().put("msgtype", 164).put("userid", 10002).put("groupid", 2001).put("nickname", "Tomas")
                .put("nums", 999).put("gift_id", 9).put("gift_img", new java.io.File(res, "gift9.png").getAbsolutePath()).toString();
        other.send(new JSONObject().put("msgid", 803).put("tag", "gfm:2001").put("uid", 10002)
                .put("msgtype", 164).put("addtime", 1).put("message", body).toString());
        for (int i = 0; i < 300 && (frames[0] < 40 || combo.isPlaying()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // a special gift's 4 s of 100 ms frames (40) drawn on the surface, then the player let the gift go
        assertTrue("frames drawn: " + frames[0], frames[0] >= 40);
        assertTrue(!combo.isPlaying());
    }

    /**
     * Lena gives Lanterns of her 包裹 (a gift prop of her own in the store) from the member cards' 送礼物: to Ravi, to
     * Tomas, once more to Tomas while his banner stands, then to Ravi again. Each gift flies in on the left banner
     * with its receiver; the repeat counts up in Tomas's.
     */
    @Test
    public void eachPackGiftShowsItsBannerAndARepeatCountsUp() throws Exception {
        standin.backend.Store store = standin.backend.Backend.start().store();
        store.data.getJSONArray("gifts").put(new JSONObject().put("giftid", 7).put("name", "Lantern").put("price", 5)
                .put("img", "http://backend/img/lantern.png").put("category", 4));
        store.data.getJSONArray("props").put(new JSONObject().put("id", 9).put("prop_id", 207).put("userid", 10003)
                .put("type", 5).put("status", 0).put("name", "Lantern").put("desc", "Gift prop").put("prop_num", 9)
                .put("gift_info", new JSONObject().put("gift_id", 7).put("coins", 5)));
        com.zaltatro.common.environment.UserEnvironment.signIn(10003, "Lena", "token-10003");
        com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment room =
                (com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment) HostScreens.startRoom(2001).getTopFragment();
        GiftFrameLayout left = (GiftFrameLayout) room.getView().findViewById(R.id.um);
        View panel = giveLantern(room, 10004);
        assertBanner(left, 10004, 1);
        frames(9000); // it flies out and lets the banner go
        panel = giveLantern(room, 10002);
        assertBanner(left, 10002, 1);
        HostScreens.tap(HostScreens.findText(panel, "Lantern"));
        HostScreens.tap(((ViewGroup) panel.findViewById(R.id.abo)).getChildAt(1)); // 赠送 again
        assertBanner(left, 10002, 2);
        frames(9000);
        giveLantern(room, 10004);
        assertBanner(left, 10004, 1);
    }

    /** Opens the member's card, taps 送礼物, picks the Lantern of 包裹 and taps 赠送; the banner's frames then wait. */
    private static View giveLantern(com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment room, int member) throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        com.zaltatro.android.kuqun.KuqunUtils.createMemberCard(room,
                com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper.getMember(member), false, room);
        HostScreens.settle();
        HostScreens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ju));
        HostScreens.settle();
        View panel = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (HostScreens.findText(panel, "Gift prop") == null) {
            HostScreens.tap(HostScreens.findText(panel, "包裹"));
            HostScreens.settle();
        }
        // the pager scrolls to the backpack, and its list loads, as frames are drawn
        for (int i = 0; i < 3 || i < 20 && HostScreens.findText(panel, "Gift prop") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            panel.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
            Thread.sleep(50);
        }
        HostScreens.tap(HostScreens.findText(panel, "Lantern"));
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        HostScreens.tap(((ViewGroup) panel.findViewById(R.id.abo)).getChildAt(1));
        return panel;
    }

    /** The left banner shows Lena's Lantern to the member, with the count, within 2 s. */
    private static void assertBanner(GiftFrameLayout banner, int receiver, int count) throws Exception {
        for (int i = 0; i < 40 && !(banner.isShown() && banner.getCurrentGift() != null
                && banner.getCurrentGift().getGift().getReceiverUserId() == receiver && banner.getTotalGiftNum() == count); i++) {
            frames(50);
            Thread.sleep(20);
        }
        assertTrue(banner.isShown());
        assertEquals(receiver, banner.getCurrentGift().getGift().getReceiverUserId());
        assertEquals(7, banner.getCurrentGift().getGift().getGiftId());
        assertEquals("Lena", ((TextView) banner.findViewById(R.id.fd)).getText().toString());
        assertEquals(count, banner.getTotalGiftNum());
    }
}
