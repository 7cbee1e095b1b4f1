// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.stat;

public class StatKeys {
    public StatKeys() {
    }
    public static java.lang.Object EMOTION_TAB_CLICK;
    public static java.lang.Object EMOTION_SORT_SAVE;
}
