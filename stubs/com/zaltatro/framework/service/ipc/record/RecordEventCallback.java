// Stand-in for the host app's RecordEventCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.ipc.record;

/** The recorder's callback in the form the recorder stand-in tells (PlaybackServiceUtil): its end is onRecordDone. */
public class RecordEventCallback extends com.zaltatro.framework.service.record.KGRecordListener.Stub {
    public RecordEventCallback() {
    }
    public void onRecordComplete(long recordMs, java.lang.String recordPath) throws android.os.RemoteException {
        onRecordDone(recordMs, recordPath);
    }
    public void onRecordInfo(int what, int extra) throws android.os.RemoteException {
    }
    public void onRecordStart() throws android.os.RemoteException {
    }
    public void onRecordDone(long a0, java.lang.String a1) throws android.os.RemoteException {
    }
    public void onRecordProgress(int a0, int a1) throws android.os.RemoteException {
    }
    public void onRecordError(int a0, int a1) throws android.os.RemoteException {
    }
    public void onKGRecordStart() throws android.os.RemoteException {
    }
    public void onKGRecordData(long a0, java.lang.String a1) throws android.os.RemoteException {
    }
    public void onKGRecordError(int a0, int a1) throws android.os.RemoteException {
    }
    public void onKGRecordInfo(int a0, int a1) throws android.os.RemoteException {
    }
}
