// Stand-in for the host app's StatusViewController: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statusview;

/** Shows or hides a status view (failure, empty...). */
public class StatusViewController {
    private final android.view.View target;

    public StatusViewController() {
        this(null);
    }
    private StatusViewController(android.view.View target) {
        this.target = target;
    }
    public static Builder builder() {
        return new Builder();
    }
    public void show() {
        if (target != null) {
            target.setVisibility(android.view.View.VISIBLE);
        }
    }
    public void hide() {
        if (target != null) {
            target.setVisibility(android.view.View.GONE);
        }
    }

    public static class Builder {
        private android.view.View target;

        public Builder target(android.view.View target) {
            this.target = target;
            return this;
        }
        public Builder type(int type) {
            return this;
        }
        public StatusViewController build() {
            return new StatusViewController(target);
        }
    }
}
