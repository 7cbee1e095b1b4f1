// Stand-in for the host app's KtvModule: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvModule {
    public KtvModule() {
    }
    public java.lang.Object getKuqunDelegate(android.app.Activity a0, java.lang.Object a1) {
        return null;
    }
}
