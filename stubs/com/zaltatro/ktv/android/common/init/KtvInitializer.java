// Stand-in for the host app's KtvInitializer: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.init;

public class KtvInitializer {
    public KtvInitializer() {
    }
    public static boolean isInitialized() {
        return false;
    }
    public static void setInitialized(boolean a0) {
    }
    public static java.lang.Object initialize(android.content.Context a0) {
        return null;
    }
}
