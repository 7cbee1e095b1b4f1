package com.zaltatro.android.kuqun.packprop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunGiftManager;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The props backpack: its screen, opened from group 2001's room the way the room's right menu opens it, and
 * the backpack tab of the room's gift panel. In the seed, Mira (10001, signed in) holds two bubbles (records
 * 1 and 2) and five roses (record 3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PackPropScreenTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theBackpackFromTheRoomListsThePropsAndUsesABubble() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        KuQunLauncher.startBackpack(room, 2001, true);
        HostScreens.settle();

        Fragment top = host.getTopFragment();
        assertTrue(top.getClass().getName(), top instanceof KuqunPackPropFragment);
        View root = top.getView();
        List<String> texts = HostScreens.visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("Blue bubble") && texts.contains("Pink bubble") && texts.contains("Rose"));

        // Mira picks the blue bubble, uses it and confirms
        HostScreens.tap(HostScreens.findText(root, "Blue bubble"));
        HostScreens.tap(root.findViewById(com.zaltatro.android.kuqun.R.id.a5n));
        HostScreens.settle();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(HostScreens.visibleTexts(confirm).contains("确定使用道具Blue bubble吗？"));
        HostScreens.tap(HostScreens.findText(confirm, "确认"));
        HostScreens.settle();

        assertEquals(1, Store.find(Backend.start().store().data.optJSONArray("props"), "id", 1).optInt("status"));
        assertEquals("取消使用", ((TextView) root.findViewById(R.id.a5n)).getText().toString());
    }

    /** The backpack's loading sign leaves once its props show. */
    @Test
    public void theBackpacksLoadingSignLeavesOnceThePropsShow() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunLauncher.startBackpack((KuQunChatFragment) host.getTopFragment(), 2001, true);
        HostScreens.settle();

        View root = host.getTopFragment().getView();
        assertTrue(HostScreens.visibleTexts(root).contains("Rose"));
        assertEquals(View.GONE, root.findViewById(R.id.ogk).getVisibility());
    }

    /** In a live room, a single-use prop (type 4) from the gift panel's 包裹: its confirm names it twice, 确定 uses one. */
    @Test
    public void aSingleUsePropFromTheGiftPanelsBackpackIsUsedThroughItsConfirm() throws Exception {
        // the test's own setting: the room is live, and Mira holds two rename cards (used up at once)
        Backend.start().store().group(2001).put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray()));
        Store.list(Backend.start().store().data, "props").put(new JSONObject().put("id", 9).put("prop_id", 401)
                .put("userid", 10001).put("type", 4).put("status", 0).put("name", "Rename card").put("prop_num", 2));
        HostMainActivity host = HostScreens.startRoom(2001);
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_gift_btn));
        HostScreens.settle();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        openBackpack(panel);
        HostScreens.tap(HostScreens.findText(panel, "Rename card"));
        HostScreens.tap(panel.findViewById(R.id.abn));
        HostScreens.settle();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(HostScreens.visibleTexts(confirm).toString(), HostScreens.visibleTexts(confirm)
                .contains("使用Rename card后将立即生效，道具用完后会从包裹中移除。确定要使用Rename card吗？"));
        HostScreens.tap(HostScreens.findText(confirm, "确定"));
        HostScreens.settle();

        assertEquals(1, Store.find(Backend.start().store().data.optJSONArray("props"), "id", 9).optInt("prop_num"));
        assertTrue(HostScreens.visibleTexts(panel).contains("×1"));
    }

    @Test
    public void aBatchOfRosesGoesToAMemberFromTheGiftPanelsBackpack() throws Exception {
        // Lena is live on seat 1, her charm shown (frd_mode 2)
        Backend.start().store().group(2001).put("live", new JSONObject().put("mode", 3).put("frd_mode", 2)
                .put("seats", new JSONArray().put(10003)));
        HostMainActivity host = HostScreens.startRoom(2001);
        TextView charm = host.getWindow().getDecorView().findViewById(R.id.u8).findViewById(R.id.a4l);
        assertEquals("0", charm.getText().toString());
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_gift_btn));
        KuqunGiftManager.getInstance().ensurePanel(10003, 0, false); // gifts go to Lena (10003)
        HostScreens.settle();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        openBackpack(panel);

        // the props' names are light on the dark panel
        assertEquals(0xFFFFFFFF, HostScreens.findText(panel, "Pink bubble").getCurrentTextColor());
        // Mira picks her roses, a count of 2 and sends them
        HostScreens.tap(HostScreens.findText(panel, "Rose"));
        ViewGroup batch = (ViewGroup) panel.findViewById(R.id.abo);
        HostScreens.tap(batch.getChildAt(0));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2"));
        HostScreens.tap(batch.getChildAt(1));
        HostScreens.settle();

        assertEquals(3, Store.find(Backend.start().store().data.optJSONArray("props"), "id", 3).optInt("prop_num"));
        JSONArray log = Backend.start().store().data.getJSONArray("giftlog");
        JSONObject sent = log.getJSONObject(log.length() - 1);
        assertEquals(10003, sent.getLong("receiverid"));
        assertEquals(2, sent.getInt("num"));
        // the room hears of the gift as of one bought: her seat's charm shows the two roses' coins
        for (int i = 0; i < 10 && !"2".equals(charm.getText().toString()); i++) {
            HostScreens.settle();
        }
        assertEquals("2", charm.getText().toString());
        // and Mira sees her own gift's banner within 6 s
        TextView sender = host.getTopFragment().getView().findViewById(R.id.um).findViewById(R.id.fd);
        for (int i = 0; i < 60 && !"Mira".contentEquals(sender.getText()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("Mira", sender.getText().toString());
    }

    /** The gift panel's 包裹 tab: the pager scrolls to the backpack as frames are drawn. */
    private static void openBackpack(View panel) throws Exception {
        HostScreens.tap(HostScreens.findText(panel, "包裹"));
        HostScreens.settle();
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            panel.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        }
    }
}
