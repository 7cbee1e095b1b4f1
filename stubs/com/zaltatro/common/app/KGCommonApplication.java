// Stand-in for the host app's KGCommonApplication: the host is not part of this module; only what the module calls.
package com.zaltatro.common.app;

public class KGCommonApplication extends android.app.Application {
    public KGCommonApplication() {
    }
    private static android.content.Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static android.content.Context getContext() {
        return sContext;
    }

    /** The host sets it when its application is not this class (a test's own application). */
    public static void setContext(android.content.Context context) {
        sContext = context == null ? null : context.getApplicationContext();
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
