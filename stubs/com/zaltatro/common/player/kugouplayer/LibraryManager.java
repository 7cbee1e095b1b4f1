// Stand-in for the host app's LibraryManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.player.kugouplayer;

public class LibraryManager {
    public LibraryManager() {
    }
    public static void loadLibrary() {
    }
}
