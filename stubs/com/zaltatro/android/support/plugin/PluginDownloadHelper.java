// Stand-in for the host app's PluginDownloadHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.support.plugin;

public class PluginDownloadHelper {
    public PluginDownloadHelper() {
    }
    private static com.zaltatro.android.support.plugin.PluginDownloadHelper sInstance;
    public static synchronized com.zaltatro.android.support.plugin.PluginDownloadHelper getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.android.support.plugin.PluginDownloadHelper();
        }
        return sInstance;
    }
    public static boolean isDownloaded(java.lang.Object a0) {
        return false;
    }
    /** Whether a plug-in needs downloading, and how large: no plug-in framework here, so it fails. */
    public void checkDownload(java.lang.Object plugin, net.jaltador.small.a.k.c_2 callback) {
        if (callback != null) {
            callback.a(new net.jaltador.small.a.k.d_2(-1, "no plug-in framework in this build"));
        }
    }
}
