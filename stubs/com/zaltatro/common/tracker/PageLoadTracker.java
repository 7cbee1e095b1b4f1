// Stand-in for the host app's PageLoadTracker: the host is not part of this module; only what the module calls.
package com.zaltatro.common.tracker;

public class PageLoadTracker {
    public PageLoadTracker() {
    }
    private static com.zaltatro.common.tracker.PageLoadTracker sInstance;
    public static synchronized com.zaltatro.common.tracker.PageLoadTracker getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.tracker.PageLoadTracker();
        }
        return sInstance;
    }
    public com.zaltatro.common.tracker.PageLoadTracker bind(com.zaltatro.common.widget.KGLoadFailureCommonView1 a0) {
        // the page's load report (the host counts it): chained, it reports nothing here
        return this;
    }
    public com.zaltatro.common.tracker.PageLoadTracker build() {
        return this;
    }
    public java.lang.Object onSuccess() {
        return null;
    }
    public java.lang.Object onFailure() {
        return null;
    }
}
