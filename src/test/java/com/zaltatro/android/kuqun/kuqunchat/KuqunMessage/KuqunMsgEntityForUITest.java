package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A stored message becomes a row of the chat list: the body's msgtype picks the detail (a text
 * body sent by another member is read back with its text and @-list), an unknown type has no
 * detail, and a kick notice names whether it is the signed-in user who was removed.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunMsgEntityForUITest {

    @Test
    public void textFromAnotherMemberIsReadBack() {
        KuqunTextMessage sent = new KuqunTextMessage();
        sent.setMsgType(201);
        sent.setContent("hello @Lena");
        sent.setNickname("Tomas");
        sent.setToIds(new ArrayList<>(Arrays.asList(10003)));
        MsgEntity stored = entity(10002, sent.toJsonString());

        KuqunMsgEntityForUI row = new KuqunMsgEntityForUI(stored);

        assertTrue(row.getDetail() instanceof KuqunTextMessage);
        KuqunTextMessage text = (KuqunTextMessage) row.getDetail();
        assertEquals("hello @Lena", text.getContent());
        assertEquals(Arrays.asList(10003), text.getToIds());
        assertEquals("Tomas", row.getNickname());
        assertTrue(row.isOtherUser());
    }

    @Test
    public void unknownTypeHasNoDetailAndEvictionNamesTheUser() throws Exception {
        String body = new JSONObject().put("msgtype", 999).put("evictee", UserEnvironment.getUserId()).toString();

        KuqunMsgEntityForUI row = new KuqunMsgEntityForUI(entity(10002, body));

        assertNull(row.getDetail());
        assertTrue(row.isSelfEvicted());
        assertFalse(new KuqunMsgEntityForUI(entity(10002, "{\"msgtype\":999}")).isSelfEvicted());
    }

    private static MsgEntity entity(long senderId, String body) {
        MsgEntity e = new MsgEntity();
        e.uid = senderId;
        e.msgtype = 201;
        e.message = body;
        return e;
    }
}
