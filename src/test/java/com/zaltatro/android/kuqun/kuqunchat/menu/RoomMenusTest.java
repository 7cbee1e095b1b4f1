package com.zaltatro.android.kuqun.kuqunchat.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.exitKuqun.ExitKuqunFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMembersActiveFragment;
import com.zaltatro.android.kuqun.manager.KuqunManagerFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;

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
 * The room's menus for its managers, in group 2001: a member card's menu and a chat row's member menu (what taps on
 * a member's avatar open) remove the member and blacklist them; the owner's and a manager's more-menus list their items
 * and open the management page for their role; the side panel's rows carry their titles, its 消息模式 its switch, and
 * its members row opens the member list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomMenusTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
        // the seats a room loaded stay in the members manager: leave none behind
        com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().resetAll();
    }

    private static JSONObject group() {
        return Backend.start().store().group(2001);
    }

    /** A manager's own finger on the ··· of Ravi's card opens his menu. */
    @Test
    public void aManagersFingerOnAMembersCardOpensItsMenu() throws Exception {
        group().getJSONArray("managers").put(10001L);
        group().getJSONArray("members").put(10001L);
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2001).getTopFragment();
        KuqunUtils.createMemberCard(room, KuqunMemberHelper.getMember(10004), false, room);
        HostScreens.settle();
        View more = ShadowDialog.getLatestDialog().findViewById(R.id.j6);
        assertTrue(more.isShown());
        HostScreens.touch(more);
        HostScreens.settle();
        assertEquals("[踢出群, 举报, 取消]", HostScreens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
    }

    @Test
    public void managerKicksAndBlacklistsFromAMembersCard() throws Exception {
        group().getJSONArray("managers").put(10001L);
        group().getJSONArray("members").put(10001L);
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();

        // the card (what a tap on a member's avatar opens), its menu, the menu's kick item
        KuqunUtils.createMemberCard(room, KuqunMemberHelper.getMember(10004), false, room);
        HostScreens.settle();
        // the rich level card's words stand out from the grey of level 0
        TextView richLevel = HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "富豪等级");
        assertTrue(ColorUtils.calculateContrast(richLevel.getCurrentTextColor(), KuqunViewUtils.getLevelColor(0)) >= 4.5);
        // the card stands 520dp high, its buttons (关注他, @他) at its bottom
        View card = ShadowDialog.getLatestDialog().findViewById(R.id.j3);
        assertEquals(card.getHeight() - card.getPaddingBottom(), ShadowDialog.getLatestDialog().findViewById(R.id.jr).getBottom());
        ShadowDialog.getLatestDialog().findViewById(R.id.j6).performClick();
        HostScreens.settle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("[踢出群, 举报, 取消]", HostScreens.visibleTexts(menu).toString());
        HostScreens.findText(menu, "踢出群").performClick();
        HostScreens.settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // the prompt shows its question and the blacklist box with its words, and its buttons below them
        View shown = prompt.getWindow().getDecorView();
        assertNotNull(HostScreens.visibleTexts(shown).toString(), HostScreens.findText(shown, "确定将Ravi踢出群吗？"));
        CheckBox blacklist = (CheckBox) prompt.findViewById(R.id.sd);
        assertTrue(blacklist.isShown());
        assertEquals("同时加入黑名单", blacklist.getText().toString());
        assertTrue(HostScreens.findText(shown, "确定") != null && HostScreens.findText(shown, "取消") != null);
        blacklist.performClick();
        byText(shown, "确定").performClick();
        HostScreens.settle();

        assertEquals("已成功踢出群并加入黑名单", ShadowToast.getTextOfLatestToast());
        assertFalse(Store.contains(group().getJSONArray("members"), 10004));
        assertTrue(Store.contains(group().getJSONArray("blacklist"), 10004));

        // 举报 on Lena's card opens the host's report page on her id
        KuqunUtils.createMemberCard(room, KuqunMemberHelper.getMember(10003), false, room);
        HostScreens.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.j6).performClick();
        HostScreens.settle();
        HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报").performClick();
        HostScreens.settle();
        assertTrue(HostScreens.visibleTexts(host.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("举报", "guest_user_id：10003")));
    }

    /** Mira's own card shows her photos from the store side by side in its photo row, each a square. */
    @Test
    public void myOwnCardShowsMyPhotos() throws Exception {
        group().getJSONArray("members").put(10001L);
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2001).getTopFragment();
        KuqunUtils.createMemberCard(room, KuqunMemberHelper.getMember(10001), false, room);
        HostScreens.settle();
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.support.v7.widget.RecyclerView photos = card.findViewById(R.id.jo);
        assertTrue(photos.isShown());
        assertEquals(2, photos.getAdapter().getItemCount());
        // both cells in sight: the second stands within the row
        assertEquals(2, photos.getChildCount());
        assertTrue(photos.getChildAt(1).getRight() <= photos.getWidth());
        // each picture a square, the photo cropped to it
        android.widget.ImageView picture = photos.getChildAt(0).findViewById(R.id.kw);
        for (int i = 0; i < 5 && !(picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
            HostScreens.settle();
        }
        android.graphics.Bitmap photo = ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(picture.getWidth(), picture.getHeight());
        assertEquals(photo.getWidth(), photo.getHeight());
    }

    /** The texts of a member's card, opened in the room as a tap on the member opens it, once its detail has loaded. */
    private static java.util.List<String> cardOf(KuQunChatFragment room, int memberId) throws Exception {
        KuqunUtils.createMemberCard(room, KuqunMemberHelper.getMember(memberId), false, room);
        HostScreens.settle();
        return HostScreens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * The card shows the member's rich level from the store, though the member has not entered while the user was in;
     * its follow button names the member's gender as the store gives it: Ravi is male, Lena female. Following Ravi
     * stores him among the user's follows and the card then shows 已关注.
     */
    @Test
    public void aMembersCardShowsTheirRichLevelAndFollowsHimOrHer() throws Exception {
        Backend.start().store().user(10004).put("richlevel", 41);
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2001).getTopFragment();
        java.util.List<String> ravi = cardOf(room, 10004);
        assertEquals(ravi.toString(), "41", ravi.get(ravi.indexOf("富豪等级") + 1));
        // its mention button names him
        assertTrue(ravi.toString(), ravi.contains("@他"));
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        HostScreens.tap(HostScreens.findText(card, "关注他"));
        HostScreens.settle();
        assertTrue(Store.contains(Backend.start().store().me().getJSONArray("follows"), 10004));
        assertTrue(HostScreens.visibleTexts(card).toString(), HostScreens.visibleTexts(card).contains("已关注"));
        java.util.List<String> lena = cardOf(room, 10003);
        assertTrue(lena.toString(), lena.contains("关注她") && lena.contains("@她"));
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void managerRemovesAndBlacklistsFromAChatRowsMenu() throws Exception {
        group().getJSONArray("managers").put(10001L);
        group().getJSONArray("members").put(10001L);
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();

        room.chatAdapter.onMemberRemove(KuqunMemberHelper.getMember(10004));
        HostScreens.settle();
        Dialog options = ShadowDialog.getLatestDialog();
        HostScreens.findText(options.getWindow().getDecorView(), "移出本群").performClick();
        HostScreens.settle();
        PopMessageDialog prompt = (PopMessageDialog) ShadowDialog.getLatestDialog();
        assertNotNull(HostScreens.findText(prompt.getWindow().getDecorView(), "确定将Ravi移出本群吗？"));
        ((CheckBox) prompt.findViewById(R.id.cc)).setChecked(true);
        prompt.getPositiveButton().performClick();
        HostScreens.settle();

        assertEquals("已成功移除并加入黑名单", ShadowToast.getTextOfLatestToast());
        assertFalse(Store.contains(group().getJSONArray("members"), 10004));
        assertTrue(Store.contains(group().getJSONArray("blacklist"), 10004));
        assertFalse(options.isShowing());
    }

    /** The more-menu's items for a role in group 2001's room; its 管理设置 opens the management page for that role. */
    private static View moreMenuManages(String role, String items) throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        View screen = host.getWindow().getDecorView();
        // the title bar's join buttons: the user is in the group
        assertNotNull(HostScreens.findText(screen, "已加入"));
        assertEquals(null, HostScreens.findText(screen, "加入"));
        // 更多 shows in the input bar of those its menu gives items to
        assertTrue(role, screen.findViewById(R.id.p0).isShown());
        HostScreens.tap(screen.findViewById(R.id.p0));
        HostScreens.settle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(role, items, HostScreens.visibleTexts(menu).toString());
        ((View) HostScreens.findText(menu, "管理设置").getParent()).performClick();
        HostScreens.settle();
        assertEquals(KuqunManagerFragment.class, host.getTopFragment().getClass());
        return host.getTopFragment().getView();
    }

    @Test
    public void theOwnersMoreMenuManagesTheGroupAndSetsHosts() throws Exception {
        group().put("owner", 10001L);
        group().getJSONArray("members").put(10001L);
        View page = moreMenuManages("owner", "[发布公告, 我的唱豆, 曲库, 管理设置, 分享, 包裹, 设置主持人, 关闭]");
        // the more-menu closes over it
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the owner's management page appoints managers, and its 黑名单 lists the group's blacklist (Omar)
        assertTrue(page.findViewById(R.id.ml).isShown());
        HostScreens.tap(HostScreens.findText(page, "黑名单"));
        HostScreens.settle();
        assertTrue(HostScreens.visibleTexts(page.getRootView()).toString(), HostScreens.visibleTexts(page.getRootView()).contains("Omar"));
    }

    /** The owner's 允许游客进入群聊 stays the room's guest switch: the management page reopens with it on, and 群成员 keeps its count. */
    @Test
    public void theGuestSwitchReopensOnAndLeavesTheMemberCount() throws Exception {
        group().put("owner", 10001L).put("guest_switch", 0);
        group().getJSONArray("members").put(10001L);
        View page = moreMenuManages("owner", "[发布公告, 我的唱豆, 曲库, 管理设置, 分享, 包裹, 设置主持人, 关闭]");
        HostMainActivity host = (HostMainActivity) page.getContext();
        HostScreens.tap(page.findViewById(R.id.ms));
        HostScreens.settle();
        assertEquals(1, group().getInt("guest_switch"));
        host.onBackPressed();
        HostScreens.settle();
        // 更多 again, and its 管理设置
        host.getWindow().getDecorView().findViewById(R.id.p0).performClick();
        HostScreens.settle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((View) HostScreens.findText(menu.getWindow().getDecorView(), "管理设置").getParent()).performClick();
        HostScreens.settle();
        assertTrue(((com.zaltatro.android.common.widget.KGSlideMenuSkinLayout) host.getTopFragment().getView().findViewById(R.id.ms)).isChecked());

        host.onBackPressed();
        menu.cancel();
        HostScreens.settle();
        View screen = host.getWindow().getDecorView();
        HostScreens.tap(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        View panel = screen.findViewById(R.id.kuqun_right_menu_panel);
        assertNotNull(HostScreens.visibleTexts(panel).toString(), HostScreens.findText(panel, "4/200"));
    }

    /** Mira owns group 2001 and sits on its first seat but is not on air: 更多's 切换模式 tells her so in the room's tip dialog. */
    @Test
    public void theOwnersModeSwitchOffAirShowsATip() throws Exception {
        group().put("owner", 10001L).put("live", new JSONObject().put("mode", 3).put("seats", new org.json.JSONArray().put(10001L)));
        group().getJSONArray("members").put(10001L);
        View screen = HostScreens.startRoom(2001).getWindow().getDecorView();
        HostScreens.tap(screen.findViewById(R.id.p0));
        HostScreens.settle();
        ((View) HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "切换模式").getParent()).performClick();
        HostScreens.settle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof PopMessageDialog && tip.isShowing());
        assertEquals("[温馨提示, 您尚未启用连麦功能, 我知道了]", HostScreens.visibleTexts(tip.getWindow().getDecorView()).toString());
    }

    /**
     * Mira owns group 2001 and is on air on its first seat (its live application passed, a headset in): 更多's 切换模式
     * asks first, and its 确定关闭 sends the play mode to the server, which keeps it with the live.
     */
    @Test
    public void theOwnersModeSwitchOnAirReachesTheServer() throws Exception {
        Store store = Backend.start().store();
        group().put("owner", 10001L).put("live", new JSONObject().put("mode", 3).put("seats", new org.json.JSONArray().put(10001L)));
        group().getJSONArray("members").put(10001L);
        store.data.getJSONObject("create").getJSONArray("live_auth")
                .put(new JSONObject().put("memberid", 10001L).put("groupid", 2001).put("status", 1));
        ((android.media.AudioManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        View screen = HostScreens.startRoom(2001).getWindow().getDecorView();
        HostScreens.settle();
        screen.findViewById(R.id.kuqun_live_mic_btn).performClick();
        for (int i = 0; i < 20 && !com.zaltatro.framework.service.util.PlaybackServiceUtil.getKuqunLiveStatus(); i++) {
            Thread.sleep(100);
            HostScreens.settle();
        }
        HostScreens.tap(screen.findViewById(R.id.p0));
        HostScreens.settle();
        ((View) HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "切换模式").getParent()).performClick();
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定关闭"));
        HostScreens.settle();
        // the mode without links (her mic is not open for them), the first option's full host mode
        assertEquals(2, group().getJSONObject("live").getInt("mode"));
        assertEquals(2, group().getJSONObject("live").getInt("host_mode"));
        screen.findViewById(R.id.kuqun_live_mic_btn).performClick(); // she ends her live: none is left for the next test
        for (int i = 0; i < 20 && com.zaltatro.framework.service.util.PlaybackServiceUtil.getKuqunLiveStatus(); i++) {
            Thread.sleep(100);
            HostScreens.settle();
        }
    }

    @Test
    public void aManagersMoreMenuManagesTheGroup() throws Exception {
        group().getJSONArray("managers").put(10001L);
        group().getJSONArray("members").put(10001L);
        View page = moreMenuManages("manager", "[发布公告, 我的唱豆, 曲库, 管理设置, 分享, 包裹, 关闭]");
        // a manager appoints no managers; the chat limits are there
        assertFalse(page.findViewById(R.id.ml).isShown());
        assertTrue(page.findViewById(R.id.mp).isShown());
    }

    /**
     * A plain member's input bar follows her role once her setting is loaded: no 更多 (its menu gives her nothing), the
     * mention button and the recharge button instead.
     */
    @Test
    public void aMembersInputBarFollowsHerRole() throws Exception {
        group().getJSONArray("members").put(10001L);
        View screen = HostScreens.startRoom(2001).getWindow().getDecorView();
        assertFalse(screen.findViewById(R.id.p0).isShown());
        assertTrue(screen.findViewById(R.id.z).isShown());
        View recharge = screen.findViewById(R.id.p3);
        assertTrue(recharge.isShown() && recharge.getWidth() > 0);
    }

    /** A member card's @他 puts "@Ravi " into the room's input, ready to be sent. */
    @Test
    public void aMembersCardMentionsHimInTheInput() throws Exception {
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2001).getTopFragment();
        cardOf(room, 10004);
        HostScreens.tap(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "@他"));
        // the card tells the room 300 ms after it closed, from the host's background thread
        for (int i = 0; i < 5 && !"@Ravi ".equals(((EditText) room.getView().findViewById(R.id.oi)).getText().toString()); i++) {
            HostScreens.settle();
        }
        assertEquals("@Ravi ", ((EditText) room.getView().findViewById(R.id.oi)).getText().toString());
    }

    /**
     * In Harbour Folk, a group Mira has joined, the input bar's @ button opens 选择要@的群友; Piet Brandt, picked there,
     * stands in the input after an @, the text box open in place of its pill and the keyboard up on it; the same after an
     * @ typed in the box. A touch on the messages closes the keyboard; the pill 说点什么... opens it again on the box.
     */
    @Test
    public void theInputsMentionButtonPutsThePickedMemberAfterAnAt() throws Exception {
        Backend.start().store().data.getJSONArray("users").put(new JSONObject().put("userid", 10131).put("nickname", "Piet Brandt"));
        Backend.start().store().groups().put(new JSONObject(group().toString()).put("groupid", 2131).put("name", "Harbour Folk")
                .put("owner", 10005L).put("managers", new org.json.JSONArray())
                .put("members", new org.json.JSONArray().put(10005L).put(10131L).put(10001L)));
        View screen = HostScreens.startRoom(2131).getWindow().getDecorView();
        EditText input = screen.findViewById(R.id.oi);
        org.robolectric.shadows.ShadowInputMethodManager keyboard = org.robolectric.Shadows.shadowOf((android.view.inputmethod.InputMethodManager) input.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE));
        for (String expected : new String[] {"@Piet Brandt ", "@Piet Brandt @Piet Brandt "}) {
            if (expected.equals("@Piet Brandt ")) {
                HostScreens.touch(screen.findViewById(R.id.z));
            } else { // the box is open: an @ typed at its end
                HostScreens.touch(input);
                screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_AT));
            }
            HostScreens.settle();
            assertTrue(HostScreens.visibleTexts(screen).contains("选择要@的群友"));
            HostScreens.touch(HostScreens.findText(screen, "Piet Brandt"));
            HostScreens.settle();
            assertEquals(expected, input.getText().toString());
            assertTrue(input.isShown());
            assertFalse(screen.findViewById(R.id.p5).isShown());
            assertTrue(keyboard.isSoftInputVisible());
        }
        HostScreens.touch(screen.findViewById(R.id.d8));
        assertFalse(keyboard.isSoftInputVisible());
        HostScreens.touch(screen.findViewById(R.id.p5));
        assertTrue(keyboard.isSoftInputVisible() && input.isFocused());
    }

    @Test
    public void theSidePanelsRowsAreTitledAndItsMembersRowOpensTheMemberList() throws Exception {
        group().getJSONArray("members").put(10001L);
        HostMainActivity host = HostScreens.startRoom(2001);
        View screen = host.getWindow().getDecorView();
        HostScreens.tap(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        View panel = screen.findViewById(R.id.kuqun_right_menu_panel);
        assertTrue(HostScreens.visibleTexts(panel).toString(),
                HostScreens.visibleTexts(panel).containsAll(java.util.Arrays.asList("群成员", "我的群昵称", "退出群")));
        // the rows draw their titles in the skin's primary text colour (rightmenu.MenuInnerView)
        assertEquals(0xFF, Color.alpha(HostScreens.findText(panel, "群成员").getCurrentTextColor()));
        // 消息模式 holds its switch at the row's right, in the row's middle
        ViewGroup mode = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.kuqun_menu_slide_switch)).getChildAt(0);
        View modeSwitch = mode.getChildAt(mode.getChildCount() - 1);
        assertTrue(modeSwitch instanceof com.zaltatro.android.common.widget.KGSlideMenuSkinLayout);
        assertEquals(mode.getWidth() - mode.getPaddingRight(), modeSwitch.getRight());
        assertEquals(mode.getHeight() / 2, (modeSwitch.getTop() + modeSwitch.getBottom()) / 2);

        HostScreens.tap(screen.findViewById(R.id.kuqun_menu_member_count));
        HostScreens.settle();
        assertEquals(KuqunMembersActiveFragment.class, host.getTopFragment().getClass());
        assertTrue(HostScreens.visibleTexts(screen).toString(),
                HostScreens.visibleTexts(screen).containsAll(java.util.Arrays.asList("Tomas", "Lena", "Ravi")));
    }

    /** The side panel's 消息提醒 set to 静音模式 reads so when the room is entered again. */
    @Test
    public void theRemindModeStaysOverAReopening() throws Exception {
        group().getJSONArray("members").put(10001L);
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        for (int round = 0; round < 2; round++) {
            HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "Late Night Radio"));
            HostScreens.settle();
            View room = host.getTopFragment().getView();
            HostScreens.tap(room.findViewById(R.id.kuqun_right_menu_btn));
            HostScreens.settle();
            View remind = room.findViewById(R.id.kuqun_menu_remind);
            if (round == 1) {
                assertNotNull(HostScreens.visibleTexts(remind).toString(), HostScreens.findText(remind, "静音模式"));
                return;
            }
            HostScreens.tap(remind);
            HostScreens.settle();
            Dialog modes = ShadowDialog.getLatestDialog();
            HostScreens.tap(HostScreens.findText(modes.getWindow().getDecorView(), "接收消息但不提醒"));
            modes.findViewById(R.id.ft).performClick();
            HostScreens.settle();
            HostScreens.tap(room.findViewById(R.id.kuqun_back_btn));
            HostScreens.settle();
        }
    }

    /** In Mira's own group the side panel's 消息模式 switch, tapped on, is kept by the server and is on again when she re-enters. */
    @Test
    public void theMessageModeSwitchStaysOnOverAReentry() throws Exception {
        JSONObject mine = new JSONObject(group().toString()).put("groupid", 2311).put("name", "Evening Strings")
                .put("owner", 10001L).put("managers", new org.json.JSONArray()).put("members", new org.json.JSONArray().put(10001L).put(10005L));
        Backend.start().store().groups().put(mine);
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        for (int round = 0; round < 2; round++) {
            HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "Evening Strings"));
            HostScreens.settle();
            View room = host.getTopFragment().getView();
            HostScreens.tap(room.findViewById(R.id.kuqun_right_menu_btn));
            HostScreens.settle();
            ViewGroup mode = (ViewGroup) ((ViewGroup) room.findViewById(R.id.kuqun_menu_slide_switch)).getChildAt(0);
            com.zaltatro.android.common.widget.KGSlideMenuSkinLayout modeSwitch =
                    (com.zaltatro.android.common.widget.KGSlideMenuSkinLayout) mode.getChildAt(mode.getChildCount() - 1);
            assertEquals(round == 1, modeSwitch.isChecked());
            assertEquals(round == 1, modeSwitch.getChildAt(0).getLeft() > modeSwitch.getWidth() / 2); // the knob at the right when on
            if (round == 1) {
                return;
            }
            HostScreens.tap(modeSwitch);
            HostScreens.settle();
            assertEquals(3, mine.getJSONObject("msg_states").getInt("10001"));
            assertTrue(modeSwitch.isChecked());
            assertTrue(modeSwitch.getChildAt(0).getLeft() > modeSwitch.getWidth() / 2);
            HostScreens.tap(room.findViewById(R.id.kuqun_back_btn));
            HostScreens.settle();
        }
    }

    /** Mira's side panel in the room of Tidepool Club (2101), Anouk's group, which Mira has joined. */
    private static View sidePanelOfTidepool() throws Exception {
        Backend.start().store().data.getJSONArray("users").put(new JSONObject().put("userid", 10101).put("nickname", "Anouk"));
        Backend.start().store().data.getJSONArray("groups").put(new JSONObject(group().toString()).put("groupid", 2101)
                .put("name", "Tidepool Club").put("owner", 10101L).put("managers", new org.json.JSONArray())
                .put("members", new org.json.JSONArray().put(10101L).put(10001L)));
        View screen = HostScreens.startRoom(2101).getWindow().getDecorView();
        HostScreens.tap(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        return screen;
    }

    /** 消息提醒 lists its three choices one under another, each a 48dp row over its 1dp divider (none under the last). */
    @Test
    public void theRemindRowsChoicesStandRowByRow() throws Exception {
        HostScreens.tap(sidePanelOfTidepool().findViewById(R.id.kuqun_menu_remind));
        HostScreens.settle();
        android.widget.ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.fr);
        java.util.List<Integer> heights = new java.util.ArrayList<Integer>();
        for (int i = 0; i < choices.getChildCount(); i++) {
            heights.add(choices.getChildAt(i).getHeight());
        }
        assertEquals("[98, 98, 96]", heights.toString()); // at xhdpi; the last row has no divider
    }

    /** 分享 hands the host's share the group's landing link, titled with its owner's name. */
    @Test
    public void theShareRowHandsTheHostTheGroupsLink() throws Exception {
        View screen = sidePanelOfTidepool();
        HostScreens.tap(screen.findViewById(R.id.kuqun_menu_share));
        HostScreens.settle();
        assertTrue(HostScreens.visibleTexts(screen).toString(), HostScreens.visibleTexts(screen).containsAll(java.util.Arrays.asList(
                "title：我在Anouk的酷群，快来加入吧", "targetUrl：http://www.share-landing.example")));
    }

    /**
     * The side panel's level row opens the group's level page (the host's web page, titled by a numbered text) by
     * the host's router key: the page loads the level URL of the settings, with the group's id, from the stand-in.
     */
    @Test
    public void theSidePanelsLevelRowOpensTheLevelPage() throws Exception {
        group().getJSONArray("members").put(10001L);
        HostMainActivity host = HostScreens.startRoom(2001);
        View screen = host.getWindow().getDecorView();
        HostScreens.tap(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();

        HostScreens.tap(screen.findViewById(R.id.kuqun_menu_group_level));
        HostScreens.settle();
        assertEquals(com.zaltatro.android.app.HostWebPageFragment.class, host.getTopFragment().getClass());
        assertNotNull(HostScreens.findText(screen, host.getString(R.string.kuqun_level_page_title)));
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) host.getTopFragment().getView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.contains("/app/KUQUN_GROUP_LEVEL_URL") && url.contains("groupid=2001"));
        // the stand-in serves the group's page there: its name, level and members (Mira joined) of its capacity
        String page = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Late Night Radio") && page.contains("群等级 LV3") && page.contains("群成员 4/200"));
    }

    /** A member's own menu, from the title of their activeness page in the room: its rows, and its exit row's prompt. */
    @Test
    public void aMembersOwnMenuLeadsToLeavingTheGroup() throws Exception {
        group().getJSONArray("members").put(10001L);
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunLauncher.launch((KuQunChatFragment) host.getTopFragment(), new KuQunMember(10001), 2001, 1);
        HostScreens.settle();
        ((DelegateFragment) host.getTopFragment()).getTitleDelegate().getMenuView().performClick();
        HostScreens.settle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(java.util.Arrays.asList("个人信息", host.getString(R.string.bf)),
                HostScreens.visibleTexts(menu.getWindow().getDecorView()).subList(0, 2));
        menu.findViewById(R.id.i).performClick();
        HostScreens.settle();
        HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        HostScreens.settle();
        assertEquals(ExitKuqunFragment.class, host.getTopFragment().getClass());
    }
}
