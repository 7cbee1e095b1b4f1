/*
 * Callback interface for chat events: room clearing, message removal and sending, live and mute
 * state, voice playback, list counts and errors. KuqunMsgAdapter hands one to its player callback
 * through setPlayCallback and detaches it with null in unregisterAll.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter2;

import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveState;

public interface KuqunChatEventListener {

    void onClear();

    void onMessageRemoved(int msgType);

    void onLiveStateChanged(int liveState, long accountId, ManageLiveState
            liveStateRsp);

    void onUserAction(int kugouId, String msg);

    void onVoiceStateChanged(int playState, boolean isPlayingVoice,
                             int msgDuration);

    void onUserStateChanged(long userId, boolean playing,
                            String voicePath);

    void onMessageSent(String fileId, int userId, String extra);

    void onEnabledChanged(boolean enabled);

    void onCountChanged(boolean added, int position);

    void onResultReady(boolean success, String hint);

    void onItemRemoved(int position);

    void onErrorReceived(int errNo, String msg);

    void onOptionChosen(int op, String data);

    void onMuteEvent(int spId, boolean mute);

    /** A voice message finished playing; the flag says whether it was the auto-played one. */
    void onPlayFinished(boolean auto);

    /**
     * Failure counterpart of onPlayFinished; auto carries the same meaning as there.
     */
    void onPlayError(boolean auto, int errorCode);

    void notifyDataSetChanged();

}
