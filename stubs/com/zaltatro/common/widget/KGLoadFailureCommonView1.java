// Stand-in for the host app's KGLoadFailureCommonView1: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGLoadFailureCommonView1 {
    public KGLoadFailureCommonView1() {
    }
    public java.lang.Object initStyle() {
        return null;
    }
    public java.lang.Object setTextColor(int a0) {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object applyDefaultStyle() {
        return null;
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
    public KGLoadFailureCommonView1(android.content.Context a0) {
    }
}
