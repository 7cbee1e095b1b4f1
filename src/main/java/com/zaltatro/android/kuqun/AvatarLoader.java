// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class AvatarLoader {
    public AvatarLoader() {
    }
    public static boolean isRestricted() {
        return false;
    }
    public static java.lang.Object showToast(java.lang.String a0) {
        return null;
    }
    public static android.graphics.Bitmap decodeBitmap(java.lang.String a0) {
        return null;
    }
    public static java.lang.Object loadAvatar(android.widget.ImageView a0, java.lang.String a1, java.lang.Integer a2) {
        return null;
    }
    public static int getSystemBarHeight() {
        return 0;
    }
    public static android.graphics.Bitmap decodeFile(java.lang.String a0) {
        return null;
    }
    public static java.lang.CharSequence getDisplayName(com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember a0) {
        return null;
    }
    public static boolean canApplySeat() {
        return false;
    }
    public static java.lang.Object formatCount(int a0) {
        return null;
    }
    public static java.lang.CharSequence formatTime(long a0) {
        return null;
    }
    public static java.lang.CharSequence formatTime(int a0) {
        return null;
    }
    public static java.lang.String getRoleName(int a0) {
        return null;
    }
    public static boolean isNetworkAvailable(android.content.Context a0) {
        return false;
    }
}
