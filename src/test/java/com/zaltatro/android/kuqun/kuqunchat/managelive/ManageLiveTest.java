package com.zaltatro.android.kuqun.kuqunchat.managelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

/** The 连麦 invite as the member card sends it (抱TA上麦) and as the invited member's 拒绝 reaches the room. */
@RunWith(RobolectricTestRunner.class)
public class ManageLiveTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    /**
     * In group 2001's live room, with linking open, its owner (Mira, then in a second room a manager) taps 抱TA上麦 on
     * an unseated member's card (Ravi's): the server takes the invite and the room marks him invited; when he
     * declines on his device the room hears it, tells it as its last line (Ravi拒绝了上麦邀请) and his card offers
     * 抱TA上麦 again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theOwnerAndAManagerHoldAMemberUpToTheMicFromTheirCard() throws Exception {
        for (boolean owner : new boolean[]{true, false}) {
            JSONObject g = Backend.start().store().group(2001).put("live", new JSONObject().put("mode", 3).put("style", 2)
                    .put("seats", new JSONArray().put(owner ? 10001 : 10002)));
            g.getJSONArray("members").put(10001);
            if (owner) {
                g.put("owner", 10001);
            } else {
                g.getJSONArray("managers").put(10001);
            }
            KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2001).getTopFragment();
            KuqunUtils.createMemberCard(room, KuqunMemberHelper.getMember(10004), false, room);
            HostScreens.settle();
            HostScreens.tap(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "抱TA上麦"));
            HostScreens.settle();
            assertEquals(true, KuQunMembersManager.getInstance().isMicWaiting(10004));
            // Ravi's 拒绝 on his device (as ConnectRequestDialog sends it)
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Backend.start().baseUrl()
                    + "/app/MANAGE_LIVE_ROOM?roomid=2001&userid=10004").openConnection();
            assertEquals(1, new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getInt("status"));
            // the room hears it: his card offers 抱TA上麦 again
            for (int i = 0; i < 10 && KuQunMembersManager.getInstance().isMicWaiting(10004); i++) {
                HostScreens.settle();
            }
            // and tells it in words as the list's last line
            HostScreens.settle();
            android.widget.ListView list = room.getView().findViewById(R.id.d8);
            assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
            View last = list.getChildAt(list.getChildCount() - 1);
            assertEquals("[Ravi拒绝了上麦邀请]", HostScreens.visibleTexts(last).toString());
            KuqunUtils.createMemberCard(room, KuqunMemberHelper.getMember(10004), false, room);
            HostScreens.settle();
            View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(HostScreens.visibleTexts(card).toString(), HostScreens.findText(card, "抱TA上麦") != null);
            HostScreens.finish();
        }
    }
}
