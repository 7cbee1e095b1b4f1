// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class KuqunTextUtils {
    public KuqunTextUtils() {
    }
    public static java.lang.Object format(java.lang.String a0) {
        return null;
    }
    public static int convertText(java.lang.String a0) {
        return 0;
    }
    public static java.lang.Object getPluginVersion(java.lang.Object a0) {
        return null;
    }
}
