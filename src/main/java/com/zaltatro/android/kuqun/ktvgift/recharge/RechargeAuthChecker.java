/*
 * Decides whether a recharge may proceed from an authentication status the server returns,
 * reporting through CheckCallback with a pass flag and a redirect flag. When the config switch
 * turns the check off, the callback passes at once on the calling thread. Otherwise the request
 * runs on an io thread and the result is handled on the main thread. Depending on the status code
 * the callback passes, fails with a toast, or fails while a web page is opened.
 */
package com.zaltatro.android.kuqun.ktvgift.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.ktvgift.protocol.KuqunRechargeSSAProtocol;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.DebugLog;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RechargeAuthChecker {
    public interface CheckCallback {
        /**
         * In the paths below, passed and needRedirectToWeb are never both true.
         */
        void onCheckResult(boolean passed, boolean needRedirectToWeb);
    }

    public static void checkRecharge(final int rechargeType, final Activity activity, final CheckCallback callback) {
        // Config value 1, also the default when unset, turns the check on; any other value skips
        // the request and passes.
        if (!isAuthEnabled()) {
            callback.onCheckResult(true, false);
            return;
        }
        KuqunRechargeSSAProtocol.requestRecharge(rechargeType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunRechargeSSAProtocol.SSAResult>() {
            @Override
            public void onNext(KuqunRechargeSSAProtocol.SSAResult result) {
                onResult(result);
            }

            public void onResult(KuqunRechargeSSAProtocol.SSAResult result) {
                // A null result or failed network status goes to onFailure, carrying the result's
                // message when there is one.
                if (result == null || !result.isNetSucceed()) {
                    onFailure(result == null ? null : result.msg);
                    return;
                }
                // Assumes data is present once isNetSucceed is true.
                int realAuth = result.data.realAuth;
                // Codes 10 and 13 toast and open the web page, 12 and 0 pass, 22 and 11 fail with
                // fixed strings, and any other code fails with the server message; e.g. realAuth 5
                // with an empty msg fails showing R.string.x.
                if (realAuth == 10 || realAuth == 13) {
                    KGCommonApplication.showMsg(activity.getString(R.string.dw));
                    RechargeAuthChecker.openAuthWeb(callback);
                } else if (realAuth == 12 || realAuth == 0) {
                    RechargeAuthChecker.reportPassed(callback);
                } else if (realAuth == 22) {
                    RechargeAuthChecker.showFailure(callback, activity.getString(R.string.w));
                } else if (realAuth == 11) {
                    RechargeAuthChecker.showFailure(callback, activity.getString(R.string.recharge_auth_failed));
                } else {
                    RechargeAuthChecker.showFailure(callback, TextUtils.isEmpty(result.msg) ? activity.getString(R.string.x) : result.msg);
                }
            }

            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                // Request or parsing errors are logged and then handled as a failure with no
                // message, so the default string is shown.
                DebugLog.logException("devlog", e);
                onFailure(null);
            }

            public void onFailure(String msg) {
                callback.onCheckResult(false, false);
                // Falls back to a string resource when no message is given.
                KGCommonApplication.showMsg(TextUtils.isEmpty(msg) ? KGCommonApplication.getContext().getString(2131428012) : msg);
            }
        });
    }

    private static void showFailure(CheckCallback callback, String msg) {
        callback.onCheckResult(false, false);
        KGCommonApplication.showMsg(msg);
    }

    /**
     * Read on every check, so a changed config value applies to the next call.
     */
    public static boolean isAuthEnabled() {
        return ConfigManager.getInstance().getInt(KuqunConfigKeys.ktvRechargeRealAuthSwitch, 1) == 1;
    }

    private static void reportPassed(CheckCallback callback) {
        callback.onCheckResult(true, false);
    }

    private static String getAuthUrl() {
        String url = ConfigManager.getInstance().getString(KuqunConfigKeys.h5RealAuthIdcard);
        // Uses the configured URL when present, otherwise a fixed default.
        return TextUtils.isEmpty(url) ? "https://h5.app.example/apps/accountmanager/dist/#/idcard" : url;
    }

    private static void openAuthWeb(CheckCallback callback) {
        // The callback is told first, with passed false and redirect true, and only then is the
        // web page launched.
        callback.onCheckResult(false, true);
        Bundle bundle = new Bundle();
        // Display flags for the launched web page; the URL itself goes under web_url.
        bundle.putBoolean("felxo_fragment_has_playing_bar", false);
        bundle.putBoolean("extra_title_center", true);
        bundle.putBoolean("felxo_fragment_has_title_menu", false);
        bundle.putBoolean("extra_change_fullscreen_title_color", true);
        bundle.putBoolean("kg_felxo_web_fragment_no_cache_mode", false);
        bundle.putBoolean("kg_felxo_web_fragment_is_waitfor_fragmentfirststart", false);
        bundle.putString("web_url", getAuthUrl());
        KuQunLauncher.startWebPage(bundle);
    }
}
