package com.zaltatro.android.kuqun.privilege;

import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.common.fees.VipRecommendCallback;
import com.zaltatro.common.musicfees.MusicFeesDelegate;
import com.zaltatro.common.playback.PlaybackController;

/**
 * What a page that plays or picks songs gives KuqunVipMusicHelper: whether it is still alive (a
 * dead page gets no toast), and, for playing, how a failed play is shown and where a VIP offer
 * goes. A page that offers none plays with the player's own parameters and shows no offer.
 */
public interface PlaybackCallback {

    interface AliveCallback {
        boolean isAlive();
    }

    /** A page that picks songs: only told why a song cannot be picked. */
    interface SelectCallback extends AliveCallback {
    }

    interface PlayCallback extends AliveCallback {
        /** The song was not played. */
        default void onPlayFailed() {
        }

        /** What the player is asked to play the song with (null: the player's defaults). */
        default Object getPlayParams() {
            return null;
        }

        /** Where a VIP offer for a paid song goes (null: none is shown). */
        default VipRecommendCallback getVipRecommendCallback() {
            return null;
        }
    }

    /** A presenter that plays songs for its page. */
    interface Host extends PlayCallback {
        VoicePlayCallback getKuqunPlayer();

        PlaybackController getPlaybackController();

        void onPlayStateChanged();
    }

    /** A message row that plays the song it shows. */
    interface Listener extends PlayCallback {
        VoicePlayCallback getPlayer();

        MusicFeesDelegate getMusicFeesDelegate2();

        void onPause();
    }
}
