package com.zaltatro.android.kuqun.djsonglist;

import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

/**
 * The DJ song list of a room in DJ mode: group 2002 (songs 104 "First Mile", 105 "Count to Ten") plays in
 * DJ mode and the signed-in user (10001) manages it. The top bar's queue button opens the list; its queue
 * page shows the DJ songs, and tapping one switches the room to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DjSongListTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void aManagerSwitchesToASongOfTheDjQueue() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        g.getJSONArray("managers").put(10001);
        g.put("mode", 1);
        HostMainActivity host = HostScreens.startRoom(2002);
        DelegateFragment chat = (DelegateFragment) host.getTopFragment();
        // as the top bar's queue button opens it (KuqunTopMenuDelegate.showDjQueueDialog): a manager's role 2
        DjSongListDialog list = new DjSongListDialog(chat, 2, chat.getView().findViewById(R.id.r9), 2002, 10001, false);
        list.show();
        View pages = list.getWindow().getDecorView();
        ((ViewPager) pages.findViewById(R.id.ug)).setCurrentItem(1, false);
        HostScreens.settle();
        assertEquals("(2/10)", ((android.widget.TextView) pages.findViewById(R.id.a_r)).getText().toString());

        View song = HostScreens.findText(pages, "Count to Ten");
        assertNotNull(HostScreens.visibleTexts(pages).toString(), song);
        HostScreens.tap(song);
        HostScreens.settle();
        assertEquals("e5b4a6b7c8d9e0f1a256", g.getString("cur_song"));
        // the room's player hears the change (message 101) and plays it
        for (int i = 0; i < 5 && !"Count to Ten".equals(PlaybackServiceUtil.getKuqunCurSong().getDisplayName()); i++) {
            HostScreens.settle();
        }
        assertEquals("Count to Ten", PlaybackServiceUtil.getKuqunCurSong().getDisplayName());
        // the room files the change (its own message: taken a second late) as message 101, which shows no row
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        HostScreens.settle();
        assertEquals(null, HostScreens.findText(chat.getView(), "当前版本暂不支持查看该消息，请升级到新版后查看"));
    }

    /** The owner's 置顶 and delete in the queue opened from the top bar: each says what it did and the queue follows. */
    @Test
    public void toTopAndDeleteRefreshTheQueue() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        View pages = openOwnersDjQueue(g);
        HostScreens.tap(row(pages, "Slow Tide").findViewById(R.id.aa4));
        // the queue follows by the room's message 102: the player's reload -> DjSongManager's worker -> DjSongsEvent
        for (int i = 0; i < 5 && !("置顶成功".equals(ShadowToast.getTextOfLatestToast()) && HostScreens.visibleTexts(pages).indexOf("Slow Tide") < HostScreens.visibleTexts(pages).indexOf("Paper Moon")); i++) {
            HostScreens.settle();
        }
        assertEquals("置顶成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[101,103,102]", g.getJSONArray("songs").toString());
        assertTrue(HostScreens.visibleTexts(pages).toString(), HostScreens.visibleTexts(pages).indexOf("Slow Tide") < HostScreens.visibleTexts(pages).indexOf("Paper Moon"));

        HostScreens.tap(row(pages, "Paper Moon").findViewById(R.id.aa5));
        for (int i = 0; i < 5 && !("删除成功".equals(ShadowToast.getTextOfLatestToast()) && !HostScreens.visibleTexts(pages).contains("Paper Moon") && HostScreens.visibleTexts(pages).contains("(2/10)")); i++) {
            HostScreens.settle();
        }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(HostScreens.visibleTexts(pages).contains("Paper Moon"));
        assertTrue(HostScreens.visibleTexts(pages).contains("(2/10)"));
    }

    /** The owner skips to the queue's second song: the first, played, stays out of the queue fetched again after a 置顶. */
    @Test
    public void aPlayedSongStaysOutOfTheQueueFetchedAgain() throws Exception {
        View pages = openOwnersDjQueue(Backend.start().store().group(2002));
        HostScreens.tap(HostScreens.findText(pages, "Paper Moon"));
        // the queue follows the song change by another path: the play-change callback -> DjSongManager's worker -> DjSongsEvent
        for (int i = 0; i < 5 && (!"Paper Moon".equals(PlaybackServiceUtil.getKuqunCurSong().getDisplayName()) || HostScreens.visibleTexts(pages).contains("Harbour Lights")); i++) {
            HostScreens.settle();
        }
        assertFalse(HostScreens.visibleTexts(pages).toString(), HostScreens.visibleTexts(pages).contains("Harbour Lights"));

        HostScreens.tap(row(pages, "Slow Tide").findViewById(R.id.aa4));
        for (int i = 0; i < 5 && !("置顶成功".equals(ShadowToast.getTextOfLatestToast()) && HostScreens.visibleTexts(pages).contains("(2/10)")); i++) {
            HostScreens.settle();
        }
        assertEquals("置顶成功", ShadowToast.getTextOfLatestToast());
        assertFalse(HostScreens.visibleTexts(pages).toString(), HostScreens.visibleTexts(pages).contains("Harbour Lights"));
        assertTrue(HostScreens.visibleTexts(pages).toString(), HostScreens.visibleTexts(pages).contains("(2/10)"));
    }

    /** The owner's queue rows show only the actions they give, each with its word: 删除 on each, 收藏 on the playing song, 置顶 from two rows below it. */
    @Test
    public void theQueueRowsShowTheirActionsWords() throws Exception {
        View pages = openOwnersDjQueue(Backend.start().store().group(2002));
        assertEquals(java.util.Arrays.asList(R.drawable.kuqun_word_delete, R.drawable.kuqun_word_fav), actionWords(row(pages, "Harbour Lights")));
        assertEquals(java.util.Arrays.asList(R.drawable.kuqun_word_delete), actionWords(row(pages, "Paper Moon")));
        assertEquals(java.util.Arrays.asList(R.drawable.kuqun_word_delete, R.drawable.kuqun_word_top), actionWords(row(pages, "Slow Tide")));
    }

    /** The owner's 收藏 on the playing row puts the song in her favourites, the heart full; a second tap takes it out. */
    @Test
    public void theFavouriteOfThePlayingRowAddsAndRemovesTheSong() throws Exception {
        View pages = openOwnersDjQueue(Backend.start().store().group(2002));
        long favs = com.zaltatro.common.utils.FavPlaylistUtils.getFavPlaylist().getPlaylistId();
        HostScreens.tap(row(pages, "Harbour Lights").findViewById(R.id.a_y));
        HostScreens.settle();
        assertNotNull(com.zaltatro.framework.database.PlaylistSongDao.querySongByHash(favs, "a1f0c2d3e4b5a6978812"));
        assertTrue(row(pages, "Harbour Lights").findViewById(R.id.a_y).isSelected());

        HostScreens.tap(row(pages, "Harbour Lights").findViewById(R.id.a_y));
        for (int i = 0; i < 5 && row(pages, "Harbour Lights").findViewById(R.id.a_y).isSelected(); i++) {
            HostScreens.settle(); // the removal runs on the io scheduler
        }
        assertEquals(null, com.zaltatro.framework.database.PlaylistSongDao.querySongByHash(favs, "a1f0c2d3e4b5a6978812"));
        assertFalse(row(pages, "Harbour Lights").findViewById(R.id.a_y).isSelected());
    }

    /** The owner skips to Paper Moon: the history page lists it over Harbour Lights, each row as high as its song's line. */
    @Test
    public void theHistoryRowsTakeTheirLinesHeight() throws Exception {
        View pages = openOwnersDjQueue(Backend.start().store().group(2002));
        HostScreens.tap(HostScreens.findText(pages, "Paper Moon"));
        for (int i = 0; i < 5 && !"Paper Moon".equals(PlaybackServiceUtil.getKuqunCurSong().getDisplayName()); i++) {
            HostScreens.settle();
        }
        ((ViewPager) pages.findViewById(R.id.ug)).setCurrentItem(0, false);
        HostScreens.settle();
        View row = HostScreens.findText(pages, "Harbour Lights");
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        assertEquals(row.findViewById(R.id.tx).getHeight(), row.getHeight());
        // as the adapter sets them: 收藏 on each row, its 添加 and 下载 hidden
        assertEquals(java.util.Arrays.asList(true, false, false), java.util.Arrays.asList(row.findViewById(R.id.u3).isShown(), row.findViewById(R.id.u2).isShown(), row.findViewById(R.id.u4).isShown()));
        assertTrue(HostScreens.visibleTexts(pages).toString(), HostScreens.visibleTexts(pages).indexOf("Paper Moon") < HostScreens.visibleTexts(pages).indexOf("Harbour Lights"));
    }

    /** The owner pauses the playing song and plays it again: the history page lists it once. */
    @Test
    public void aSongPausedAndPlayedAgainShowsOnceInTheHistory() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001).put("songs", new org.json.JSONArray().put(101).put(102));
        View room = HostScreens.startRoom(2002).getWindow().getDecorView();
        HostScreens.tap(room.findViewById(R.id.r4));
        HostScreens.settle();
        HostScreens.tap(room.findViewById(R.id.r4));
        HostScreens.settle();
        HostScreens.tap(room.findViewById(R.id.r9));
        HostScreens.settle();
        java.util.List<String> history = HostScreens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(history.toString(), history.indexOf("Harbour Lights"), history.lastIndexOf("Harbour Lights"));
    }

    /** The owner's queue with songs: its rows stand right under its title row, no empty queue's tip or button over them. */
    @Test
    public void theQueueRowsStandRightUnderItsTitleRow() throws Exception {
        View pages = openOwnersDjQueue(Backend.start().store().group(2002));
        View list = (View) row(pages, "Harbour Lights").getParent();
        assertEquals(((View) pages.findViewById(R.id.a_r).getParent()).getBottom(), list.getTop());
    }

    /** The top bar's round avatar beside the song's controls, which opens the owner's page, shows Nadia, the group's owner. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theTopBarShowsTheOwnersAvatar() throws Exception {
        JSONObject data = Backend.start().store().data;
        data.getJSONArray("users").put(new JSONObject().put("userid", 10091).put("nickname", "Nadia").put("img", "http://backend/img/nadia_face.png"));
        standin.backend.Store.list(data, "files").put(new JSONObject().put("filename", "nadia_face.png")
                .put("bytes", java.util.Base64.getEncoder().encodeToString(Backend.square(new java.awt.Color(0, 255, 255), 0))));
        Backend.start().store().group(2002).put("name", "Lantern Hall").put("owner", 10091).getJSONArray("members").put(10091);
        android.widget.ImageView avatar = HostScreens.startRoom(2002).findViewById(R.id.rf);
        assertEquals(0xFF00FFFF, ((android.graphics.drawable.BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(16, 16));
    }

    /** The owner leaves the room as soon as the queue's playing row asks for its singer's picture: nothing thrown, the main list shows next. */
    @Test
    public void leavingRightAfterTheQueueAsksForAPictureThrowsNothing() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001).put("mode", 1).put("songs", new org.json.JSONArray().put(103).put(104))
                .put("singer", new org.json.JSONArray().put(new JSONObject().put("singername", "Nora Quill").put("imgurl", "http://backend/img/nora_quill.png")));
        View room = HostScreens.startRoom(2002).getTopFragment().getView();
        HostScreens.tap(room.findViewById(R.id.r9));
        View pages = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // the playing row (Slow Tide) asks for its picture as the queue is laid out; the owner leaves then and there
        while (HostScreens.findText(pages, "Slow Tide") == null) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        HostScreens.tap(room.findViewById(R.id.kuqun_back_btn));
        Thread.sleep(500); // the singer service answers while the room closes
        HostScreens.finish();
        HostMainActivity next = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        assertNotNull(HostScreens.findText(next.getWindow().getDecorView(), "Late Night Radio"));
    }

    /** The words on a queue row's shown action buttons (0 for a button without one), in the row's order. */
    private static java.util.List<Integer> actionWords(View row) {
        java.util.List<Integer> words = new java.util.ArrayList<>();
        for (int id : new int[]{R.id.aa5, R.id.aa4, R.id.u4, R.id.a_y, R.id.u2}) {
            View action = row.findViewById(id);
            if (action.isShown()) {
                words.add(action.getForeground() == null ? 0 : org.robolectric.Shadows.shadowOf(action.getForeground()).getCreatedFromResId());
            }
        }
        return words;
    }

    /** Mira owns group 2002 in DJ mode with songs 101, 102, 103; its queue page, opened from the room's top bar. */
    private static View openOwnersDjQueue(JSONObject g) throws Exception {
        g.put("owner", 10001).put("mode", 1).put("songs", new org.json.JSONArray().put(101).put(102).put(103));
        HostMainActivity host = HostScreens.startRoom(2002);
        HostScreens.tap(host.getWindow().getDecorView().findViewById(R.id.r9));
        HostScreens.settle();
        View pages = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((ViewPager) pages.findViewById(R.id.ug)).setCurrentItem(1, false);
        HostScreens.settle();
        return pages;
    }

    private static View row(View pages, String song) {
        return (View) HostScreens.findText(pages, song).getParent().getParent().getParent();
    }
}
