/*
 * Marks wrapped songs as favorites when they match a song stored in KuqunSongHelper's playlist,
 * scanning every stored song for each wrapper.
 */
package com.zaltatro.android.kuqun.playlist;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.PlaylistSong;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.songlist.KuqunSongHelper;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.database.PlaylistSongDao;
import com.zaltatro.framework.statistics.source.StatisticsSource;

import java.util.ArrayList;
import java.util.List;

public class SongFavoriteMarker {
	/**
	 * 标记收藏
	 */
	public static void markFavorites(ArrayList<KGMusicFavWrapper> wrappers) {
		// Null or empty input, or an empty stored playlist, returns without touching any wrapper.
		if (!CollectionUtils.isNotEmpty(wrappers)) {
			return;
		}

		List<PlaylistSong> fromdb = PlaylistSongDao.querySongs(KuqunSongHelper.getPlaylist().getPlaylistId(), true, StatisticsSource.QUERY_SOURCE);
		if (!CollectionUtils.isNotEmpty(fromdb)) {
			return;
		}
		int fsize = fromdb.size();

		for (KGMusicFavWrapper wrapper : wrappers) {
			// Wrappers without music or a hash are skipped, and stored rows without a hash never
			// match.
			if (wrapper == null || wrapper.music == null || TextUtils.isEmpty(wrapper.music.getHash())) {
				continue;
			}


			for (int i = 0; i < fsize; ++i) {
				PlaylistSong item = fromdb.get(i);
				if (item != null && !TextUtils.isEmpty(item.getHash()) && KGMusic.isSameSong(wrapper.music, item.getMusic())) {
					// Only ever sets true, so an unmatched wrapper keeps its previous flag.
					wrapper.isFav = true;
					break;
				}
			}

		}

	}
}
