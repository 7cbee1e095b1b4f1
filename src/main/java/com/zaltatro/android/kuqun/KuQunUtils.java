package com.zaltatro.android.kuqun;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.main.recentlisten.entity.RecentListen;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.fee.query.entity.FeeInfo;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module's helpers as the chat room, songs and requests call them: the request parameters
 * and checks of KuqunUtils2 (reachable under this name too), plus roles, song checks, bubbles
 * and tips.
 */
public class KuQunUtils extends KuqunUtils2 {
    private static final int ROLE_OWNER = 1;
    private static final int ROLE_MANAGER = 2;
    private static final int ROLE_GUEST = 3;

    public KuQunUtils() {
    }

    // ---- request parameters ----

    public static Map getCommonParams() {
        return KuqunUtils2.getCommonParams();
    }

    public static Map getBaseParams() {
        return KuqunUtils2.getBaseParams();
    }

    public static Map getSignParams() {
        return KuqunUtils2.getCommonParams();
    }

    public static Map packBase(boolean appId, boolean clientVer, boolean mid, boolean clientTime,
                               boolean user) {
        return KuqunUtils2.getCommonParams(appId, clientVer, mid, clientTime, user);
    }

    /** Appends the parameters to the url as an encoded query. */
    public static String appendUrlParams(String url, Map<?, ?> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<?, ?> e : params.entrySet()) {
            sb.append(sep).append(encode(String.valueOf(e.getKey()))).append('=')
                    .append(encode(String.valueOf(e.getValue())));
            sep = '&';
        }
        return sb.toString();
    }

    public static String appendParams(String url, Map<?, ?> params) {
        return appendUrlParams(url, params);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    // ---- roles: 1 owner, 2 manager, 0 member, 3 guest ----

    public static boolean isInvalidRole(int role) {
        return role == ROLE_GUEST;
    }

    public static boolean isListenerRole(int role) {
        return role == ROLE_GUEST;
    }

    public static boolean isNotMember(int role) {
        return role == ROLE_GUEST;
    }

    public static boolean isAdmin(int role) {
        return role == ROLE_OWNER || role == ROLE_MANAGER;
    }

    public static boolean canManager(int role) {
        return isAdmin(role);
    }

    // ---- state ----

    public static boolean isLogin() {
        return UserEnvironment.isLogin();
    }

    /** This build is not the partner variant. */
    public static boolean isKaola() {
        return false;
    }

    /** The live player mode is on when the live engine is switched on in the config. */
    public static boolean isPlayerModeEnabled() {
        return com.zaltatro.common.config.ConfigManager.getInstance().getInt(KuqunConfigKeys.enableZegoSdk, 1) == 1;
    }

    /**
     * A link request is refused while this user's anchor PK is running. An anchor PK runs over the
     * live engine, which this build does not carry, so none ever runs here.
     */
    public static boolean checkAnchorPkBlocked() {
        return false;
    }

    /** The rtmp query the live player appends to a stream url. */
    public static String getRtmpParam() {
        return "";
    }

    // ---- songs ----

    public static boolean checkPlayCondition(Context context, Handler handler, int what) {
        return KuqunUtils2.checkVoicePlayEnabled(context, handler, what);
    }

    public static boolean checkNetworkForPlay(Context context, Handler handler, int what) {
        return KuqunUtils2.checkVoicePlayEnabled(context, handler, what);
    }

    public static void showSettingTip(Context context, int errorType) {
        KuqunUtils2.showVoicePlayError(context, errorType);
    }

    public static void showNetworkTip(Context context, int code) {
        KuqunUtils2.showVoicePlayError(context, code);
    }

    /** A song without a hash cannot be played or added. */
    public static boolean isCopyrightRestricted(Object song) {
        return song == null || (song instanceof com.zaltatro.android.common.entity.KGSong
                && TextUtils.isEmpty(((com.zaltatro.android.common.entity.KGSong) song).getFullHash()));
    }

    /** As the song lists read it: 1 the song cannot be used, else checkPlayPermission's answer (3 it can, 2 paid, 0 no network). */
    public static int checkSongStatus(Object song) {
        if (isCopyrightRestricted(song)) {
            return 1;
        }
        return song instanceof KGMusic ? checkPlayPermission((KGMusic) song) : 3;
    }

    /** A song on the device (LocalMusic): 4 the catalogue lacks it (no hash), else checkPlayPermission's answer (3 it can be added). */
    public static int checkSongVersion(Object music) {
        com.zaltatro.android.common.entity.LocalMusic local = (com.zaltatro.android.common.entity.LocalMusic) music;
        return music == null ? 1 : TextUtils.isEmpty(local.getHashValue()) ? 4 : checkPlayPermission(com.zaltatro.android.common.entity.KGSong.fromLocalMusic(local).toKGMusic());
    }

    /** 0: no network, 1: no copyright, 2: paid and not bought (the play check's states 2 and 9), 3: may play. Asks the network: a work thread's call. */
    public static int checkPlayPermission(KGMusic music) {
        if (!SystemUtils.isNetworkEnabled(com.zaltatro.common.app.KGCommonApplication.getContext())) {
            return 0;
        }
        if (music == null || TextUtils.isEmpty(String.valueOf(music.getHash() == null ? "" : music.getHash()))) {
            return 1;
        }
        com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper fees = new com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper(music);
        fees.checkSong(false);
        return fees.getPrivilegeState() == 2 || fees.getPrivilegeState() == 9 ? 2 : 3;
    }

    /** The fee status a fee query answered; 0 when none. */
    public static int getFeeStatus(FeeInfo info) {
        return info == null ? 0 : info.getStatus();
    }

    public static String getSongDisplayName(KGMusic music) {
        return KuqunUtils2.getSongDisplayName(music);
    }

    /** {song name, singer}. */
    public static String[] getSongNameParts(KGMusic music) {
        if (music == null) {
            return new String[]{"", ""};
        }
        return new String[]{
                music.getSongName() == null ? "" : music.getSongName().toString(),
                music.getSingerName() == null ? "" : music.getSingerName().toString()};
    }

    public static int getFavSource(Object musicWrapper) {
        return 0;
    }

    // ---- screen ----

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getTopBarHeight(Context context) {
        return (int) (48 * context.getResources().getDisplayMetrics().density) + getStatusBarHeight(context);
    }

    public static int getTopOffset(Context context) {
        return getTopBarHeight(context);
    }

    public static String formatValue(double value) {
        if (value < 1000) {
            return (int) value + "m";
        }
        return String.format(java.util.Locale.US, "%.1fkm", value / 1000);
    }

    public static String formatCount(long count) {
        if (count >= 10000) {
            return String.format(java.util.Locale.US, "%.1f万", count / 10000.0);
        }
        return String.valueOf(count);
    }

    // ---- chat bubbles: the default skin draws them from the layouts ----

    public static void setBubbleStyle(View container, Object style, boolean self) {
        if (container != null) {
            container.setSelected(self);
        }
    }

    public static void setBubbleBackground(View container, Object style, boolean self) {
        setBubbleStyle(container, style, self);
    }

    public static void setFrameStyle(View frame, Object style, boolean self) {
        setBubbleStyle(frame, style, self);
    }

    public static void resetBubble(View container) {
        if (container != null) {
            container.setSelected(false);
        }
    }

    // ---- animations ----

    public static void stopAnimation(AnimationDrawable animation) {
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    public static void releaseAnimation(AnimationDrawable animation) {
        if (animation != null) {
            animation.stop();
            animation.setCallback(null);
        }
    }

    // ---- messages ----

    public static void sendEmptyMessage(Handler handler, int what) {
        KuqunUtils2.sendMessage(handler, what);
    }

    public static void sendMessage(Handler handler, Message msg) {
        KuqunUtils2.sendMessage(handler, msg);
    }

    public static void showToast(String msg) {
        showMessage(msg);
    }

    public static void handleError(int errcode) {
        KuqunUtils2.showErrorMsg(errcode);
    }

    public static void handleErrorCode(int errcode) {
        KuqunUtils2.showErrorMsg(errcode);
    }

    public static void showErrorCodeToast(int errcode) {
        KuqunUtils2.showErrorMsg(errcode);
    }

    public static void saveCache(Context context, String name, byte[] data) {
        KuqunUtils2.saveCache(context, name, data);
    }

    /** Drops the state kept while a group was being created. */
    public static void clear() {
    }

    // ---- statistics and trace: nothing is reported in this build ----

    public static void log(String msg) {
    }

    public static void startApm(String type, String step) {
    }

    public static void endApm(String type, boolean ok) {
    }

    public static void apmError(String type, String a, String b, String c) {
    }

    public static void reportApm(String type, Object state) {
    }

    public static void reportApm(String type, Object state, String code) {
    }

    public static void reportApmStatus(String type, boolean ok) {
    }

    public static void reportEvent(String type, String step) {
    }

    public static void reportStat(String type, String step) {
    }

    public static void reportShareClick() {
    }

    public static void markStart(String tag) {
    }

    public static void markEnd(String tag) {
    }

    public static void onMenuItemOpened() {
    }

    public static void onOpenPlayer() {
    }

    public static void onChatPagePause() {
    }

    public static LinkedList<RecentListen> parseRecentListens(String json) {
        if (LogUtil.DEBUG) {
            LogUtil.debug("anna_kuqun_str", "str : " + json);
        }
        LinkedList<RecentListen> recentListens = new LinkedList<>();
        if (TextUtils.isEmpty(json)) {
            return recentListens;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                recentListens.add(new RecentListen(item.optInt("groupId")));
            }
        } catch (JSONException e) {
            LogUtil.error(e);
        }
        return recentListens;
    }
}
