/*
 * Keeps the family module's small persistent settings in one named preference store and exposes
 * each as a static getter and setter. Every accessor goes through the lazily created singleton, so
 * callers never hold an instance. Most values are flags, counters and timestamps under fixed keys;
 * the charge-state key also carries the current user id, and a few setters report a statistics
 * event or write a debug log alongside the write.
 */
package com.zaltatro.android.kuqun.dialog;

import com.zaltatro.common.preferences.BasePreferences;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;

public class KuqunPreferences extends BasePreferences {
    /**
     * volatile so that, under double-checked locking, a thread seeing a non-null reference also
     * sees a fully constructed object.
     */
    private static volatile KuqunPreferences instance;
    /**
     * Holds the battle-tips flag as last read from the store; both battle-tips methods reload it
     * before using it.
     */
    private static boolean showBattleTipsCache = false;
    /**
     * Private so the only instance is the one getInstance() builds with the store name below.
     */
    private KuqunPreferences(String name) { super(name); }

    public static KuqunPreferences getInstance() {
        if (instance == null) {
            synchronized (KuqunPreferences.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null)
                    instance = new KuqunPreferences("KuqunForegroundPreference");
            }
        }
        return instance;
    }

    public static int getLiveStyle(int default_value) { return getInstance().getInt("kuqun_live_style", default_value); }
    public static void setLiveStyle(int style) { getInstance().putInt("kuqun_live_style", style); }
    public static boolean isManageLink() { return getInstance().getBoolean("kuqun_manage_link", false); }
    public static void setManageLink(boolean link) { getInstance().putBoolean("kuqun_manage_link", link); }
    /**
     * The guide flags are stored as int 0 or 1; only 1 reads as true, so any other stored int
     * reads as false.
     */
    public static boolean isPerinGuide() { return getInstance().getInt("kuqun_perin_guide", 0) == 1; }
    public static void setPerinGuide(boolean perin) { getInstance().putInt("kuqun_perin_guide", perin ? 1 : 0); }
    public static boolean isSlideGuide() { return getInstance().getInt("kuqun_slide_guide", 0) == 1; }
    public static void setSlideGuide(boolean slide) { getInstance().putInt("kuqun_slide_guide", slide ? 1 : 0); }
    public static void setOwnerRoomInfo(String info) { getInstance().putString("kuqun_owner_roominfo", info); }
    public static String getOwnerRoomInfo() { return getInstance().getString("kuqun_owner_roominfo", ""); }
    /**
     * Returns whatever putInt reports for the write, unlike the other setters here.
     */
    public static boolean saveSelectedGiftId(int giftId) { return getInstance().putInt("kuqun_selected_gift_id", giftId); }
    public static int getSelectedGiftId(int defaultGiftId) { return getInstance().getInt("kuqun_selected_gift_id", defaultGiftId); }
    public static void setAuthLiveFailureClick(String failureClick) { getInstance().putString("kuqun_auth_live_failure_click", failureClick); }
    public static String getAuthLiveFailureClick() { return getInstance().getString("kuqun_auth_live_failure_click", ""); }
    public static boolean isHasStartedPk() { return getInstance().getBoolean("kuqun_has_started_pk", false); }
    public static void setHasStartedPk(boolean hasStartedPk) { getInstance().putBoolean("kuqun_has_started_pk", hasStartedPk); }
    public static void setHasShowEffectSoundTips(boolean has) { getInstance().putBoolean("kuqun_has_show_effect_sound_tips", has); }
    public static boolean isHasShowEffectSoundTips() { return getInstance().getBoolean("kuqun_has_show_effect_sound_tips", false); }
    /**
     * Skips the write when the value equals the in-memory cache. The cache is refreshed from the
     * stored value before the comparison, so the comparison always reflects what is stored.
     */
    public static void setShowBattleTips(boolean showBattleTips) { showBattleTipsCache = getInstance().getBoolean("KUQUN_SHOW_BATTLE_TIPS", false); if (showBattleTipsCache != showBattleTips) { showBattleTipsCache = showBattleTips; getInstance().putBoolean("KUQUN_SHOW_BATTLE_TIPS", showBattleTips); } }
    /**
     * Returns the inverse of the stored flag: with nothing stored it reads true, and after
     * setShowBattleTips(true) it reads false.
     */
    public static boolean isShowBattleTips() { showBattleTipsCache = getInstance().getBoolean("KUQUN_SHOW_BATTLE_TIPS", false); return !showBattleTipsCache; }
    public static void setShowPkNewDetail(boolean show) { getInstance().putBoolean("kuqun_show_pk_new_detail", show); }
    public static boolean isShowPkNewDetail() { return getInstance().getBoolean("kuqun_show_pk_new_detail", false); }

    // APP内直播间相关偏好设置
    public static boolean isAppLiveSwitch() {
        // Off until setAppLiveSwitch(true) has been called.
        return getInstance().getBoolean("kuqun_app_live_switch", false);
    }
    public static void setAppLiveSwitch(boolean value) {
        getInstance().putBoolean("kuqun_app_live_switch", value);
        // Reported after the value is stored, with svar1 set to the on or off label matching the
        // new value.
        com.zaltatro.common.statistics.core.StatisticsReporter.reportTask(
            new EasyTraceTask(KuqunEasyTraceEvents.pullKugouVoiceAppSwitch).setSvar1(value ? "开启" : "关闭")
        );
    }
    public static long getAppCancelLiveTime() {
        return getInstance().getLong("kuqun_app_cancel_live_time", 0L);
    }
    public static void setAppCancelLiveTime(long time) {
        getInstance().putLong("kuqun_app_cancel_live_time", time);
    }
    public static int getAppShowLiveDialogCount() {
        return getInstance().getInt("kuqun_app_show_live_dialog_count", 0);
    }
    public static void incrementLiveDialogCount() {
        // Read then write: with nothing stored the count starts at 0, so the first call stores 1
        // and the next stores 2.
        int count = getAppShowLiveDialogCount();
        getInstance().putInt("kuqun_app_show_live_dialog_count", count + 1);
    }
    // 进群时间戳
    public static String getAppEnterKuqunTimestamp() {
        return getInstance().getString("kuqun_app_enter_kuqun_timestamp", "");
    }
    public static void setAppEnterKuqunTimestamp(String timestamp) {
        getInstance().putString("kuqun_app_enter_kuqun_timestamp", timestamp);
        // The log call is skipped when debug logging is off; the store write above happens either
        // way.
        if (DebugLog.isEnabled()) {
            DebugLog.logInfo("zhangsan_kuqun_app", "设置进群时间戳 = " + timestamp);
        }
    }
    public static long getAppCancelDownloadTime() {
        return getInstance().getLong("kuqun_app_cancel_download_time", 0L);
    }
    public static void setAppCancelDownloadTime(long time) {
        getInstance().putLong("kuqun_app_cancel_download_time", time);
    }
    public static int getAppShowDownloadDialogCount() {
        return getInstance().getInt("kuqun_app_show_download_dialog_count", 0);
    }
    public static void incrementDownloadDialogCount() {
        // Same counting as incrementLiveDialogCount, under the download-dialog key.
        int count = getAppShowDownloadDialogCount();
        getInstance().putInt("kuqun_app_show_download_dialog_count", count + 1);
    }

    // 调音台导览Tip是否已展示
    public static boolean isShowVolumeConsoleTip() {
        // Reads true once markVolumeConsoleTipShown() has run; nothing here sets it back to false.
        return getInstance().getBoolean("kuqun_show_volume_console_tip", false);
    }
    public static void markVolumeConsoleTipShown() {
        getInstance().putBoolean("kuqun_show_volume_console_tip", true);
    }

    // 新用户首次进入主页引导Tip（仅展示一次）
    public static boolean shouldShowNewUserEnterMainGuide() {
        // The stored flag records that the guide was shown, so this returns its inverse: true
        // until markNewUserEnterMainGuideShown() is called, false after.
        return !getInstance().getBoolean("kuqun_show_new_user_enter_main_guide", false);
    }
    public static void markNewUserEnterMainGuideShown() {
        getInstance().putBoolean("kuqun_show_new_user_enter_main_guide", true);
    }

    // 新用户首次进入直播间引导Tip（仅展示一次）
    public static boolean shouldShowNewUserEnterRoomGuide() {
        // Same inversion as the main-page guide, under the room-guide key.
        return !getInstance().getBoolean("kuqun_show_new_user_enter_room_guide", false);
    }
    public static void markNewUserEnterRoomGuideShown() {
        getInstance().putBoolean("kuqun_show_new_user_enter_room_guide", true);
    }

    // 新用户返回主页引导Tip（仅展示一次）
    public static boolean shouldShowNewUserBackMainGuide() {
        return !getInstance().getBoolean("kuqun_show_new_user_back_main_guide", false);
    }
    public static void markNewUserBackMainGuideShown() {
        getInstance().putBoolean("kuqun_show_new_user_back_main_guide", true);
    }

    // 收费模式状态缓存（按用户ID隔离）
    public static int getChargeState(int defaultValue) {
        // The key ends with the user id, e.g. user 12345 reads "kuqun_charge_state_12345", so each
        // account keeps its own value.
        long userId = com.zaltatro.common.environment.EnvironmentHelper.getUserId();
        // With no positive user id nothing is read and defaultValue comes back unchanged.
        if (userId <= 0) return defaultValue;
        return getInstance().getInt("kuqun_charge_state_" + userId, defaultValue);
    }
    public static void setChargeState(int state) {
        long userId = com.zaltatro.common.environment.EnvironmentHelper.getUserId();
        // Without a positive user id the state is dropped rather than stored under a shared key.
        if (userId <= 0) return;
        getInstance().putInt("kuqun_charge_state_" + userId, state);
    }

    // 加载全部大礼物资源的时间
    public static void setLoadAllBigGiftResourceTime(long time) {
        getInstance().putLong("kuqun_load_all_big_gift_resource_time", time);
    }

    public static long getLoadAllBigGiftResourceTime() {
        // 0 when no time has been stored.
        return getInstance().getLong("kuqun_load_all_big_gift_resource_time", 0L);
    }

    // 加载全部配置礼物资源的时间
    public static void setLoadAllConfigGiftResourceTime(long time) {
        getInstance().putLong("kuqun_load_all_config_gift_resource_time", time);
    }

    public static long getLoadAllConfigGiftResourceTime() {
        return getInstance().getLong("kuqun_load_all_config_gift_resource_time", 0L);
    }

    // 歌词拖动引导Tip是否已展示
    public static boolean isShowLyricDragTip() {
        // Returns the stored flag directly, so it is true once the tip has been marked shown.
        return getInstance().getBoolean("kuqun_show_lyric_drag_tip", false);
    }
    public static void markLyricDragTipShown() {
        getInstance().putBoolean("kuqun_show_lyric_drag_tip", true);
    }
}
