package com.zaltatro.android.kuqun.contribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.contribute.protocol.AuditProtocol;
import com.zaltatro.android.kuqun.contribute.protocol.ContributeProtocol;

import org.json.JSONObject;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.songlist.MusicLibraryTest;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * Contributing a song to a group on the contribute page, and a manager's audit of a contribution from the
 * song request row in the room. The signed-in user (Mira, 10001) is a member of group 2002, whose owner is
 * Yuki (10005).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContributeAuditTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void aMemberContributesASongOnTheContributePage() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@KuqunInfoFragment", HostScreens.group());
        ContributeFragment page = contributePage(host, (DelegateFragment) host.getTopFragment(), "103", "Slow Tide", "Nora Quill");
        ((EditText) page.getView().findViewById(R.id.dm)).setText("for the morning");
        HostScreens.tap(page.getTitleDelegate().getRightTextView());
        HostScreens.settle();

        JSONObject sent = g.getJSONArray("contributions").getJSONObject(0);
        assertEquals(10001, sent.getLong("userid"));
        assertEquals(103, sent.getLong("songid"));
        assertEquals("for the morning", sent.getString("reason"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aManagerPassesAContributedSongFromItsRowInTheRoom() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        g.getJSONArray("managers").put(10001L);
        g.getJSONArray("members").put(10001L);
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        int rows = room.chatAdapter.getCount();

        // Ravi (10004) contributes a song on his device: the group hears of it in its room
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.start().baseUrl() + "/app/kuqunContributeKey").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("groupid=2001&userid=10004&songid=104&songname=First+Mile&singername=The+Pacers&reason=for+the+morning"
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        for (int i = 0; i < 5 && room.chatAdapter.getCount() == rows; i++) {
            HostScreens.settle();
        }
        assertEquals(rows + 1, room.chatAdapter.getCount());
        HostScreens.drawPng(host.getWindow().getDecorView(), new java.io.File("target/room-song-request.png"));
        ListView list = (ListView) room.getView().findViewById(R.id.d8);
        View row = list.getChildAt(rows - list.getFirstVisiblePosition());
        assertNotNull(HostScreens.findText(row, "First Mile"));
        assertNotNull(HostScreens.findText(row, "待审核"));
        // its play (a finger's touch) previews the song on the second player while the group's song plays on, and
        // reads 暂停 meanwhile; a second touch stops it, and it reads 播放 again
        HostScreens.touch(row.findViewById(R.id.af));
        View play = row.findViewById(R.id.af);
        for (int i = 0; i < 10 && !(PlaybackServiceUtil.isKuqunPlayingSong() && org.robolectric.Shadows.shadowOf(((android.widget.ImageView) play)
                .getDrawable()).getCreatedFromResId() == R.drawable.bc8); i++) {
            HostScreens.settle(); // the row shows the preview playing once the player tells it
            play = list.getChildAt(rows - list.getFirstVisiblePosition()).findViewById(R.id.af);
        }
        assertEquals(R.drawable.bc8, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) play).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.kuqun_word_pause, org.robolectric.Shadows.shadowOf(play.getForeground()).getCreatedFromResId());
        HostScreens.drawPng(host.getWindow().getDecorView(), new java.io.File("target/room-song-request-preview.png"));
        assertTrue(PlaybackServiceUtil.isSameWithKuqunPlaySong("d4c3f5a6b7c8d9e0f145") && PlaybackServiceUtil.isPlaying());
        assertEquals("a1f0c2d3e4b5a6978812", PlaybackServiceUtil.getHashvalue());
        HostScreens.touch(play);
        for (int i = 0; i < 5 && (PlaybackServiceUtil.isVoicePlayerActive() || org.robolectric.Shadows.shadowOf(((android.widget.ImageView) play)
                .getDrawable()).getCreatedFromResId() != R.drawable.bc7); i++) {
            HostScreens.settle();
            play = list.getChildAt(rows - list.getFirstVisiblePosition()).findViewById(R.id.af);
        }
        assertFalse(PlaybackServiceUtil.isVoicePlayerActive());
        assertEquals(R.drawable.bc7, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) play).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.kuqun_word_play, org.robolectric.Shadows.shadowOf(play.getForeground()).getCreatedFromResId());

        HostScreens.tap(row.findViewById(R.id.an));
        JSONObject sent = g.getJSONArray("contributions").getJSONObject(0);
        for (int i = 0; i < 5 && HostScreens.findText(list, "已通过") == null; i++) {
            HostScreens.settle();
        }
        assertNotNull(HostScreens.visibleTexts(list).toString(), HostScreens.findText(list, "已通过"));
        assertEquals(1, sent.getInt("state"));
        assertTrue(Store.contains(g.getJSONArray("songs"), 104));
    }

    /**
     * The owner's audit in DJ mode: group 2002 (owner Mira) plays songs 104 and 105 as a DJ list; Ravi's request
     * of 105 shows 同意 to the owner and is refused as a song already there, his request of 101 passes and joins the DJ queue.
     */
    @Test
    public void theOwnerPassesARequestInDjModeUnlessTheSongIsQueued() throws Exception {
        JSONObject g = Backend.start().store().group(2002).put("owner", 10001L).put("mode", 1);
        g.getJSONArray("members").put(10004L);
        HostMainActivity host = HostScreens.startRoom(2002);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        ListView list = (ListView) room.getView().findViewById(R.id.d8);

        View row = requestInTheRoom(room, list, "songid=105&songname=Count+to+Ten");
        HostScreens.tap(row.findViewById(R.id.an));
        HostScreens.settle();
        assertEquals("歌曲已存在，请勿重复添加", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, g.getJSONArray("contributions").getJSONObject(0).getInt("state"));

        row = requestInTheRoom(room, list, "songid=101&songname=Harbour+Lights");
        HostScreens.tap(row.findViewById(R.id.an));
        for (int i = 0; i < 5 && HostScreens.findText(list, "已通过") == null; i++) {
            HostScreens.settle();
        }
        assertNotNull(HostScreens.visibleTexts(list).toString(), HostScreens.findText(list, "已通过"));
        assertEquals(1, g.getJSONArray("contributions").getJSONObject(1).getInt("state"));
        // the group's list change (message 102, the owner's own: the room takes it a second late) adds no row to the room
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        HostScreens.settle();
        list.setSelection(room.chatAdapter.getCount() - 1);
        HostScreens.settle();
        assertFalse(HostScreens.visibleTexts(list).toString(), HostScreens.visibleTexts(list).contains("当前版本暂不支持查看该消息，请升级到新版后查看"));
        // the room's DJ queue takes the passed song up
        HostScreens.tap(host.getWindow().getDecorView().findViewById(R.id.r9));
        HostScreens.settle();
        View pages = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.support.v4.view.ViewPager) pages.findViewById(R.id.ug)).setCurrentItem(1, false);
        // the queue takes it from the DJ list's worker thread (DjSongManager), which settle() does not watch
        for (int i = 0; i < 5 && !HostScreens.visibleTexts(pages).contains("(3/10)"); i++) {
            HostScreens.settle();
        }
        assertTrue(HostScreens.visibleTexts(pages).toString(), HostScreens.visibleTexts(pages).contains("(3/10)"));
    }

    /** Mira's contribute page for the song in group 2002, opened from the fragment as the song search's contribute entry opens it. */
    private static ContributeFragment contributePage(HostMainActivity host, DelegateFragment from, String id, String name, String singer)
            throws Exception {
        KGSong song = new KGSong();
        song.setSongId(id);
        song.setSongName(name);
        song.setSingerName(singer);
        Bundle b = new Bundle();
        b.putInt("grouid", 2002);
        b.putInt("memid", 10001);
        b.putParcelable("kgsong", song);
        b.putInt("role", 0);
        from.startFragment(ContributeFragment.class, b);
        HostScreens.settle();
        return (ContributeFragment) host.getTopFragment();
    }

    /** Ravi (10004) requests a song of the room's group on his device; its row in the room, with 同意 shown. */
    private static View requestInTheRoom(KuQunChatFragment room, ListView list, String song) throws Exception {
        int rows = room.chatAdapter.getCount();
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.start().baseUrl() + "/app/kuqunContributeKey").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("groupid=2002&userid=10004&" + song).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        for (int i = 0; i < 5 && room.chatAdapter.getCount() == rows; i++) {
            HostScreens.settle();
        }
        list.setSelection(rows);
        HostScreens.settle();
        View row = list.getChildAt(rows - list.getFirstVisiblePosition());
        assertTrue(row.findViewById(R.id.an).isShown());
        return row;
    }

    /**
     * Mira requests two songs of her own in group 2002's room; its owner Yuki passes one and refuses the other on her
     * device: Mira's room tips each result (message 106) and her rows read it.
     */
    @Test
    public void theRequesterHearsTheAuditOfHerRequests() throws Exception {
        org.json.JSONArray songs = Backend.start().store().data.getJSONArray("songs");
        songs.put(new JSONObject().put("songid", 171).put("hash", "c71d0e1f2a3b4c5d6e71").put("songname", "Quiet Orchard")
                .put("singername", "Juno Pell").put("duration", 201));
        songs.put(new JSONObject().put("songid", 172).put("hash", "c72d0e1f2a3b4c5d6e72").put("songname", "Salt Road")
                .put("singername", "Juno Pell").put("duration", 188));
        HostMainActivity host = HostScreens.startRoom(2002);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        ListView list = (ListView) room.getView().findViewById(R.id.d8);
        String[][] audits = {{"171", "Quiet Orchard", "1", "Mira的点歌已被通过", "已通过"},
                {"172", "Salt Road", "0", "你点的歌没有被通过，换首歌试试", "未通过"}};
        for (int a = 0; a < audits.length; a++) {
            HostScreens.tap(contributePage(host, room, audits[a][0], audits[a][1], "Juno Pell").getTitleDelegate().getRightTextView());
            for (int i = 0; i < 5 && HostScreens.findText(list, audits[a][1]) == null; i++) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                HostScreens.settle();
            }
            View row = HostScreens.findText(list, audits[a][1]);
            while (row.getParent() != list) {
                row = (View) row.getParent();
            }
            assertNotNull(HostScreens.findText(row, "待审核"));

            // Yuki's 同意 or 拒绝 on her device
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.start().baseUrl() + "/app/kuqunAuditKey").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("groupid=2002&adminid=10005&contri_id=" + (a + 1) + "&state=" + audits[a][2])
                    .getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
            // the room's online tip: its surface (d_) draws the text the room sets on db
            android.widget.TextView tip = room.getView().findViewById(R.id.db);
            for (int i = 0; i < 400 && !audits[a][3].contentEquals(tip.getText()); i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            assertEquals(audits[a][3], tip.getText().toString());
            assertTrue(room.getView().findViewById(R.id.d_).isShown());
            HostScreens.settle();
            assertEquals(java.util.Arrays.asList(audits[a][4]), HostScreens.visibleTexts(row).stream()
                    .filter(t -> t.equals("待审核") || t.equals("已通过") || t.equals("未通过")).collect(java.util.stream.Collectors.toList()));
        }
    }

    @Test
    public void aContributedSongJoinsTheGroupsSongsOncePassed() throws Exception {
        JSONObject g = Backend.start().store().group(2002);

        ContributeProtocol.ContributeResult sent = new ContributeProtocol().requestContribute(
                2002, 10001, "103", 0, "for the morning", "Nora Quill", "Slow Tide", "Mira", "");
        assertEquals(1, sent.status);
        assertTrue(sent.contriId > 0);

        // Only the owner or a manager audits; a member's audit is refused.
        assertEquals(0, new AuditProtocol().requestAudit(2002, sent.contriId, 10001, 1).status);
        assertEquals(1, new AuditProtocol().requestAudit(2002, sent.contriId, 10005, 1).status);
        assertTrue(Store.contains(g.getJSONArray("songs"), 103));
        // An audited contribution is not audited twice.
        assertEquals(0, new AuditProtocol().requestAudit(2002, sent.contriId, 10005, 0).status);

        // A refused one (state 0) stays out of the songs.
        ContributeProtocol.ContributeResult other = new ContributeProtocol().requestContribute(
                2002, 10001, "101", 0, "", "", "", "Mira", "");
        assertEquals(1, new AuditProtocol().requestAudit(2002, other.contriId, 10005, 0).status);
        assertFalse(Store.contains(g.getJSONArray("songs"), 101));
    }

    @Test
    public void aContributionWithoutASongSendsNothing() {
        assertNull(new ContributeProtocol().requestContribute(2002, 10001, "", 0, "", "", "", "", ""));
    }

    /**
     * A member's 点歌 in the room while the owner (Yuki) is in: the song pages open in their contribute mode; a
     * song of Mira's own list on the device opens the contribute page for it, and its 提交 sends the request.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aMemberRequestsASongFromTheRoom() throws Exception {
        JSONObject g = Backend.start().store().group(2002).put("online", new org.json.JSONArray().put(10005));
        MusicLibraryTest.putSlowTideInADeviceList(8, "Mira's picks");
        HostMainActivity host = HostScreens.startRoom(2002);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        int rows = room.chatAdapter.getCount();
        HostScreens.tap(host.getWindow().getDecorView().findViewById(R.id.kuqun_song_request_btn));
        HostScreens.settle();
        MusicLibraryTest.tapSlowTideInADeviceList(host, "Mira's picks");
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof ContributeFragment);
        ContributeFragment page = (ContributeFragment) host.getTopFragment();
        assertNotNull(HostScreens.findText(page.getView(), "Slow Tide"));
        ((EditText) page.getView().findViewById(R.id.dm)).setText("for the run");
        HostScreens.tap(page.getTitleDelegate().getRightTextView());
        HostScreens.settle();

        assertFalse(host.isProgressDialogShowing());
        JSONObject sent = g.getJSONArray("contributions").getJSONObject(0);
        assertEquals(103, sent.getLong("songid"));
        assertEquals("for the run", sent.getString("reason"));
        // back in the room, the request shows in its list (once) as the others see it
        assertEquals(room, host.getTopFragment());
        ListView list = (ListView) room.getView().findViewById(R.id.d8);
        for (int i = 0; i < 5 && HostScreens.findText(list, "Slow Tide") == null; i++) {
            // the room shows the user's own messages a second late
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            HostScreens.settle();
        }
        assertNotNull(HostScreens.visibleTexts(list).toString(), HostScreens.findText(list, "Slow Tide"));
        assertEquals(rows + 1, room.chatAdapter.getCount());
        // her row shows her song and none of the anchor PK status dialog's words
        View row = HostScreens.findText(list, "Slow Tide");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        java.util.List<String> words = HostScreens.visibleTexts(row);
        assertTrue(words.toString(), words.contains("Nora Quill") && java.util.Collections.disjoint(words,
                java.util.Arrays.asList("PK排位赛", "关闭", "贡献榜", "申请连麦")));
        HostScreens.drawPng(host.getWindow().getDecorView(), new java.io.File("target/room-song-request.png"));
    }

    /** The same 点歌's search: a song found by its name (free in the store here) opens the contribute page for it; its 提交 ends on the room. */
    @Test
    public void aSongFoundByTheSongRequestsSearchOpensTheContributePage() throws Exception {
        Backend.start().store().group(2002).put("online", new org.json.JSONArray().put(10005));
        Backend.start().store().song(103).put("prop", 0);
        HostMainActivity host = HostScreens.startRoom(2002);
        HostScreens.tap(host.getWindow().getDecorView().findViewById(R.id.kuqun_song_request_btn));
        HostScreens.settle();
        HostScreens.tap(host.getTopFragment().getView().findViewById(R.id.oh));
        HostScreens.settle();
        View search = host.getTopFragment().getView();
        ((EditText) search.findViewById(R.id.kuqun_song_search_input)).setText("slow");
        HostScreens.tap(search.findViewById(R.id.kuqun_song_search_go));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(search, "Slow Tide"));
        HostScreens.settle();
        assertTrue(host.getTopFragment() instanceof ContributeFragment);
        assertNotNull(HostScreens.findText(host.getTopFragment().getView(), "Slow Tide"));
        HostScreens.tap(((ContributeFragment) host.getTopFragment()).getTitleDelegate().getRightTextView());
        HostScreens.settle();
        assertEquals(1, Backend.start().store().group(2002).getJSONArray("contributions").length());
        assertTrue(String.valueOf(host.getTopFragment()), host.getTopFragment() instanceof KuQunChatFragment);
    }
}
