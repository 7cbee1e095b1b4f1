package com.zaltatro.android.kuqun.privilege.callback;

import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.android.kuqun.privilege.PlaybackCallback;
import com.zaltatro.common.musicfees.MusicFeesDelegate;

/**
 * A dialog that plays songs while it shows a loading state: a song that cannot be played ends
 * the loading.
 */
public interface PrivilegeHost extends PlaybackCallback.PlayCallback {
    VoicePlayCallback getPlayCallback();

    MusicFeesDelegate getMusicFeesDelegate3();

    void hideLoading();

    @Override
    default void onPlayFailed() {
        hideLoading();
    }
}
