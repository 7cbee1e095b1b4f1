/*
 * Caches, for the whole process, whether the logged-in user is on a first recharge, and loads
 * recharge panel and coin balance data for a RechargeCallback. The static pair rechargeUserId and
 * rechargeState is shared by every instance. It is refilled from KuqunPreferences when the user id
 * changes or the cached state is 0, and setRechargeState writes it back. Each load runs its
 * protocol request on the io scheduler, delivers on the main thread, maps the result onto callback
 * methods and adds the Subscription to the base class's subscriptions. Results that arrive while
 * the callback is null are dropped.
 */
package com.zaltatro.android.kuqun.recharge;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.ktvgift.protocol.KuqunGetKBProtocol;
import com.zaltatro.android.kuqun.kuqunchat.KuqunGiftManager;
import com.zaltatro.android.kuqun.recharge.bean.KuqunRechargePannelResult;
import com.zaltatro.android.kuqun.recharge.protocol.KuqunRechargePannelProtocol;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.kuqunapp.base.KuqunViewModel;
import com.zaltatro.common.utils.DebugLog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RechargeDataViewModel extends KuqunViewModel {
    private static long rechargeUserId = 0;
    // 0 means the state for the current user has not been loaded yet
    private static int rechargeState = 0;
    private RechargeCallback callback;

    /**
     * Returns true only when the state is 1. A user id of 0 or below clears the cache and counts
     * as not first recharge. Because 0 marks an unloaded cache, a stored 0 is reread from
     * preferences on every call.
     */
    public static boolean isFirstRechargeUser() {
        long curId = EnvironmentHelper.getUserId();
        if (curId <= 0) {
            rechargeUserId = 0L;
            rechargeState = 0;
            return false;
        }
        if (rechargeUserId != curId || rechargeState == 0) {
            rechargeUserId = curId;
            rechargeState = KuqunPreferences.getChargeState(0);
        }
        if (DebugLog.enabled) {
            DebugLog.log("KuqunRechargeDataViewModel", "isFirstRechargeUser rechargeUserId = " + rechargeUserId + ", rechargeState = " + rechargeState);
        }
        return rechargeState == 1;
    }

    /**
     * Uses the same cache as isFirstRechargeUser but returns true for state 0 and when no user is
     * logged in. The two are not complements: any state other than 0 or 1 makes both return false.
     */
    public static boolean isNotFirstRecharge() {
        long curId = EnvironmentHelper.getUserId();
        if (curId <= 0) {
            rechargeUserId = 0L;
            rechargeState = 0;
            return true;
        }
        if (rechargeUserId != curId || rechargeState == 0) {
            rechargeUserId = curId;
            rechargeState = KuqunPreferences.getChargeState(0);
        }
        if (DebugLog.enabled) {
            DebugLog.log("KuqunRechargeDataViewModel", "isFirstRechargeUser rechargeUserId = " + rechargeUserId + ", rechargeState = " + rechargeState);
        }
        return rechargeState == 0;
    }

    /**
     * The preference is written only when the state or the user differs from the cache, so
     * repeating the same value does no write. With no logged-in user the cache is reset and
     * nothing is stored.
     */
    public static void setRechargeState(int state) {
        long curId = EnvironmentHelper.getUserId();
        if (curId > 0) {
            if (rechargeState != state || rechargeUserId != curId) {
                KuqunPreferences.setChargeState(state);
            }
            rechargeUserId = curId;
            rechargeState = state;
            return;
        }
        rechargeUserId = 0L;
        rechargeState = 0;
    }

    public void setCallback(RechargeCallback callback) {
        this.callback = callback;
    }

    /**
     * Fixes mode 0 and uses the live-mode flag as full screen; no delay is set on params.
     */
    public void requestRechargePannels(long userId, boolean isLSLiveMode, int fromType) {
        KuqunGiftManager.GiftPanelParams params = new KuqunGiftManager.GiftPanelParams();
        params.setMode(0);
        params.setFullScreen(isLSLiveMode);
        loadRechargePannels(userId, fromType, params);
    }

    public void loadRechargePannels(long userId, final int fromType, final KuqunGiftManager.GiftPanelParams params) {
        // Read once before the request, so the value sent to the server and the one passed to
        // onPannelLoaded are the same even if the state changes in flight.
        final boolean isFirstRecharge = isFirstRechargeUser();
        // The third argument inverts the flag: a first-recharge user sends 0 and anyone else sends
        // 1. Full screen sends 1, otherwise 0.
        Subscription subscription = KuqunRechargePannelProtocol.requestPannels(userId, params.isFullScreen() ? 1 : 0, (isFirstRecharge ? 1 : 0) ^ 1, fromType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunRechargePannelResult>() {
            @Override
            public void onNext(KuqunRechargePannelResult result) {
                handleResult(result);
            }

            public void handleResult(KuqunRechargePannelResult result) {
                if (RechargeDataViewModel.this.callback != null) {
                    String netReason = "网络异常，请稍后再试";
                    // A null result or any status other than 1 fails. The server's error text
                    // replaces the generic message only when errcode is 6 and that text is
                    // non-empty.
                    if (result == null || result.getStatus() != 1) {
                        if (result != null && result.getErrcode() == 6 && !TextUtils.isEmpty(result.getError())) {
                            netReason = result.getError();
                        }
                        RechargeDataViewModel.this.callback.onLoadFailed(netReason);
                        return;
                    }
                    KuqunRechargePannelResult.DataBean dataBean = result.getData();
                    if (dataBean != null) {
                        long balance = params.getDelayMs();
                        // Non-zero only in full screen with a positive params delay, where it is
                        // that delay minus the returned balance, e.g. 3000 and 1200 give 1800.
                        long delayMs = (!params.isFullScreen() || balance <= 0) ? 0L : balance - dataBean.getBalance();
                        RechargeDataViewModel.this.callback.onPannelLoaded(isFirstRecharge, params.getMode(), delayMs, dataBean.getPannels());
                        if (params.isFullScreen()) {
                            RechargeDataViewModel.this.callback.onBalanceLoaded(dataBean.getBalance());
                        }
                        RechargeDataViewModel.this.callback.onActivityLoaded(dataBean.getActivity());
                        return;
                    }
                    // A status of 1 with no data is reported with the same generic network-error
                    // message.
                    RechargeDataViewModel.this.callback.onLoadFailed("网络异常，请稍后再试");
                }
            }

            public void onError(Throwable throwable) {
                if (RechargeDataViewModel.this.callback != null) {
                    RechargeDataViewModel.this.callback.onLoadFailed("网络异常，请稍后再试");
                }
            }

            @Override
            public void onCompleted() {
            }
        });
        getSubscriptions().add(subscription);
    }

    /**
     * Only a status of 1 with data and a set callback reaches onBalanceLoaded with data.coin;
     * errors and every other case notify nothing.
     */
    public void fetchKbBalance() {
        Subscription subscription = KuqunGetKBProtocol.getKBDetails().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunGetKBProtocol.KBDetailsResult>() {
            @Override
            public void onNext(KuqunGetKBProtocol.KBDetailsResult result) {
                handleKbResult(result);
            }

            public void handleKbResult(KuqunGetKBProtocol.KBDetailsResult result) {
                if (result != null && result.status == 1 && result.data != null && RechargeDataViewModel.this.callback != null) {
                    RechargeDataViewModel.this.callback.onBalanceLoaded(result.data.coin);
                }
            }

            public void onError(Throwable throwable) {
            }

            @Override
            public void onCompleted() {
            }
        });
        getSubscriptions().add(subscription);
    }
}
