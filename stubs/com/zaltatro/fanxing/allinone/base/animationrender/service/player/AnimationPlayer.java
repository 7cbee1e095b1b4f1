// Stand-in for the host app's AnimationPlayer: the host is not part of this module; only what the module calls.
// A plain stand-in: no served package decodes the gift videos, so it draws nothing; play() reports the start at once
// and the end after PLAY_MILLIS on the main thread, as the player's callbacks come; while it plays, its (blank) video
// view is a child of the container it was made for.
package com.zaltatro.fanxing.allinone.base.animationrender.service.player;

public class AnimationPlayer {
    public AnimationPlayer() {
    }
    private android.view.ViewGroup container;
    private android.view.View videoView;
    /** A player that shows its video view in this container. */
    public AnimationPlayer(android.view.ViewGroup container) {
        this.container = container;
    }
    /** Loads the player's native library; true when it is there. */
    public interface LibraryLoader {
        boolean load();
    }
    private LibraryLoader libraryLoader;
    public void setLibraryLoader(LibraryLoader loader) {
        this.libraryLoader = loader;
    }
    /** How long the stand-in "plays" one request. */
    public static final int PLAY_MILLIS = 2000;
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    public java.lang.Object setCanShow(boolean a0) {
        return null;
    }
    public java.lang.Object stop() {
        handler.removeCallbacksAndMessages(null);
        hideVideo();
        return null;
    }
    public java.lang.Object release() {
        return stop();
    }
    public java.lang.Object play(com.zaltatro.fanxing.allinone.base.animationrender.service.player.AnimationRequest a0, int a1, java.lang.Object a2) {
        final AnimationPlayListener listener = (AnimationPlayListener) a2;
        handler.removeCallbacksAndMessages(null);
        if (container != null && videoView == null) {
            videoView = new android.view.View(container.getContext());
            container.addView(videoView, new android.view.ViewGroup.LayoutParams(-1, -1));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideVideo();
                listener.onFinishing();
                listener.onFinish();
            }
        }, PLAY_MILLIS);
        return null;
    }
    private void hideVideo() {
        if (container != null && videoView != null) {
            container.removeView(videoView);
        }
        videoView = null;
    }
}
