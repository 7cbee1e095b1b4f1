// Stand-in for the host app's IDownloadStateListener: the host is not part of this module; only what the module calls.
// The download service's state listener (an AIDL interface in the host; Stub is its local implementation).
package com.zaltatro.common.filemanager;

public class IDownloadStateListener {
    public IDownloadStateListener() {
    }
    public void onStateChanged(long id, com.zaltatro.common.filemanager.entity.KGDownloadingInfo info, int errorCode) throws android.os.RemoteException {
    }
    public void onProgressChanged(long id, com.zaltatro.common.filemanager.entity.KGDownloadingInfo info) throws android.os.RemoteException {
    }
    public static class Stub extends IDownloadStateListener {
    }
}
