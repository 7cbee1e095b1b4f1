package com.zaltatro.android.kuqun.ktvgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltatro.android.kuqun.ktvgift.entity.GiftCategoryData;
import com.zaltatro.android.kuqun.ktvgift.entity.SendGiftParam;
import com.zaltatro.android.kuqun.ktvgift.protocol.GiftPanelProtocol;
import com.zaltatro.android.kuqun.ktvgift.protocol.GiftSendProtocol;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * The gift panel's requests: its tabs and sending a gift to a member. The seed holds a Rose (1 coin)
 * and a Microphone (10) in category 1 and a Rocket (100) in category 2; Mira (10001, signed in) holds
 * no coins unless the test gives her some.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelRequestsTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void thePanelShowsTheGiftsByTabWithDefaultNames() {
        Backend.start();
        GiftPanelProtocol.GiftPanelResult panel = new GiftPanelProtocol().getGiftPanel(2001);

        assertEquals(1, panel.status);
        assertEquals(2, panel.tabs.size());
        GiftCategoryData first = panel.tabs.get(0);
        assertFalse(first.getName().isEmpty());
        assertEquals(2, first.getGiftList().size());
        assertEquals(10, first.getGiftList().get(1).getPrice());
    }

    @Test
    public void aGiftGoesToTheMemberOnlyWhenTheSenderCanPay() throws Exception {
        Backend.start();
        SendGiftParam rocket = new SendGiftParam.Builder().withSenderRoomReceiver(10001, 2001, 10002)
                .withGiftNums(1, 3).withDetails("").build();

        GiftSendProtocol.GiftSendResult refused = new GiftSendProtocol().sendGift(rocket);
        assertEquals(0, refused.status);
        assertEquals(1001, refused.errcode);

        // the test's own setting: Mira holds 150 coins
        Backend.start().store().user(10001).put("coins", 150);
        GiftSendProtocol.GiftSendResult sent = new GiftSendProtocol().sendGift(rocket);
        assertEquals(1, sent.status);
        assertEquals(10002, sent.bundles.get(0).receiverId);
        assertEquals(50, Backend.start().store().user(10001).getLong("coins"));
        JSONArray log = Backend.start().store().data.getJSONArray("giftlog");
        assertEquals(10002, log.getJSONObject(log.length() - 1).getLong("receiverid"));
    }
}
