/*
 * Checks the group nickname flow end to end against the Backend store, where each group keeps a
 * "nicknames" object keyed by user id as a string. One test opens ChangeNicknameFragment directly
 * through KuqunNavigator with the bundle the room menu passes. Others copy group 2002 under a new
 * id and walk the room's right menu, so Mira is a member of a group no other test touches. The
 * remaining tests check the saved name when the room is re-entered, in a text another room client
 * hears, and on a seat's card. NicknameUpdater's refusals are tested on their own. Teardown
 * restores the shared state that the tests change.
 */
package com.zaltatro.android.kuqun.nickname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;
import com.zaltatro.android.kuqun.nickname.protocol.NicknameUpdater;
import com.zaltatro.common.environment.UserEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;
import standin.backend.RoomClient;

/**
 * Changing my nickname in a group (群名片) on the page the room's menu opens. Mira (10001) is a member of
 * group 2002, not of 2001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NicknameTest {

    @After
    public void stop() throws Exception {
        // Closes the screens this test opened, so the next test starts from an empty host.
        HostScreens.finish();
        // The members manager is a singleton, so its cached members would otherwise carry over
        // into the next test.
        KuQunMembersManager.getInstance().resetAll();
        // One test signs in as Karl, so Mira is signed back in for the tests that follow.
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    @Test
    public void aMemberSavesHerNicknameOnTheNicknamePage() throws Exception {
        // Starts the host on the group info page so that the top fragment is a DelegateFragment
        // the navigator can open from.
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        Bundle b = new Bundle();
        // as the room menu's nickname entry hands them
        b.putInt("memid", 10001);
        // 2002 is a group Mira belongs to, so the save is allowed.
        b.putInt("grouid", 2002);
        b.putString("nickname", "Mira");
        KuqunNavigator.openChangeNickname((DelegateFragment) host.getTopFragment(), b);
        HostScreens.settle();
        ChangeNicknameFragment page = (ChangeNicknameFragment) host.getTopFragment();
        // d2 is the nickname input, which is prefilled from the bundle's "nickname".
        EditText input = (EditText) page.getView().findViewById(R.id.d2);
        assertEquals("Mira", input.getText().toString());

        input.setText("Morning Mira");
        // the title bar's save, by its word
        HostScreens.tap(HostScreens.findText(host.getWindow().getDecorView(), "保存"));
        HostScreens.settle();
        // The saved name is read back from the store under Mira's id as a string key.
        assertEquals("Morning Mira", Backend.start().store().group(2002).getJSONObject("nicknames").getString("10001"));
    }

    /** A nickname saved on 群名片 from the room's side panel is its 我的群昵称 when the room is entered again. */
    @Test
    public void aSavedNicknameShowsWhenTheRoomIsEnteredAgain() throws Exception {
        // The toString round trip parses a separate copy, so changing the copy's id and name
        // leaves 2002 as it was. The copy keeps Mira in its members.
        Backend.start().store().groups().put(new JSONObject(Backend.start().store().group(2002).toString())
                .put("groupid", 2113).put("name", "Tidewater Singers"));
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        View screen = host.getWindow().getDecorView();
        // Round 0 enters, saves a nickname and leaves. Round 1 enters again and only checks the
        // menu row.
        for (int round = 0; round < 2; round++) {
            HostScreens.tap(HostScreens.findText(screen, "Tidewater Singers"));
            HostScreens.settle();
            // The room's view is fetched again in each round because entering builds the room
            // anew.
            View room = host.getTopFragment().getView();
            HostScreens.tap(room.findViewById(R.id.kuqun_right_menu_btn));
            HostScreens.settle();
            if (round == 1) {
                // The menu row shows its label followed by the nickname saved in the round before.
                assertEquals(java.util.Arrays.asList("我的群昵称", "Tide Mira"),
                        HostScreens.visibleTexts(room.findViewById(R.id.kuqun_menu_nickname)));
                return;
            }
            HostScreens.tap(room.findViewById(R.id.kuqun_menu_nickname));
            HostScreens.settle();
            ((EditText) host.getTopFragment().getView().findViewById(R.id.d2)).setText("Tide Mira");
            HostScreens.tap(HostScreens.findText(screen, "保存"));
            HostScreens.settle();
            // Leaving the room makes the next round's tap enter it fresh rather than reuse the
            // open room.
            HostScreens.tap(room.findViewById(R.id.kuqun_back_btn));
            HostScreens.settle();
        }
    }

    /** A text sent in the room after saving 群名片 from its side panel carries the nickname to the others in the room. */
    @Test
    public void aTextSentAfterSavingANicknameCarriesIt() throws Exception {
        // This is the same copy trick as before, under id 2152 so this test's saved nickname stays
        // apart.
        Backend.start().store().groups().put(new JSONObject(Backend.start().store().group(2002).toString())
                .put("groupid", 2152).put("name", "Reedbank Chorus"));
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        View screen = host.getWindow().getDecorView();
        HostScreens.tap(HostScreens.findText(screen, "Reedbank Chorus"));
        HostScreens.settle();
        View room = host.getTopFragment().getView();
        HostScreens.tap(room.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        HostScreens.tap(room.findViewById(R.id.kuqun_menu_nickname));
        HostScreens.settle();
        ((EditText) host.getTopFragment().getView().findViewById(R.id.d2)).setText("Reed Mira");
        HostScreens.tap(HostScreens.findText(screen, "保存"));
        HostScreens.settle();
        // Yuki, the group's owner, in the room
        java.util.concurrent.BlockingQueue<String> heard = new java.util.concurrent.LinkedBlockingQueue<String>();
        // Joins room 2152 as user 10005, and every frame that client receives is added to heard.
        new RoomClient(2152, 10005, heard::add).join();
        ((EditText) room.findViewById(R.id.oi)).setText("evening all");
        // oi is the room's text input and oe sends it.
        room.findViewById(R.id.oe).performClick();
        HostScreens.settle();
        // Waits up to 5 seconds for each frame. The loop ends when a poll times out and returns
        // null.
        for (String text; (text = heard.poll(5, java.util.concurrent.TimeUnit.SECONDS)) != null; ) {
            // A frame's "message" is itself JSON text, so it is parsed a second time. A missing
            // message becomes "{}", whose msgtype reads as 0 and is skipped.
            JSONObject body = new JSONObject(new JSONObject(text).optString("message", "{}"));
            if (body.optInt("msgtype") == 201) {
                assertEquals("Reed Mira", body.getString("nickname"));
                return;
            }
        }
        // Reached only when 5 seconds pass with no new frame and no frame seen had msgtype 201.
        org.junit.Assert.fail("the room heard no text");
    }

    /** Ines, on seat 2 of Karl's live room, saves her 群名片 in her own app: Karl taps her seat and her card shows it. */
    @Test
    public void aMembersCardShowsTheNicknameHerAnswerGives() throws Exception {
        // Adds Karl and Ines as users who can sign in, each with a token.
        org.json.JSONArray users = Backend.start().store().data.getJSONArray("users");
        users.put(new JSONObject().put("userid", 10041).put("nickname", "Karl").put("token", "token-10041"));
        users.put(new JSONObject().put("userid", 10042).put("nickname", "Ines").put("gender", 0).put("token", "token-10042"));
        // Group 2419 is owned by Karl, has the two of them as its only members, and is live in
        // mode 3 with Karl on the first seat and Ines on the second.
        Backend.start().store().groups().put(new JSONObject(Backend.start().store().group(2002).toString())
                .put("groupid", 2419).put("name", "Rivermouth Choir").put("owner", 10041)
                .put("members", new org.json.JSONArray().put(10041).put(10042))
                .put("live", new JSONObject().put("mode", 3).put("seats", new org.json.JSONArray().put(10041).put(10042))));
        // Signs in as Karl, because it is his app that taps her seat.
        UserEnvironment.signIn(10041, "Karl", "token-10041");
        HostMainActivity host = HostScreens.startRoom(2419);
        View seat = HostScreens.findText(host.getWindow().getDecorView(), "Ines");
        // Climbs from Ines's name text up through its parents to the seat view that holds it.
        while (!(seat instanceof KuqunLiveSeatView)) {
            seat = (View) seat.getParent();
        }
        // The nickname is written only after the room has loaded, so the card can show it only
        // from what is fetched when the seat is tapped.
        Backend.start().store().group(2419).put("nicknames", new JSONObject().put("10042", "River Ines"));
        HostScreens.tap(((KuqunLiveSeatView) seat).headImage);
        HostScreens.settle();
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // j8 is the name line on the member card dialog.
        assertEquals("River Ines", ((android.widget.TextView) card.findViewById(R.id.j8)).getText().toString());
    }

    @Test
    public void aNicknameIsKeptOnlyInTheMembersOwnGroups() throws Exception {
        Backend.start();
        // Mira is not a member of 2001, so the update fails and no nicknames object is created
        // there.
        assertFalse(new NicknameUpdater().updateNickname(2001, 10001, "Night Mira"));
        assertNull(Backend.start().store().group(2001).optJSONObject("nicknames"));
        // An empty nickname is not sent.
        assertFalse(new NicknameUpdater().updateNickname(2002, 10001, ""));
    }
}
