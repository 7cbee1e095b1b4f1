package com.zaltatro.android.kuqun;

/**
 * What the group player plays now: group, song hash, source and the song's display name.
 */
public class KuqunStateHolder {
	private static final KuqunStateHolder INSTANCE = new KuqunStateHolder();
	private volatile int groupId;
	private volatile String playHash = "";
	private volatile String source = "";
	private volatile String displayName = "";

	public static KuqunStateHolder getInstance() {
		return INSTANCE;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setPlayHash(String playHash) {
		this.playHash = playHash;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
