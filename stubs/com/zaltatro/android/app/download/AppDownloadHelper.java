// Stand-in for the host app's AppDownloadHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.download;

public class AppDownloadHelper {
    public AppDownloadHelper() {
    }
    public static void openDownloadPage(android.support.v4.app.FragmentActivity a0, java.lang.String a1) {
    }
    public static void openDownloadPage(android.support.v4.app.FragmentActivity a0, java.lang.String a1, java.lang.Runnable a2) {
    }
}
