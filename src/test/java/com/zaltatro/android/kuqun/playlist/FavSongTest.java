package com.zaltatro.android.kuqun.playlist;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.player.songlist.FavSongApi;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * A room song marked a favourite reaches the group (as the player reports a favourite made in the room):
 * the signed-in user (10001) is a member of group 2002, not of 2001.
 */
@RunWith(RobolectricTestRunner.class)
public class FavSongTest {
    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void aMembersFavouriteIsKeptOnce() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        KuqunResult r = new FavSongApi().addFavSong(2002, "Me", "First Mile", "The Pacers", 8, 0);
        assertEquals(1, r.status);
        new FavSongApi().addFavSong(2002, "Me", "First Mile", "The Pacers", 8, 0);
        assertEquals(1, g.getJSONArray("favs").length());
        assertEquals("First Mile", g.getJSONArray("favs").getJSONObject(0).getString("song_name"));
    }

    @Test
    public void aStrangerCannotMarkAFavourite() throws Exception {
        KuqunResult r = new FavSongApi().addFavSong(2001, "Me", "Paper Moon", "Aster Vale", 8, 0);
        assertEquals(3002, r.errcode);
        assertEquals(false, Backend.start().store().group(2001).has("favs"));
    }
}
