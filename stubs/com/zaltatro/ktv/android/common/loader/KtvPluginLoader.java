// Stand-in for the host app's KtvPluginLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.loader;

public class KtvPluginLoader {
    public KtvPluginLoader() {
    }
    private static boolean loaded;
    public static boolean isLoaded() {
        return loaded;
    }
    public static void setLoading(boolean a0) {
    }
    public static void setShowLoading(boolean a0) {
    }
    /** Loads the KTV plug-in: its stand-in (KtvEntry, whose pages open as the host's plain pages) is in process, so it loads. */
    public static rx.Observable<com.zaltatro.ktv.plugin.KtvEntry> load(java.lang.String a0) {
        loaded = true;
        return rx.Observable.just(new com.zaltatro.ktv.plugin.KtvEntry());
    }
    /** Loads the KTV plug-in (in process, as load(String)): the callback hears it loaded. */
    public static void load(android.content.Context a0, LoadCallback callback) {
        setLoading(false);
        loaded = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }
    /** As load(context, callback); the tag names the caller for the host's logs. */
    public static void load(android.content.Context context, String tag, LoadCallback callback) {
        load(context, callback);
    }
    /** Told when the KTV plug-in loaded or failed. */
    public interface LoadCallback {
        void onSuccess();
        void onFail(String msg);
}
}
