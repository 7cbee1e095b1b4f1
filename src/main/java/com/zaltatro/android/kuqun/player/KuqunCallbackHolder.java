package com.zaltatro.android.kuqun.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners of the group player. setCallback swaps the current listener: the one set
 * before leaves the list, the new one joins it.
 */
public class KuqunCallbackHolder {
	private static volatile KuqunCallbackHolder instance;
	private final Object lock = new Object();
	private final List<CreateFormData> listeners = new ArrayList<>();
	private CreateFormData current;

	public static boolean isReady() {
		return instance != null;
	}

	public static KuqunCallbackHolder getInstance() {
		if (instance == null) {
			synchronized (KuqunCallbackHolder.class) {
				if (instance == null) {
					instance = new KuqunCallbackHolder();
				}
			}
		}
		return instance;
	}

	public void setCallback(CreateFormData callback) {
		synchronized (lock) {
			if (current != null && current != callback) {
				listeners.remove(current);
			}
			current = callback;
			if (callback != null && !listeners.contains(callback)) {
				listeners.add(callback);
			}
		}
	}

	public List<CreateFormData> getListeners() {
		return listeners;
	}

	public Object getLock() {
		return lock;
	}
}
