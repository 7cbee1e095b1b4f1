// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.player;

/**
 * Every callback here has an empty body, so a subclass overrides only the events it handles and
 * the rest are dropped; each one declares RemoteException, so callers must catch or pass it on.
 */
public abstract class KuqunTrack {
    public KuqunTrack() {
    }
    /**
     * The int argument is ignored, so this builds the same object as the no-argument constructor.
     */
    public KuqunTrack(int a0) {
    }
    public void onPlayStateChanged(java.lang.String a0, boolean a1) throws android.os.RemoteException {
    }
    public void onPlayFinished(java.lang.String a0, int a1, boolean a2, int a3) throws android.os.RemoteException {
    }
    public void onPlayStart(java.lang.String a0, boolean a1) throws android.os.RemoteException {
    }
    public void onPlayEnd(java.lang.String a0, int a1, boolean a2, int a3) throws android.os.RemoteException {
    }
    public void onPlayStop(java.lang.String a0, int a1, boolean a2, int a3) throws android.os.RemoteException {
    }
    public void onStateChanged(java.lang.String a0, boolean a1) throws android.os.RemoteException {
    }
    /**
     * This is a separate overload from the two-argument onPlayStateChanged above; overriding one
     * does not catch calls made to the other.
     */
    public void onPlayStateChanged(java.lang.String a0, int a1, boolean a2, int a3) throws android.os.RemoteException {
    }
    public void onPlayCompleted(java.lang.String a0, boolean a1) throws android.os.RemoteException {
    }
    public void onPlayProgressChanged(java.lang.String a0, int a1, boolean a2, int a3) throws android.os.RemoteException {
    }
    public void onStartPlay(java.lang.String a0, boolean a1) throws android.os.RemoteException {
    }
    public void onStopPlay(java.lang.String a0, int a1, boolean a2, int a3) throws android.os.RemoteException {
    }
}
