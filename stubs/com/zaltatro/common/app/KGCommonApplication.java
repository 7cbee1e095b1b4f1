// Stand-in for the host app's KGCommonApplication: the host is not part of this module; only what the module calls.
package com.zaltatro.common.app;

public class KGCommonApplication extends android.app.Application {
    public KGCommonApplication() {
    }
    public static android.content.Context getContext() {
        return null;
    }
    public static void showMsg(java.lang.String a0) {
    }
    public static void showLongMsg(java.lang.String a0) {
    }
    public static void showNoRepeatLongMsg(java.lang.String a0) {
    }
    public static void showMsg(java.lang.Object a0) {
    }
}
