package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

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

import standin.backend.RoomClient;
import standin.backend.SocketRelay;

/**
 * Messages another member (10002, "Tomas") sends into group 2001's room through the message socket relay
 * become rows of the room's chat list: a text, an image and a location, each beside the sender's avatar; a
 * visitor's text beside the name it carries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReceiveFromMemberTest {
    private RoomClient other;
    private int msgid = 900;

    @After
    public void stop() throws Exception {
        if (other != null) {
            other.close();
        }
        HostScreens.finish();
    }

    private KuQunChatFragment openRoom() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        other = new RoomClient(2001, 10002, null);
        assertTrue(other.join());
        return (KuQunChatFragment) host.getTopFragment();
    }

    /** What the other member's message center sends into the room: the body with its id, tag and sender. */
    private void send(String body) throws Exception {
        send(10002, body);
    }

    private void send(long uid, String body) throws Exception {
        other.send(new JSONObject().put("msgid", ++msgid).put("tag", "gfm:2001").put("uid", uid)
                .put("msgtype", new JSONObject(body).getInt("msgtype")).put("addtime", 1).put("message", body).toString());
    }

    @Test
    public void textFromAnotherMemberShowsInTheList() throws Exception {
        KuQunChatFragment room = openRoom();
        int rows = room.chatAdapter.getCount();
        KuqunTextMessage text = new KuqunTextMessage();
        text.setMsgType(201);
        text.setContent("hello room");
        text.setNickname("Tomas");
        send(text.toJsonString());
        // the text comes over the relay and the room's work thread, which settle() does not watch
        for (int i = 0; i < 5 && room.chatAdapter.getCount() < rows + 1; i++) {
            HostScreens.settle();
        }

        assertEquals(rows + 1, room.chatAdapter.getCount());
        KuqunMsgEntityForUI row = (KuqunMsgEntityForUI) room.chatAdapter.getItem(rows);
        assertTrue(row.isOtherUser());
        assertNotNull(HostScreens.findText(room.getView(), "hello room"));
        // a visitor's (Yuki is no member of 2001): the name the message carries, a small 游客 label beside it
        text.setContent("hello from a visitor");
        text.setNickname("Yuki");
        send(10005, text.toJsonString());
        for (int i = 0; i < 5 && room.chatAdapter.getCount() < rows + 2; i++) {
            HostScreens.settle();
        }
        ListView list = (ListView) room.getView().findViewById(R.id.d8);
        View visitorRow = list.getChildAt(rows + 1 - list.getFirstVisiblePosition());
        View name = HostScreens.findText(visitorRow, "Yuki");
        assertNotNull(HostScreens.visibleTexts(visitorRow).toString(), name);
        assertTrue(HostScreens.findText(visitorRow, "游客").getHeight() < 2 * name.getHeight());
    }

    /** The relay drops the room (a server fault): the room's message center joins it again by itself, and texts arrive. */
    @Test
    public void textsStillArriveAfterTheRelayDropsTheRoom() throws Exception {
        KuQunChatFragment room = openRoom();
        int rows = room.chatAdapter.getCount();
        assertEquals(2, SocketRelay.startRelay().close(2001, 1011, "server fault"));
        other = new RoomClient(2001, 10002, null);
        assertTrue(other.join());
        for (int i = 0; i < 50 && SocketRelay.startRelay().count(2001) < 2; i++) {
            Thread.sleep(100);
        }
        KuqunTextMessage text = new KuqunTextMessage();
        text.setMsgType(201);
        text.setContent("still here");
        text.setNickname("Tomas");
        send(text.toJsonString());
        for (int i = 0; i < 5 && room.chatAdapter.getCount() < rows + 1; i++) {
            HostScreens.settle();
        }
        assertEquals(rows + 1, room.chatAdapter.getCount());
        assertNotNull(HostScreens.findText(room.getView(), "still here"));
    }

    @Test
    public void imageAndLocationShowInTheList() throws Exception {
        KuQunChatFragment room = openRoom();
        int rows = room.chatAdapter.getCount();
        KuqunImageMessage image = new KuqunImageMessage();
        image.setMsgType(202);
        image.setNickname("Tomas");
        send(new JSONObject(image.toJsonString()).put("url", "http://backend/img/harbour.png").toString());
        KuqunLocationMessage location = new KuqunLocationMessage();
        location.setMsgType(250);
        location.setNickname("Tomas");
        location.setLocationName("Harbour Cafe");
        location.setLatitude("22.3");
        location.setLongitude("114.1");
        location.setMapUrl("http://backend/map.png");
        send(location.toJsonString());
        for (int i = 0; i < 5 && room.chatAdapter.getCount() < rows + 2; i++) {
            HostScreens.settle();
        }

        assertEquals(rows + 2, room.chatAdapter.getCount());
        ListView list = (ListView) room.getView().findViewById(R.id.d8);
        View imageRow = list.getChildAt(rows - list.getFirstVisiblePosition());
        // the image row shows the picture (its loading and failure views hidden), beside the sender's own avatar
        ImageView picture = (ImageView) imageRow.findViewById(R.id.kuqun_msg_image);
        for (int i = 0; i < 5 && !picture.isShown(); i++) {
            HostScreens.settle();
        }
        assertTrue(picture.isShown());
        assertFalse(imageRow.findViewById(R.id.kuqun_msg_image_failed).isShown());
        android.graphics.drawable.Drawable avatarPicture = ((ImageView) imageRow.findViewById(com.zaltatro.android.R.bool.kuqun_msg_avatar)).getDrawable();
        if (avatarPicture instanceof android.graphics.drawable.TransitionDrawable) {
            avatarPicture = ((android.graphics.drawable.TransitionDrawable) avatarPicture).getDrawable(1);
        }
        assertTrue(String.valueOf(avatarPicture), avatarPicture instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
        View locationRow = list.getChildAt(rows + 1 - list.getFirstVisiblePosition());
        assertNotNull(HostScreens.findText(locationRow, "Harbour Cafe"));
        assertNotNull(locationRow.findViewById(R.id.b8));
        // each row: the sender's avatar, beside it the name and role tag on one line, the picture or map and place below
        for (View row : new View[]{imageRow, locationRow}) {
            ImageView avatar = (ImageView) row.findViewById(R.bool.kuqun_msg_avatar);
            View name = HostScreens.findText(row, "Tomas");
            View role = HostScreens.findText(row, "群主");
            assertTrue(avatar.isShown() && avatar.getDrawable() != null);
            assertTrue(at(avatar)[0] + avatar.getWidth() <= at(name)[0]);
            assertTrue(at(name)[0] + name.getWidth() <= at(role)[0]);
            assertTrue(Math.abs(at(name)[1] + name.getHeight() / 2 - at(role)[1] - role.getHeight() / 2) <= name.getHeight() / 4);
            View below = row == imageRow ? row.findViewById(R.id.kuqun_msg_bubble) : HostScreens.findText(row, "Harbour Cafe");
            assertTrue(at(below)[1] >= at(name)[1] + name.getHeight());
        }
    }

    private static int[] at(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy;
    }
}
