// Stand-in for the host app's RecordListener: the host is not part of this module; only what the module calls.
// The playback service's recording callback (an AIDL interface in the host): Stub is what a caller implements.
package com.zaltatro.framework.service.record;

public interface RecordListener {
    void onRecordStarted() throws android.os.RemoteException;

    void onRecordFinished(long recordMs, java.lang.String recordPath) throws android.os.RemoteException;

    void onRecordFailed(int what, int extra) throws android.os.RemoteException;

    void onRecordInfo(int percent, int soundStrength) throws android.os.RemoteException;

    abstract class Stub implements RecordListener {
    }
}
