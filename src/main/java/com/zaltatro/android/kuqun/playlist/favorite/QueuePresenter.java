package com.zaltatro.android.kuqun.playlist.favorite;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.common.callback.ResultCallback;
import com.zaltatro.common.player.manager.Initiator;

import java.util.List;

/**
 * 播放队列P
 */

public interface QueuePresenter extends BasePresenter {
    /**
     * 更新列表中从startPosition到endPosition的内容
     */
    void updateRange(int startPosition, int endPosition, boolean ignorePlaying);

    /**
     * 插入一首歌
     * @param position 位置
     * @param model 数据
     */
    void insertSong(int position, KGMusicFavWrapper model);

    /**
     * 替换一首歌
     * @param position 替换位置
     * @param oldModel 被替换掉的数据
     * @param newModel 替换用的数据
     */
    void replaceSong(int position, KGMusicFavWrapper oldModel, KGMusicFavWrapper newModel);

    /**
     * 播放
     */
    void playSong(KGMusicFavWrapper model, int position, long groupId);

    /**
     * 收藏或取消收藏
     */
    void favSong(KGMusicFavWrapper model, Initiator self, ResultCallback callback);

    /**
     * 更新收藏状态
     */
    void updateSongs(List<KGMusicFavWrapper> list);

    boolean hasSongs();

    boolean isDjMode();
}
