package com.zaltatro.android.kuqun;

import com.zaltatro.android.kuqun.bean.KuqunListItem;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.lyric.LyricData;

import java.util.List;

/**
 * What the KTV module's delegate answers to the link-sing search page (own type written from its
 * implementer, SearchPresenterImpl).
 */
public interface KuqunDelegateCallback {
    void onSearchResult(boolean success, List<AccSearchSongItem> list, String keyword);

    void onHotSearchLoaded(List<String> list);

    void onSearchTipsLoaded(List<String> list, String keyword);

    void onLyricLoaded(boolean success, LyricData lyricData, String hash, long lyricBeginTime);

    void onSongsLoaded(boolean success, List<Song> list);

    void onItemsLoaded(boolean success, List<KuqunListItem> list, int[] ints);
}
