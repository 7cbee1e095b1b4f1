// Stand-in for the host app's KtvModuleLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.loader;

public class KtvModuleLoader extends com.zaltatro.ktv.module.KtvModuleLoader {
    public KtvModuleLoader() {
    }

    public interface LoadCallback {
        void onLoaded();

        void onFailed(String msg);
    }

    /** No KTV plug-in in this build: the load fails at once. */
    public static void load(android.content.Context context, String from, LoadCallback callback) {
        if (callback != null) {
            callback.onFailed("the KTV module is not in this build");
        }
    }
}
