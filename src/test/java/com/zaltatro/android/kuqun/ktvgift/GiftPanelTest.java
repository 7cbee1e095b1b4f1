package com.zaltatro.android.kuqun.ktvgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.ktvgift.dialog.SelectGiftDialog;
import com.zaltatro.android.kuqun.KuqunUtils;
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

import java.util.List;

import standin.backend.Backend;

/**
 * The gift panel of group 2001's room: its gift button opens it with the backend's gifts; a member's card (10002)
 * opens it for that member, and the Microphone (10 coins) that Mira (10001, signed in) picks there reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftPanelTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theRoomsGiftButtonOpensThePanelWithTheBackendsGifts() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_gift_btn));
        HostScreens.settle();

        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof SelectGiftDialog && panel.isShowing());
        List<String> texts = HostScreens.visibleTexts(panel.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Rose") && texts.contains("Microphone"));
        // no plain dialog's empty title band above the panel
        View title = panel.findViewById(android.R.id.title);
        assertTrue(title == null || !title.isShown());

        // the count button opens the counts with their words (and no other screen's buttons); 10 becomes the count;
        // the arrow beside the count is ck at rest, from the start, and cj while the counts are open
        TextView count = (TextView) panel.findViewById(R.id.abj);
        assertEquals(R.drawable.ck, arrow(count));
        HostScreens.touch(count);
        HostScreens.settle();
        assertEquals(R.drawable.cj, arrow(count));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> counts = HostScreens.visibleTexts(picker);
        assertTrue(counts.toString(), counts.contains("520") && counts.contains("我爱你") && counts.contains("1") && !counts.contains("加入"));
        HostScreens.touch(HostScreens.findText(picker, "10"));
        HostScreens.settle();
        assertEquals("10", count.getText().toString());
        assertEquals(R.drawable.ck, arrow(count));
        // with the arrow beside it, the count's pill stays lower than its 48dp bar
        assertTrue(count.getHeight() < ((View) count.getParent()).getHeight());
    }

    /** The count's 自定义 asks for a number: Mira types 3, and the panel, back, sends three Microphones (30 coins). */
    @Test
    public void theCustomCountSendsThatManyGifts() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        // the test's own setting: Mira holds 50 coins
        Backend.start().store().user(10001).put("coins", 50);
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_gift_btn));
        HostScreens.settle();
        Dialog panel = ShadowDialog.getLatestDialog();
        waitFor(() -> HostScreens.findText(panel.getWindow().getDecorView(), "Microphone") != null);
        HostScreens.tap(HostScreens.findText(panel.getWindow().getDecorView(), "Microphone"));
        HostScreens.tap(panel.findViewById(R.id.abj));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "自定义"));
        HostScreens.settle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(android.R.id.edit)).setText("3");
        HostScreens.tap(HostScreens.findText(input.getWindow().getDecorView(), "确定"));
        HostScreens.settle();
        assertTrue(panel.isShowing());
        HostScreens.tap(panel.findViewById(R.id.abk));
        JSONArray log = Backend.start().store().data.getJSONArray("giftlog");
        waitFor(() -> log.length() == 1);
        assertEquals(3, log.getJSONObject(0).getInt("num"));
        assertEquals(20, Backend.start().store().user(10001).getLong("coins"));
    }

    /** The panel's tabs carry the backend's names, the same at each opening. */
    @Test
    public void theTabsKeepTheirNamesFromOneOpeningToTheNext() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        for (int i = 0; i < 2; i++) {
            HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.kuqun_gift_btn));
            HostScreens.settle();
            Dialog panel = ShadowDialog.getLatestDialog();
            View root = panel.getWindow().getDecorView();
            waitFor(() -> HostScreens.findText(root, "Microphone") != null);
            List<String> texts = HostScreens.visibleTexts(root);
            assertTrue(texts.toString(), texts.contains("热门") && texts.contains("豪华"));
            // the selected tab's larger title stands whole in its tab, its line not cut at the bottom
            TextView hot = HostScreens.findText(root, "热门");
            int needed = hot.getLayout().getHeight() + hot.getCompoundPaddingTop() + hot.getCompoundPaddingBottom();
            assertTrue(needed + " in " + hot.getHeight(), hot.isSelected() && needed <= hot.getHeight());
            panel.dismiss();
            HostScreens.settle();
        }
    }

    @Test
    public void aMembersCardOpensThePanelForThatMemberAndTheGiftReachesThem() throws Exception {
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2001).getTopFragment();
        // the member's card as a tap on a seated member or an anchor opens it, and its gift entry
        KuqunUtils.createMemberCard(room, KuqunMemberHelper.getMember(10002), true, room);
        HostScreens.settle();
        View giftEntry = ShadowDialog.getLatestDialog().findViewById(R.id.ju);
        assertEquals(View.VISIBLE, giftEntry.getVisibility());
        HostScreens.touch(giftEntry);
        HostScreens.settle();

        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof SelectGiftDialog && panel.isShowing());
        View root = panel.getWindow().getDecorView();
        // the test's own setting: Mira holds 25 coins
        Backend.start().store().user(10001).put("coins", 25);
        waitFor(() -> HostScreens.findText(root, "Microphone") != null);
        JSONArray log = Backend.start().store().data.getJSONArray("giftlog");
        int logged = log.length();
        HostScreens.touch(HostScreens.findText(root, "Microphone"));
        HostScreens.touch(root.findViewById(R.id.abk));
        waitFor(() -> log.length() > logged);

        JSONObject sent = log.getJSONObject(log.length() - 1);
        assertEquals(10002, sent.getLong("receiverid"));
        assertEquals(2001, sent.getLong("groupid"));
        assertEquals(2, sent.getLong("giftid"));
        assertEquals(15, Backend.start().store().user(10001).getLong("coins"));
    }

    /**
     * Mira holds no coins: the Microphone she sends is refused as a short balance, and the panel leads her to the
     * recharge dialog (which pays nothing); the panel's own recharge button opens it too.
     */
    @Test
    public void aShortBalanceAndThePanelsRechargeButtonOpenTheRecharge() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        HostScreens.touch(host.getTopFragment().getView().findViewById(R.id.kuqun_gift_btn));
        HostScreens.settle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> HostScreens.findText(root, "Microphone") != null);
        HostScreens.touch(HostScreens.findText(root, "Microphone"));
        HostScreens.touch(root.findViewById(R.id.abk));
        HostScreens.settle();

        assertEquals("唱币余额不足，请先充值", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge instanceof com.zaltatro.android.kuqun.ktvgift.charge.CustomAmountDialog && recharge.isShowing());
        List<String> texts = HostScreens.visibleTexts(recharge.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("说明：1元=100唱币") && texts.contains("确认充值(0.0元)"));
        recharge.dismiss();

        // closing the recharge brings the panel back, over the room's gift button
        HostScreens.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectGiftDialog && ShadowDialog.getLatestDialog().isShowing());
        HostScreens.touch(ShadowDialog.getLatestDialog().findViewById(R.id.abh));
        HostScreens.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.zaltatro.android.kuqun.ktvgift.charge.CustomAmountDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, Backend.start().store().user(10001).optLong("coins"));
    }

    /** The room's input bar has 充值 too: it opens the same recharge dialog. */
    @Test
    public void theInputBarsRechargeButtonOpensTheRecharge() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.p3));
        HostScreens.settle();
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge instanceof com.zaltatro.android.kuqun.ktvgift.charge.CustomAmountDialog && recharge.isShowing());
    }

    /**
     * On wifi, the main screen's start downloads the gift animations (the Rose's is resource 1). In the room opened from
     * it, a Rose that Mira can't pay leaves the combo button (pm) hidden; a paid one opens it and its count (x 1); each finger's
     * tap on the button after it has shrunk (1.5 s), within its 3 s, grows it back and sends one more Rose (x 2, x 3);
     * when the button's 3 s run out, the combo ends and the button is gone.
     */
    @Test
    public void aTapOnTheComboButtonSendsTheGiftAgain() throws Exception {
        // the device's own setting: it is on wifi (the gift animations download on wifi only)
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        waitFor(() -> com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResourceManager.getInstance().isResourceReady(1));
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "Late Night Radio"));
        HostScreens.settle();
        View room = null;
        for (android.support.v4.app.Fragment page : host.getTopFragment().getChildFragmentManager().getFragments()) {
            room = page instanceof KuQunChatFragment && page.getArguments().getInt("grouid") == 2001 ? page.getView() : room;
        }
        HostScreens.tap(room.findViewById(R.id.kuqun_gift_btn));
        HostScreens.settle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> HostScreens.findText(root, "Rose") != null);
        HostScreens.tap(HostScreens.findText(root, "Rose"));
        HostScreens.tap(root.findViewById(R.id.abk));
        HostScreens.settle();
        assertEquals("唱币余额不足，请先充值", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(room.findViewById(R.id.pm) == null || !room.findViewById(R.id.pm).isShown());

        // the test's own setting: Mira holds 25 coins
        Backend.start().store().user(10001).put("coins", 25);
        JSONArray log = Backend.start().store().data.getJSONArray("giftlog");
        HostScreens.tap(root.findViewById(R.id.abk));
        // the count shows 150 ms after the send's result (the looper's clock moves on with each round, and only then:
        // frames wait for it, so the animations do not run the clock past the combo's 3 s before the tap)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        for (int i = 0; i < 200 && !(log.length() == 1 && room.findViewById(R.id.pk) != null && room.findViewById(R.id.pk).isShown()); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals("x 1", ((TextView) room.findViewById(R.id.pk)).getText().toString().trim());

        View combo = room.findViewById(R.id.pm);
        assertTrue(combo.isShown());
        // each tap waits until the button has shrunk (1.5 s or more), within its 3 s: it grows back and sends a Rose
        for (int n = 2; n <= 3; n++) {
            for (int i = 0; i < 100 && combo.getScaleX() > 0.8f; i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertTrue(combo.isShown());
            HostScreens.touch(combo);
            final int sent = n;
            waitFor(() -> log.length() == sent);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals(1f, combo.getScaleX(), 0f);
            assertEquals("x " + n, ((TextView) room.findViewById(n == 2 ? R.id.pl : R.id.pk)).getText().toString().trim());
        }
        assertEquals(1, log.getJSONObject(2).getLong("giftid"));
        assertEquals(22, Backend.start().store().user(10001).getLong("coins"));

        // no further tap: the button's 3 s run out and the combo ends
        for (int i = 0; i < 200 && combo.isShown(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(View.GONE, room.findViewById(R.id.pk).getVisibility());
        assertEquals(View.GONE, combo.getVisibility());
        assertEquals(3, log.length());
    }

    /** The drawable resource at the right of the text view, 0 for none. */
    private static int arrow(TextView v) {
        return v.getCompoundDrawables()[2] == null ? 0 : org.robolectric.Shadows.shadowOf(v.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /** Runs the main looper until the condition holds (the panel's list and the send come back from the backend), up to 10 s. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
