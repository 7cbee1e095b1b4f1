// Stand-in for the host app's KtvPrepareHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.helper;

public class KtvPrepareHelper {
    public KtvPrepareHelper() {
    }
    public static boolean isReady() {
        return false;
    }
    public static void setPreparing(boolean a0) {
    }
    public interface Callback {
        void onReady();

        void onFailed(String errorMsg);
    }
    /** No KTV plug-in in this build: preparing fails at once. */
    public static void prepare(android.content.Context context, String from, Callback callback) {
        if (callback != null) {
            callback.onFailed("the KTV module is not in this build");
        }
    }
}
