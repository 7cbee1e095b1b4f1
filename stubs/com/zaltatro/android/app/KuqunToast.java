// Stand-in for the host app's KuqunToast: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app;

public class KuqunToast {
    public KuqunToast() {
    }
    public static void show(com.zaltatro.android.common.delegate.DelegateFragment a0, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text);
    }
    public static void a(java.lang.Object a0, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text);
    }
    public static void show(java.lang.Object a0, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text);
    }
}
