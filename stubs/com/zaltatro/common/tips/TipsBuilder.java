// Stand-in for the host app's TipsBuilder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.tips;

public class TipsBuilder {
    public TipsBuilder() {
    }
    private android.app.Activity activity;
    private int type;
    private int code;
    public static TipsBuilder create() {
        return new TipsBuilder();
    }
    public TipsBuilder with(com.zaltatro.common.base.AbsFrameworkActivity activity) {
        this.activity = activity;
        return this;
    }
    public TipsBuilder type(int type) {
        this.type = type;
        return this;
    }
    public TipsBuilder code(int code) {
        this.code = code;
        return this;
    }
    public Tips build() {
        return new Tips(activity);
    }
    /** The host's tip bar; here a plain toast. */
    public static class Tips {
        private final android.app.Activity activity;
        Tips(android.app.Activity activity) {
            this.activity = activity;
        }
        public void show() {
            show("");
        }
        public void show(java.lang.String text) {
            if (activity != null && text != null && text.length() > 0) {
                android.widget.Toast.makeText(activity, text, android.widget.Toast.LENGTH_SHORT).show();
            }
        }
    }
}
