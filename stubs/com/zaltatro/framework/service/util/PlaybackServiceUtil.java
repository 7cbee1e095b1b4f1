// Stand-in for the host app's PlaybackServiceUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.util;

public class PlaybackServiceUtil {
    public PlaybackServiceUtil() {
    }
    /** The group plays in DJ mode (the module's player, as KuqunModule hands it out, knows from the song list). */
    public static boolean isKuqunDJMode(int groupId) {
        return ((com.zaltatro.android.kuqun.player.KuqunPlayerManager) com.zaltatro.android.kuqun.KuqunModule.getKuqunPlayerDele()).isDjSwitchable(groupId);
    }
    /** The song the group player is on. */
    public static com.zaltatro.android.kuqun.bean.KGMusicFavWrapper getKuqunCurrentWrapper() {
        com.zaltatro.android.common.entity.KGMusic m = current();
        if (m == null) {
            return null;
        }
        com.zaltatro.android.kuqun.bean.KGMusicFavWrapper w = new com.zaltatro.android.kuqun.bean.KGMusicFavWrapper();
        w.music = m;
        return w;
    }
    /** The group's play queue, each song in the module's wrapper. */
    public static com.zaltatro.android.kuqun.bean.KGMusicFavWrapper[] getKuqunPlayQueue() {
        synchronized (LOCK) {
            com.zaltatro.android.kuqun.bean.KGMusicFavWrapper[] list = new com.zaltatro.android.kuqun.bean.KGMusicFavWrapper[queue.size()];
            for (int i = 0; i < list.length; i++) {
                list[i] = new com.zaltatro.android.kuqun.bean.KGMusicFavWrapper();
                list[i].music = queue.get(i);
            }
            return list;
        }
    }
    /** A song-list change message the module handled itself: true the first time, so the group player skips its copy. */
    public static boolean addChangeSongMsg(java.lang.String source, java.lang.String name, long time) {
        return player().isSongCached(source, name, time);
    }
    public static boolean isKuqunPlaying() {
        return kuqunPlaying;
    }
    /** The group player takes up the changed list at the song given ({userid, songid}). */
    public static void refreshList(java.lang.String msg) {
        player().handleSongSwitch(msg);
    }
    private static com.zaltatro.android.kuqun.player.KuqunPlayerManager player() {
        return (com.zaltatro.android.kuqun.player.KuqunPlayerManager) com.zaltatro.android.kuqun.KuqunModule.getKuqunPlayerDele();
    }
    public static com.zaltatro.framework.service.entity.KGMusicWrapper getCurKGMusicWrapper() {
        com.zaltatro.android.common.entity.KGMusic m = current();
        return m == null ? null : new com.zaltatro.framework.service.entity.KGMusicWrapper(m);
    }
    /** Songs the group player started, newest first. */
    public static com.zaltatro.android.kuqun.bean.KGMusicFavWrapper[] getKuqunPlayHistory() {
        synchronized (LOCK) {
            return wrap(history);
        }
    }
    public static java.lang.Object getKuqunQueueInfo() {
        return null;
    }
    public static com.zaltatro.android.common.entity.KGMusic getKuqunCurSong() {
        return kuqunPlaying ? current() : null;
    }
    /** The signed-in user's role in the group the service plays (set by the room). */
    public static int getKuqunMemberRole() {
        return kuqunMemberRole;
    }
    public static boolean isPlaying() {
        return playing;
    }
    public static void setMusicVolumeForKuqunRtmp(int a0, int a1) {
    }
    public static void pauseKuqun() {
        if (kuqunPlaying) {
            pause();
        }
    }
    /** The clip loaded (playing or paused) stops; its listeners are told (2, a stop asked for). */
    public static void stopPlayVoice() {
        endVoice(2, true);
    }
    public static boolean isBuffering() {
        return false;
    }
    /** The owner's voice live is on (as the module's player last told the service). */
    public static boolean getKuqunLiveStatus() {
        return kuqunService.isLiveOn();
    }
    public static void setInKuqunChat(boolean a0) {
    }
    /** The second (voice) player plays: a clip or a song; no live show here. */
    public static boolean isSecondPlayerPlay() {
        return voicePlaying;
    }
    public static boolean isKuqunPlayingLiveShow() {
        return false;
    }
    public static boolean getKuqunMemberLiveStatus() {
        return false;
    }
    public static boolean getKuqunMemberNewLiveStatus() {
        return false;
    }
    /** A song plays on the second player (a preview: startPlayKuqunKGMusic, play(wrapper)); the group's own songs are not one. */
    public static boolean isKuqunPlayingSong() {
        return voicePlaying && voiceSong != null;
    }
    /** The song given is the one the player is on (the same catalogue id). */
    public static boolean comparePlaySongAndInputSong(com.zaltatro.android.common.entity.KGSong song) {
        com.zaltatro.android.common.entity.KGMusic m = current();
        return m != null && !android.text.TextUtils.isEmpty(song.getSongId())
                && song.getSongId().equals(new com.zaltatro.android.common.entity.KGMusicForUI(m).getSongId());
    }
    public static void pause() {
        boolean was = playing;
        playing = false;
        if (was) {
            tell(1);
        }
    }
    public static void play() {
        if (!playing && current() != null) {
            playing = true;
            tell(0);
        }
    }
    public static void clearQueue() {
        synchronized (LOCK) {
            queue.clear();
            playPos = -1;
            playing = false;
        }
    }
    public static int getCurrentKuqunId() {
        return currentKuqunId;
    }
    public static boolean setKuqunName(java.lang.String a0) {
        return false;
    }
    /** The clip loaded stops (2), as stopPlayVoice. */
    public static void stopSecondPlayer(int a0) {
        endVoice(2, true);
    }
    /** The recorder's listener: a KGRecordListener.Stub, or a RecordListener or an IKGRecordListener (the room's voice messages) that it tells under that one's names. */
    public static void setKGRecordListener(java.lang.Object kgRecordListener) {
        if (kgRecordListener instanceof com.zaltatro.framework.service.ipc.IKGRecordListener) {
            final com.zaltatro.framework.service.ipc.IKGRecordListener l = (com.zaltatro.framework.service.ipc.IKGRecordListener) kgRecordListener;
            recordListener = new com.zaltatro.framework.service.record.KGRecordListener.Stub() {
                public void onRecordStart() throws android.os.RemoteException {
                    l.onKuqunRecordStart();
                }
                public void onRecordError(int what, int extra) throws android.os.RemoteException {
                    l.onRecordError(what, extra);
                }
                public void onRecordComplete(long recordMs, java.lang.String recordPath) throws android.os.RemoteException {
                    l.onKuqunRecordComplete(recordMs, recordPath);
                }
                public void onRecordInfo(int what, int extra) throws android.os.RemoteException {
                    l.onRecordInfo(what, extra);
                }
            };
        } else if (kgRecordListener instanceof com.zaltatro.framework.service.record.RecordListener) {
            final com.zaltatro.framework.service.record.RecordListener l = (com.zaltatro.framework.service.record.RecordListener) kgRecordListener;
            recordListener = new com.zaltatro.framework.service.record.KGRecordListener.Stub() {
                public void onRecordStart() throws android.os.RemoteException {
                    l.onRecordStarted();
                }
                public void onRecordError(int what, int extra) throws android.os.RemoteException {
                    l.onRecordFailed(what, extra);
                }
                public void onRecordComplete(long recordMs, java.lang.String recordPath) throws android.os.RemoteException {
                    l.onRecordFinished(recordMs, recordPath);
                }
                public void onRecordInfo(int what, int extra) throws android.os.RemoteException {
                    l.onRecordInfo(what, extra);
                }
            };
        } else {
            recordListener = (com.zaltatro.framework.service.record.KGRecordListener.Stub) kgRecordListener;
        }
    }
    /** Where the second player is in its clip (ms): the time it has played it, pauses left out; 0 with no clip. */
    public static long getKGSecondPlayerCurrentPosition() {
        return curVoiceUrl == null ? 0L : voicePlaying ? android.os.SystemClock.uptimeMillis() - voiceStartedAt : voicePosition;
    }
    public static void stopKGRecord() {
        com.zaltatro.framework.service.record.KGRecordListener.Stub l = recordListener;
        java.lang.String path = recordPath;
        recordPath = null;
        if (l != null && path != null) {
            try {
                long ms = android.os.SystemClock.uptimeMillis() - recordStart;
                java.nio.file.Files.write(java.nio.file.Paths.get(path), wav(ms));
                l.onRecordComplete(ms, path);
            } catch (java.io.IOException | android.os.RemoteException e) {
                // not remote here
            }
        }
    }
    /**
     * The voice player (a device here, no audio): one clip at a time. A clip playing stops first; the callback
     * given is kept with the registered ones. It plays a local file that is there, or a URL that the network
     * layer sends to the stand-in backend; any other fails (4). It plays until it is stopped, paused or replaced,
     * or a WAV clip, local (a recording) or served (its bytes fetched off the main thread), reaches its length.
     */
    public static void startPlayVoice(java.lang.String url, java.lang.Object callback) {
        startPlayVoice(url, url, null, callback);
    }
    /**
     * The voice player plays what is at the url given: a clip, or a song (a preview, its file at its play
     * address; the group's music stays on the first player). Its listeners know it by key.
     */
    private static void startPlayVoice(java.lang.String url, java.lang.String key, com.zaltatro.android.common.entity.KGMusic song, java.lang.Object callback) {
        endVoice(2, true);
        registVoicePlayCallback(callback);
        if (!voiceAnswered(url)) {
            tellVoice(key, 4, false);
            return;
        }
        curVoiceUrl = key;
        voiceSong = song;
        voicePlaying = true;
        voiceStartedAt = android.os.SystemClock.uptimeMillis();
        Long length = com.zaltatro.framework.database.LocalMusicDao.wavLength(new java.io.File(url));
        voiceLength = length == null ? 0 : length;
        tellVoice(key, 0, true);
        endAtClipEnd();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            new Thread(() -> {
                byte[] b = com.zaltatro.common.network.HostHttp.send("GET", com.zaltatro.common.network.ServerRoutes.rewrite(url), null, null).body;
                Long served = com.zaltatro.framework.database.LocalMusicDao.wavLength(java.util.Arrays.copyOf(b, 44), b.length);
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    if (served != null && java.util.Objects.equals(key, curVoiceUrl)) {
                        voiceLength = served;
                        endAtClipEnd();
                    }
                });
            }).start();
        }
    }
    /** The clip's length in ms (a local WAV's, or a served WAV's once fetched), 0 when not known; the count of the player's starts and resumes. */
    private static long voiceLength;
    private static int voiceRuns;
    /** A clip of known length that plays ends at its length: the player lets it go and tells it finished (3). */
    private static void endAtClipEnd() {
        final int run = ++voiceRuns;
        if (voiceLength > 0) {
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    if (run == voiceRuns && voicePlaying) {
                        endVoice(3, true);
                    }
                }
            }, voiceLength - getKGSecondPlayerCurrentPosition());
        }
    }
    private static com.zaltatro.android.common.entity.KGMusic voiceSong;
    private static java.lang.String curVoiceUrl;
    private static boolean voicePlaying;
    /** When the clip would have started had it not paused; where it paused. */
    private static long voiceStartedAt, voicePosition;
    private static final java.util.List<Object> voiceCallbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static boolean voiceAnswered(java.lang.String url) {
        if (android.text.TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return com.zaltatro.common.network.ServerRoutes.isLoopback(com.zaltatro.common.network.ServerRoutes.rewrite(url));
        }
        return new java.io.File(url.startsWith("file://") ? url.substring("file://".length()) : url).isFile();
    }
    /** The loaded clip ends: its listeners are told the code given; the player lets it go. */
    private static void endVoice(int code, boolean ok) {
        java.lang.String url = curVoiceUrl;
        if (url != null) {
            curVoiceUrl = null;
            voicePlaying = false;
            tellVoice(url, code, ok);
        }
    }
    /**
     * Tells the voice listeners, on the caller's thread, what the service tells them: code 0 the start
     * (url, true); else an end (url, code, ok, 0): 2 stopped, 3 finished, 4 failed (ok false), 5 paused. The module's
     * callback types hold the service's start and end calls under several names (each callback overrides one
     * of each): every name is called, the ones not overridden do nothing.
     */
    private static void tellVoice(java.lang.String url, int code, boolean ok) {
        for (Object c : voiceCallbacks) {
            try {
                if (c instanceof com.zaltatro.android.kuqun.player.KuqunTrack) {
                    com.zaltatro.android.kuqun.player.KuqunTrack t = (com.zaltatro.android.kuqun.player.KuqunTrack) c;
                    if (code == 0) {
                        t.onPlayStart(url, ok);
                        t.onStartPlay(url, ok);
                        t.onPlayStateChanged(url, ok);
                        t.onStateChanged(url, ok);
                        t.onPlayCompleted(url, ok);
                    } else {
                        t.onPlayStop(url, code, ok, 0);
                        t.onStopPlay(url, code, ok, 0);
                        t.onPlayEnd(url, code, ok, 0);
                        t.onPlayFinished(url, code, ok, 0);
                        t.onPlayStateChanged(url, code, ok, 0);
                        t.onPlayProgressChanged(url, code, ok, 0);
                    }
                } else if (c instanceof com.zaltatro.android.kuqun.player.VoicePlayCallback) {
                    com.zaltatro.android.kuqun.player.VoicePlayCallback v = (com.zaltatro.android.kuqun.player.VoicePlayCallback) c;
                    if (code == 0) {
                        v.onPlayStart(url, ok);
                        v.onStart(url, ok);
                        v.onPlaybackStateChanged(url, ok);
                        v.onPlayStateChanged(url, ok);
                    } else {
                        v.onPlayEnd(url, code, ok, 0);
                        v.onPlayStateChanged(url, code, ok, 0);
                        v.onPlayStatusChanged(url, code, ok, 0);
                        v.onMediaUrlReady(url, code, ok, 0);
                        v.onStatusChanged(url, code, ok, 0);
                        v.onPlayProgress(url, code, ok, 0);
                    }
                }
            } catch (android.os.RemoteException e) {
                // a callback of this process throws none
            }
        }
    }
    public static void resetKGRecord() {
        recordPath = null;
    }
    public static void unregistVoicePlayCallback(java.lang.Object callback) {
        voiceCallbacks.remove(callback);
    }
    public static boolean getKuqunDjLiveStatus() {
        return false;
    }
    public static java.lang.String getCurVoiceUrl() {
        return curVoiceUrl;
    }
    public static boolean isSecondPlayerPlaying() {
        return voicePlaying;
    }
    /** A paused clip goes on (its listeners are told the start again). */
    public static void startPlayKuqunVoice() {
        if (curVoiceUrl != null && !voicePlaying) {
            voicePlaying = true;
            voiceStartedAt = android.os.SystemClock.uptimeMillis() - voicePosition;
            tellVoice(curVoiceUrl, 0, true);
            endAtClipEnd();
        }
    }
    /** The clip playing pauses and stays loaded (5). */
    public static void pausePlayVoice() {
        if (voicePlaying) {
            voicePlaying = false;
            voicePosition = android.os.SystemClock.uptimeMillis() - voiceStartedAt;
            tellVoice(curVoiceUrl, 5, true);
        }
    }
    /** A clip is loaded, playing or paused. */
    public static boolean isVoicePlayerActive() {
        return curVoiceUrl != null;
    }
    public static void stopVoicePlayer(boolean a0) {
        stopPlayVoice();
    }
    /** The live engine's music is muted (the module's last mute command). */
    public static boolean isMuted() {
        return kuqunService.isMuted();
    }
    /** The player plays a song. */
    public static boolean isMusicPlaying() {
        return playing;
    }
    public static boolean isSofiaOpen() {
        return false;
    }
    /** The user is on air: her voice live is on. */
    public static boolean isPublishing() {
        return kuqunService.isLiveOn();
    }
    public static void setPublishRequested(boolean a0) {
    }
    public static boolean getKuqunLiveNofitySuccess() {
        return false;
    }
    public static void notifyOperatorChange(int a0, boolean a1) {
    }
    public static void queryLyricIndex(long a0, boolean a1, int a2) {
    }
    public static void notifyError(int a0, int a1, int a2, java.lang.String a3) {
    }
    public static void sendPayload(android.os.Bundle a0) {
    }
    /** A listener of the voice player (a module KuqunTrack or VoicePlayCallback), kept once. */
    public static void registVoicePlayCallback(java.lang.Object callback) {
        if (callback != null && !voiceCallbacks.contains(callback)) {
            voiceCallbacks.add(callback);
        }
    }
    /** The playback follows the group's new play mode: the engine takes the live of the group it plays again. */
    public static void refreshPlayback() {
        kuqunService.enterGroup(currentKuqunId);
    }
    /** The engine links the user given (code 1: linked, 3: not). */
    public static void startLinkMic(long value, boolean a1) {
        try {
            kuqunService.order(a1 ? 1 : 3, value, "");
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
    }
    public static java.lang.Object getPlaybackState() {
        return null;
    }
    public static void playKuqunSong(com.zaltatro.android.common.entity.KGMusic a0) {
    }
    public static com.zaltatro.android.kuqun.bean.KGMusicFavWrapper[] getKuqunDJPlayList() {
        return null;
    }
    public static boolean isVoicePlaying() {
        return voicePlaying;
    }
    /** The group's info is cleared when it is the group being played: the host's group player (the module's) lets it go. */
    public static void clearKuqunInfo(int groupId) {
        player().clearGroupIfCurrent(groupId);
    }
    public static int getKuqunDjPlayQueueSize() {
        return 0;
    }
    public static boolean isGuessSongGameRunning() {
        return false;
    }
    public static java.lang.Object getKuqunQueue() {
        return null;
    }
    public static com.zaltatro.android.kuqun.bean.KGMusicFavWrapper[] getKuqunQueueWrappers() {
        return new com.zaltatro.android.kuqun.bean.KGMusicFavWrapper[0];
    }
    public static String getDisplayName() {
        com.zaltatro.android.common.entity.KGMusic m = current();
        return m == null ? null : m.getDisplayName();
    }
    public static String getKuqunName() {
        return kuqunName;
    }
    /** The DJ's songs: the group player's queue. */
    public static com.zaltatro.android.kuqun.bean.KGMusicFavWrapper[] getKuqunDjSongs() {
        synchronized (LOCK) {
            return wrap(queue);
        }
    }
    public static java.lang.Object getCurrentKuqunSong() {
        return null;
    }
    public static boolean isMemberDj() {
        return false;
    }
    /** The service is always there in this stand-in. */
    protected static boolean checkServiceBinded() {
        return sService != null;
    }
    protected static final com.zaltatro.framework.service.KuqunPlaybackService sService = new com.zaltatro.framework.service.KuqunPlaybackService();
    public static com.zaltatro.framework.service.kuqun.KuqunPlaybackService getKuqunService() {
        return kuqunService;
    }
    public static boolean isKuqunLiveNeedLyric() {
        return false;
    }
    public static long getKuqunCurLiveLyricTime() {
        return 0L;
    }
    public static long getCurrentPosition() {
        return playing ? seekPosition : 0L;
    }
    public static int getQueueSize() {
        synchronized (LOCK) {
            return queue.size();
        }
    }
    public static void setKuqunPlayingListener(com.zaltatro.common.player.listener.PlayerListener kuqunPlayingListener) {
        kuqunListener = kuqunPlayingListener;
    }
    public static void setCurrentKuqunId(int kuqunId) {
        currentKuqunId = kuqunId;
    }
    public static void stop() {
        boolean was = playing;
        playing = false;
        kuqunPlaying = false;
        if (was) {
            tell(1);
        }
    }
    public static boolean getPlayQueueSaveState() {
        return false;
    }
    public static boolean getOpenAppKuqunState() {
        return false;
    }
    public static void setOpenAppKuqunState(boolean a0) {
    }
    public static void setMusicType(int a0) {
    }
    public static void reloadQueueAfterScan(boolean a0) {
    }
    public static void recoverPlayQueue() {
    }
    public static boolean isRuningMode() {
        return false;
    }
    public static void setKuqunPlaying(boolean playing) {
        kuqunPlaying = playing;
    }
    public static boolean isPhoning() {
        return false;
    }
    public static boolean isKuqunMode() {
        return kuqunMode;
    }
    public static int getPlayPos() {
        return playPos;
    }
    public static java.lang.String getCurrentHashvalue() {
        return getHashvalue();
    }
    public static void replaceQueueForKuqun(com.zaltatro.android.common.entity.KGMusic[] a0, java.lang.String a1, java.lang.Object a2) {
    }
    /** The song playing stays; the songs given follow it in place of the rest of the queue. */
    public static void insertQueueJustKeepCurrent(com.zaltatro.android.common.entity.KGMusic[] songs, java.lang.String a1, java.lang.Object a2) {
        synchronized (LOCK) {
            com.zaltatro.android.common.entity.KGMusic cur = current();
            queue.clear();
            if (cur != null) {
                queue.add(cur);
            }
            java.util.Collections.addAll(queue, songs);
            playPos = cur == null ? -1 : 0;
        }
        queueChanged();
    }
    /** Removes the tracks from index fromIndex to toIndex (inclusive); the song playing keeps playing. */
    public static void removeTracks(int fromIndex, int toIndex) {
        synchronized (LOCK) {
            for (int i = Math.min(toIndex, queue.size() - 1); i >= fromIndex; i--) {
                queue.remove(i);
                playPos -= i < playPos ? 1 : 0;
            }
        }
        queueChanged();
    }
    /** The group's queue changed while the song goes on: its listeners read it again. */
    private static void queueChanged() {
        for (com.zaltatro.android.kuqun.player.KuqunPlayCallback c : playCallbacks) {
            c.onPlayChanged(0);
        }
    }
    public static java.lang.String getHashvalue() {
        com.zaltatro.android.common.entity.KGMusic m = current();
        return m == null ? null : m.getHashValue();
    }
    public static void setSeekPositionForKuqunPlaying(int seekPositionForKuqunPlaying) {
        seekPosition = seekPositionForKuqunPlaying;
    }
    /** Empties the queue; a song that was playing stops. */
    public static void removeAllTrack() {
        boolean was = playing;
        clearQueue();
        if (was) {
            tell(1);
        }
    }
    public static boolean isNetPlay() {
        return false;
    }
    public static void stopKGSecondPlayer() {
    }
    public static boolean isKGSecondPlayerPrepared() {
        return false;
    }
    public static void setKGSecondPlayerListener(com.zaltatro.common.player.listener.PlayerListener a0) {
    }
    /** The live recorder (a device here, no audio) starts at once and tells its listener so. */
    public static void startRTMPRecord(java.lang.String a0) {
        if (recordListener instanceof com.zaltatro.framework.service.ipc.record.RecordEventCallback) {
            try {
                ((com.zaltatro.framework.service.ipc.record.RecordEventCallback) recordListener).onKGRecordStart();
            } catch (android.os.RemoteException e) {
                // not remote here
            }
        }
    }
    public static void stopRTMPRecord() {
    }
    public static boolean isKGSecondPlayerSetDataSourceSuccess() {
        return false;
    }
    public static void startKGSecondPlayer() {
    }
    public static void sendMetaDataForRtmp(java.lang.String a0) {
    }
    public static java.lang.Object updateKuqunMemberRole(java.lang.Object a0) {
        return null;
    }
    /** The song on the second player (playing or paused) is the one of this key (its hash, as the callers pass it). */
    public static boolean isSameWithKuqunPlaySong(java.lang.String hash) {
        return curVoiceUrl != null && voiceSong != null && hash != null && hash.equalsIgnoreCase(voiceSong.getHashValue());
    }
    /** Plays the songs given from position pos (the player's own songs, not the group's). */
    public static java.lang.Object playAll(java.lang.Object a0, com.zaltatro.android.common.entity.KGSong[] a1, int pos, long a3, java.lang.String a4, com.zaltatro.common.musicfees.MusicFeesDelegate a5) {
        com.zaltatro.android.common.entity.KGMusic[] songs = new com.zaltatro.android.common.entity.KGMusic[a1.length];
        for (int i = 0; i < a1.length; i++) {
            songs[i] = a1[i].toKGMusic();
        }
        kuqunPlaying = false;
        playSongs(songs, pos, 0);
        return null;
    }
    public static boolean isSameWithKuqunPlaySong(java.lang.CharSequence hash) {
        return isSameWithKuqunPlaySong(hash == null ? null : hash.toString());
    }
    public static java.lang.Object playAllForKuqunBackground(android.content.Context a0, com.zaltatro.android.common.entity.KGMusic[] songs, int pos, long a3, java.lang.String a4, int seek, java.lang.Object a6) {
        kuqunPlaying = true;
        playSongs(songs, pos, seek);
        return null;
    }
    public static java.lang.Object playAllForKuqunBackground(android.content.Context a0, com.zaltatro.android.common.entity.KGMusic[] songs, int pos, long a3, java.lang.String a4, int seek, int a6, java.lang.Object a7, boolean a8) {
        kuqunPlaying = true;
        playSongs(songs, pos, seek);
        return null;
    }
    public static java.lang.Object startRecordForKuqun(java.lang.String path, long a1) {
        try {
            java.io.File f = new java.io.File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            java.nio.file.Files.write(f.toPath(), wav(0));
            recordPath = path;
            recordStart = android.os.SystemClock.uptimeMillis();
            if (recordListener != null) {
                recordListener.onRecordStart();
            }
        } catch (java.io.IOException | android.os.RemoteException e) {
            recordPath = null;
        }
        return null;
    }
    /** What the group player plays, as the room's play bar reads it: the current song in the module's wrapper. */
    public static Object getKuqunPlayingInfo() {
        return getKuqunCurrentWrapper();
    }
    public static int getKuqunCurPlayQueueSize() {
        return 0;
    }
    public static boolean isKuqunSame(int groupId) {
        return groupId > 0 && groupId == currentKuqunId;
    }
    public static int getKuqunPlayState() {
        return 0;
    }
    /** The host's kuqun player is the module's (KuqunModule hands it out): it fetches the group's songs and plays them here. */
    public static void playKuqun(int groupId, Object callback, String sourceId) {
        kuqunMode = true;
        registKuqunPlayCallback(callback);
        ((com.zaltatro.android.kuqun.player.KuqunPlayerManager) com.zaltatro.android.kuqun.KuqunModule.getKuqunPlayerDele()).playGroup(groupId, null, sourceId);
    }
    /** The room's listener, told when a song of the group starts. */
    public static void registKuqunPlayCallback(Object callback) {
        if (callback instanceof com.zaltatro.android.kuqun.player.KuqunPlayCallback && !playCallbacks.contains(callback)) {
            playCallbacks.add((com.zaltatro.android.kuqun.player.KuqunPlayCallback) callback);
        }
    }
    private static final java.util.List<com.zaltatro.android.kuqun.player.KuqunPlayCallback> playCallbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
    public static void saveBeforeEnterKuqunPlayQueue() {
    }
    public static void setIsKuqunMode(boolean isKuqunMode) {
        kuqunMode = isKuqunMode;
    }
    public static void setKuqunInfoUpdated(boolean a0) {
    }
    public static void setKuqunMemberRole(int role) {
        kuqunMemberRole = role;
    }
    public static void setKuqunStatus(int a0) {
    }
    public static void startLivePlayForKuqun(int a0, int a1) {
    }
    /** The owner's voice live: the service hears the module's player (its live events go to the service's callbacks) and has it start recording. */
    public static void startLiveRecordForKuqun(int groupId) {
        player().registerSecondPlayerCallback(kuqunService.secondPlayerCallback);
        player().startLiveRecord(groupId);
    }
    /** The song plays on the second player; its listeners (callback with the registered ones) know it by its hash. */
    public static void startPlayKuqunKGMusic(com.zaltatro.android.common.entity.KGMusic music, Object callback) {
        startPlayVoice(new com.zaltatro.framework.service.entity.KGMusicWrapper(music).getPlayUrl(), music == null ? null : music.getHashValue(), music, callback);
    }
    public static void stopLiveRecordForKuqun(boolean isContinue, int fromType) {
        player().stopLiveRecord(isContinue, fromType);
    }
    public static void switchKuqunSong(int groupId, Object callback) {
        registKuqunPlayCallback(callback);
        ((com.zaltatro.android.kuqun.player.KuqunPlayerManager) com.zaltatro.android.kuqun.KuqunModule.getKuqunPlayerDele()).switchNextSong(groupId, null);
    }
    public static void unregistKuqunPlayCallback(Object callback) {
        playCallbacks.remove(callback);
    }
    public static void setKuqunMemberNickName(String a0) {
    }
    private static final Object LOCK = new Object();
    private static final java.util.List<com.zaltatro.android.common.entity.KGMusic> queue = new java.util.ArrayList<>();
    private static int playPos = -1;
    private static boolean playing;
    private static boolean kuqunPlaying;
    private static boolean kuqunMode;
    private static int currentKuqunId = -1;
    private static String kuqunName = "";
    private static long seekPosition;
    private static com.zaltatro.common.player.listener.PlayerListener kuqunListener;
    private static void tell(int event) {
        com.zaltatro.android.common.entity.KGMusic started = event == 0 ? current() : null;
        if (started != null) {
            synchronized (LOCK) {
                history.removeIf(m -> com.zaltatro.android.common.entity.KGMusic.isSameMusic(m, started));
                history.add(0, started);
            }
        }
        for (com.zaltatro.android.kuqun.player.KuqunPlayCallback c : playCallbacks) {
            c.onPlayChanged(event);
            try {
                // the service's callback type: 1 started, 2 stopped
                c.onPlayStateChanged(event + 1);
            } catch (android.os.RemoteException e) {
                e.printStackTrace();
            }
        }
        for (com.zaltatro.android.kuqun.player.KuqunPlayCallback c : started == null ? playCallbacks.subList(0, 0) : playCallbacks) {
            try {
                c.onSongChanged(currentKuqunId, started.getDisplayName(), false);
            } catch (android.os.RemoteException e) {
                e.printStackTrace();
            }
        }
        com.zaltatro.common.player.listener.PlayerListener l = kuqunListener;
        if (l == null) {
            return;
        }
        try {
            if (event == 0) {
                l.onPrepared();
                l.onStart();
            } else {
                l.onNotPlay();
            }
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
    }
    /** Puts the songs in the queue and plays the one at pos (the service's playAll). */
    private static void playSongs(com.zaltatro.android.common.entity.KGMusic[] songs, int pos, int seek) {
        synchronized (LOCK) {
            queue.clear();
            if (songs != null) {
                java.util.Collections.addAll(queue, songs);
            }
            playPos = queue.isEmpty() ? -1 : Math.max(0, Math.min(pos, queue.size() - 1));
            playing = playPos >= 0;
            seekPosition = seek;
        }
        if (playing) {
            tell(0);
        }
    }
    private static com.zaltatro.android.common.entity.KGMusic current() {
        synchronized (LOCK) {
            return playPos >= 0 && playPos < queue.size() ? queue.get(playPos) : null;
        }
    }
    public static void setUserSelQuality(int a0, int a1, boolean a2) {
    }
    public static void setKGSecondPlayerDataSourceWithRTMP(String a0, String a1, int a2) {
    }
    private static final com.zaltatro.framework.service.kuqun.KuqunPlaybackService kuqunService = new com.zaltatro.framework.service.kuqun.KuqunPlaybackService();
    /** The service plays a group: its group mode goes on, then the module's player fetches and plays the songs. */
    public static void playKuqunWithCallback(Object a0, Object callback, String sourceId) {
        kuqunMode = true;
        registKuqunPlayCallback(callback);
        ((com.zaltatro.android.kuqun.player.KuqunPlayerManager) com.zaltatro.android.kuqun.KuqunModule.getKuqunPlayerDele()).playKuqun((com.zaltatro.android.kuqun.player.KuqunInfo) a0, null, sourceId);
    }
    public static void setKuqunPlayExtra(String a0) {
    }
    private static com.zaltatro.android.kuqun.bean.KGMusicFavWrapper[] wrap(java.util.List<com.zaltatro.android.common.entity.KGMusic> songs) {
        com.zaltatro.android.kuqun.bean.KGMusicFavWrapper[] out = new com.zaltatro.android.kuqun.bean.KGMusicFavWrapper[songs.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = new com.zaltatro.android.kuqun.bean.KGMusicFavWrapper();
            out[i].music = songs.get(i);
        }
        return out;
    }
    private static int kuqunMemberRole;
    private static final java.util.List<com.zaltatro.android.common.entity.KGMusic> history = new java.util.ArrayList<>();
    /** Plays this one song (its wrapper's music) on the second player, known by its play url (the stand-in has no parameters to apply). */
    public static void play(com.zaltatro.framework.service.entity.KGMusicWrapper wrapper, java.lang.Object playParams) {
        if (wrapper != null && wrapper.getMusic() != null) {
            startPlayVoice(wrapper.getPlayUrl(), wrapper.getPlayUrl(), wrapper.getMusic(), null);
        }
    }
    private static int kuqunInfoStatus = -1;
    /** The room's group handed to the player (and the live engine, which enters it): true when it is another group, or the same in another state. */
    public static boolean updateKuqunInfo(com.zaltatro.android.kuqun.player.KuqunInfo info) {
        boolean changed = info.getGroupId() != currentKuqunId || info.getStatus() != kuqunInfoStatus;
        currentKuqunId = info.getGroupId();
        kuqunInfoStatus = info.getStatus();
        kuqunService.enterGroup(info.getGroupId());
        return changed;
    }
    /** The recorder (a device here): it writes a file at the path given and tells its listener start and end. */
    private static com.zaltatro.framework.service.record.KGRecordListener.Stub recordListener;
    private static java.lang.String recordPath;
    private static long recordStart;
    /** The recorder's file: a WAV of silence as long as the time recorded (ms), as the backend's songs are. */
    private static byte[] wav(long ms) {
        return standin.backend.parts.LiveEndpoints.silence(ms);
    }
}
