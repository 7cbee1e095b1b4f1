package com.zaltatro.android.kuqun.gift;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.holder.GiftHolder;
import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

/** A gift that reaches group 2001's room goes to the room's gift banner, which shows its sender and plays its flight. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftBannerTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void aGiftInTheRoomGoesToTheBanner() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        GiftMessage gift = new GiftMessage();
        gift.setUserId(10002);
        gift.setNickname("Noor");
        gift.setGiftId(3);
        gift.setNums(1);
        // what the room's gift message handler posts for a gift message
        EventBus.getDefault().post(new GiftHolder(gift));
        HostScreens.settle();

        View room = host.getTopFragment().getView();
        GiftFrameLayout banner = (GiftFrameLayout) room.findViewById(R.id.dc);
        // the banner took the gift's sender (its flight may already be over, which hides the banner again)
        assertEquals("Noor", ((android.widget.TextView) banner.findViewById(R.id.fd)).getText().toString());
    }
}
