// Stand-in for the host app's SkinAware: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public interface SkinAware {
    void updateSkin();
    default java.lang.Object setData(java.util.List a0) {
        return null;
    }
    default java.lang.Object setSelectedPosition(int a0) {
        return null;
    }
    default java.lang.Object setPannels(java.util.List a0) {
        return null;
    }
    default java.lang.Object setDefaultIndex(int a0) {
        return null;
    }
    default java.lang.Object setItemMargin(boolean a0, int a1, int a2) {
        return null;
    }
}
