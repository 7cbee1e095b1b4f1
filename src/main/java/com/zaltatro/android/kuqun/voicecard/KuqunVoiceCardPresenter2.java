/*
 * Presents the voice card list screen: it fetches other users' cards, the user's own card and
 * passages, publishes and revokes cards, compresses a picked image into the cache folder, and
 * reports each outcome to the view on the main thread. Each request is an Rx chain that runs its
 * work on the io scheduler and is added to requestManager, so release can unsubscribe them all at
 * once. Publishing first uploads whichever local files need it through uploadFile, reusing
 * successful uploads from uploadCache, then sends the publish request with the returned URLs.
 * Failed uploads are stored in uploadError and logged when the synthetic -1 entity reaches onNext.
 * release also deletes the image cache folder and the recorded files listed in recordFiles.
 */
package com.zaltatro.android.kuqun.voicecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunFilePaths;
import com.zaltatro.android.kuqun.voicecard.api.VoiceCardApi;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardBaseEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardMineEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardOtherEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardPassageEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardPublishEntity;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardModifyBean;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.msgcenter.entity.UploadResponse;
import com.zaltatro.common.msgcenter.upload.FileUploader;
import com.zaltatro.common.msgcenter.upload.ImageUploader;
import com.zaltatro.common.msgcenter.upload.UploadTokenFetcher;
import com.zaltatro.common.msgcenter.upload.VoiceUploader;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.BitmapUtils2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.io.File;
import java.math.BigInteger;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class KuqunVoiceCardPresenter2 {

    private KuqunVoiceCardContract.VoiceCardListView view;
    private SubscriptionManager requestManager;
    private Context context;

    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes. compressImage rescales a saved JPEG whose file size is at
     * or above this.
     */
    private final int maxImageBytes = 3 * 1024 * 1024;
    /**
     * Keyed by local file path. uploadFile only puts successful results here, so retrying a
     * publish reuses an uploaded URL instead of sending the file again, while a failed file is
     * tried again. Cleared in release.
     */
    private ConcurrentHashMap<String, UploadResult> uploadCache = new ConcurrentHashMap<>();
    /**
     * Paths of recordings that release deletes. A successful publish removes a path from the list,
     * which only keeps release from deleting that one file. Copy-on-write, so release can iterate
     * it on a background thread while adds happen elsewhere.
     */
    private CopyOnWriteArrayList<String> recordFiles = new CopyOnWriteArrayList<>();

    /**
     * Created lazily and overwritten by each failed upload on the io thread, then read by
     * logUploadFailure on the main thread. Holds only the most recent failure.
     */
    private volatile UploadStatus uploadError;


    /**
     * The Context is read from the host fragment once, here. Fragment.getContext returns null when
     * the fragment is not attached, and imageDirectory needs a non-null context.
     */
    public KuqunVoiceCardPresenter2(KuqunVoiceCardContract.VoiceCardListView view) {
        this.view = view;
        requestManager = SubscriptionManager.create();
        context = view.getHostFragment().getContext();
    }

    /**
     * 拉取他人的名片列表
     */
    public void loadOtherCard(int pageType, long curMasterId) {
        // The map step runs on the io thread and blocks it in waitForFragmentFirstStart, so the
        // view only gets the result after the host fragment has started once.
        Subscription subscription = VoiceCardApi.fetchOtherCards(pageType, curMasterId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<KuqunVoiceCardOtherEntity, KuqunVoiceCardOtherEntity>() {
            @Override
            public KuqunVoiceCardOtherEntity call(KuqunVoiceCardOtherEntity kuqunVoiceCardOtherEntity) {
                view.getHostFragment().waitForFragmentFirstStart();
                return kuqunVoiceCardOtherEntity;
            }
        })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunVoiceCardOtherEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showCardSent();
                }
            }

            @Override
            public void onNext(KuqunVoiceCardOtherEntity entity) {
                // Code 0 with a non-empty list shows the cards. Code 0 with an empty or null list
                // only dismisses the loading state.
                if (entity != null && entity.getCode() == 0) {
                    if (view != null) {
                        if (CollectionUtils.isNotEmpty(entity.getData())) {
                            view.showList();
                            view.showVoiceCards(entity.getData());
                        } else {
                            view.dismissLoading();
                        }
                    }
                    return;
                }
                // Code 501 with a message shows that message as a toast and then still falls
                // through to showCardSent, just like a null entity or any other non-zero code.
                if (entity != null && entity.getCode() == 501 && !TextUtils.isEmpty(entity.getMsg())) {
                    KGCommonApplication.showMsg(entity.getMsg());
                }
                if (view != null) {
                    view.showCardSent();
                }
            }
        });
        requestManager.add(subscription);
    }

    /**
     * 拉取自己的名片
     */
    public void loadMineCard(int pageType, long curMasterId, boolean isVipUser) {
        // The VIP flag goes to the API as 1 or 0.
        Subscription subscription = VoiceCardApi.fetchMineCard(pageType, curMasterId, isVipUser ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunVoiceCardMineEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showCardSent();
                }
            }

            @Override
            public void onNext(KuqunVoiceCardMineEntity entity) {
                // Unlike loadOtherCard, the data is passed to showMineCard without an emptiness
                // check.
                if (entity != null && entity.getCode() == 0) {
                    if (view != null) {
                        view.showList();
                        view.showMineCard(entity.getData());
                    }
                    return;
                }
                if (entity != null && entity.getCode() == 501 && !TextUtils.isEmpty(entity.getMsg())) {
                    KGCommonApplication.showMsg(entity.getMsg());
                }
                if (view != null) {
                    view.showCardSent();
                }
            }
        });
        requestManager.add(subscription);
    }

    /**
     * 先上传两个文件，然后再发布
     */
    public void publishVoiceCard(final int pageType, final long masterId, final String voiceFilePath, final String imagePath, String remark, final long duration) {
        // The closures capture the draft. setParams fills it only when both uploads return URLs,
        // and cardId is set only on a successful publish.
        final VoiceCardDraft draft = new VoiceCardDraft();

        // Each call returns a deferred single-value Observable, and nothing uploads until
        // subscribe. The image path goes in with type 2 and the voice path with type 1.
        rx.Observable<UploadResult> image = uploadFile(imagePath, 2);
        rx.Observable<UploadResult> voice = uploadFile(voiceFilePath, 1);
        // zip waits for one result from each source. Both sources are synchronous and share the io
        // thread chosen by subscribeOn, so the image upload finishes before the voice upload
        // starts.
        Subscription subscription = rx.Observable.zip(image, voice, new rx.functions.Func2<UploadResult, UploadResult, UploadResult[]>() {
            @Override
            public UploadResult[] call(UploadResult image, UploadResult voice) {
                return new UploadResult[]{image, voice};
            }
        }).flatMap(new Func1<UploadResult[], rx.Observable<KuqunVoiceCardPublishEntity>>() {
            @Override
            public rx.Observable<KuqunVoiceCardPublishEntity> call(UploadResult[] results) {
                if (results != null) {
                    UploadResult imageResult = results[0];
                    UploadResult voiceResult = results[1];
                    // A publish is made only when both URLs are non-empty. Otherwise both results,
                    // including a successful one, go into uploadError for logging.
                    if (imageResult != null && voiceResult != null
                            && !TextUtils.isEmpty(imageResult.url) && !TextUtils.isEmpty(voiceResult.url)) {
                        draft.setParams(imageResult.url, voiceResult.url, duration, remark);
                        return VoiceCardApi.publishCard(pageType, masterId, voiceResult.url, imageResult.url, remark, duration);
                    } else {
                        if (uploadError == null) {
                            uploadError = new UploadStatus();
                        }
                        uploadError.setResults(imageResult, voiceResult);
                    }
                }
                // A code -1 entity is emitted instead of an error, so a failed upload reaches
                // onNext and can be logged with its details.
                KuqunVoiceCardPublishEntity entity = new KuqunVoiceCardPublishEntity();
                entity.setCode(-1);
                return rx.Observable.just(entity);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunVoiceCardPublishEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showDialog(null, "上传失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onNext(KuqunVoiceCardPublishEntity entity) {
                        // On success the path is removed from recordFiles, so release will not
                        // delete that file. The image folder itself is still deleted by release.
                        if (entity != null && entity.getCode() == 0 && entity.getData() != null) {
                            draft.cardId = entity.getData().getCardId();
                            if (view != null) {
                                view.showDialog(draft, "发布成功,请等待审核");
                            }
                            recordFiles.remove(imagePath);
                            return;
                        }
                        if (entity != null && entity.getCode() == 501 && !TextUtils.isEmpty(entity.getMsg())) {
                            KGCommonApplication.showMsg(entity.getMsg());
                        }
                        // -1 is the code of the entity built in the flatMap when an upload fails.
                        if (entity != null && entity.getCode() == -1) {
                            // 输出上传失败的明细日志
                            logUploadFailure();
                        }
                        if (view != null) {
                            view.showDialog(null, "上传失败，请稍后再试");
                        }
                    }
                });

        requestManager.add(subscription);
    }

    /**
     * 发布语音名片
     */
    public void publishCard(final int pageType, final long masterId, boolean onlyImageUpload, final String voice,
                            boolean onlyLocation, final String image, String locationAddress, final long duration) {

        // The two flags select the path. If both are true, both files are uploaded through
        // publishVoiceCard. If neither is true, the strings are published unchanged. If exactly
        // one is true, only one file is uploaded.
        if (onlyLocation && onlyImageUpload) {
            publishVoiceCard(pageType, masterId, voice, image, locationAddress, duration);
            return;
        }

        if (!onlyLocation && !onlyImageUpload) {
            // No upload happens here, so the draft is filled before the request is made, using the
            // strings exactly as they were passed in.
            final VoiceCardDraft draft = new VoiceCardDraft();
            draft.setParams(image, voice, duration, locationAddress);
            Subscription subscription = VoiceCardApi.publishCard(pageType, masterId, voice, image, locationAddress, duration)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunVoiceCardPublishEntity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (view != null) {
                                view.showDialog(null, "上传失败，请稍后再试");
                            }
                        }

                        @Override
                        public void onNext(KuqunVoiceCardPublishEntity entity) {
                            if (entity != null && entity.getCode() == 0 && entity.getData() != null) {
                                draft.cardId = entity.getData().getCardId();
                                if (view != null) {
                                    view.showDialog(draft, "发布成功,请等待审核");
                                }
                                return;
                            }
                            if (entity != null && entity.getCode() == 501 && !TextUtils.isEmpty(entity.getMsg())) {
                                KGCommonApplication.showMsg(entity.getMsg());
                            }
                            if (view != null) {
                                view.showDialog(null, "上传失败，请稍后再试");
                            }
                        }
                    });
            requestManager.add(subscription);
            return;
        }

        final VoiceCardDraft draft = new VoiceCardDraft();
        // Example: onlyImageUpload true and onlyLocation false gives type 1 with the voice path,
        // and the uploaded URL replaces voice. onlyLocation true gives type 2 with the image path,
        // and the URL replaces image.
        int type = onlyImageUpload ? 1 : 2;
        final String opPath = onlyImageUpload ? voice : image;
        rx.Observable<UploadResult> op = uploadFile(opPath, type);
        Subscription subscription = op.flatMap(new Func1<UploadResult, rx.Observable<KuqunVoiceCardPublishEntity>>() {
            @Override
            public rx.Observable<KuqunVoiceCardPublishEntity> call(UploadResult uploadResult) {
                if (uploadResult != null && !TextUtils.isEmpty(uploadResult.url)) {
                    String finalVoice = onlyImageUpload ? uploadResult.url : voice;
                    String finalImage = onlyImageUpload ? image : uploadResult.url;
                    draft.setParams(finalImage, finalVoice, duration, locationAddress);
                    return VoiceCardApi.publishCard(pageType, masterId, finalVoice, finalImage, locationAddress, duration);
                } else {
                    // The failed result is stored as the image side when onlyLocation is true and
                    // as the voice side otherwise. The other side stays null, so logUploadFailure
                    // reports only one side.
                    if (uploadError == null) {
                        uploadError = new UploadStatus();
                    }
                    if (onlyLocation) {
                        uploadError.setResults(uploadResult, null);
                    } else {
                        uploadError.setResults(null, uploadResult);
                    }
                }
                KuqunVoiceCardPublishEntity entity = new KuqunVoiceCardPublishEntity();
                entity.setCode(-1);
                return rx.Observable.just(entity);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunVoiceCardPublishEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showDialog(null, "上传失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onNext(KuqunVoiceCardPublishEntity entity) {
                        if (entity != null && entity.getCode() == 0 && entity.getData() != null) {
                            draft.cardId = entity.getData().getCardId();
                            if (view != null) {
                                view.showDialog(draft, "发布成功,请等待审核");
                            }
                            // The image path is dropped from recordFiles only in the onlyLocation
                            // case, which is the one where image was a local file uploaded here.
                            if (onlyLocation) {
                                recordFiles.remove(image);
                            }
                            return;
                        }
                        if (entity != null && entity.getCode() == 501 && !TextUtils.isEmpty(entity.getMsg())) {
                            KGCommonApplication.showMsg(entity.getMsg());
                        }
                        if (entity != null && entity.getCode() == -1) {
                            // 输出上传失败的明细日志
                            logUploadFailure();
                        }
                        if (view != null) {
                            view.showDialog(null, "上传失败，请稍后再试");
                        }
                    }
                });

        requestManager.add(subscription);
    }

    /**
     * 撤销名片
     */
    public void revokeCard(final BigInteger cardId, long curMasterId, int pageType) {
        // cardId must be non-null, because toString is called before the request is built. The id
        // is sent as its decimal string.
        Subscription subscription = VoiceCardApi.sendCardAction(cardId.toString(), curMasterId, pageType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunVoiceCardBaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showUserCard(cardId, false, "撤销声音名片失败，请稍后重试");
                }
            }

            @Override
            public void onNext(KuqunVoiceCardBaseEntity entity) {
                // The view always receives the card id, a success flag and a message. A 501
                // message replaces the default failure text.
                if (entity != null && entity.getCode() == 0) {
                    if (view != null) {
                        view.showUserCard(cardId, true, "撤销声音名片成功");
                    }
                } else if (view != null) {
                    String errorMsg = "撤销声音名片失败，请稍后重试";
                    if (entity != null && entity.getCode() == 501 && !TextUtils.isEmpty(entity.getMsg())) {
                        errorMsg = entity.getMsg();
                    }
                    view.showUserCard(cardId, false, errorMsg);
                }
            }
        });
        requestManager.add(subscription);
    }

    public void loadPassage() {
        // Errors are dropped without telling the view. Passages are shown only when the response
        // carries non-null data.
        Subscription subscription = VoiceCardApi.fetchPassageList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunVoiceCardPassageEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(KuqunVoiceCardPassageEntity entity) {
                if (entity != null && entity.getData() != null && view != null) {
                    view.showPassage(entity.getData());
                }
            }
        });

        requestManager.add(subscription);
    }

    public void modifyCard(VoiceCardModifyBean bean) {
        // No network call is made. subscribeOn applies upstream, so the wait for the fragment's
        // first start runs on the io thread, and the bean is shown afterwards on the main thread.
        Subscription subscription = rx.Observable.just(bean)
                .map(new Func1<VoiceCardModifyBean, VoiceCardModifyBean>() {
                    @Override
                    public VoiceCardModifyBean call(VoiceCardModifyBean bean) {
                        view.getHostFragment().waitForFragmentFirstStart();
                        return bean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<VoiceCardModifyBean>() {
                    @Override
                    public void call(VoiceCardModifyBean bean) {
                        if (view != null) {
                            view.showModifyCard(bean);
                            view.showList();
                        }
                    }
                });

        requestManager.add(subscription);
    }

    /** 压缩图片并保存到缓存目录，过大时缩小后重新保存 */
    public void compressImage(Bitmap srcBmp) {
        Subscription subscription = rx.Observable.just(srcBmp)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Bitmap, Pair<Boolean, String>>() {
                    @Override
                    public Pair<Boolean, String> call(Bitmap bitmap) {
                        // Returning null from this map, when the bitmap is null or the folder
                        // cannot be created, makes the subscriber call showResult(false, "").
                        if (bitmap != null && FileUtils.mkdirs(imageDirectory(context))) {
                            String filePath = newImagePath(context);
                            // The first save uses JPEG quality 95.
                            boolean result = BitmapUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG, 95);
                            if (result) {
                                int fileSize = FileUtils.getFileSize(filePath);
                                // Example: a first save of 3,500,000 bytes is at least 3,145,728,
                                // so the bitmap is scaled and saved again at quality 90 over the
                                // same path. The new size is not checked again, and the result is
                                // reported as true either way.
                                if (fileSize >= maxImageBytes) {
                                    if (DebugLog.DEBUG) {
                                        DebugLog.trace("KuqunVoiceCardPresenter", "before size@" + fileSize);
                                    }
                                    Bitmap bitmap2 = BitmapUtils2.scaleBitmap(bitmap, 3.0 * 1024);
                                    BitmapUtil.saveBitmap(bitmap2, filePath, Bitmap.CompressFormat.JPEG, 90);
                                    if (DebugLog.DEBUG) {
                                        DebugLog.trace("KuqunVoiceCardPresenter", "after size@" + FileUtils.getFileSize(filePath));
                                    }
                                    // Only the scaled copy is recycled. The source bitmap is left
                                    // to the caller.
                                    BitmapUtils2.recycle(bitmap2);
                                }
                                return new Pair<>(true, filePath);
                            }
                            // A failed first save still reports the path, with false as its flag.
                            return new Pair<>(false, filePath);
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Pair<Boolean, String>>() {
                    @Override
                    public void call(Pair<Boolean, String> result) {
                        if (view != null) {
                            if (result != null) {
                                view.showResult(result.first, result.second);
                            } else {
                                view.showResult(false, "");
                            }
                        }
                    }
                });

        requestManager.add(subscription);
    }

    /** 记录录音文件，退出时删除 */
    public void addRecordFile(String recordFile) {
        // Null or empty paths are ignored.
        if (!TextUtils.isEmpty(recordFile)) {
            recordFiles.add(recordFile);
        }
    }

    /**
     * Emits exactly one UploadResult when it is subscribed and runs on the subscriber's thread. A
     * failure is reported inside the result through errorStep and errorCode rather than as an Rx
     * error.
     */
    private rx.Observable<UploadResult> uploadFile(String file, int type) {
        return rx.Observable.just(file).map(new Func1<String, UploadResult>() {
            @Override
            public UploadResult call(String file) {
                // A cached successful upload for the same path is returned without fetching a
                // token.
                UploadResult resultSaved = uploadCache.get(file);
                if (resultSaved != null && resultSaved.success) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.debug("KuqunVoiceCardPresenter", "有已经上传成功过的文件:" + resultSaved.url + " 直接使用");
                    }
                    return resultSaved;
                }

                UploadResult result = new UploadResult();
                UploadTokenFetcher tokenFetcher = new UploadTokenFetcher();
                // Type 1 selects the IMAGE token kind, passes 2 as the last argument and uses
                // ImageUploader. Any other type selects VOICE, passes 1 and uses VoiceUploader.
                String fetchToken = type == 1 ? UploadTokenFetcher.TokenType.IMAGE : UploadTokenFetcher.TokenType.VOICE;
                UploadTokenFetcher.TokenResult tokenResult = tokenFetcher.requestToken(fetchToken, "", "POST", type == 1 ? 2 : 1);
                if (tokenResult != null && tokenResult.status == 1) {
                    String token = tokenResult.token;
                    // An empty token leaves the result untouched: success false, url null,
                    // errorStep 0 and errorCode 0.
                    if (!TextUtils.isEmpty(token)) {
                        FileUploader upload;
                        if (type == 1) {
                            upload = new ImageUploader(60 * 1000, 30 * 1000);
                        } else {
                            upload = new VoiceUploader(60 * 1000, 30 * 1000);
                        }
                        UploadResponse response = upload.upload(file, fetchToken, token);
                        if (response != null && response.isSuccess()) {
                            result.success = true;
                            result.url = response.getData().getUrl();
                            // Only successful uploads are cached, so a failed file is uploaded
                            // again on the next attempt.
                            uploadCache.put(file, result);
                        } else if (response != null) {
                            result.errorStep = 2; // 上传阶段
                            result.success = false;
                            result.errorCode = response.getErrorCode();
                        } else {
                            result.errorStep = 2;
                            result.success = false;
                            // -2 marks a null upload response. The server's own error code is used
                            // otherwise.
                            result.errorCode = -2;
                        }
                    }
                } else if (tokenResult != null) {
                    result.errorStep = 1; // token阶段
                    result.success = false;
                    result.errorCode = tokenResult.errorCode;
                } else {
                    result.errorStep = 1;
                    result.success = false;
                    // -1 marks a null token result.
                    result.errorCode = -1;
                }

                return result;
            }
        });
    }

    private String newImagePath(Context context) {
        // The file is named after the current time in milliseconds. Two calls in the same
        // millisecond return the same path, and the second save overwrites the first.
        return imageDirectory(context) + File.separator + System.currentTimeMillis() + ".jpg";
    }

    private String imageDirectory(Context context) {
        // Falls back to the internal cache when external storage is unavailable and
        // getExternalCacheDir returns null.
        File fileCacheDir = context.getExternalCacheDir();
        if (fileCacheDir == null) {
            fileCacheDir = context.getCacheDir();
        }
        return fileCacheDir.getPath() + File.separator + KuqunFilePaths.IMAGE_DIR;
    }

    public void release() {
        // Unsubscribing first stops pending callbacks from reaching the view while the files they
        // produced are being deleted.
        if (requestManager != null) {
            requestManager.unsubscribeAll();
        }

        // The whole image folder is deleted whether or not its files were published. The only
        // recordings deleted are the ones still listed in recordFiles.
        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 清除生成的图片文件夹
                String imgDir = imageDirectory(context);
                if (!TextUtils.isEmpty(imgDir)) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.debug("KuqunVoiceCardPresenter", "退出 - 删除图片文件夹：" + imgDir);
                    }
                    FileUtils.delete(imgDir);
                }
                // 清除生成的录音文件
                for (String path : recordFiles) {
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            boolean success = file.delete();
                            if (success && DebugLog.isDebugEnabled()) {
                                DebugLog.debug("KuqunVoiceCardPresenter", "退出 - 删除录音文件：" + path);
                            }
                        }
                    }
                }
                recordFiles.clear();
            }
        });

        // 清除上传成功结果缓存
        uploadCache.clear();
    }

    /**
     * Outcome of one uploadFile call. errorStep is 1 for the token stage and 2 for the upload
     * stage, and stays 0 when it was never set.
     */
    private static class UploadResult {
        public boolean success;
        public String url;
        // 1 获取token失败 2 上传失败
        public int errorStep;
        /**
         * Either a code taken from the token or upload response, or -1 or -2 for a missing token
         * result or upload response.
         */
        public int errorCode;
    }

    /**
     * The image and voice results of the last failed publish, read only by logUploadFailure.
     */
    private static class UploadStatus {
        public UploadResult imageResult;
        public UploadResult voiceResult;

        public void setResults(UploadResult imageResult, UploadResult voiceResult) {
            this.imageResult = imageResult;
            this.voiceResult = voiceResult;
        }

        /**
         * A null side counts as not failed, and its step and code read as 0.
         */
        public boolean hasVoiceFailure() {
            return voiceResult != null && !voiceResult.success;
        }

        public int voiceStep() {
            return voiceResult != null ? voiceResult.errorStep : 0;
        }

        public int voiceErrorCode() {
            return voiceResult != null ? voiceResult.errorCode : 0;
        }

        public boolean hasImageFailure() {
            return imageResult != null && !imageResult.success;
        }

        public int imageStep() {
            return imageResult != null ? imageResult.errorStep : 0;
        }

        public int imageErrorCode() {
            return imageResult != null ? imageResult.errorCode : 0;
        }
    }

    /**
     * Does nothing unless debug logging is on. It writes one line for each side whose stored
     * result is present and unsuccessful.
     */
    private void logUploadFailure() {
        if (uploadError != null) {
            if (DebugLog.isDebugEnabled()) {
                StringBuilder sb = new StringBuilder();
                if (uploadError.hasVoiceFailure()) {
                    sb.append("上传图片失败:");
                    sb.append("步骤:").append(uploadError.voiceStep());
                    sb.append("错误码:").append(uploadError.voiceErrorCode());
                    sb.append("\n");
                }

                if (uploadError.hasImageFailure()) {
                    sb.append("上传语音失败:");
                    sb.append("步骤:").append(uploadError.imageStep());
                    sb.append("错误码:").append(uploadError.imageErrorCode());
                    sb.append("\n");
                }

                DebugLog.debug("KuqunVoiceCardPresenter", "上传失败原因分析:" + sb);
            }
        }
    }

    /**
     * Passed to view.showDialog on a successful publish. The two paths hold either the uploaded
     * URLs or the strings that were published unchanged, and cardId comes from the publish
     * response.
     */
    public static class VoiceCardDraft {

        public String imagePath;
        public String voicePath;
        public String remark;
        public long duration;
        public BigInteger cardId;

        public void setParams(String imagePath, String voicePath, long duration, String remark) {
            this.imagePath = imagePath;
            this.voicePath = voicePath;
            this.duration = duration;
            this.remark = remark;
        }
    }
}
