/*
 * Static helpers that build and show confirm dialogs and log a statistics event for each show,
 * confirm and cancel. showOpenLiveDialog hands a positive click to
 * KuqunAppLauncher.openKuqunOrDownload together with an optional callback. showRealNameDialog
 * picks one of two message and event-key sets by KuQunUtils.isKaola() and reports the user's
 * choice through AuthLiveResult, passing that same flag along. No state is kept between calls, and
 * each call builds a fresh dialog.
 */
package com.zaltatro.android.kuqun.authlive.dialog;

import android.app.Activity;

import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunTextUtils;
import com.zaltatro.android.kuqun.KuqunAppLauncher;
import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.common.dialog8.ConfirmDialogListener;
import com.zaltatro.common.dialog8.ConfirmDialogOption;
import com.zaltatro.common.dialog8.popdialogs.ConfirmDialog;
import com.zaltatro.common.statistics.tracker.StatisticsTracker;

public class RealNameAuthHelper {

    /**
     * Receives the choice made in showRealNameDialog; the boolean argument is true exactly when
     * the isKaola branch built the dialog.
     */
    public interface AuthLiveResult {
        /**
         * 弹框确认回调
         */
        void onConfirmed(boolean isKaola);

        /**
         * 弹框取消回调
         */
        void onCancelled(boolean isKaola);
    }

    public static void showOpenLiveDialog(final Activity activity) {
        // Delegates with a null callback, which is forwarded to the launcher unchanged on a
        // positive click.
        showOpenLiveDialog(activity, null);
    }

    /**
     * The callback is never run here; it is only handed to openKuqunOrDownload on a positive
     * click, so whether and when it runs depends on that launcher.
     */
    public static void showOpenLiveDialog(final Activity activity, final Runnable callback) {
        new ConfirmDialog.Builder(activity)
                .setMessage(KuqunTextUtils.format("打开最新版酷狗语音App，完成实名认证，即可成为主播~"))
                .setTitle("申请开播")
                .setNegativeHint("放弃申请")
                .setPositiveHint("立即申请")
                .setListener(new ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        StatisticsTracker.onEvent(KuqunStatKeys.APPLY_LIVE_DIALOG_CONFIRM);
                        // A new launcher instance is created for each click instead of being held
                        // by the helper.
                        new KuqunAppLauncher().openKuqunOrDownload(activity, 1, callback);
                    }

                    @Override
                    public void onNegativeClick() {
                        StatisticsTracker.onEvent(KuqunStatKeys.APPLY_LIVE_DIALOG_CANCEL);
                    }

                    // Option clicks do nothing and log no event.
                    @Override
                    public void onOptionClick(ConfirmDialogOption option) {

                    }
                })
                .build()
                .show();
        // The show event is logged right after show() returns, so it is counted even when the user
        // never presses a button.
        StatisticsTracker.onEvent(KuqunStatKeys.APPLY_LIVE_DIALOG_SHOW);
    }

    /**
     * result may be null; every callback is null-checked, so the dialog still shows and still logs
     * its events without a listener.
     */
    public static void showRealNameDialog(final AuthLiveResult result, final Activity activity) {
        // The two branches differ only in message text, negative button text, statistics keys and
        // the flag handed to result; title and positive text are the same, so keep both branches
        // in step when editing either.
        if (KuQunUtils.isKaola()) {
            new ConfirmDialog.Builder(activity)
                    .setMessage(KuqunTextUtils.format("应国家主管部门要求，需扫脸实名认证后才可开播。请前往酷狗语音App完成认证，以免影响开播。"))
                    .setNegativeHint("放弃开播")
                    .setPositiveHint("立即认证")
                    .setTitle("实名认证通知")
                    .setListener(new ConfirmDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            // The event is logged before the callback, so it is recorded even if
                            // the callback throws.
                            StatisticsTracker.onEvent(KuqunStatKeys.KAOLA_REAL_NAME_DIALOG_CONFIRM);
                            if (result != null) {
                                // Passing true lets the caller tell which variant was confirmed.
                                result.onConfirmed(true);
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                            StatisticsTracker.onEvent(KuqunStatKeys.KAOLA_REAL_NAME_DIALOG_CANCEL);
                            if (result != null) {
                                result.onCancelled(true);
                            }
                        }

                        @Override
                        public void onOptionClick(ConfirmDialogOption option) {

                        }
                    })
                    .build()
                    .show();
            StatisticsTracker.onEvent(KuqunStatKeys.KAOLA_REAL_NAME_DIALOG_SHOW);
        } else {
            new ConfirmDialog.Builder(activity)
                    .setMessage(KuqunTextUtils.format("应国家主管部门要求，需扫脸实名认证后才可开播。立即去酷狗语音App完成认证吧！"))
                    .setNegativeHint("暂不认证")
                    .setPositiveHint("立即认证")
                    .setTitle("实名认证通知")
                    .setListener(new ConfirmDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            StatisticsTracker.onEvent(KuqunStatKeys.REAL_NAME_DIALOG_CONFIRM);
                            if (result != null) {
                                // false marks the non-isKaola variant, matching the flag passed on
                                // cancel below.
                                result.onConfirmed(false);
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                            StatisticsTracker.onEvent(KuqunStatKeys.REAL_NAME_DIALOG_CANCEL);
                            if (result != null) {
                                result.onCancelled(false);
                            }
                        }

                        @Override
                        public void onOptionClick(ConfirmDialogOption option) {

                        }
                    })
                    .build()
                    .show();
            StatisticsTracker.onEvent(KuqunStatKeys.REAL_NAME_DIALOG_SHOW);
        }
    }
}
