package com.zaltatro.android.kuqun.kuqunMembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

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
 * The member lists of group 2001 (owner Tomas, manager Lena, member Ravi), opened from a screen of the
 * group the way the room's menu opens them: the member list and its search, the online members, the
 * level list and the friend invite page it leads to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MemberListsTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    private static HostMainActivity host;

    private static DelegateFragment groupScreen() throws Exception {
        host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        return (DelegateFragment) host.getTopFragment();
    }

    private static List<String> texts() {
        return HostScreens.visibleTexts(host.getWindow().getDecorView());
    }

    @Test
    public void theMemberListShowsTheMembersAndSearchesByName() throws Exception {
        Bundle b = new Bundle();
        // as the room menu's member count entry hands them
        b.putInt("groupid", 2001);
        b.putInt("memberid", 10001);
        b.putString("groupName", "Late Night Radio");
        b.putInt("role", 0);
        b.putInt("group_member_count", 3);
        b.putInt("group_capacity", 50);
        KuqunNavigator.openActiveMembers(groupScreen(), b);
        HostScreens.settle();
        View page = host.getTopFragment().getView();
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("Tomas", "Lena", "Ravi")));

        // a row: the name, then apart from it the role tag, whose white words read on its box
        TextView manager = HostScreens.findText(page, "管理员");
        besides(HostScreens.findText(page, "Lena"), manager);
        assertTrue(contrast(manager) >= 4.5);

        HostScreens.tap(((DelegateFragment) host.getTopFragment()).getTitleDelegate().getSearchIcon());
        ((EditText) page.findViewById(R.id.em)).setText("Ra");
        HostScreens.settle();
        assertNotNull(texts().toString(), HostScreens.findText(page, "Ravi"));
        assertNull(texts().toString(), HostScreens.findText(page, "Lena"));
        // the search bar's clear button shows its word
        assertNotNull(((android.widget.ImageButton) page.findViewById(R.id.en)).getDrawable());

        // the found row opens Ravi's menu, whose 个人信息 is his page
        HostScreens.tap(HostScreens.findText(page, "Ravi"));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "个人信息"));
        HostScreens.settle();
        assertTrue(texts().toString(), texts().contains("ID：10004"));
    }

    /** The search keys of a member's group card name: its pinyin, and its words without their spaces. */
    @Test
    public void theMemberSearchMatchesACardNameByPinyinAndAcrossASpace() throws Exception {
        Backend.start().store().group(2001).put("nicknames", new JSONObject().put("10004", "小雨").put("10003", "Night Owl"));
        Bundle b = new Bundle();
        b.putInt("groupid", 2001);
        b.putInt("memberid", 10001);
        b.putInt("group_capacity", 50);
        KuqunNavigator.openActiveMembers(groupScreen(), b);
        HostScreens.settle();
        View page = host.getTopFragment().getView();
        ((EditText) page.findViewById(R.id.em)).setText("xiaoyu");
        HostScreens.settle();
        assertNotNull(texts().toString(), HostScreens.findText(page, "小雨"));
        assertNull(texts().toString(), HostScreens.findText(page, "Night Owl"));
        ((EditText) page.findViewById(R.id.em)).setText("towl");
        HostScreens.settle();
        assertNotNull(texts().toString(), HostScreens.findText(page, "Night Owl"));
        assertNull(texts().toString(), HostScreens.findText(page, "小雨"));
    }

    /** The owner opens the member list from the group's info page and takes Ravi out through his row's 移出本群: his row goes. */
    @Test
    public void aMemberTheOwnerRemovesLeavesTheMemberList() throws Exception {
        JSONObject g = Backend.start().store().group(2001).put("owner", 10001L);
        g.getJSONArray("members").put(10001L);
        HostScreens.tap(groupScreen().getView().findViewById(R.id.ns));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(host.getTopFragment().getView(), "Ravi"));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "移出本群"));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        HostScreens.settle();
        assertFalse(standin.backend.Store.contains(g.getJSONArray("members"), 10004));
        assertFalse(texts().toString(), texts().contains("Ravi"));
        assertTrue(texts().toString(), texts().contains("群成员(3/200)"));
    }

    @Test
    public void theLevelListShowsTheRoleHolders() throws Exception {
        Bundle b = new Bundle();
        b.putInt("groupid", 2001);
        b.putInt("group_capacity", 50);
        b.putInt("role", 3);
        // the room that opens it has set the visitor's own role
        com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils mine = new com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils();
        mine.role = 3;
        com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().setMySetting(mine);
        groupScreen().startFragment(KuqunMembersLevelFragment.class, b);
        HostScreens.settle();
        // the managers hold a level (the owner heads the list); plain members are not listed
        assertTrue(texts().toString(), texts().contains("Lena"));
        assertFalse(texts().toString(), texts().contains("Ravi"));
        // the title counts the listed members against the capacity
        assertTrue(texts().toString(), texts().contains("鱼团(2/50)"));
    }

    @Test
    public void theOnlineListShowsTheMembersInTheRoom() throws Exception {
        Backend.start().store().group(2001).put("online", new org.json.JSONArray().put(10002).put(10003));
        Bundle b = new Bundle();
        // as the room's top bar hands them
        b.putInt("grouid", 2001);
        b.putInt("role", 0);
        b.putString("groupname", "Late Night Radio");
        DelegateFragment screen = groupScreen();
        // the room has loaded its members when its top bar opens the page
        com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager.getInstance().loadMembers(2001);
        HostScreens.settle();
        screen.startFragment(KuqunGroupOnlineMembersFragment.class, b);
        HostScreens.settle();
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("Tomas", "Lena")));
        assertFalse(texts().toString(), texts().contains("Ravi"));
        // a row lies in one line: avatar, name, role tag (readable on its box); a member sees no kick button
        View page = host.getTopFragment().getView();
        View row = HostScreens.findText(page, "Tomas");
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        TextView owner = HostScreens.findText(row, "群主");
        besides(row.findViewById(R.id.q4), HostScreens.findText(row, "Tomas"));
        besides(HostScreens.findText(row, "Tomas"), owner);
        assertTrue(contrast(owner) >= 4.5);
        assertFalse(row.findViewById(R.id.rt).isShown());
    }

    /** Opened before any member is loaded, the online list loads the members itself and shows them. */
    @Test
    public void theOnlineListLoadsTheMembersItselfWhenNoneAreLoaded() throws Exception {
        Backend.start().store().group(2001).put("online", new org.json.JSONArray().put(10002).put(10003));
        com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager.getInstance().clearAll();
        Bundle b = new Bundle();
        b.putInt("grouid", 2001);
        b.putInt("role", 0);
        b.putString("groupname", "Late Night Radio");
        groupScreen().startFragment(KuqunGroupOnlineMembersFragment.class, b);
        HostScreens.settle();
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("Tomas", "Lena")));
    }

    /** The owner's online list, from the room's top bar: 踢出 on a member's row (none on the owner's own), a touch on the row opens its dialog with 移出本群, and 踢出 removes him; and the room's chat tells the owner of each kick, its side panel counting the members left. */
    @Test
    public void theOwnerKicksFromTheOnlineList() throws Exception {
        JSONObject g = Backend.start().store().group(2001).put("owner", 10001L).put("online", new org.json.JSONArray().put(10001).put(10004).put(10005));
        g.getJSONArray("members").put(10001L).put(10005L);
        host = HostScreens.startRoom(2001);
        HostScreens.touch(host.getWindow().getDecorView().findViewById(R.id.ay));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof KuqunGroupOnlineMembersFragment);
        View page = host.getTopFragment().getView();
        View ravi = row(page, "Ravi");
        View mira = row(page, "Mira");
        assertFalse(mira.findViewById(R.id.rt).isShown());
        HostScreens.touch(HostScreens.findText(ravi, "Ravi"));
        HostScreens.settle();
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        assertNotNull(HostScreens.visibleTexts(options.getWindow().getDecorView()).toString(),
                HostScreens.findText(options.getWindow().getDecorView(), "移出本群"));
        options.cancel();

        assertTrue(ravi.findViewById(R.id.rt).isShown());
        assertEquals("踢出", ((TextView) ravi.findViewById(R.id.rt)).getText().toString());
        HostScreens.touch(ravi.findViewById(R.id.rt));
        HostScreens.settle();
        ((com.zaltatro.common.dialog8.popdialogs.PopMessageDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        HostScreens.settle();
        assertFalse(standin.backend.Store.contains(g.getJSONArray("members"), 10004));
        HostScreens.touch(row(page, "Yuki").findViewById(R.id.rt));
        HostScreens.settle();
        ((com.zaltatro.common.dialog8.popdialogs.PopMessageDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        HostScreens.settle();
        assertFalse(texts().toString(), texts().contains("Ravi") || texts().contains("Yuki"));

        // back in the room, its chat tells the owner of both kicks, and Ravi's earlier line tags him a guest now
        host.onBackPressed();
        HostScreens.settle();
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("Ravi被移出群聊", "Yuki被移出群聊")));
        assertEquals(texts().toString(), "游客", texts().get(texts().indexOf("Ravi") + 1));
        // its side panel counts the three members left
        HostScreens.touch(host.getWindow().getDecorView().findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        View panel = host.getWindow().getDecorView().findViewById(R.id.kuqun_right_menu_panel);
        assertTrue(HostScreens.visibleTexts(panel).toString(), HostScreens.visibleTexts(panel).contains("3/200"));
    }

    /** In the owner's online list Ravi is a member and Lena a manager; the owner makes Ravi a manager and unsets Lena (the management page's requests): both rows show their new role. */
    @Test
    public void theOnlineListFollowsTheOwnersRoleChanges() throws Exception {
        JSONObject g = Backend.start().store().group(2001).put("owner", 10001L).put("online", new org.json.JSONArray().put(10001).put(10003).put(10004));
        g.getJSONArray("members").put(10001L);
        host = HostScreens.startRoom(2001);
        HostScreens.touch(host.getWindow().getDecorView().findViewById(R.id.ay));
        HostScreens.settle();
        View page = host.getTopFragment().getView();
        assertNotNull(HostScreens.findText(row(page, "Ravi"), "成员"));
        assertNotNull(HostScreens.findText(row(page, "Lena"), "管理员"));
        com.zaltatro.android.kuqun.manager.KuqunManagerRequest request = new com.zaltatro.android.kuqun.manager.KuqunManagerRequest();
        assertEquals(1, request.fetchSettings(2001, 10004, true).status);
        assertEquals(1, request.fetchSettings(2001, 10003, false).status);
        HostScreens.settle();
        assertNotNull(texts().toString(), HostScreens.findText(row(page, "Ravi"), "管理员"));
        assertNotNull(texts().toString(), HostScreens.findText(row(page, "Lena"), "成员"));
        HostScreens.finish();
        com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().resetAll();
    }

    /** Mira, a member, is in the room when the owner makes her a manager (message 117): her room goes on drawing, a later chat line shows and her online list its rows. */
    @Test
    public void aMemberMadeManagerInTheRoomKeepsItDrawing() throws Exception {
        JSONObject g = Backend.start().store().group(2001).put("online", new org.json.JSONArray().put(10001).put(10002));
        g.getJSONArray("members").put(10001L);
        host = HostScreens.startRoom(2001);
        View room = host.getTopFragment().getView();
        // the owner's 设置管理员 on Mira, as the backend hands it to her room, then the owner's chat line
        g.getJSONArray("managers").put(10001L);
        push(117, 10001, new JSONObject().put("msgtype", 117).put("userid", 10001).put("action", 1).put("groupid", 2001));
        push(201, 10002, new JSONObject().put("msgtype", 201).put("content", "welcome aboard").put("nickname", "Tomas").put("userid", 10002).put("groupid", 2001));
        assertNotNull(texts().toString(), HostScreens.findText(room, "welcome aboard"));
        HostScreens.touch(room.findViewById(R.id.ay));
        HostScreens.settle();
        View page = host.getTopFragment().getView();
        assertNotNull(texts().toString(), HostScreens.findText(row(page, "Tomas"), "群主"));
        assertNotNull(texts().toString(), HostScreens.findText(row(page, "Mira"), "管理员"));
        HostScreens.finish();
        com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().resetAll();
    }

    private static void push(int type, long uid, JSONObject body) throws Exception {
        standin.backend.SocketRelay.startRelay().push(2001, new JSONObject().put("msgid", System.nanoTime()).put("tag", "gfm:2001")
                .put("uid", uid).put("msgtype", type).put("addtime", 1).put("message", body.toString()).toString());
        HostScreens.settle();
    }

    private static View row(View page, String name) {
        View row = HostScreens.findText(page, name);
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** b stands right of a, apart from it, on a's line. */
    public static void besides(View a, View b) {
        int[] p = new int[2];
        int[] q = new int[2];
        a.getLocationOnScreen(p);
        b.getLocationOnScreen(q);
        assertTrue(p[0] + a.getWidth() < q[0]);
        assertTrue(Math.abs(p[1] + a.getHeight() / 2 - q[1] - b.getHeight() / 2) <= a.getHeight() / 2);
    }

    /** The contrast of a tag's words with its box. */
    static double contrast(TextView tag) {
        int box = ((android.graphics.drawable.GradientDrawable) tag.getBackground()).getColor().getDefaultColor();
        return android.support.v4.graphics.ColorUtils.calculateContrast(tag.getCurrentTextColor(), box);
    }

    @Test
    public void aMembersActivenessShowsTheirCounts() throws Exception {
        Backend.start().store().group(2001).put("member_active_detail", new JSONObject()
                .put("10004", new JSONObject().put("post_count", 12).put("reply_count", 5).put("like_count", 30)));
        KuQunMember ravi = new KuQunMember();
        ravi.setMemberId(10004);
        ravi.setName("Ravi");
        Bundle b = new Bundle();
        // as the room menu's activeness entry hands them
        b.putParcelable("memberInfo", ravi);
        b.putInt("groupId", 2001);
        KuqunNavigator.openPersonActive(groupScreen(), b);
        HostScreens.settle();
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("12", "发言", "5", "回复", "30", "获赞")));
    }

    @Test
    public void theTitleIconOpensTheActivenessRules() throws Exception {
        Bundle b = new Bundle();
        b.putParcelable("memberInfo", new KuQunMember());
        b.putInt("groupId", 2001);
        KuqunNavigator.openPersonActive(groupScreen(), b);
        HostScreens.settle();
        HostScreens.tap(((DelegateFragment) host.getTopFragment()).getTitleDelegate().getTitleIcon());
        HostScreens.settle();
        assertEquals("活跃度说明", ((DelegateFragment) host.getTopFragment()).getTitleDelegate().getTitle());
    }

    @Test
    public void aMembersCardShowsTheCoinsTheyWereGivenInTheGroup() throws Exception {
        Backend.start().store().group(2001).getJSONArray("members").put(10001L);
        org.json.JSONArray log = standin.backend.Store.list(Backend.start().store().data, "giftlog");
        log.put(new JSONObject().put("senderid", 10002).put("receiverid", 10004).put("groupid", 2001).put("coins", 30));
        log.put(new JSONObject().put("senderid", 10005).put("receiverid", 10004).put("groupid", 2002).put("coins", 500));
        host = HostScreens.startRoom(2001);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        KuqunUtils.createMemberCard(room, KuqunMemberHelper.getMember(10004), false, room);
        HostScreens.settle();
        TextView coins = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.jj);
        assertEquals(host.getString(R.string.b0, "30"), coins.getText().toString());
    }
}
