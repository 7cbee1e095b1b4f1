// Stand-in for the host app's LoadStateTracker: the host is not part of this module; only what the module calls.
// A page's load-failure view, shown (show) or hidden (hide) by the tracker built for it.
package com.zaltatro.common.tracker;

public class LoadStateTracker {
    private android.view.View view;

    public LoadStateTracker() {
    }
    public static LoadStateTracker create() {
        return new LoadStateTracker();
    }
    public LoadStateTracker with(android.view.View view) {
        this.view = view;
        return this;
    }
    public LoadStateTracker build() {
        return this;
    }
    public void show() {
        if (view != null) {
            view.setVisibility(android.view.View.VISIBLE);
        }
    }
    public void hide() {
        if (view != null) {
            view.setVisibility(android.view.View.GONE);
        }
    }
}
