/*
 * Tests setting group hosts in group 2002. Each test seeds the Backend store with the group's
 * owner, follows or hosts, opens the room through HostScreens, and drives
 * KuqunSetGroupHostFragment by taps. It then reads the store's hosts array and the page's visible
 * texts. Depending on the test, a pick adds a host or shows a refusal toast, the edit mode leads
 * to unsetting a host, a direct HostApi call is refused with errcode 3001, or the more-menu opens
 * the page. After each test the screens are finished and user 10001 is signed in again.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostApi;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.select.KuqunSelectHostFragment;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

/**
 * Setting a group's hosts: in the room of group 2002 (owner 10005, member 10001, the signed-in user) the
 * right menu opens the host page; its add button opens the host picker, which lists the users that 10001
 * follows; picking one makes them a host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupHostTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
        // Restores 10001 as the signed-in user after every test, whatever the test left behind.
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    @Test
    public void theOwnerPicksAHostWhoThenShowsInTheList() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        // Making 10001, the signed-in user, the owner of 2002 is what lets the page act. g is kept
        // so the assertions can read the store's JSON directly.
        g.put("owner", 10001);
        // 10001 follows only 10005, so the picker's list holds that one user, and the tap below
        // picks it.
        Backend.start().store().user(10001).put("follows", new JSONArray().put(10005));
        HostMainActivity host = HostScreens.startRoom(2002);
        // the right menu's "set host" item (KuQunChatRightMenuWindow, case 11)
        ((AbsFrameworkFragment) host.getTopFragment()).startFragment(KuqunSetGroupHostFragment.class, null);
        // Lets the started page build its view before its add button is looked up.
        HostScreens.settle();
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.ac9));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunSelectHostFragment);

        HostScreens.tap(HostScreens.findText(host.getTopFragment().getView(), "Yuki"));
        HostScreens.settle();
        // The store now holds exactly [10005], and the top fragment is the host page again with
        // the count text moved from 0 to 1.
        assertEquals("[10005]", g.getJSONArray("hosts").toString());
        View page = host.getTopFragment().getView();
        assertTrue(host.getTopFragment() instanceof KuqunSetGroupHostFragment);
        assertTrue(HostScreens.visibleTexts(page).toString(), HostScreens.visibleTexts(page).contains("Yuki"));
        assertTrue(HostScreens.visibleTexts(page).contains("主持人(1/3)"));
    }

    /** Picking a followed user who is not a member of the group: the refusal shows in Chinese, no host is set. */
    @Test
    public void thePickOfANonMemberIsRefusedInChinese() throws Exception {
        JSONObject g = Backend.start().store().group(2002).put("owner", 10001);
        // The followed user 10006 is expected to be refused as a non-member of 2002.
        Backend.start().store().user(10001).put("follows", new JSONArray().put(10006));
        HostMainActivity host = HostScreens.startRoom(2002);
        ((AbsFrameworkFragment) host.getTopFragment()).startFragment(KuqunSetGroupHostFragment.class, null);
        HostScreens.settle();
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.ac9));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(host.getTopFragment().getView(), "Omar"));
        HostScreens.settle();
        // String.valueOf turns a missing toast into "null", so the assertion fails with a message
        // instead of throwing.
        assertEquals("该用户不是本群成员", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // getJSONArray throws JSONException when the key is absent, so the store must still hold
        // an empty hosts array after the refusal.
        assertEquals("[]", g.getJSONArray("hosts").toString());
    }

    /** The host page's 编辑 puts a select icon on each host; the icon opens the row's 取消主持, which unsets the host. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theOwnerEditsTheHostsAndUnsetsOne() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        // Seeds one host so that edit mode has exactly one row with a select icon.
        g.put("owner", 10001).put("hosts", new JSONArray().put(10005));
        HostMainActivity host = HostScreens.startRoom(2002);
        ((AbsFrameworkFragment) host.getTopFragment()).startFragment(KuqunSetGroupHostFragment.class, null);
        HostScreens.settle();
        KuqunSetGroupHostFragment page = (KuqunSetGroupHostFragment) host.getTopFragment();
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "编辑"));
        HostScreens.settle();
        // The edit button's text switches to 完成 after the tap.
        assertNotNull(HostScreens.findText(host.getWindow().getDecorView(), "完成"));
        View icon = page.getView().findViewById(R.id.yc);
        // A width above zero shows the icon has been laid out and not only made visible, so the
        // tap reaches it.
        assertTrue(icon.isShown() && icon.getWidth() > 0);
        HostScreens.tap(icon);
        HostScreens.settle();
        // Writes the window as drawn after the icon's tap to a PNG. The NATIVE graphics mode gives
        // real drawing, and nothing asserts on the picture.
        HostScreens.drawPng(host.getWindow().getDecorView(), new java.io.File("target/host-page-menu.png"));
        HostScreens.tap(HostScreens.findText(page.getView(), "取消主持"));
        HostScreens.settle();
        assertEquals("[]", g.getJSONArray("hosts").toString());
        // The count text returns to 0 once the only host is unset.
        assertTrue(HostScreens.visibleTexts(page.getView()).contains("主持人(0/3)"));
    }

    @Test
    public void aMemberCannotSetHosts() throws Exception {
        // Called directly, with no screen open. 10001 is not seeded as the owner here, and the
        // answer carries errcode 3001.
        KuqunNetResult r = HostApi.handleMember(true, 2002, 10001).toBlocking().first();
        assertEquals(3001, r.errcode);
        // The refused call wrote no hosts key at all.
        assertEquals(false, Backend.start().store().group(2002).has("hosts"));
    }

    /**
     * The owner of a group of hosts (host_mode 1): the room's more-menu offers 设置主持人 (item 11), which opens the
     * host page with its mode.
     */
    @Test
    public void theOwnerOpensTheHostPageFromTheMoreMenu() throws Exception {
        // host_mode 1 is what makes the more-menu offer item 11.
        Backend.start().store().group(2002).put("owner", 10001).put("host_mode", 1);
        HostMainActivity host = HostScreens.startRoom(2002);
        // The click opens the menu as a dialog, which getLatestDialog then returns.
        host.getWindow().getDecorView().findViewById(R.id.p0).performClick();
        HostScreens.settle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) HostScreens.findText(menu, "设置主持人").getParent()).performClick();
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunSetGroupHostFragment);
        // The page opens with its mode, shown by the mode's text.
        assertTrue(HostScreens.visibleTexts(host.getTopFragment().getView()).contains("已开启：只有主持人可以上麦"));
    }
}
