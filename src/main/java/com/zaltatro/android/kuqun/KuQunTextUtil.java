// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class KuQunTextUtil {
    public KuQunTextUtil() {
    }
    public static java.lang.CharSequence convertText(java.lang.String a0) {
        return null;
    }
    public static java.lang.Object loadAvatar(android.widget.ImageView a0, java.lang.String a1, int a2) {
        return null;
    }
    public static java.lang.Object setupLevelIcon(android.widget.ImageView a0) {
        return null;
    }
    public static java.lang.Object loadImage(android.widget.ImageView a0, java.lang.String a1, java.lang.Integer a2) {
        return null;
    }
    public static java.lang.Object applyDefaultStyle(android.widget.ImageView a0) {
        return null;
    }
}
