// Stand-in for the host app's CommonRoundImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class CommonRoundImageView {
    public CommonRoundImageView() {
    }
    public java.lang.Object setTag(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setOnLongClickListener(android.view.View.OnLongClickListener a0) {
        return null;
    }
    public android.app.Fragment getContext() {
        return null;
    }
    public java.lang.Object setTag(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
