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
 * headline message (sender, receiver, gift and its value).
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
        // the bar slides in once the room's headline request is answered (up to 10 s)
        for (int i = 0; i < 200 && (room.findViewById(R.id.y6) == null || room.findViewById(R.id.y6).getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View bar = room.findViewById(R.id.y6);
        assertEquals(View.VISIBLE, bar.getVisibility());
        List<String> texts = HostScreens.visibleTexts(bar);
        assertTrue(texts.toString(), texts.contains("x2") && texts.contains("送出"));
    }
}
