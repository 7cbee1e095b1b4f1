// Stand-in for the host app's NativeLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.common.nativelib;

public class NativeLoader {
    public NativeLoader() {
    }
    public static java.lang.Object loadLibrary(android.content.Context a0, java.lang.Object a1) {
        return null;
    }
}
