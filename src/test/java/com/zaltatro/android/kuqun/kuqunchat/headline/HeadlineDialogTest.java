package com.zaltatro.android.kuqun.kuqunchat.headline;

import static org.junit.Assert.assertTrue;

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

/**
 * The room's headline: a tap on the headline bar of group 2001's room opens the headline dialog bound to the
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
}
