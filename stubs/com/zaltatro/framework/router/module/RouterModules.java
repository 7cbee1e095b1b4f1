// Stand-in for the host app's RouterModules: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.router.module;

public class RouterModules {
    public RouterModules() {
    }
    public static java.lang.Object KUQUN_MODULE;
}
