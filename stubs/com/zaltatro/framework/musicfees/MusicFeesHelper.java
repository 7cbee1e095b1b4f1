// Stand-in for the host app's MusicFeesHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.musicfees;

public class MusicFeesHelper {
    public MusicFeesHelper() {
    }
    public static void openFeePage(android.content.Context a0, int a1, int a2, java.lang.Object a3, int a4, java.lang.String a5) {
    }
}
