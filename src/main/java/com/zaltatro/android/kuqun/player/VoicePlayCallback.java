// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.player;

/**
 * All methods are empty no-ops, so an implementer overrides only the events it cares about; each
 * may throw RemoteException to its caller.
 */
public abstract class VoicePlayCallback {
    public VoicePlayCallback() {
    }
    /**
     * The int argument is not stored or used, so this constructor behaves exactly like the
     * no-argument one.
     */
    public VoicePlayCallback(int a0) {
    }
    public void onPlayStart(java.lang.String a0, boolean a1) throws android.os.RemoteException {
    }
    public void onPlayEnd(java.lang.String a0, int a1, boolean a2, int a3) throws android.os.RemoteException {
    }
    /**
     * The (String, int, boolean, int) and (String, boolean) versions of onPlayStateChanged are
     * distinct overloads, and a subclass must override each one it wants to receive.
     */
    public void onPlayStateChanged(java.lang.String a0, int a1, boolean a2, int a3) throws android.os.RemoteException {
    }
    public void onPlayStatusChanged(java.lang.String a0, int a1, boolean a2, int a3) throws android.os.RemoteException {
    }
    public void onPlaybackStateChanged(java.lang.String a0, boolean a1) throws android.os.RemoteException {
    }
    public void onMediaUrlReady(java.lang.String a0, int a1, boolean a2, int a3) throws android.os.RemoteException {
    }
    /**
     * Unlike the play events, this one carries a second String instead of a boolean and a trailing
     * int.
     */
    public void onVoiceMessage(java.lang.String a0, int a1, java.lang.String a2) throws android.os.RemoteException {
    }
    /**
     * This is the only callback here whose first argument is not a String; it takes an int and a
     * long first.
     */
    public void onOrder(int a0, long a1, java.lang.String a2) throws android.os.RemoteException {
    }
    public void onStart(java.lang.String a0, boolean a1) throws android.os.RemoteException {
    }
    public void onStatusChanged(java.lang.String a0, int a1, boolean a2, int a3) throws android.os.RemoteException {
    }
    public void onPlayStateChanged(java.lang.String a0, boolean a1) throws android.os.RemoteException {
    }
    public void onPlayProgress(java.lang.String a0, int a1, boolean a2, int a3) throws android.os.RemoteException {
    }
}
