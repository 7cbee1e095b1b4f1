// Stand-in for the host app's RouterModules: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.router.module;

public class RouterModules {
    public RouterModules() {
    }
    /** The module name that the module's router keys carry: kugou@moduleTingKuqun@Name. */
    public static final String KUQUN_MODULE = "moduleTingKuqun";
}
