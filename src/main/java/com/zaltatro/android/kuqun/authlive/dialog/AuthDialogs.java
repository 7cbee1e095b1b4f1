/*
 * Shows the live-streaming authorization dialogs and reports a statistics event for each showing
 * and each button press. showStartLiveDialog offers to start an auth request for users who cannot
 * go live yet, optionally passing a callback on to that request. showRealNameAuthDialog picks a
 * strong or a weak reminder from a feature switch and forwards the user's choice to an
 * AuthResultListener, telling it which variant was shown. The class holds no state, and each call
 * builds a new dialog.
 */
package com.zaltatro.android.kuqun.authlive.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.zaltatro.android.kuqun.KuqunAuthRequest;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.statistics.core.StatisticsReporter;

/**
 * 针对不同状态显示不同的弹窗，此类只写弹窗
 */
public class AuthDialogs {


    /**
     * 未认证，开播提示
     */
    public static void showStartLiveDialog(final FragmentActivity activity) {
        // Delegates with a null callback, so the auth request started from the positive button
        // receives null as its callback.
        showStartLiveDialog(activity, null);
    }


    /**
     * 未认证，开播提示
     */
    public static void showStartLiveDialog(final FragmentActivity activity, final Runnable callback) {

        // The dialog is built, created and shown before the exposure event below is reported, so
        // that event is sent once per call whichever button is later pressed.
        new LocalFileDialog.Builder(activity)
                .setMessage(KuqunUtils2.formatMessage("打开最新版酷狗语音App，完成实名认证，即可成为主播~"))
                .setTitle("申请开播")
                .setNegativeHint("放弃申请")
                .setPositiveHint("立即申请")
                .setOnDialogClickListener(new DialogClickListener() {
                    // Option clicks have no effect here; only the two buttons act.
                    @Override
                    public void onOptionClick(DialogOption item) {

                    }

                    @Override
                    public void onPositiveClick() {
                        StatisticsReporter.report(KuqunEasyTraceEvents.shipApplyLiveNow);
                        // Reports the event, then starts the auth request with type 1, passing the
                        // activity and the caller's callback, which may be null.
                        new KuqunAuthRequest().startKuqunWithType(activity, 1, callback);
                    }

                    @Override
                    public void onNegativeClick() {
                        // Declining only reports the event; nothing else runs.
                        StatisticsReporter.report(KuqunEasyTraceEvents.shipApplyLiveGiveUp);
                    }
                }).create()
                .show();
        StatisticsReporter.report(KuqunEasyTraceEvents.shipApplyLiveDialog);
    }


    /**
     * 弱提示
     * 强提示
     */
    public static void showRealNameAuthDialog(final AuthResultListener listener, Activity activity) {
        // With the feature switch on, the strong reminder is shown and its listener calls receive
        // true. Otherwise the weak reminder is shown, with softer text on the negative button, and
        // its calls receive false. The listener may be null, in which case only statistics are
        // reported.
        if (KuqunUtils.isGwFeatureOn()) {
            new LocalFileDialog.Builder(activity)
                    .setMessage(KuqunUtils2.formatMessage("应国家主管部门要求，需扫脸实名认证后才可开播。请前往酷狗语音App完成认证，以免影响开播。"))
                    .setNegativeHint("放弃开播")
                    .setPositiveHint("立即认证")
                    .setTitle("实名认证通知")
                    .setOnDialogClickListener(new DialogClickListener() {
                        @Override
                        public void onOptionClick(DialogOption item) {

                        }

                        @Override
                        public void onPositiveClick() {
                            StatisticsReporter.report(KuqunEasyTraceEvents.liveAuthStrongReminderVerify);
                            if (listener != null) {
                                // true marks the strong variant, not whether the user agreed;
                                // agreement is shown by which callback runs.
                                listener.onAuthConfirmed(true);
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                            StatisticsReporter.report(KuqunEasyTraceEvents.liveAuthStrongReminderGiveUp);
                            if (listener != null) {
                                listener.onAuthCancelled(true);
                            }
                        }
                    }).create()
                    .show();
            StatisticsReporter.report(KuqunEasyTraceEvents.liveAuthStrongReminderExposure);

        } else {
            new LocalFileDialog.Builder(activity)
                    .setMessage(KuqunUtils2.formatMessage("应国家主管部门要求，需扫脸实名认证后才可开播。立即去酷狗语音App完成认证吧！"))
                    .setNegativeHint("暂不认证")
                    .setPositiveHint("立即认证")
                    .setTitle("实名认证通知")
                    .setOnDialogClickListener(new DialogClickListener() {
                        @Override
                        public void onOptionClick(DialogOption item) {

                        }

                        @Override
                        public void onPositiveClick() {
                            StatisticsReporter.report(KuqunEasyTraceEvents.liveAuthWeakReminderVerify);
                            if (listener != null) {
                                // false here marks the weak variant.
                                listener.onAuthConfirmed(false);
                            }

                        }

                        @Override
                        public void onNegativeClick() {
                            StatisticsReporter.report(KuqunEasyTraceEvents.liveAuthWeakReminderSkip);
                            if (listener != null) {
                                listener.onAuthCancelled(false);
                            }
                        }
                    })
                    .create()
                    .show();
            StatisticsReporter.report(KuqunEasyTraceEvents.liveAuthWeakReminderExposure);

        }
    }


    /**
     * Both methods receive the same flag whichever button was pressed: true when the strong
     * reminder was shown, false for the weak one. onAuthConfirmed follows the positive button and
     * onAuthCancelled the negative one.
     */
    public interface AuthResultListener {
        void onAuthConfirmed(boolean isConfirmed);

        void onAuthCancelled(boolean isConfirmed);
    }
}
