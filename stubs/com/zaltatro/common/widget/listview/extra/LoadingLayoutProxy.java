// Stand-in for the host app's LoadingLayoutProxy: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.listview.extra;

public class LoadingLayoutProxy {
    public LoadingLayoutProxy() {
    }
    public void setPullLabel(java.lang.CharSequence a0) {
    }
    public java.lang.Object setLoadingStyle(int a0) {
        return null;
    }
}
