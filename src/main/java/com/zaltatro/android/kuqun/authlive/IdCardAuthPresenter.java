/*
 * Runs a three-step identity check (front of card, back of card, handheld photo) and reports each
 * step's progress to an AuthLiveCallback view. startAuth first checks that every photo is present,
 * then runAuthChain walks the steps in order, alternating between an IO thread for network uploads
 * and the main thread for view updates. Each step either reuses data already stored in the shared
 * CardAuthParams or uploads its image through verifyIdCard, and the first failure stops the chain.
 * Photo compression, temp-file cleanup and the final submission run as separate background tasks.
 * Every subscription is kept in one SubscriptionManager so cancelTasks can drop them together.
 */
package com.zaltatro.android.kuqun.authlive;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.authlive.bean.AuthImageInfo;
import com.zaltatro.android.kuqun.authlive.bean.CardAuthParams;
import com.zaltatro.android.kuqun.authlive.bean.CardAuthResult;
import com.zaltatro.android.kuqun.authlive.view.AuthLiveCallback;
import com.zaltatro.android.kuqun.create.verify.KuqunAuthTokenProtocol;
import com.zaltatro.android.kuqun.create.verify.KuqunIdUploadProtocol;
import com.zaltatro.android.kuqun.create.verify.KuqunLiveAuthSubmitProtocol;
import com.zaltatro.android.kuqun.create.verify.UploadResult;
import com.zaltatro.android.kuqun.create.verify.VerifyConstants;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.KGConstants;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.BitmapUtils2;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IdCardAuthPresenter {

    /**
     * Built over the same authParams object, so the per-step data the presenter stores is the data
     * the checker sees when it decides which steps are still needed.
     */
    private CardAuthImageChecker stepController;
    /**
     * Holds the server data for each step; the chain writes it on the main thread and a later run
     * reads it on the IO thread to skip steps that already passed.
     */
    private CardAuthParams authParams;
    private AuthLiveCallback authView;
    /**
     * Collects every subscription started here, so cancelTasks can end them all together.
     */
    private SubscriptionManager taskManager;

    public IdCardAuthPresenter(AuthLiveCallback authLiveCallback) {
        this.authView = authLiveCallback;
        authParams = new CardAuthParams();
        stepController = new CardAuthImageChecker(authParams);
        taskManager = SubscriptionManager.newInstance();
    }

    /**
     * Steps 0, 1 and 2 each send one click trace; any other value sends no trace, but the view is
     * still told about the click.
     */
    public void trackStep(int step) {
        switch (step) {
            case 0:
                BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.ID_CARD_FRONT_CLICK));
                break;
            case 1:
                BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.ID_CARD_BACK_CLICK));
                break;
            case 2:
                BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.ID_CARD_HANDLE_CLICK));
                break;
        }
        authView.onStepClick();
    }

    /**
     * The chain starts only when all three photos are present; otherwise hasMissingPhoto has
     * already shown a toast for the first missing one and nothing is reported.
     */
    public void startAuth() {
        if (hasMissingPhoto()) {
            return;
        }
        StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.LIVE_AUTH_SUBMIT));
        authView.setCurrentStep(0);
        runAuthChain();
    }

    private void runAuthChain() {
        authView.showLoading(true);
        // Each step is an IO map that produces a result, followed by a main-thread map that checks
        // it; the checking maps return null, so each IO map ignores its input and reads the shared
        // checker and params instead.
        Subscription frontSubscription = Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Func1<String, CardAuthResult>() {
                    @Override
                    public CardAuthResult call(String s) {
                        CardAuthResult foreResult = null;
                        // A step that already has a path reuses its stored data without any
                        // network call; if not, a ready file is uploaded; if neither holds, the
                        // result stays null and the next stage treats it as a failure.
                        if (stepController.hasPath(0)) {
                            foreResult = new CardAuthResult();
                            foreResult.setSuccess(true);
                            foreResult.setData(authParams.getFrontData());
                        } else if (stepController.isFileReady(0)) {
                            // Blocking network calls, which is why this stage runs after
                            // observeOn(Schedulers.io()).
                            foreResult = verifyIdCard(CardAuthImageChecker.frontImagePath);
                            if (DebugLog.isDebugEnabled) {
                                DebugLog.debug("wwhLog", "foreResult@" + foreResult);
                            }
                        }
                        return foreResult;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<CardAuthResult, CardAuthResult>() {
                    @Override
                    public CardAuthResult call(CardAuthResult cardAuthResult) {
                        // For example, a token request that does not return status 1 gives a
                        // result that was never marked successful, so step 0 fails here and steps
                        // 1 and 2 never run.
                        if (cardAuthResult == null || !cardAuthResult.isSuccess()) {
                            authView.onStepResult(0, null, false);
                            authView.onAuthResult(false);
                            // The view is told about the failure before throwing. That is why the
                            // error handler below only hides loading for this exception.
                            throw new AuthStepException(0);
                        }
                        // Data is stored before the view moves to step 1, so a later run can reuse
                        // it through the hasPath branch.
                        authParams.setFrontData(cardAuthResult.getData());
                        authView.setCurrentStep(1);
                        authView.onStepResult(0, cardAuthResult.getData(), true);
                        // The value is not used; the next stage works from shared state.
                        return null;
                    }
                }).observeOn(Schedulers.io())
                .map(new Func1<CardAuthResult, CardAuthResult>() {
                    @Override
                    public CardAuthResult call(CardAuthResult cardAuthResult) {
                        CardAuthResult backResult = null;
                        // Same choice as step 0: reuse stored back data, upload the back image, or
                        // leave null to fail.
                        if (stepController.hasPath(1)) {
                            backResult = new CardAuthResult();
                            backResult.setSuccess(true);
                            backResult.setData(authParams.getBackData());
                        } else if (stepController.isFileReady(1)) {
                            backResult = verifyIdCard(CardAuthImageChecker.backImagePath);
                            if (DebugLog.isDebugEnabled) {
                                DebugLog.debug("wwhLog", "backResult@" + backResult);
                            }
                        }
                        return backResult;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<CardAuthResult, CardAuthResult>() {
                    @Override
                    public CardAuthResult call(CardAuthResult cardAuthResult) {
                        // Same failure handling as step 0: the view is told first, then the
                        // exception ends the chain.
                        if (cardAuthResult == null || !cardAuthResult.isSuccess()) {
                            authView.onStepResult(1, null, false);
                            authView.onAuthResult(false);
                            throw new AuthStepException(1);
                        }
                        authParams.setBackData(cardAuthResult.getData());
                        authView.setCurrentStep(2);
                        authView.onStepResult(1, cardAuthResult.getData(), true);
                        return null;
                    }
                }).observeOn(Schedulers.io())
                .map(new Func1<CardAuthResult, CardAuthResult>() {
                    @Override
                    public CardAuthResult call(CardAuthResult cardAuthResult) {
                        CardAuthResult handleResult = null;
                        // Same choice for the handheld photo, the last step.
                        if (stepController.hasPath(2)) {
                            handleResult = new CardAuthResult();
                            handleResult.setSuccess(true);
                            handleResult.setData(authParams.getHandleData());
                        } else if (stepController.isFileReady(2)) {
                            handleResult = verifyIdCard(CardAuthImageChecker.handleImagePath);
                            if (DebugLog.isDebugEnabled) {
                                DebugLog.debug("wwhLog", "handleResult@"+handleResult);
                            }
                        }
                        return handleResult;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CardAuthResult>() {
                    @Override
                    public void call(CardAuthResult cardAuthResult) {
                        // Loading is hidden before the check, so it is hidden on both the success
                        // and failure paths of the last step.
                        authView.showLoading(false);
                        if (cardAuthResult == null || !cardAuthResult.isSuccess()) {
                            authView.onStepResult(2, null, false);
                            authView.onAuthResult(false);
                            throw new AuthStepException(2);
                        }
                        authParams.setHandleData(cardAuthResult.getData());
                        authView.setCurrentStep(3);
                        authView.onStepResult(2, cardAuthResult.getData(), true);
                        // The only place a successful overall result is reported, reached only
                        // after all three steps pass.
                        authView.onAuthResult(true);
                    }
                }, new Action1<Throwable>() {
                    // Every step failure has already reported to the view before throwing, so
                    // only loading is hidden for it. Other errors are reported as a failure here.
                    @Override
                    public void call(Throwable throwable) {
                        // 步骤失败时已在各步骤中通知界面
                        authView.showLoading(false);
                        if (!(throwable instanceof AuthStepException)) {
                            authView.onAuthResult(false);
                        }
                    }
                });
        // Added so cancelTasks can stop the chain, for example when the view goes away mid-upload.
        taskManager.add(frontSubscription);

    }

    /**
     * Sends the submission on an IO thread and passes whatever response the protocol returns
     * straight to the view on the main thread.
     */
    public void submitAuth(final KuqunLiveAuthEntity entity) {
        Subscription subscription = Observable.just(entity)
                .observeOn(Schedulers.io())
                .map(new Func1<KuqunLiveAuthEntity, KuqunResponse>() {
                    @Override
                    public KuqunResponse call(KuqunLiveAuthEntity authEntity) {
                        return new KuqunLiveAuthSubmitProtocol().submit(authEntity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<KuqunResponse>() {
                    @Override
                    public void call(KuqunResponse kuqunResponse) {
                        authView.onSubmitResult(kuqunResponse);
                    }
                });
        taskManager.add(subscription);
    }

    /**
     * Clears the checker's stored path for this step, which is what hasPath consults when
     * runAuthChain decides whether to reuse data.
     */
    public void setStep(int step) {
        stepController.clearPath(step);
    }

    /**
     * Clears every subscription this presenter has added to the manager.
     */
    public void cancelTasks() {
        if (taskManager != null) {
            taskManager.clear();
        }
    }

    /**
     * Makes two sequential requests: one for an upload token, then the upload itself using the
     * token's url and sign.
     */
    private CardAuthResult verifyIdCard(String filePath) {
        KuqunAuthTokenProtocol tokenProtocol = new KuqunAuthTokenProtocol();
        String bizType = "kuqunidverify";

        CardAuthResult authResult = new CardAuthResult();
        KuqunAuthTokenProtocol.AuthTokenResult tokenResult = tokenProtocol.requestAuthToken(bizType, VerifyConstants.APP_ID);
        // Only status 1 counts as a usable token; any other status, or a null result, skips the
        // upload and returns a result that was never marked successful.
        if (tokenResult != null && tokenResult.status == 1) {
            KuqunIdUploadProtocol uploadProtocol = new KuqunIdUploadProtocol(tokenResult.url);
            UploadResult uploadResult = uploadProtocol.uploadFile(filePath, tokenResult.sign);
            // Success depends only on the upload returning non-empty data, which becomes the
            // step's stored data.
            if (!TextUtils.isEmpty(uploadResult.getData())) {
                authResult.setSuccess(true);
                authResult.setData(uploadResult.getData());
            }
        }
        return authResult;
    }

    /**
     * Sets the matching checked flag in the checker; values outside 0 to 2 change nothing.
     */
    public void setStepState(int step) {
        switch (step) {
            case 0:
                stepController.setFrontChecked(true);
                break;
            case 1:
                stepController.setBackChecked(true);
                break;
            case 2:
                stepController.setHandleChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the checker's own judgement through; this presenter keeps no separate record of
     * success.
     */
    public boolean isAuthPassed() {
        return stepController.isAllReady();
    }

    /**
     * Steps are checked in order 0, 1, 2 and only the first missing photo produces a toast, so the
     * user sees one message at a time.
     */
    private boolean hasMissingPhoto() {
        if (stepController.needsUpload(0)) {
            authView.showFailToast("请上传您的身份证正面照");
            return true;
        }
        if (stepController.needsUpload(1)) {
            authView.showFailToast("请上传您的身份证反面照");
            return true;
        }
        if (stepController.needsUpload(2)) {
            authView.showFailToast("请上传您的身份证手持身份证照");
            return true;
        }
        return false;
    }

    /**
     * 异步压缩图片, 超过大小上限时按上限重新压缩
     */
    public void compressPhotos(final AuthImageInfo imageInfo, final int maxSize) {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        })
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (imageInfo == null) {
                            return;
                        }
                        // If the image directory does not exist, nothing is compressed and no
                        // cleanup runs.
                        if (!FileUtils.exists(KGConstants.IMAGE_DIR)) {
                            return;
                        }
                        // First pass re-encodes the source as JPEG at quality 90 into the target
                        // path.
                        if (BitmapUtil.compressImage(imageInfo.getSourcePath(), imageInfo.getTargetPath(), Bitmap.CompressFormat.JPEG, 90)) {
                            int fileSize = FileUtils.getFileSize(imageInfo.getTargetPath());
                            // If the result is still at least maxSize, for example 600000 bytes
                            // against a maxSize of 512000, the source is decoded again with a
                            // limit and saved over the target.
                            if (fileSize >= maxSize) {
                                if (DebugLog.isDebugEnabled) {
                                    DebugLog.debug("IKuqunLiveAuthCmpl", "before size@" + fileSize);
                                }
                                // The limit passed is maxSize / 1024, so a maxSize of 512000 gives
                                // 500.
                                Bitmap bitmap = BitmapUtils2.decodeBitmap(imageInfo.getSourcePath(), maxSize / 1024);
                                BitmapUtil.saveBitmap(bitmap, imageInfo.getTargetPath(), Bitmap.CompressFormat.JPEG, 90);
                                if (DebugLog.isDebugEnabled) {
                                    DebugLog.debug("IKuqunLiveAuthCmpl", "after size@" + FileUtils.getFileSize(imageInfo.getTargetPath()));
                                }
                                BitmapUtils2.recycleBitmap(bitmap);
                            }
                        }
                        // Cleanup runs whether or not compression succeeded, but only after
                        // passing the two early-return checks above.
                        deleteTempPhotos();
                    }
                });
        taskManager.add(subscription);
    }

    /**
     * 删除临时目录下的jpg图片, 并从媒体库中移除对应记录
     */
    protected void deleteTempPhotos() {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        })
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // With no temp directory path set, there is nothing to clean.
                        if (TextUtils.isEmpty(getTempDir())) {
                            return;
                        }
                        File tempDir = new File(getTempDir());
                        File[] files = tempDir.listFiles();
                        // listFiles returns null when the path is not a directory or cannot be
                        // read.
                        if (files == null) {
                            return;
                        }
                        for (File file : files) {
                            // The match is case-sensitive, so files ending in ".JPG" are kept.
                            if (!file.getName().endsWith(".jpg")) {
                                continue;
                            }
                            FileUtils.deleteFile(file);
                            try {
                                // Removes the media store row whose _data column equals the
                                // deleted file's path, so the gallery no longer lists it.
                                KGCommonApplication.getContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "_data=?",
                                        new String[]{file.getPath()});
                            } catch (IllegalArgumentException e) {
                                DebugLog.printStackTrace(e);
                            }
                        }

                    }
                });
        taskManager.add(subscription);
    }

    /**
     * The crop directory path is read from a static field on CardAuthImageChecker on each call.
     */
    private String getTempDir() {
        return CardAuthImageChecker.cropDirPath;
    }

    /**
     * 某一步认证失败时抛出, 用于中断认证链
     */
    private static class AuthStepException extends RuntimeException {
        private int step;

        public AuthStepException(int step) {
            super();
            this.step = step;
        }
    }
}
