package com.zaltatro.android.kuqun.privilege.callback;

import android.widget.ListView;

import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.android.kuqun.privilege.PlaybackCallback;
import com.zaltatro.common.musicfees.MusicFeesDelegate;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

/**
 * A song list page that plays and picks its songs: its list, how it picks, and the song that is
 * being played.
 */
public interface PlaybackHost extends PlaybackCallback.PlayCallback, PlaybackCallback.SelectCallback {
    ListView getListView();

    int getSelectMode();

    MusicFeesDelegate getPlaybackController();

    VoicePlayCallback getKuqunPlayer();

    void showMusicWrapper(KGMusicWrapper wrapper);
}
