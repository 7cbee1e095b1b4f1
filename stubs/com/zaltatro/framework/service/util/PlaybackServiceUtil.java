// Stand-in for the host app's PlaybackServiceUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.util;

public class PlaybackServiceUtil {
    public PlaybackServiceUtil() {
    }
    public static boolean isKuqunDJMode(int a0) {
        return false;
    }
    public static java.lang.Object getKuqunCurrentWrapper() {
        return null;
    }
    public static java.lang.Object getKuqunPlayQueue() {
        return null;
    }
    public static boolean addChangeSongMsg(java.lang.String a0, java.lang.String a1, long a2) {
        return false;
    }
    public static boolean isKuqunPlaying() {
        return false;
    }
    public static void refreshList(java.lang.String a0) {
    }
    public static com.zaltatro.framework.service.entity.KGMusicWrapper getCurKGMusicWrapper() {
        return null;
    }
    public static java.lang.Object getKuqunPlayHistory() {
        return null;
    }
    public static java.lang.Object getKuqunQueueInfo() {
        return null;
    }
    public static com.zaltatro.android.common.entity.KGMusic getKuqunCurSong() {
        return null;
    }
    public static java.lang.Object getKuqunMemberRole() {
        return null;
    }
    public static boolean isPlaying() {
        return false;
    }
    public static void setMusicVolumeForKuqunRtmp(int a0, int a1) {
    }
    public static void pauseKuqun() {
    }
    public static void stopPlayVoice() {
    }
    public static boolean isBuffering() {
        return false;
    }
    public static boolean getKuqunLiveStatus() {
        return false;
    }
    public static void setInKuqunChat(boolean a0) {
    }
    public static boolean isSecondPlayerPlay() {
        return false;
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
    public static boolean isKuqunPlayingSong() {
        return false;
    }
    public static boolean comparePlaySongAndInputSong(com.zaltatro.android.common.entity.KGSong a0) {
        return false;
    }
    public static void pause() {
    }
    public static void play() {
    }
    public static void clearQueue() {
    }
    public static int getCurrentKuqunId() {
        return 0;
    }
    public static void setKuqunName(java.lang.String a0) {
    }
    public static void stopSecondPlayer(int a0) {
    }
    public static void setKGRecordListener(java.lang.Object a0) {
    }
    public static long getKGSecondPlayerCurrentPosition() {
        return 0L;
    }
    public static void stopKGRecord() {
    }
    public static void startPlayVoice(java.lang.String a0, java.lang.Object a1) {
    }
    public static void resetKGRecord() {
    }
    public static void unregistVoicePlayCallback(java.lang.Object a0) {
    }
    public static boolean getKuqunDjLiveStatus() {
        return false;
    }
    public static java.lang.CharSequence getCurVoiceUrl() {
        return null;
    }
    public static boolean isSecondPlayerPlaying() {
        return false;
    }
    public static void startPlayKuqunVoice() {
    }
    public static void pausePlayVoice() {
    }
    public static boolean isVoicePlayerActive() {
        return false;
    }
    public static void stopVoicePlayer(boolean a0) {
    }
    public static boolean isMuted() {
        return false;
    }
    public static boolean isMusicPlaying() {
        return false;
    }
    public static boolean isSofiaOpen() {
        return false;
    }
    public static boolean isPublishing() {
        return false;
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
    public static void registVoicePlayCallback(java.lang.Object a0) {
    }
    public static void refreshPlayback() {
    }
    public static void startLinkMic(long a0, boolean a1) {
    }
    public static java.lang.Object getPlaybackState() {
        return null;
    }
    public static void playKuqunSong(com.zaltatro.android.common.entity.KGMusic a0) {
    }
    public static java.lang.Object getKuqunDJPlayList() {
        return null;
    }
    public static boolean isVoicePlaying() {
        return false;
    }
    public static void clearKuqunInfo(int a0) {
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
    public static boolean getDisplayName() {
        return false;
    }
    public static int getKuqunName() {
        return 0;
    }
    public static java.lang.Object getKuqunDjSongs() {
        return null;
    }
    public static java.lang.Object getCurrentKuqunSong() {
        return null;
    }
    public static boolean isMemberDj() {
        return false;
    }
    public boolean checkServiceBinded() {
        return false;
    }
    public java.lang.Object sService;
    public java.lang.Object getKuqunService() {
        return null;
    }
    public boolean isKuqunLiveNeedLyric() {
        return false;
    }
    public long getKuqunCurLiveLyricTime() {
        return 0L;
    }
    public static long getCurrentPosition() {
        return 0L;
    }
    public static int getQueueSize() {
        return 0;
    }
    public static void setKuqunPlayingListener(com.zaltatro.common.player.listener.PlayerListener a0) {
    }
    public static void setCurrentKuqunId(int a0) {
    }
    public static void stop() {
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
    public static void setKuqunPlaying(boolean a0) {
    }
    public static boolean isPhoning() {
        return false;
    }
    public static int isKuqunMode() {
        return 0;
    }
    public static int getPlayPos() {
        return 0;
    }
    public static java.lang.String getCurrentHashvalue() {
        return null;
    }
    public static void replaceQueueForKuqun(com.zaltatro.android.common.entity.KGMusic[] a0, java.lang.String a1, java.lang.Object a2) {
    }
    public static void insertQueueJustKeepCurrent(com.zaltatro.android.common.entity.KGMusic[] a0, java.lang.String a1, java.lang.Object a2) {
    }
    public static void removeTracks(int a0, int a1) {
    }
    public static java.lang.String getHashvalue() {
        return null;
    }
    public static void setSeekPositionForKuqunPlaying(int a0) {
    }
    public static void removeAllTrack() {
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
    public static void startRTMPRecord(java.lang.String a0) {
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
    public static boolean isSameWithKuqunPlaySong(java.lang.String a0) {
        return false;
    }
    public static java.lang.Object playAll(java.lang.Object a0, com.zaltatro.android.common.entity.KGSong[] a1, int a2, long a3, java.lang.String a4, com.zaltatro.common.musicfees.MusicFeesDelegate a5) {
        return null;
    }
    public static java.lang.Object startRecordForKuqun(long a0, long a1) {
        return null;
    }
    public static java.lang.Object startRecordForKuqun(long a0, int a1) {
        return null;
    }
    public static boolean isSameWithKuqunPlaySong(java.lang.CharSequence a0) {
        return false;
    }
    public static java.lang.Object playAllForKuqunBackground(android.content.Context a0, com.zaltatro.android.common.entity.KGMusic[] a1, int a2, long a3, java.lang.String a4, int a5, java.lang.Object a6) {
        return null;
    }
    public static java.lang.Object playAllForKuqunBackground(android.content.Context a0, com.zaltatro.android.common.entity.KGMusic[] a1, int a2, long a3, java.lang.String a4, int a5, int a6, java.lang.Object a7, boolean a8) {
        return null;
    }
    public static java.lang.Object startRecordForKuqun(java.lang.String a0, long a1) {
        return null;
    }
    public static Object getKuqunPlayingInfo() {
        return null;
    }
    public static boolean getKuqunCurPlayQueueSize() {
        return false;
    }
    public static boolean isKuqunSame(int a0) {
        return false;
    }
    public static int getKuqunPlayState() {
        return 0;
    }
    public static void playKuqun(int a0, Object a1, String a2) {
    }
    public static void registKuqunPlayCallback(Object a0) {
    }
    public static void saveBeforeEnterKuqunPlayQueue() {
    }
    public static void setIsKuqunMode(boolean a0) {
    }
    public static void setKuqunInfoUpdated(boolean a0) {
    }
    public static void setKuqunMemberRole(int a0) {
    }
    public static void setKuqunStatus(int a0) {
    }
    public static void startLivePlayForKuqun(int a0, int a1) {
    }
    public static void startLiveRecordForKuqun(int a0) {
    }
    public static void startPlayKuqunKGMusic(com.zaltatro.android.common.entity.KGMusic a0, Object a1) {
    }
    public static void stopLiveRecordForKuqun(boolean a0, int a1) {
    }
    public static void switchKuqunSong(int a0, Object a1) {
    }
    public static void unregistKuqunPlayCallback(Object a0) {
    }
    public static void setKuqunMemberNickName(String a0) {
    }
}
