package com.zaltatro.android.kuqun.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.djsonglist.DjSongListDialog;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.Arrays;
import java.util.List;


import com.zaltatro.android.kuqun.player.model.SonglistResult;
import com.zaltatro.android.kuqun.songlist.protocol.SongListLibraryProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;


import standin.backend.Backend;

/**
 * The music library page (KuqunMusicLibraryFragment), the first tab of the song pages that a manager opens
 * from the room's empty DJ queue: it lists the group's songs (group 2002: "First Mile", "Count to Ten").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MusicLibraryTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theDjQueueOpensTheLibraryWithTheGroupsSongs() throws Exception {
        Backend.start().store().group(2002).getJSONArray("managers").put(10001);
        Backend.start().store().group(2002).getJSONArray("songs").put(103);
        HostMainActivity host = HostScreens.startRoom(2002);
        DelegateFragment chat = (DelegateFragment) host.getTopFragment();
        DjSongListDialog list = new DjSongListDialog(chat, 2, chat.getView().findViewById(R.id.r9), 2002, 10001, false);
        list.show();
        View pages = list.getWindow().getDecorView();
        ((ViewPager) pages.findViewById(R.id.ug)).setCurrentItem(1, false);
        HostScreens.settle();
        // the empty queue's "pick songs and start" opens the song pages, the library first
        HostScreens.tap(pages.findViewById(R.id.aa2));
        HostScreens.settle();
        Fragment library = host.getTopFragment().getChildFragmentManager().findFragmentByTag("_tag_kuqun_select_library");
        assertTrue(library instanceof KuqunMusicLibraryFragment);
        List<String> texts = HostScreens.visibleTexts(library.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("First Mile", "The Pacers", "Count to Ten")) && !texts.contains("移出"));
        // a row's preview button: the library asks for the host's progress dialog from its io thread; the host's fee
        // query passes the free "Count to Ten" (prop 0), which plays on the host's second player: the dialog closes, the
        // row shows it playing and the group's "First Mile" plays on on the first player; a second tap pauses it
        android.widget.ListView rows = library.getView().findViewById(android.R.id.list);
        View play = rows.getChildAt(1).findViewById(R.id.kuqun_cloud_music_play);
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler was = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            HostScreens.tap(play);
            HostScreens.settle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(was);
        }
        assertTrue(String.valueOf(crash[0]), crash[0] == null && !host.isProgressDialogShowing());
        assertTrue(PlaybackServiceUtil.isKuqunPlayingSong() && PlaybackServiceUtil.isSameWithKuqunPlaySong("e5b4a6b7c8d9e0f1a256") && play.isSelected());
        assertTrue(PlaybackServiceUtil.isPlaying() && "d4c3f5a6b7c8d9e0f145".equals(PlaybackServiceUtil.getHashvalue()));
        HostScreens.tap(play);
        HostScreens.settle();
        assertTrue(!PlaybackServiceUtil.isKuqunPlayingSong() && PlaybackServiceUtil.isSameWithKuqunPlaySong("e5b4a6b7c8d9e0f1a256") && !play.isSelected());
        // the paid "Slow Tide" (prop 8, not bought) takes the module's fee path with no offer here: no toast, it stays loading
        HostScreens.tap(rows.getChildAt(2).findViewById(R.id.kuqun_cloud_music_play));
        HostScreens.settle();
        assertTrue(org.robolectric.shadows.ShadowToast.shownToastCount() == 0 && host.isProgressDialogShowing());
    }

    @Test
    public void anUnknownGroupFails() {
        Backend.start();
        SonglistResult r = new SongListLibraryProtocol().fetchSongList(999999, null);
        assertFalse(r.isSuccess());
        assertEquals(2045, r.errorCode);
    }

    /**
     * The owner adds two songs of a list on the device to the DJ songs: the list's bar and the song pages' bar count
     * them, the song pages' 完成 adds them to the group, the pages close and the room's DJ queue shows them.
     */
    @Test
    public void theDjAddsTwoSongsFromAList() throws Exception {
        org.json.JSONObject g = Backend.start().store().group(2002).put("owner", 10001).put("mode", 1);
        putSlowTideInADeviceList(9, "Run list");
        com.zaltatro.android.common.entity.KGMusic paper = new com.zaltatro.android.common.entity.KGMusic();
        paper.setSongId("102");
        paper.setHash("b2e1d3c4f5a6b7c8d923");
        paper.setSongName("Paper Moon");
        paper.setSingerName("Aster Vale");
        com.zaltatro.framework.database.PlaylistSongDao.insert(9, paper);
        HostMainActivity host = HostScreens.startRoom(2002);
        HostScreens.tap(host.getWindow().getDecorView().findViewById(R.id.r9));
        HostScreens.settle();
        View pages = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((ViewPager) pages.findViewById(R.id.ug)).setCurrentItem(1, false);
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(pages, "添加歌曲"));
        HostScreens.settle();
        DelegateFragment songs = tapSlowTideInADeviceList(host, "Run list");
        // the list with its song shows no words of an empty list
        String shown = HostScreens.visibleTexts(host.getTopFragment().getView()).toString();
        assertTrue(shown, shown.contains("Slow Tide") && !shown.contains("当前歌单为空"));
        HostScreens.tap(HostScreens.findText(host.getTopFragment().getView(), "Paper Moon"));
        HostScreens.settle();
        // the list's own bar: 2 on its red dot, and its add button reads 已选歌曲
        assertCountOnRedDot(host.getTopFragment().getView(), "2");
        assertEquals("已选歌曲", ((android.widget.TextView) host.getTopFragment().getView().findViewById(R.id.n6)).getText().toString());
        // its confirm button n3, whose text the page blanks, reads 完成 from its background
        View done = host.getTopFragment().getView().findViewById(R.id.n3);
        assertEquals(R.drawable.kuqun_button_done, org.robolectric.Shadows.shadowOf(done.getBackground()).getCreatedFromResId());
        host.finishFragment(host.getTopFragment());
        HostScreens.settle();
        assertCountOnRedDot(songs.getView(), "2");
        // with songs picked the page shows its confirm button (n3), which reads 完成 here
        HostScreens.tap(HostScreens.findText(songs.getView(), "完成"));
        // the queue takes them up by the room's message 102: the player's reload -> DjSongManager's worker -> DjSongsEvent
        for (int i = 0; i < 5 && !("添加歌曲成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                && HostScreens.visibleTexts(pages).containsAll(Arrays.asList("(4/10)", "Slow Tide", "Paper Moon"))); i++) {
            HostScreens.settle();
        }
        assertEquals("添加歌曲成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("[104,105,103,102]", g.getJSONArray("songs").toString());
        // the song pages close on the room, whose DJ queue takes the songs up (the room hears the list changed)
        assertTrue(host.getTopFragment() instanceof com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment);
        List<String> queue = HostScreens.visibleTexts(pages);
        assertTrue(queue.toString(), queue.contains("(4/10)") && queue.contains("Slow Tide") && queue.contains("Paper Moon"));
    }

    /** A bottom bar's count of picked songs: a light count on a red dot's centre, within a pixel. */
    private static void assertCountOnRedDot(View page, String n) {
        android.widget.TextView count = page.findViewById(R.id.jo);
        View dot = page.findViewById(R.id.jn);
        assertEquals(n, count.getText().toString());
        assertEquals(dot.getLeft() + dot.getRight(), count.getLeft() + count.getRight(), 2);
        assertEquals(dot.getTop() + dot.getBottom(), count.getTop() + count.getBottom(), 2);
        assertEquals(0xFFFFFFFF, count.getCurrentTextColor());
        android.graphics.drawable.Drawable red = ((android.widget.ImageView) dot).getDrawable();
        assertEquals(0xFFE53935, ((android.graphics.drawable.GradientDrawable) red).getColor().getDefaultColor());
    }

    /** A list on the device (the user's own lists) that holds the song "Slow Tide", free in the store here (a tap does not pick a paid song). */
    public static void putSlowTideInADeviceList(int id, String name) throws org.json.JSONException {
        Backend.start().store().song(103).put("prop", 0);
        com.zaltatro.android.common.entity.KGMusic music = new com.zaltatro.android.common.entity.KGMusic();
        music.setSongId("103");
        music.setHash("c3d2e4f5a6b7c8d9e034");
        music.setSongName("Slow Tide");
        music.setSingerName("Nora Quill");
        com.zaltatro.framework.database.KGPlayListDao.insert(new com.zaltatro.android.common.entity.Playlist(id, name));
        com.zaltatro.framework.database.PlaylistSongDao.insert(id, music);
    }

    /** On the song pages: their last tab, the device list of that name, its "Slow Tide"; returns the song pages. */
    public static DelegateFragment tapSlowTideInADeviceList(HostMainActivity host, String name) throws Exception {
        DelegateFragment songs = (DelegateFragment) host.getTopFragment();
        songs.getSwipeDelegate().setCurrentItem(songs.getSwipeDelegate().getTabCount() - 1, false);
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(songs.getView(), name));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(host.getTopFragment().getView(), "Slow Tide"));
        return songs;
    }
}
