/*
 * Collects three ID card photos (front, back, handheld) for live authentication and submits them,
 * either while a group is being created or for an existing group. A click on a photo item stores
 * its slot index. The picture callback then compresses the image to that slot's fixed path,
 * records the path in the shared authEntity and asks the presenter to reset and mark that step;
 * presenter.isAllPassed decides whether the submit button is enabled. Submitting checks the
 * network and calls presenter.verify, after which the KuqunLiveAuthView callbacks show upload
 * progress, set the dirty flag consulted by the back key, and route success to group creation or
 * to auth submission. readArguments must run before initViews and loadExistingImages because both
 * use presenter and authEntity.
 */
package com.zaltatro.android.kuqun.authlive;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;
import com.zaltatro.android.kuqun.create.auth.LiveAuthSubmitter;
import com.zaltatro.android.kuqun.detail.KuqunBaseDetailEntity;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.event2.GroupJoinEvent;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.UrlUtils;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

public class KuqunAuthLivePicFragment extends TakePicBaseFragment implements View.OnClickListener, KuqunLiveAuthView {

    /**
     * Created in readArguments with this fragment as its view; it holds the per-photo step state
     * that isAllPassed, resetStep and markStep work on.
     */
    private CardAuthPresenter presenter;

    /**
     * Built lazily by createDiscardDialog on the first show or dismiss, then reused.
     */
    private PopMessageDialog discardDialog;

    /**
     * Shared rather than owned: in the create flow it is the object held by KuqunSongSelection,
     * otherwise the process-wide KuqunLiveAuthEntity singleton. It stays null if the fragment has
     * no arguments bundle, and the later calls on it need it set.
     */
    private KuqunLiveAuthEntity authEntity;

    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes, the limit passed to compressImage for each photo.
     */
    private final int maxPicBytes = 3 * 1024 * 1024;

    /**
     * Slots 0, 1 and 2 in that order; the tags set in initViews and the switch cases in
     * onPicReceived, setItemLoading and saveItemText all use this numbering.
     */
    private CardPicAuthItem frontCardItem, backCardItem, handheldCardItem;

    private KGTransButton submitButton;

    // 图片对应的索引，0：身份证正面，1：身份证反面，2:手持身份证照片
    private int selectedIndex = 3;
    private int itemHeight = 0; // 图片区域高度
    /**
     * Filled only outside the create flow; it is also sent in the AuthLiveEvent posted after a
     * successful auth submission.
     */
    private int groupId;
    private boolean dirty = false; // 是否改变了，主要用于页面退出时，取消对话框使用
    /**
     * Read from the "is_create_kuqun" argument; it picks the authEntity source in readArguments
     * and the success path in onSubmitResult.
     */
    private boolean fromCreate = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_auth_live_pic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments come first so presenter and authEntity exist before the views and saved images
        // use them.
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        setupTitle();
        initViews();
        loadExistingImages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unsubscribe
        presenter.cancelSubscriptions();
        // delete compress temp images
        clearTempFiles();
    }

    private void clearTempFiles() {
        // Deletes the temporary image path on the background executor, so the file I/O stays off
        // the main thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UrlUtils.deleteFile(com.zaltatro.common.constant.CommonConstants.TEMP_IMAGE_PATH);
            }
        });
    }

    /**
     * read arguments, init authEntity
     */
    private void readArguments() {
        // Built before the bundle check so the presenter exists even when no arguments were
        // passed.
        presenter = new CardAuthPresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getBoolean returns false for a missing key, so a caller that omits the flag
            // gets the existing-group path.
            fromCreate = bundle.getBoolean("is_create_kuqun");
            if (fromCreate) {
                authEntity = KuqunSongSelection.getInstance().getLiveAuth();
            } else {
                groupId = bundle.getInt("groupid");
                // This is the singleton that releaseInstance blanks and drops; the group id is
                // also passed into setAuthState.
                authEntity = KuqunLiveAuthEntity.getInstance();
                authEntity.setAuthState(groupId);
            }
        }
    }

    /**
     * init views
     */
    private void initViews() {
        // height
        itemHeight = (DeviceUtils.getScreenSize(getActivity())[0] - DeviceUtils
                .dip2px(KGCommonApplication.getContext(), 36.0F)) / 3;

        frontCardItem = $(R.id.y);
        backCardItem = $(R.id.z);
        handheldCardItem = $(R.id.a0);
        submitButton = $(R.id.a1);

        frontCardItem.setRightBgImageRes(R.drawable.dl);
        backCardItem.setRightBgImageRes(R.drawable.dk);
        handheldCardItem.setRightBgImageRes(R.drawable.dm);

        frontCardItem.setLeftTipsText("点击上传\n身份证正面");
        backCardItem.setLeftTipsText("点击上传\n身份证反面");
        handheldCardItem.setLeftTipsText("点击上传\n手持身份证照");

        // itemHeight is the first value from DeviceUtils.getScreenSize minus 36dp, divided by 3.
        // For example, a value of 1080 with 36dp = 108px gives (1080 - 108) / 3 = 324px per item.
        setItemHeights(frontCardItem, backCardItem, handheldCardItem);

        // These Integer tags are read back in selectPicItem as selectedIndex, so they must stay 0,
        // 1 and 2.
        frontCardItem.getLeftTipsLayout().setTag(0);
        backCardItem.getLeftTipsLayout().setTag(1);
        handheldCardItem.getLeftTipsLayout().setTag(2);
        frontCardItem.getRightParentView().setTag(0);
        backCardItem.getRightParentView().setTag(1);
        handheldCardItem.getRightParentView().setTag(2);

        $K(this, frontCardItem.getLeftTipsLayout(),
                backCardItem.getLeftTipsLayout(), handheldCardItem.getLeftTipsLayout(),
                frontCardItem.getRightParentView(),
                backCardItem.getRightParentView(),
                handheldCardItem.getRightParentView());
        $K(this, submitButton);

        // The button stays disabled until the presenter reports every step passed.
        updateSubmitState();
    }

    /**
     * load existing images from entity
     */
    private void loadExistingImages() {
        // Restores photos whose paths are already stored in authEntity. A slot counts only when
        // its file decodes into a bitmap that is not recycled; an empty path or a failed decode
        // leaves that item blank.
        if (!TextUtils.isEmpty(authEntity.getFrontPhotoUrl())) {
            Bitmap bitmap = BitmapUtils.decodeFile(authEntity.getFrontPhotoUrl(), true);
            if (bitmap != null && !bitmap.isRecycled()) {
                frontCardItem.setRightBgImage(bitmap);
                presenter.resetStep(0);
                presenter.markStep(0);
                presenter.resetStep(0);
            }
        }
        if (!TextUtils.isEmpty(authEntity.getBackPhotoUrl())) {
            Bitmap bitmap = BitmapUtils.decodeFile(authEntity.getBackPhotoUrl(), true);
            if (bitmap != null && !bitmap.isRecycled()) {
                backCardItem.setRightBgImage(bitmap);
                presenter.resetStep(1);
                presenter.markStep(1);
                presenter.resetStep(1);
            }
        }
        if (!TextUtils.isEmpty(authEntity.getHandheldPhotoUrl())) {
            Bitmap bitmap = BitmapUtils.decodeFile(authEntity.getHandheldPhotoUrl(), true);
            if (bitmap != null && !bitmap.isRecycled()) {
                handheldCardItem.setRightBgImage(bitmap);
                presenter.resetStep(2);
                presenter.markStep(2);
                presenter.resetStep(2);
            }
        }
        // Run once after all three slots, so the button reflects every restored step.
        updateSubmitState();
    }

    private void setItemHeights(CardPicAuthItem... items) {
        for (CardPicAuthItem item : items) {
            if (item != null) {
                // Needs the item to already have layout params, which it has after being inflated
                // inside its parent; null items are skipped.
                ViewGroup.LayoutParams params = item.getLayoutParams();
                params.height = itemHeight;
                item.setLayoutParams(params);
            }
        }
    }

    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The two ids in the first case go to selectPicItem; R.id.a1 is the id submitButton was
        // looked up with.
        switch (v.getId()) {
            case R.id.a2:
            case R.id.a4:
                selectPicItem(v);
                break;
            case R.id.a1:
                submit();
                break;
            default:
                break;
        }
    }

    private void selectPicItem(View v) {
        // Unboxes the view's Integer tag, so a view that reaches here without a tag would throw a
        // NullPointerException.
        selectedIndex = (int) v.getTag();
        presenter.traceStep(selectedIndex);
    }

    private void submit() {
        // The trace is recorded before the network check, so submit clicks are counted even when
        // offline.
        BackgroundServiceUtil
                .trace(new EasyTraceTask(KGCommonApplication.getContext(),
                        EasyTraceKeys.AUTH_LIVE_UPLOAD_SUBMIT));
        if (MusicStoreUtil.checkNetwork(getContext())) {
            // Verification starts only when MusicStoreUtil.checkNetwork passes.
            presenter.verify();
        }
    }

    /**
     * For example, code 2 gives "正在上传身份证照片2/3".
     */
    private String buildUploadingTip(int code) {
        return String.format("正在上传身份证照片%d/3", code);
    }

    @Override
    protected void onPicFailed() {
        super.onPicFailed();
        // cancel older temp images
        presenter.deleteTempImages();
    }

    @Override
    protected void onPicReceived(Bitmap bitmap) {
        // Each slot compresses to its own fixed CardAuthChecker path, and authEntity keeps the
        // path from the PicWithPath. Picking again for the same slot therefore reuses the same
        // path and replaces the stored one.
        super.onPicReceived(bitmap);
        CardPicAuthItem curItem = null;
        PicWithPath tempPic;

        String savedPhotoUr = "";

        // selectedIndex starts at 3, which matches no case here, so a picture received before any
        // item was clicked updates no item and no path.
        switch (selectedIndex) {
            case 0:
                curItem = frontCardItem;
                savedPhotoUr = CardAuthChecker.foreImagePath;
                tempPic = new PicWithPath(bitmap, savedPhotoUr);
                presenter.compressImage(tempPic, maxPicBytes);
                authEntity.setFrontPhotoUrl(tempPic.getPath());
                break;
            case 1:
                curItem = backCardItem;
                savedPhotoUr = CardAuthChecker.backImagePath;
                tempPic = new PicWithPath(bitmap, savedPhotoUr);
                presenter.compressImage(tempPic, maxPicBytes);
                authEntity.setBackPhotoUrl(tempPic.getPath());
                break;
            case 2:
                curItem = handheldCardItem;
                savedPhotoUr = CardAuthChecker.handleImagePath;
                tempPic = new PicWithPath(bitmap, savedPhotoUr);
                presenter.compressImage(tempPic, maxPicBytes);
                authEntity.setHandheldPhotoUrl(tempPic.getPath());
                break;
            default:
                break;
        }
        // clean previous status
        presenter.resetStep(selectedIndex);
        // The step is reset first and marked only when a known slot received a bitmap, so a
        // replacement photo drops the earlier result before the new one counts.
        if (curItem != null && bitmap != null) {
            curItem.setRightBgImage(bitmap);
            presenter.markStep(selectedIndex);
        }
        updateSubmitState();
    }

    /**
     * The submit button is disabled while presenter.isAllPassed is false.
     */
    private void updateSubmitState() {
        // verify all pic for submit state
        submitButton.setDisableMode(!presenter.isAllPassed());
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * 返回监听按键，退出时，
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // On back-key down, a dirty state (set through setSubmitEnabled) asks before leaving;
            // otherwise the fragment finishes immediately.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Back键按下
                if (isDirty()) {
                    showDiscardDialog();
                } else {
                    finish();
                }
            }
            // Returning false leaves the key event unconsumed, so the dialog's own back handling
            // still runs.
            return false;
        }
    };

    private void showDiscardDialog() {
        if (discardDialog == null) {
            createDiscardDialog();
        }
        if (!discardDialog.isShowing()) {
            discardDialog.show();
        }
    }

    private void dismissDiscardDialog() {
        // Creating the dialog here guarantees discardDialog is non-null before isShowing is
        // called.
        if (discardDialog == null) {
            createDiscardDialog();
        }
        if (discardDialog.isShowing()) {
            discardDialog.dismiss();
        }
    }

    private void createDiscardDialog() {
        discardDialog = new PopMessageDialog(getContext());
        discardDialog.setPositiveHint("");
        discardDialog.setNegativeHint("");
        discardDialog.setTitle("");
        discardDialog.setMessage("正在上传身份证照，确定放弃吗？");
        discardDialog.setOnDialogClickListener(new DialogClickListener() {
            // Confirming clears dirty first, then closes the loading and progress dialogs before
            // finishing, so no dialog outlives the fragment.
            public void onPositiveClick() {
                setDirty(false);
                dismissLoading();
                dismissProgressDialog();
                finish();
            }

            // Cancel does nothing, so the upload dialogs stay as they are.
            public void onNegativeClick() {
            }

            public void onOptionClick(DialogOptionItem optionItem) {
            }
        });
    }

    /**
     * 设置第index个item上传图片成功/失败状态，和左边文字提示
     */
    private void setItemLoading(int index, boolean success) {
        // index uses the same 0/1/2 numbering as the item tags; other values change nothing.
        switch (index) {
            case 0:
                if (success) {
                    frontCardItem.showRightTips("");
                } else {
                    frontCardItem.showFailedTip("");
                }
                break;
            case 1:
                if (success) {
                    backCardItem.showRightTips("");
                } else {
                    backCardItem.showFailedTip("");
                }
                break;
            case 2:
                if (success) {
                    handheldCardItem.showRightTips("");
                } else {
                    handheldCardItem.showFailedTip("");
                }
                break;
            default:
                break;
        }
    }

    private void onSubmitResult(boolean success) {
        // On success a progress dialog covers the next request. The create flow writes authEntity
        // back into KuqunSongSelection and loads the detail, with the result arriving in
        // onDetailLoaded; otherwise submitAuth answers through onAuthStatusLoaded.
        if (success) {
            showProgressDialog();// 上传完成，显示loading
            if (fromCreate) {
                KuqunSongSelection.getInstance().setLiveAuth(authEntity);
                presenter.loadDetail(KuqunSongSelection.getInstance());
            } else {
                presenter.submitAuth(authEntity);
            }
        } else {
            showFailToast("");
        }
    }

    private void setupTitle() {
        // The title delegate is enabled and initialised before getTitleDelegate is used to hide
        // the extra icons and set the title.
        enableTitleDelegate(null);
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setShareVisible(false);
        getTitleDelegate().setRightIconVisible(false);
        getTitleDelegate().setTitle("上传身份证照片");
    }

    @Override
    public void showLoadingState() {
        showPicPickDialog();
    }

    /**
     * Every call updates the item's success or failure state; recognised text is stored only when
     * the result succeeded and tipMsg is non-empty.
     */
    @Override
    public void showErrorDialog(int index,String tipMsg, boolean success ) {
        // set status loading
        setItemLoading(index, success);

        if (success && !TextUtils.isEmpty(tipMsg)) {
            saveItemText(index, tipMsg);
        }
    }

    /**
     * 如果是可以识别的身份证照片，保存内容，识别是身份证哪一边，并更换文字提示
     */
    private void saveItemText(int index, String tip) {
        // Text from the front photo becomes validFrom, from the back photo validUntil, and from
        // the handheld photo address; each slot is then given status 1.
        switch (index) {
            case 0:
                if (!TextUtils.isEmpty(tip)) {
                    authEntity.setValidFrom(tip);
                    frontCardItem.setStatus(1);
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(tip)) {
                    authEntity.setValidUntil(tip);
                    backCardItem.setStatus(1);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(tip)) {
                    authEntity.setAddress(tip);
                    handheldCardItem.setStatus(1);
                }
                break;
            default:
                break;
        }
    }

    private void handleCreateResult(KuqunBaseDetailEntity resultData) {
        // A null result and an unrecognised error code both end in a long toast.
        if (resultData != null) {
            if (resultData.status == 1) {
                // 成功
                // 如果当前用户已登录，进入新建的群
                int memid = UserEnvironment.getUserId();
                // Navigation happens only for a logged-in user (id above 0) and a positive new
                // group id; otherwise nothing further happens.
                if (memid > 0 && resultData.groupId > 0) {
                    EventBus.getDefault().post(new GroupJoinEvent(resultData.groupId));
                    Bundle bundle = new Bundle();
                    bundle.putInt("grouid", resultData.groupId);
                    bundle.putInt("memid", memid);
                    bundle.putString("groupname", KuqunSongSelection.getInstance().subtitle);
                    bundle.putBoolean("isfromcreate", true);
                    bundle.putString("source", buildGroupSource(resultData.groupId));
                    // This reads the selection's fragment and subtitle before reset clears the
                    // selection on the next lines.
                    startFragmentWithTarget(KuqunSongSelection.getInstance().fragment, KuQunChatFragment.class, bundle);
                    if (KuqunSongSelection.getInstance() != null) {
                        KuqunSongSelection.getInstance().reset();
                    }
                }
            } else {
                // Each known error code shows its own message and returns; code 6 shows the
                // server's errorMessage text.
                if (resultData.errorCode == 3016) {
                    //创建酷群的时候 就不需要进行跳转
                    showToastLong("您创建的群已达上限！");
                    return;
                }
                // 错误提示
                if (resultData.errorCode == 3019) {
                    showToastLong("您加入的酷群已达上限，请稍后再试！");
                    return;
                }
                if (resultData.errorCode == 3032) {
                    showToastLong("");
                    return;
                }
                if (resultData.errorCode == 6) {
                    showToastLong(resultData.errorMessage);
                    return;
                }
                showToastLong("");
            }
        } else {
            showToastLong("");
        }
    }

    private String buildGroupSource(int gid) {
        // Joins a string resource, the current title and the group id with slashes. For example,
        // title 上传身份证照片 and gid 123 give "<resource text>/上传身份证照片/123".
        return getString(2131820821) + "/"
                + getTitleDelegate().getTitle() + "/" + gid;
    }

    @Override
    public void showErrorCode(int showCode) {
        // step show
        showLoading(buildUploadingTip(showCode), keyListener, false);
    }

    @Override
    public void setSubmitEnabled(boolean enable) {
        // Only the dirty flag changes here; the back key later reads it.
        setDirty(enable);
    }
    @Override
    public void setUploadEnabled(boolean success) {
        // The discard and loading dialogs are closed before the result is handled, so the success
        // path's progress dialog is not stacked on top of them.
        dismissDiscardDialog();
        dismissLoading();
        // result check
        onSubmitResult(success);
    }

    @Override
    public void onDetailLoaded(KuqunBaseDetailEntity resultData) {
        // Closes the progress dialog opened in onSubmitResult before the create result is handled.
        dismissProgressDialog();
        handleCreateResult(resultData);
    }

    @Override
    public void onAuthStatusLoaded(LiveAuthSubmitter.LiveAuthResult resultData) {
        dismissProgressDialog();
        if (null == resultData ) {
            showToast("");
        } else if (resultData.status == 1) {
            // the info form that opened this step closes with it: the live auth form, or the one + opens
            if (getLastFragment() instanceof KuqunLiveAuthInfoFragment || getLastFragment() instanceof KuqunAuthLiveInfoFragment) {
                getLastFragment().finish();
            }
            finish();
            // Posted after finishing and carries groupId, which stays 0 in the create flow.
            EventBus.getDefault().post(new AuthLiveEvent(false, true, groupId));
        } else if (resultData.errorCode == 6) {
            this.showToast(resultData.errorMessage);
        } else {
            showToast("");
        }
    }
}
