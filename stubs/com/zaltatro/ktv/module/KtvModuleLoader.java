// Stand-in for the host app's KtvModuleLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvModuleLoader {
    public KtvModuleLoader() {
    }
    /** Loads the KTV plug-in module: no plug-in in this build, so it fails. */
    @SuppressWarnings("rawtypes")
    public static rx.Observable load(java.lang.String a0) {
        return rx.Observable.error(new IllegalStateException("the KTV module is not in this build"));
    }
    /** Told whether the KTV plug-in loaded (two caller shapes: onSuccess/onFail and onLoaded/onFailed). */
    public interface LoadCallback {
        default void onSuccess() {
        }
        default void onFail(java.lang.String msg) {
        }
        default void onLoaded() {
        }
        default void onFailed(java.lang.String msg) {
        }
    }
    /** No plug-in in this build: the callback hears the failure at once. */
    public static void load(android.content.Context context, java.lang.String tag, LoadCallback callback) {
        if (callback != null) {
            callback.onFail("the KTV module is not in this build");
            callback.onFailed("the KTV module is not in this build");
        }
    }
    public static boolean isLoaded() {
        return false;
    }
    public static boolean isReady() {
        return false;
    }
    public static void setForceLoad(boolean a0) {
    }
    public static int getModuleCount() {
        return 0;
    }
    public static rx.Observable<KtvModule> loadModule(java.lang.String a0) {
        return rx.Observable.just(new KtvModule());
    }
    public static void setAutoLoad(boolean a0) {
    }
}
