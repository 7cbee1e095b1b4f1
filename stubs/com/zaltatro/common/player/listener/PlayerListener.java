// Stand-in for the host app's PlayerListener: the host is not part of this module; only what the module calls.
package com.zaltatro.common.player.listener;

public class PlayerListener {
    public PlayerListener() {
    }
    public void onPrepared() throws android.os.RemoteException {
    }
    public void onStart() throws android.os.RemoteException {
    }
    public void onError(int a0, int a1) throws android.os.RemoteException {
    }
    public void onCompletion() throws android.os.RemoteException {
    }
    public void onNotPlay() throws android.os.RemoteException {
    }
    public void onInfo(int a0, int a1, java.lang.String a2) throws android.os.RemoteException {
    }
    public void onBufferingStart() throws android.os.RemoteException {
    }
    public void onBufferingEnd() throws android.os.RemoteException {
    }
}
