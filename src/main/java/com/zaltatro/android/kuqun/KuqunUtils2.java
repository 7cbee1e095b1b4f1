package com.zaltatro.android.kuqun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * The second half of the module's shared helpers: request parameters, the module's directories,
 * role checks, message posting, image loading and the text that screens show. KuqunUtils leans on
 * it for images and texts; the few base checks that callers reach under this name are here too.
 */
public class KuqunUtils2 {
    /** Set when the gift resources must be fetched again at the next chance. */
    public static boolean needRefreshGiftRes;

    /** Role of a guest: someone in the room who has not joined the group. */
    private static final int ROLE_GUEST = 3;
    private static final int ROLE_OWNER = 1;
    private static final int ROLE_MANAGER = 2;

    public KuqunUtils2() {
    }


    // ---- base checks that callers reach under this name ----

    public static void showMessage(String msg) {
        KGCommonApplication.showMsg(msg);
    }

    public static boolean isOnlineAvailable(Context context) {
        return SystemUtils.isNetworkEnabled(context) && EnvManager.isOnline();
    }

    /** Like isOnlineAvailable, but shows the offline tip when only the online mode is off. */
    public static boolean checkOnlineOrPrompt(Context context) {
        if (!SystemUtils.isNetworkEnabled(context)) {
            return false;
        } else if (!EnvManager.isOnline()) {
            SystemUtils.showOfflineTip(context);
            return false;
        }
        return true;
    }

    /** True (and the login page opens) when nobody is signed in. */
    public static boolean checkLoginOrRedirect(Context context) {
        if (!UserEnvironment.isLogin()) {
            KGSystemUtil.startLoginFragment(context, "", "");
            return true;
        }
        return false;
    }

    public static boolean isUnloginEnterDisabled() {
        return ConfigManager.getInstance().getInt(KuqunConfigKeys.unloginEnableEnter, 1) == 0;
    }

    public static int getStatusBarHeight(Context context) {
        return SystemUtils.getStatusBarHeight(context);
    }

    public static String collapseTripleNewlines(String content) {
        if (!TextUtils.isEmpty(content) && content.contains("\n\n\n")) {
            return collapseTripleNewlines(content.replaceAll("\n\n\n", "\n\n"));
        }
        return content;
    }

    private static String ensureTrailingSlash(String path) {
        return TextUtils.isEmpty(path) ? "/" : path + (path.endsWith("/") ? "" : "/");
    }

    // ---- request parameters: Hashtable refuses null values, so each one is non-null ----

    /** The parameters every request of the module carries. */
    public static Map getCommonParams() {
        return getCommonParams(true, true, true, true, true);
    }

    /**
     * Picks among the common parameters: app id, client version, device id, client time and
     * the signed-in user.
     */
    public static Map getCommonParams(boolean appId, boolean clientVer, boolean mid,
                                      boolean clientTime, boolean user) {
        Hashtable<String, Object> params = new Hashtable<>();
        if (appId) {
            params.put("appid", SystemUtils.getAppId());
        }
        if (clientVer) {
            params.put("clientver", String.valueOf(SystemUtils.getVersionCode(KGCommonApplication.getContext())));
        }
        if (mid) {
            String deviceId = android.provider.Settings.Secure.getString(
                    KGCommonApplication.getContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            params.put("mid", deviceId == null ? "" : deviceId);
        }
        if (clientTime) {
            params.put("clienttime", System.currentTimeMillis() / 1000);
        }
        if (user) {
            params.put("userid", UserEnvironment.getUserId());
            String token = UserEnvironment.getToken();
            params.put("token", token == null ? "" : token);
        }
        return params;
    }

    public static Map getSelectedParams(boolean appId, boolean clientVer, boolean mid,
                                        boolean clientTime, boolean user) {
        return getCommonParams(appId, clientVer, mid, clientTime, user);
    }

    /** Client and device, without the user. */
    public static Map getBaseParams() {
        return getCommonParams(true, true, true, true, false);
    }

    public static Map getDefaultParams() {
        return getCommonParams();
    }

    public static Object getPluginVersion(Object pluginName) {
        return SystemUtils.getVersionCode(KGCommonApplication.getContext());
    }

    // ---- directories ----

    /** A directory under the module's own storage, made when missing, ending in a slash. */
    public static String getKuqunDir(String name) {
        File dir = new File(KGCommonApplication.getContext().getFilesDir(), "kuqun/" + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return ensureTrailingSlash(dir.getAbsolutePath());
    }

    public static String getDirPath(String name) {
        return getKuqunDir(name);
    }

    /** Maps a path under the host's storage root into the app's storage; mkdir makes it. */
    public static String resolveStoragePath(String path, boolean mkdir) {
        File base = KGCommonApplication.getContext().getFilesDir();
        File file = new File(base, path == null ? "" : path);
        if (mkdir && !file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /** Writes a response to the module's cache directory under the given name. */
    public static void saveCache(Context context, String name, byte[] data) {
        if (context == null || TextUtils.isEmpty(name) || data == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(getKuqunDir("cache"), name));
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // ---- roles ----

    /** Guests are not listed among the members. */
    public static boolean isHiddenRole(int role) {
        return role == ROLE_GUEST;
    }

    /** A guest may join. */
    public static boolean canJoin(int role) {
        return role == ROLE_GUEST;
    }

    public static boolean isHostRole(int role) {
        return role == ROLE_OWNER || role == ROLE_MANAGER;
    }

    // ---- checks ----

    public static boolean checkNetwork(Context context) {
        return checkOnlineOrPrompt(context);
    }

    /** Entering a room needs the network, online mode and, unless the config allows it, a login. */
    public static boolean canEnterRoom(Context context) {
        if (!checkOnlineOrPrompt(context)) {
            return false;
        }
        if (isUnloginEnterDisabled() && !UserEnvironment.isLogin()) {
            KGSystemUtil.startLoginFragment(context, "", "");
            return false;
        }
        return true;
    }

    public static boolean canEnter(Context context) {
        return canEnterRoom(context);
    }

    public static boolean checkEnterRoom(Context context) {
        return canEnterRoom(context);
    }

    /** Operations on others need the network and a signed-in user. */
    public static boolean checkCanOperate(Context context) {
        if (!checkOnlineOrPrompt(context)) {
            return false;
        }
        return !checkLoginOrRedirect(context);
    }

    /** The module's receivers of login and message pushes run while a user is signed in. */
    public static boolean isFeatureEnabled() {
        return UserEnvironment.isLogin();
    }

    /** VIP songs need a paid privilege, which this build never has. */
    public static boolean canAddVipSong() {
        return false;
    }

    public static boolean canSelectVipSong() {
        return false;
    }

    /**
     * Tells whether a voice can be played now. If not, it posts {@code what} to the handler with
     * the reason in arg1: 1 no network, 2 offline mode.
     */
    public static boolean checkVoicePlayEnabled(Context context, Handler handler, int what) {
        int state = 0;
        if (!SystemUtils.isNetworkEnabled(context)) {
            state = 1;
        } else if (!EnvManager.isOnline()) {
            state = 2;
        }
        if (state != 0 && handler != null) {
            handler.obtainMessage(what, state, 0).sendToTarget();
        }
        return state == 0;
    }

    public static void showVoicePlayError(Context context, int state) {
        if (state == 2) {
            SystemUtils.showOfflineTip(context);
        } else {
            showMessage("网络未连接，请检查网络设置");
        }
    }

    public static boolean isSongUnplayable(KGSong song) {
        return song == null || TextUtils.isEmpty(song.getFullHash());
    }

    public static void stopPlayback() {
        PlaybackServiceUtil.pausePlayVoice();
    }

    public static void showErrorMsg(int errcode) {
        showMessage(getErrorTip(errcode == 0 ? "" : "操作失败(" + errcode + ")"));
    }

    public static String getErrorTip(String tip) {
        return TextUtils.isEmpty(tip) ? "网络不给力，请稍后再试" : tip;
    }

    // ---- handlers ----

    /** Sends what with obj (the discovery page's request stamp), replacing one still queued. */
    public static void sendMessage(Handler handler, int what, long obj) {
        sendMessage(handler, what, (Object) Long.valueOf(obj));
    }

    public static void sendMessage(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.removeMessages(what);
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    public static void sendMessage(Handler handler, int what) {
        if (handler != null) {
            handler.removeMessages(what);
            handler.sendEmptyMessage(what);
        }
    }

    public static void sendMessage(Handler handler, Message msg) {
        if (handler != null && msg != null) {
            handler.sendMessage(msg);
        }
    }

    // ---- statistics: nothing is reported in this build ----

    public static void logStep(String step) {
    }

    public static void recordSource(String source) {
    }

    public static void onShareClick() {
    }

    public static void reportApm(String type, Object state, String code) {
    }

    public static void reportCode(String type, String code) {
    }

    public static void reportFlag(String type, boolean ok) {
    }

    // ---- text the screens show: passed through as written, null as empty ----

    private static String text(Object s) {
        return s == null ? "" : String.valueOf(s);
    }

    public static String formatMessage(String s) {
        return text(s);
    }

    public static String formatKuqunText(String s) {
        return text(s);
    }

    public static String formatGroupText(String s) {
        return text(s);
    }

    public static String convertText(String s) {
        return text(s);
    }

    public static String formatTitle(String s) {
        return text(s);
    }

    public static String replaceCoinName(String s) {
        return text(s);
    }

    public static String formatUnit(String s) {
        return text(s);
    }

    public static CharSequence formatUnitText(String s) {
        return text(s);
    }

    public static CharSequence formatCurrencyText(String s) {
        return text(s);
    }

    public static CharSequence formatLabel(String s) {
        return text(s);
    }

    public static String formatText(String s) {
        return text(s);
    }

    public static CharSequence formatTip(String s) {
        return text(s);
    }

    public static CharSequence formatNotice(String s) {
        return text(s);
    }

    public static CharSequence formatNickname(String s) {
        return text(s);
    }

    public static CharSequence formatHighlight(CharSequence s) {
        return s == null ? "" : s;
    }

    public static CharSequence toDisplayText(String s) {
        return text(s);
    }

    public static CharSequence toDisplayText(Object s) {
        return text(s);
    }

    /** Text with simple html marks (colour, bold) as styled text. */
    public static CharSequence toStyledText(String s) {
        return Html.fromHtml(text(s));
    }

    /** Blank runs collapse to one space; leading and trailing blanks go. */
    public static CharSequence normalizeText(String s) {
        return s == null ? "" : s.replaceAll("\\s+", " ").trim();
    }

    /** 12345 as 1.2万, 123456789 as 1.2亿, smaller numbers as they are. */
    public static CharSequence formatNumberCompact(Object value) {
        long n;
        try {
            n = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text(value).trim());
        } catch (NumberFormatException e) {
            return text(value);
        }
        if (Math.abs(n) >= 100000000L) {
            return String.format(java.util.Locale.US, "%.1f亿", n / 100000000.0);
        }
        if (Math.abs(n) >= 10000L) {
            return String.format(java.util.Locale.US, "%.1f万", n / 10000.0);
        }
        return String.valueOf(n);
    }

    public static String getShareName() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA)
                .format(new java.util.Date());
    }

    /** "singer - song", or the song's display name when either part is missing. */
    public static String getSongDisplayName(KGMusic music) {
        if (music == null) {
            return "";
        }
        String singer = text(music.getSingerName());
        String song = text(music.getSongName());
        if (TextUtils.isEmpty(singer) || TextUtils.isEmpty(song)) {
            return text(music.getDisplayName());
        }
        return singer + " - " + song;
    }

    // ---- images ----

    /** Loads the url into the view, sized by the dimension resource when one is given. */
    public static void loadImage(ImageView imageView, String url, Integer sizeRes) {
        loadImage(imageView, url, sizeRes, 0, 0f);
    }

    /** As loadImage; a rounding radius above 0 draws the picture as a circle. */
    public static void loadImage(ImageView imageView, String url, Integer sizeRes,
                                 int roundingRadius, float borderWidthDp) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
            return;
        }
        Context context = imageView.getContext();
        com.bumptech.glide.DrawableRequestBuilder<String> request =
                com.bumptech.glide.Glide.with(context).load(url);
        if (sizeRes != null) {
            int size = context.getResources().getDimensionPixelSize(sizeRes);
            request = request.override(size, size);
        }
        if (roundingRadius > 0) {
            request = request.bitmapTransform(new CircleTransform(context));
        }
        request.into(imageView);
    }

    public static void loadAvatar(ImageView imageView, String url, Integer sizeRes) {
        loadImage(imageView, url, sizeRes, 1, 0f);
    }

    /** Crops the picture to a circle. */
    private static class CircleTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
                                   Bitmap toTransform, int outWidth, int outHeight) {
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(result);
            android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            android.graphics.BitmapShader shader = new android.graphics.BitmapShader(toTransform,
                    android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            return "kuqun.circle";
        }
    }

    /** A drawable resource with rounded corners of the given radius in pixels. */
    public static Drawable getRoundedDrawable(Context context, int resId, int radius) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return context.getResources().getDrawable(resId);
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A round-cornered plate in the theme's colour with the given alpha (0-255) and radius. */
    public static Drawable createDrawable(Context context, int alpha, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        int color = context.getResources().getColor(R.color.kuqun_theme);
        drawable.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        drawable.setCornerRadius(radius);
        return drawable;
    }

    // Icons that the default skin shows as drawn: no tint.
    public static void applyIcon(ImageView view) {
        view.clearColorFilter();
    }

    public static void setupIcon(ImageView view) {
        view.clearColorFilter();
    }

    public static void setCrownStyle(ImageView view) {
        view.clearColorFilter();
    }

    public static void applyDefaultStyle(View view) {
        view.setAlpha(1f);
    }

    // ---- more of the same helpers, as other screens name them ----

    public static void showToast(String msg) {
        showMessage(msg);
    }

    public static boolean isNetworkAvailable(Context context) {
        return SystemUtils.isNetworkEnabled(context);
    }

    /** While the app runs offline, group actions are refused. */
    public static boolean isRestricted() {
        return !EnvManager.isOnline();
    }

    /** Applying for a seat needs a signed-in user. */
    public static boolean canApplySeat() {
        return UserEnvironment.isLogin();
    }

    /** Going live needs the real-name check when the config forces it (1) or asks for it (2). */
    public static boolean isLiveAuthEnabled() {
        int val = ConfigManager.getInstance().getInt(KuqunConfigKeys.kugroupForceAuth, 3);
        return val == 2 || val == 1;
    }

    /** Makes a pull-to-refresh header use the module's loading style. */
    public static void applyStyle(com.zaltatro.common.widget.listview.extra.PullToRefreshBase refreshView) {
        if (refreshView != null && refreshView.getLoadingLayoutProxy()
                instanceof com.zaltatro.common.widget.listview.extra.LoadingLayoutProxy) {
            ((com.zaltatro.common.widget.listview.extra.LoadingLayoutProxy) refreshView.getLoadingLayoutProxy())
                    .setLoadingStyle(2);
        }
    }

    public static void applyRefreshStyle(com.zaltatro.common.widget.listview.extra.PullToRefreshBase refreshView) {
        applyStyle(refreshView);
    }

    public static void applyRefreshStyle(com.zaltatro.common.widget.listview.PullToRefreshListView refreshView) {
        if (refreshView != null) {
            refreshView.getLoadingLayoutProxy(true, false).setLoadingStyle(2);
        }
    }

    /** Gives a view placed under a translucent status bar the status bar's height. */
    public static void fitStatusBar(View statusBarView, Context context, android.view.ViewParent parent) {
        if (statusBarView == null || SystemUtils.getSdkInt() < 19) {
            return;
        }
        if (SystemUtils.getSdkInt() >= 21) {
            statusBarView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        android.view.ViewGroup.LayoutParams params;
        if (parent instanceof android.widget.RelativeLayout) {
            params = new android.widget.RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (parent instanceof android.widget.LinearLayout) {
            params = new android.widget.LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (parent instanceof android.widget.FrameLayout) {
            params = new android.widget.FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            return;
        }
        params.height = SystemUtils.getStatusBarHeight(context);
        statusBarView.setLayoutParams(params);
    }

    public static void adjustView(View statusBarView, Context context, android.view.ViewParent parent) {
        fitStatusBar(statusBarView, context, parent);
    }

    public static int getSystemBarHeight() {
        return SystemUtils.getStatusBarHeight(KGCommonApplication.getContext());
    }

    // ---- bitmaps ----

    public static Bitmap decodeFile(String file) {
        if (TextUtils.isEmpty(file) || !new File(file).exists()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(file);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(String file) {
        return decodeFile(file);
    }

    /** Decodes into the given bitmap when it is mutable and large enough, else into a new one. */
    public static Bitmap decode(String file, Bitmap reuse) {
        if (TextUtils.isEmpty(file) || !new File(file).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (reuse != null && reuse.isMutable() && !reuse.isRecycled()) {
            options.inMutable = true;
            options.inBitmap = reuse;
        }
        try {
            return BitmapFactory.decodeFile(file, options);
        } catch (IllegalArgumentException e) {
            return decodeFile(file);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static void load(ImageView imageView, String url, Integer sizeRes) {
        loadImage(imageView, url, sizeRes);
    }

    // ---- numbers, times and names ----

    /** 12345 as 1.2万. */
    public static String formatCount(int count) {
        if (count >= 10000) {
            return String.format(java.util.Locale.US, "%.1f万", count / 10000.0);
        }
        return String.valueOf(count);
    }

    /** Seconds as mm:ss, or h:mm:ss from an hour on. */
    public static String formatTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long sec = seconds % 60;
        return h > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", h, m, sec)
                : String.format(java.util.Locale.US, "%02d:%02d", m, sec);
    }

    public static String formatTime(int seconds) {
        return formatTime((long) seconds);
    }

    /** Years since a "yyyy-MM-dd" birthday; empty when it cannot be read. */
    public static String getAge(String birthday) {
        try {
            java.util.Calendar born = java.util.Calendar.getInstance();
            born.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(birthday));
            java.util.Calendar now = java.util.Calendar.getInstance();
            int age = now.get(java.util.Calendar.YEAR) - born.get(java.util.Calendar.YEAR);
            if (now.get(java.util.Calendar.MONTH) < born.get(java.util.Calendar.MONTH)
                    || (now.get(java.util.Calendar.MONTH) == born.get(java.util.Calendar.MONTH)
                    && now.get(java.util.Calendar.DAY_OF_MONTH) < born.get(java.util.Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return String.valueOf(age);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getInfoTag(String tag) {
        return tag == null ? "" : tag.trim();
    }

    /** The name a member shows: the nickname, else the member's id. */
    public static String getDisplayName(com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember member) {
        if (member == null) {
            return "";
        }
        return TextUtils.isEmpty(member.getNickname()) ? String.valueOf(member.getMemberId()) : member.getNickname();
    }

    /** 1 owner, 2 manager, 3 guest, others members. */
    public static String getRoleName(int role) {
        switch (role) {
            case ROLE_OWNER:
                return "群主";
            case ROLE_MANAGER:
                return "管理员";
            case ROLE_GUEST:
                return "游客";
            default:
                return "成员";
        }
    }

    /** A source path ready to have a page name appended. */
    public static String formatSource(String source) {
        return ensureTrailingSlash(source);
    }

    public static String replaceBeanName(String s) {
        return text(s);
    }

    public static CharSequence format(String s) {
        return text(s);
    }

    /** Shows the link text with its drawable on the right; hides the view when there is none. */
    public static void setLinkText(String text, android.widget.TextView view, Drawable drawable) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public static void setCoinIcon(ImageView view) {
        view.clearColorFilter();
    }

    public static void setupLevelIcon(ImageView view) {
        view.clearColorFilter();
    }
}
