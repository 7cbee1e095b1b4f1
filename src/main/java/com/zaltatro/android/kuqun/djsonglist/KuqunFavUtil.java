/*
 * Marks songs as favourites and builds play-history rows with a favourite flag. markFavorites
 * compares each wrapper's music against the songs read from the local database for the playlist
 * returned by SongListHelper.getCurrentPlaylist() and sets isFav in place. updateFavState adapts
 * an array to that method. toKuqunMembers wraps each song in a KuqunMember whose flag array comes
 * from FavPlaylistUtils.isFavorite.
 */
package com.zaltatro.android.kuqun.djsonglist;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.PlaylistSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMember;
import com.zaltatro.android.kuqun.songlist.SongListHelper;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.common.utils.FavPlaylistUtils;
import com.zaltatro.framework.database.PlaylistSongDao;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.statistics.constants.SourceConstants;

import java.util.ArrayList;
import java.util.List;

public class KuqunFavUtil {

    /**
     * Sets isFav to true on each wrapper whose music matches a stored song; unmatched wrappers
     * keep their existing flag, since it is never set to false. The work is favList size times
     * stored size, for example 20 by 100 gives 2000 comparisons at most.
     */
    public static void markFavorites(ArrayList<KGMusicFavWrapper> favList) {
        if (!CollectionUtils.isNotEmpty(favList)) {
            return;
        }
        List<PlaylistSong> localFavorites = PlaylistSongDao.queryPlaylistSongs(SongListHelper
                .getCurrentPlaylist().getPlaylistId(), true, SourceConstants.QUERY_SOURCE);
        // With no stored songs there is nothing to compare, so every flag is left as it was.
        if (!CollectionUtils.isNotEmpty(localFavorites)) {
            return;
        }
        int localFavoritesSize = localFavorites.size();
        for (KGMusicFavWrapper fav : favList) {
            // Wrappers without music or without a hash can't be compared and are skipped.
            if (fav == null
                    || fav.music == null
                    || TextUtils.isEmpty(fav.music.getHashValue())) {
                continue;
            }
            for (int i = 0; i < localFavoritesSize; i++) {
                PlaylistSong remoteFav = localFavorites.get(i);
                // Stored songs without a hash are skipped in the same way.
                if (remoteFav == null
                        || TextUtils.isEmpty(remoteFav.getHashValue())) {
                    continue;
                }
                // The first match settles the wrapper, so the inner loop stops there.
                if (KGMusic.isSameMusic(fav.music, remoteFav.getMusic())) {
                    fav.isFav = true;
                    break;
                }
            }
        }
    }

    /** The signed-in user's favourites list in the host. */
    public static Playlist getFavPlaylist() {
        return FavPlaylistUtils.getFavPlaylist();
    }

    public static boolean isInFavPlaylist(KGMusic music) {
        return music != null && FavPlaylistUtils.isFavorite(music);
    }

    /** Flags of a history row; index 1 is set when the song is in the favourites list. */
    public static boolean[] getFavFlags(KGMusicWrapper wrapper) {
        // Index 0 is never filled and stays false; only index 1, the favourite flag, is computed.
        boolean[] flags = new boolean[2];
        flags[1] = wrapper != null && isInFavPlaylist(wrapper.getMusic());
        return flags;
    }

    /** Play-history rows for the DJ list's history page. */
    public static KuqunMember[] toKuqunMembers(KGMusicFavWrapper[] songs) {
        // A null input gives an empty array rather than null.
        if (songs == null) {
            return new KuqunMember[0];
        }
        KuqunMember[] members = new KuqunMember[songs.length];
        for (int i = 0; i < songs.length; i++) {
            // A null song, or one without music, still gets a row wrapping null, and its favourite
            // flag is false because getFavFlags returns false for a null wrapper.
            KGMusicWrapper wrapper = songs[i] == null || songs[i].music == null ? null : new KGMusicWrapper(songs[i].music);
            members[i] = new KuqunMember(wrapper);
            members[i].setFavFlags(getFavFlags(wrapper));
        }
        return members;
    }

    public static void updateFavState(KGMusicFavWrapper[] songs) {
        if (songs == null) {
            return;
        }
        // The list holds the same wrapper objects, null entries included, so the flags
        // markFavorites sets show up in the caller's array.
        ArrayList<KGMusicFavWrapper> list = new ArrayList<>();
        for (KGMusicFavWrapper song : songs) {
            list.add(song);
        }
        markFavorites(list);
    }
}
