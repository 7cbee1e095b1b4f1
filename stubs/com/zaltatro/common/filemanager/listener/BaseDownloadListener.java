// Stand-in for the host app's BaseDownloadListener: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.listener;

public class BaseDownloadListener extends com.zaltatro.common.filemanager.IDownloadStateListener.Stub {
    public BaseDownloadListener() {
    }
    public void onProgressChanged(long a0, com.zaltatro.common.filemanager.entity.KGDownloadingInfo a1) throws android.os.RemoteException {
    }
    public void onStateChanged(long a0, com.zaltatro.common.filemanager.entity.KGDownloadingInfo a1, int a2) throws android.os.RemoteException {
    }
}
