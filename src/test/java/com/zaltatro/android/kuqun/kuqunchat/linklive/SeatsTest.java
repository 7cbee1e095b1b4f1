package com.zaltatro.android.kuqun.kuqunchat.linklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;
import com.zaltatro.android.kuqun.kuqunchat.menu.ConnectRequestDialog;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.userinfo.SetOrBindPhoneActivity;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;
import standin.backend.RoomClient;

/**
 * The mic seats of group 2002's room (owner 10005 "Yuki", member 10001 "Mira", the signed-in user) once
 * its owner has gone live with eight seats: the room asks for its live info and shows who sits where.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SeatsTest {
    @After
    public void stop() throws Exception {
        EnvironmentHelper.boundPhone = null;
        HostScreens.finish();
        KuQunMembersManager.getInstance().resetAll();
    }

    private static HostMainActivity liveRoom(long... seated) throws Exception {
        JSONArray seats = new JSONArray();
        for (long id : seated) {
            seats.put(id);
        }
        Backend.start().store().group(2002).put("live", new JSONObject().put("mode", 3).put("seats", seats));
        return HostScreens.startRoom(2002);
    }

    private static List<KuqunLiveSeatView> seatViews(HostMainActivity host) {
        List<KuqunLiveSeatView> out = new ArrayList<KuqunLiveSeatView>();
        collect(host.getWindow().getDecorView().findViewById(R.id.u8), out);
        return out;
    }

    private static void collect(View v, List<KuqunLiveSeatView> out) {
        if (v instanceof KuqunLiveSeatView) {
            out.add((KuqunLiveSeatView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theLiveRoomShowsItsSeatedMembers() throws Exception {
        HostMainActivity host = liveRoom(10005);
        List<KuqunLiveSeatView> seats = seatViews(host);
        assertEquals(8, seats.size());
        List<String> first = HostScreens.visibleTexts(seats.get(0));
        assertTrue(first.toString(), first.contains("Yuki"));
        assertTrue(!seats.get(1).hasUser());
    }

    /** A seat's number is pink for a woman and blue for a man, as the room's member list gives their gender. */
    @Test
    public void aSeatsNumberShowsItsMembersGender() throws Exception {
        Backend.start().store().group(2002).getJSONArray("members").put(10006L);
        List<KuqunLiveSeatView> seats = seatViews(liveRoom(10005, 10006));
        assertEquals(0xB3FF6892, ((GradientDrawable) HostScreens.findText(seats.get(0), "1").getBackground()).getColor().getDefaultColor());
        assertEquals(0xB33CB9FB, ((GradientDrawable) HostScreens.findText(seats.get(1), "2").getBackground()).getColor().getDefaultColor());
    }

    /**
     * In the owner Mira's live with its seats' charm shown (frd_mode 2), she gives the seated Omar a Microphone (10
     * coins) from his card: the room hears of it and his seat's charm shows 10.
     */
    @Test
    public void aGiftRaisesTheReceiversCharmOnTheSeat() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001).put("live", new JSONObject().put("mode", 3).put("frd_mode", 2)
                .put("seats", new JSONArray().put(10005).put(10006))).getJSONArray("members").put(10006L);
        // the test's own setting: Mira holds 25 coins
        Backend.start().store().user(10001).put("coins", 25);
        KuqunLiveSeatView seat2 = seatViews(HostScreens.startRoom(2002)).get(1);
        android.widget.TextView charm = seat2.findViewById(R.id.a4l);
        assertEquals("0", charm.getText().toString());

        HostScreens.tap(seat2.headImage);
        HostScreens.settle();
        HostScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ju));
        HostScreens.settle();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < 10 && HostScreens.findText(panel, "Microphone") == null; i++) {
            HostScreens.settle();
        }
        HostScreens.tap(HostScreens.findText(panel, "Microphone"));
        HostScreens.tap(panel.findViewById(R.id.abk));
        for (int i = 0; i < 10 && !"10".equals(charm.getText().toString()); i++) {
            HostScreens.settle();
        }
        assertEquals(15, Backend.start().store().user(10001).getLong("coins"));
        assertEquals("10", charm.getText().toString());
        assertTrue(charm.isShown());
    }

    @Test
    public void theOwnerSeatsAnApplicantThenMutesThemFromTheirCard() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001);
        HostMainActivity host = liveRoom();
        // the live engine hands the owner Yuki's apply for seat 2
        PlaybackServiceUtil.getKuqunService().order(12, 10005, "{\"type\":1,\"live_seat\":2}");
        HostScreens.settle();
        KuqunLiveSeatView seat2 = seatViews(host).get(1);
        assertTrue(HostScreens.visibleTexts(seat2).toString(), HostScreens.visibleTexts(seat2).contains("Yuki"));

        HostScreens.tap(seat2.headImage);
        HostScreens.settle();
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        HostScreens.tap((View) HostScreens.findText(card, "静音").getParent());
        HostScreens.settle();
        assertEquals(1, Backend.start().store().group(2002).getJSONObject("live").getJSONArray("seat_status").getInt(1));
        assertEquals(View.VISIBLE, seat2.quietIcon.getVisibility());
    }

    /** Yuki sits on seat 2 with her mic off (the live's seat status): her number and the mic-off icon make one pill under her ring, half each. */
    @Test
    public void aMutedSeatShowsItsNumberAndMicOffIconAsOnePill() throws Exception {
        Backend.start().store().group(2002).put("live", new JSONObject().put("mode", 3)
                .put("seats", new JSONArray().put(10001).put(10005)).put("seat_status", new JSONArray().put(0).put(1)));
        KuqunLiveSeatView seat2 = seatViews(HostScreens.startRoom(2002)).get(1);
        View number = seat2.findViewById(R.id.a4i);
        int[] ring = new int[2], num = new int[2], icon = new int[2];
        seat2.headImage.getLocationOnScreen(ring);
        number.getLocationOnScreen(num);
        seat2.quietIcon.getLocationOnScreen(icon);
        assertTrue(seat2.quietIcon.isShown() && seat2.quietIcon.getDrawable() != null);
        assertEquals(ring[1] + seat2.headImage.getHeight(), num[1]);
        assertEquals(ring[0] + seat2.headImage.getWidth() / 2, num[0] + number.getWidth());
        assertEquals(num[0] + number.getWidth(), icon[0]);
        assertEquals(num[1], icon[1]);
        assertEquals(number.getWidth(), seat2.quietIcon.getWidth());
        assertEquals(number.getHeight(), seat2.quietIcon.getHeight());
    }

    /** The owner opens and closes a seated manager's card: the member keeps her name and role (the card's menu can unmake her). */
    @Test
    public void aSeatedManagerKeepsHerRoleAfterHerCard() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001).put("managers", new JSONArray().put(10005));
        KuqunLiveSeatView seat2 = seatViews(liveRoom(10001, 10005)).get(1);
        HostScreens.tap(seat2.headImage);
        HostScreens.settle();
        android.app.Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.j6).performClick();
        HostScreens.settle();
        List<String> menu = HostScreens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(menu.toString(), menu.contains("取消管理员"));
        ShadowDialog.getLatestDialog().dismiss();
        card.dismiss();
        HostScreens.settle();
        KuQunMember yuki = KuQunMemberHelper.getMemberById(10005);
        assertEquals(2, yuki.getRole());
        assertEquals("Yuki", KuQunMemberHelper.getDisplayName(yuki));
        assertTrue(HostScreens.visibleTexts(seat2).contains("Yuki"));
    }

    @Test
    public void aSeatedMemberLeavesFromTheirCard() throws Exception {
        HostMainActivity host = liveRoom(0, 0, 10001);
        KuqunLiveSeatView seat3 = seatViews(host).get(2);
        assertTrue(HostScreens.visibleTexts(seat3).toString(), HostScreens.visibleTexts(seat3).contains("Mira"));

        HostScreens.tap(seat3.headImage);
        HostScreens.settle();
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        HostScreens.tap((View) HostScreens.findText(card, "下麦").getParent());
        HostScreens.settle();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        HostScreens.tap(HostScreens.findText(confirm, "确定"));
        HostScreens.settle();
        // the mic goes off on the live engine (command 6, state 0)
        Bundle last = null;
        for (Bundle b : PlaybackServiceUtil.getKuqunService().getRecords()) {
            if (b.getInt("command") == 6) {
                last = b;
            }
        }
        assertEquals(0, last.getInt("value"));
        // the engine ends her link: the store frees her seat and the room's seats refresh
        assertEquals(0, Backend.start().store().group(2002).getJSONObject("live").getJSONArray("seats").optLong(2));
        assertFalse(seat3.hasUser());
        assertFalse(KuQunMembersManager.getInstance().isOnSeat(10001));
        assertEquals(-1, KuQunMembersManager.getInstance().getSeatLimit());
    }

    /** The owner Mira takes the seated Yuki off the mic from her card (下麦, 确定): the store and the room free seat 2. */
    @Test
    public void theOwnerTakesASeatedMemberOffTheMic() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001);
        KuqunLiveSeatView seat2 = seatViews(liveRoom(10001, 10005)).get(1);
        HostScreens.tap(seat2.headImage);
        HostScreens.settle();
        HostScreens.tap((View) HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下麦").getParent());
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        HostScreens.settle();
        assertEquals("[10001,0]", Backend.start().store().group(2002).getJSONObject("live").getJSONArray("seats").toString());
        assertFalse(seat2.hasUser());
        assertFalse(KuQunMembersManager.getInstance().isOnSeat(10005));
    }

    /** The owner kicks a seated member out of the group, with the blacklist, from the card's menu: the seat empties. */
    @Test
    public void aKickedMemberLeavesTheirSeat() throws Exception {
        JSONObject g = Backend.start().store().group(2002).put("owner", 10001);
        g.getJSONArray("members").put(10004);
        HostMainActivity host = liveRoom(10001, 10004);
        KuqunLiveSeatView seat2 = seatViews(host).get(1);
        assertTrue(HostScreens.visibleTexts(seat2).toString(), HostScreens.visibleTexts(seat2).contains("Ravi"));
        HostScreens.tap(seat2.headImage);
        HostScreens.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.j6).performClick();
        HostScreens.settle();
        HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "踢出群").performClick();
        HostScreens.settle();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) prompt.findViewById(R.id.sd)).setChecked(true);
        prompt.findViewById(R.id.dialog_ok_btn).performClick();
        HostScreens.settle();
        assertEquals("已成功踢出群并加入黑名单", ShadowToast.getTextOfLatestToast());
        assertFalse(seat2.hasUser());
        assertEquals(0, g.getJSONObject("live").getJSONArray("seats").optLong(1));
    }

    @Test
    public void aMemberAppliesForASeatAndGetsIt() throws Exception {
        HostMainActivity host = liveRoom();
        long opened = System.currentTimeMillis();
        KuqunLiveSeatView seat5 = seatViews(host).get(4);
        assertTrue(HostScreens.visibleTexts(seat5).toString(), HostScreens.visibleTexts(seat5).contains("空麦位"));
        // the engine's link to the live came up as the room opened; the user has a bound phone
        EnvironmentHelper.boundPhone = "13800000000";
        HostScreens.tap(seat5.headImage);
        HostScreens.settle();
        assertEquals("已申请,等待主播通过", ShadowToast.getTextOfLatestToast());
        // the apply for seat 5 went to the live engine (command 3, the seat)
        List<Bundle> records = PlaybackServiceUtil.getKuqunService().getRecords();
        assertEquals("5", records.get(records.size() - 1).getString("text"));
        // her 连麦 entry shows her waiting apply (取消申请) with its link mark showing, which the dialog tints by state
        HostScreens.tap(host.getWindow().getDecorView().findViewById(R.id.om));
        HostScreens.settle();
        android.widget.ImageView mark = ShadowDialog.getLatestDialog().findViewById(R.id.d7);
        assertTrue(mark.getDrawable() != null && mark.getGlobalVisibleRect(new android.graphics.Rect()));
        ShadowDialog.getLatestDialog().dismiss();

        // the owner accepts: the server seats Mira on 5 and tells the group (message 174, event 3)
        Backend.start().store().group(2002).getJSONObject("live").put("seats", new JSONArray("[0,0,0,0,10001]"));
        // (the room asks for its live info again at most once in 30 s)
        while (System.currentTimeMillis() - opened < 32000) {
            HostScreens.settle();
        }
        RoomClient server = new RoomClient(2002, 10005, null);
        try {
            assertTrue(server.join());
            String body = "{\"msgtype\":174,\"groupid\":2002,\"event\":3,\"event_val\":1,\"num\":5,\"userid\":10001}";
            server.send(new JSONObject().put("msgid", 1).put("tag", "gfm:2002").put("uid", 0).put("msgtype", 174)
                    .put("addtime", 1).put("message", body).toString());
            for (int i = 0; i < 10 && !seat5.hasUser(); i++) {
                HostScreens.settle();
            }
        } finally {
            server.close();
        }
        assertTrue(HostScreens.visibleTexts(seat5).toString(), HostScreens.visibleTexts(seat5).contains("Mira"));
    }

    /**
     * Two managers of Yuki's live invite Mira to the mic from their devices: Omar's invite names him 群管, and her 拒绝
     * closes it; Ravi's from seat 2 names him 麦上的, and her 接受 closes it and puts her on the link. The live's
     * server seats her on the first free seat, 3: the stored seats hold her, Yuki's room hears it (message 174) and
     * Mira's room shows her there.
     */
    @Test
    public void aMemberDeclinesOneInviteToTheMicAndTakesASeatOnAnother() throws Exception {
        JSONObject g = Backend.start().store().group(2002).put("managers", new JSONArray().put(10006).put(10004));
        g.getJSONArray("members").put(10006).put(10004);
        HostMainActivity host = liveRoom(10005, 10004);
        long opened = System.currentTimeMillis();
        for (long end = System.currentTimeMillis() + 10000; Backend.start().socket().count(2002) == 0
                && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
        }
        final List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<String>();
        RoomClient owner = new RoomClient(2002, 10005, heard::add);
        assertTrue(owner.join());
        // (the room asks for its live info again at most once in 30 s)
        while (System.currentTimeMillis() - opened < 31000) {
            HostScreens.settle();
        }
        // Mira is on no link
        assertFalse(KuQunMembersManager.getInstance().isFavorite(10001));
        for (long inviter : new long[]{10006, 10004}) {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Backend.start().baseUrl()
                    + "/app/MANAGE_LIVE_MEMBER?roomid=2002&userid=10001&memberid=" + inviter).openConnection();
            assertEquals(1, new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getInt("status"));
            for (int i = 0; i < 10 && !(ShadowDialog.getLatestDialog() instanceof ConnectRequestDialog
                    && ShadowDialog.getLatestDialog().isShowing()); i++) {
                HostScreens.settle();
            }
            android.app.Dialog invite = ShadowDialog.getLatestDialog();
            android.widget.TextView hint = invite.findViewById(R.id.db);
            String name = inviter == 10006 ? "Omar" : "Ravi";
            assertEquals((inviter == 10006 ? "群管" : "麦上的") + name + "邀请你连麦", hint.getText().toString());
            android.text.Spanned text = (android.text.Spanned) hint.getText();
            Object span = text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class)[0];
            assertEquals(name, text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            List<String> words = HostScreens.visibleTexts(invite.getWindow().getDecorView());
            assertTrue(words.toString(), words.contains("Mira") && words.contains(name) && words.contains("拒绝") && words.contains("接受"));
            // her head and name (d9, d_) beside the inviter's (d8, da): heads on one row, hers left; each name under its head
            android.graphics.Rect[] at = new android.graphics.Rect[4];
            int[] ids = {R.id.d9, R.id.d_, R.id.d8, R.id.da};
            for (int i = 0; i < 4; i++) {
                View v = invite.findViewById(ids[i]);
                int[] xy = new int[2];
                v.getLocationOnScreen(xy);
                at[i] = new android.graphics.Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
            }
            assertTrue(java.util.Arrays.toString(at), at[0].top < at[2].bottom && at[2].top < at[0].bottom
                    && at[0].right <= at[2].left
                    && at[1].left < at[0].right && at[1].right > at[0].left && at[1].top >= at[0].bottom
                    && at[3].left < at[2].right && at[3].right > at[2].left && at[3].top >= at[2].bottom);
            HostScreens.tap(HostScreens.findText(invite.getWindow().getDecorView(), inviter == 10006 ? "拒绝" : "接受"));
            HostScreens.settle();
            assertFalse(invite.isShowing());
        }
        // her 接受 takes up the link on the live engine (event 3, type 1: an invite), which brings her link up
        Bundle ask = null;
        for (int i = 0; i < 10 && !KuQunMembersManager.getInstance().isFavorite(10001); i++) {
            HostScreens.settle();
        }
        List<Bundle> records = new ArrayList<Bundle>(PlaybackServiceUtil.getKuqunService().getRecords());
        for (Bundle b : records) {
            if (b.getInt("event") == 3) {
                ask = b;
            }
        }
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + records, ask != null && ask.getInt("type") == 1);
        assertTrue(KuQunMembersManager.getInstance().isFavorite(10001));

        KuqunLiveSeatView seat3 = seatViews(host).get(2);
        // Yuki's device hears the seat (message 174) over its own connection, apart from Mira's room
        for (int i = 0; i < 20 && !(seat3.hasUser() && heard.toString().contains("\"msgtype\":174")); i++) {
            HostScreens.settle();
        }
        owner.close();
        assertEquals(10001, g.getJSONObject("live").getJSONArray("seats").getLong(2));
        boolean told = false;
        for (String text : heard) {
            JSONObject m = new JSONObject(text);
            if (m.optInt("msgtype") == 174) {
                JSONObject body = new JSONObject(m.getString("message"));
                told = body.getInt("event") == 3 && body.getLong("userid") == 10001 && body.getInt("num") == 3;
            }
        }
        assertTrue(heard.toString(), told);
        assertTrue(HostScreens.visibleTexts(seat3).toString(), HostScreens.visibleTexts(seat3).contains("Mira"));
    }

    @Test
    public void aSeatAskedForWithoutABoundPhoneOpensThePhonePage() throws Exception {
        HostMainActivity host = liveRoom();
        // the user (no phone in the store) asks for seat 5
        HostScreens.tap(seatViews(host).get(4).headImage);
        HostScreens.settle();
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(SetOrBindPhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aManagersApplyInAVoiceLiveShowsTheDoubleLink() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001).put("managers", new JSONArray().put(10005));
        JSONObject live = new JSONObject().put("mode", 2).put("seats", new JSONArray());
        Backend.start().store().group(2002).put("live", live);
        HostMainActivity host = HostScreens.startRoom(2002);
        // the engine hands the owner manager Yuki's apply (type 2)
        PlaybackServiceUtil.getKuqunService().order(12, 10005, "{\"type\":2}");
        HostScreens.settle();
        View heads = host.getWindow().getDecorView().findViewById(R.id.ls);
        assertEquals(View.VISIBLE, heads.getVisibility());
        assertTrue(HostScreens.visibleTexts(heads).toString(), HostScreens.visibleTexts(heads).contains("Yuki"));
    }

    /** A room whose live info gives mode 2 (a dance live) takes the double link's two heads, not the eight seats. */
    @Test
    public void aDanceLiveTakesTheDoubleLinkNotTheSeats() throws Exception {
        Backend.start().store().group(2002).put("live", new JSONObject().put("mode", 2).put("seats", new JSONArray()));
        HostScreens.startRoom(2002);
        KuqunGroupStatusManager status = KuqunGroupStatusManager.getInstance();
        assertTrue(status.isDanceMode() && status.isDoubleLiveMode());
        assertFalse(status.isMultiLiveMode());
    }

    @Test
    public void theOwnerLocksAnEmptySeat() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001);
        HostMainActivity host = liveRoom();
        KuqunLiveSeatView seat4 = seatViews(host).get(3);
        HostScreens.tap(seat4.headImage);
        HostScreens.settle();
        // the menu shows each option and its 关闭, which closes it
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("[锁定, 静音, 关闭]", HostScreens.visibleTexts(menu.getWindow().getDecorView()).toString());
        HostScreens.tap(HostScreens.findText(menu.getWindow().getDecorView(), "关闭"));
        assertFalse(menu.isShowing());
        HostScreens.tap(seat4.headImage);
        HostScreens.settle();
        View options = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        HostScreens.tap(HostScreens.findText(options, "锁定"));
        HostScreens.settle();
        assertEquals(2, Backend.start().store().group(2002).getJSONObject("live").getJSONArray("seat_status").getInt(3));
        assertTrue(seat4.getSeatInfo().isLocked());
    }
}
