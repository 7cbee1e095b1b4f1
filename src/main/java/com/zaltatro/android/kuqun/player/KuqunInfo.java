/*
 * A plain holder with no checks: each setter stores its value as given, null included, and the
 * getters return it.
 */
package com.zaltatro.android.kuqun.player;

/**
 * The group the player is asked to play: id, name, cover, status and the last song-switch message.
 */
public class KuqunInfo {
	private int groupId;
	private String name;
	private String cover;
	private int status;
	private String songMessage;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Named setGroupName, but it fills the value that getName returns.
	 */
	public void setGroupName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setGroupImageUrl(String url) {
		this.cover = url;
	}

	/**
	 * Writes the same field as setGroupImageUrl, so getCover returns whichever of the two ran
	 * last.
	 */
	public void setGroupImg(String url) {
		this.cover = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSongMessage() {
		return songMessage;
	}

	public void setSongMessage(String songMessage) {
		this.songMessage = songMessage;
	}
}
