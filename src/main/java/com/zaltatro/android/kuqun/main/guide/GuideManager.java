package com.zaltatro.android.kuqun.main.guide;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.activity.AbsBaseFragment;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.authlive.protocol.FxResult;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideApi;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult;
import com.zaltatro.android.kuqun.main.guide.state.GuideState;
import com.zaltatro.android.kuqun.main.redirect.RedirectHelper;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.EnvironmentInfo;
import com.zaltatro.common.utils.FileCache;
import com.zaltatro.common.utils.KGLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The static fields live for the whole process. shownGuides marks, per user id, that the guide was
 * already resolved as type 3. cachedType and cachedData replay the last result for logged-out
 * users.
 */
public class GuideManager {
    private static GuideResult.GuideData cachedData;
    private static int cachedType;
    private static boolean guideDisabled = false;
    private static SparseIntArray shownGuides = new SparseIntArray();
    private static GuideManager instance;

    public static synchronized GuideManager getInstance() {
        if (instance == null) {
            instance = new GuideManager();
        }
        return instance;
    }

    /**
     * True while the user is being guided through a trial group (the last guide was of type 1, 2
     * or 4).
     */
    public boolean isGuideShowing() {
        return GuideState.getInstance().isGuideShown();
    }

    /**
     * A tap, in a trial group, on something that only a real group offers: reported with its label
     * and told to the user instead of acting.
     */
    public static void showGuide(String sourcePath, int roomId, String label) {
        RedirectHelper.reportRedirectClick(KGCommonApplication.getContext(), 2, false, sourcePath);
        KuQunUtils.showToast(label);
    }

    public interface GuideCallback {
        void onGuideResult(int i, GuideResult.GuideData guideData);
    }

    public void loadGuide(AbsFrameworkFragment fragment, boolean fromMain, GuideCallback callback) {
        loadGuideInternal(fragment, null, fromMain, 0, callback);
    }

    public void loadGuideOfType(AbsFrameworkFragment fragment, int type, GuideCallback callback) {
        loadGuideInternal(fragment, null, true, type, callback);
    }

    /**
     * Nothing happens, and no callback fires, when both frag and activity are null or when the
     * network is unavailable. A typed request (type > 0) from a logged-out user opens login and
     * does not call back.
     */
    public void loadGuideInternal(final AbsFrameworkFragment frag, final AbsBaseActivity activity, final boolean fromMain, final int type, final GuideCallback callback) {
        Context context = activity;
        if (frag != null || activity != null) {
            final int userId = EnvironmentInfo.getUserId();
            if (shownGuides.get(userId) != 1 && !isGuideDisabled()) {
                // The cache is replayed only for logged-out users and only for types 1 to 3.
                // cachedType starts at 0, so there is no hit before a first success; a cached type
                // 4 is always fetched again.
                if (userId <= 0 && cachedType >= 1 && cachedType <= 3) {
                    if (callback != null) {
                        callback.onGuideResult(cachedType, cachedData);
                    }
                } else if (MusicStoreUtil.isNetworkAvailable(frag != null ? frag.getAttachedActivity() : activity)) {
                    if (type > 0 && !EnvironmentInfo.isLogin()) {
                        // context is the activity, so the fragment's activity is used only when no
                        // activity was given.
                        KGSystemUtil.startLoginFragment(activity == null ? frag.getAttachedActivity() : context, false, "酷群");
                    } else {
                        // The progress dialog goes on the fragment when it is an AbsBaseFragment,
                        // and otherwise on the activity. It is dismissed the same way in the
                        // result handler.
                        if (fromMain) {
                            if (frag == null || !(frag instanceof AbsBaseFragment)) {
                                if (activity != null && !activity.isProgressDialogShowing()) {
                                    activity.showProgressDialog();
                                }
                            } else {
                                ((AbsBaseFragment) frag).showProgressDialog();
                            }
                        }
                        Observable.just(Integer.valueOf(type)).subscribeOn(Schedulers.io()).map(new Func1<Integer, GuideResult>() {
                            public GuideResult fetchGuideResult(Integer guideType) {
                                return GuideApi.fetchGuide(guideType.intValue());
                            }

                            public GuideResult call(Integer guideType) {
                                return fetchGuideResult(guideType);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GuideResult>() {
                            public void handleResult(GuideResult guideResult) {
                                if (fromMain) {
                                    if (frag == null || !(frag instanceof AbsBaseFragment)) {
                                        if (activity != null && activity.isProgressDialogShowing()) {
                                            activity.dismissProgressDialog();
                                        }
                                    } else {
                                        ((AbsBaseFragment) frag).dismissProgressDialog();
                                    }
                                }
                                if (FxResult.isNetSuceed(guideResult)) {
                                    int guideType = guideResult.getGuideType();
                                    // GuideState is updated only when a callback is present.
                                    if (callback != null) {
                                        if (guideType == 1 || guideType == 2 || guideType == 4) {
                                            GuideState.getInstance().setGuideTypeAndData(guideType, guideResult.data);
                                            GuideState.getInstance().setGuideShown(true);
                                            callback.onGuideResult(guideType, guideResult.data);
                                        } else {
                                            GuideState.getInstance().setGuideTypeAndData(guideType, null);
                                            GuideState.getInstance().setGuideShown(false);
                                            GuideState.clearInstance();
                                            guideType = 3;
                                            callback.onGuideResult(3, guideResult.data);
                                            if (guideResult.getValueType() == 1 || type <= 0) {
                                                GuideManager.shownGuides.put(userId, 1);
                                            }
                                        }
                                    }
                                    // The normalized type is cached, so a later replay sees 3
                                    // rather than the raw server type. Failures are never cached.
                                    if (userId <= 0) {
                                        GuideManager.cachedType = guideType;
                                        GuideManager.cachedData = guideResult.data;
                                    }
                                } else if (callback != null) {
                                    callback.onGuideResult(-1, null);
                                }
                            }

                            public void call(GuideResult guideResult) {
                                handleResult(guideResult);
                            }
                        });
                    }
                }
            } else if (callback != null) {
                // An already-resolved user, or a guide disabled in debug, gets type 3 with null
                // data and no network call.
                GuideState.getInstance().setGuideShown(false);
                callback.onGuideResult(3, null);
            }
        }
    }

    /**
     * Uses the same type mapping as loadGuideInternal but shows no dialog and touches neither
     * GuideState, the cache nor shownGuides. A failure reports -1 with null data.
     */
    public static void requestGuide(int type, final GuideCallback callback) {
        Observable.just(Integer.valueOf(type)).subscribeOn(Schedulers.io()).map(new Func1<Integer, GuideResult>() {
            public GuideResult fetchGuideResult(Integer guideType) {
                return GuideApi.fetchGuideDetailed(guideType.intValue(), false);
            }

            public GuideResult call(Integer guideType) {
                return fetchGuideResult(guideType);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GuideResult>() {
            public void handleResult(GuideResult guideResult) {
                if (FxResult.isNetSuceed(guideResult)) {
                    int type = guideResult.getGuideType();
                    if (callback != null) {
                        if (type == 1 || type == 2 || type == 4) {
                            callback.onGuideResult(type, guideResult.data);
                        } else {
                            callback.onGuideResult(3, guideResult.data);
                        }
                    }
                } else if (callback != null) {
                    callback.onGuideResult(-1, null);
                }
            }

            public void call(GuideResult guideResult) {
                handleResult(guideResult);
            }
        });
    }

    private boolean isGuideDisabled() {
        // Checked only in debug builds. Once the file-cache flag reads "close", the result stays
        // true for the process and is not read again.
        if (KGLog.isDebugEnabled() && !guideDisabled) {
            try {
                String value = FileCache.get(KGCommonApplication.getContext()).getAsString("kuqun_close_guide");
                if (!TextUtils.isEmpty(value) && value.equals("close")) {
                    KuQunUtils.showMessage("关闭酷群引导页");
                    guideDisabled = true;
                }
            } catch (Throwable e) {
                KGLog.logError("torahlog", e);
            }
        }
        return guideDisabled;
    }
}
