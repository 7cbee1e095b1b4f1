/*
 * Holds process-wide redirect state in a lazily created singleton shared by every
 * AppRedirectController. The state is whether an install is awaited, whether the current target's
 * download report was sent, a config-checked flag and the current target. getInstance uses
 * double-checked locking on a volatile field so only one instance is created.
 */
package com.zaltatro.android.kuqun.main.redirect;

public class RedirectStateHolder {

    private volatile static RedirectStateHolder INSTANCE;

    //等待App安装完成
    private volatile boolean installPending = false;
    //下载完成后的上报是否已执行
    private volatile boolean requested = false;

    private volatile boolean configChecked = false;

    /**
     * getTarget returns this same mutable object, so setTarget and setTargetPath change what
     * earlier callers hold.
     */
    private volatile RedirectTarget target = new RedirectTarget();
    private RedirectStateHolder() {

    }

    public static RedirectStateHolder getInstance() {
        if (INSTANCE == null) {
            synchronized (RedirectStateHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RedirectStateHolder();
                }
            }
        }
        return INSTANCE;
    }

    public void setInstallPending(boolean pending) {
        installPending = pending;
    }

    public boolean isInstallPending() {
        return installPending;
    }

    public void setTarget(String path, int type, boolean showDialog) {
        target.path = path;
        target.type = type;
        target.showDialog = showDialog;
        // A new target re-arms the one-time download report.
        requested = false;
    }

    public void setTargetPath(String path) {
        target.path = path;
    }

    public void markRequested() {
        requested = true;
    }

    public boolean isRequested() {
        return requested;
    }

    public RedirectTarget getTarget() {
        return target;
    }

    public void setConfigChecked(boolean passed) {
        configChecked = passed;
    }

    public boolean isConfigChecked() {
        return configChecked;
    }

    /**
     * Checks for the instance without creating it.
     */
    public static boolean hasInstance() {
        return INSTANCE != null;
    }

    public static class RedirectTarget {
        public String path;
        public int type;
        public boolean showDialog;
    }
}
