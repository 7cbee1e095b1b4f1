/*
 * Drives the group management screens on a 360x640dp xhdpi screen and checks both what the pages
 * show and what the backend's store holds afterwards. Most tests begin with openManagement. It
 * edits group 2001 in the store so that the signed-in user 10001 owns it and is a member, opens
 * the info fragment, and then opens the management page from it through KuqunNavigator. The
 * JSONObject it returns is the store's own group record, so later assertions read the changes the
 * pages made. Every tap or click is followed by HostScreens.settle before the next check.
 */
package com.zaltatro.android.kuqun.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.blacklist.KuqunBlacklistFragment;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMembersActiveFragment;
import com.zaltatro.android.kuqun.kuqunMembers.groups.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.manager.chatsetting.KuqunChatLimitFragment;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * Managing group 2001, handed to the signed-in user (Mira, 10001) by the test: the management page the
 * room's menu opens, unsetting a manager and the member list to pick one from, the blacklist entry, and the
 * chat limits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManagementTest {

    @After
    public void stop() throws Exception {
        // Runs after every test, including the ones that never open a screen.
        HostScreens.finish();
    }

    /**
     * Set by openManagement or by a test that starts its own screen; texts() needs it set.
     */
    private HostMainActivity host;

    /**
     * Reads only the activity's window. Dialogs have their own windows and are read through
     * ShadowDialog.getLatestDialog instead.
     */
    private List<String> texts() {
        return HostScreens.visibleTexts(host.getWindow().getDecorView());
    }

    private JSONObject openManagement() throws Exception {
        // The store is edited before any screen starts, so the pages load the signed-in user as
        // owner and member.
        JSONObject g = Backend.start().store().group(2001);
        g.put("owner", 10001);
        g.getJSONArray("members").put(10001);
        // The info fragment is started first so that a DelegateFragment is on top for openManager
        // to open from.
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        Bundle b = new Bundle();
        // as the room menu's manage entry hands them
        b.putInt("grouid", 2001);
        b.putBoolean("guest_switch", false);
        b.putInt("role", 1);
        // The bundle keys are spelled exactly as the page reads them, "grouid" included.
        KuqunNavigator.openManager((DelegateFragment) host.getTopFragment(), b);
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunManagerFragment);
        // The failure message lists every visible text, which shows what came up instead of the
        // page.
        assertTrue(texts().toString(), texts().contains("群管理"));
        return g;
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, which the picture written below
     * relies on.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theOwnerUnsetsAManagerAndPicksAmongTheOtherMembers() throws Exception {
        JSONObject g = openManagement();
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.ml));
        HostScreens.settle();
        // The test goes by what opens: the tapped row must lead to KuqunSetManagerFragment.
        assertTrue(host.getTopFragment() instanceof KuqunSetManagerFragment);
        assertTrue(texts().toString(), texts().contains("Lena"));
        // the count header reads dark on its grey; Lena's row has her avatar beside her name; the bars say their words
        View page = host.getTopFragment().getView();
        // The header text must match exactly, so a change to the seeded managers changes this
        // string.
        TextView count = HostScreens.findText(page, "管理员（1/5）");
        int grey = ((android.graphics.drawable.ColorDrawable) ((View) count.getParent()).getBackground()).getColor();
        // 4.5:1 is the usual minimum contrast ratio for normal-size text.
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(count.getCurrentTextColor(), grey) >= 4.5);
        com.zaltatro.android.kuqun.kuqunMembers.MemberListsTest.besides(page.findViewById(R.id.mw), HostScreens.findText(page, "Lena"));
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("编辑", "添加管理员")));

        // 编辑 puts a select icon on Lena's row; the icon opens the row's menu, whose 取消管理员 unsets her
        HostScreens.tap(HostScreens.findText(page, "编辑"));
        HostScreens.settle();
        // The icon must be shown before it is tapped, or the tap would prove nothing.
        assertTrue(page.findViewById(R.id.mv).isShown());
        HostScreens.tap(page.findViewById(R.id.mv));
        HostScreens.settle();
        // Only writes a picture of the window with the menu open; nothing is asserted on it.
        HostScreens.drawPng(host.getWindow().getDecorView(), new java.io.File("target/set-managers-menu.png"));
        HostScreens.tap(HostScreens.findText(page, "取消管理员"));
        HostScreens.settle();
        // The removal is checked in the store by id 10003 and on the page by Lena's name.
        assertFalse(Store.contains(g.getJSONArray("managers"), 10003));
        assertFalse(texts().toString(), texts().contains("Lena"));

        // the add bar opens the member list to pick from: the members who are no managers
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.oo));
        HostScreens.settle();
        // Lena is pickable again here because she is no longer a manager.
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("Tomas", "Lena", "Ravi")));
    }

    /** A removal still queued when the set-managers page is gone (the handler's page collected) is dropped. */
    @Test
    public void aRemovalQueuedForAPageThatIsGoneIsDropped() {
        // The null page stands for a page that has been collected. There is no assertion: the test
        // passes as long as handling the message throws nothing.
        KuqunSetManagerFragment.WorkHandler work = new KuqunSetManagerFragment.WorkHandler(android.os.Looper.getMainLooper(), null);
        // 1: the page's code for removing a manager
        work.handleMessage(work.obtainMessage(1, 10003, 0));
    }

    @Test
    public void theOwnerPicksAMemberAsManager() throws Exception {
        JSONObject g = openManagement();
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.ml));
        HostScreens.settle();
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.oo));
        HostScreens.settle();
        KuqunMembersActiveFragment pick = (KuqunMembersActiveFragment) host.getTopFragment();
        android.widget.AbsListView list = (android.widget.AbsListView) pick.getView().findViewById(android.R.id.list);
        int tomas = 0;
        // The scan stops only at user 10002, so the test relies on Tomas being in the list.
        while (((KuQunMember) list.getAdapter().getItem(tomas)).getUserId() != 10002) {
            tomas++;
        }
        // as the row's click listener calls it
        pick.onItemClick(null, tomas);
        HostScreens.settle();
        assertTrue(Store.contains(g.getJSONArray("managers"), 10002));
        // Picking a member both stores the manager and returns to the set-managers page, which
        // then lists him.
        assertTrue(host.getTopFragment() instanceof KuqunSetManagerFragment);
        assertTrue(texts().toString(), texts().contains("Tomas"));
    }

    @Test
    public void theBlacklistAndChatLimitEntriesOpenTheirPages() throws Exception {
        JSONObject g = openManagement();
        View page = host.getTopFragment().getView();
        HostScreens.tap(page.findViewById(R.id.mn));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunBlacklistFragment);
        // Back returns to the management page, so the view held in page is still the one tapped
        // next.
        host.getTopFragment().getActivity().onBackPressed();
        HostScreens.settle();

        // the room keeps the group it shows
        KunQunChatGroupInfo info = new KunQunChatGroupInfo();
        // The singleton is given group 2001 before the chat limits page opens, as a room showing
        // that group would leave it.
        info.setGroupId(2001);
        GroupStatusManager.getInstance().setGroupInfo(info);
        GroupStatusManager.getInstance().setGroupId(2001);
        HostScreens.tap(page.findViewById(R.id.mp));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunChatLimitFragment);
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.jh));
        HostScreens.settle();
        // The switch's tap is read from the store, where key "2" of chat_settings holds "1".
        assertEquals("1", g.getJSONObject("chat_settings").getString("2"));
    }

    /** Each row of the management page holds its label centred in its height, at the 16dp side padding of the module's list rows. */
    @Test
    public void theManagementRowsCentreTheirLabelsAtTheSidePadding() throws Exception {
        openManagement();
        View page = host.getTopFragment().getView();
        // At xhdpi the density is 2, so 16 dp gives 32 px.
        int side = Math.round(16 * host.getResources().getDisplayMetrics().density);
        // The guest switch row has no id used here, so it is found as the parent of its label.
        View[] rows = {page.findViewById(R.id.mj), page.findViewById(R.id.ml), page.findViewById(R.id.mn),
                page.findViewById(R.id.mp), (View) HostScreens.findText(page, "允许游客进入群聊").getParent()};
        for (View row : rows) {
            // The label is taken as each row's first child, so the rows' child order matters.
            View label = ((android.view.ViewGroup) row).getChildAt(0);
            String seen = ((TextView) label).getText() + " " + label.getLeft() + "," + label.getTop() + " in " + row.getHeight();
            assertTrue(seen, label.getHeight() > 0 && label.getLeft() == side);
            // The allowance of 1 px covers integer halving. Example: a 96 px row with a 38 px
            // label at top 29 gives 29 + 19 = 48 against 48.
            assertTrue(seen, Math.abs(label.getTop() + label.getHeight() / 2 - row.getHeight() / 2) <= 1);
        }
    }

    /** The management page's guest switch, named by its row, lets guests into the chat: the store's guest_switch turns 1. */
    @Test
    public void theGuestSwitchLetsGuestsIn() throws Exception {
        // The store is set to 0 after the page opens, so a 1 afterwards can only come from the
        // tap.
        JSONObject g = openManagement().put("guest_switch", 0);
        View page = host.getTopFragment().getView();
        assertTrue(texts().toString(), HostScreens.findText(page, "允许游客进入群聊").isShown());
        View guests = page.findViewById(R.id.ms);
        // Visibility and a real width make sure the tap lands on a laid-out view.
        assertTrue(guests.isShown() && guests.getWidth() > 0);
        HostScreens.tap(guests);
        HostScreens.settle();
        assertEquals(1, g.getInt("guest_switch"));
    }

    /** The owner's room, with chat limits stored (only members speak; the switch value 1): its management page's chat limits show them. */
    @Test
    public void theChatLimitPageShowsTheStoredLimits() throws Exception {
        // The limits are stored before the room starts, so the page loads them.
        JSONObject g = Backend.start().store().group(2001).put("owner", 10001)
                .put("chat_settings", new JSONObject().put("1", "2").put("2", "1"));
        g.getJSONArray("members").put(10001);
        host = HostScreens.startRoom(2001);
        // The click opens a dialog, and its "管理设置" entry is clicked through the text's parent, the
        // clickable row.
        host.getWindow().getDecorView().findViewById(R.id.p0).performClick();
        HostScreens.settle();
        ((View) HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "管理设置").getParent()).performClick();
        HostScreens.settle();
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.mp));
        HostScreens.settle();
        View page = host.getTopFragment().getView();
        // Both checks compare against the values stored above: the limit's label text and the
        // switch's state.
        assertEquals(host.getString(R.string.pq), ((TextView) page.findViewById(R.id.jg)).getText().toString());
        assertFalse(((com.zaltatro.android.common.widget.KGSlideMenuSkinLayout) page.findViewById(R.id.jh)).isChecked());
    }

    @Test
    public void aMemberWhoIsNoAdminCannotLimitTheChat() throws Exception {
        Backend.start();
        // The group is left as seeded, so the signed-in user has no admin role; a status of 0 is
        // expected.
        assertEquals(0, new com.zaltatro.android.kuqun.manager.chatsetting.ChatSettingProtocol().requestSettings(2001, 1, 2).status);
        JSONObject settings = Backend.start().store().group(2001).optJSONObject("chat_settings");
        // The refused request must leave no limit under key "1" in the store.
        assertFalse(settings != null && settings.has("1"));
    }

    @Test
    public void theChatLimitRowOpensTheLimitsAndSetsThePickedOne() throws Exception {
        JSONObject g = openManagement();
        KunQunChatGroupInfo info = new KunQunChatGroupInfo();
        info.setGroupId(2001);
        GroupStatusManager.getInstance().setGroupInfo(info);
        GroupStatusManager.getInstance().setGroupId(2001);
        HostScreens.touch(host.getTopFragment().getView().findViewById(R.id.mp));
        HostScreens.settle();
        HostScreens.touch(host.getTopFragment().getView().findViewById(R.id.je));
        HostScreens.settle();
        // The picked entry is looked up in the dialog by the same string resource that the page's
        // label is then compared with.
        String picked = host.getString(R.string.pq);
        HostScreens.touch(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), picked));
        HostScreens.settle();
        // The pick is stored under key "1" as "2", and the label shows it.
        assertEquals("2", g.getJSONObject("chat_settings").getString("1"));
        assertEquals(picked, ((TextView) host.getTopFragment().getView().findViewById(R.id.jg)).getText().toString());
    }

    /**
     * The owner disbands her group from its management page (Mira owns Morning Run, opened from 我的): with the drawn
     * code the group is gone from the store, the room and the page close, and the main page shows, its 我的 no longer listing it.
     */
    @Test
    public void theOwnerDisbandsFromTheManagementPageBackToTheMainPage() throws Exception {
        // Only ownership is changed before the main page starts; the group then has to be opened
        // through the "我的" list.
        Backend.start().store().group(2002).put("owner", 10001);
        host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // The main fragment is kept so the end check can compare by identity.
        android.support.v4.app.Fragment main = host.getTopFragment();
        View screen = host.getWindow().getDecorView();
        HostScreens.tap(HostScreens.findText(screen, "我的"));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(screen, "Morning Run"));
        HostScreens.settle();
        screen.findViewById(R.id.p0).performClick();
        HostScreens.settle();
        ((View) HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "管理设置").getParent()).performClick();
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunManagerFragment);
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.mt));
        HostScreens.settle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.l0)).setText(com.zaltatro.common.utils.CaptchaGenerator.getInstance().getCaptchaCode());
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        HostScreens.settle();

        // A disbanded group is no longer found in the store.
        assertEquals(null, Backend.start().store().group(2002));
        // The same main fragment instance is on top, so the room and management pages were closed
        // rather than a new main page opened.
        assertEquals(main, host.getTopFragment());
        assertTrue(texts().toString(), texts().contains("我的") && !texts().contains("Morning Run"));
    }
}
