// Stand-in for the host app's ConfigUrlProvider: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class ConfigUrlProvider {
    public ConfigUrlProvider() {
    }
    public static java.lang.Object get(java.lang.Object a0, java.lang.String a1) {
        return null;
    }
}
