// Stand-in for the host app's MsgListView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.commonui;

public class MsgListView {
    public MsgListView() {
    }
    public java.lang.Object scrollToBottom() {
        return null;
    }
    public java.lang.Object getViewTreeObserver() {
        return null;
    }
    public java.lang.Object postDelayed(java.lang.Runnable a0, long a1) {
        return null;
    }
}
