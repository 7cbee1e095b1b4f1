/*
 * Exercises leaving and disbanding a group through the app's screens against the Backend store.
 * Three paths reach the exit page: the navigator called from the info page, the room's side panel
 * after its confirm dialog, and the member's own menu on their activeness page. Each path ends in
 * leaveOnTheExitPage, which taps the exit button and checks that 10001 is gone from the members.
 * The other tests check that the pages above the main page close, that playback stops so the voice
 * card can record, that ExitKuqunRequest refuses an owner, and that an owner disbands group 2002
 * by typing the shown captcha. HostScreens.finish runs after each test.
 */
package com.zaltatro.android.kuqun.exitKuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.voicecard.KuqunVoiceCardFragment;
import com.zaltatro.common.utils.CaptchaGenerator;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * Leaving a group on the exit page: Mira (10001) leaves group 2002 (owned by Yuki, 10005); an owner
 * cannot leave (2002 handed to Mira by the test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExitKuqunTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void aMemberLeavesOnTheExitPage() throws Exception {
        // g is the store's object for 2002, whose members are checked after the exit.
        JSONObject g = Backend.start().store().group(2002);
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        // The exit page gets the member id, nickname and group id under the keys memid, nickname
        // and grouid.
        Bundle b = new Bundle();
        b.putInt("memid", 10001);
        b.putString("nickname", "Mira");
        b.putInt("grouid", 2002);
        // The exit page opens above the info page.
        KuqunNavigator.openExitKuqun((DelegateFragment) host.getTopFragment(), b);
        leaveOnTheExitPage(host, g);
    }

    /** The exit page is on top: its button, which says so, takes Mira out of the group. */
    private static void leaveOnTheExitPage(HostMainActivity host, JSONObject g) throws Exception {
        // Settling first lets the fragment transaction that opens the exit page run.
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof ExitKuqunFragment);
        android.widget.Button exit = host.getTopFragment().getView().findViewById(R.id.kuqun_exit_button);
        assertTrue(exit.isShown());
        // The button must be shown and carry the text 退出该群 before it is tapped.
        assertEquals("退出该群", exit.getText().toString());
        HostScreens.tap(exit);
        HostScreens.settle();
        // 10001 must no longer be in the group's members array.
        assertFalse(Store.contains(g.getJSONArray("members"), 10001));
    }

    @Test
    public void theOwnerCannotLeave() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        // 10001 becomes the owner of 2002.
        g.put("owner", 10001);
        // the request leaves for the signed-in user
        assertFalse(new ExitKuqunRequest().requestExit(10001, "Mira", 2002));
        // A refused request leaves the membership unchanged.
        assertTrue(Store.contains(g.getJSONArray("members"), 10001));
    }

    /**
     * Opens the room's right menu and taps its exit item. It returns the decor view, and the
     * caller handles the dialog that follows.
     */
    private static View sidePanelsExit(HostMainActivity host) throws Exception {
        View screen = host.getWindow().getDecorView();
        HostScreens.tap(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        HostScreens.tap(screen.findViewById(R.id.kuqun_menu_exit));
        HostScreens.settle();
        return screen;
    }

    @Test
    public void aMemberLeavesFromTheRoomsSidePanel() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        // The main page instance is kept so that the test can check later that this same fragment
        // is back on top.
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        android.support.v4.app.Fragment main = host.getTopFragment();
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "Morning Run"));
        HostScreens.settle();
        sidePanelsExit(host);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Playback is still on before the exit, so the later false shows that leaving stopped it.
        assertTrue(PlaybackServiceUtil.isKuqunPlaying());
        leaveOnTheExitPage(host, g);
        // the exit page ends and the room under it closed itself: the main page shows
        assertSame(main, host.getTopFragment());
        assertNotNull(HostScreens.findText(host.getWindow().getDecorView(), "Late Night Radio"));

        // the group left plays no more: the user's voice card records (no "end the live first")
        assertFalse(PlaybackServiceUtil.isKuqunPlaying());
        Bundle card = new Bundle();
        card.putBoolean("is_guest", false);
        // The voice card is for group 2001 and user 10001, not as a guest.
        card.putInt("groupId", 2001);
        card.putLong("kugouId", 10001);
        ((DelegateFragment) host.getTopFragment()).startFragment(KuqunVoiceCardFragment.class, card);
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "点击录制声音"));
        HostScreens.settle();
        // The recording text shows that recording began.
        assertNotNull(HostScreens.findText(host.getWindow().getDecorView(), "正在录音中"));
    }

    /** Leaving from the member's own menu on their activeness page above the room: the page closes with the room. */
    @Test
    public void aMemberLeavesFromTheirActivenessPage() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        // Adds 10001 to group 2001 so there is a membership to leave.
        g.getJSONArray("members").put(10001L);
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        android.support.v4.app.Fragment main = host.getTopFragment();
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "Late Night Radio"));
        HostScreens.settle();
        // The chat fragment is looked up by the tag "kuqunchatfragment" among the room's child
        // fragments.
        KuQunLauncher.launch((KuQunChatFragment) host.getTopFragment().getChildFragmentManager()
                .findFragmentByTag("kuqunchatfragment"), new KuQunMember(10001), 2001, 1);
        HostScreens.settle();
        ((DelegateFragment) host.getTopFragment()).getTitleDelegate().getMenuView().performClick();
        HostScreens.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.i).performClick();
        HostScreens.settle();
        // 确定 in the dialog confirms the exit, which opens the exit page.
        HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        leaveOnTheExitPage(host, g);
        // The activeness page and the room both closed, back to the original main page.
        assertSame(main, host.getTopFragment());
    }

    @Test
    public void theOwnerDisbandsFromTheRoomsSidePanelWithTheShownCode() throws Exception {
        // An owner's exit item leads to disbanding instead of leaving.
        Backend.start().store().group(2002).put("owner", 10001);
        View screen = sidePanelsExit(HostScreens.startRoom(2002));
        // The dialog opened by the exit item is captured before the panel is closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the panel closes before the room does (its close refreshes the room's views)
        HostScreens.tap(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        assertTrue(dialog instanceof com.zaltatro.android.kuqun.manager.DisbandCaptchaDialog);
        ((EditText) dialog.findViewById(R.id.l0)).setText(CaptchaGenerator.getInstance().getCaptchaCode());
        // The code CaptchaGenerator holds, typed above, is confirmed.
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        HostScreens.settle();
        // The group is removed from the store, so the lookup returns null.
        assertNull(Backend.start().store().group(2002));
        // A toast reports that the disband succeeded.
        assertEquals("解散成功", ShadowToast.getTextOfLatestToast());
    }
}
