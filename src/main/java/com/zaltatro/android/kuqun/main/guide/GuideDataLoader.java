/*
 * Fetches the base configuration together with guide data from the server and reports which guide
 * type to show through a callback. Process-wide static state records which users have already been
 * settled to "no guide" (type 3), the last result for logged-out users, a small per-user data
 * cache and the server switch values. The network call and response mapping run on an IO thread,
 * and the result is delivered on the main thread, where progress dialogs are dismissed and
 * GuideManager is updated before the callback fires.
 */
package com.zaltatro.android.kuqun.main.guide;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.activity.AbsBaseFragment;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.kuqun.authlive.protocol.FxResult;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunAppConfig;
import com.zaltatro.android.kuqun.gray.GrayViewsManager;
import com.zaltatro.android.kuqun.main.config.KuqunBaseConfigClient;
import com.zaltatro.android.kuqun.main.config.KuqunBaseConfigResult;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideProtocol;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.KeyValueCache;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class GuideDataLoader {
    /**
     * Keyed by user id. The value 1 means the guide was settled as type 3 for that user; a missing
     * entry reads as 0 through the default passed to get.
     */
    private static LongSparseArray<Integer> guideShownFlags = new LongSparseArray<>();//用来记录导航页是否展现过的flag
    /**
     * Written on the IO thread inside the map step and read elsewhere, hence volatile.
     */
    public static volatile boolean configLoaded = false;//是否已从服务器拉取开关
    public static volatile int switchVal = 0;//开关值
    /**
     * Kept only for user ids <= 0, and replayed without a request when the type is 1 to 3.
     */
    private static int lastGuideType;
    private static GuideResult.GuideData lastGuideData;

    /**
     * Insertion-ordered and capped at 3 entries, so the oldest-inserted user is dropped first.
     */
    private static Map<Long, GuideResult.GuideData> guideDataCache = new LinkedHashMap<>();

    public interface GuideCallback {
        void onResult(int type, GuideResult.GuideData data);
    }

    /**
     * Once set, it stays true for the life of the process.
     */
    private static boolean guideDisabled = false;

    public void loadGuide(final AbsFrameworkFragment fragment, boolean showDlg, final GuideCallback callback) {
        // One flag controls both showing and dismissing the dialog; firstSource is 0.
        loadGuide(fragment, null, showDlg, showDlg, 0, callback);
    }

    public void loadGuide(final AbsFrameworkFragment fragment, int firstSource, final GuideCallback callback) {
        // Always shows and dismisses the dialog.
        loadGuide(fragment, null, true, true, firstSource, callback);
    }

    /**
     * Returns false only when there is no host, the login check fails, or a login screen is
     * launched. Otherwise it returns true, either after answering directly or once the async
     * request has started, before any result arrives.
     */
    public boolean loadGuide(final AbsFrameworkFragment fragment, final AbsBaseActivity activity, final boolean showDlg, final boolean dismissDlg, int firstSource, final GuideCallback callback) {
        if (fragment == null && activity == null)
            return false;

        final long userId = EnvironmentHelper.getUserId();
        if (guideShownFlags.get(userId, 0) != 1 && !isGuideClosed()) {
            // A logged-out user with a remembered type 1 to 3 gets that answer synchronously and
            // no request is made.
            if (userId <= 0 && lastGuideType >= 1 && lastGuideType <= 3) {
                if (callback != null)
                    callback.onResult(lastGuideType, lastGuideData);
                return true;
            }

            if (!LoginChecker.check(fragment != null ? fragment.getHostActivity() : activity)) {
                return false;
            }
            // A positive firstSource marks an entry that, when logged out and not allowed, sends
            // the user to login instead of loading.
            if (firstSource > 0 && !EnvironmentHelper.isLogin() && KuqunUtils.isUnloginEnterDisabled()) {
                KGSystemUtil.startLoginFragment(activity != null ? activity :
                        fragment.getHostActivity(), false, "酷群");
                return false;
            }
            if (showDlg) {
                // The fragment's dialog is preferred; the activity's dialog is shown only if it is
                // not already showing.
                if (fragment != null && fragment instanceof AbsBaseFragment)
                    ((AbsBaseFragment) fragment).showProgressDialog();
                else if (activity != null && !activity.isProgressDialogShowing()) {
                    activity.showProgressDialog();
                }
            }

            // Captured before the request, so only a request started before the first successful
            // load applies the switches. Overlapping early requests can each do so.
            final boolean firstLoadSwitches = !configLoaded;

            // The first load passes a different cache flag to the config client than later loads.
            int cacheFlag = firstLoadSwitches ? 7 : 0;
            KuqunBaseConfigClient.fetchBaseConfig(EnvironmentHelper.getUserId(), 3, GuideProtocol.buildRequestJson(firstSource), cacheFlag)
                    .map(new Func1<KuqunBaseConfigResult, GuideResult>() {
                        @Override
                        public GuideResult call(KuqunBaseConfigResult base) {
                            // Switches, gray mode and currency are applied only from a successful
                            // response on the first load; later responses contribute only their
                            // guide result.
                            if (KuqunNetResult.isNetSuceed(base)) {
                                if (firstLoadSwitches && base.getData() != null) {
                                    configLoaded = true;
                                    switchVal = base.getData().switchVal;
                                    GrayViewsManager.getInstance().setGrayMode(KuqunBaseConfigResult.isSwitchGrayMode(switchVal));
                                    if (base.getData()!=null&&!TextUtils.isEmpty(base.getData().currency)){
                                        if (DebugLog.isDebug()){
                                            DebugLog.log("devtag","写入货币配置:"+base.getData().currency);
                                        }
                                        KuqunAppConfig.setCurrencyConfig(base.getData().currency);
                                    }
                                }
                                return base.getGuideResult();
                            }
                            // A failed base response becomes a null result, which the subscriber
                            // treats as failure.
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GuideResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        private void handleResult(GuideResult result) {
                            if (dismissDlg) {
                                if (fragment != null && fragment instanceof AbsBaseFragment)
                                    ((AbsBaseFragment) fragment).dismissProgressDialog();
                                else if (activity != null && activity.isProgressDialogShowing()) {
                                    activity.dismissProgressDialog();
                                }
                            }
                            if (FxResult.isNetSuceed(result)) {
                                int type = result.getGuideType();
                                if (callback != null) {
                                    // Types 1, 2 and 4 are stored in GuideManager and passed
                                    // through. Every other type is reported to the callback as 3,
                                    // with GuideManager cleared.
                                    if (type == 1 || type == 2 || type == 4) {
                                        GuideManager.getInstance().setGuideData(type, result.data);

                                        GuideManager.getInstance().setHasGuide(true);

                                        callback.onResult(type, result.data);
                                    } else {
                                        GuideManager.getInstance().setGuideData(type, null);

                                        GuideManager.getInstance().setHasGuide(false);
                                        GuideManager.resetState();

                                        callback.onResult(3, result.data);
                                        // The "no guide" outcome is remembered for this user only
                                        // when the value type is 1 or the call has no positive
                                        // firstSource. Later calls then skip the request and
                                        // answer 3 from the cache.
                                        if (result.getValueType() == 1 || firstSource <= 0) {
                                            guideShownFlags.put(userId, 1);

                                            guideDataCache.put(Long.valueOf(userId), result.data);
                                            // E.g. after a 4th distinct user is added, size is 4 >
                                            // 3, so the first-inserted user id is removed.
                                            if (guideDataCache.size() > 3)
                                                guideDataCache.remove(guideDataCache.keySet().iterator().next());
                                        }
                                        // Rewritten so the logged-out memory below stores 3 rather
                                        // than the raw server type.
                                        type = 3;
                                    }
                                }
                                // Logged-out results are remembered for replay by the early return
                                // above. When the callback is null, the raw type is kept.
                                if (userId <= 0) {
                                    lastGuideType = type;
                                    lastGuideData = result.data;
                                }
                            } else {
                                if (callback != null)
                                    callback.onResult(-1, null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (dismissDlg) {
                                if (fragment != null && fragment instanceof AbsBaseFragment)
                                    ((AbsBaseFragment) fragment).dismissProgressDialog();
                                else if (activity != null && activity.isProgressDialogShowing()) {
                                    activity.dismissProgressDialog();
                                }
                            }
                            // Network errors are reported as -1, the same as an unsuccessful
                            // result.
                            if (callback != null)
                                callback.onResult(-1, null);
                        }

                        @Override
                        public void onNext(GuideResult result) {
                            handleResult(result);
                        }
                    });
        } else {
            if (callback != null) {
                GuideManager.getInstance().setHasGuide(false);

                // The cached data may be null if the user was evicted or never cached.
                callback.onResult(3, guideDataCache.get(userId));
            }
        }
        return true;
    }

    /**
     * Only debug builds read the "kuqun_close_guide" key. A stored value of "close" shows a
     * message once and disables the guide for the rest of the process.
     */
    private boolean isGuideClosed() {
        if (DebugLog.isDebug() && !guideDisabled) {
            try {
                String ppvalue = KeyValueCache.get(KGCommonApplication.getContext()).getString("kuqun_close_guide");
                if (!TextUtils.isEmpty(ppvalue) && ppvalue.equals("close")) {
                    KuQunUtils.showMessage("关闭酷群引导页");
                    guideDisabled = true;
                }
            } catch (Throwable e) {
                DebugLog.logError("guidelog", e);
            }
        }
        return guideDisabled;
    }
}
