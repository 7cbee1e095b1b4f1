// Stand-in for the host app's IKGRecordListener: the host is not part of this module; only what the module calls.
// The recorder service's listener (an AIDL interface in the host): told when a recording starts, fails and ends.
package com.zaltatro.framework.service.ipc;

public interface IKGRecordListener {
    void onKuqunRecordStart() throws android.os.RemoteException;

    void onRecordInfo(int code, int info) throws android.os.RemoteException;

    void onRecordError(int code, int info) throws android.os.RemoteException;

    void onKuqunRecordComplete(long kid, java.lang.String path) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IKGRecordListener {
    }
}
