package com.zaltatro.android.kuqun.player;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The room's song lists as the guess game and the forbidden-song filter see them: all songs, the
 * playable ones, the event callbacks; switching and resuming go to KuqunPlayerManager.
 */
public class KuqunPlayer {
	public static final Object playableLock = new Object();
	public static final Object allLock = new Object();

	public final ArrayList<KGMusicFavWrapper> playableWrappers = new ArrayList<>();
	public final ArrayList<KGMusicFavWrapper> allWrappers = new ArrayList<>();
	private final List<KuqunEventCallback> callbacks = new CopyOnWriteArrayList<>();
	private volatile boolean guessMusicMode;

	public List<KuqunEventCallback> getCallbacks() {
		return callbacks;
	}

	public KGMusicFavWrapper getCurrentMusicWrapper() {
		return KuqunPlayerManager.getInstance().getCurrentFavWrapper();
	}

	public void switchToMusic(String hash) {
		KuqunPlayerManager.getInstance().switchSong(PlaybackServiceUtil.getCurrentKuqunId(), hash, null);
	}

	/** While guessing, the game plays its own songs instead of the room's. */
	public void setGuessMusicMode(boolean on) {
		guessMusicMode = on;
	}

	public boolean isGuessMusicMode() {
		return guessMusicMode;
	}

	public void resumeKuqunPlay(int groupId) {
		guessMusicMode = false;
		KuqunPlayerManager.getInstance().playGroup(groupId, null, null);
	}
}
