/*
 * Declares what the song-selection view must offer its presenter. It takes results and playable
 * wrappers, reports whether it is still alive, and supplies the playback controller and voice
 * player that the presenter hands on as a host.
 */
package com.zaltatro.android.kuqun.create.c;

import com.zaltatro.android.kuqun.create.select.SongSelectResult;
import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.common.playback.PlaybackController;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

public interface SongSelectContract {
    interface SongSelectView {
        void showSongResult(SongSelectResult result);

        void showMusicWrapper(KGMusicWrapper wrapper);

        boolean updatePlayState(boolean allowPlay);

		PlaybackController getPlaybackController();

		VoicePlayCallback getKuqunPlayer();

        boolean isAlive();

        void onPlayStateChanged();
    }
}
