// Own type of the module (main part), written from what its callers use: the redirect state of the
// page that shows the voice app's entry (trial room info, main guide, activeness details). The target
// and the pending install are the process-wide ones of RedirectStateHolder.
package com.zaltatro.android.kuqun.main.redirect;

public class RedirectManager {
    private static volatile RedirectManager INSTANCE;

    /** Whether a page showing the entry is open. */
    private volatile boolean enabled;

    private RedirectManager() {
    }

    public static RedirectManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RedirectManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RedirectManager();
                }
            }
        }
        return INSTANCE;
    }

    public static boolean hasInstance() {
        return INSTANCE != null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActive(boolean active) {
        setEnabled(active);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The user installs the downloaded app from the page at path. */
    public void install(String path) {
        RedirectStateHolder.getInstance().setTargetPath(path);
    }

    /** The user starts the app's download from the page at path (origin as the reports count it). */
    public void download(String path, int origin, boolean showDialog) {
        RedirectStateHolder.getInstance().setTarget(path, origin, showDialog);
    }

    public void markInstall(String path) {
        install(path);
    }

    public void markDownload(String path, int origin, boolean showDialog) {
        download(path, origin, showDialog);
    }
}
