package com.zaltatro.android.kuqun.kuqunchat.linklive;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

/**
 * The mic seats of group 2002's room (owner 10005 "Yuki", member 10001, the signed-in user), once the
 * owner has gone live with eight seats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SeatsTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theLiveRoomShowsItsSeatedMembers() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        g.put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray().put(10005)));
        HostMainActivity host = HostScreens.startRoom(2002);
        View screen = host.getWindow().getDecorView();
        ViewGroup seats = (ViewGroup) screen.findViewById(R.id.u8);
        System.out.println("SEATS children=" + seats.getChildCount() + " texts=" + HostScreens.visibleTexts(seats));
        System.out.println("LIVE=" + com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager.getInstance().getLiveStatus()
            + " gid=" + com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager.getInstance().getGroupId()
            + " p=" + ((com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment) host.getTopFragment()).linkLivePresenter);
        com.zaltatro.android.kuqun.player.model.RtmpInfo ri = com.zaltatro.android.kuqun.player.network.RtmpAddrFetcher.fetchRtmpAddrMore(2002, 10001, true);
        System.out.println("RTMP=" + ri.getStreamUrl() + " st=" + ri.status + " err=" + ri.errcode + " misses=" + Backend.start().misses());
        View sl = seats.getChildCount() > 0 ? seats.getChildAt(0) : null;
        System.out.println("VIS u8=" + seats.getVisibility() + " shown=" + seats.isShown() + " w=" + seats.getWidth() + " h=" + seats.getHeight()
            + " sl=" + (sl == null ? null : sl.getClass().getSimpleName() + " vis=" + sl.getVisibility() + " h=" + sl.getHeight())
            + " seat0=" + com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().getSeatByIndex(0).getMemberId()
            + " map=" + com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().getMemberMap().keySet() + " m=" + com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().getSeatByIndex(0).getMember());
        System.out.println("ALL=" + HostScreens.visibleTexts(screen));
        assertTrue(HostScreens.visibleTexts(seats).contains("Yuki"));
    }
}
