/*
 * Sends the user from this app into a separate companion app with a fixed package name, either by
 * launching it with a view intent or, when it is absent, by opening its download page or running a
 * caller's fallback. When the app is installed, each entry point either calls launchKuqunApp or,
 * in tryStartKuqun, may show a prompt dialog first. launchKuqunApp packs the group id and start
 * type into a JSON command inside a custom-scheme URI. The prompts are gated by a comma-separated
 * remote config, stored cancel times, show counters and a list of recent entry timestamps kept in
 * preferences. Cancelling a prompt, by button or back key, records the time so that prompt stays
 * hidden for three days.
 */
package com.zaltatro.android.kuqun;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zaltatro.android.app.download.AppDownloadHelper;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.event.KuqunEvent;
import com.zaltatro.android.kuqun.main.framework.KqMainFragment;
import com.zaltatro.android.kuqun.main.redirect.RedirectStateHolder;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentStack;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.statistics.model.event.TraceEvent;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Holds no per-call state besides the two dialog type constants, so an instance can be reused; the
 * config and timestamp helpers are static.
 */
public class KuqunAuthRequest {

    /**
     * Passes no fallback, so a missing app opens the download page.
     */
    public boolean enterKuqun(FragmentActivity activity, int groupid,
            TraceEvent FromKuqunCore, TraceEvent FromKuqun) {
        return enterKuqun(activity, groupid, FromKuqunCore, FromKuqun, null);
    }

    /**
     * Returns false only when the entrance is disabled or the launch fails. When the app is
     * missing it reports FromKuqun, runs the fallback or opens the download page, and returns
     * true. An installed app is launched with start type 1 and role -1, so the group id is always
     * sent as given.
     */
    public boolean enterKuqun(FragmentActivity activity, int groupid,
            TraceEvent FromKuqunCore, TraceEvent FromKuqun, Runnable runnable) {
        if (DisplayUtils.getEntranceConfig().isNoKuqunAppEntrance()) return false;
        if (isKuqunAppInstalled(KGCommonApplication.getContext())) {
            if (FromKuqunCore != null) {
                StatisticsReporter.report(FromKuqunCore);
            }
            Bundle bundle = new Bundle();
            // The user id travels as an intent extra next to the URI data.
            bundle.putLong("current_user_id", EnvironmentHelper.getUserId());
            return launchKuqunApp(activity, groupid, bundle, 1, -1);
        } else {
            if (FromKuqun != null) {
                StatisticsReporter.report(FromKuqun);
            }
            if (runnable == null) {
                openKuqunAppPage(activity);
            } else {
                runnable.run();
            }
            return true;
        }
    }

    public static void openKuqunAppPage(FragmentActivity activity) {
        AppDownloadHelper.openDownloadPage(activity, "com.zaltatro.android.kuqunapp");
    }

    public static void openKuqunAppPage(FragmentActivity activity, Runnable kukunAppOpen) {
        AppDownloadHelper.openDownloadPage(activity, "com.zaltatro.android.kuqunapp", kukunAppOpen);
    }

    public void startKuqunWithType(FragmentActivity activity, int type, Runnable runnable) {
        startKuqunWithType(activity, type, runnable, false);
    }

    /**
     * Uses start type 2 with group id 0, so launchKuqunApp starts the activity at once unless
     * isFromKuqun forces the resolved, delayed path. Nothing is returned, so a failed launch is
     * silent.
     */
    public void startKuqunWithType(FragmentActivity activity, int type, Runnable runnable, boolean isFromKuqun) {
        if (DisplayUtils.getEntranceConfig().isNoKuqunAppEntrance()) return;
        if (isKuqunAppInstalled(KGCommonApplication.getContext())) {
            Bundle bundle = new Bundle();
            bundle.putInt("STARTAPP_DO_TINGS_TYPE",
                    type);
            bundle.putLong("STARTAPP_DO_USER_ID", EnvironmentHelper.getUserId());
            launchKuqunApp(activity, 0, bundle, 2, -1, isFromKuqun);
        } else {
            if (runnable == null) {
                openKuqunAppPage(activity);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * Launches directly, with no prompt and no entrance-config check. Returns false for a negative
     * group id or when the app is not installed, and the launch result otherwise.
     */
    public boolean startKuqunByRole(Context context, int kuqunGroupId, Bundle bundle) {
        if (kuqunGroupId < 0) {
            return false;
        }
        // The version is read only for the debug log here; launchKuqunApp reads it again itself.
        int appVersion = getKuqunAppVersion(context);
        if (DebugLog.isDebugEnabled())
            DebugLog.logDebug("jdoe_kuqun_app", "kuqun_app_version = " + appVersion);

        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putLong("current_user_id", EnvironmentHelper.getUserId());

        // An absent role defaults to -1 and an absent room type to 0. Role 1 survives only for
        // room type 2. For example, role 1 with room type 0 becomes 0, so launchKuqunApp then
        // sends the real group id even to old app versions.
        int chatRole = bundle.getInt("kuqun_chat_role", -1);
        int roomType = bundle.getInt("bundle_jump_room_type");
        if (chatRole == 1 && roomType != 2) {
            chatRole = 0;
        }

        if (KuqunAuthRequest.isKuqunAppInstalled(KGCommonApplication.getContext())) {
            //有酷群APP了，走正常流程跳转
            return launchKuqunApp(context, kuqunGroupId, bundle, 1, chatRole);
        }
        return false;
    }

    /**
     * Returns true when it either launched the app or showed a prompt dialog that now owns the
     * follow-up. Returns false when there was no launch and no dialog, so the caller continues its
     * own route. Dialog outcomes reach the caller through callback.onFallback.
     */
    public boolean tryStartKuqun(FragmentActivity activity, int kuqunGroupId, Bundle bundle, Runnable runnable,
            RedirectCallback callback) {
        if (kuqunGroupId < 0 || DisplayUtils.getEntranceConfig().isNoKuqunAppEntrance()) {
            return false;
        }

        int appVersion = getKuqunAppVersion(activity);
        if (DebugLog.isDebugEnabled())
            DebugLog.logDebug("jdoe_kuqun_app", "kuqun_app_version = " + appVersion);

        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong("current_user_id", EnvironmentHelper.getUserId());
        int chatRole = bundle.getInt("kuqun_chat_role", -1);
        int roomType = bundle.getInt("bundle_jump_room_type");
        if (chatRole == 1 && roomType != 2) {
            chatRole = 0;
        }
        if (KuqunAuthRequest.isKuqunAppInstalled(KGCommonApplication.getContext())) {
            // The live switch is turned on once the user accepts the open-app prompt, so later
            // calls launch with no prompt.
            if (KuqunPreferences.isAppLiveSwitch()) {
                //有酷群APP了，走正常流程跳转
                return launchKuqunApp(activity, kuqunGroupId, bundle, 1, chatRole);
            } else {
                // Config slot 0 enables this prompt. It shows only if the last cancel was at least
                // three days ago and fewer than slot 4 prompts have been shown. With slot 4 = 3,
                // counts 0, 1 and 2 pass, and a fourth request falls through to false.
                if (KuqunAuthRequest.isFirstDialogEnabled() && KuqunAuthRequest.isDaysElapsed(3, KuqunPreferences.getAppCancelLiveTime())) {
                    if (KuqunPreferences.getAppShowLiveDialogCount() <= KuqunAuthRequest.getConfigValue(4) - 1) {
                        //提示有语音APP，打开语音里面的直播收听页面
                        showOpenAppDialog(activity, kuqunGroupId, chatRole, bundle, callback);
                        return true;
                    }
                }
            }
        } else {
            // The download prompt uses slot 1 to enable it and slot 3 as its show limit, and it
            // also needs a recent entry timestamp from shouldShowDownloadDialog. A missing config
            // yields -1 for every slot, so the enable checks fail and the limit becomes -2.
            if (KuqunAuthRequest.isSecondDialogEnabled() && KuqunAuthRequest.isDaysElapsed(3, KuqunPreferences.getAppCancelDownloadTime())) {
                if (KuqunPreferences.getAppShowDownloadDialogCount() <= KuqunAuthRequest.getConfigValue(3) - 1) {
                    if (KuqunAuthRequest.shouldShowDownloadDialog()) {
                        //弹框引导用户安装语音APP
                        showDownloadAppDialog(activity, kuqunGroupId, chatRole, callback, runnable);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Dialog kinds passed to AppPromptDialog, so the back key can record the matching cancel time.
     */
    private final int typeTip = 1;
    private final int typeDownload = 2;

    /**
     * A positive tap retries the launch and, on success, turns on the live switch; a failed launch
     * hands control back through onFallback. The show counter is bumped after show(), once per
     * display, whatever the user then picks.
     */
    private void showOpenAppDialog(Context context, int kuqunGroupId, int chatRole, Bundle bundle, RedirectCallback callback) {
        AppPromptDialog dialog = new AppPromptDialog(context, typeTip, callback);
        if (chatRole == 1) {
            dialog.setMessage(KuqunUtils2.formatMessage(KuqunUtils2.formatKuqunText("推荐打开“星河电台”开播，体验更顺畅（可在酷群-我的-设置里配置开关）")));
        } else {
            dialog.setMessage(KuqunUtils2.formatMessage(KuqunUtils2.formatKuqunText("推荐打开“星河电台”收听直播，体验更顺畅（可在酷群-我的-设置里配置开关）")));
        }
        dialog.setPositiveHint("打开");
        dialog.setNegativeHint("取消");
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                if (launchKuqunApp(context, kuqunGroupId, bundle, 1, chatRole)) {
                    KuqunPreferences.setAppLiveSwitch(true);
                    StatisticsReporter.report(KuqunEasyTraceEvents.OPEN_APP_DIALOG_CONFIRM);
                } else {
                    if (callback != null) {
                        callback.onFallback();
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                if (callback != null) {
                    callback.onFallback();
                }
                dialog.dismiss();
                // Stored in seconds, the unit isDaysElapsed compares against.
                KuqunPreferences.setAppCancelLiveTime(DisplayUtils.getCurrentTimeMillis() / 1000);
                StatisticsReporter.report(KuqunEasyTraceEvents.OPEN_APP_DIALOG_CANCEL);
            }

            @Override
            public void onOptionClick(DialogOption iOptions) {
            }
        });
        dialog.show();
        KuqunPreferences.incrementLiveDialogCount();
        StatisticsReporter.report(KuqunEasyTraceEvents.OPEN_APP_DIALOG_SHOW);
    }

    /**
     * A positive tap only opens the download page or runs the caller's runnable. It does not call
     * onFallback, so the caller's own route is not resumed.
     */
    private void showDownloadAppDialog(FragmentActivity activity, int kuqunGroupId, int chatRole, RedirectCallback callback, Runnable runnable) {
        AppPromptDialog dialog = new AppPromptDialog(activity, typeDownload, callback);
        if (chatRole == 1) {
            dialog.setMessage(KuqunUtils2.formatMessage("推荐下载“星河电台”开播，体验更顺畅"));
        } else {
            dialog.setMessage(KuqunUtils2.formatMessage("推荐下载“星河电台”收听直播，体验更顺畅"));
        }
        dialog.setPositiveHint("马上体验");
        dialog.setNegativeHint("放弃");
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                if (runnable == null) {
                    openKuqunAppPage(activity);
                } else {
                    runnable.run();
                }
                StatisticsReporter.report(KuqunEasyTraceEvents.DOWNLOAD_DIALOG_CONFIRM);
            }

            @Override
            public void onNegativeClick() {
                if (callback != null) {
                    callback.onFallback();
                }
                dialog.dismiss();
                KuqunPreferences.setAppCancelDownloadTime(DisplayUtils.getCurrentTimeMillis() / 1000);
                StatisticsReporter.report(KuqunEasyTraceEvents.DOWNLOAD_DIALOG_CANCEL);
            }

            @Override
            public void onOptionClick(DialogOption iOptions) {
            }
        });
        dialog.show();
        KuqunPreferences.incrementDownloadDialogCount();
        StatisticsReporter.report(KuqunEasyTraceEvents.DOWNLOAD_DIALOG_SHOW);
    }

    /**
     * Called when the user declines or backs out of a prompt, or when an accepted launch fails, so
     * the caller can continue its own navigation.
     */
    public interface RedirectCallback {
        void onFallback();
    }

    /**
     * Prompt dialog that cannot be closed by touching outside it; the stored type decides which
     * cancel time the back key records.
     */
    private class AppPromptDialog extends LocalFileDialog {

        private RedirectCallback callback;
        private int dialogType;

        AppPromptDialog(Context context, int type, RedirectCallback callback) {
            super(context);
            setTitleVisible(false);
            setHeader(false, R.drawable.i);
            setButtonMode(2);
            setDismissOnClickView(true);
            setCanceledOnTouchOutside(false);
            dialogType = type;
            this.callback = callback;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back while the dialog is showing counts as a cancel: it fires the fallback,
            // dismisses, and records the same cancel time and event as that dialog type's negative
            // button. Other keys keep default handling.
            if (keyCode != KeyEvent.KEYCODE_BACK || !isShowing()) {
                return super.onKeyDown(keyCode, event);
            } else {
                if (callback != null) {
                    callback.onFallback();
                }
                dismiss();
                if (dialogType == typeTip) {
                    KuqunPreferences.setAppCancelLiveTime(DisplayUtils.getCurrentTimeMillis() / 1000);
                    StatisticsReporter.report(KuqunEasyTraceEvents.OPEN_APP_DIALOG_CANCEL);
                } else if (dialogType == typeDownload) {
                    KuqunPreferences.setAppCancelDownloadTime(DisplayUtils.getCurrentTimeMillis() / 1000);
                    StatisticsReporter.report(KuqunEasyTraceEvents.DOWNLOAD_DIALOG_CANCEL);
                }
                return true;
            }
        }
    }

    /**
     * Delegates with isFromKuqun false.
     */
    public boolean launchKuqunApp(Context activity, int kuqunGroupId, Bundle bundle, int startType, int chatRole) {
        return launchKuqunApp(activity, kuqunGroupId, bundle, startType, chatRole, false);
    }

    /**
     * Returns false for a null context, an unresolvable intent on the delayed path, or any
     * exception. True means the start was issued, either immediately or scheduled.
     */
    public boolean launchKuqunApp(Context activity, int kuqunGroupId, Bundle bundle, int startType, int chatRole,
            boolean isFromKuqun) {
        if (activity == null) return false;
        try {
            // Any bundle extras ride along, and FLAG_ACTIVITY_NEW_TASK lets a plain Context, not
            // only an Activity, start the target.
            Intent proectIntent = new Intent();
            proectIntent.setAction(Intent.ACTION_VIEW);
            if (bundle != null) {
                proectIntent.putExtras(bundle);
            }
            // The command has the shape {cmd: 309, jsonStr: inner JSON as a string}, where the
            // inner object holds groupid and startType. For example, group 123 with start type 1
            // gives a jsonStr carrying groupid 123 and startType 1. The outer object is appended
            // raw after the '?' of the URI.
            JSONObject object = new JSONObject();
            JSONObject wrapObject = new JSONObject();

            // 房主身份且APP版本不大于11000时不发房间号
            if (chatRole == 1 && getKuqunAppVersion(activity) <= 11000) {
                // getKuqunAppVersion returns 0 when the package info can't be read, so role 1 also
                // takes this branch in that case.
                object.put("groupid", 0);
            } else {
                object.put("groupid", kuqunGroupId);
            }
            object.put("startType", startType);
            wrapObject.put("cmd", 309);
            wrapObject.put("jsonStr", object.toString());
            proectIntent.setData(Uri.parse("kuqunapp://start.weixin?" + wrapObject.toString()));
            proectIntent.setPackage("com.zaltatro.android.kuqunapp");
            proectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Playback pauses before resolution is checked, so it stays paused even when the
            // delayed path later returns false.
            PlaybackServiceUtil.pause();//跳转的时候暂停
            StatisticsReporter.report(KuqunEasyTraceEvents.LAUNCH_KUQUN_APP);

            // Group launches and starts flagged isFromKuqun check resolution first, post a
            // KuqunEvent on the bus, then start after 300 ms on the main looper. A group id of 0
            // or less starts immediately, and a missing target there surfaces as
            // ActivityNotFoundException, which is caught below.
            if (kuqunGroupId > 0 || isFromKuqun) {
                if (proectIntent.resolveActivity(activity.getPackageManager()) == null) {
                    return false;
                }
                EventBus.getDefault().post(new KuqunEvent());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(proectIntent);
                    }
                }, 300);
            } else {
                activity.startActivity(proectIntent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads one integer from a comma-separated remote config; for example, "1,1,0,3,5" gives slot
     * 3 = 3. A missing config, an out-of-range index or a non-numeric entry all return -1.
     */
    private static int getConfigValue(int index) {
        String config = ConfigManager.getInstance().getConfig(KuqunConfigKeys.kgVoiceAppIns);
        if (TextUtils.isEmpty(config)) {
            return -1;
        }
        String[] arrs = config.split(",");
        if (index < 0 || index > arrs.length) {
            return -1;
        }
        try {
            return Integer.parseInt(arrs[index]);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return -1;
    }

    public static boolean isFirstDialogEnabled() {
        return getConfigValue(0) == 1;
    }

    public static boolean isSecondDialogEnabled() {
        return getConfigValue(1) == 1;
    }

    /**
     * Compares in seconds: true when now minus timestamp is at least days × 86400, e.g. 3 days =
     * 259200 s. A stored time of 0 therefore counts as elapsed, and a future timestamp never does.
     */
    public static boolean isDaysElapsed(int days, long timestamp) {
        long systemCurrentTime = DisplayUtils.getCurrentTimeMillis() / 1000;
        long daysInSeconds = days * 24 * 60 * 60;
        return systemCurrentTime - timestamp >= daysInSeconds;
    }

    /**
     * Looks up the entry at config slot 2 in the newest-first list written by
     * recordDialogTimestamp, and returns true if that entry is under 7 days old. For example, with
     * slot 2 = 1 and entries "now,two days ago", entry 1 is recent, so the result is true. An
     * empty list, too few entries or an unparsable entry give false.
     */
    public static boolean shouldShowDownloadDialog() {
        String timestamp = KuqunPreferences.getAppEnterKuqunTimestamp();
        if (TextUtils.isEmpty(timestamp)) {
            return false;
        }
        int index = getConfigValue(2);
        String[] entries = timestamp.split(",");
        if (entries.length <= index) {
            return false;
        }
        try {
            return !isDaysElapsed(7, Long.parseLong(entries[index]));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Prepends the current time in seconds, then copies older entries in order until the first one
     * that is 7 days old or more; that entry and everything after it are dropped. For example,
     * "t1,t2", where t2 is over a week old, becomes "now,t1". If an entry fails to parse, the
     * entries copied so far are kept and the rest are lost.
     */
    public static void recordDialogTimestamp() {
        long current = DisplayUtils.getCurrentTimeMillis() / 1000;
        String timestamp = KuqunPreferences.getAppEnterKuqunTimestamp();
        if (TextUtils.isEmpty(timestamp)) {
            KuqunPreferences.setAppEnterKuqunTimestamp(String.valueOf(current));
            return;
        }
        StringBuilder newTimestamp = new StringBuilder(String.valueOf(current));
        String[] entries = timestamp.split(",");
        try {
            for (int i = 0; i < entries.length; i++) {
                long t = Long.parseLong(entries[i]);
                if (isDaysElapsed(7, t)) {
                    break;
                } else {
                    newTimestamp.append(",").append(t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        KuqunPreferences.setAppEnterKuqunTimestamp(newTimestamp.toString());
    }

    /**
     * Ready only once the redirect config check has run and KqMainFragment sits on top of the
     * fragment stack.
     */
    public boolean isRedirectReady() {
        boolean configSuccess = RedirectStateHolder.getInstance().isConfigChecked();
        return configSuccess && FragmentStack.getTopFragment() instanceof KqMainFragment;
    }

    /**
     * 是否安装酷群APP
     *
     * @return true表示已安装；false未安装
     */
    public static boolean isKuqunAppInstalled(Context context) {
        if (context == null)
            return false;
        try {
            // The presence of a launch intent for the package stands in for installation; any
            // exception is logged and treated as absent.
            return context.getPackageManager().getLaunchIntentForPackage("com.zaltatro.android.kuqunapp") != null;
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return false;
    }

    /**
     * Returns the installed versionCode, or 0 for a null context or when the package can't be
     * read, such as when it is not installed. launchKuqunApp compares this value against 11000.
     */
    public static int getKuqunAppVersion(Context context) {
        if (context == null)
            return 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.zaltatro.android.kuqunapp",
                    PackageManager.GET_CONFIGURATIONS);
            return packageInfo.versionCode;
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return 0;
    }
}
