/*
 * Stores kuqun settings and one-time flags in a single preference file named
 * KuqunForegroundPreference, through a lazily created singleton. Every static accessor goes
 * through getInstance and reads or writes one fixed key, returning the given default, false, 0 or
 * an empty string when the key was never written. Some setters do extra work: the live switch
 * setter also sends a statistics event, and the enter timestamp setter logs in debug builds. Guide
 * and tip flags are written once shown and are read to decide whether to show them again.
 */
package com.zaltatro.android.kuqun.util;

import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.common.preferences.BasePreferences;
import com.zaltatro.common.statistics.tracker.StatisticsTracker;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * 酷群相关的配置存储
 */

public class KuqunPreferences extends BasePreferences {

    /**
     * Private so that instances only come from getInstance, which keeps every accessor on the same
     * preference file.
     */
    private KuqunPreferences(String prefName) {
        super(prefName);
    }

    /**
     * Volatile so that a thread skipping the synchronized block in getInstance sees a fully
     * constructed instance.
     */
    private static volatile KuqunPreferences sInstance = null;

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock after creation, and
     * the second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static KuqunPreferences getInstance() {
        if (sInstance == null) {
            synchronized (KuqunPreferences.class) {
                if (sInstance == null) {
                    sInstance = new KuqunPreferences("KuqunForegroundPreference");
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取直播样式
     */
    public static int getLiveStyle(int defaultValue) {
        // The caller supplies the default, which is returned until setLiveStyle has written a
        // value.
        return getInstance().getInt("kuqun_live_style", defaultValue);
    }

    /**
     * 设置直播样式
     */
    public static void setLiveStyle(int liveStyle) {
        getInstance().putInt("kuqun_live_style", liveStyle);
    }

    /**
     * 获取管理是否连线
     */
    public static boolean isManageLink() {
        return getInstance().getBoolean("kuqun_manage_link", false);
    }

    /**
     * 设置管理是否连线
     */
    public static void setManageLink(boolean isLink) {
        getInstance().putBoolean("kuqun_manage_link", isLink);
    }

    /**
     * 获取是否弹过引导弹窗
     */
    public static boolean isPerinGuide() {
        // Stored as an int rather than a boolean, and only the value 1 counts as shown, so any
        // other stored number reads as false.
        return getInstance().getInt("kuqun_perin_guide", 0) == 1;
    }

    /**
     * 设置是否弹过引导弹窗
     */
    public static void setPerinGuide(boolean isPerinGuide) {
        getInstance().putInt("kuqun_perin_guide", isPerinGuide ? 1 : 0);
    }

    /**
     * 获取是否弹过滑动引导弹窗
     */
    public static boolean isSlideGuide() {
        // Uses the same int encoding as the perin guide flag: true only when the stored value is
        // exactly 1.
        return getInstance().getInt("kuqun_slide_guide", 0) == 1;
    }

    /**
     * 设置是否弹过滑动引导弹窗
     */
    public static void setSlideGuide(boolean isSlideGuide) {
        getInstance().putInt("kuqun_slide_guide", isSlideGuide ? 1 : 0);
    }

    /**
     * 保存房主的直播间信息
     */
    public static void setOwnerRoomInfo(String value) {
        getInstance().putString("kuqun_owner_roominfo", value);
    }

    /**
     * 获取房主的直播间信息
     */
    public static String getOwnerRoomInfo() {
        // Falls back to an empty string when no room info has been saved.
        return getInstance().getString("kuqun_owner_roominfo", "");
    }

    /**
     * 保存上次选中的礼物id
     *
     * @param giftId 礼物id
     */
    public static boolean setSelectedGiftId(int giftId) {
        // Returns whatever putInt in BasePreferences reports for the write.
        return getInstance().putInt("kuqun_selected_gift_id", giftId);
    }

    /**
     * 获取上次选中的礼物id
     *
     * @param defaultId 默认礼物id
     */
    public static int getSelectedGiftId(int defaultId) {
        return getInstance().getInt("kuqun_selected_gift_id", defaultId);
    }

    /**
     * 保存上次选中的快捷礼物索引
     *
     * @param index 快捷礼物索引
     */
    public static boolean setSelectedQuickGiftIndex(int index) {
        return getInstance().putInt("kuqun_selected_quick_gift_index", index);
    }

    /**
     * 获取上次选中的快捷礼物索引
     *
     * @param defaultIndex 默认快捷礼物索引
     */
    public static int getSelectedQuickGiftIndex(int defaultIndex) {
        return getInstance().getInt("kuqun_selected_quick_gift_index", defaultIndex);
    }

    /**
     * 保存启动次数
     *
     * @param startTimes 启动次数
     */
    public static boolean setStartTimes(int startTimes) {
        // Only stores the given value; any counting of starts is left to the caller, which reads
        // getStartTimes and writes the new total.
        return getInstance().putInt("kuqun_start_times", startTimes);
    }

    /**
     * 获取启动次数
     */
    public static int getStartTimes() {
        return getInstance().getInt("kuqun_start_times", 0);
    }

    /**
     * 保存授权直播失败点击状态
     */
    public static void setAuthLiveFailureClick(String value) {
        getInstance().putString("kuqun_auth_live_failure_click", value);
    }

    /**
     * 获取授权直播失败点击状态
     */
    public static String getAuthLiveFailureClick() {
        // Falls back to an empty string when no click state has been saved.
        return getInstance().getString("kuqun_auth_live_failure_click", "");
    }

    /**
     * 保存是否开始过PK
     */
    public static void setHasStartedPk(boolean has_kuqun_has_started_pk) {
        getInstance().putBoolean("kuqun_has_started_pk", has_kuqun_has_started_pk);
    }

    /**
     * 获取是否开始过PK
     */
    public static boolean hasStartedPk() {
        return getInstance().getBoolean("kuqun_has_started_pk", false);
    }


    /**
     * 保存是否显示过音效提示
     */
    public static void setHasShowEffectSoundTips(boolean has_show) {
        getInstance().putBoolean("kuqun_has_show_effect_sound_tips", has_show);
    }

    /**
     * 是否显示过音效提示
     */
    public static boolean hasShowEffectSoundTips() {
        return getInstance().getBoolean("kuqun_has_show_effect_sound_tips", false);
    }

    /**
     * 保存是否显示过新UI的提示弹框
     */
    public static void setHasShowNewUiTips(boolean has_show) {
        getInstance().putBoolean("kuqun_has_show_new_ui_tips", has_show);
    }

    /**
     * 是否显示过新UI的提示弹框
     */
    public static boolean hasShowNewUiTips() {
        return getInstance().getBoolean("kuqun_has_show_new_ui_tips", false);
    }

    /**
     * 获取用户app直播开关状态
     */
    public static boolean isAppLiveSwitch() {
        return getInstance().getBoolean("kuqun_app_live_switch", false);
    }

    /**
     * 存储用户app直播开关状态
     */
    public static void setAppLiveSwitch(boolean isAppLiveSwitch) {
        // Every call sends a LIVE_SWITCH statistics event after the write, labelled with the on or
        // off text, even when the value is unchanged.
        getInstance().putBoolean("kuqun_app_live_switch", isAppLiveSwitch);
        //统计
        StatisticsTracker.trace(new EasyTraceTask(KuqunStatKeys.LIVE_SWITCH).setSvar1(isAppLiveSwitch ?
                "开启" : "关闭"));
    }

    /**
     * 获取用户点击取消开播的时间
     */
    public static long getAppCancelLiveTime() {
        // 0 means no cancel time has been stored.
        return getInstance().getLong("kuqun_app_cancel_live_time", 0L);
    }

    /**
     * 存储用户点击取消开播的时间
     */
    public static void setAppCancelLiveTime(long value) {
        getInstance().putLong("kuqun_app_cancel_live_time", value);
    }

    /**
     * 获取直播弹窗显示次数
     */
    public static int getAppShowLiveDialogCount() {
        return getInstance().getInt("kuqun_app_show_live_dialog_count", 0);
    }

    /**
     * 直播弹窗显示次数加一
     */
    public static void incrementAppShowLiveDialogCount() {
        // Reads the current count, which is 0 when never stored, then writes it back plus one; for
        // example, a stored 2 becomes 3.
        int count = getAppShowLiveDialogCount();
        count += 1;
        getInstance().putInt("kuqun_app_show_live_dialog_count", count);
    }

    /**
     * 获取进酷群时间戳
     */
    public static String getAppEnterKuqunTimestamp() {
        return getInstance().getString("kuqun_app_enter_kuqun_timestamp", "");
    }

    /**
     * 设置进酷群时间戳
     */
    public static void setAppEnterKuqunTimestamp(String value) {
        getInstance().putString("kuqun_app_enter_kuqun_timestamp", value);
        // The new value is logged only in debug builds, but the write itself always happens.
        if (KGLog.isDebug()) {
            KGLog.print("xinshen_kuqun_app", "设置进群时间戳 = " + value);
        }
    }

    /**
     * 获取用户点击取消下载的时间
     */
    public static long getAppCancelDownloadTime() {
        return getInstance().getLong("kuqun_app_cancel_download_time", 0L);
    }

    /**
     * 存储用户点击取消下载的时间
     */
    public static void setAppCancelDownloadTime(long value) {
        getInstance().putLong("kuqun_app_cancel_download_time", value);
    }

    /**
     * 获取下载弹窗显示次数
     */
    public static int getAppShowDownloadDialogCount() {
        return getInstance().getInt("kuqun_app_show_download_dialog_count", 0);
    }

    /**
     * 下载弹窗显示次数加一
     */
    public static void incrementAppShowDownloadDialogCount() {
        // Uses the same read-add-write as the live dialog counter, on the download dialog key.
        int count = getAppShowDownloadDialogCount();
        count += 1;
        getInstance().putInt("kuqun_app_show_download_dialog_count", count);
    }

    /**
     * 是否展示过音量控制台提示
     */
    public static boolean isShowVolumeConsoleTip() {
        return getInstance().getBoolean("kuqun_show_volume_console_tip", false);
    }

    /**
     * 设置已经展示过音量控制台提示
     */
    public static void setShowVolumeConsoleTip() {
        // Only ever writes true, and this class offers no way to clear the flag once it is set.
        getInstance().putBoolean("kuqun_show_volume_console_tip", true);
    }

    /**
     * Returns true until markNewUserEnterMainGuideShown has stored true, so the guide is offered
     * on first use only.
     */
    public static boolean shouldShowNewUserEnterMainGuide() {
        return !getInstance().getBoolean("kuqun_show_new_user_enter_main_guide", false);
    }

    public static void markNewUserEnterMainGuideShown() {
        getInstance().putBoolean("kuqun_show_new_user_enter_main_guide", true);
    }

    /**
     * Uses the same inverted flag as the main guide, cleared by markNewUserEnterRoomGuideShown.
     */
    public static boolean shouldShowNewUserEnterRoomGuide() {
        return !getInstance().getBoolean("kuqun_show_new_user_enter_room_guide", false);
    }

    public static void markNewUserEnterRoomGuideShown() {
        getInstance().putBoolean("kuqun_show_new_user_enter_room_guide", true);
    }

    /**
     * Uses the same inverted flag, cleared by markNewUserBackMainGuideShown.
     */
    public static boolean shouldShowNewUserBackMainGuide() {
        return !getInstance().getBoolean("kuqun_show_new_user_back_main_guide", false);
    }

    public static void markNewUserBackMainGuideShown() {
        getInstance().putBoolean("kuqun_show_new_user_back_main_guide", true);
    }
}
