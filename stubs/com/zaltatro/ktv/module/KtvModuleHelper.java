// Stand-in for the host app's KtvModuleHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvModuleHelper {
    public KtvModuleHelper() {
    }
}
