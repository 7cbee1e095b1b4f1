package com.zaltatro.android.kuqun.player;

import android.os.RemoteException;

/**
 * A listener of the group player (the name the player calls it by): told of play changes whose op
 * matches its notify mask, of errors and of the group info.
 */
public abstract class CreateFormData {
	private final int notifyMask;

	public CreateFormData() {
		this(3);
	}

	/** mask: bit 1 the room's songs, bit 2 the dj list. */
	public CreateFormData(int mask) {
		this.notifyMask = mask;
	}

	public int getNotifyMask() throws RemoteException {
		return notifyMask;
	}

	public void onNotify(int action) throws RemoteException {
	}

	public void onError(int errCode) throws RemoteException {
	}

	public void onKuqunInfo(int groupId, String songName, boolean playing) throws RemoteException {
	}
}
