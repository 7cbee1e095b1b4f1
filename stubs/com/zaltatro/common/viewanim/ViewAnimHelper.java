// Stand-in for the host app's ViewAnimHelper: the host is not part of this module; only what the module calls.
// Shows or hides a view (the host animates it; here it only changes visibility).
package com.zaltatro.common.viewanim;

public class ViewAnimHelper {
    public ViewAnimHelper() {
    }
    private android.view.View view;
    private int mode;
    public static ViewAnimHelper create() {
        return new ViewAnimHelper();
    }
    public ViewAnimHelper setView(android.view.View view) {
        this.view = view;
        return this;
    }
    public ViewAnimHelper setMode(int mode) {
        this.mode = mode;
        return this;
    }
    public ViewAnimHelper build() {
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
