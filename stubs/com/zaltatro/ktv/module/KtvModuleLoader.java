// Stand-in for the host app's KtvModuleLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvModuleLoader {
    public KtvModuleLoader() {
    }
    public static java.lang.Object load(java.lang.String a0) {
        return null;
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
