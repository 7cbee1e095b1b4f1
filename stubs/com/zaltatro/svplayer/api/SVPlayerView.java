// Stand-in for the host app's SVPlayerView: the host is not part of this module; only what the module calls.
package com.zaltatro.svplayer.api;

public class SVPlayerView extends android.widget.FrameLayout {
    public SVPlayerView(android.content.Context context) {
        super(context);
    }
    public SVPlayerView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public SVPlayerView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setPlayerListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setSurfaceUpdateListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object stopPlay() {
        return null;
    }
    public java.lang.Object releaseSurface() {
        return null;
    }
    public boolean isPlaying() {
        return false;
    }
    public java.lang.Object startPlay() {
        return null;
    }
    public long getPlayPositionMs() {
        return 0L;
    }
    public java.lang.Object pausePlay() {
        return null;
    }
    public boolean isPausing() {
        return false;
    }
    public java.lang.Object prepareAsync() {
        return null;
    }
    public java.lang.Object seekTo(int a0) {
        return null;
    }
    public boolean isInPlaybackState() {
        return false;
    }
    public java.lang.Object setContainerDimen(int a0, int a1, int a2) {
        return null;
    }
    public java.lang.Object setDataSource(android.content.Context a0, com.zaltatro.svplayer.DataSource a1) {
        return null;
    }
}
