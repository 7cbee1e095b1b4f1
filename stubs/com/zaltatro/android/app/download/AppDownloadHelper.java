// Stand-in for the host app's AppDownloadHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.download;

public class AppDownloadHelper {
    public AppDownloadHelper() {
    }
    public static void openDownloadPage(android.support.v4.app.FragmentActivity activity, java.lang.String packageName) {
        openDownloadPage(activity, packageName, null);
    }
    /**
     * The host's download page of the app with that package: here the system's view of the app's details.
     * download: what the page starts once the user asks for the download (the user is not asked here).
     */
    public static void openDownloadPage(android.support.v4.app.FragmentActivity activity, java.lang.String packageName, java.lang.Runnable download) {
        if (activity != null) {
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse("market://details?id=" + packageName)));
        }
    }
}
