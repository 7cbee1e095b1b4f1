// Stand-in for the host app's LibraryInstaller: the host is not part of this module; only what the module calls.
package com.zaltatro.common.library;

public class LibraryInstaller {
    public LibraryInstaller() {
    }
    public static java.lang.Object install(android.content.Context a0, java.lang.Object a1) {
        return null;
    }
}
