// Stand-in for the host app's KGRecordListener: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.record;

public class KGRecordListener {
    public KGRecordListener() {
    }
    /** The recorder service's callback (an AIDL stub in the host). */
    public abstract static class Stub extends KGRecordListener {
        public abstract void onRecordStart() throws android.os.RemoteException;

        public abstract void onRecordError(int kgRecordState, int extra) throws android.os.RemoteException;

        public abstract void onRecordComplete(long recordMs, String recordPath) throws android.os.RemoteException;

        public abstract void onRecordInfo(int what, int extra) throws android.os.RemoteException;
    }
}
