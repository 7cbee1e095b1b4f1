// Stand-in for the host app's playback service binder as the module's group calls reach it: the host is
// not part of this module; only what the module calls. Commands and events are taken and dropped (no live
// engine here); value queries answer 0 / empty; tracks and voice callbacks are kept.
package com.zaltatro.framework.service;

public class KuqunPlaybackService {
    private final java.util.List<com.zaltatro.android.kuqun.player.KuqunTrack> tracks = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<com.zaltatro.android.kuqun.player.VoicePlayCallback> voiceCallbacks = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addTrack(com.zaltatro.android.kuqun.player.KuqunTrack track) {
        if (track != null && !tracks.contains(track)) {
            tracks.add(track);
        }
    }
    public void removeTrack(com.zaltatro.android.kuqun.player.KuqunTrack track) {
        tracks.remove(track);
    }
    public java.util.List<com.zaltatro.android.kuqun.player.KuqunTrack> getTracks() {
        return tracks;
    }
    public void registerVoiceCallback(com.zaltatro.android.kuqun.player.VoicePlayCallback callback) {
        if (callback != null && !voiceCallbacks.contains(callback)) {
            voiceCallbacks.add(callback);
        }
    }
    public void unregisterVoiceCallback(com.zaltatro.android.kuqun.player.VoicePlayCallback callback) {
        voiceCallbacks.remove(callback);
    }
    public void sendKuqunCommand(int cmd, int value, java.lang.String text) {
    }
    public int executeKuqunCommand(int cmd, long value, int value2, java.lang.String text) {
        return 0;
    }
    public int getKuqunIntValue(int key, java.lang.String arg) {
        return 0;
    }
    public java.lang.String getKuqunStringValue(int key, java.lang.String def) {
        return def;
    }
    public void sendKuqunEvent(int event, android.os.Bundle args) {
    }
    /** The group's songs handed to the host player: they go to the playback queue. */
    public boolean playKuqunMusics(com.zaltatro.android.common.entity.KGMusic[] musics, int[] artists, long playerstatus) {
        com.zaltatro.framework.service.util.PlaybackServiceUtil.playAllForKuqunBackground(null, musics, 0, -3L, "", 0, null);
        return musics != null && musics.length > 0;
    }
}
