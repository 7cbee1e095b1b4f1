// Stand-in for the host app's MsgChatIdHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.helper;

public class MsgChatIdHelper {
    public MsgChatIdHelper() {
    }
    public static int getDefaultRemindType() {
        return 0;
    }
    /** A voice bubble's width in px for a clip of a1 seconds: 70dp, growing with the length to 60% of the screen at 60 s. */
    public static int getVoiceWidth(java.lang.Object context, int a1) {
        android.util.DisplayMetrics dm = ((android.content.Context) context).getResources().getDisplayMetrics();
        int min = (int) (70 * dm.density);
        int max = Math.max(min, (int) (dm.widthPixels * 0.6f));
        return min + (max - min) * Math.max(0, Math.min(a1, 60)) / 60;
    }
}
