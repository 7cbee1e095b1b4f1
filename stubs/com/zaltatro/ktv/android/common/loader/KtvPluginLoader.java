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
    public static java.lang.Object load(java.lang.String a0) {
        return null;
    }
}
