package com.zaltatro.android.kuqun.player;

import android.os.RemoteException;

/**
 * Told of the second player (the live stream): a live started, or its state changed. Callbacks
 * with the same id count as one.
 */
public abstract class SecondPlayerCallback {
	private final int callbackId;

	public SecondPlayerCallback(int callbackId) {
		this.callbackId = callbackId;
	}

	public int getCallbackId() throws RemoteException {
		return callbackId;
	}

	public void onLiveStarted(String msg, boolean flag) throws RemoteException {
	}

	public void onStateChanged(String msg, int callType, boolean flag, int fromType) throws RemoteException {
	}
}
