package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.backend.RoomClient;

/**
 * Sending in group 2001's room the way its input does: a typed text and the send button; an emotion picked
 * from the emotion panel's pannel tab; a picture the gallery hands back. Another member in the room (a client of
 * the socket relay) hears each, and the text shows in the room's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomMessagesTest {
    private final BlockingQueue<JSONObject> heard = new ArrayBlockingQueue<>(16);
    private RoomClient other;

    @After
    public void stop() throws Exception {
        if (other != null) {
            other.close();
        }
        HostScreens.finish();
        rx.plugins.RxJavaHooks.reset();
        com.zaltatro.common.environment.UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    private KuQunChatFragment room;

    private View openRoom() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        room = (KuQunChatFragment) host.getTopFragment();
        other = new RoomClient(2001, 10002, text -> {
            try {
                JSONObject o = new JSONObject(text);
                if (o.has("message")) {
                    heard.add(o);
                }
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        other.join();
        return host.getWindow().getDecorView();
    }

    /** The next message the other member hears, after the looper ran the room's posted work. */
    private JSONObject next() throws Exception {
        for (int i = 0; i < 20; i++) {
            HostScreens.settle();
            JSONObject o = heard.poll(100, TimeUnit.MILLISECONDS);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void typedTextReachesTheRoom() throws Exception {
        View screen = openRoom();
        ((EditText) screen.findViewById(R.id.oi)).setText("hello from me");
        screen.findViewById(R.id.oe).performClick();

        JSONObject sent = next();
        assertNotNull("the room heard nothing", sent);
        assertEquals(10001, sent.getLong("uid"));
        assertEquals("gfm:2001", sent.getString("tag"));
        JSONObject body = new JSONObject(sent.getString("message"));
        assertEquals(201, body.getInt("msgtype"));
        assertEquals("hello from me", body.getString("content"));
        // the input is cleared for the next message
        assertEquals("", ((EditText) screen.findViewById(R.id.oi)).getText().toString());
        // the room shows its own messages a second after the message centre handed them to it (after the relay)
        for (int i = 0; i < 5 && HostScreens.findText(screen, "hello from me") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            HostScreens.settle();
        }
        assertNotNull(HostScreens.findText(screen, "hello from me"));
    }

    /** An emoticon of the panel's own tab goes in at the caret, in the middle of the text, and the caret stands just after it. */
    @Test
    public void aLocalEmoticonGoesInAtTheCaret() throws Exception {
        View screen = HostScreens.startRoom(2001).getWindow().getDecorView();
        EditText input = (EditText) screen.findViewById(R.id.oi);
        input.setText("hello");
        input.setSelection(2);
        screen.findViewById(R.id.of).performClick();
        HostScreens.settle();
        ((GridView) screen.findViewById(R.id.kuqun_local_emotion_grid)).getChildAt(0).performClick();
        String text = input.getText().toString();
        assertTrue(text, text.startsWith("he[/") && text.endsWith("]llo"));
        assertEquals(text, text.length() - 3, input.getSelectionStart());
    }

    @Test
    public void emotionFromThePanelReachesTheRoom() throws Exception {
        View screen = openRoom();
        screen.findViewById(R.id.of).performClick();
        HostScreens.settle();
        // the panel's tabs: the local emoticons, then the backend's pannels ("Cats" is pannel 1)
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.v7)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertNotNull(((ImageView) tabs.getChildAt(0).findViewById(R.id.v4)).getDrawable());
        tabs.getChildAt(1).performClick();
        HostScreens.settle();
        // picks are rate limited to one per 3 s of uptime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ((GridView) screen.findViewById(R.id.a5z)).getChildAt(0).performClick();

        JSONObject sent = next();
        assertNotNull("the room heard nothing", sent);
        JSONObject body = new JSONObject(sent.getString("message"));
        assertEquals(205, body.getInt("msgtype"));
        assertEquals(1, body.getInt("tabid"));
        assertEquals("[表情]", body.getString("alert"));
        // and the room shows it as its last row, a second after the message centre handed it to the room
        for (int i = 0; i < 5 && (room.chatAdapter.getCount() == 0
                || ((KuqunMsgEntityForUI) room.chatAdapter.getItem(room.chatAdapter.getCount() - 1)).msgtype != 205); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            HostScreens.settle();
        }
        KuqunMsgEntityForUI last = (KuqunMsgEntityForUI) room.chatAdapter.getItem(room.chatAdapter.getCount() - 1);
        assertEquals(205, last.msgtype);
        // as a picture row
        android.widget.ListView list = screen.findViewById(R.id.d8);
        View row = list.getChildAt(list.getChildCount() - 1);
        assertTrue(row.findViewById(R.id.kuqun_msg_bubble) != null && row.findViewById(R.id.kuqun_msg_bubble).isShown());
        assertNull(HostScreens.findText(screen, "当前版本暂不支持查看该消息，请升级到新版后查看"));
    }

    /** A failed emotion row sent again from the room's list reaches the room with its pannel, emotion and picture. */
    @Test
    public void aFailedEmotionSentAgainReachesTheRoom() throws Exception {
        openRoom();
        com.zaltatro.common.msgcenter.entity.MsgEntity failed = com.zaltatro.common.msgcenter.entity.MsgEntity.create(10001);
        failed.msgid = 7001;
        failed.message = new JSONObject().put("msgtype", 205).put("alert", "[表情]").put("url", "http://backend/img/cat1.png")
                .put("tabid", 1).put("emoid", 3).toString();
        KuqunMsgEntityForUI row = new KuqunMsgEntityForUI(failed);
        row.setSendState(3);
        room.chatAdapter.resendMessage(row);

        JSONObject sent = next();
        assertNotNull("the room heard nothing", sent);
        assertEquals(7001, sent.getLong("msgid"));
        JSONObject body = new JSONObject(sent.getString("message"));
        assertEquals(205, body.getInt("msgtype"));
        assertEquals(1, body.getInt("tabid"));
        assertEquals(3, body.getInt("emoid"));
        assertEquals("http://backend/img/cat1.png", body.getString("url"));
    }

    /** A picture of the user's own: the gallery hands the room its file (request 11), and the other member hears it with the uploaded file's URL. */
    @Test
    public void ownPictureFromTheGalleryReachesTheRoom() throws Exception {
        openRoom();
        java.io.File picture = new java.io.File(room.getContext().getCacheDir(), "own_picture.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        room.onActivityResult(11, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("path", picture.getPath()));

        JSONObject sent = next();
        assertNotNull("the room heard nothing", sent);
        JSONObject body = new JSONObject(sent.getString("message"));
        assertEquals(202, body.getInt("msgtype"));
        assertEquals(picture.getPath(), body.getString("locPath"));
        // the host uploaded the file: the message names its URL, which the backend serves with the picture's bytes
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(picture.toPath()), com.zaltatro.common.network.HostHttp
                .send("GET", com.zaltatro.common.network.ServerRoutes.rewrite(body.getString("url")), null, null).body);
    }

    /** A location the host's picker hands the room (its map a file of the user's own): the other member hears it with the map's URL. */
    @Test
    public void aLocationsMapReachesTheOtherRoom() throws Exception {
        openRoom();
        java.io.File map = new java.io.File(room.getContext().getCacheDir(), "own_map.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(map)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.zaltatro.android.kuqun.kuqunchat.event2.KuqunLocationInfo place = new com.zaltatro.android.kuqun.kuqunchat.event2.KuqunLocationInfo();
        place.setChatType(2);
        place.setAddress("Harbour Cafe");
        place.setTitle(map.getPath());
        de.greenrobot.event.EventBus.getDefault().post(new com.zaltatro.android.kuqun.kuqunchat.events.LocationInfoEvent(place));

        JSONObject sent = next();
        assertNotNull("the room heard nothing", sent);
        JSONObject body = new JSONObject(sent.getString("message"));
        assertEquals(250, body.getInt("msgtype"));
        // the host uploaded the map: the message names its URL, which the backend serves with the map's bytes
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(map.toPath()), com.zaltatro.common.network.HostHttp
                .send("GET", com.zaltatro.common.network.ServerRoutes.rewrite(body.getString("mapurl")), null, null).body);
    }

    @Test
    public void aQuickChatLineIsSentWithOneTap() throws Exception {
        rx.schedulers.TestScheduler clock = new rx.schedulers.TestScheduler();
        rx.plugins.RxJavaHooks.setOnComputationScheduler(s -> clock);
        View screen = openRoom();
        // the strip of the backend's lines shows itself 30 s after the room opened, highest priority first
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        HostScreens.settle();
        RecyclerView strip = screen.findViewById(R.id.p8);
        assertEquals(2, strip.getAdapter().getItemCount());
        // each line on its cell of the room's theme colour (grey 9E9E9E) at 60%
        assertEquals(0x999E9E9E, ((android.graphics.drawable.GradientDrawable) HostScreens.findText(strip, "Great song!").getBackground().getCurrent()).getColor().getDefaultColor());
        HostScreens.tap(HostScreens.findText(strip, "Great song!"));

        JSONObject sent = next();
        assertNotNull("the room heard nothing", sent);
        assertEquals("Great song!", new JSONObject(sent.getString("message")).getString("content"));
    }

    /**
     * A first tap on 按住说话 turns voice broadcast on; then held for 3 s (the host's recorder writes the clip) it sends
     * one voice message with its length and its uploaded file; Tomas's room, which the relay hands that message,
     * shows it as 3", a tap on it plays the clip's URL with its speaker running, and a second tap stops it.
     */
    @Test
    public void aHeldVoiceMessageReachesTheOtherRoomWithItsLength() throws Exception {
        View screen = openRoom();
        HostScreens.tap(screen.findViewById(R.id.p5));
        screen.findViewById(R.id.od).performClick();
        HostScreens.settle();
        View hold = HostScreens.findText(screen, "按住 说话");
        HostScreens.tap(hold);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 500, 0));

        JSONObject sent = next();
        assertNotNull("the room heard nothing", sent);
        assertNull("sent once", heard.poll());
        JSONObject body = new JSONObject(sent.getString("message"));
        assertEquals(203, body.getInt("msgtype"));
        assertEquals(3, body.getInt("timelen"));
        assertTrue(body.getString("url").startsWith("http://"));

        other.close();
        other = null;
        HostScreens.finish();
        new java.io.File(body.getString("locPath")).delete(); // not on Tomas's phone: his row plays the URL
        com.zaltatro.common.environment.UserEnvironment.signIn(10002, "Tomas", "token-10002");
        View tomas = HostScreens.startRoom(2001).getWindow().getDecorView();
        other = new RoomClient(2001, 10001, null);
        other.join();
        other.send(sent.toString());
        for (int i = 0; i < 5 && HostScreens.findText(tomas, "3\"") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            HostScreens.settle();
        }
        assertNotNull(HostScreens.findText(tomas, "3\""));
        // a tap on the clip's row plays it
        HostScreens.tap(HostScreens.findText(tomas, "3\""));
        assertEquals(body.getString("url"), com.zaltatro.framework.service.util.PlaybackServiceUtil.getCurVoiceUrl());
        HostScreens.settle();
        // while it plays its speaker runs, and a second tap stops it
        View icon = ((View) HostScreens.findText(tomas, "3\"").getParent()).findViewById(R.id.kuqun_voice_icon);
        assertTrue(((android.graphics.drawable.AnimationDrawable) icon.getBackground()).isRunning());
        HostScreens.tap(HostScreens.findText(tomas, "3\""));
        assertFalse(com.zaltatro.framework.service.util.PlaybackServiceUtil.isVoicePlaying());
    }

    /**
     * Tomas broadcasts a 4" clip (204) over the room: Mira's tap on its row plays it, and its speaker blinks between
     * two pictures of the speaker (as a 203 row's does).
     */
    @Test
    public void aVoiceBroadcastsSpeakerBlinksBetweenItsOwnFrames() throws Exception {
        View screen = openRoom();
        String url = "http://" + com.zaltatro.common.msgcenter.upload.UploadConstants.Bucket.NORMAL + "." + com.zaltatro.common.config
                .ConfigManager.getInstance().getString(com.zaltatro.common.config.CommonConfigKeys.fileHost) + "/tomas-broadcast.wav";
        other.send(new JSONObject().put("msgid", System.currentTimeMillis()).put("tag", "gfm:2001").put("uid", 10002).put("msgtype", 204)
                .put("addtime", 1).put("message", new JSONObject().put("msgtype", 204).put("url", url).put("timelen", 4).toString()).toString());
        for (int i = 0; i < 5 && HostScreens.findText(screen, "4\"") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            HostScreens.settle();
        }
        HostScreens.tap(HostScreens.findText(screen, "4\""));
        assertEquals(url, com.zaltatro.framework.service.util.PlaybackServiceUtil.getCurVoiceUrl());
        HostScreens.settle();
        View icon = ((View) HostScreens.findText(screen, "4\"").getParent()).findViewById(R.id.kuqun_voice_icon);
        android.graphics.drawable.AnimationDrawable speaker = (android.graphics.drawable.AnimationDrawable) icon.getBackground();
        assertTrue(speaker.isRunning());
        int width = screen.getResources().getDrawable(R.drawable.kuqun_audio_receiver_frame).getIntrinsicWidth();
        for (int f = 0; f < speaker.getNumberOfFrames(); f++) {
            assertTrue(f + ": " + speaker.getFrame(f).getCurrent(), speaker.getFrame(f).getCurrent() instanceof android.graphics.drawable.BitmapDrawable);
            assertEquals(width, speaker.getFrame(f).getIntrinsicWidth());
        }
    }
}
