// Stand-in for the host app's DisplayUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

/**
 * Converts dp to pixels by density, as DisplayUtil does; sp2px uses scaledDensity, and
 * dipToPx(Context, float) and dipToPxFloat keep the unrounded float. Screen sizes come from
 * display metrics, and currentTime, getCurrentTime and now read System.currentTimeMillis, but the
 * int-typed currentTimeMillis and getCurrentTimeMillis, and getCurrentTimeSeconds, give 0. The
 * network checks report true, and getSizedImageUrl turns "img/{size}/a.jpg" into "img/150/a.jpg"
 * and keeps null as null. getMid reads ANDROID_ID, or gives "0" when there is none, and
 * getAppVersion falls back to "0" when the version name cannot be read. The keyboard methods work
 * through InputMethodManager, and hideKeyboard with a text box ignores the box. getEntranceConfig
 * returns one shared config whose switch gives false, and most of the rest give 0, null or false,
 * or do nothing.
 */
public class DisplayUtils {
    public DisplayUtils() {
    }
    public static long currentTime() {
        return System.currentTimeMillis();
    }
    public static int dpToPx(float dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dip2px(android.content.Context context, float dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int dp2px(float dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dp2px(int dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dip2px(float dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static boolean isNetworkAvailable() {
        return true;
    }
    public static int getScreenWidth(android.content.Context context) {
        return (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().widthPixels;
    }
    public static int dipToPx(float dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int getScreenHeight(android.content.Context context) {
        return (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().heightPixels;
    }
    public static boolean isSplitScreen() {
        return false;
    }
    public static int dipToPx(int dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dp2px(android.content.Context context, float dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int dipToPx(android.content.Context context, int dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static java.lang.String getUniqueMark() {
        return null;
    }
    public static int currentTimeMillis() {
        return 0;
    }
    public static boolean isNetworkConnected(android.content.Context a0) {
        return true;
    }
    public static java.lang.Object getPlatform(android.content.Context context) {
        return com.zaltatro.common.utils.DeviceUtils.getPlatform(context);
    }
    public static java.lang.Object getVersion(android.content.Context context) {
        return com.zaltatro.common.utils.DeviceUtils.getVersion(context);
    }
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
    public static int sdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }
    public static int[] getScreenSize(android.content.Context context) {
        android.util.DisplayMetrics dm = (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
    public static long getCurrentTimeSeconds() {
        return 0L;
    }
    public static long now() {
        return System.currentTimeMillis();
    }
    public static float dipToPx(android.content.Context context, float dp) {
        return dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density;
    }
    public static int dip2px(int dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static float dipToPxFloat(int dp) {
        return dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density;
    }
    public static int getCurrentTimeMillis() {
        return 0;
    }
    public static boolean isNetworkAvailable(android.content.Context a0) {
        return true;
    }
    public static void showOfflineModeDialog(android.content.Context a0) {
    }
    public static int dpToPx(int dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dip2px(android.content.Context context, int dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int dpToPx(android.content.Context context, int dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    /** The group player plays a song. */
    public static boolean isMusicPlaying(android.content.Context a0) {
        return com.zaltatro.framework.service.util.PlaybackServiceUtil.isMusicPlaying();
    }
    /** The picture's address, its "{size}" template (if any) filled with the host's cover size. */
    public static java.lang.String getSizedImageUrl(android.content.Context a0, java.lang.String url, int a2, boolean a3) {
        return url == null ? null : url.replace("{size}", "150");
    }
    public static void showOfflineDialog(android.content.Context a0) {
    }
    public static long getAvailableSpaceMB() {
        return 0L;
    }
    public static long getAvailableSpaceMb() {
        return 0L;
    }
    public static java.lang.Object getChannel(android.content.Context a0) {
        return "0";
    }
    /** The device id: the platform's id of this install, "0" when there is none. */
    public static java.lang.String getMid(android.content.Context context) {
        String id = context == null ? null : android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "0" : id;
    }
    public static EntranceConfig getEntranceConfig() {
        return ENTRANCE_CONFIG;
    }
    public static java.lang.Object getAppId() {
        return SystemUtils.getAppId();
    }
    public static int getStatusBarHeight() {
        return 0;
    }
    public static int getTitleBarHeight() {
        return 0;
    }
    public static void installApk(android.support.v4.app.FragmentActivity a0, java.lang.String a1) {
    }
    public static java.lang.Object hideSoftInput(android.app.Activity a0) {
        return null;
    }
    public static int dip2px(com.zaltatro.android.common.activity.AbsBaseActivity activity, int dp) {
        return Math.round(dp * (activity == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : activity).getResources().getDisplayMetrics().density);
    }
    public static java.lang.Object getVersionCode(android.content.Context context) {
        return SystemUtils.getVersionCode(context);
    }
    public static int dip2px(com.zaltatro.android.common.activity.AbsBaseActivity activity, float dp) {
        return Math.round(dp * (activity == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : activity).getResources().getDisplayMetrics().density);
    }
    public static int getCurrentVolume(android.content.Context a0) {
        return 0;
    }
    public static int getMaxVolume(android.content.Context a0) {
        return 0;
    }
    public static int getSlideHeaderHeight(android.app.Activity a0) {
        return 0;
    }
    /** Focuses the text box and opens the soft keyboard on it. */
    public static java.lang.Object showKeyboard(java.lang.Object a0, com.zaltatro.android.app.msgchat.widget.EmoticonsEditText editText) {
        editText.requestFocus();
        inputMethod(editText.getContext()).showSoftInput(editText, 0);
        return null;
    }
    /** Closes the soft keyboard of the activity's window. */
    public static java.lang.Object hideKeyboard(java.lang.Object activity) {
        android.view.View decor = ((android.app.Activity) activity).getWindow().getDecorView();
        inputMethod(decor.getContext()).hideSoftInputFromWindow(decor.getWindowToken(), 0);
        return null;
    }
    /** Closes the soft keyboard of the activity's window, where the text box is (or is yet to be). */
    public static java.lang.Object hideKeyboard(java.lang.Object activity, com.zaltatro.android.app.msgchat.widget.EmoticonsEditText a1) {
        return hideKeyboard(activity);
    }
    private static android.view.inputmethod.InputMethodManager inputMethod(android.content.Context c) {
        return (android.view.inputmethod.InputMethodManager) c.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
    }
    public static java.lang.Object getDeviceId(android.content.Context a0) {
        return null;
    }
    public static boolean isAvailable(android.content.Context a0) {
        return true;
    }
    public static float sp2px(com.zaltatro.android.common.activity.AbsBaseActivity activity, float sp) {
        return sp * (activity == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : activity).getResources().getDisplayMetrics().scaledDensity;
    }
    /** The app's version name, "0" when it cannot be read. */
    public static java.lang.String getAppVersion(android.content.Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "0" : v;
        } catch (Exception e) {
            return "0";
        }
    }
    public static boolean checkNetwork(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean checkNetwork(android.app.Activity a0) {
        return true;
    }
    public static boolean checkNetwork(android.content.Context a0) {
        return true;
    }
    private static final EntranceConfig ENTRANCE_CONFIG = new EntranceConfig();
    /** The host's switches for the entrances it shows. */
    public static class EntranceConfig {
        /** Whether the way out to the separate group app is switched off: on, in this stand-in. */
        public boolean isNoKuqunAppEntrance() {
            return false;
        }
}
}
