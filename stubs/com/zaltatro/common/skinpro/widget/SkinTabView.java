// Stand-in for the host app's SkinTabView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinTabView {
    public SkinTabView() {
    }
    public java.lang.Object setTabArrays(java.util.ArrayList a0) {
        return null;
    }
    public int getCurrentItem() {
        return 0;
    }
    public java.lang.Object getChildAt(int a0) {
        return null;
    }
}
