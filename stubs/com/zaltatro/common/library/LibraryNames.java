// Stand-in for the host app's LibraryNames: the host is not part of this module; only what the module calls.
package com.zaltatro.common.library;

public class LibraryNames {
    public LibraryNames() {
    }
    public static java.lang.Object LIBRARY_NAME;
}
