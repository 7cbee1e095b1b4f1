package com.zaltatro.android.kuqun.create.adapter;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.create.KuqunSongManager;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * The songs of the group's library on the song page: checked when chosen (held by
 * KuqunSongManager), name and singer, and, when asked for, a preview button (selected while that
 * song plays) whose tap goes to the listener's onSongAdded with the row's position.
 */
public class KuqunSongAdapter extends SongRowAdapter<KGSong> {

    public interface Listener {
        void onSongAdded(int position);

        void onSongRemoved(int position);
    }

    public KuqunSongAdapter(Context context, final Listener listener, boolean showPlay) {
        super(context, !showPlay ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && v.getTag() instanceof Integer) {
                    listener.onSongAdded((Integer) v.getTag());
                }
            }
        });
    }

    @Override
    protected String nameOf(KGSong song) {
        return song.getSongName();
    }

    @Override
    protected String singerOf(KGSong song) {
        return song.getSingerName();
    }

    @Override
    protected boolean isChosen(KGSong song) {
        return KuqunSongManager.getInstance().containsSong(song.getHash());
    }

    @Override
    protected boolean isPlaying(KGSong song) {
        return PlaybackServiceUtil.isSameWithKuqunPlaySong(song.getSongKey()) && PlaybackServiceUtil.isKuqunPlayingSong();
    }
}
