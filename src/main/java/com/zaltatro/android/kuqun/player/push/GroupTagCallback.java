/*
 * Binder callback stub for a push tag request on one group: both callbacks only write a debug log
 * that carries the group id and the message given at construction, and change no state.
 */
package com.zaltatro.android.kuqun.player.push;

import android.os.RemoteException;

import com.zaltatro.common.push.IPushTagCallback;
import com.zaltatro.common.utils.KGLog;

public class GroupTagCallback extends IPushTagCallback.Stub {

    private final String message;
    private final int groupId;

    public GroupTagCallback(int groupId, String message) {
        this.groupId = groupId;
        this.message = message;
    }

    /**
     * result and errorMsg are logged, not stored, so callers cannot read them back.
     */
    public void onTagResponsed(boolean result, String errorMsg) throws RemoteException {
        if (KGLog.DEBUG) {
            KGLog.d("kuqun", "group:" + groupId + " onTagResponsed " + result + ", " + errorMsg + "# msg:" + message);
        }
    }

    public void onCancelled() throws RemoteException {
        if (KGLog.DEBUG) {
            KGLog.d("kuqun", "group:" + groupId + " onCancelled # msg:" + message);
        }
    }
}
