package com.zaltatro.android.kuqun.djsonglist;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.PlaylistSong;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.songlist.SongListHelper;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.database.PlaylistSongDao;
import com.zaltatro.framework.statistics.constants.SourceConstants;

import java.util.ArrayList;
import java.util.List;

public class KuqunFavUtil {

    /**
     * Sets isFav on each entry that matches a song in the current local playlist. It never clears
     * a flag that is already set. Each entry scans the local list until its first match.
     */
    public static void markFavorites(ArrayList<KGMusicFavWrapper> favList) {
        if (!CollectionUtils.isNotEmpty(favList)) {
            return;
        }
        // Synchronous database read. KuqunSongNetOperation calls this on its work looper.
        List<PlaylistSong> localFavorites = PlaylistSongDao.queryPlaylistSongs(SongListHelper
                .getCurrentPlaylist().getPlaylistId(), true, SourceConstants.QUERY_SOURCE);
        if (!CollectionUtils.isNotEmpty(localFavorites)) {
            return;
        }
        int localFavoritesSize = localFavorites.size();
        for (KGMusicFavWrapper fav : favList) {
            // Entries with no music or an empty hash are skipped and keep their flag.
            if (fav == null
                    || fav.music == null
                    || TextUtils.isEmpty(fav.music.getHashValue())) {
                continue;
            }
            for (int i = 0; i < localFavoritesSize; i++) {
                PlaylistSong remoteFav = localFavorites.get(i);
                if (remoteFav == null
                        || TextUtils.isEmpty(remoteFav.getHashValue())) {
                    continue;
                }
                if (KGMusic.isSameMusic(fav.music, remoteFav.getMusic())) {
                    fav.isFav = true;
                    break;
                }
            }
        }
    }
}
