package com.zaltatro.android.kuqun.player;

import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * The player as KuqunModule.getKuqunPlayerDele hands it out; KuqunPlayerManager is the one kind.
 * Holds the state of the group being played that the manager reads and writes.
 */
public class KuqunPlayerDelegate {
	/** 1 playable, 0 gone, 2 frozen, 3 under review */
	protected int groupStatus = 1;
	/** The pending group's name and cover were applied to the player. */
	protected boolean kuqunInfoApplied = false;
	private boolean restoreState = false;
	private String kuqunName = "";
	private String kuqunCover = "";

	/** The playback service plays a group's songs now. */
	public boolean isKuqunActive() {
		return PlaybackServiceUtil.isKuqunPlaying() && PlaybackServiceUtil.getCurrentKuqunId() > 0;
	}

	public boolean isCurrentKuqun(int groupId) {
		return groupId > 0 && groupId == PlaybackServiceUtil.getCurrentKuqunId();
	}

	/** The host's player is in group mode (the chat room turns it on). */
	public boolean isKuqunModeOn() {
		return PlaybackServiceUtil.isKuqunMode();
	}

	public void setGroupStatus(int status) {
		groupStatus = status;
	}

	public int getGroupStatus() {
		return groupStatus;
	}

	public void setRestoreState(boolean restore) {
		restoreState = restore;
	}

	public boolean isRestoreState() {
		return restoreState;
	}

	public void setKuqunName(String name) {
		kuqunName = name == null ? "" : name;
		kuqunInfoApplied = true;
		PlaybackServiceUtil.setKuqunName(kuqunName);
	}

	public String getKuqunName() {
		return kuqunName;
	}

	public void setKuqunCover(String cover) {
		kuqunCover = cover == null ? "" : cover;
	}

	public String getKuqunCover() {
		return kuqunCover;
	}

	/** The listener told of this player's changes. */
	public void setCallback(CreateFormData callback) {
		KuqunCallbackHolder.getInstance().setCallback(callback);
	}
}
