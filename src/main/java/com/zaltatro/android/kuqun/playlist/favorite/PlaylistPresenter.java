/*
 * Contract for the play-history presenter: it loads history, starts playback, refreshes and
 * toggles the favourite state of KuqunMemberItem entries, and reacts to cloud deletion broadcasts.
 */
package com.zaltatro.android.kuqun.playlist.favorite;

import android.content.Intent;

import com.zaltatro.android.kuqun.kuqunMembers.KuqunMemberItem;
import com.zaltatro.common.callback.ResultCallback;
import com.zaltatro.common.player.manager.Initiator;

import java.util.ArrayList;

/**
 * 历史播放列表的P层
 */

public interface PlaylistPresenter extends BasePresenter {
    /**
     * 将播放历史的音乐文件转化为群音乐文件
     */
    void loadHistory();

    /**
     * 播放
     */
    void playSong(KuqunMemberItem model, int position, long groupId);

    /**
     * 更新收藏状态
     */
    void updateSongs(ArrayList<KuqunMemberItem> originalArray);

    /**
     * 收藏或取消收藏
     */
    void favSong(KuqunMemberItem model, Initiator self, ResultCallback callback);

    /**
     * Marks entries of the given array as no longer favourite when the intent's playlist id and
     * song hashes match.
     */
    void handleDeleteBroadcast(Intent intent, KuqunMemberItem[] array);
}
