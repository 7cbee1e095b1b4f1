// Stand-in for the host app's KtvModule: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvModule {
    public KtvModule() {
    }
    public java.lang.Object getKuqunDelegate(android.app.Activity a0, java.lang.Object a1) {
        return null;
    }
    public Object getKtvSendGift(android.support.v4.app.FragmentActivity a0, int a1, int a2, int a3, int a4, String a5) {
        return null;
    }
    public Object getKtvTarget() {
        return null;
    }
}
