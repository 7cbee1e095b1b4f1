// Stand-in for the host app's NativeLibs: the host is not part of this module; only what the module calls.
package com.zaltatro.common.nativelib;

public class NativeLibs {
    public NativeLibs() {
    }
    public static java.lang.Object PLAYER_CORE_LIB;
    public static java.lang.Object PLAYER_EXT_LIB;
}
