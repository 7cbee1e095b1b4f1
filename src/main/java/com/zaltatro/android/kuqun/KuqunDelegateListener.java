package com.zaltatro.android.kuqun;

import com.zaltatro.android.kuqun.bean.KuqunListItem;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.lyric.LyricData;

import java.util.List;

/**
 * What the KTV module's delegate answers to the link-sing recommend page (own type written from
 * its implementer, RecommendPresenter).
 */
public interface KuqunDelegateListener {
    void onSongsLoaded(boolean success, List<Song> songs);

    void onAccSongsLoaded(boolean success, List<AccSearchSongItem> songs, String query);

    void onLyricLoaded(boolean success, LyricData lyricData, String hash, long duration);

    void onTagsLoaded(List<String> tags);

    void onTagsWithTitleLoaded(List<String> tags, String query);

    void onKuqunListLoaded(boolean success, List<KuqunListItem> items, int[] queryIds);
}
