// Stand-in for the host app's KtvPluginLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.loader;

public class KtvPluginLoader {
    public KtvPluginLoader() {
    }
    public static boolean isLoaded() {
        return false;
    }
    public static void setLoading(boolean a0) {
    }
    public static void setShowLoading(boolean a0) {
    }
    /** The KTV plug-in is not part of this build: the load fails with an error. */
    public static rx.Observable<com.zaltatro.ktv.plugin.KtvEntry> load(java.lang.String a0) {
        return rx.Observable.error(new IllegalStateException("ktv plugin unavailable"));
    }
    /** The KTV plug-in is not part of this build: loading fails. */
    public static void load(android.content.Context a0, LoadCallback a1) {
        setLoading(false);
        if (a1 != null) {
            a1.onFail("ktv plugin unavailable");
        }
    }
    /** As load(context, callback); the tag names the caller for the host's logs. */
    public static void load(android.content.Context a0, String tag, LoadCallback a1) {
        load(a0, a1);
    }
    /** Told when the KTV plug-in loaded or failed. */
    public interface LoadCallback {
        void onSuccess();
        void onFail(String msg);
}
}
