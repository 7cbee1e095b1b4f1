package com.zaltatro.android.kuqun.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.player.model.SonglistResult;
import com.zaltatro.android.kuqun.songlist.protocol.SongListLibraryProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.backend.Backend;

/**
 * The music library page's load (KuqunMusicLibraryFragment.loadSongs): group 2001 holds 101, 102, 103;
 * the page shows the rows toSongList makes of what the protocol parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {
    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void theLibraryLoadsAsRows() {
        Backend.start();
        SonglistResult r = new SongListLibraryProtocol().fetchSongList(2001, null);
        assertEquals(1, r.status);
        ArrayList<KGSong> rows = KGMusicFavWrapper.toSongList(r.songs);
        assertEquals(3, rows.size());
        assertEquals("c3d2e4f5a6b7c8d9e034", rows.get(2).getHash());
        assertEquals("Paper Moon", rows.get(1).getSongName());
        assertEquals(187000L, rows.get(1).getDuration());
    }

    @Test
    public void anUnknownGroupFails() {
        Backend.start();
        SonglistResult r = new SongListLibraryProtocol().fetchSongList(999999, null);
        assertFalse(r.isSuccess());
        assertEquals(2045, r.errorCode);
    }
}
