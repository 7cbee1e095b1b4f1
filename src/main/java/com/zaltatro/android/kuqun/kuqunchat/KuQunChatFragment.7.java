package com.zaltatro.android.kuqun.kuqunchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.android.app.msgchat.ChatInputCallback;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.authlive.KuqunLiveAuthInfoFragment;
import com.zaltatro.android.kuqun.contribution.ContributionTopsMainFragment;
import com.zaltatro.android.kuqun.follow.FollowJoinController;
import com.zaltatro.android.kuqun.follow.KuqunJoinFollowButtonGroup;
import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgChatAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.AtUserEntity;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunMemberInfo;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.statistics.EasyTraceHelper;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatCallback;
import com.zaltatro.android.kuqun.trace.KuqunTraceEvents;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;
import com.zaltatro.common.service.ipc.callback.ServiceCallback;
import com.zaltatro.common.skinpro.entity.SkinImageType;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.android.common.init.KtvInitManager;
import com.zaltatro.ktv.framework.common.util.KtvCollectionUtil;
import com.zaltatro.ktv.module.KtvModule;
import com.zaltatro.ktv.module.KtvModuleLoader;
import com.zaltatro.ktv.module.KtvSendGift;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KuQunChatFragment extends KuqunChatBaseFragment
        implements View.OnClickListener, ChatInputCallback, GroupDialogCallback,
        KuqunChatPresenter.Callback, KuqunChatListener,
        KuqunChatCallback {
    private StringCallback mediaHelper;
    private ImageView coverImage;
    private WorkHandler uiHandler;
    private UiHandler2 loadHandler;
    private KGTransImageButton backButton;
    private RelativeLayout bottomBar;
    private GiftFrameLayout giftFrameFirst;
    private GiftFrameLayout giftFrameLayout2;
    private RelativeLayout animLayout;
    public KuqunMsgChatAdapter chatAdapter;
    private KuQunChatRightMenu groupInfoView;
    private boolean hasMsgHandler = false;
    private long groupId2;
    private String groupName;
    private String currentName;
    private GroupDialogHelper chatDialogHelper;
    private int dialogHeight;
    private Bitmap avatarBitmap;
    private boolean followChecked;
    private FollowJoinController followGroup;
    private boolean isAutoScrolling = true;
    private boolean firstLoad = true;
    private boolean isLiveStatus = false;
    public boolean isDjMode = false;
    public static ChatLimitState sInstance;
    private KtvSendGift ktvRequest;
    private boolean isKtvLoading = false;
    private boolean isSongRequestShown = false;
    private int loadCount = 0;
    private long lastResumeTime;
    private Long lastClickTime = 0L;
    public ServiceCallback serviceCallback;
    public boolean isLiveMode;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.kuqun_follow_entry) {
            loadFollowData();
        } else if (view.getId() == R.id.kuqun_refresh) {
            requestRefresh();
        } else if (view.getId() == R.id.kuqun_song_request_btn) {
            // Taps within 500 ms of the last accepted one are ignored. The timestamp is shared
            // with onSongRequestClick, so a tap on either entry also blocks the other for that
            // window.
            if (System.currentTimeMillis() - lastClickTime >= 500) {
                lastClickTime = System.currentTimeMillis();
                if (getMemberInfo() != null && KuqunMemberInfo.isDj(getMemberInfo().role)) {
                    // Only a DJ owner in DJ mode goes to the request-song screen. Other DJs always
                    // open add-song.
                    if (this.isDjMode && KuqunMemberInfo.isDjOwner(getMemberInfo().role)) {
                        showSongRequest();
                    } else {
                        KuqunNavigator.startAddSong(this, getGroupInfo(),
                                getMemberInfo());
                    }
                    BackgroundServiceUtil.trace(
                            new EasyTraceTask(getContext(),
                                    EasyTraceKeys.KUQUN_DJ_ADD_SONG,
                                    "圆形DJ加歌按钮"));
                } else {
                    BackgroundServiceUtil.trace(
                            new EasyTraceTask(getContext(),
                                    EasyTraceKeys.KUQUN_REQUEST_SONG,
                                    "非DJ点击点歌按钮"));
                    showSongRequest();
                }
            }
        } else if (view.getId() == R.id.kuqun_tip_close) {
            GroupDialogHelper.showTipDialog(0,
                    this);
            // The broadcast flag must be stored before setupFollowButton so the rebuilt button
            // sees it.
            KuqunFunctionStatePreference.setBroadcast(true);
            setupFollowButton();
        } else if (view.getId() == R.id.kuqun_right_menu_btn) {
            // The menu toggles only once member info is loaded. Opening it also hides the online
            // tip and the soft keyboard.
            if (groupInfoView != null && getMemberInfo() != null) {
                if (groupInfoView.isShowing()) {
                    groupInfoView.animateHide();
                } else {
                    groupInfoView.animateShow();
                    setOnlineTipVisible(false);
                    updateLiveAnimation(getMemberInfo(), true);
                    hideSoftInput();

                    BackgroundServiceUtil.trace(new EasyTraceTask(
                            getContext(), EasyTraceKeys.KUQUN_OPEN_RIGHT_MENU));
                }
            }
        } else if (view.getId() == R.id.kuqun_back_btn) {
            finish();
        } else if (view.getId() == R.id.kuqun_gift_btn) {
            // 送礼物
            if (MusicStoreUtil.checkNetwork(
                    getContext())) {
                showProgressDialog();
                // Runs before the KTV module loads, so that a missing gift target ID starts
                // loading while the module is still being fetched.
                prepareGiftSend();
                boolean initialized = KtvInitManager.isInitialized();
                if (initialized) {
                    loadKtvModuleAndShowDialog();
                } else {
                    // 未初始化时先初始化 KTV 模块
                    KtvInitManager.setInitRequested(true);
                    KtvInitManager.init(
                            getContext(),
                            new KtvInitManager.InitCallback() {
                                @Override
                                public void onSuccess() {
                                    // 拉起礼物ui
                                    loadKtvModuleAndShowDialog();
                                }

                                @Override
                                public void onFail(String message) {
                                    // Without this the progress dialog shown above would stay up
                                    // after a failed init.
                                    dismissProgressDialog();
                                }
                            });
                }
                BackgroundServiceUtil.trace(new EasyTraceTask(
                        getContext(), EasyTraceKeys.KUQUN_GIFT_CLICK));
            }
        } else if (view.getId() == R.id.kuqun_live_mic_btn) {
            // When not live, only a playing group reacts. The member info load then drives the
            // next step, and nothing happens if the group is not playing.
            if (!PlaybackServiceUtil.getKuqunLiveStatus()) {
                if (PlaybackServiceUtil.isKuqunPlaying()) {
                    if (!MusicStoreUtil.checkNetwork(
                            getContext())) {
                        return;
                    }
                    showProgressDialog();
                    getMenuHelper().loadMemberInfo(
                            getGroupInfo().getGroupId(), true);
                }

            } else {
                // Activated before getElapsedTime is read by both trace tasks below.
                LiveDurationTimer.setActive(true);
                BackgroundServiceUtil.trace(EasyTraceHelper.createTask(
                        KGCommonApplication.getContext(),
                        EasyTraceKeys.KUQUN_STOP_LIVE,
                        "停止直播", null, LiveDurationTimer.getElapsedTime()));
                if (DeviceUtils.isHeadsetPlugged(KGCommonApplication
                        .getContext())) {
                    BackgroundServiceUtil.trace(EasyTraceHelper.createTask(
                            KGCommonApplication.getContext(),
                            EasyTraceKeys.KUQUN_STOP_LIVE_WITH_HEADSET,
                            "停止直播并有耳机插入", null, LiveDurationTimer.getElapsedTime()));
                }
                // Recording is stopped only after the duration traces have read the timer.
                PlaybackServiceUtil.stopLiveRecordForKuqun(false, 1);
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
                        EasyTraceKeys.KUQUN_CLOSE_VOICE_LIVE)
                        .setSource("关闭语音直播")
                );
            }
            if (KGLog.DEBUG) {
                KGLog.info("zhpu_live", "直播");
            }
        } else if (view.getId() == R.id.kuqun_contribution_btn) {
            if (MusicStoreUtil.checkNetwork(getContext())) {
                if (getGroupInfo() != null && getMemberInfo() != null) {
                    openContributionTops();
                    BackgroundServiceUtil.trace(
                            new EasyTraceTask(getContext(),
                                    EasyTraceKeys.KUQUN_CONTRIBUTION_CLICK));
                }
            }

        } else if (view.getId() == R.id.kuqun_contribution_entry) {
            if (getGroupInfo() != null && getMemberInfo() != null) {
                if (MusicStoreUtil.checkNetwork(getContext())) {
                    // Admins are handed to mediaHelper, which may be null, so the tap then does
                    // nothing. Everyone else gets the contribution list.
                    if (KuqunMemberInfo.isAdmin(getMemberInfo().role)) {
                        if (mediaHelper != null) {
                            mediaHelper.onResult("KuQunChatFragment.java#onClick");
                        }
                    } else {
                        openContributionTops();
                    }
                }
            }

        } else if (view.getId() == R.id.kuqun_join_btn) {
            // 加入
            if (followGroup != null) {
                followGroup.onFollowChanged(true);
            }
        } else if (view.getId() == R.id.kuqun_not_join_btn) {
            // 不加入
            if (followGroup != null) {
                followGroup.onFollowChanged(false);
            }
        }
    }

    /**
     * 获取礼物赠送目标用户ID：优先取群主 ID，取不到时使用群信息中的 ID。
     */
    private int getGiftTargetId() {
        // The host ID from KuqunMemberHelper wins. The group info value is used only when the
        // first is 0 or negative and its own value is positive. Both can fail, so callers must
        // handle a result of 0 or below.
        int anchorId = KuqunMemberHelper.getHostId();
        if (anchorId <= 0
                && getGroupInfo() != null
                && getGroupInfo().getHostId() > 0) {
            anchorId = getGroupInfo().getHostId();
        }
        return anchorId;
    }

    /**
     * 礼物按钮点击前的准备工作：目标用户 ID 尚未就绪时触发加载。
     */
    private void prepareGiftSend() {
        // A target ID of 0 or below means group data is not loaded yet, so it is requested here.
        if (getGiftTargetId() <= 0) {
            loadGroupDataAsync(true);
        }
    }

    /**
     * Only the resume path refreshes the gift sender, and only if one was already created.
     */
    private void setMicState(boolean isResume) {
        if (isResume) {
            if (ktvRequest != null)
                ktvRequest.update(1, getGiftTargetId(), getGroupId(),
                        buildExtraJson());
        }
    }

    private void loadKtvModuleAndShowDialog() {
        KtvModuleLoader.load("KuQunChatFragment.java#loadKtvModuleAndShowDialog").a(
                new rx.b.b<KtvModule>() {
                    @Override
                    public void call(KtvModule ktv) {
                        dismissProgressDialog();
                        // One KtvSendGift is created per fragment. Later opens reuse it and push
                        // the current target and group IDs before showing it.
                        if (ktvRequest == null) {
                            ktvRequest = ktv
                                    .getKtvSendGift(
                                            getActivity(),
                                            1, getGiftTargetId(), 0,
                                            getGroupId(),
                                            buildExtraJson()
                                    );
                        } else {
                            ktvRequest.update(1,
                                    getGiftTargetId(),
                                    getGroupId(), buildExtraJson());
                        }
                        ktvRequest.show();
                    }
                }, new rx.b.b<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The progress dialog is closed on failure too, otherwise it would stay on
                        // screen.
                        dismissProgressDialog();
                        net.jaltador.small.a.f.a(
                                KGCommonApplication.getContext());
                        net.jaltador.small.a.f.a();
                    }
                });
    }

    private boolean isPropertyOpening;

    private void loadKtvAndOpenProperty(String sessionId) {
        KtvModuleLoader.load(sessionId).a(
                new rx.b.b<KtvModule>() {

                    @Override
                    public void call(KtvModule ktv) {
                        dismissProgressDialog();
                        Bundle bundle = new Bundle();
                        bundle.putInt("tab_index", 0);
                        bundle.putString("extra_portal", "7");
                        ktv.getKtvTarget().startFragment(
                                "MyPropertyFragment", null);
                        // Cleared on both success and failure so a later attempt is not blocked.
                        isPropertyOpening = false;
                    }
                },
                new rx.b.b<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissProgressDialog();
                        net.jaltador.small.a.f.a(KGCommonApplication.getContext());
                        net.jaltador.small.a.f.a();
                        isPropertyOpening = false;
                    }
                });
    }

    /**
     * Dereferences both group info and member info; every caller checks them for null first.
     */
    private void openContributionTops() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("grouid", getGroupInfo().getGroupId());
        mBundle.putInt("role", getMemberInfo().role);
        mBundle.putString("groupnimg", getGroupInfo().getGroupImg());
        mBundle.putString("groupname", getGroupInfo().getGroupName());
        startFragment(ContributionTopsMainFragment.class, mBundle);
    }

    private void showConfirmDialog() {
        chatDialogHelper.showApplyAnchorDialog(getGroupInfo(), new DialogClickListener() {

            @Override
            public void onOptionClick(DialogOptionItem dialogOptionItem) {
            }

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                openLiveAuthInfo();
            }
        });
    }

    private void openLiveAuthInfo() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("groupid", getGroupInfo().getGroupId());
        startFragment(KuqunLiveAuthInfoFragment.class, mBundle);
    }

    private void showSongRequest() {
        // Requests are allowed only when the manager online status equals 1. A null group info
        // also ends in the toast.
        if (getGroupInfo() != null
                && getGroupInfo().getManagerOnlineStatus() == 1) {
            KuqunNavigator.startRequestSong(this, getGroupInfo(), getMemberInfo());
        } else {
            showToast("群管不在线，暂不能点歌哦");
        }
    }

    public void blurBackground() {
        android.view.Display display = ((WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int h = display.getHeight();
        if (KGLog.DEBUG) {
            KGLog.d("dialog8", "height = " + h);
        }
        // Ratio of the current display height to the full screen height, e.g. 1800 / 1920 =
        // 0.9375.
        float p = (float) h / DeviceUtils.getScreenSize(getContext())[1];
        if (KGLog.DEBUG) {
            KGLog.d("dialog8", "p = " + p);
        }
        avatarBitmap = SkinColorManager.getInstance().getBitmap(
                SkinImageType.BACKGROUND);
        if (avatarBitmap == null) {
            avatarBitmap = BitmapUtil.toBitmap(SkinColorManager.getInstance()
                    .getDrawable(SkinImageType.BACKGROUND));
        }
        if (KGLog.DEBUG) {
            KGLog.d("dialog8", "bmp = " + avatarBitmap);
        }
        // 按屏幕比例缩小后再做模糊
        avatarBitmap = BitmapUtil.scale(avatarBitmap, p, 0.25f,
                0.25f);
        long start = System.currentTimeMillis();
        try {
            // If blurring runs out of memory, the assignment is skipped and the scaled, unblurred
            // bitmap is used instead.
            avatarBitmap = BitmapUtil.blur(avatarBitmap, 20, true);
        } catch (OutOfMemoryError ignored) {

        }
        if (KGLog.DEBUG) {
            KGLog.d("dialog8", "blur cost time = " + (System.currentTimeMillis() - start));
        }
        // Both the bitmap and the right menu may be null here, so the background is set only when
        // both exist.
        if (avatarBitmap != null && groupInfoView != null) {
            groupInfoView.setBlurBackground(new BitmapDrawable(avatarBitmap));
        }
    }

    protected int getChatType() {
        return 2;
    }

    @Override
    public void onSelectImageClick() {
        // Short-circuit: group info is read only for visitors. Only a limit value of exactly 1
        // blocks images.
        boolean mIsVisitor = isVisitor() && getGroupInfo().getVisitorImageLimit() == 1;
        if (mIsVisitor) {
            showToast("本群不允许游客发送图片哦");
            return;
        } else {
            super.onSelectImageClick();
        }
    }

    @Override
    public void onTakePhotoClick() {
        boolean mIsVisitor = isVisitor() && getGroupInfo().getVisitorImageLimit() == 1;
        if (mIsVisitor) {
            showToast("本群不允许游客发送图片哦");
            return;
        } else {
            super.onTakePhotoClick();
        }
    }

    @Override
    public void onSendText(String sendText, ArrayList<AtUserEntity> atUserData) {
        if (MusicStoreUtil.checkNetwork(getContext())) {
            // Rejects null, empty and whitespace-only text. The replace matches the literal two
            // characters "/" and newline, not a pattern. The input is cleared so the blank text
            // does not stay.
            if (TextUtils.isEmpty(sendText) || TextUtils.isEmpty(sendText.replace("/\n", "").trim())) {
                ToastUtil.show(getContext(), "不能发送空白消息。");
                ((KuqunChatPresenter) presenter).clearInput();
                return;
            }
            KuQunUtils.reportEvent("40103", "1");
            if (!KtvCollectionUtil.isEmpty(atUserData)) {
                // Drops mentions whose name no longer appears in the text. Entries that are null
                // or have an empty name are kept.
                Iterator<AtUserEntity> itr = atUserData.iterator();
                AtUserEntity atUserItem;
                while (itr.hasNext()) {
                    atUserItem = itr.next();
                    if (atUserItem != null && !TextUtils.isEmpty(atUserItem.getAtName()) && !sendText.contains(atUserItem.getAtName())) {
                        itr.remove();
                    }
                }
            }
            // When mentions remain, one trailing space (the one left after the last @name) is cut
            // off.
            if (!KtvCollectionUtil.isEmpty(atUserData) && sendText.contains("@")
                    && sendText.endsWith(" ")) {
                sendText = sendText.substring(0, sendText.length() - 1);
            }
            // 去掉空行和结尾的换行
            if (!TextUtils.isEmpty(sendText)) {
                // Removes blank or whitespace-only lines together with their line break, e.g.
                // "hi\n  \nyo" becomes "hi\nyo".
                sendText = sendText.replaceAll("(?m)^\\s*$(\n|\r\n)", "");
                // Only one trailing line break is removed, either CRLF or LF.
                if (sendText.endsWith("\n")) {
                    if (sendText.endsWith("\r\n")) {
                        sendText = sendText.substring(0, sendText.lastIndexOf("\r\n"));
                    } else {
                        sendText = sendText.substring(0, sendText.lastIndexOf("\n"));
                    }
                }
            }
            // The visitor limit is checked first. When it rejects the text, the input is kept and
            // nothing is added to the list.
            if (isMessageTooLong(sendText)) {
                return;
            }
            // 超过 300 个字符时不发送文本，只插入本地消息
            if (!TextUtils.isEmpty(sendText) && sendText.length() > 300) {
                long latestMsgId = 0;
                if (chatAdapter != null && CollectionUtils.isListNotEmpty(chatAdapter.getDatas())) {
                    // The newest message in the adapter anchors the local tip. It stays 0 when the
                    // list is empty or there is no adapter.
                    latestMsgId = ((KuqunMsgEntityForUI) this.chatAdapter.getDatas().get(chatAdapter.getDatas().size() - 1)).msgid;
                }
                addLocalMessage(KuqunMessageSender.buildLocalTipMsg(getGroupId(), latestMsgId, new int[]{Integer.MAX_VALUE}));
            } else {
                // The input is cleared only on a real send. Over-length text stays in the box.
                sendTextMessage(sendText, atUserData);
                ((KuqunChatPresenter) presenter).clearInput();
            }
        }
    }

    private boolean isMessageTooLong(String sendText) {
        // Applies only to visitors with a positive text limit. The budget is 40 units when the
        // limit is 1 and 200 otherwise.
        boolean mIsVisitor = isVisitor() && getGroupInfo().getVisitorTextLimit() > 0;
        if (mIsVisitor && !TextUtils.isEmpty(sendText)) {
            int limit = 200;
            if (getGroupInfo().getVisitorTextLimit() == 1) {
                limit = 40;
            }
            int count = 0;
            // Counting is by code point, so a surrogate-pair emoji costs 2 units, not 4.
            int length = sendText.codePointCount(0, sendText.length());
            int asc;
            for (int i = 0; i < length; i++) {
                asc = sendText.codePointAt(sendText.offsetByCodePoints(0, i));
                // ASCII 字符计 1，其余字符计 2
                if (asc < 128) {
                    count++;
                } else {
                    count = count + 2;
                }
                if (KGLog.DEBUG) {
                    KGLog.d("xinshen_limit", "count = " + count);
                }
                // Stops at the first unit past the budget. For example, with 40 units, 15 Chinese
                // characters (30) plus 11 ASCII (41) is rejected. The toast shows the budget
                // halved: 20 or 100 characters.
                if (count > limit) {
                    showToast(new StringBuilder().append("本群游客发言不能超过")
                            .append(limit / 2).append("个字哦"));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onShareClick() {
        KuQunChatRightMenu.shareGroup(this, getGroupInfo(), getMemberInfo());
        // 点击分享的时候 上报
        KuQunUtils.reportShareClick();
    }

    @Override
    public void onSongRequestClick() {
        // Same 500 ms window and shared timestamp as the song-request button in onClick. Here
        // every DJ goes to add-song, whatever the DJ mode.
        if (System.currentTimeMillis() - lastClickTime >= 500) {
            lastClickTime = System.currentTimeMillis();
            if (getMemberInfo() != null && KuqunMemberInfo.isDj(getMemberInfo().role)) {
                KuqunNavigator.startAddSong(this, getGroupInfo(),
                        getMemberInfo());
                BackgroundServiceUtil.trace(
                        new EasyTraceTask(
                                getContext(),
                                EasyTraceKeys.KUQUN_DJ_ADD_SONG,
                                "圆形DJ加歌按钮"
                        )
                );
            } else {
                BackgroundServiceUtil.trace(
                        new EasyTraceTask(
                                getContext(),
                                EasyTraceKeys.KUQUN_REQUEST_SONG,
                                "非DJ点击点歌按钮"
                        )
                );
                showSongRequest();
            }
        }
    }

    @Override
    public void onMoreAction() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;

        // Request codes 11 and 12 supply a path. Any other OK result still posts message 7, with a
        // null path.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                case 12: {
                    if (KGLog.DEBUG) {
                        KGLog.d("liucg", "onActivityResult PATH：" + data.getStringExtra("path"));
                    }
                    path = data.getStringExtra("path");

                    break;
                }
                default:
                    break;
            }
            KuQunUtils.reportEvent("40103", "3");
            uiHandler.obtainMessage(7, path)
                    .sendToTarget();
        } else if (resultCode == 22) {
            List multiImages = (List) data
                    .getSerializableExtra("key_send_multi_images");
            uiHandler.obtainMessage(16, multiImages).sendToTarget();
        }
    }

    @Override
    public void setLiveMode(boolean isLiveMode) {
        this.isLiveMode = isLiveMode;
        // Entering live mode pauses the live controller. Leaving it resumes only when group info
        // exists.
        if (isLiveMode) {
            getLiveController().pause();
        } else if (getGroupInfo() != null) {
            getLiveController().resume(getGroupInfo().getLiveRoomInfo(), true);
        }
    }

    /**
     * Holds the fragment weakly so the listener does not keep a finished fragment alive. It
     * scrolls the list to the bottom on layout, then detaches itself 500 ms later.
     */
    private static class GlobalLayoutScroller implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public GlobalLayoutScroller(KuQunChatFragment f) {
            fragmentRef = new WeakReference<KuQunChatFragment>(f);
        }

        @Override
        public void onGlobalLayout() {
            final KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.msgListView == null)
                return;

            final MsgListView listView = fragment.msgListView;
            // Every layout pass during the 500 ms window scrolls to the bottom again.
            listView.scrollToBottom();
            // 延迟移除全局布局监听器，API 16 以下使用旧方法
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < 16) {
                        listView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(GlobalLayoutScroller.this);
                    } else {
                        listView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(GlobalLayoutScroller.this);
                    }
                }
            }, 500);
        }
    }

    /**
     * Holds the fragment weakly. Returns 0 when the fragment is gone, not alive or the batch is
     * empty. Returns 3 when the fragment is current and resumed and consumed the messages. Returns
     * 1 otherwise.
     */
    private static class SysMsgCallback extends MsgListenerStub {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public SysMsgCallback(KuQunChatFragment fragment) {
            this.fragmentRef = new WeakReference<KuQunChatFragment>(fragment);
        }

        @Override
        public int handleSysMessages(MsgEntity[] mMsgList, boolean offLine, int msgListType)
                throws RemoteException {
            if (KGLog.DEBUG) {
                KGLog.d("liucg torahlog", "sysCallback:" + mMsgList.length
                        + "|msgs[0]:" + mMsgList[0].message);
            }
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return 0;
            }

            if (!CollectionUtils.isNotEmpty(mMsgList)) {
                return 0;
            }

            // Messages are handed over even when the fragment is not in front; only the return
            // code changes.
            boolean consumed = fragment.onReceiveMessages(mMsgList);

            if (fragment.getCurrentFragment() instanceof KuQunChatFragment &&
                    fragment.isResumed() && consumed) {
                return 3;
            } else {
                return 1;
            }
        }
    }

    static class MsgBatch {
        public MsgBatch(int type, List<KuqunMsgEntityForUI> entities, int position, boolean append) {
            this.msgType = type;
            this.entities = entities;
            // A negative position is stored as 0.
            this.position = position < 0 ? 0 : position;
            this.append = append;
        }

        int msgType;
        List<KuqunMsgEntityForUI> entities;
        int position;
        boolean append;
    }

    /**
     * Inner class because it updates this fragment's join state whenever the follow state changes.
     */
    private final class FollowCallback extends FollowJoinController {

        @Override
        protected EasyTraceKeys getFollowTraceEvent() {
            return KuqunTraceEvents.sidebarFollowClick;
        }

        @Override
        protected EasyTraceKeys getUnfollowTraceEvent() {
            return KuqunTraceEvents.sidebarUnfollowClick;
        }

        @Override
        protected EasyTraceKeys getJoinTraceEvent() {
            return KuqunTraceEvents.joinClick;
        }

        @Override
        protected void onFollowStateChanged(boolean isFollowed, boolean btnActive) {
            // The follow callback is notified before the join state is updated.
            followCallback.onFollowChanged(isFollowed);
            setJoinState(isFollowed);
        }

        @Override
        protected void applyButtonState(KuqunJoinFollowButtonGroup group, boolean isFollowed) {
            super.applyButtonState(group, isFollowed);
            // The join button is visible only while the group is not followed.
            group.setJoinButtonVisible(!isFollowed);
        }
    }

    @Override
    public void refreshFollowButton() {
        setupFollowButton();
    }
}
