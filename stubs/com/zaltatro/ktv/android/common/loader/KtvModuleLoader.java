// Stand-in for the host app's KtvModuleLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.loader;

public class KtvModuleLoader extends com.zaltatro.ktv.module.KtvModuleLoader {
    public KtvModuleLoader() {
    }
}
