// Own type of the module, written from its implementer (main/songpick's SongListDialog): what a
// screen that plays or picks fee songs lends the rights check (its play callback, the activity's
// fee delegate, its loading state and whether it still shows).
package com.zaltatro.android.kuqun.privilege.callback;

import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.android.kuqun.privilege.PlaybackCallback;
import com.zaltatro.common.musicfees.MusicFeesDelegate;

public interface PrivilegeHost extends PlaybackCallback.PlayCallback {

    VoicePlayCallback getPlayCallback();

    MusicFeesDelegate getMusicFeesDelegate3();

    void hideLoading();

    boolean isAlive();

    /** A song that cannot be played ends the loading (KuqunVipMusicHelper.handleResultForPlay). */
    @Override
    default void onPlayFailed() {
        hideLoading();
    }
}
