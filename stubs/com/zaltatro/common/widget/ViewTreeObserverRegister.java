// Stand-in for the host app's ViewTreeObserverRegister: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class ViewTreeObserverRegister {
    public ViewTreeObserverRegister() {
    }
    public java.lang.Object observe(android.view.View a0, android.view.ViewTreeObserver.OnGlobalLayoutListener a1) {
        return null;
    }
    public java.lang.Object destroy() {
        return null;
    }
    public java.lang.Object observe(android.widget.TextView a0, android.view.ViewTreeObserver.OnGlobalLayoutListener a1) {
        return null;
    }
}
