/*
 * Screen for creating, editing and viewing voice cards, run in one of three modes picked from its
 * arguments: guest (another member's cards, shown by VoiceCardAdapter2), own cards, or modify
 * (both using VoiceCardAdapter). onViewCreated must read the arguments before building views,
 * because the title and the adapter choice depend on isGuest. loadCards then asks
 * KuqunVoiceCardPresenter2 for data, and the presenter answers through the show* callbacks.
 * Playback and recording go through one lazily built VoiceCardRecorder, whose callbacks update
 * VoiceCardButtonPanel and the adapter. currentPosition, playingPosition and hasEdited are shared
 * by the scroll listener, the panel buttons and the recorder callbacks.
 */
package com.zaltatro.android.kuqun.voicecard;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.utils.LightStatusBarUtils;
import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.authlive.TakePicBaseFragment;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.main.mykuqun.RecyclerViewScrollFixLayout;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.voicecard.adapter.VoiceCardAdapter;
import com.zaltatro.android.kuqun.voicecard.adapter.VoiceCardAdapter2;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardPassageEntity;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardBaseBean;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardChangedEvent;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardMineBean;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardModifyBean;
import com.zaltatro.android.kuqun.voicecard.control.VoiceCardButtonPanel;
import com.zaltatro.android.kuqun.voicecard.control.VoiceCardHelper;
import com.zaltatro.android.kuqun.voicecard.control.VoiceCardRecorder;
import com.zaltatro.android.kuqun.voicecard.widget.SpacingItemDecoration;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.BaseAnnotations;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.OptionItem;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.statistics.EasyTraceStats;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.HScrollFixRecyclerView;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.math.BigInteger;
import java.util.List;

/**
 * 添加、编辑、查看声音名片
 */
@BaseAnnotations.FragmentInfo(id = 335395385)
public class KuqunVoiceCardFragment extends TakePicBaseFragment implements KuqunVoiceCardContract.VoiceCardListView {

    /**
     * Wraps cardRecycler and reports touch-down and swipe gestures; those reports decide whether
     * the enclosing ViewPager may take horizontal slides.
     */
    private RecyclerViewScrollFixLayout scrollLayout;
    private HScrollFixRecyclerView cardRecycler;
    private SpacingItemDecoration itemDecoration;
    private VoiceCardButtonPanel playerControlView;
    private View errorView;
    private View loadingView;
    private View emptyView;
    private LinearLayout contentLayout;
    /**
     * Created lazily on the first loadCards call, which is why the other methods check it for null
     * before using it.
     */
    private KuqunVoiceCardPresenter2 presenter;

    /**
     * Read from "is_guest" with default true, so missing arguments fall back to the read-only
     * list. It picks the adapter type, the load call and the title text.
     */
    private boolean isGuest = true;
    /**
     * Set only through the arguments; onEditClicked in this class opens a new instance with it set
     * to true and with "edit_data". In this mode hasCardData is true whatever the adapter holds.
     */
    private boolean isModify = false;
    /**
     * Holds either VoiceCardAdapter (own or modify mode) or VoiceCardAdapter2 (guest mode), never
     * both. Every use branches on instanceof rather than keeping two fields.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Index of the card snapped into view. The scroll listener and playCardAt write it; play,
     * revoke and edit all act on the card at this index.
     */
    private int currentPosition = 0;
    /**
     * -1 while nothing is playing. onStart copies currentPosition into it, so progress keeps
     * updating the card that started playback even after the user scrolls away; onStop puts it
     * back to -1.
     */
    private int playingPosition = -1;
    /**
     * Null until ensurePlayer first runs, so the pause and destroy paths check it for null.
     */
    private VoiceCardRecorder voicePlayer;
    /**
     * Set by recording, by a saved cover image and by an active recording. It is cleared only
     * after a successful submit. Together with the adapter's hasPendingChanges, it decides whether
     * leaving asks for confirmation.
     */
    public boolean hasEdited = false;
    /**
     * Set by a VoiceCardChangedEvent and consumed once in onFragmentResume, so a card changed in
     * the modify screen is reloaded when this screen comes back.
     */
    private boolean needRefresh;
    /**
     * Snapshot of the status-bar style taken before this screen forces a light status bar.
     * onDestroyView uses it to restore the dark style only if it was not light to begin with.
     */
    private boolean lightStatusBar;

    //退出的询问对话框
    private PopDialog exitDialog;

    //删除对话框
    private PopDialog deleteDialog;

    //已有声音名片时的修改数据
    private VoiceCardModifyBean modifyData;

    private int groupId;
    private int kugouId;
    /**
     * Defaults to 1; only the value 0 switches the guest title to the female pronoun.
     */
    private int memberGender;
    private View blankArea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gv, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: readArguments fills isGuest, memberGender and the ids that initViews
        // and loadCards read.
        readArguments();
        initViews(view);
        loadCards();
        // Captured before setLightStatusBar runs below. Because the change is posted with a delay,
        // the snapshot always sees the style as it was before this screen touched it.
        lightStatusBar = LightStatusBarUtils.isLightStatusBar();
        setLightStatusBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (needRefresh) {
            needRefresh = false;
            loadCards();
        }
        setLightStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightStatusBar();
    }

    private void setLightStatusBar() {
        // Runs 200 ms later on the main thread and re-checks the style at that moment. Calls from
        // onViewCreated, onResume and onFragmentResume therefore only change the bar when it is
        // not already light.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!LightStatusBarUtils.isLightStatusBar()) {
                    if (DebugLog.enabled) {
                        DebugLog.debug("KuqunVoiceCard-LOG", "run: setLightStatusBar");
                    }
                    LightStatusBarUtils.setLightStatusBar(getActivity(), true);
                }
            }
        }, 200);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Playback is stopped on both the fragment-level and the activity-level pause, so audio
        // never continues behind another screen.
        if (voicePlayer != null) {
            voicePlayer.requestStop();
        }
        clearLightStatusBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voicePlayer != null) {
            voicePlayer.requestStop();
        }
        clearLightStatusBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown releases the presenter and the recorder. It then unregisters from EventBus and
        // restores the status bar only when the snapshot taken in onViewCreated was not light.
        KuqunPlaybackHelper.setRecordFlag(true);
        if (presenter != null) {
            presenter.release();
        }
        if (voicePlayer != null) {
            voicePlayer.release();
        }
        // Only non-modify instances register in readArguments, so the unregister call is guarded.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (!lightStatusBar) {
            clearLightStatusBar();
        }
        // Dropped so that a recreated view builds new dialogs against its current context.
        exitDialog = null;
        deleteDialog = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key with unsaved work shows the exit prompt and returns true to consume the key.
        // Only VoiceCardAdapter can report pending changes, so in guest mode only hasEdited
        // counts.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            boolean currentHasEdited = adapter instanceof VoiceCardAdapter
                    && ((VoiceCardAdapter) adapter).hasPendingChanges();
            if (hasEdited || currentHasEdited) {
                showExitConfirm();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean getDisallowMenuCardIntercept() {
        return true;
    }

    @Override
    public int getStatusBarActionType() {
        return 1;
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (playerControlView != null) {
            playerControlView.refreshColors();
        }
        if (adapter instanceof VoiceCardAdapter) {
            ((VoiceCardAdapter) adapter).refresh();
        }
    }

    @Override
    public void showVoiceCards(List<VoiceCardBaseBean> list) {
        // Handles guest-mode data only. An empty list, or an edit adapter, leaves the screen
        // unchanged.
        if (CollectionUtils.isNotEmpty(list)) {
            if (adapter instanceof VoiceCardAdapter2) {
                // With exactly one card the decoration uses 20 dp on every side, and the list
                // height is adjusted for a single wide card.
                boolean shortWidth = list.size() == 1;
                updateItemDecoration(shortWidth);
                VoiceCardHelper.adjustListHeight(cardRecycler, shortWidth, false, true);
                ((VoiceCardAdapter2) adapter).setItems(list);
                // Selects the first card, loads its audio into the recorder and scrolls to it, so
                // the play button is ready without any user scroll.
                playCardAt(0);
            }
        }
    }

    @Override
    public void showMineCard(VoiceCardMineBean mineBean) {
        // Own-card data: existing cards replace the adapter contents and the first card is
        // selected. No cards falls through to resetToEmpty, which sets up a blank card to edit.
        if (mineBean != null && CollectionUtils.isNotEmpty(mineBean.getCards())) {
            if (adapter instanceof VoiceCardAdapter) {
                ((VoiceCardAdapter) adapter).replaceCards(mineBean.getCards());
                boolean shortWidth = mineBean.getCards().size() == 1;
                updateItemDecoration(shortWidth);
                VoiceCardHelper.adjustListHeight(cardRecycler, shortWidth, false, false);
                playCardAt(0);
            }
        } else {
            // Prepares a blank edit card, loads a passage and resets the panel to its recording
            // step.
            resetToEmpty();
        }
        // ViewPager sliding is turned off once a card exists, so horizontal drags move between
        // cards instead of pages.
        setSlideEnabled(!hasCardData());
        if (hasCardData()) {
            bindClickListeners();
        }
    }

    @Override
    public void showModifyCard(VoiceCardModifyBean modifyCard) {
        // Acts only in modify mode. The card is shown as a single item, and its existing audio
        // becomes the playable track.
        if (isModify && modifyCard != null && cardRecycler != null) {
            VoiceCardHelper.adjustListHeight(cardRecycler, true, true, false);
            updateItemDecoration(true);
            if (adapter instanceof VoiceCardAdapter) {
                ((VoiceCardAdapter) adapter).setModifyBean(modifyCard);
            }
            ensurePlayer();
            String localPath = VoiceCardHelper.buildUrl(modifyCard.audioUrl, false);
            // duration is in seconds and the recorder takes milliseconds, so for example 15
            // becomes 15000.
            voicePlayer.setPlayInfo(localPath, modifyCard.duration * 1000L);
            if (playerControlView != null) {
                playerControlView.setStep(2);
                playerControlView.updateCountdown(modifyCard.duration * 1000L);
                playerControlView.setTopMargin(50);
            }
            if (hasCardData()) {
                bindClickListeners();
            }
        }
    }

    @Override
    public void showPassage(KuqunVoiceCardPassageEntity.PassageBean bean) {
        // setPassage reports whether the passage was accepted. Only then is the visible holder at
        // currentPosition rebound, so the new text shows without a full refresh.
        if (adapter instanceof VoiceCardAdapter && ((VoiceCardAdapter) adapter).setPassage(bean)) {
            RecyclerView.ViewHolder holder = cardRecycler.findViewHolderForLayoutPosition(currentPosition);
            ((VoiceCardAdapter) adapter).bindPassage(holder, bean);
        }
    }

    @Override
    public void showUserCard(BigInteger id, boolean result, String msg) {
        // Whatever the result, the progress dialog is closed, the cards are reloaded and the
        // message is shown.
        if (isProgressDialogShowing()) {
            dismissProgressDialog();
        }
        loadCards();
        KGCommonApplication.showMsg(msg);
    }

    @Override
    public void showDialog(KuqunVoiceCardPresenter2.VoiceCardDraft submitResult, String msg) {
        dismissProgressDialog();
        if (!TextUtils.isEmpty(msg)) {
            KGCommonApplication.showMsg(msg);
        }
        // A null draft means the submit did not succeed; only the message has been shown. On
        // success the edit flags are cleared first, so showMineCard and finish do not trigger the
        // exit prompt.
        if (submitResult != null) {
            hasEdited = false;
            if (adapter instanceof VoiceCardAdapter) {
                ((VoiceCardAdapter) adapter).setEdited(false);
            }
            EasyTraceStats.traceAsyncEasyLog(
                    new EasyTraceTask(getContext(), KuqunStatKeys.VOICE_CARD_SUBMIT_SUCCESS));
            // For a new card the result is turned into local card data and shown directly. A
            // network reload is the fallback when that conversion yields nothing.
            if (!isModify) {
                VoiceCardMineBean mineBean = VoiceCardHelper.buildMineBean(submitResult);
                if (mineBean != null) {
                    showMineCard(mineBean);
                } else {
                    loadCards();
                }
            } else {
                // The screen that opened the modify view registered for this event, so it sets
                // needRefresh and reloads on resume before this instance finishes.
                EventBus.getDefault().post(new VoiceCardChangedEvent());
                finish();
            }
        }
    }

    @Override
    public void showList() {
        // Content state: the scroll container and content are shown. Each of the four state
        // methods sets all five views, so only one state is visible at a time.
        scrollLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void dismissLoading() {
        // Despite its name, this shows the empty view and hides everything else, including the
        // content.
        scrollLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showLoadingView() {
        // Loading state: only the loading view is visible.
        scrollLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showCardSent() {
        // Shows errorView alone, whose retry button reloads through loadCards.
        scrollLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showResult(boolean saveResult, String path) {

        // Called once the compressed cover image has been written to disk. A success replaces the
        // edit card's image with the saved path and counts as an edit; a failure is only logged.
        if (adapter instanceof VoiceCardAdapter && presenter != null && saveResult) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("KuqunVoiceCard-LOG", "上传封面 - 保存图片成功 filePath:" + path);
            }
            hasEdited = true;
            ((VoiceCardAdapter) adapter).setEditImage(path);
        } else {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("KuqunVoiceCard-LOG", "上传封面 - 保存图片失败");
            }
        }
    }

    @Override
    public DelegateFragment getHostFragment() {
        return this;
    }

    /**
     * 从传入的参数中读取各种信息
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        // getArguments must not be null here. groupId and kugouId default to 0 when absent, and
        // uploadModifiedCard treats a groupId of 0 as a bad login state.
        isGuest = arguments.getBoolean("is_guest", true);
        groupId = arguments.getInt("groupId");
        kugouId = arguments.getInt("kugouId");

        isModify = arguments.getBoolean("is_modify");
        // The modify data is read only in modify mode. uploadModifiedCard and the modify branch of
        // loadCards depend on it being present.
        if (isModify) {
            modifyData = arguments.getParcelable("edit_data");
        } else {
            // Only non-modify instances listen for VoiceCardChangedEvent, because they are the
            // ones a modify screen returns to.
            EventBus.getDefault().register(this);
        }

        memberGender = arguments.getInt("member_gender", 1);
    }

    /**
     * 初始化并通过界面的情况切换不同的视图
     */
    private void initViews(View rootView) {
        initTitleBar();

        blankArea = rootView.findViewById(R.id.aap);

        //初始化错误布局
        errorView = rootView.findViewById(R.id.lib_error_view);
        loadingView = rootView.findViewById(R.id.baj);
        Button errorRetry = errorView.findViewById(R.id.d5_);
        // The error and empty views each get a retry that re-runs loadCards, which switches back
        // to the loading state.
        errorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }
                loadCards();
            }
        });
        emptyView = rootView.findViewById(R.id.a5o);
        View emptyRetry = emptyView.findViewById(R.id.a3a);
        emptyRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }
                loadCards();
            }
        });
        TextView emptyTips = emptyView.findViewById(R.id.a60);
        emptyTips.setText("暂无数据");
        emptyTips.setTextColor(VoiceCardHelper.getTextColorGray());

        //内容布局
        contentLayout = rootView.findViewById(R.id.aas);
        // The panel is built inside the content layout, and each button callback below acts on the
        // card at currentPosition.
        playerControlView = new VoiceCardButtonPanel(this, contentLayout);
        playerControlView.setListener(new VoiceCardButtonPanel.PanelListener() {
            @Override
            public void onPlayClicked() {
                //播放的处理
                if (KuqunPlaybackHelper.isRecordingLive()) {
                    KGCommonApplication.showMsg(getResources().getString(R.string.dk));
                    return;
                }
                ensurePlayer();
                // One button toggles playback. When the recorder reports nothing playing, it
                // starts the current card's audio (skipping an empty path); otherwise it pauses.
                if (!voicePlayer.isOtherPlaying()) {
                    if (adapter != null) {
                        Pair<String, Long> playPair = null;
                        if (adapter instanceof VoiceCardAdapter) {
                            playPair = ((VoiceCardAdapter) adapter).getAudioInfo(currentPosition);
                        } else if (adapter instanceof VoiceCardAdapter2) {
                            playPair = ((VoiceCardAdapter2) adapter).getAudioInfo(currentPosition);
                        }
                        if (playPair != null) {
                            String localPath = playPair.first;
                            if (!TextUtils.isEmpty(localPath)) {
                                voicePlayer.startVoicePlay(localPath);
                            }
                            if (isGuest) {
                                EasyTraceStats.traceAsyncEasyLog(
                                        new EasyTraceTask(getContext(),
                                                KuqunStatKeys.VOICE_CARD_GUEST_PLAY)
                                                .setSvar1("播放"));
                            } else {
                                // isGuest false always means showEditAdapter ran, so this cast to
                                // VoiceCardAdapter holds.
                                VoiceCardAdapter.EditItem cardBean =
                                        ((VoiceCardAdapter) adapter).getEditItem();
                                if (cardBean != null) {
                                    EasyTraceStats.traceAsyncEasyLog(
                                            new EasyTraceTask(getContext(),
                                                    KuqunStatKeys.VOICE_CARD_PREVIEW_PLAY)
                                                    .setIvar1(String.valueOf(cardBean.duration)));
                                } else {
                                    EasyTraceStats.traceAsyncEasyLog(
                                            new EasyTraceTask(getContext(),
                                                    KuqunStatKeys.VOICE_CARD_PREVIEW_PLAY_NO_CARD));
                                }
                            }

                        }
                    }
                } else {
                    voicePlayer.requestPause();
                    if (isGuest) {
                        EasyTraceStats.traceAsyncEasyLog(
                                new EasyTraceTask(getContext(), KuqunStatKeys.VOICE_CARD_GUEST_PLAY)
                                        .setSvar1("暂停"));
                    }
                }
            }

            @Override
            public void onRecordClicked() {
                if (!checkCanEdit()) {
                    return;
                }
                //录制的处理
                if (KuqunPlaybackHelper.isRecordingLive()) {
                    KGCommonApplication.showMsg(getResources().getString(R.string.dl));
                    return;
                }

                ensurePlayer();
                // One button toggles recording: an idle recorder starts recording, and any other
                // state confirms the recording in progress.
                boolean toStartRecord = voicePlayer.isIdle();
                if (toStartRecord) {
                    voicePlayer.startRecord();
                } else {
                    voicePlayer.confirmRecord();
                }

                if (!isGuest) {
                    EasyTraceStats.traceAsyncEasyLog(
                            new EasyTraceTask(getContext(), KuqunStatKeys.VOICE_CARD_RECORD)
                                    .setSvar1(toStartRecord ? "开始录制" : "停止录制"));
                }
            }

            @Override
            public void onPublishClicked() {
                //上传的处理
                if (voicePlayer != null && voicePlayer.isOtherPlaying()) {
                    voicePlayer.requestPause();
                }
                if (adapter instanceof VoiceCardAdapter) {
                    VoiceCardAdapter.EditItem cardBean = ((VoiceCardAdapter) adapter).getEditItem();
                    if (cardBean != null) {
                        // The new-card path validates everything itself. The modify path compares
                        // against modifyData and sends only what changed.
                        if (!isModify) {
                            uploadNewCard(cardBean.imagePath, cardBean.audioPath, cardBean.passageText, cardBean.duration);
                        } else {
                            uploadModifiedCard(cardBean.imagePath, cardBean.audioPath, cardBean.passageText,
                                    cardBean.duration);
                        }
                    }
                }
            }

            @Override
            public void onUndoClicked() {
                //撤销名片，需要弹出对话框进行询问
                if (voicePlayer != null && voicePlayer.isOtherPlaying()) {
                    voicePlayer.requestPause();
                }
                // Built once and reused. Only the positive button does anything, and the negative
                // and option callbacks are left empty.
                if (deleteDialog == null) {
                    deleteDialog = new PopDialog(getContext());
                    deleteDialog.setTopIcon(false, R.drawable.i);
                    deleteDialog.setTitleVisible(false);
                    deleteDialog.setDismissOnClickView(true);
                    deleteDialog.setCanceledOnTouchOutside(true);
                    deleteDialog.setButtonMode(2);
                    deleteDialog.setMessage("确认撤销当前声音名片？");
                    deleteDialog.setOnDialogClickListener(new DialogClickListener() {

                        @Override
                        public void onOptionClick(OptionItem item) {

                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onPositiveClick() {
                            // Revocation needs network, a presenter, the edit adapter and a
                            // logged-in user. Without login a message is shown; the other failed
                            // conditions do nothing.
                            if (NetworkUtils.isNetworkAvailable(getContext()) && presenter != null
                                    && adapter instanceof VoiceCardAdapter) {
                                if (UserEnvironment.isLogin()) {
                                    showProgressDialog();
                                    int kugouId = UserEnvironment.getUserId();
                                    if (UserEnvironment.isLogin()) {
                                        EasyTraceStats.traceAsyncEasyLog(
                                                new EasyTraceTask(getContext(),
                                                        KuqunStatKeys.VOICE_CARD_DELETE));
                                        // Revokes the card currently snapped into view. The
                                        // presenter's answer comes back through the view
                                        // callbacks, which close the progress dialog.
                                        BigInteger cardId = ((VoiceCardAdapter) adapter).getCardId(currentPosition);
                                        presenter.revokeCard(cardId, kugouId, groupId);
                                    }
                                } else {
                                    KGCommonApplication.showMsg("登录状态有误，请稍后再试");
                                }
                            }
                        }
                    });
                }
                deleteDialog.show();
            }

            @Override
            public void onReRecordClicked() {
                //重置录音状态
                resetVoiceState();
                // Re-record clears the recorded audio from both the recorder and the edit card,
                // then puts the panel back to its recording step.
                EasyTraceStats.traceAsyncEasyLog(
                        new EasyTraceTask(getContext(), KuqunStatKeys.VOICE_CARD_RESET_VOICE));
            }

            @Override
            public void onEditClicked() {
                //名片修改
                if (!checkCanEdit()) {
                    return;
                }
                if (KuqunPlaybackHelper.isRecordingLive()) {
                    KGCommonApplication.showMsg(getResources().getString(R.string.dl));
                    return;
                }
                if (adapter instanceof VoiceCardAdapter) {
                    // buildModifyBean returns null when the current card cannot be edited, in
                    // which case nothing opens.
                    VoiceCardModifyBean modifyBean = ((VoiceCardAdapter) adapter).buildModifyBean(currentPosition);
                    if (modifyBean != null) {
                        EasyTraceStats.traceAsyncEasyLog(
                                new EasyTraceTask(getContext(), KuqunStatKeys.VOICE_CARD_MODIFY));
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_modify", true);
                        bundle.putBoolean("is_guest", false);
                        bundle.putParcelable("edit_data", modifyBean);
                        bundle.putInt("groupId", groupId);
                        bundle.putInt("kugouId", UserEnvironment.getUserId());
                        // The new instance is forced into modify mode and is not a guest. It loads
                        // the current user's card from "edit_data" instead of fetching it.
                        bundle.putBoolean("flag_new_instance", true);
                        startFragment(KuqunVoiceCardFragment.class, bundle);
                    }
                }
            }
        });
        scrollLayout = rootView.findViewById(R.id.aaq);
        cardRecycler = rootView.findViewById(R.id.aar);
        // A horizontal list with PagerSnapHelper settles on one card per fling, which is what
        // makes currentPosition a single well-defined index.
        cardRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(cardRecycler);
        scrollLayout.setPadding(0, DensityUtils.dip2px(45.0F), 0, 0);
        cardRecycler.addOnScrollListener(new VoiceCardPageScrollListener(snapHelper, 1, true, new VoiceCardPageScrollListener.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                // scrollChange is computed before currentPosition is overwritten, so a settle on
                // the same card is not mistaken for a change.
                boolean scrollChange = position != currentPosition;
                currentPosition = position;
                if (adapter != null) {
                    int itemCount = 0;
                    if (adapter instanceof VoiceCardAdapter) {
                        itemCount = ((VoiceCardAdapter) adapter).getSize();
                    } else if (adapter instanceof VoiceCardAdapter2) {
                        itemCount = adapter.getItemCount();
                    }
                    // The previous audio is stopped and the new card is loaded only when there are
                    // at least two cards and the position really changed. VoiceCardAdapter is
                    // sized with getSize rather than getItemCount.
                    if (itemCount > 1 && scrollChange) {
                        voicePlayer.requestStop();
                        playCardAt(position);
                    }
                }
            }
        }));

        scrollLayout.setRecyclerView(cardRecycler);
        // On touch-down the recycler keeps the gesture, and the ViewPager may slide only if no
        // card data exists. After a swipe with direction 2 (named horizontal here), the ViewPager
        // may take it, still only without card data.
        scrollLayout.setListener(new RecyclerViewScrollFixLayout.SwipeListener() {
            @Override
            public void onTouchDown() {
                cardRecycler.setDisallowIntercept(true);
                //如果有名片在显示的情况下不允许滑动
                setSlideEnabled(!hasCardData());
            }

            @Override
            public void onSwipe(int direction) {
                cardRecycler.setDisallowIntercept(false);
                // Any other direction value keeps ViewPager sliding off.
                boolean horizontal = direction == 2;
                setSlideEnabled(!hasCardData() && horizontal);
            }
        });
        cardRecycler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }
                DensityUtils.hideSoftInput(getActivity());
            }
        });
        // Guest mode shows the read-only list; every other mode gets the editable card adapter.
        if (isGuest) {
            showListAdapter();
        } else {
            showEditAdapter();
        }
    }

    /**
     * 重置播放
     */
    public void resetVoiceState() {
        // Both the recorder and the panel must exist before the audio state is reset; the panel
        // then returns to step 1 with the full recording range shown. The edit card's audio is
        // cleared in either case.
        if (voicePlayer != null && playerControlView != null) {
            voicePlayer.resetPlayback();
            playerControlView.setStep(1);
            playerControlView.setRecordingState(false);
            playerControlView.setTopMargin(28);
            playerControlView.setRecordTopTips("");
            playerControlView.setRecordProgress(voicePlayer.getMaxDuration());
        }
        if (adapter instanceof VoiceCardAdapter) {
            ((VoiceCardAdapter) adapter).clearEditAudio();
        }
    }

    /**
     * 切换为卡片列表视图
     */
    private void showListAdapter() {
        // The adapter is built once and reused if this runs again.
        if (adapter == null) {
            adapter = new VoiceCardAdapter2(getContext());
        }
        cardRecycler.setAdapter(adapter);

    }

    /**
     * 切换为名片编辑视图
     */
    private void showEditAdapter() {
        // The edit adapter's actions are refused while editing is blocked by a live session.
        // onConfirm fetches a new passage, but only with network. onClearCover opens the picture
        // picker, whose result arrives in onPicReceived.
        if (adapter == null) {
            adapter = new VoiceCardAdapter(getContext());
            ((VoiceCardAdapter) adapter).setActionListener(new VoiceCardAdapter.VoiceCardActionListener() {
                @Override
                public void onConfirm() {
                    if (!checkCanEdit()) {
                        return;
                    }
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        EasyTraceStats.traceAsyncEasyLog(
                                new EasyTraceTask(getContext(),
                                        KuqunStatKeys.VOICE_CARD_CHANGE_PASSAGE));
                        if (presenter != null) {
                            presenter.loadPassage();
                        }
                    }
                }

                @Override
                public void onClearCover() {
                    if (!checkCanEdit()) {
                        return;
                    }
                    showPicPickDialog();
                }
            });
        }
        cardRecycler.setAdapter(adapter);
    }

    /**
     * 上传新增的声音名片
     */
    private void uploadNewCard(String coverPath, String voicePath, String words, long voiceDuration) {
        //校验上传内容
        boolean canUpload = VoiceCardHelper.validateUpload(getContext(), coverPath, voicePath, words, voiceDuration,
                groupId);
        // A progress dialog is shown only when validation passes; a failed validation is left to
        // validateUpload to report.
        if (canUpload && presenter != null) {
            showProgressDialog();
            if (DebugLog.isEnabled()) {
                DebugLog.debug("KuqunVoiceCard-LOG", "上传的图片路径:" + coverPath + "\n" +
                        "上传的语音路径:" + voicePath + "\n" +
                        "上传的文字:" + words + "\n" +
                        "用户id:" + UserEnvironment.getUserId() + "\n" +
                        "酷群GroupId:" + groupId);
            }
            presenter.publishVoiceCard(groupId, UserEnvironment.getUserId(), coverPath, voicePath, words, voiceDuration);
        }
    }

    private void uploadModifiedCard(String coverPath, String voicePath, String words, long voiceDuration) {
        // Compares the edit card with the original. A value counts as changed only if it is
        // non-empty and differs; the passage text is compared as is.
        boolean canUpload = VoiceCardHelper.validateInput(getContext(), coverPath, modifyData.imageUrl, voicePath,
                modifyData.audioUrl, words);
        if (canUpload) {
            // Worked case: with only the passage edited, changePic and changeVoice are false. The
            // original image URL, audio URL and duration are then sent back unchanged alongside
            // the new text.
            boolean changePic = !TextUtils.isEmpty(coverPath) && !coverPath.equals(modifyData.imageUrl);
            boolean changeVoice = !TextUtils.isEmpty(voicePath) && !voicePath.equals(modifyData.audioUrl);
            // words is dereferenced here, so the passage text must not be null by this point.
            boolean changeWords = !words.equals(modifyData.passage);
            if (changePic || changeVoice || changeWords) {
                if (!UserEnvironment.isLogin() || groupId == 0) {
                    ToastUtils.show(getContext(), "登录状态有误，请稍后再试");
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    if (presenter != null) {
                        // Unchanged media is swapped for the server values before publishing.
                        // Keeping the original duration stops it being replaced by the edit card's
                        // value.
                        if (!changePic) {
                            coverPath = modifyData.imageUrl;
                        }
                        if (!changeVoice) {
                            voicePath = modifyData.audioUrl;
                            voiceDuration = modifyData.duration;
                        }
                        if (DebugLog.isEnabled()) {
                            DebugLog.debug("KuqunVoiceCard-LOG", "上传的图片路径:" + coverPath + "\n" +
                                    "上传的语音路径:" + voicePath + "\n" +
                                    "上传的文字:" + words + "\n" +
                                    "用户id:" + UserEnvironment.getUserId() + "\n" +
                                    "酷群GroupId:" + groupId + "\n" +
                                    "图片改变:" + changePic + "\n" +
                                    "音频改变:" + changeVoice + "\n" +
                                    "文字改变:" + changeWords);
                        }
                        showProgressDialog();
                        presenter.publishCard(groupId, UserEnvironment.getUserId(), changePic, coverPath, changeVoice,
                                voicePath, words, voiceDuration);
                    }
                }
            } else {
                ToastUtils.show(getContext(), "没有进行内容修改");
            }
        }
    }

    /**
     * Builds the recorder once and attaches two callbacks: RecordCallback drives the recording UI,
     * and TimerCallback drives the playback UI.
     */
    private void ensurePlayer() {
        if (voicePlayer == null) {
            //初始化播放器
            voicePlayer = new VoiceCardRecorder(getContext());
            voicePlayer.setCallback(new VoiceCardRecorder.RecordCallback() {
                @Override
                public void onRecordFailed(String msg) {
                    //提示错误信息
                    KGCommonApplication.showMsg(msg);
                }

                @Override
                public void onRecordBegin() {
                    //开始录制的时候
                    hasEdited = true;
                    if (playerControlView != null) {
                        playerControlView.setRecordingState(true);
                        playerControlView.setRecordTopTips("");
                    }

                }

                @Override
                public void onRecordFinish(String path, long duration) {
                    if (playerControlView != null) {
                        playerControlView.setRecordingState(false);
                        playerControlView.setStep(2);
                        playerControlView.setTopMargin(50);
                        // Recording ends at step 2 with the clip length shown, seconds scaled by
                        // 1000 as in showModifyCard. The presenter is told about the file, and the
                        // edit card takes the new audio.
                        playerControlView.updateCountdown(duration * 1000L);
                    }
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug("KuqunVoiceCard-LOG", "录音完毕 path:" + path);
                    }
                    if (presenter != null) {
                        // The presenter receives the recorded file path here; what it does with
                        // the file happens inside the presenter.
                        presenter.addRecordFile(path);
                    }
                    hasEdited = true;
                    if (adapter instanceof VoiceCardAdapter) {
                        ((VoiceCardAdapter) adapter).setEditAudio(path, duration);
                    }
                }

                @Override
                public void onRecordReset() {
                    //停止录制
                    if (playerControlView != null) {
                        playerControlView.setStep(1);
                        playerControlView.setRecordTopTips("");
                    }
                }

                @Override
                public void onRecordProgress(long currentTime, long totalTime) {
                    //录制进度变化
                    if (playerControlView != null) {
                        playerControlView.setRecordRange(currentTime, totalTime);
                        // The top tip shows whole seconds recorded, for example 7500 ms gives
                        // formatTime(7).
                        playerControlView.setRecordTopTips(AvatarLoader.formatTime(currentTime / 1000L));
                    }
                }

                // resetVoiceState touches views, so a cancel reported off the main thread is
                // posted to the UI thread before resetting.
                @Override
                public void onRecordCancel() {
                    //在主线程重置录音状态
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetVoiceState();
                        }
                    });
                }
            });
            voicePlayer.setListener(new VoiceCardRecorder.TimerCallback() {
                @Override
                public void onStart() {
                    //开始播放
                    if (playerControlView != null) {
                        playerControlView.setPlayButtonPlaying(true);
                    }
                    // Remembers which card started playing, so progress updates reach that card's
                    // holder.
                    playingPosition = currentPosition;
                }

                @Override
                public void onProgress(long currentTime, long totalTime) {
                    if (playerControlView != null) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.debug("dev_tester", "onPlayProgress：" + currentTime + " " + totalTime);
                        }
                        playerControlView.setPlayProgress(currentTime, totalTime);
                        // Remaining seconds come from long division, so the value is truncated,
                        // not rounded. For example total 15000 and current 6400 leave 8600, giving
                        // 8 and the label "试听(8s)" in edit mode.
                        playerControlView.setPlayButtonText(String.format("%s(%ds)", isGuest ? "播放" : "试听",
                                Math.round((totalTime - currentTime) / 1000L)));
                    }
                    // The holder is looked up by adapter position on every tick because recycling
                    // may have replaced or removed it since playback began.
                    if (playingPosition >= 0) {
                        RecyclerView.ViewHolder holder = cardRecycler.findViewHolderForAdapterPosition(playingPosition);
                        if (adapter instanceof VoiceCardAdapter) {
                            ((VoiceCardAdapter) adapter).updateDuration(holder,
                                    (long) Math.round((totalTime - currentTime) / 1000L));
                        } else if (adapter instanceof VoiceCardAdapter2) {
                            ((VoiceCardAdapter2) adapter).updateDuration(holder,
                                    (long) Math.round((totalTime - currentTime) / 1000L));
                        }
                    }
                }

                @Override
                public void onStop() {
                    //暂停播放
                    if (playerControlView != null) {
                        playerControlView.setPlayButtonPlaying(false);
                        playerControlView.setCountdownProgress(0f);
                        playerControlView.refreshCountdownText();
                    }
                    // Stop resets the panel countdown and the playing card's duration text, then
                    // clears playingPosition so later progress goes to no card.
                    RecyclerView.ViewHolder holder = cardRecycler.findViewHolderForAdapterPosition(playingPosition);
                    if (adapter instanceof VoiceCardAdapter) {
                        ((VoiceCardAdapter) adapter).updateDuration(holder, playingPosition);
                    } else if (adapter instanceof VoiceCardAdapter2) {
                        ((VoiceCardAdapter2) adapter).bindDuration(holder, playingPosition);
                    }
                    playingPosition = -1;
                }

                @Override
                public void onPause() {
                    //停止播放
                    if (playerControlView != null) {
                        playerControlView.setPlayButtonPlaying(false);
                    }
                }
            });
        }
    }

    /**
     * 切换到指定位置的名片并准备其音频
     */
    private void playCardAt(int position) {
        if (adapter != null) {
            // currentPosition is set first so panel and play actions taken afterwards use the new
            // card.
            currentPosition = position;
            Pair<String, Long> playPair = null;
            if (adapter instanceof VoiceCardAdapter) {
                VoiceCardAdapter editAdapter = (VoiceCardAdapter) adapter;
                // The panel step follows the card's status; a single card counts as the first-init
                // case in updateControlState.
                updateControlState(editAdapter.getStatus(position), editAdapter.getSize() == 1);
                playPair = editAdapter.getAudioInfo(position);
            } else if (adapter instanceof VoiceCardAdapter2) {
                VoiceCardAdapter2 listAdapter = (VoiceCardAdapter2) adapter;
                VoiceCardBaseBean cardBase = listAdapter.getItem(position);
                if (playerControlView != null) {
                    playerControlView.showPlayButton();
                    // Guest cards store their duration in seconds: the countdown gets
                    // milliseconds, while the label shows seconds, for example 12 gives "播放(12s)".
                    playerControlView.updateCountdown(cardBase.getDuration() * 1000L);
                    playerControlView.setPlayButtonText(String.format("播放(%ds)", cardBase.getDuration()));
                    playerControlView.setTopMargin(60);
                }
                playPair = listAdapter.getAudioInfo(position);
            }
            ensurePlayer();
            if (playPair != null) {
                String localPath = playPair.first;
                long duration = playPair.second;
                // Only prepares the audio without starting it. The play button is set back to its
                // idle look so that it matches the recorder.
                voicePlayer.setPlayInfo(localPath, duration * 1000L);
                if (playerControlView != null) {
                    playerControlView.setPlayButtonPlaying(false);
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug("dev_tester", "重新设置按钮");
                    }
                    playerControlView.updateCountdown(duration * 1000L);
                }
            }
            // Scrolls smoothly so that a programmatic selection also snaps the card into view.
            cardRecycler.smoothScrollToPosition(position);
        }
    }

    /**
     * 重置当前的对应控制列表和控制栏到空白状态
     */
    private void resetToEmpty() {
        if (adapter instanceof VoiceCardAdapter) {
            // In edit mode the list shrinks to one blank edit card and a fresh passage is
            // requested.
            VoiceCardHelper.adjustListHeight(cardRecycler, true, true, false);
            updateItemDecoration(true);
            ((VoiceCardAdapter) adapter).resetWithEditCard();
            if (presenter != null) {
                presenter.loadPassage();
            }
        }
        // The recorder is created if needed and cleared, so the empty state starts with no audio
        // loaded.
        ensurePlayer();
        voicePlayer.resetPlayback();
        if (playerControlView != null) {
            playerControlView.setStep(1);
            playerControlView.setRecordTopTips("");
            playerControlView.setTopMargin(28);
            playerControlView.setRecordProgress(voicePlayer.getMaxDuration());
        }
    }

    private void updateItemDecoration(boolean isSingle) {
        // Six spacing values are handed to SpacingItemDecoration: all 20 dp for a single card, or
        // 20, 10, 10, 10, 10, 20 dp for several.
        final int[] values;
        if (isSingle) {
            int margin20 = DensityUtils.dip2px(20.0F);
            values = new int[]{margin20, margin20, margin20, margin20, margin20, margin20};
        } else {
            int margin20 = DensityUtils.dip2px(20.0F);
            int margin10 = DensityUtils.dip2px(10.0F);
            values = new int[]{margin20, margin10, margin10, margin10, margin10, margin20};
        }
        // A single decoration instance is kept and updated, so repeated calls never stack
        // duplicates.
        if (itemDecoration == null) {
            itemDecoration = new SpacingItemDecoration(values, null);
        } else {
            // RecyclerView throws if decorations change during layout, so both the removal and the
            // re-add are skipped then. An already attached decoration simply carries the new
            // margins.
            if (!cardRecycler.isComputingLayout()) {
                //删除旧的ItemDecoration
                cardRecycler.removeItemDecoration(itemDecoration);
            }
            itemDecoration.setMargins(values);
        }
        //重新添加
        if (!cardRecycler.isComputingLayout()) {
            cardRecycler.addItemDecoration(itemDecoration);
        }
    }

    /**
     * 更新播放控制器的状态
     */
    private void updateControlState(int state, boolean firstInit) {
        // -1 leaves the panel as it is. Status 0 maps to step 3, status 2 to step 4, and status 1
        // to step 4 for a single card or step 5 otherwise.
        if (state != -1 && playerControlView != null) {
            playerControlView.setTopMargin(30);
            if (state == 0) {
                playerControlView.setStep(3);
            } else if (state == 1) {
                if (firstInit) {
                    playerControlView.setStep(4);
                } else {
                    playerControlView.setStep(5);
                }
            } else if (state == 2) {
                playerControlView.setStep(4);
            }
        }
    }

    /**
     * 加载名片数据
     */
    private void loadCards() {
        // The presenter is created on the first load, and the loading view is shown before each
        // request. The mode decides the call: a guest loads the given member, the owner loads
        // their own cards, and modify mode uses the passed data.
        if (presenter == null) {
            presenter = new KuqunVoiceCardPresenter2(this);
        }
        showLoadingView();
        // The branch order matters: guest is checked before modify, so a guest instance never
        // reads modifyData.
        if (isGuest) {
            //加载指定成员的声音名片
            presenter.loadOtherCard(groupId, kugouId);
        } else if (!isModify) {
            //加载自己的声音名片
            presenter.loadMineCard(groupId, UserEnvironment.getUserId(), true);
        } else {
            presenter.modifyCard(modifyData);
        }
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        final int titleColor = Color.parseColor("#535353");
        getTitleDelegate().getBackIcon().setColorFilter(titleColor);
        getTitleDelegate().setRightIconVisible(false);
        getTitleDelegate().setTitleColor(titleColor);
        // Owners see a fixed resource title. Guests see a title whose pronoun is picked by
        // memberGender: 0 gives "她", any other value "他".
        String title = !isGuest ? getResources().getString(R.string.dm) :
                String.format("%s的声音名片", (memberGender == 0 ? "她" : "他"));
        getTitleDelegate().setTitle(title);
        getTitleDelegate().showTitleBar();
        // Color 0 is fully transparent, letting the screen background show behind the title bar.
        getTitleDelegate().setBackgroundColor(0);
        // The title-bar back button follows the same unsaved-changes rule as the hardware back key
        // in onKeyDown.
        getTitleDelegate().setOnBackClickListener(new TitleDelegate.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                boolean currentHasEdited = adapter instanceof VoiceCardAdapter
                        && ((VoiceCardAdapter) adapter).hasPendingChanges();
                if (hasEdited || currentHasEdited) {
                    showExitConfirm();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected String getAddPictureTitle() {
        return "添加图片";
    }

    @Override
    protected void onPicReceived(Bitmap bitmap) {
        // The picked bitmap is shown on the edit card at once. The presenter compresses it, and
        // the saved file path comes back through showResult.
        super.onPicReceived(bitmap);
        if (adapter instanceof VoiceCardAdapter) {
            ((VoiceCardAdapter) adapter).setEditBitmap(bitmap);
        }
        if (presenter != null) {
            presenter.compressImage(bitmap);
        }
    }

    @Override
    protected void onPicFailed() {
        super.onPicFailed();
        if (DebugLog.isEnabled()) {
            DebugLog.debug("KuqunVoiceCard-LOG", "添加声音名片封面 -- 获取图片失败");
        }
    }

    /**
     * greenrobot EventBus calls this method on the main thread by its name. It only marks the data
     * stale; the reload waits for the next resume.
     */
    public void onEventMainThread(VoiceCardChangedEvent editEvent) {
        needRefresh = true;
    }

    private void showExitConfirm() {
        // Built once and reused. Only the positive button acts, by closing the screen and dropping
        // the unsaved edits.
        if (exitDialog == null) {
            exitDialog = new PopDialog(getContext());
            exitDialog.setTopIcon(false, R.drawable.i);
            exitDialog.setTitleVisible(false);
            exitDialog.setDismissOnClickView(true);
            exitDialog.setCanceledOnTouchOutside(true);
            exitDialog.setButtonMode(2);
            exitDialog.setMessage("您编辑的信息未保存，是否确认退出?");
            exitDialog.setOnDialogClickListener(new DialogClickListener() {

                @Override
                public void onOptionClick(OptionItem item) {

                }

                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onPositiveClick() {
                    finish();
                }
            });
        }
        exitDialog.show();
    }

    private void clearLightStatusBar() {
        // Switches the bar back only when it is currently light. Both pause paths call this, and
        // onDestroyView calls it only when the snapshot was not light.
        if (LightStatusBarUtils.isLightStatusBar()) {
            if (DebugLog.enabled) {
                DebugLog.info("KuqunVoiceCard-LOG", "clearLightStatusBar: ");
            }
            LightStatusBarUtils.setLightStatusBar(getActivity(), false);
        }
    }

    @Override
    protected boolean isTitleBarBlank() {
        return false;
    }

    private boolean checkCanEdit() {
        // Editing is blocked while the group is live with the DJ live flag set, or while the mic
        // is open. A non-repeating message explains why.
        boolean isLiveInvoke = KuqunGroupStatusManager.getInstance().isLive()
                && PlaybackServiceUtil.getKuqunDjLiveStatus();
        final boolean currentIsConnectingMic = KuqunPlaybackHelper.isMicOpened();
        boolean canEdit = !isLiveInvoke && !currentIsConnectingMic;
        if (!canEdit) {
            KGCommonApplication.showNoRepeatLongMsg("请先结束直播，才可编辑声音名片哦~");
        }
        return canEdit;
    }

    /**
     * 判定当前列表是否能够交给 ViewPager 进行滑动.
     *
     * @return 是否能够滑动, 没有名片数据时为 true
     */
    @Override
    public boolean canSlide() {
        // The ViewPager may slide this page only when there is no card data to swipe through.
        return !hasCardData();
    }

    /**
     * 是否已经有了名片数据
     *
     * @return true {@link #cardRecycler}中有名片数据.
     */
    private boolean hasCardData() {
        // && binds tighter than ||, so modify mode is always true. Otherwise the edit adapter must
        // hold an edit item.
        return isModify || adapter instanceof VoiceCardAdapter
                && ((VoiceCardAdapter) adapter).getEditItem() != null;
    }

    /**
     * 设置当前列表是否能够左右滑动.
     */
    private void setSlideEnabled(boolean canSlide) {
        // The slide setting applies to the top parent fragment through the ViewPager delegate; it
        // is skipped when there is no delegate.
        ViewPagerFrameworkDelegate delegate = getDelegate();
        if (null != delegate) {
            delegate.setCanSlide(getTopParentFragment(), canSlide);
        }
    }

    /**
     * 绑定空白区域的点击事件.
     */
    private void bindClickListeners() {
        // Taps on the blank area, on the title bar, or on empty space in the list hide the
        // keyboard. Calling this again replaces the earlier listeners.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }
                DensityUtils.hideSoftInput(getActivity());
            }
        };
        if (null != blankArea) {
            blankArea.setOnClickListener(listener);
        }

        if (null != cardRecycler) {
            // A touch listener is used rather than a click, because the recycler handles its own
            // touches.
            cardRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        DataCollector.getInstance().trackTouch(v, event);
                    } catch (Throwable ignored) {
                    }
                    // Only a press that hits no child view hides the keyboard, so taps on a card's
                    // input are left alone.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (cardRecycler.findChildViewUnder(event.getX(), event.getY()) == null) {
                            DensityUtils.hideSoftInput(getActivity());
                        }
                    }
                    // Returning false leaves the event to the recycler, so scrolling and snapping
                    // keep working.
                    return false;
                }
            });
        }

        // The title bar view may be absent, so the listener is attached only when it exists.
        if (null != getTitleDelegate().getTitleBarView()) {
            getTitleDelegate().getTitleBarView().setOnClickListener(listener);
        }
    }
}
