/*
 * One shared dispatcher hands each event to every registered listener, in the order they
 * registered, on the thread that calls sendEvent. A null or already registered listener is
 * ignored.
 */
package com.zaltatro.android.kuqun.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the player's live events (type 1 second player prepared, 2 live state, 3 playback set up)
 * to the registered listeners.
 */
public class KuqunEventDispatcher {
	private static final KuqunEventDispatcher INSTANCE = new KuqunEventDispatcher();
	private final List<OnEventListener> listeners = new ArrayList<>();

	public interface OnEventListener {
		void onEvent(int type, int operateType);
	}

	public static KuqunEventDispatcher getInstance() {
		return INSTANCE;
	}

	public synchronized void register(OnEventListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void sendEvent(int type) {
		sendEvent(type, 0);
	}

	public void sendEvent(int type, int operateType) {
		List<OnEventListener> copy;
		synchronized (this) {
			// The list is copied under the lock and the listeners are called outside it, so a
			// listener may register another without blocking; the new one first hears the next
			// event.
			copy = new ArrayList<>(listeners);
		}
		for (OnEventListener listener : copy) {
			listener.onEvent(type, operateType);
		}
	}
}
