package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Image messages (msgtype 202) as the message list shows them: the body a sender writes is read
 * back by the receiving side; an original picture is shown at 800x800 and keeps its size, any
 * other picture is shown as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunImageMessageTest {

    @Test
    public void originalPictureTravelsWithItsSize() throws Exception {
        KuqunImageMessage sent = new KuqunImageMessage();
        sent.setMsgType(202);
        sent.setNickname("Mira");
        sent.setOriginal(true);
        sent.setOriginalSize(2048L);
        JSONObject body = new JSONObject(sent.toJsonString()).put("url", "http://imagemsg.backend/p/a1.png");

        KuqunImageMessage received = new KuqunImageMessage(body.toString());

        assertTrue(received.isOriginal());
        assertEquals(2048L, received.getOriginalSize());
        assertEquals("http://imagemsg.backend/p/a1.png_800x800.png", received.getDisplayUrl());
        assertEquals("http://imagemsg.backend/p/a1.png_270x270.png", received.getThumbnailUrl());
    }

    @Test
    public void plainPictureIsShownAsSentAndCarriesNoSize() throws Exception {
        JSONObject body = new JSONObject().put("msgtype", 202).put("url", "http://imagemsg.backend/p/b2.jpg")
                .put("isOriginal", false).put("originalSize", 999);

        KuqunImageMessage received = new KuqunImageMessage(body.toString());

        assertFalse(received.isOriginal());
        assertEquals(0L, received.getOriginalSize());
        assertEquals("http://imagemsg.backend/p/b2.jpg", received.getDisplayUrl());
        assertEquals(202, received.getMsgType());
    }
}
