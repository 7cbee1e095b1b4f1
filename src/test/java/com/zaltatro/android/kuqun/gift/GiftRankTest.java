package com.zaltatro.android.kuqun.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.ktvgift.entity.SendGiftParam;
import com.zaltatro.android.kuqun.ktvgift.protocol.GiftSendProtocol;
import com.zaltatro.common.base.AbsFrameworkFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.backend.Backend;

/**
 * The gift ranks page (groups and users ranked by the gifts sent) with its pages, opened from the main screen as its
 * rank entry does: a gift sent in group 2001 puts that group on the group page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftRankTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theGiftRanksOpenWithTheirPages() throws Exception {
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // the test's own setting: Mira holds 25 coins; she sends a Microphone (10 coins) to Noor in group 2001
        Backend.start().store().user(10001).put("coins", 25);
        String group = Backend.start().store().group(2001).getString("name");
        assertEquals(1, new GiftSendProtocol().sendGift(new SendGiftParam.Builder().users(10001, 2001, 10002)
                .gift(1, 2).mode(0).details("").build()).status);
        Bundle args = new Bundle();
        args.putString("kuqun_province_adcode", "000000");
        args.putString("kuqun_province_name", "全国");
        args.putParcelableArrayList("kuqun_province_list", new java.util.ArrayList<android.os.Parcelable>());
        ((AbsFrameworkFragment) host.getTopFragment()).startFragment(KuqunGiftRankMainFragment.class, args);
        HostScreens.settle();

        Fragment top = host.getTopFragment();
        assertTrue(top.getClass().getName(), top instanceof KuqunGiftRankMainFragment);
        List<String> texts = HostScreens.visibleTexts(host.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("群榜") && texts.contains("用户榜") && texts.contains("日榜") && texts.contains("周榜"));
        assertTrue(texts.toString(), texts.contains(group));
        assertTrue(Backend.start().misses().isEmpty());
    }
}
