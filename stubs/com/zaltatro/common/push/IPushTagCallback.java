// Stand-in for the host app's IPushTagCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push;

public interface IPushTagCallback extends android.os.IInterface {
    void onTagResponsed(boolean result, java.lang.String errorMsg) throws android.os.RemoteException;
    void onCancelled() throws android.os.RemoteException;

    /** The binder side of the callback, as an AIDL stub is. */
    abstract class Stub extends android.os.Binder implements IPushTagCallback {
        public Stub() {
        }
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
