package com.zaltatro.android.kuqun.create.adapter;

import android.content.Context;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;
import com.zaltatro.android.kuqun.player.KuqunTrack;

import java.util.List;

/**
 * The songs on the device on the song page: name and singer a row, checked when chosen (by file id or
 * hash, as the page keeps them). The page's mode and preview player are not needed by the rows.
 */
public class LocalMusicAdapter extends SongRowAdapter<LocalMusic> {

    public LocalMusicAdapter(Context context, KuqunTrack playCallback, int type) {
        super(context, null);
    }

    @Override
    public void setData(List<LocalMusic> list) {
        getDatas().clear();
        addData(list);
        notifyDataSetChanged();
    }

    public void addData(List<LocalMusic> list) {
        if (list != null) {
            for (LocalMusic music : list) {
                if (!getDatas().contains(music)) {
                    getDatas().add(music);
                }
            }
        }
    }

    @Override
    protected String nameOf(LocalMusic music) {
        return music.getTrackName();
    }

    @Override
    protected String singerOf(LocalMusic music) {
        return music.getSingerName();
    }

    @Override
    protected boolean isChosen(LocalMusic music) {
        KuqunSongSelection selection = KuqunSongSelection.getInstance();
        return selection.songIdMap.containsKey(music.getFileId()) || selection.containsSong(music.getHashValue());
    }
}
