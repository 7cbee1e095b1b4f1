package com.zaltatro.android.kuqun.kuqunchat.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.ktvgift.entity.SendGiftParam;
import com.zaltatro.android.kuqun.ktvgift.protocol.GiftSendProtocol;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.backend.Backend;

/**
 * The room's headline: the bar shows the backend's headline gift when the room opens; a tap on the headline bar of group 2001's room opens the headline dialog bound to the
 * headline message (sender, receiver, gift and its value), whose 抢头条 takes the headline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HeadlineDialogTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theHeadlineDialogShowsTheHeadlineGift() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        HeadlineMessageInfo info = HeadlineMessageInfo.fromJson(new JSONObject()
                .put("groupid", 2002).put("nickname", "Noor").put("receive_name", "Mira").put("receiver_id", 10001)
                .put("gift_name", "Rocket").put("gift_nums", 2).put("gift_coins", 200).put("group_name", "Morning Run"));

        // what the headline bar does on a tap
        HeadlineDialog dialog = new HeadlineDialog((KuQunChatFragment) host.getTopFragment());
        dialog.bindData(info);
        dialog.show();
        HostScreens.settle();

        assertTrue(dialog.isShowing());
        List<String> texts = HostScreens.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Noor") && texts.contains("Mira") && texts.contains("Rocket"));
    }

    @Test
    public void theRoomsHeadlineBarShowsTheBackendsHeadline() throws Exception {
        // the test's own setting: Mira holds 500 coins; she sends Tomas (his picture is the seed's) 2 Rockets in group 2002
        Backend.start().store().user(10001).put("coins", 500);
        assertEquals(1, new GiftSendProtocol().sendGift(new SendGiftParam.Builder().users(10001, 2002, 10002)
                .gift(2, 3).mode(0).details("").build()).status);

        View room = HostScreens.startRoom(2001).getTopFragment().getView();
        List<String> texts = barShows(room, "x2");
        assertTrue(texts.toString(), texts.contains("x2") && texts.contains("送出"));
    }

    /**
     * Mira (2000 coins) takes the headline of Tomas's 2 Rockets from its dialog in group 2001's room: 抢头条 sends the
     * grab gift (3 Rockets, 300 coins) to the room, that is to its owner Tomas, and the rooms' bar shows her gift.
     */
    @Test
    public void grabbingTheHeadlineChargesItsGiftAndTakesIt() throws Exception {
        View room = headlineDialogOpened(2000);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> texts = HostScreens.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("去围观") && texts.contains("抢头条") && !texts.contains("重试")
                && texts.contains("Rocket")); // the headline's gift, as the backend's headline names it

        HostScreens.tap(dialog.findViewById(R.id.lf));
        HostScreens.settle();
        assertEquals(1700, Backend.start().store().user(10001).getLong("coins"));
        JSONObject sent = Backend.start().store().data.getJSONArray("giftlog").getJSONObject(1);
        assertEquals(10001, sent.getLong("senderid"));
        assertEquals(10002, sent.getLong("receiverid")); // a gift to the room: its owner Tomas
        assertEquals(3, sent.getInt("num"));
        assertTrue(barShows(room, "x3").contains("x3"));
    }

    /** Mira (100 coins) can't pay the grab gift (300 coins): 抢头条 sends nothing and opens no recharge. */
    @Test
    public void aGrabMiraCantPayOpensNoRecharge() throws Exception {
        headlineDialogOpened(100);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        HostScreens.tap(dialog.findViewById(R.id.lf));
        HostScreens.settle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().toString(), !(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                instanceof com.zaltatro.android.kuqun.ktvgift.charge.CustomAmountDialog));
        assertEquals(100, Backend.start().store().user(10001).getLong("coins"));
        assertEquals(1, Backend.start().store().data.getJSONArray("giftlog").length());
    }

    /**
     * The test's own setting: Tomas holds 500 coins and sends Yuki 2 Rockets in group 2002; Mira, with the coins
     * given, opens that headline's dialog from its bar in group 2001's room. Returns the room.
     */
    private static View headlineDialogOpened(long miraCoins) throws Exception {
        Backend.start().store().user(10002).put("coins", 500);
        Backend.start().store().user(10001).put("coins", miraCoins);
        assertEquals(1, new GiftSendProtocol().sendGift(new SendGiftParam.Builder().users(10002, 2002, 10005)
                .gift(2, 3).mode(0).details("").build()).status);
        View room = HostScreens.startRoom(2001).getTopFragment().getView();
        barShows(room, "x2");
        HostScreens.tap(room.findViewById(R.id.y6));
        HostScreens.settle();
        return room;
    }

    /** The headline bar's texts once it shows this one (it slides in when the room hears of its headline; 10 s at most). */
    private static List<String> barShows(View room, String text) throws InterruptedException {
        for (int i = 0; i < 200 && (room.findViewById(R.id.y6) == null || room.findViewById(R.id.y6).getVisibility() != View.VISIBLE
                || !HostScreens.visibleTexts(room.findViewById(R.id.y6)).contains(text)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View bar = room.findViewById(R.id.y6);
        assertEquals(View.VISIBLE, bar.getVisibility());
        return HostScreens.visibleTexts(bar);
    }
}
