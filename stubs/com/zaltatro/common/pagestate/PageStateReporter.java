// Stand-in for the host app's PageStateReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.pagestate;

public class PageStateReporter {
    public PageStateReporter() {
    }
    private static com.zaltatro.common.pagestate.PageStateReporter sInstance;
    public static synchronized com.zaltatro.common.pagestate.PageStateReporter getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.pagestate.PageStateReporter();
        }
        return sInstance;
    }
    public com.zaltatro.common.pagestate.PageStateReporter with(com.zaltatro.common.widget.KGLoadFailureCommonView1 a0) {
        return this;
    }
    public com.zaltatro.common.pagestate.PageStateReporter build() {
        return this;
    }
    public java.lang.Object reportFailure() {
        return null;
    }
    public java.lang.Object reportSuccess() {
        return null;
    }
}
