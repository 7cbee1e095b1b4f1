// Stand-in for the host app's KtvPluginLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.plugin;

public class KtvPluginLoader extends com.zaltatro.ktv.android.common.loader.KtvPluginLoader {
    public KtvPluginLoader() {
    }
}
