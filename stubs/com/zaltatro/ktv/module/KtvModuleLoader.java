// Stand-in for the host app's KtvModuleLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvModuleLoader {
    public KtvModuleLoader() {
    }
    /** Loads the KTV plug-in module: its stand-in (KtvModule) is in process, so it loads. */
    @SuppressWarnings("rawtypes")
    public static rx.Observable load(java.lang.String a0) {
        loaded = true;
        return rx.Observable.just(new KtvModule());
    }
    private static boolean loaded;
    /** Loads the KTV plug-in module for a caller (named for logs): its stand-in (KtvModule) is in process, so it loads. */
    public static void load(android.content.Context context, java.lang.String caller, LoadCallback callback) {
        loaded = true;
        if (callback != null) {
            // each caller listens under one of the two names (onSuccess hands on to onLoaded)
            callback.onSuccess();
        }
    }
    public static boolean isLoaded() {
        return loaded;
    }
    public static boolean isReady() {
        return loaded;
    }
    public static void setForceLoad(boolean a0) {
    }
    /** The module stand-in (KtvModule) is in process: one module. */
    public static int getModuleCount() {
        return 1;
    }
    public static rx.Observable<KtvModule> loadModule(java.lang.String a0) {
        return rx.Observable.just(new KtvModule());
    }
    public static void setAutoLoad(boolean a0) {
    }
    /** Told how a load of the module ended (callers implement one pair of names or the other). */
    public interface LoadCallback {
        default void onSuccess() {
            onLoaded();
        }
        default void onFail(java.lang.String msg) {
            onFailed(msg);
        }
        default void onLoaded() {
        }
        default void onFailed(java.lang.String msg) {
        }
}
}
