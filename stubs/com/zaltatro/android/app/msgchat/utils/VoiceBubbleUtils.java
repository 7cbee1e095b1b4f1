// Stand-in for the host app's VoiceBubbleUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.utils;

public class VoiceBubbleUtils {
    public VoiceBubbleUtils() {
    }
    public static int getBubbleWidth(android.content.Context a0, int a1) {
        return 0;
    }
}
