// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.redirect;

public class RedirectLauncher {
    public RedirectLauncher() {
    }
    public static boolean isEnabled() {
        return false;
    }

    // ---- the redirect entry's reports, by origin (1 main page, 2 room, 3 guide, 4 dialog, 5 member details) ----

    /** The entry is shown; installed: whether the voice app is there. */
    public static void reportShow(android.content.Context context, int origin, boolean installed, boolean normalUse, String sourcePath) {
        RedirectHelper.reportRedirectShow(context, origin, normalUse, sourcePath);
        RedirectHelper.reportRedirectInstall(context, origin, installed, normalUse, sourcePath);
    }

    public static void reportExposure(android.content.Context context, int origin, boolean installed, boolean normalUse, String sourcePath) {
        reportShow(context, origin, installed, normalUse, sourcePath);
    }

    public static void reportOpen(android.content.Context context, int origin, boolean normalUse, String sourcePath) {
        RedirectHelper.reportRedirectClick(context, origin, normalUse, sourcePath);
    }

    public static void reportDownload(android.content.Context context, int origin, boolean normalUse, String sourcePath) {
        RedirectHelper.reportRedirectDownload(context, origin, normalUse, sourcePath);
    }

    /** A redirect entry is put up (origin as above): reported as shown. */
    public static void start(android.content.Context context, int origin, boolean installed, boolean normalUse, String sourcePath) {
        reportShow(context, origin, installed, normalUse, sourcePath);
    }
}
