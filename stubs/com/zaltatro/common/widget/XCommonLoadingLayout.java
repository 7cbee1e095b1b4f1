// Stand-in for the host app's XCommonLoadingLayout: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class XCommonLoadingLayout {
    public XCommonLoadingLayout() {
    }
    public java.lang.Object getTipView() {
        return null;
    }
}
