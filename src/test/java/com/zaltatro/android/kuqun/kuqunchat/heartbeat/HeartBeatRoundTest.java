package com.zaltatro.android.kuqun.kuqunchat.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.confession.HeartConfessionView;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * A heart-beat round in group 2002's live room, hosted by its owner Mira (10001, the signed-in user) with
 * Yuki (10005) on seat 1 and Mira on seat 2: the host's button moves the round through its steps, the two
 * choose each other, the reveal moves on by itself, and the confession shows the pair with the heart value
 * Yuki was given during the round and each seat's charm (the coins its member was given in the room, as the
 * live info answers it); the next step shows the round's couple.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HeartBeatRoundTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
        HeartBeatManager.INSTANCE.setHeartBeating(false);
        HeartBeatManager.resetRound();
    }

    private static KuQunChatFragment liveRoom() throws Exception {
        Store store = Backend.start().store();
        store.group(2002).put("owner", 10001)
                .put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray().put(10005).put(10001)));
        HostMainActivity host = HostScreens.startRoom(2002);
        return (KuQunChatFragment) host.getTopFragment();
    }

    /** Runs the main looper's clock on (animations, timers, delayed posts), then lets requests land. */
    private static void pass(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        HostScreens.settle();
    }

    private static HeartConfessionView confession(ViewGroup container) {
        return container.getChildCount() == 0 ? null : (HeartConfessionView) container.getChildAt(0);
    }

    @Test
    public void theHostRunsARoundToItsConfession() throws Exception {
        // Lena gave Yuki 133 coins in the room before the round
        Store.list(Backend.start().store().data, "giftlog").put(new JSONObject().put("senderid", 10003).put("receiverid", 10005)
                .put("groupid", 2002).put("coins", 133).put("time", System.currentTimeMillis() / 1000 - 600));
        KuQunChatFragment room = liveRoom();
        // the host starts the round (the request its next button sends)
        room.getHeartBeatViewModel().nextStep();
        HostScreens.settle();
        ViewGroup layout = (ViewGroup) room.getHeartBeatViewModel().getLayout();
        assertNotNull(layout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        TextView next = layout.findViewById(R.id.n_);
        assertEquals("开始介绍", next.getText().toString());
        // the host's seat shows her picture; the room's entries at the right stand beside the round's layout, clear of it
        assertNotNull(((android.widget.ImageView) layout.findViewById(R.id.n7)).getDrawable());
        android.graphics.Rect round = new android.graphics.Rect(), entries = new android.graphics.Rect();
        layout.getGlobalVisibleRect(round);
        ((View) room.getView().findViewById(R.id.ov).getParent()).getGlobalVisibleRect(entries);
        assertFalse(round + " " + entries, android.graphics.Rect.intersects(round, entries));
        // the round's seats stand under the title bar in the place of the room's seats: Yuki shows once
        int[] layoutAt = new int[2], titleAt = new int[2];
        layout.getLocationOnScreen(layoutAt);
        View title = room.getView().findViewById(R.id.d5);
        title.getLocationOnScreen(titleAt);
        assertTrue(layoutAt[1] + " under " + titleAt[1], layoutAt[1] >= titleAt[1] + title.getHeight());
        assertEquals(1, java.util.Collections.frequency(HostScreens.visibleTexts(room.getView()), "Yuki"));

        HostScreens.tap(next);
        HostScreens.settle();
        assertEquals(2, HeartBeatManager.getStep());
        pass(500);
        HostScreens.tap(next);
        HostScreens.settle();
        assertEquals(3, HeartBeatManager.getStep());

        // Yuki's app chose Mira; Mira chooses Yuki on her seat (what the seat's tap hands the layout)
        Store store = Backend.start().store();
        store.group(2002).getJSONObject("heartbeat").getJSONObject("choices").put("10005", 10001);
        KuqunLiveSeatView yukiSeat = (KuqunLiveSeatView) layout.findViewById(R.id.mw);
        assertEquals(10005, yukiSeat.getSeatInfo().getMemberId());
        ((HeartBeatLayout) layout).getSeatClickListener().onMemberClick(false, yukiSeat.getSeatInfo().getMember(), yukiSeat);
        HostScreens.settle();
        assertEquals(10005, store.group(2002).getJSONObject("heartbeat").getJSONObject("choices").getLong("10001"));
        assertTrue(yukiSeat.getSeatInfo().isHeartBeatChosen());

        // a member gives Yuki 52 coins during the round
        Store.list(store.data, "giftlog").put(new JSONObject().put("senderid", 10003).put("receiverid", 10005)
                .put("groupid", 2002).put("coins", 52).put("time", System.currentTimeMillis() / 1000));
        HostScreens.tap(next);
        HostScreens.settle();
        assertEquals(4, HeartBeatManager.getStep());
        pass(HeartBeatViewModel.REVEAL_MILLIS + 500);

        // the confession: Yuki and Mira on the large seats, 52 between them, the tip to the next level
        assertEquals(5, HeartBeatManager.getStep());
        HeartConfessionView view = confession((ViewGroup) layout.findViewById(R.id.mu));
        assertNotNull(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("52", ((TextView) view.findViewById(R.id.a2d)).getText().toString());
        // the pair and the heart between them share the row, each in the screen
        for (int id : new int[]{R.id.a2b, R.id.a2d, R.id.a2c}) {
            assertTrue(view.findViewById(id).getGlobalVisibleRect(new android.graphics.Rect()));
        }
        assertEquals(10005, ((KuqunLiveSeatView) view.findViewById(R.id.a2b)).getSeatInfo().getMemberId());
        assertEquals("133", ((TextView) view.findViewById(R.id.a2b).findViewById(R.id.a4l)).getText().toString());
        assertEquals(10001, ((KuqunLiveSeatView) view.findViewById(R.id.a2c)).getSeatInfo().getMemberId());
        // Yuki's name stands under her seat number, not behind it
        View number = view.findViewById(R.id.a2b).findViewById(R.id.a4i);
        assertTrue(number.getBottom() + " over " + number, view.findViewById(R.id.a2b).findViewById(R.id.a4k).getTop() >= number.getBottom());
        // on the room's dark plate the pair's names are white
        assertEquals(0xFFFFFFFF, ((TextView) view.findViewById(R.id.a2b).findViewById(R.id.a4k)).getCurrentTextColor());
        assertEquals("还差 468 心动值点亮 爱的告白", ((TextView) layout.findViewById(R.id.mt)).getText().toString());
        // the tip shows over the pair (not hidden with the seats of the other steps)
        assertTrue(layout.findViewById(R.id.mt).isShown());

        // the result: the round's couple, kept in the rank; the seats are back for the next round
        HostScreens.tap(next);
        HostScreens.settle();
        pass(2000);
        String shown = HostScreens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Yuki & Mira"));
        assertEquals(52, Store.list(store.data, "heartbeat_ranks").getJSONObject(0).getInt("total_value"));
        assertEquals(1, HeartBeatManager.getStep());
        // each move reached the room as the round's message (199), a game's state: none became a chat row
        java.util.List<String> rows = HostScreens.visibleTexts(room.getView().findViewById(R.id.d8));
        assertFalse(rows.toString(), rows.contains("当前版本暂不支持查看该消息，请升级到新版后查看"));
    }

    @Test
    public void aPlainMemberCannotStartARound() throws Exception {
        // 2002 is Yuki's; Mira is one of its members
        Backend.start().store().group(2002).put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray().put(10005).put(10001)));
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2002).getTopFragment();
        room.getHeartBeatViewModel().nextStep();
        HostScreens.settle();
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
        assertEquals(null, room.getHeartBeatViewModel().getLayout());
        assertEquals(0, Backend.start().store().group(2002).getJSONObject("heartbeat").getInt("step"));
    }
}
