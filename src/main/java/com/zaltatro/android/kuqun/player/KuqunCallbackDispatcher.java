/*
 * Fans a player event out to every callback the KuqunPlayer host currently holds, and each one
 * receives the same what, what2 and event values. The two convenience methods fix the event code
 * and pack their arguments into what2 and the string.
 */
package com.zaltatro.android.kuqun.player;

import android.os.RemoteException;

import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class KuqunCallbackDispatcher {

    private final KuqunPlayer host;

    public KuqunCallbackDispatcher(KuqunPlayer host) {
        this.host = host;
    }

    public void dispatchEvent(int what, long what2, String event) {
        List<KuqunEventCallback> list = host.getCallbacks();
        if (list != null && list.size() > 0) {
            // The loop runs over a copy, so callbacks added or removed during dispatch do not
            // disturb it; null entries are skipped.
            ArrayList<KuqunEventCallback> rlist = new ArrayList<>();
            rlist.addAll(list);
            for (KuqunEventCallback item : rlist) {
                if (item != null) {
                    try {
                        item.onEvent(what, what2, event);
                    } catch (RemoteException e) {
                        DebugLog.e(e);
                    }
                }
            }
        }
    }

    public void dispatchTextEvent(String message) {
        dispatchEvent(18, 0, message);
    }

    public void dispatchFlagEvent(boolean video, int trackId) {
        // trackId travels in what2, and the string is "1" for video and null otherwise.
        dispatchEvent(25, trackId, video ? "1" : null);
    }
}
