/*
 * Runs the screen shown before a live room opens. It checks the title and tag, fills in the room's
 * update on an IO thread, and screens a changed title with SensitiveWordChecker. When the cover
 * must be uploaded first, it loads the cover with Glide, uploads it, and then submits the update.
 * After a successful update it checks Zego and launches the room. The volatile submitting flag
 * guards against double submits, and coverUploaded and coverFileName carry the upload outcome into
 * later submits. startLive reads the group id, name and URL stored by updateOldInfo. The
 * constructor registers with EventBus and onDetach unregisters. The presenter also loads
 * backgrounds and categories and checks or refreshes the location.
 */
package com.zaltatro.android.kuqun.main.prein;

import rx.functions.Action1;
import rx.Observable;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.BitmapDecoder;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.create.auth.ApiResult;
import com.zaltatro.android.kuqun.create.auth.SensitiveWordChecker;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.dialog.LocationHelper;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.kuqunchat.helper.ChatRoomFlags;
import com.zaltatro.android.kuqun.kuqunchat.zegodownload.RoomEnterEvent;
import com.zaltatro.android.kuqun.kuqunchat.zegodownload.ZegoDownloadUtilForKuqun;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunInviteHelper;
import com.zaltatro.android.kuqun.main.background.BackgroundContract;
import com.zaltatro.android.kuqun.main.background.BackgroundPresenter;
import com.zaltatro.android.kuqun.main.background.KuqunRecBgItem;
import com.zaltatro.android.kuqun.main.category.CategoryFetcher;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.main.category.CategoryResponse;
import com.zaltatro.android.kuqun.main.mykuqun.MyKuqunModel;
import com.zaltatro.android.kuqun.main.normal.presenter.LocationResult;
import com.zaltatro.android.kuqun.main.prein.data.LiveRoomUpdater;
import com.zaltatro.android.kuqun.main.prein.data.RoomUpdateParams;
import com.zaltatro.android.kuqun.main.prein.data.ImageUrlHelper;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.android.zego.ZegoHelper;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.fanxing.pro.callback.RequestError;
import com.zaltatro.fanxing.pro.callback.ResultCallback;
import com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity;
import com.zaltatro.fanxing.pro.imp.picture.PictureUploader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PreInLivePresenter implements PreInLiveContract.LinkLiveView {

    private final PreInLiveContract.View view;
    /**
     * Writes the assembled room parameters to storage, both after location is filled in and after
     * a successful non-skipped update.
     */
    private final PreInUtils preInHelper;
    // 标记每一次提交结果的对象
    static class UploadResult{
        /**
         * Despite its name, this holds the result of the sensitive-word check on the title, set in
         * startLive only when the title changed.
         */
        private ApiResult coverInfo;
        /**
         * One RoomUpdateParams per submit. It is filled on the IO thread and later completed by
         * the upload callbacks.
         */
        final RoomUpdateParams roomInfo = new RoomUpdateParams();//房间所获得的所有信息
        /**
         * Stays null until checkRoomUpdate runs, which happens in startLive when no upload is
         * needed, or in updateRoomInfo after an upload attempt.
         */
        LiveRoomUpdater.UpdateResult updateResult;

        /**
         * hasCover is true only when the title check answered with status 1 and passed. failed is
         * set by startLive when the title is unchanged.
         */
        private boolean hasCover = false;
        private boolean failed = false;
        public boolean checked = false;

        public void setFailed(boolean failed) {
            this.failed = failed;
        }

        /**
         * A result is valid when the title passed the check, or when the check was skipped because
         * the title was unchanged. For example, status 1 but not passed leaves both flags false,
         * so the result is invalid.
         */
        public boolean isValid() {
            return hasCover || failed;
        }

        /**
         * A null check result leaves hasCover at false, so the submit counts as invalid unless
         * failed was set.
         */
        public void setCoverInfo(ApiResult coverInfo) {
            this.coverInfo = coverInfo;
            if (coverInfo != null) {
                hasCover = (coverInfo.getStatus() == 1 && coverInfo.isPassed()); // 校验必须要通过
            }
        }

        /**
         * True means the cover is changed but not uploaded yet, so the room update must wait for
         * the upload path.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return this.checked;
        }
    }
    /**
     * These four fields are written only by updateOldInfo and describe the room as it was before
     * this edit.
     */
    private int groupId; // 房间id
    private String groupName; // 昵称
    private int groupCategory; // groupCategory
    private String groupUrl; // 封面url
    /**
     * Set to the uploaded path on success and cleared on failure, so the next startLive passes it
     * to setCover.
     */
    private String coverFileName;// 存放cover filename（不含域名的路径）

    /**
     * Saved by judgeZegoAndJumpIn so that onEvent can still enter the room with the right title
     * after the Zego download finishes.
     */
    private String pendingTitle;
    // 定义一个处理提交状态的变量
    private volatile boolean submitting = false;

    /**
     * 封面是否已上传成功
     */
    private boolean coverUploaded = false;

    /**
     * Registration is needed for onEvent(RoomEnterEvent) to be called. onDetach must run to undo
     * it.
     */
    public PreInLivePresenter(PreInLiveContract.View view) {
        this.view = view;
        preInHelper = new PreInUtils();

        EventBus.getDefault().register(this);
    }

    @Override
    public void startLive(final String title, final int category, final int mode) {

        if(TextUtils.isEmpty(title)){
            view.showToast("直播间标题不能为空");
            return;
        }
        if(category == 0){
            view.showToast("请选择一个标签");
            return;
        }

        // 检查不通过则直接退出，不响应点击事件
        if (!LoginChecker.check(view.getContext())) {
            return;
        }

        // 防重复提交
        if (submitting) {
            // A second tap while a submit is running only keeps the loading state visible and
            // starts no new work.
            view.setLoading(true);
            return;
        }
        // The flag is set on the calling thread before any background work. It is cleared by the
        // failure branches and by jumpToRoom.
        submitting = true;
        view.setLoading(true);

        // The view's category is read before switching threads. The IO-thread work then uses this
        // captured value.
        final int categoryId = view.getCategory();

        // The map step runs blocking checks and the room update on an IO thread. The subscriber
        // handles the result on the main thread.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, UploadResult>() {
                    @Override
                    public UploadResult call(String o) {

                        final UploadResult result = new UploadResult();
                        final RoomUpdateParams roomParams = result.roomInfo;
                        // Uses the id and name from updateOldInfo. Before that call, they hold
                        // their defaults of 0 and null.
                        roomParams.setOldInfo(groupId, groupName);

                        //1)Cover
                        roomParams.setCover(coverUploaded,coverFileName);
                        //2)Category
                        roomParams.setCategoryId(categoryId);
                        //3)Group URL
                        roomParams.setGroupUrl(groupUrl);
                        //4)Title
                        roomParams.setTitle(title);
                        //5)Tag
                        roomParams.setTagId(category);
                        //6)Title - Verification 判断是否是过滤词
                        if (roomParams.isTitleChanged()) {
                            // The checker runs only for a changed title. An unchanged title sets
                            // failed instead, which isValid also accepts.
                            result.setCoverInfo(new SensitiveWordChecker(view.getContext()).checkSensitiveWord(title));
                        }else{
                            result.setFailed(true);
                        }

                        // Invalid results skip location and the room update, and the subscriber
                        // reports the error.
                        if(result.isValid()){
                            fillRoomInfo(roomParams); // 组装房间信息
                            // The do-while(false) lets break skip checkRoomUpdate when the cover
                            // must be uploaded first. The update then happens later through
                            // updateRoomInfo.
                            do {
                                // 判断　是 修改封面 且　上传接口未返回成功　的　情况
                                if (roomParams.isCoverChanged() && !roomParams.isCoverUploaded()) {
                                    // 此时需要先上传封面
                                    result.setChecked(true);
                                    break;
                                } else {
                                    result.setChecked(false);
                                }
                                // 其他情况，全部交给直播间接口处理
                                checkRoomUpdate(result, categoryId);
                            } while (false);
                        }

                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UploadResult>() {
                    @Override
                    public void call(UploadResult result) {
                        if (!result.isValid()) {
                            view.setLoading(false);
                            // Status 1 means the check answered but rejected the title, so a retry
                            // prompt is shown. A null result or any other status is treated as a
                            // network error.
                            if (result.coverInfo != null && result.coverInfo.getStatus() == 1) {
                                view.showRetry();
                            } else {
                                view.showToast("网络错误，请重试");
                            }
                            submitting = false;
                        } else {
                            // 需要上传封面时先下载图片再上传，上传失败也会继续提交直播信息

                            if (result.isChecked()) {
                                // Loads the cover URL as a bitmap of at most 720 by 720. A load
                                // failure goes to onUploadImgFail, which still submits the room
                                // without the new cover.
                                Glide.with(view.getContext())
                                        .load(result.roomInfo.getCoverUrl())
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(720, 720) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                if (DebugLog.isDebug()) {
                                                    DebugLog.log("kuqunlog PreInLivePresenter", "onResourceReady --- 开始上传图片");
                                                }
                                                uploadBitmap(result, resource);
                                            }

                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                DebugLog.logException("kuqunlog",e);
                                                onUploadImgFail(result);
                                            }
                                        });
                            } else {
                                // 更新失败且有信息需要修改时视为异常
                                int checkFlag = (result.updateResult == null || !result.updateResult.isSuccess())
                                        && (result.roomInfo.isTitleChanged() || result.roomInfo.isInfoChanged()) ? 0 : 1;

                                if (checkFlag == 0) {
                                    view.showToast("网络错误，请重试");
                                    submitting = false;
                                    view.setLoading(false);
                                } else {
                                    judgeZegoAndJumpIn(title, category, mode);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Reached when the map step throws. The error clears the submitting state
                        // just as the failure branches do.
                        view.showToast("网络错误，请重试");
                        submitting = false;
                        view.setLoading(false);
                    }
                });
    }
    /**
     * 上传图片到/v2/kuqun_cover
     */
    private void uploadBitmap(final UploadResult result, Bitmap resource) {

        PictureUploader uploader = new PictureUploader(
                view.getContext(), "kuqun_cover");
        uploader.upload(resource, new ResultCallback<FxPictureUploadEntity>() {
            @Override
            public void success(FxPictureUploadEntity object) {
                if (object == null) {
                    onUploadImgFail(result);
                    return;
                }

                String filePath;
                // A null or empty file name counts as an upload failure.
                if (object.filename != null && !TextUtils.isEmpty(object.filename)) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("kuqunlog PreInLivePresenter", "uploadBmp->object.filename:" + object.filename);
                    }
                    int fileNameLength = object.filename.length(); //判断返回的文件名的是否异常
                    if (!object.filename.contains("/v2/kuqun_cover/") || fileNameLength <= 16)
                    {
                        onUploadImgFail(result);
                    }
                    else
                    {
                        // The prefix "/v2/kuqun_cover/" is exactly 16 characters. So
                        // "/v2/kuqun_cover/a.jpg" becomes "a.jpg", the path without the domain.
                        filePath = object.filename.substring(16); // 提取出来实际的路径
                        onUploadSucceed(result, filePath);
                    }
                } else {
                    onUploadImgFail(result);
                }
            }
            @Override
            public void fail(int errorCode, String errorMessage, RequestError error) {
                onUploadImgFail(result);
            }
        });

    }

    /**
     * 处理图片上传失败的操作
     */
    private void onUploadImgFail(UploadResult result) {
        if (DebugLog.isDebug()) {
            DebugLog.log("kuqunlog PreInLivePresenter", "onUploadImgFail --- result:" + result);
        }
        result.roomInfo.setCoverUploaded(false);
        coverUploaded = false;
        coverFileName = null;
        updateRoomInfo(result);
    }

    /**
     * 处理图片上传成功的操作
     */
    private void onUploadSucceed(UploadResult result, String fileName) {
        if (DebugLog.isDebug()) {
            DebugLog.log("kuqunlog PreInLivePresenter", "onUploadSucceed --- result:" + result);
        }
        result.roomInfo.setCoverFileName(fileName);
        result.roomInfo.setCoverUploaded(true);
        coverUploaded = true;
        coverFileName = fileName;
        updateRoomInfo(result);
    }
    /**
     * 修改直播间信息，成功后进房
     */
    private void updateRoomInfo(final UploadResult result) {
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .map(new Func1<String, UploadResult>() {
                @Override
                public UploadResult call(String o) {
                    checkRoomUpdate(result, view.getCategory());
                    return result;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<UploadResult>() {
                @Override
                public void call(UploadResult result) {
                    LiveRoomUpdater.UpdateResult updateResult = result.updateResult;
                    if (updateResult != null && updateResult.isSuccess()) {
                        judgeZegoAndJumpIn(result.roomInfo.getTitle(), view.getCategory(), view.getJumpRoomType());
                    } else {
                        view.showToast("网络错误，请重试");
                        submitting = false;
                        view.setLoading(false);
                    }
                }
            });
    }


    /**
     * 提交房间信息
     */
    private void checkRoomUpdate(UploadResult result, int categoryId) {
        result.updateResult = new LiveRoomUpdater().updateRoom(result.roomInfo); // 提交并记录结果
        if (result.updateResult.isSuccess() && !result.updateResult.isSkipped()) {
            saveAndNotifyRoom(categoryId, result.roomInfo);
        }
    }

    /**
     * Saves the room, then posts a MyKuqunModel with the new title and image URL so EventBus
     * subscribers can refresh.
     */
    private void saveAndNotifyRoom(int categoryId, RoomUpdateParams roomParams) {
        preInHelper.saveRoom(categoryId, roomParams);
        EventBus.getDefault().post(new MyKuqunModel(roomParams.getTitle(), roomParams.getImageUrl()));
    }

    /**
     * 填充房间信息中的定位部分
     */
    private void fillRoomInfo(RoomUpdateParams roomParams) {
        LocationResult locationResult = LocationHelper.getLocationInfo();
        if (DebugLog.isLogEnabled()) {
            DebugLog.log("kuqunlog PreInLivePresenter", "fillRoomInfo - 获取到的定位缓存:" + locationResult);
        }
        roomParams.setCityCode(String.valueOf(locationResult.adcode));
        roomParams.setLatitude(locationResult.latitude);
        roomParams.setLongitude(locationResult.longitude);
        preInHelper.saveRoom(roomParams);
    }
    /**
     * 判断zego状态，并进行进房间的操作
     */
    private void judgeZegoAndJumpIn(final String title, final int category, int mode) {
        if (mode == 1) { // mode为1时不需要判断zego，直接进房
            jumpToRoom(title, category);
        } else {
            pendingTitle = title;
            ChatRoomFlags.setEnteringRoom(true);
            // 检查不通过则结束提交
            if (!LoginChecker.check(view.getContext())) {
                submitting = false;
                view.setLoading(false);
                return;
            }

            if (DebugLog.isDebug()) {
                DebugLog.log("kuqunlog PreInLivePresenter", "judgeZegoAndJumpIn ---  KuqunUtils.isZegoFeatureOn():" + KuqunUtils.isZegoFeatureOn());
            }
            // 当前不能使用zego
            if (!KuqunUtils.isZegoFeatureOn()) {
                if (!ZegoHelper.isReady()) { // zego不可用时检查下载
                    ZegoDownloadUtilForKuqun.checkCanDownload(new ZegoDownloadUtilForKuqun.DownloadCheckCallback() {
                        @Override
                        public void onResult(boolean result, String filePath, String msg) {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("kuqunlog PreInLivePresenter", "onResult --- result:" + result + " msg:" + msg);
                            }
                            // 界面已不在则不处理
                            if (!view.isAlive()) {
                                return;
                            }
                            // true means a download is needed. Both outcomes go through
                            // view.postRunnable rather than running in the callback.
                            if (result) {
                                // 需要下载时提示用户
                                view.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Submitting is cleared before the download dialog opens.
                                        // The room is entered later by the runnable passed here,
                                        // or by onEvent.
                                        submitting = false;
                                        view.setLoading(false);
                                        ZegoDownloadUtilForKuqun.downloadWithWifiCheck((AbsFrameworkActivity) view.getActivity(),
                                                true,
                                                1,
                                                null,
                                                new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        jumpToRoom(title, category);
                                                    }
                                                });
                                    }
                                });
                            } else {// 不需要下载，直接进房间
                                view.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        jumpToRoom(title, category);
                                    }
                                });
                            }
                        }
                    });
                }else{
                    jumpToRoom(title, category);
                }
            } else {
                jumpToRoom(title, category);
            }
        }
    }

    /**
     * Delivered by EventBus. Only events whose roomId equals 1 are handled. It closes the download
     * dialog and enters the room with the saved pending title and the view's current category.
     */
    public void onEvent(RoomEnterEvent event) {
        if (event.roomId != 1) {
            return;
        }

        ZegoDownloadUtilForKuqun.hideDialog();

        jumpToRoom(pendingTitle, view.getCategory());
    }
    /**
     * 跳转到直播间
     * @param title  直播间标题
     * @param category 类别
     */
    private void jumpToRoom(String title, int category) {
        submitting = false;
        Bundle bundle = view.getBundle();
        bundle.putString("groupname", title);
        //进入直播间
        KuQunLauncher.start((AbsBaseActivity) view.getActivity(), category, true, bundle, false);
        view.setLoading(false);
    }


    /**
     * Pairs with the constructor's registration and releases any background presenter created by
     * loadGroupSettings.
     */
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        if (backgroundPresenter != null) {
            backgroundPresenter.release();
        }
    }

    /**
     * At most one is kept. loadGroupSettings releases the previous one before creating a new one.
     */
    private BackgroundPresenter backgroundPresenter;

    /**
     * 拉取群的背景设置：在用的背景交给界面显示，全部背景一并给出
     */
    @Override
    public void loadGroupSettings(int groupId) {
        if (backgroundPresenter != null) {
            backgroundPresenter.release();
        }
        backgroundPresenter = new BackgroundPresenter(new BackgroundContract.Callback() {
            @Override
            public void onPackPropsLoaded(List<? extends PackagePropItem> showProps, List<? extends PackagePropItem> allProps, long packSvrtime) {
            }

            @Override
            public void onRecBgLoaded(List<KuqunRecBgItem> items) {
                List<String> urls = new ArrayList<>();
                List<String> backgroundUrls = new ArrayList<>();
                // Items that are null or have no image URL are skipped. Every other URL goes into
                // backgroundUrls, and those with use status 1 also go into urls. For example,
                // three items with one in use give lists of sizes 1 and 3.
                for (KuqunRecBgItem item : items) {
                    if (item == null || TextUtils.isEmpty(item.getBgImgUrl())) {
                        continue;
                    }
                    backgroundUrls.add(item.getBgImgUrl());
                    if (item.getUseStatus() == 1) {
                        urls.add(item.getBgImgUrl());
                    }
                }
                // The load may finish after the screen closes, so the view is only updated while
                // it is alive.
                if (view.isAlive()) {
                    view.loadBackground(urls, backgroundUrls);
                }
            }

            @Override
            public void showEmptyState() {
            }

            @Override
            public void showContent() {
            }

            @Override
            public void onProcessing(boolean showSvrErr) {
            }

            @Override
            public void onPackPropResult(PackagePropItem prop, boolean isExpireUse, boolean showSvrErr, String desc) {
            }

            @Override
            public void onRoomBgUpdated(long roomId) {
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onRecBgResult(KuqunRecBgItem recBg, boolean isUse, boolean showSvrErr, String desc) {
            }

            @Override
            public void onOperationError(int type, String errorMsg) {
            }

            @Override
            public void onBgUseResult(KuqunRecBgItem recBg) {
            }

            @Override
            public void onItemSelected(Object item, boolean useStatus) {
            }

            @Override
            public void onApplyBackground() {
            }
        });
        backgroundPresenter.loadBackgrounds(groupId);
    }

    /**
     * 先分享群邀请，分享后再开播
     */
    @Override
    public void startLiveWithShare(int shareType, String title, int category, String imageUrl, int groupId) {
        view.onTypeSelected(shareType);
        BitmapDecoder.shareGroupInvite((DelegateFragment) view, groupId, imageUrl, title,
                new KuqunInviteHelper.OnInviteFriendListener() {
                    @Override
                    public void onInviteFriend() {
                        view.onLiveStartRequested(true);
                    }
                });
    }

    @Override
    public void updateOldInfo(int id, String name, int category, String url) {
        this.groupId = id;
        this.groupName = name;
        this.groupCategory = category;
        this.groupUrl = ImageUrlHelper.normalizeUrl(url);
        if (DebugLog.isDebug()) {
            DebugLog.log("kuqunlog PreInLivePresenter", "updateOldInfo --- newGroupURL:" + groupUrl);
        }
    }


    /**
     * 检查定位是否可用，不可用时通知界面
     */
    @Override
    public void checkLocationEnabled() {
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .map(new Func1<String, Boolean>() {
                @Override
                public Boolean call(String o) {
                    // 检测定位是不是可用的
                    return KuqunPreferences.isLocationValid();
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean result) {
                    if (!result) {//位置无效
                        view.showLocationDisabled();
                    }
                }
            });
    }

    @Override
    public void refreshLocation() {
        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KuqunPreferences.updateLocation(true);
            }
        });
    }

    @Override
    public String getGroupUrl() {
        return groupUrl;
    }

    @Override
    public void loadCategories() {
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .map(new Func1<String, CategoryResponse>() {
                @Override
                public CategoryResponse call(String s) {
                    return new CategoryFetcher(view.getContext()).fetchCategories(); // 拉取标签
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<CategoryResponse>() {
                @Override
                public void call(CategoryResponse result) {
                    if (result == null
                            || result.isError()
                            || result.categories == null || result.categories.size() == 0
                            || result.childrenMap == null || result.childrenMap.size() == 0) {
                        view.onLoadFailed();
                    } else {
                        view.onCategoriesLoaded(result);
                    }
                }
        });
    }

}
