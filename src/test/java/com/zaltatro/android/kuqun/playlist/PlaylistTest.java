package com.zaltatro.android.kuqun.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.djsonglist.DjSongListDialog;
import com.zaltatro.common.utils.FavPlaylistUtils;
import com.zaltatro.framework.database.PlaylistSongDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

/**
 * The room's playlist (the song list dialog of the top bar): group 2002 plays "First Mile" first; its
 * manager (the signed-in user 10001) sees the play history, marks the song a favourite from it, and finds
 * the DJ queue empty with the button that starts a DJ round.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaylistTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
        // the host's favourites live in the process: the next test starts without them
        long fav = FavPlaylistUtils.getFavPlaylist().getPlaylistId();
        for (Object song : PlaylistSongDao.queryPlaylistSongs(fav, true, null)) {
            PlaylistSongDao.delete(fav, ((com.zaltatro.android.common.entity.PlaylistSong) song).getHash());
        }
    }

    @Test
    public void theHistoryMarksAFavouriteAndTheQueueWaitsForADj() throws Exception {
        Backend.start().store().group(2002).getJSONArray("managers").put(10001);
        HostMainActivity host = HostScreens.startRoom(2002);
        DelegateFragment chat = (DelegateFragment) host.getTopFragment();
        DjSongListDialog list = new DjSongListDialog(chat, 2, chat.getView().findViewById(R.id.r9), 2002, 10001, false);
        list.show();
        HostScreens.settle();
        View pages = list.getWindow().getDecorView();
        assertTrue(HostScreens.visibleTexts(pages).toString(), HostScreens.visibleTexts(pages).containsAll(java.util.Arrays.asList("播放历史", "First Mile")));

        HostScreens.tap(pages.findViewById(R.id.u3));
        HostScreens.settle();
        assertTrue(FavPlaylistUtils.isFavorite(PlaybackServiceUtil.getKuqunCurSong()));
        assertTrue(pages.findViewById(R.id.u3).isSelected());
        // the host tells the room: the play bar's heart fills too
        assertTrue(chat.getView().findViewById(R.id.rb).isSelected());

        ((ViewPager) pages.findViewById(R.id.ug)).setCurrentItem(1, false);
        HostScreens.settle();
        assertEquals("(0/10)", ((TextView) pages.findViewById(R.id.a_r)).getText().toString());
        assertTrue(HostScreens.visibleTexts(pages).contains("打碟队列"));
        assertEquals("选歌开始打碟", ((TextView) pages.findViewById(R.id.aa2)).getText().toString());
    }

    /** The play bar's heart keeps the playing song in the user's favourites once; a second tap takes it out. */
    @Test
    public void thePlayBarsHeartFillsAndASecondTapEmptiesIt() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2002);
        View heart = host.getTopFragment().getView().findViewById(R.id.rb);
        for (int i = 0; i < 10 && PlaybackServiceUtil.getKuqunCurSong() == null; i++) {
            HostScreens.settle();
        }
        HostScreens.tap(heart);
        HostScreens.settle();
        assertTrue(heart.isSelected());
        assertTrue(FavPlaylistUtils.isFavorite(PlaybackServiceUtil.getKuqunCurSong()));
        assertEquals(1, favourites());

        HostScreens.tap(heart);
        HostScreens.settle();
        assertFalse(heart.isSelected());
        assertEquals(0, favourites());
    }

    private static int favourites() {
        return PlaylistSongDao.queryPlaylistSongs(FavPlaylistUtils.getFavPlaylist().getPlaylistId(), true, null).size();
    }
}
