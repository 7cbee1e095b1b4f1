// Stand-in for the host app's KtvInitManager: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.init;

public class KtvInitManager {
    public KtvInitManager() {
    }
    private static boolean initialized;
    public static boolean isInitialized() {
        return initialized;
    }
    public static void setInitRequested(boolean a0) {
    }
    /** Told when the KTV module finished initialising or failed. */
    public interface InitCallback {
        void onSuccess();
        void onFail(String message);
    }
    /** The KTV module's stand-in is in process: initialising succeeds. */
    public static void init(android.content.Context a0, InitCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
