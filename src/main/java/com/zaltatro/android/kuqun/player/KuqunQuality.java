package com.zaltatro.android.kuqun.player;

import android.text.TextUtils;

/**
 * A quality change asked for the playing song of a group.
 */
public class KuqunQuality {
	private final int groupId;
	private final String hash;
	private final int qualityType;
	private final int quality;

	public KuqunQuality(int groupId, String hash, int qualityType, int quality) {
		this.groupId = groupId;
		this.hash = hash;
		this.qualityType = qualityType;
		this.quality = quality;
	}

	/** A group and a song are named. */
	public boolean isValid() {
		return groupId > 0 && !TextUtils.isEmpty(hash);
	}

	public int getGroupId() {
		return groupId;
	}

	public String getHash() {
		return hash;
	}

	public int getQualityType() {
		return qualityType;
	}

	public int getQuality() {
		return quality;
	}
}
