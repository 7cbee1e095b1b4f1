package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.msgcenter.entity.MsgListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.backend.Backend;
import standin.backend.RoomClient;

/**
 * A text another member sends into the group's room reaches a listener added for the group's tag the
 * way the chat room adds its callback, and becomes a row of the chat list read back as that member's text.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveFromMemberTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void textFromAnotherMemberReachesTheList() throws Exception {
        Backend.start();
        int groupId = 20001;
        final BlockingQueue<KuqunMsgEntityForUI> rows = new ArrayBlockingQueue<>(4);
        MsgCenterManager.addListener(MsgIdUtil.getGroupTag(groupId), new MsgListener() {
            @Override
            public int onNewMsgs(MsgEntity[] msgs, boolean offline, int reject) {
                rows.addAll(KuqunMsgEntityForUI.fromEntities(Arrays.asList(msgs)));
                return 1;
            }
        });

        KuqunTextMessage text = new KuqunTextMessage();
        text.setMsgType(201);
        text.setContent("hello room");
        text.setNickname("Tomas");
        RoomClient other = new RoomClient(groupId, 10002, null);
        assertTrue(other.join());
        other.send(new JSONObject().put("msgid", 7).put("tag", MsgIdUtil.getGroupTag(groupId)).put("uid", 10002)
                .put("msgtype", 201).put("addtime", 1).put("message", text.toJsonString()).toString());

        KuqunMsgEntityForUI row = rows.poll(5, TimeUnit.SECONDS);
        assertEquals("hello room", ((KuqunTextMessage) row.getDetail()).getContent());
        assertEquals("Tomas", row.getNickname());
        assertTrue(row.isOtherUser());
        assertTrue(UserEnvironment.getUserId() != 10002);
        other.close();
    }
}
