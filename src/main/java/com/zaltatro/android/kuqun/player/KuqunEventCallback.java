package com.zaltatro.android.kuqun.player;

import android.os.RemoteException;

/**
 * Told of the group player's events: what names the event, what2 and event carry its values (see
 * KuqunCallbackDispatcher: 18 a text, 25 a video flag with its track).
 */
public abstract class KuqunEventCallback {
	public abstract void onEvent(int what, long what2, String event) throws RemoteException;
}
