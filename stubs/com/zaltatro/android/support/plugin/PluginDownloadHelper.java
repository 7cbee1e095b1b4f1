// Stand-in for the host app's PluginDownloadHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.support.plugin;

public class PluginDownloadHelper {
    public PluginDownloadHelper() {
    }
    public static com.zaltatro.android.support.plugin.PluginDownloadHelper getInstance() {
        return null;
    }
    public static boolean isDownloaded(java.lang.Object a0) {
        return false;
    }
}
