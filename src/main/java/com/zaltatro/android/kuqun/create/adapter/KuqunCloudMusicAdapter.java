package com.zaltatro.android.kuqun.create.adapter;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * The songs of a cloud playlist on the song page: checked when chosen for the group, name and
 * singer, and a preview button (selected while that song plays; its tag is the row's position) handed to the
 * page's listener.
 */
public class KuqunCloudMusicAdapter extends SongRowAdapter<KGMusicForUI> {

    public KuqunCloudMusicAdapter(Context context, View.OnClickListener playClickListener) {
        super(context, playClickListener);
    }

    @Override
    protected String nameOf(KGMusicForUI song) {
        return song.getSongName();
    }

    @Override
    protected String singerOf(KGMusicForUI song) {
        return song.getSingerName();
    }

    @Override
    protected boolean isChosen(KGMusicForUI song) {
        return KuqunSongSelection.getInstance().containsSong(song.getHashValue());
    }

    @Override
    protected boolean isPlaying(KGMusicForUI song) {
        return PlaybackServiceUtil.isSameWithKuqunPlaySong(song.getHashValue()) && PlaybackServiceUtil.isKuqunPlayingSong();
    }
}
