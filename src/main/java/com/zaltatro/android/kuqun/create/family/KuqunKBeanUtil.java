/*
 * Sends users to KTV plugin pages for their bean property and recharge history, queries the bean
 * balance, and checks a balance before the family ID page. Actions that need a KTV session check
 * KtvLoginHelper first. If the user is not logged in, they enable auto login and start a login
 * whose success callback repeats the same action. The plugin pages are opened by loading the
 * plugin through KtvPluginLoader and acting in the subscriber once a KtvEntry arrives.
 * checkBalanceAndJump compares a balance with a configured threshold and either shows a blocking
 * dialog or opens the family ID page.
 */
package com.zaltatro.android.kuqun.create.family;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.common.login.KtvLoginHelper;
import com.zaltatro.ktv.plugin.KtvEntry;
import com.zaltatro.ktv.plugin.KtvPluginLoader;

import net.jaltador.small.a.f;

import rx.functions.Action1;

public class KuqunKBeanUtil {

    /**
     * tabIndex is captured so the same tab opens whether the user was already logged in or logs in
     * first; a failed login does nothing.
     */
    public static void gotoKBeanProperty(final int tabIndex, final Context context) {
        if (KtvLoginHelper.isLoggedIn()) {
            openPropertyFragment(tabIndex);
        } else {
            KtvLoginHelper.setAutoLogin(true);
            KtvLoginHelper.login(context, "KuqunCheckKBeanUtil.gotoKtvPropertyPage", new KtvLoginHelper.LoginCallback() {
                @Override
                public void onSuccess() {
                    openPropertyFragment(tabIndex);
                }

                @Override
                public void onFail(String s) {
                }
            });
        }
    }

    /**
     * Passes tabIndex and a fixed extra_portal value of "6" in the Bundle to MyPropertyFragment,
     * started through the plugin's target.
     */
    private static void openPropertyFragment(final int tabIndex) {
        KtvPluginLoader.load("").subscribe(new Action1<KtvEntry>() {
            @Override
            public void call(KtvEntry ktv) {
                Bundle data = new Bundle();
                data.putInt("tab_index", tabIndex);
                data.putString("extra_portal", "6");
                ktv.getKtvTarget().startFragment("MyPropertyFragment", data);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                f.a();
            }
        });

    }

    /**
     * Opens the recharge history page with show_flag 1; unlike the property page, this does not
     * check login first.
     */
    public static void openRechargeHistory() {
        KtvPluginLoader.load("").subscribe(new Action1<KtvEntry>() {
            @Override
            public void call(KtvEntry ktv) {
                Bundle data = new Bundle();
                data.putInt("show_flag", 1);
                ktv.getKtvTarget().startFragment("RechargeHistoryMainFragment", data);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                f.a();
            }
        });
    }

    public interface KBeanCallback {
        void onResult(String beans);
    }

    /**
     * Asks the plugin target for the user's bean balance. If the plugin load fails, the callback,
     * when set, receives an empty string and the throwable is logged.
     */
    private static void fetchMyKBean(final Context context, final KBeanCallback callback) {
        KtvPluginLoader.load("").subscribe(new Action1<KtvEntry>() {
            @Override
            public void call(KtvEntry ktv) {
                ktv.getKtvTarget().getMyKBean(context);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (callback != null) {
                    callback.onResult("");
                }
                DebugLog.logException("torahlog", throwable);
            }
        });

    }

    /**
     * Has three outcomes. A logged-in user goes straight to fetchMyKBean. With no stored login
     * token, the callback gets an empty string at once and no login is tried. Otherwise auto login
     * is enabled and a login is attempted, and a failed login also reports an empty string.
     * callback may be null on every path.
     */
    public static void queryKBean(final Context context, final KBeanCallback callback) {
        if (KtvLoginHelper.isLoggedIn()) {
            fetchMyKBean(context, callback);
        } else {
            if (TextUtils.isEmpty(EnvironmentHelper.getLoginToken())) {
                if (callback != null) {
                    callback.onResult("");
                }
                return;
            }
            KtvLoginHelper.setAutoLogin(true);
            KtvLoginHelper.login(context, "KuqunCheckKBeanUtil.getKBean", new KtvLoginHelper.LoginCallback() {
                @Override
                public void onSuccess() {
                    fetchMyKBean(context, callback);
                }

                @Override
                public void onFail(String s) {
                    if (callback != null) {
                        callback.onResult("");
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.e("torahlog KuqunCheckKBeanUtil", "" + s);
                    }
                }
            });
        }
    }

    /**
     * Example with the default threshold of 1250: a balance of 1250 or more shows a non-cancelable
     * dialog whose positive button opens the property page at tab 0. A balance of 1249 goes to the
     * family ID page, with type, extendsId, command and cmdMask passed through unchanged.
     */
    public static void checkBalanceAndJump(long balance, final AbsFrameworkFragment fragment, int type, int extendsId,
            String command, int cmdMask) {
        if (DebugLog.isDebug()) {
            DebugLog.d("torahlog KuqunCheckKBeanUtil", "jumpToFamilyIDFragment - 剩余唱币:" + balance);
        }

        if (balance >= getFamilyLeaderThreshold()) {
            // The fragment's host context serves both the dialog and the later property-page jump;
            // the long balance is formatted into the message with %d.
            new LocalFileDialog.Builder(fragment.getHostContext()).setCancelable(false)
                    .setMessage(KuqunUtils2.toDisplayText(String.format("当前账户唱豆余额为%d，请提现后再申请家族主播", balance)))
                    .setTitle("")
                    .setOnDialogClickListener(new DialogClickListener() {
                        @Override
                        public void onPositiveClick() {
                            KuqunKBeanUtil.gotoKBeanProperty(0, fragment.getHostContext());
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onOptionClick(DialogOption option) {

                        }
                    }).setPositiveHint("").setShowCancelButton(true).create().show();
        } else {
            KuQunLauncher.jumpToFamilyIDFragment(fragment, type, extendsId, command, cmdMask);
        }
    }

    public static int getFamilyLeaderThreshold() {
        // -1 marks a missing value, but the check below replaces any negative value, configured or
        // not, with 1250. A configured 0 is kept, so every non-negative balance would show the
        // dialog.
        int threshold = ConfigManager.getInstance().getInt(KuqunConfigKeys.joinFamilyMaxKd, -1);
        if (DebugLog.isDebug()) {
            DebugLog.d("torahlog KuqunCheckKBeanUtil", threshold + "");
        }
        // fall back to the default when the config has no value
        if (threshold < 0) {
            threshold = 1250;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("torahlog KuqunCheckKBeanUtil", threshold + "");
        }
        return threshold;
    }

}
