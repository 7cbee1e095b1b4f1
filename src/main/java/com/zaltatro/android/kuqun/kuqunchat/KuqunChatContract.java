/*
 * Runs the chat screen's bottom input area, which switches between a collapsed hint bar, the text
 * box with the soft keyboard, an emotion panel inflated on demand, and a voice mode, and handles
 * the toolbar buttons around them. A global layout listener on the activity's content root
 * compares the visible display bottom with the last reading to detect when the keyboard shows or
 * hides. It sizes a footer spacer to the keyboard height, tells the keyboard listener, and calls
 * setEmotionPanelState to pick which bar is visible. Below KitKat, panel and keyboard swaps go
 * through uiHandler, whose thread blocks in waitForKeyboardReady until a resize sets resizeDone
 * and notifies the lock; the work is then forwarded to keyboardHandler. Clicks, text changes that
 * carry @ mentions, emotion sends that run Rx work on io threads, and EventBus events all read and
 * write the same view references and flags. EventBus registration happens in the constructor and
 * is undone only in destroy.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.EditTextProvider;
import com.zaltatro.android.app.msgchat.widget.EmoticonsEditText;
import com.zaltatro.android.app.msgchat.widget.VisibleListenerRelativeLayout;
import com.zaltatro.android.common.delegate.BaseDelegate;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunTextUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.emotion.EmotionManager;
import com.zaltatro.android.kuqun.emotion.EmotionPopupWindow;
import com.zaltatro.android.kuqun.emotion.EmotionUpdateEvent;
import com.zaltatro.android.kuqun.emotion.MemberStatus;
import com.zaltatro.android.kuqun.emotion.inner.EmotionItem;
import com.zaltatro.android.kuqun.emotion.inner.EmotionTab;
import com.zaltatro.android.kuqun.emotion.request.EmotionListRequest;
import com.zaltatro.android.kuqun.emotion.request.MemberStatusRequest;
import com.zaltatro.android.kuqun.emotion.top.EmotionListener;
import com.zaltatro.android.kuqun.emotion.top.EmotionPannel;
import com.zaltatro.android.kuqun.emotion.top.EmotionTopContainerLayout;
import com.zaltatro.android.kuqun.emotion.top.EmotionTopItem;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunGroupOnlineMembersFragment;
import com.zaltatro.android.kuqun.kuqunMembers.data.MemberMessage;
import com.zaltatro.android.kuqun.kuqunMembers.data.MySettingEvent;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberEntry;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.AtUserEntity;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog.GroupBattleConfirmDialog;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog.GroupBattleTipDialog;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.event.HostFlags;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessSongManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.s.H5Message;
import com.zaltatro.android.kuqun.kuqunchat.s.LotteryManager;
import com.zaltatro.android.kuqun.kuqunchat.s.LotteryStub;
import com.zaltatro.android.kuqun.kuqunchat.menu.KuQunChatRightMenuWindow;
import com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPkManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.GuessUpdateEvent;
import com.zaltatro.android.kuqun.kuqunchat.popup.TipPopup;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager;
import com.zaltatro.android.kuqun.kuqunchat.resource.SoundResItem;
import com.zaltatro.android.kuqun.kuqunchat.zegodownload.RoomEnterEvent;
import com.zaltatro.android.kuqun.kuqunchat.zegodownload.ZegoDownloadUtilForKuqun;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.recharge.RechargeDataViewModel;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.widget.KuqunTransImageView;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 群聊底栏(输入框、表情面板、键盘等)相关逻辑代理类
 */
public class KuqunChatContract extends BaseDelegate
        implements View.OnClickListener, EditTextProvider, EmotionListener, LotteryManager.LotteryViewCallback {

    private final String TAG = KuqunChatContract.class.getSimpleName();

    /**
     * The owning fragment, kept package-visible; it supplies context, the looper for uiHandler,
     * alive checks, owner state and the callbacks that several buttons forward to.
     */
    KuQunChatFragment chatFragment;
    private ViewGroup rootContainer;
    private KuQunChatRightMenuWindow rightMenu;

    /**
     * Told when the keyboard or emotion panel takes or frees the bottom area; every call site
     * checks it for null first, so leaving it unset just skips the notifications.
     */
    private KeyboardVisibilityListener keyboardStateListener; //键盘状态变化
    /**
     * Receives send, quick-chat, mention-state, mic, check-in and recharge actions; when it is
     * null those actions do nothing, and the voice button skips its canSendInput gate.
     */
    private ChatInputListener inputListener;

    private EmotionPopupWindow emotionPopup;
    private TipPopup guideTip;
    private boolean tipShowing;

    /**
     * In full screen setInputMode hides the voice button and shows the send button;
     * updateUiForRole also hides the voice button when this is true.
     */
    public boolean fullScreen = false;

    private View panelView;
    /**
     * The collapsed bar holding the hint text and toolbar buttons; setEmotionPanelState shows it
     * and bottomPanelView as opposites, and releaseResources restores it when the recommend panel
     * was covering it.
     */
    View inputBarView;
    private View bottomPanelView;

    /**
     * Null until inflateEmotionPanel runs, so isEmotionPanelInflated is a plain null test and
     * every access to the panel goes through that check first.
     */
    private EmotionTopContainerLayout emotionContainer;
    private KuqunTransImageView voiceButton;
    private KuqunTransTextView voiceHintView;
    private View sendButton;
    private ImageView keyboardToggleButton;

    private EmoticonsEditText inputEditText;
    private TextView inputHintText;

    /**
     * Holds the start index passed to the most recent onTextChanged; insertEmoticon inserts just
     * after this index, so after typing "@" at index 3 a name goes in at index 4.
     */
    private int cursorPosition; //光标位置
    /**
     * Mentions currently in the text, matched by their mention text; canMention and the "@"
     * handling cap it at 15 entries, clearInput empties it, and the send button hands it to onSend
     * without clearing it.
     */
    private ArrayList<AtUserEntity> mentionList = new ArrayList<>();

    /**
     * Tab items built from EmotionManager's panels; an empty list makes loadEmotionTabs rebuild
     * the tabs, and EmotionUpdateEvent empties it so the next showing rebuilds them.
     */
    private List<EmotionTopItem> emotionItems = new ArrayList<>();
    /**
     * True while the voice hint replaces the text box; setEmotionPanelState treats it like a
     * visible keyboard and keeps the expanded bar showing.
     */
    private boolean voiceInputMode = false;
    /**
     * Set only by possiblyResizeContent from the measured height change; the toggle button and the
     * hide paths read it to decide between keyboard and panel.
     */
    private boolean keyboardShown;
    /**
     * While false, global layout passes are ignored and keyboard changes go undetected.
     */
    private boolean layoutListenerEnabled = true;

    private LinearLayout toolbarLayout;
    private ImageButton checkInButton;
    private ImageButton lotteryButton;
    private ImageButton mentionButton;

    //右侧更多区域
    private ImageButton moreButton;
    /**
     * Shown only to members in a host role or to an owner who can operate (updateLayoutForRole);
     * refreshGameCount writes the count only while it is visible.
     */
    private final View moreContainer;
    private final View gameButton; //游戏按钮
    private final TextView gameCountText;

    private ImageButton effectButton;
    private FrameLayout linkButton;
    /**
     * 充值按钮
     */
    private View liveButton;
    /**
     * Shows the recharge hint image and is the target of the scale animation in
     * playScaleAnimation.
     */
    private KGTransImageButton animatedButton;
    private boolean rechargeHintShown;
    /**
     * Built once in playScaleAnimation and reused; the recharge click and resetState cancel it.
     */
    private AnimatorSet cursorAnimator;

    /**
     * true-表情数据加载完成后已重置过标签列表
     */
    private boolean tabsLoaded = false;

    // 表情发送请求进行中
    private boolean sendingEmotion = false;

    /**
     * Inflated from its stub on the first effect-button click and set back to null by
     * releaseResources.
     */
    RecommendPanel emoticonPanel;
    /**
     * Set by updateEffectButton from a stored preference and used up on the next opening of the
     * effect panel, which then starts its scrolling hint once.
     */
    private boolean shouldShowEmotionGuide;

    /**
     * Quick-chat panel; a selected phrase goes to inputListener.onQuickChat, and
     * setEmotionPanelState suppresses it while the expanded bar is up.
     */
    private QuickChatPanel panelController;
    /**
     * The footer spacer's own params object; possiblyResizeContent changes its height in place and
     * requests layout so the content sits above the keyboard, and resets it to 0 when the keyboard
     * goes away.
     */
    private ViewGroup.LayoutParams footerLayoutParams;
    private View footerView;

    /**
     * Registers globalLayoutListener on contentRootView; destroy() tears it down, while resetState
     * leaves it registered.
     */
    private ViewTreeObserverRegister layoutObserver;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Fires on every global layout of the content root, so possiblyResizeContent must stay
            // cheap and exit early when the visible bottom has not moved.
            if (layoutListenerEnabled) {
                possiblyResizeContent();
            }
        }
    };
    /**
     * The first child of the activity's android.R.id.content; both its visible display frame and
     * its root view's height feed the keyboard maths.
     */
    private View contentRootView;

    /**
     * Visible frame bottom at the last detected change; set to the current value at construction,
     * so the first layout pass counts as a change only if the frame has moved since then.
     */
    private int previousUsableHeight;
    /**
     * Bottom inset at the last change; possiblyResizeContent subtracts it from the new inset so
     * that an inset change alone is not counted as keyboard height.
     */
    private int previousBottomInset;
    /**
     * Cleared while insertMention types its own "@", so the text listener skips
     * inputListener.setMentionEnabled for that character.
     */
    private boolean mentionEnabled = true;

    public KuqunChatContract(KuQunChatFragment chatFragment, View contentView, boolean fullScreen) {
        super(chatFragment.getActivity());
        this.chatFragment = chatFragment;
        this.rootContainer = (ViewGroup) contentView;
        this.fullScreen = fullScreen;
        // Bound to the fragment's looper rather than the main one, because its handleMessage
        // blocks in waitForKeyboardReady, which throws on the main thread.
        this.uiHandler = new ThreadSafeHandler(chatFragment.getLooper(), chatFragment, this);
        this.panelView = contentView.findViewById(R.id.uc);
        this.inputBarView = contentView.findViewById(R.id.oa);
        this.bottomPanelView = contentView.findViewById(R.id.oc);
        this.toolbarLayout = (LinearLayout) inputBarView.findViewById(R.id.ok);
        this.mentionButton = inputBarView.findViewById(R.id.z);
        this.lotteryButton = inputBarView.findViewById(R.id.p2);
        this.inputHintText = inputBarView.findViewById(R.id.p5);
        this.checkInButton = inputBarView.findViewById(R.id.op);
        //更多
        this.moreButton = inputBarView.findViewById(R.id.p0);
        this.moreContainer = inputBarView.findViewById(R.id.oz);
        this.gameButton = inputBarView.findViewById(R.id.oy);
        this.gameCountText = inputBarView.findViewById(R.id.p1);
        this.effectButton = inputBarView.findViewById(R.id.ou);
        this.linkButton = inputBarView.findViewById(R.id.or);
        this.liveButton = inputBarView.findViewById(R.id.p3);
        this.animatedButton = inputBarView.findViewById(R.id.p4);
        // The quick-chat panel is built before the footer and observer setup, and it only forwards
        // the chosen text to whatever inputListener is set at selection time.
        this.panelController = new QuickChatPanel(chatFragment, rootContainer, new QuickChatPanel.QuickChatListener() {
            @Override
            public void onQuickChatSelected(String text) {
                if (inputListener != null) {
                    inputListener.onQuickChat(text);
                }
            }
        });
        // Must run after the toolbar views above are found, since it attaches this class as their
        // click listener; the keyboard toggle, send and voice buttons get their listeners in
        // initViews and setInputMode.
        this.rightMenuClickSetup();
        this.footerView = contentView.findViewById(R.id.footer_keyboard_space);
        this.footerLayoutParams = footerView.getLayoutParams();
        // Assumes android.R.id.content is a FrameLayout with at least one child; the cast and
        // getChildAt(0) depend on that.
        this.contentRootView = ((FrameLayout) activity
                .findViewById(android.R.id.content)).getChildAt(0);
        layoutObserver = new ViewTreeObserverRegister();
        // The listener is registered before the baseline heights are read below; any layout pass
        // before then still compares against 0, and possiblyResizeContent has a separate branch
        // for a zero baseline.
        layoutObserver.observe(contentRootView, globalLayoutListener);
        initViews(contentView);
        initLayout();
        // Baseline readings so that possiblyResizeContent measures later keyboard movements
        // against the state at construction.
        previousUsableHeight = getVisibleDisplayBottom();
        previousBottomInset = getBottomInset();
        // mLotteryManager is final and is assigned only here; the fragment gets the same instance
        // so both sides share lottery state.
        mLotteryManager = new LotteryManager(this);
        chatFragment.setLotteryManager(mLotteryManager);
        // Registers the onEvent* methods below; destroy() is the only place that unregisters, so a
        // delegate that is only reset keeps receiving events.
        EventBus.getDefault().register(this);
        if (DebugLog.isDebug()) {
            DebugLog.log("devlog KuqunChatKeyboardDelegate", "KuqunChatKeyboardDelegate --- usableHeightPrevious:"
                    + previousUsableHeight);
        }
    }

    /**
     * Points every toolbar button at this class's onClick, which tracks the click and dispatches
     * by view id in handleClick.
     */
    private void rightMenuClickSetup() {
        checkInButton.setOnClickListener(this);
        mentionButton.setOnClickListener(this);
        lotteryButton.setOnClickListener(this);
        inputHintText.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        moreContainer.setOnClickListener(this);
        gameButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
    }

    public KuqunChatContract(KuQunChatFragment chatFragment, View contentView) {
        // Same as the three-argument constructor with full screen off, so the voice button shows
        // and the send button starts hidden.
        this(chatFragment, contentView, false);
    }

    /**
     * Infers keyboard height from how far the visible frame bottom moved. Example with root height
     * 2000 and inset 100 (sans-keyboard 1900): hidden to shown, previous 1900 and now 1100,
     * previous >= 1900 so the difference is 800; keyboard grows, previous 1100 and now 1000, so
     * 800 + 100 - 0 = 900; hidden again, now 1900, so 900 + (1000 - 1900) = 0, which falls under
     * the threshold.
     */
    private void possiblyResizeContent() {
        int usableHeightNow = getVisibleDisplayBottom();
        if (usableHeightNow != this.previousUsableHeight) {
            int bottomInsetNext = getBottomInset();
            int bottomInsetChanged = bottomInsetNext - previousBottomInset;
            // The inset is read again here rather than reusing bottomInsetNext; the change
            // computed just above is what the already-open branch subtracts.
            previousBottomInset = getBottomInset();
            int usableHeightSansKeyboard = contentRootView.getRootView().getHeight() - getBottomInset();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A zero baseline keeps the plain root-minus-visible difference. If the last frame
            // reached the full usable height, the keyboard was closed and the new shrink is its
            // height. Otherwise the keyboard was already open, so the footer height is adjusted by
            // the frame's movement.
            if (previousUsableHeight != 0) {
                if (previousUsableHeight >= usableHeightSansKeyboard) {
                    heightDifference = previousUsableHeight - usableHeightNow;
                } else {
                    heightDifference = footerLayoutParams.height + (previousUsableHeight - usableHeightNow) - bottomInsetChanged;
                }
            }
            // Anything not above getKeyboardMinHeight(usableHeightSansKeyboard) counts as hidden,
            // so small frame changes do not open the expanded bar.
            if (heightDifference > getKeyboardMinHeight(usableHeightSansKeyboard)) {
                keyboardShown = true;
                // From KitKat the footer spacer takes the keyboard height. Below that the emotion
                // panel is closed and the footer stays at 0, which leaves the keyboard area to the
                // window itself.
                if (DisplayUtils.sdkInt() >= Build.VERSION_CODES.KITKAT) {
                    footerLayoutParams.height = heightDifference;
                } else {
                    if (isEmotionPanelVisible()) {
                        hideEmotionPanel();
                    }
                    footerLayoutParams.height = 0;
                }
                setKeyboardIcon(true);
                if (DebugLog.verbose) {
                    DebugLog.log(TAG, "possiblyResizeChildOfContent 1");
                }
                // The expanded bar is switched in only when a keyboard listener is set, because
                // setEmotionPanelState is called inside this null check.
                if (keyboardStateListener != null) {
                    keyboardStateListener.onVisibilityChanged(true);
                    setEmotionPanelState(true);
                }
            } else {
                if (DebugLog.verbose) {
                    DebugLog.log(TAG, "possiblyResizeChildOfContent 2");
                }
                keyboardShown = false;
                footerLayoutParams.height = 0;
                // If the emotion panel is up and its tabs have loaded, the toggle shows its
                // panel-state icon; otherwise it shows the keyboard icon.
                if (isEmotionPanelVisible() && emotionFuncsShown) {
                    setKeyboardIcon(false);
                } else {
                    setKeyboardIcon(true);
                }
                // The bar collapses only when no emotion panel took the keyboard's place and the
                // hide was not caused by showEmotionInput; that method sets skipNextResize so that
                // swapping keyboard for panel keeps the expanded bar.
                if (keyboardStateListener != null && !isEmotionPanelVisible()) {
                    if (!skipNextResize) {
                        keyboardStateListener.onVisibilityChanged(false);
                        setEmotionPanelState(false);
                    }
                }
                // Cleared after every hide, so skipNextResize covers only one keyboard-hide pass.
                skipNextResize = false;
            }
            if (DebugLog.verbose) {
                DebugLog.log(TAG, "mFooterKeyboardSpaceParams.height:" + footerLayoutParams.height);
            }
            // Both views are asked to lay out again so the changed footer height takes effect in
            // the same frame.
            contentRootView.requestLayout();
            footerView.requestLayout();
            previousUsableHeight = usableHeightNow;
            // Below KitKat this marks the resize as finished and wakes a uiHandler thread blocked
            // in waitForKeyboardReady, which then lets keyboardHandler show the panel or the
            // keyboard.
            if (DisplayUtils.sdkInt() < Build.VERSION_CODES.KITKAT) {
                resizeDone = true;
                notifyKeyboardReady();
            }
        }
    }

    /**
     * Returns the bottom edge of the window's visible display frame, which moves up when the soft
     * keyboard covers part of the window; only the bottom is used.
     */
    private int getVisibleDisplayBottom() {
        Rect r = new Rect();
        contentRootView.getWindowVisibleDisplayFrame(r);
        if (DebugLog.verbose) {
            DebugLog.log(TAG, "r.bottom:" + r.bottom + ";r.top:" + r.top);
        }
        return r.bottom;
    }

    /**
     * setInputMode is called with isInit true so it applies the current fullScreen even though the
     * flag has not changed; updateSendButtonPosition then paints the send button only if that mode
     * made it visible.
     */
    private void initViews(View contentView) {
        voiceButton = contentView.findViewById(R.id.od);
        keyboardToggleButton = (ImageView) contentView.findViewById(R.id.of);
        voiceHintView = contentView.findViewById(R.id.oh);
        voiceHintView.setTextCanAlpha(false);
        sendButton = contentView.findViewById(R.id.oe);
        keyboardToggleButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        voiceButton.setImageResource(R.drawable.fc);
        setInputMode(fullScreen, true);
        updateSendButtonPosition();
        initInputListeners(contentView);
        KuqunViewUtils.setStrokedRoundBackground(voiceHintView, 0,
                20.0F, 436207615, 2.0F);
        KuqunViewUtils.setTranslucentBackground(inputHintText, 20.0F);
    }

    /**
     * Idempotent: the stub is inflated only while emotionContainer is null. The new container
     * starts GONE, and below KitKat its visibility changes feed visibilityListener.
     */
    private void inflateEmotionPanel() {
        if (rootContainer != null && !isEmotionPanelInflated()) {
            ViewStub viewStub = (ViewStub) rootContainer.findViewById(R.id.oj);
            viewStub.inflate();
            emotionContainer = rootContainer.findViewById(R.id.emotion_top_container);
            emotionContainer.setVisibility(View.GONE);
            if (DisplayUtils.sdkInt() < Build.VERSION_CODES.KITKAT) {
                emotionContainer.setVisibilityChangedListener(visibilityListener);
            }

            emotionContainer.setEmotionListener(this);
            emotionContainer.setDelegateFragment(chatFragment);
        }
    }

    private boolean isEmotionPanelInflated() {
        return (emotionContainer != null);
    }

    /**
     * Returns early when the mode is unchanged, unless this is the first call. Otherwise it closes
     * the panel and keyboard first so no panel stays open across the switch.
     */
    private void setInputMode(boolean fullscreen, boolean isInit) {
        if (this.fullScreen == fullscreen && !isInit) {
            return;
        }
        hideAllPanels();
        this.fullScreen = fullscreen;
        voiceButton.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        voiceHintView.setVisibility(View.GONE);
        sendButton.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
        sendButton.setClickable(true);
        voiceButton.setOnClickListener(this);
        voiceHintView.setOnClickListener(this);
    }

    /**
     * Only repaints the send button's round background in the current theme color, and only while
     * the button is visible; a hidden button is repainted on the next call that finds it visible.
     */
    private void updateSendButtonPosition() {
        if (sendButton != null && sendButton.getVisibility() == View.VISIBLE) {
            int color = KuqunThemeUtils.getThemeColor(chatFragment.getContext());
            KuqunViewUtils.setSolidRoundBackground(sendButton, color, 50.0F);
        }
    }

    private void initInputListeners(View contentView) {
        this.inputEditText = contentView.findViewById(R.id.oi);
        this.inputEditText.setSelectAllOnFocus(false);
        this.inputEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackView(v);
                } catch (Throwable e) {
                    // 防止 收集器 抛出异常，干扰程序
                }
                onInputClick(v);
            }

            // A tap on the text box closes the emotion panel so the keyboard can take the bottom
            // area.
            public void onInputClick(View v) {
                hideEmotionPanel();
            }
        });
        this.inputEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent motionEvent) {
                try {
                    DataCollector.getInstance().trackTouch(v, motionEvent);
                } catch (Throwable e) {
                    // 防止 收集器 抛出异常，干扰程序
                }
                return onInputTouch(v, motionEvent);
            }

            // Makes the box focusable on first touch, then returns false so the EditText still
            // handles the touch itself and places the cursor.
            public boolean onInputTouch(View v, MotionEvent motionEvent) {
                if (!inputEditText.isFocused()) {
                    inputEditText.setFocusable(true);
                    inputEditText.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
        this.inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Losing focus always hides send. Gaining focus shows it only when there is text, so
            // an empty box never offers send.
            public void onFocusChange(View view, boolean hasFocus) {
                setInputFocus(hasFocus);
                if (!hasFocus) {
                    sendButton.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                    sendButton.setVisibility(View.VISIBLE);
                    updateSendButtonPosition();
                }
            }
        });
        this.inputEditText.setOnTextChangedInterface(new EmoticonsEditText.OnTextChangedInterface() {

            // handleAtDeletion may call setText, which fires this listener again with the new
            // text. The send button's visibility is therefore read from the box's current text,
            // not from s.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                cursorPosition = start;
                if (TextUtils.isEmpty(text)) {
                    sendButton.setVisibility(View.GONE);
                } else {
                    handleAtDeletion(text, start, before, count);
                    sendButton.setVisibility(TextUtils.isEmpty(inputEditText.getText().toString()) ? View.GONE
                            : View.VISIBLE);
                    updateSendButtonPosition();
                }
            }
        });
        KuqunViewUtils.setSolidRoundBackground(inputEditText, 436207615, 20.0F);
    }

    private void handleAtDeletion(String text, int start, int before, int count) {
        //输入@时，更新@状态
        if (!text.contains("@")) {
            return;
        }
        // count - before == 1 means the edit added a net single character at start, and it is
        // treated as a typed "@" only when that character is "@".
        if (count - before == 1 && start + 1 <= text.length() && "@".equals(text.substring(start, start + 1))) {
            if (inputListener != null) {
                if (mentionEnabled) {
                    inputListener.setMentionEnabled(mentionList.size() < 15);
                }
            }
            return;
        }

        //判断是否需要删除@
        if (count < before) {
            String textBefore = text.substring(0, start);
            String textAfter = text.substring(start, text.length());
            Iterator<AtUserEntity> mentionIterator = mentionList.iterator();
            while (mentionIterator.hasNext()) {
                AtUserEntity mention = mentionIterator.next();
                String mentionStr = mention.getMentionText();
                if (textBefore.endsWith(mentionStr)) {
                    // Returns right after the removal, so the iterator is not advanced over the
                    // changed list and at most one mention is deleted per edit.
                    mentionList.remove(mention);
                    String tmpBefore = KuqunTextUtils.formatText(textBefore.substring(0, textBefore.lastIndexOf(mentionStr)));
                    String textNew = KuqunTextUtils.formatText(tmpBefore + textAfter);
                    inputEditText.setText(textNew);
                    setInputSelection(tmpBefore.length());
                    return;
                }
            }
        }
    }

    public void insertMention(String nickName, long memberId, boolean isAdd) {
        if (isAdd) {
            mentionEnabled = false;
            if (inputEditText != null) {
                inputEditText.getText().insert(inputEditText.getSelectionStart(), "@");
            }
        }
        insertEmoticon(nickName);
        mentionList.add(new AtUserEntity("@" + nickName.substring(0, nickName.length() - 1), memberId));
        mentionEnabled = true;
        // If the collapsed bar or voice mode had hidden the text box, switch back to text input and
        // open the keyboard.
        if (!inputEditText.isShown()) {
            setEmotionPanelState(true);
            inputEditText.setVisibility(View.VISIBLE);
            voiceHintView.setVisibility(View.GONE);
            voiceButton.setImageResource(R.drawable.fc);
            setInputFocus(true);
            DisplayUtils.showKeyboard(this.activity, this.inputEditText);
        }
    }

    /**
     * Inserts after cursorPosition and moves the cursor past the formatted prefix. With text "ab":
     * position 0 gives "a" + chain + "b", position 1 appends at the end, and position 2 or -1 is
     * out of range. An out-of-range insert is kept only when the box is empty, where the chain
     * becomes the whole text; otherwise it is dropped.
     */
    public void insertEmoticon(String emotionChain) {
        if (inputEditText != null) {
            String editContent = inputEditText.getText().toString();
            if (cursorPosition + 1 <= 0 || cursorPosition + 1 > editContent.length()) {
                if (TextUtils.isEmpty(editContent)) {
                    inputEditText.setText(KuqunTextUtils.formatText(emotionChain));
                }
            } else {
                String beforeCursor = editContent.substring(0, cursorPosition + 1);
                String textNew = KuqunTextUtils.formatText(beforeCursor + emotionChain + editContent.substring(cursorPosition + 1, editContent
                        .length()));
                beforeCursor = KuqunTextUtils.formatText(beforeCursor + emotionChain);
                inputEditText.setText(textNew);
                setInputSelection(beforeCursor.length());
            }
        }
    }

    private boolean isEmotionPanelVisible() {
        return isEmotionPanelInflated() && emotionContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Resets the toggle to the keyboard icon even when the panel was never inflated.
     */
    private void hideEmotionPanel() {
        if (DebugLog.verbose) {
            DebugLog.log(TAG, "hideEmotionFuncsContainer");
        }
        if (isEmotionPanelInflated()) {
            emotionContainer.setVisibility(View.GONE);
        }
        setKeyboardIcon(true);
    }

    /**
     * Both states share one content description; only the drawable changes.
     */
    private void setKeyboardIcon(boolean isShowKeyboard) {
        if (isShowKeyboard) {
            keyboardToggleButton.setImageResource(R.drawable.f0);
            keyboardToggleButton.setContentDescription("切换键盘");
        } else {
            keyboardToggleButton.setImageResource(R.drawable.f2);
            keyboardToggleButton.setContentDescription("切换键盘");
        }
    }

    /**
     * Losing focus also removes focusability, so the box takes focus again only through this
     * method or the touch listener.
     */
    void setInputFocus(boolean focus) {
        if (focus) {
            inputEditText.setFocusable(true);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.requestFocus();
        } else {
            inputEditText.setFocusable(false);
            inputEditText.setFocusableInTouchMode(false);
        }
    }

    /**
     * Refocuses only a visible box that holds text, which leaves an empty or hidden box alone.
     */
    public void restoreInputFocus() {
        if (inputEditText.isShown() && inputEditText.length() > 0) {
            setInputFocus(true);
        }
    }

    private void setInputSelection(int position) {
        inputEditText.setSelection(position);
    }

    /**
     * Hides the keyboard and returns to text mode before showing the panel. Below KitKat, when the
     * keyboard is still up, the panel is deferred through uiHandler until the resize finishes:
     * resizeDone is cleared so the handler waits, and skipNextResize stops the keyboard-hide pass
     * from collapsing the bar.
     */
    private void showEmotionInput(boolean isShowEmotion) {
        DisplayUtils.hideKeyboard(activity);
        voiceButton.setImageResource(R.drawable.fc);
        inputEditText.setVisibility(View.VISIBLE);
        voiceHintView.setVisibility(View.GONE);
        if (DisplayUtils.sdkInt() >= Build.VERSION_CODES.KITKAT) {
            showEmotionPanel(isShowEmotion);
        } else {
            if (keyboardShown) {
                resizeDone = false;
                skipNextResize = true;
                sendUiMessage(MSG_SHOW_EMOTION);
            } else {
                showEmotionPanel(isShowEmotion);
            }
        }
    }

    /**
     * The panel is closed before the keyboard opens. Below KitKat, a panel that still reports
     * visible makes the keyboard wait for resize completion through uiHandler; otherwise the
     * keyboard opens at once.
     */
    private void switchToKeyboard() {
        hideEmotionPanel();
        if (DisplayUtils.sdkInt() >= Build.VERSION_CODES.KITKAT) {
            DisplayUtils.showKeyboard(activity, inputEditText);
        } else {
            if (isEmotionPanelVisible()) {
                resizeDone = false;
                sendUiMessage(MSG_SHOW_KEYBOARD);
            } else {
                DisplayUtils.showKeyboard(activity, inputEditText);
            }
        }
    }

    /**
     * Inflates on first use. Only when isLoadTab is set does it fill the tabs and switch the
     * toggle icon. It reports visibility true because the panel takes the keyboard's place at the
     * bottom.
     */
    private void showEmotionPanel(boolean isLoadTab) {
        if (DebugLog.verbose) {
            DebugLog.log(TAG, "showEmotionFuncsLayout");
        }
        inflateEmotionPanel();
        emotionContainer.setVisibility(View.VISIBLE);
        if (isLoadTab) {
            loadEmotionTabs();
            setKeyboardIcon(false);
        }
        emotionContainer.requestLayout();
        rootContainer.requestLayout();
        if (keyboardStateListener != null) {
            keyboardStateListener.onVisibilityChanged(true);
        }
    }

    // true-表情标签已加载
    private boolean emotionFuncsShown = false;

    /**
     * The first time EmotionManager reports loaded, the list is cleared once (tabsLoaded) so that
     * tabs built before loading are replaced with loaded data. An empty list is rebuilt with one
     * item per panel, indexed in panel order; a filled list is kept and setupTabs is not called
     * again.
     */
    private void loadEmotionTabs() {
        if (EmotionManager.getInstance().isLoaded() && !tabsLoaded) {
            emotionItems.clear();
            tabsLoaded = true;
        }
        if (emotionItems.size() <= 0) {
            List<EmotionPannel> pannels = EmotionManager.getInstance().getPannels();
            EmotionTopItem item;
            EmotionPannel pannel;
            for (int i = 0; i < pannels.size(); i++) {
                pannel = pannels.get(i);
                item = new EmotionTopItem(i);
                item.setTitle(pannel.getTitle());
                item.setIconUrl(pannel.getIconUrl());
                item.setIconRes(pannel.getIconRes());
                item.setPannelId(pannel.getPannelId());
                item.setIconSelectedUrl(pannel.getIconSelectedUrl());
                emotionItems.add(item);
            }
            emotionContainer.setupTabs(emotionItems);
        }
        emotionFuncsShown = true;
    }

    /**
     * Shared message codes: uiHandler receives them, waits, and forwards the same code to
     * keyboardHandler, which does the actual UI work.
     */
    private final int MSG_SHOW_KEYBOARD = 1;
    private final int MSG_SHOW_EMOTION = 2;
    private final int MSG_SHOW_EMOTION_ONLY = 3;
    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds this
     * delegate; that is where the keyboard is shown or the panel is opened after uiHandler's wait.
     */
    private Handler keyboardHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                //显示键盘
                case MSG_SHOW_KEYBOARD: {
                    DisplayUtils.showKeyboard(activity, inputEditText);
                }
                break;
                // 显示表情面板
                case MSG_SHOW_EMOTION:
                    showEmotionPanel(true);
                    break;
                case MSG_SHOW_EMOTION_ONLY:
                    showEmotionPanel(false);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Below KitKat, a visibility change of the emotion container clears resizeDone and wakes
     * waiters, which check the flag again in their loop.
     */
    private VisibleListenerRelativeLayout.VisibilityChangedListener visibilityListener = new VisibleListenerRelativeLayout.VisibilityChangedListener() {
        public void onVisibilityChanged(View paramView, int paramInt) {
            resizeDone = false;
            notifyKeyboardReady();
        }
    };

    /**
     * Always collapses to the hint bar first; returns true only if the emotion panel was actually
     * visible and got hidden. The hide is reported only when the keyboard is not also up.
     */
    public boolean hideEmotionPanelIfShown() {
        boolean result = false;
        setEmotionPanelState(false);
        if (isEmotionPanelInflated()
                && emotionContainer.getVisibility() == View.VISIBLE) {
            hideEmotionPanel();
            if (keyboardStateListener != null && !keyboardShown) {
                keyboardStateListener.onVisibilityChanged(false);
            }
            result = true;
        }
        return result;
    }

    /**
     * Closes the emotion panel and, while allowFocusRestore is set, the keyboard. Listeners hear
     * of the hide only if the keyboard was not detected as open, and the bar is collapsed last.
     */
    public void hideAllPanels() {
        hideEmotionPanel();
        if (allowFocusRestore) {
            DisplayUtils.hideKeyboard(activity, inputEditText);
        }
        if (keyboardStateListener != null && !keyboardShown) {
            keyboardStateListener.onVisibilityChanged(false);
        }
        setEmotionPanelState(false);
    }

    public void allowInputFocus() {
        allowFocusRestore = true;
    }

    private boolean allowFocusRestore = true;

    /**
     * Also clears the collapsed hint text and the mention list, so no stale mentions ride along
     * with the next send; does nothing while the text box is null.
     */
    public void clearInput() {
        if (inputEditText != null) {
            inputEditText.setText("");
            this.inputHintText.setText("");
            mentionList.clear();
        }
    }

    /**
     * Zero-length array used only as the monitor for the wait/notify pair in waitForKeyboardReady
     * and notifyKeyboardReady.
     */
    private final byte[] lock = new byte[0];
    /**
     * True once a pre-KitKat resize pass has completed; the deferred paths clear it before posting
     * to uiHandler.
     */
    private boolean resizeDone = false;
    /**
     * Set when the keyboard is dismissed to make room for the emotion panel, so the next hide pass
     * does not collapse the bar; cleared after any hide pass.
     */
    private boolean skipNextResize = false;

    /**
     * Holds the fragment weakly so queued messages do not keep it alive, and drops messages once
     * the fragment is gone or not alive. Each message blocks until the resize finishes and is then
     * re-sent with the same code to keyboardHandler.
     */
    private static class ThreadSafeHandler extends Handler {
        private WeakReference<DelegateFragment> fragmentRef;
        KuqunChatContract owner;

        public ThreadSafeHandler(Looper looper, DelegateFragment fragment, KuqunChatContract owner) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
            this.owner = owner;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            DelegateFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                // 等待Resize事件完成
                owner.waitForKeyboardReady();
                owner.keyboardHandler.sendEmptyMessage(msg.what);
            }
        }
    }

    private ThreadSafeHandler uiHandler;

    @Override
    public EditText getEditText() {
        return inputEditText;
    }

    /**
     * Two-button dialog showing the given text; the positive button posts a MemberEntry for the
     * admin found by KuQunMembersManager, and the negative button and options do nothing.
     */
    private void showGiftPrompt(String message) {
        LocalFileDialog dialog = new LocalFileDialog(chatFragment.getContext());
        dialog.setHeader(false, R.drawable.i);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitleVisible(false);
        dialog.setButtonMode(2);
        dialog.setPositiveHint("去送礼");
        dialog.setNegativeHint("放弃");
        dialog.setOnDialogClickListener(new DialogClickListener()
        {

            public void onPositiveClick() {
                EventBus.getDefault().post(new MemberEntry(KuQunMembersManager.getInstance().findAdmin()));
            }

            public void onNegativeClick() {
            }

            public void onOptionClick(DialogOption option) {
            }
        });
        dialog.show();
    }

    /**
     * Counts as a speaker when no own setting is loaded or the role is a speaker role. Resetting
     * the request time restarts the interval that isRequestExpired checks before the next send.
     */
    private void sendEmotion(EmotionItem emotion) {
        MemberRoleUtils mine = KuQunMembersManager.getInstance().getMySetting();
        boolean isSpeaker = mine == null || MemberRoleUtils.isSpeakerRole(mine.role);
        KuqunMessageSender.sendEmotionMessage(emotion, KuqunGroupStatusManager.getInstance().getGroupId(), isSpeaker);
        EmotionManager.getInstance().resetRequestTime();
    }

    @Override
    public void onEmotionSelected(final EmotionItem emotion, int offsetX) {
        if (!LoginChecker.isLoggedIn(chatFragment.getContext()) || sendingEmotion) {
            return;
        }

        if (EmotionManager.getInstance().isRequestExpired()) {
            sendingEmotion = true;
            rx.Observable
                    .just(emotion)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<EmotionItem, String>() {
                        @Override
                        public String call(EmotionItem emotionItem) {
                            KuQunMember myself = KuQunMemberHelper.getMemberById(EnvironmentHelper.getUserId());
                            int requiredLevel = EmotionManager.getInstance().getPannelLevel(emotionItem.getPannelId());
                            if (myself != null && myself.getRole() >= requiredLevel) {
                                sendEmotion(emotionItem);
                                return null;
                            }
                            MemberStatus status = new MemberStatusRequest().requestMemberStatus(emotionItem.getPannelId(),
                                    emotionItem.getEmotionId());
                            // A status of 1 with allow set sends, and 1 without allow returns the
                            // denial text. Any other status shows the network toast and returns
                            // null, so no dialog appears.
                            if (status.status == 1) {
                                if (status.allow) {
                                    sendEmotion(emotionItem);
                                } else {
                                    StatisticsReporter.report(KuqunEasyTraceEvents.EMOTION_LEVEL_LIMIT);
                                    String message = !TextUtils.isEmpty(status.desp) ?
                                            status.desp : ("此表情包为富豪等级" + requiredLevel + "级用户的特权");
                                    return message;
                                }
                            } else {
                                KGCommonApplication.showMsg("网络异常，请重试");
                            }
                            return null;
                        }
                    })
                    .delay(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (!TextUtils.isEmpty(s)) {
                                showGiftPrompt(s);
                            }
                            sendingEmotion = false;
                        }
                    });
        } else {
            ToastUtils.show(chatFragment.getContext(), "发言不能太频繁哦");
        }
    }

    @Override
    public void showEmotionPopup(View view, EmotionItem emotion, int offsetX) {
        if (emotionPopup == null) {
            emotionPopup = new EmotionPopupWindow(chatFragment.getContext());
        }

        if (emotionPopup.isShowing()) {
            emotionPopup.dismiss();
        }

        emotionPopup.show(view, emotion, offsetX);
    }

    @Override
    public void dismissEmotionPopup() {
        if (emotionPopup != null && emotionPopup.isShowing()) {
            emotionPopup.dismiss();
        }
    }

    @Override
    public List<EmotionItem> getEmotionsByTab(final int pannelId) {
        List<EmotionItem> emotions = EmotionManager.getInstance().getEmotions(pannelId, false);
        if (emotions == null && LoginChecker.isLoggedIn(chatFragment.getActivity())) {
            rx.Observable
                    .just(Integer.valueOf(pannelId))
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Integer, Integer>() {
                        @Override
                        public Integer call(Integer id) {
                            SparseArray<EmotionTab> tabs = new EmotionListRequest().requestEmotions(String.valueOf(id));
                            EmotionManager.getInstance().loadTabs(tabs, new Object[]{Integer.valueOf(pannelId)});
                            return id;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer id) {
                            if (isEmotionPanelInflated() && isEmotionPanelVisible()) {
                                emotionContainer.updateEmotionData(
                                        EmotionManager.getInstance().getEmotions(id.intValue(), true), id.intValue());
                            }
                        }
                    });
        }
        return emotions;
    }

    /**
     * Returns the voice hint view, not the text hint.
     */
    public View getInputHintView() {
        return voiceHintView;
    }

    @Override
    public void onClick(View v) {
        try {
            DataCollector.getInstance().trackView(v);
        } catch (Throwable e) {
            // 防止 收集器 抛出异常，干扰程序
        }
        handleClick(v);
    }

    /**
     * Every click first passes the login check. Most buttons show the guide instead of acting
     * while a guide is on screen. The keyboard toggle opens the keyboard when the panel is up and
     * the keyboard is not; otherwise it opens the panel.
     */
    public void handleClick(View v) {
        if (KuqunUtils.checkLoginOrRedirect(chatFragment.getContext())) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.of) {
            if (GuideManager.getInstance().isGuideShowing()) {
                GuideManager.showGuide(chatFragment.getSourcePath(),
                        chatFragment.getSourceId(),
                        "体验群表情按钮");
                return;
            }
            //切换到键盘
            setInputFocus(true);
            this.voiceInputMode = false;
            if (isEmotionPanelVisible() && !keyboardShown) {
                switchToKeyboard();
            } else {
                showEmotionInput(true);
            }
        } else if (viewId == R.id.od) {
            // The voice button respects inputListener.canSendInput. Tapping it while the text box
            // shows enters voice mode only if canSendVoice allows; tapping it in voice mode
            // returns to text input with the keyboard.
            if (inputListener != null && !inputListener.canSendInput()) {
                return;
            }
            if (GuideManager.getInstance().isGuideShowing()) {
                GuideManager.showGuide(chatFragment.getSourcePath(),
                        chatFragment.getSourceId(),
                        "体验群语音按钮");
                return;
            }
            //点击语音按钮
            if (inputEditText.isShown()) {
                //button变语音输入框
                if (canSendVoice(true)) {
                    //更换button为键盘
                    voiceInputMode = true;
                    voiceButton.setImageResource(R.drawable.f2);
                    inputEditText.setVisibility(View.GONE);
                    voiceHintView.setVisibility(View.VISIBLE);
                    DisplayUtils.hideKeyboard(activity);
                    hideEmotionPanel();
                }
            } else {
                //切换到文本输入
                showTextInput();
            }

        } else if (viewId == R.id.oe) {
            if (GuideManager.getInstance().isGuideShowing()) {
                GuideManager.showGuide(chatFragment.getSourcePath(),
                        chatFragment.getSourceId(),
                        "体验群发送按钮");
                return;
            }
            //发送消息
            if (inputListener != null) {
                // Sends the raw box text with the live mention list; clearing the box and mentions
                // is left to clearInput.
                inputListener.onSend(inputEditText.getText().toString(), mentionList);
            }
        } else if (viewId == R.id.p5) {
            StatisticsReporter.report(EasyTraceKeys.inputBoxClick);
            if (GuideManager.getInstance().isGuideShowing()) {
                GuideManager.showGuide(chatFragment.getSourcePath(),
                        chatFragment.getSourceId(),
                        "体验群输入框");
                return;
            }
            //输入框
            setEmotionPanelState(true);
            setInputFocus(true);
            switchToKeyboard();
        } else if (viewId == R.id.z) {
            if (inputListener != null) {
                inputListener.onMicClick();
            }
        } else if (viewId == R.id.op) {
            // The button is disabled for 500 ms before the guide check, so a double tap cannot
            // fire twice even when the guide intercepts it.
            ClickUtils.disableClickFor(checkInButton, 500L);
            if (GuideManager.getInstance().isGuideShowing()) {
                GuideManager.showGuide(chatFragment.getSourcePath(),
                        chatFragment.getSourceId(),
                        "体验群打卡按钮");
                return;
            }
            //打卡
            if (inputListener != null) {
                inputListener.onCheckInClick();
            }
        } else if (viewId == R.id.p0 || viewId == R.id.oz) {
            // Both the button and its container are throttled, since either tap opens the same
            // menu. The menu is built on first use and reused until something sets rightMenu to
            // null.
            ClickUtils.disableClickFor(moreButton, 500L);
            ClickUtils.disableClickFor(moreContainer, 500L);
            //点击了更多按钮
            if (GuideManager.getInstance().isGuideShowing()) {
                GuideManager.showGuide(chatFragment.getSourcePath(),
                        chatFragment.getSourceId(),
                        "体验群更多按钮");
                return;
            }
            //更多
            if (rightMenu == null) {
                rightMenu = new KuQunChatRightMenuWindow(chatFragment);
            }
            rightMenu.showWithStatistics(chatFragment.isOwner);
            MemberRoleUtils mem = KuQunMembersManager.getInstance().getMySetting();
            if (mem != null && MemberRoleUtils.isHostRole(mem.role)) {
                StatisticsReporter.report(KuqunEasyTraceEvents.HOST_MORE_BUTTON_CLICK);
            }
        } else if (viewId == R.id.ou) {
            // The recommend panel is inflated from its stub once. Picking a sound plays it with a
            // new AudioPlayer on the background thread; an empty path means the sound is not
            // available yet and shows a wait message.
            if (emoticonPanel == null) {
                ViewStub viewStub = rootContainer.findViewById(R.id.ob);
                emoticonPanel = new RecommendPanel(chatFragment.getContext(), viewStub.inflate());
                emoticonPanel.setListener(new RecommendPanel.PanelListener() {
                    @Override
                    public void onSelect(SoundResItem sound) {
                        final String soundPath = sound.soundPath;
                        if (!TextUtils.isEmpty(soundPath)) {
                            BackgroundThread
                                    .getInstance()
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioPlayer player = new AudioPlayer(KGCommonApplication.getContext());
                                            try {
                                                player.playLocal(soundPath, AudioPlayer.STREAM_VOLUME,
                                                        AudioPlayer.PLAY_SCENE_MUSIC, false);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        } else {
                            KGCommonApplication.showMsg("音效文件下载中，请稍后重试");
                        }
                    }

                    @Override
                    public void onClose() {
                        emoticonPanel.switchToView(inputBarView);
                    }
                });
            }
            // The sound list is refreshed only when the resource manager reports pending sounds;
            // the panel then slides in over the input bar, and onClose slides the bar back.
            if (KuqunGiftResManager.getInstance().hasPendingSound()) {
                emoticonPanel.updateList(KuqunGiftResManager.getInstance().getSoundResItems());
            }
            emoticonPanel.switchFromView(inputBarView);
            if (shouldShowEmotionGuide) {
                emoticonPanel.startScrolling();
            }
            shouldShowEmotionGuide = false;
        } else if (viewId == R.id.p3) {
            // Repeats the login check already done at the top of handleClick. The hint animation
            // is cancelled and the normal image restored on every tap.
            if (KuqunUtils.checkLoginOrRedirect(chatFragment.getContext())) {
                return;
            }
            if (inputListener != null) {
                inputListener.onRechargeClick();
            }
            if (cursorAnimator != null) {
                cursorAnimator.cancel();
            }
            if (rechargeHintShown) {
                rechargeHintShown = false;
                animatedButton.setImageResource(R.drawable.g1);
            }
            StatisticsReporter.report(KuqunEasyTraceEvents.RECHARGE_BUTTON_CLICK);
        } else if (viewId == R.id.p2) {
            openLottery();
        } else if (viewId == R.id.oy) {
            // Starting a group battle is blocked while a guess-song game runs, while the throw PK
            // is not ready, or during a PK, each with its own message.
            ClickUtils.disableClickFor(v, 500L);
            clearGuideTip();
            if (GuessSongManager.getInstance().isGuessing()) {
                KuqunUtils.showMessage("猜歌红包游戏进行中");
                return;
            }
            if (!KuqunPkManager.getInstance().isReady()) {
                KuqunUtils.showMessage("甩雷PK游戏进行中");
                return;
            }
            if (PKManager.isPkActive()) {
                KuqunUtils.showMessage("PK期间不可发起多人团战");
                return;
            }
            // A player not in a battle sees the tip dialog, and the tips flag is written on the
            // background thread. Otherwise isPlayerRoleTwo decides between the confirm dialog and
            // a plain string message.
            if (!GroupBattleUtils.isPlayerInBattle()) {
                GroupBattleTipDialog dialog = new GroupBattleTipDialog(chatFragment.getContext(),
                        new GroupBattleTipDialog.OnTipActionListener() {
                    @Override
                    public void onAction() {
                        if (chatFragment.isAlive() && chatFragment.chatCallback != null) {
                            chatFragment.chatCallback.onAction();
                        }
                    }
                });
                dialog.show();
                BackgroundThread
                        .getInstance()
                        .post(() -> KuqunPreferences.setShowBattleTips(true));
                return;
            }
            if (GroupBattleUtils.isPlayerRoleTwo()) {
                GroupBattleConfirmDialog dialog = new GroupBattleConfirmDialog(chatFragment.getContext(),
                        new GroupBattleConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onAction() {
                        if (chatFragment.isAlive() && chatFragment.chatCallback != null) {
                            chatFragment.chatCallback
                                    .onAction(0);
                        }
                    }
                });
                dialog.show();
            } else {
                KGCommonApplication.showMsg(chatFragment
                        .getResources()
                        .getString(R.string.ba));
            }
        }
    }

    /**
     * Login check, a statistics report, then the lottery manager shows its dialog on the fragment.
     */
    private void openLottery() {
        if (KuqunUtils.checkLoginOrRedirect(chatFragment.getContext())) {
            return;
        }
        StatisticsReporter.report(KuqunEasyTraceEvents.LOTTERY_BUTTON_CLICK);
        mLotteryManager.showLotteryDialog(chatFragment);
    }

    /**
     * isStudio needs a configured player, role 1 and the player feature switch. Voice mode is left
     * without a toast when voice is no longer allowed, and the voice button hides in full screen
     * or when a player is configured.
     */
    private void updateUiForRole(MemberRoleUtils member, boolean playerConfigured) {
        if (member == null) {
            return;
        }

        boolean isStudio = playerConfigured && member.role == 1 && KuqunUtils.isPlayerFeatureOn();

        //退出语音输入
        if (voiceInputMode && !canSendVoice(false)) {
            voiceInputMode = false;
            inputEditText.setVisibility(View.VISIBLE);
            voiceHintView.setVisibility(View.GONE);
            voiceButton.setImageResource(R.drawable.fc);
            setEmotionPanelState(false);
        }
        voiceButton.setVisibility(this.fullScreen || playerConfigured ? View.GONE : View.VISIBLE);

        updateEffectButton(member, isStudio);

        updateLinkButton(member, playerConfigured);
        //更新更多菜单
        if (rightMenu != null) {
            rightMenu.setPlayerConfigured(playerConfigured);
        }

    }

    /**
     * The effect button appears only in studio mode, with pending resources and role 1. The guide
     * flag follows the stored preference, but the preference is marked shown only in studio mode,
     * so the guide waits until the button can actually be seen.
     */
    private void updateEffectButton(MemberRoleUtils member,
                                    boolean isStudio) {
        if (KuqunGiftResManager.getInstance().hasPendingAny() && member.role == 1) {
            effectButton.setVisibility(isStudio ? View.VISIBLE : View.GONE);
            if (isStudio) {
                effectButton.setImageResource(R.drawable.gt);
            }
            if (!KuqunPreferences.isHasShowEffectSoundTips()) {
                shouldShowEmotionGuide = true;
            } else {
                shouldShowEmotionGuide = false;
            }
            if (isStudio && shouldShowEmotionGuide) {
                KuqunPreferences.setHasShowEffectSoundTips(true);
            }
        } else {
            effectButton.setVisibility(View.GONE);
        }
    }

    /**
     * The link button needs role 1, a configured player and the Zego feature switch; any other
     * case hides it.
     */
    private void updateLinkButton(MemberRoleUtils member,
                                  boolean playerConfigured) {
        if (member.role == 1 && playerConfigured && KuqunUtils.isZegoFeatureOn()) {
            linkButton.setVisibility(View.VISIBLE);
        } else {
            linkButton.setVisibility(View.GONE);
        }
    }

    /**
     * Despite the name, this shows the new-play tip over the game button after 100 ms, using the
     * theme color read at posting time.
     */
    private void postDelayedShowEmotion() {
        int themeColor = KuqunThemeUtils.getThemeColor(chatFragment.getContext());
        gameButton.postDelayed(() -> showGuideTip(themeColor), 100L);
    }

    /**
     * The popup is built once and then reused. It is shown and immediately hidden if the panels do
     * not allow it, yet tipShowing is still set so postGuideTip can bring it back later.
     */
    private void showGuideTip(int themeColor) {
        if (guideTip == null) {
            guideTip = new TipPopup(chatFragment.getContext());
            guideTip.setRightMargin(ScreenUtils.dipToPx(chatFragment.getContext(), 20.0F));
        }
        guideTip.show(gameButton, 1, themeColor, "有新玩法");
        if (!canShowGuideTip()) {
            dismissGuideTip();
        }
        tipShowing = true;
    }

    /**
     * The tip may show only while the main panel is visible and the expanded typing panel is not.
     */
    public boolean canShowGuideTip() {
        return panelView.getVisibility() == View.VISIBLE && bottomPanelView.getVisibility() != View.VISIBLE;
    }

    private void refreshGuideTip() {
        if (guideTip != null) {
            int themeColor = KuqunThemeUtils.getThemeColor(chatFragment.getContext());
            guideTip.setColor(themeColor);
        }
    }

    public void dismissGuideTip() {
        if (guideTip != null && guideTip.isShowing()) {
            guideTip.hide();
        }
    }

    /**
     * After the delay, it shows the tip again only if one exists, is marked showing and the panels
     * now allow it, then recolors it to the current theme.
     */
    public void postGuideTip(long delay) {
        if (moreButton != null) {
            moreButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (guideTip != null && tipShowing) {
                        if (canShowGuideTip()) {
                            guideTip.showIfReady();
                            refreshGuideTip();
                        }
                    }
                }
            }, delay);
        }
    }

    /**
     * Drops the popup entirely, so the next showGuideTip builds a new one, and clears the showing
     * mark so postGuideTip stays quiet.
     */
    public void clearGuideTip() {
        if (guideTip != null) {
            guideTip.hide();
            guideTip = null;
        }
        tipShowing = false;
    }

    /**
     * The game button follows canPlay, with the tip check only when it is shown. The fragment's
     * battle state and the quick-chat panel are refreshed in every case.
     */
    public void updateBattleButtonVisibility() {
        if (gameButton != null) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "updateBattleBtnVisiblity --- 判断是否显示团战按钮:" + KuqunGroupStatusManager.getInstance().canPlay());
            }
            if (KuqunGroupStatusManager.getInstance().canPlay()) {
                gameButton.setVisibility(View.VISIBLE);
                refreshBattleButtonState();
            } else {
                gameButton.setVisibility(View.GONE);
                dismissGuideTip();
            }
        }
        chatFragment.refreshBattleState();
        refreshPanelState();
    }

    /**
     * Has no subscribeOn, so the preference is read on the calling thread; only the result
     * handling moves to the main thread, and the tip shows only for a true flag.
     */
    private void refreshBattleButtonState() {
        rx.Observable
                .just("")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return KuqunPreferences.isShowBattleTips();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<Boolean>) aBoolean -> {
                    if (aBoolean != null && aBoolean) {
                        postDelayedShowEmotion();
                    }
                });
    }

    public void onEventMainThread(HostFlags event) {
        if (event == null) {
            return;
        }
        // Only events that carry host bits re-layout the buttons, using the member's current own
        // setting.
        if (event.hasHostBits()) {
            updateLayoutForRole(KuQunMembersManager.getInstance().getMySetting());
            updateBattleButtonVisibility();
        }
    }

    /**
     * The member's own setting arrived (posted from an io thread): the input bar follows the role.
     */
    public void onEventMainThread(MySettingEvent event) {
        // Both refreshes are skipped until the own setting is loaded.
        MemberRoleUtils member = KuQunMembersManager.getInstance().getMySetting();
        if (member != null) {
            updateLayoutWithStatus(member, PlaybackServiceUtil.getKuqunLiveStatus());
            updateLiveButtonVisibility(chatFragment.getGroupInfo(), member);
        }
    }

    /**
     * The owner and managers (those the more menu gives items to), and owners who can operate, get
     * the more container and count. Everyone else has it hidden, with focus moving on to R.id.ab. A
     * menu that reports needRecreate is dropped so the next tap builds a new one.
     */
    void updateLayoutForRole(MemberRoleUtils member) {
        if (moreContainer != null && member != null) {
            boolean manageable = MemberRoleUtils.isHostRole(member.role)
                    || canOperateAsOwner();
            moreContainer.setVisibility(manageable ? View.VISIBLE : View.GONE);
            if (manageable) {
                refreshBattleCount();
                moreContainer.setNextFocusForwardId(R.id.p0);
            } else {
                moreContainer.setNextFocusForwardId(R.id.ab);
            }
            if (rightMenu != null && rightMenu.needRecreate()) {
                rightMenu = null;
            }
        }
        // Runs even when the container or member is null; updateMentionButton checks both itself.
        updateMentionButton(member);
    }

    /**
     * Delegates to refreshGameCount.
     */
    private void refreshBattleCount() {
        refreshGameCount();
    }

    public void onEventMainThread(GuessUpdateEvent event) {
        // Refreshes the count only while play is allowed and the fragment is alive.
        if (KuqunGroupStatusManager.getInstance().canPlay() && chatFragment != null && chatFragment.isAlive()) {
            refreshBattleCount();
        }
    }

    public void onEventMainThread(H5Message event) {
        if (chatFragment.isAlive()) {
            mLotteryManager.onH5DialogMsg(event);
        }
    }

    /**
     * Runs on the posting thread; only type 1 events aimed at the current user pass their count to
     * the lottery manager.
     */
    public void onEvent(MemberMessage event) {
        if (event.type == 1) {
            if (event.targetId == EnvironmentHelper.getUserId()) {
                mLotteryManager.onRichLevelChanged(event.getCount());
            }
        }
    }

    /**
     * The count is the number of guess songs, and only when play is allowed and the user is a
     * manager or host; otherwise it is 0. The text and badge change only while the more container
     * is visible, and they show only when getSafeGroupId() equals the user id, even for a count of
     * 0.
     */
    void refreshGameCount() {
        int count = 0;
        if (KuqunGroupStatusManager.getInstance().canPlay()
                && KuQunMembersManager.getInstance().isManagerOrHost()) {
            count = GuessSongManager.getInstance().getSongs().size();
        }
        if (moreContainer != null && moreContainer.getVisibility() == View.VISIBLE) {
            if (KuqunGroupStatusManager.getInstance().getSafeGroupId() == EnvironmentHelper.getUserId()) {
                gameCountText.setVisibility(View.VISIBLE);
                gameCountText.setText(String.valueOf(count));
                KuqunUtils.setUnreadBadge(gameCountText, count);
            } else {
                gameCountText.setVisibility(View.GONE);
            }
        }
    }

    public void loadLotteryConfig() {
        mLotteryManager.loadLotteryConfig();
    }

    private final LotteryManager mLotteryManager;

    @Override
    public void setLotteryVisible(boolean visible) {
        if (chatFragment.isAlive()) {
            if (lotteryButton != null) {
                lotteryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    lotteryButton.setImageResource(R.drawable.gv);
                }
            }
        }
    }

    @Override
    public void onHideLottery() {
        if (chatFragment.isAlive()) {
            chatFragment.notifyLotteryHidden();
        }
    }

    @Override
    public void onShowLottery() {
        if (chatFragment.isAlive()) {
            chatFragment.notifyLotteryShown();
        }
    }

    /**
     * Stops the recharge animation, releases the tip and recommend panel, hides the quick-chat
     * panel and drops the menu so the next tap rebuilds it. Unlike destroy, it keeps the EventBus
     * registration and the layout observer.
     */
    public void resetState() {
        if (cursorAnimator != null && cursorAnimator.isStarted()) {
            cursorAnimator.cancel();
        }
        releaseResources();
        hidePanelController();
        rightMenu = null;
    }

    /**
     * Removes any queued message with the same code first, so at most one of each deferred action
     * waits for the resize.
     */
    private void sendUiMessage(int msgWhat) {
        uiHandler.removeMessages(msgWhat);
        uiHandler.sendEmptyMessage(msgWhat);
    }

    /**
     * 通知已准备好
     */
    public void notifyKeyboardReady() {
        // Wakes every waiter; each proceeds only if resizeDone is true, otherwise it waits again.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * 等待内容resize事件完成
     */
    public void waitForKeyboardReady() {
        // Blocking the main thread would stall the layout pass that sets resizeDone, so that case
        // throws. Interrupts are logged and the wait continues until the flag is set.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("不能在主线程上执行");
        }
        if (!resizeDone) {
            synchronized (lock) {
                while (!resizeDone) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        DebugLog.printStackTrace(e);
                    }
                }
            }
        }
    }

    /**
     * Full teardown: stops the layout observer, unregisters from EventBus, and releases the same
     * resources as resetState except the menu reference.
     */
    public void destroy() {
        if (layoutObserver != null) {
            layoutObserver.destroy();
        }
        EventBus.getDefault().unregister(this);
        releaseResources();
        hidePanelController();
    }

    /**
     * If the recommend panel was covering the input bar, the bar is shown again before the panel
     * is released and dropped.
     */
    public void releaseResources() {
        clearGuideTip();
        if (emoticonPanel != null) {
            if (emoticonPanel.isPanelVisible()) {
                emoticonPanel.hidePanel();
                inputBarView.setVisibility(View.VISIBLE);
            }
            emoticonPanel.release();
            emoticonPanel = null;
        }
    }

    public void refreshPanelState() {
        if (panelController != null) {
            // Reloads the quick-chat panel, passing whether the fragment's chat mode equals 6.
            panelController.load(chatFragment.getChatMode() == 6);
        }
    }

    public QuickChatPanel getPanelController() {
        return panelController;
    }

    public void hidePanelController() {
        if (panelController != null) {
            panelController.dismiss();
            panelController.reset();
        }
    }

    public boolean isPanelShowing() {
        // Reports the panel's guide-active state; false when there is no panel.
        return panelController != null && panelController.isGuideActive();
    }

    public boolean isPanelLoading() {
        return panelController != null &&  panelController.isGuideReady();
    }

    /**
     * Built once: hold for 5000 ms, shrink scaleX from 1 to 0 over 250 ms, swap to the normal
     * image, then grow back over 250 ms. The set's end listener restores the image and a scale of
     * 1. Cancelling an AnimatorSet also calls onAnimationEnd, so a cancel or restart resets the
     * button too.
     */
    private void playScaleAnimation() {
        if (cursorAnimator == null) {
            ObjectAnimator scaleToZero = ObjectAnimator.ofFloat(animatedButton, "scaleX", 1f, 0f);
            scaleToZero.setDuration(250);
            scaleToZero.setStartDelay(5000);
            scaleToZero.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rechargeHintShown = false;
                    animatedButton.setImageResource(R.drawable.g1);
                }
            });

            ObjectAnimator scaleToOne = ObjectAnimator.ofFloat(animatedButton, "scaleX", 0f, 1f);
            scaleToOne.setDuration(250);

            cursorAnimator = new AnimatorSet();
            cursorAnimator.setInterpolator(new LinearInterpolator());
            cursorAnimator.playSequentially(scaleToZero, scaleToOne);
            cursorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rechargeHintShown = false;
                    animatedButton.setImageResource(R.drawable.g1);
                    animatedButton.setScaleX(1f);
                }
            });
        } else {
            if (cursorAnimator.isStarted()) {
                cursorAnimator.cancel();
            }
        }
        cursorAnimator.start();
    }

    /**
     * True only for the fragment's owner while the members manager allows operating.
     */
    private boolean canOperateAsOwner() {
        return KuQunMembersManager.getInstance().canOperate() && chatFragment.isOwner;
    }

    /**
     * Null members are ignored. Voice, effect and link state are applied before the right-side
     * buttons and mention button.
     */
    void updateLayoutWithStatus(MemberRoleUtils member, boolean playerConfigured) {
        if (member == null) {
            return;
        }
        updateUiForRole(member, playerConfigured);
        updateLayoutForRole(member); //更新所有右侧按钮
    }

    /**
     * Hosts and operating owners never see the mention button; everyone else gets it visible with
     * its image set.
     */
    private void updateMentionButton(MemberRoleUtils member) {
        if (mentionButton == null || member == null) {
            return;
        }
        boolean manageable = MemberRoleUtils.isHostRole(member.role)
                || canOperateAsOwner();
        mentionButton.setVisibility(manageable ? View.GONE : View.VISIBLE);
        if (!manageable) {
            mentionButton.setImageResource(R.drawable.j2);
        }
    }

    /**
     * Only these five controls change; the more, game, effect and voice buttons keep their enabled
     * state.
     */
    void setControlsEnabled(boolean enabled) {
        checkInButton.setEnabled(enabled);
        lotteryButton.setEnabled(enabled);
        mentionButton.setEnabled(enabled);
        inputHintText.setEnabled(enabled);
        liveButton.setEnabled(enabled);
    }

    /**
     * Closes the more menu and refreshes the quick-chat panel, the send button color and the tip
     * color, so theme-dependent parts pick up the current theme.
     */
    void refreshAll() {
        dismissMoreMenu();
        if (panelController != null) {
            panelController.refresh();
        }
        updateSendButtonPosition();
        refreshGuideTip();
    }

    void dismissMoreMenu() {
        if (rightMenu != null) {
            rightMenu.dismiss();
        }
    }

    /**
     * medal must not be null, since its role is read directly. Hosts never get the recharge
     * button; others get it only when group info exists with an id other than -1.
     */
    void updateLiveButtonVisibility(KunQunChatGroupInfo info, MemberRoleUtils medal) {
        if (MemberRoleUtils.isHostRole(medal.role)) {
            liveButton.setVisibility(View.GONE);
        } else {
            if (info != null && info.getGroupId() != -1) {
                liveButton.setVisibility(View.VISIBLE);
            } else {
                liveButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only on a visible recharge button. A first-recharge user gets the hint image and the
     * scale animation; anyone else gets the normal image.
     */
    void updateLiveButton() {
        if (liveButton != null && liveButton.getVisibility() == View.VISIBLE) {
            //更新充值按钮状态
            if (RechargeDataViewModel.isFirstRechargeUser()) {
                rechargeHintShown = true;
                animatedButton.setImageResource(R.drawable.ch);
                playScaleAnimation();
            } else {
                rechargeHintShown = false;
                animatedButton.setImageResource(R.drawable.g1);
            }
        }
    }

    /**
     * Live status is checked before the guess game, so at most one toast shows, naming the first
     * reason that blocks voice.
     */
    private boolean canSendVoice(boolean showToast) {
        if (PlaybackServiceUtil.getKuqunLiveStatus()) {
            if (showToast) {
                chatFragment.showToast("直播中不可以发语音");
            }
            return false;
        } else if (GuessSongManager.getInstance().isGuessing()) {
            if (showToast) {
                chatFragment.showToast("游戏中不可以发语音");
            }
            return false;
        }
        return true;
    }

    public void onEventMainThread(EmotionUpdateEvent event) {
        // Only empties the cached tab items; the tabs on screen stay until loadEmotionTabs
        // rebuilds them on the next panel showing.
        List<EmotionTopItem> items = this.emotionItems;
        if (items != null) {
            items.clear();
        }
    }

    public void onEventAsync(RoomEnterEvent event) {
        // Runs on an EventBus background thread, so the sleeps do not block the UI; only roomId 3
        // is handled.
        if (event.roomId != 3) {
            return;
        }
        //异步轮询连麦是否就绪，多次检查仍未就绪则提示用户
        int count = 0;
        // count is raised in the condition, so checks run with count 1 to 5 and the break at 5
        // ends the loop. That gives five mic checks with four one-second sleeps between them
        // before the failure toast.
        while (count++ < 6) {
            boolean opened = KuqunPlaybackHelper.isMicOpened();
            if (opened) {
                // On success the download dialog is hidden, and the mic is requested only if the
                // fragment is alive and the menu is still showing.
                chatFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZegoDownloadUtilForKuqun.hideDialog();
                        if (chatFragment.isAlive() && rightMenu != null) {
                            if (rightMenu.isShowing()) {
                                rightMenu.requestMic(true);
                            }
                        }
                    }
                });
                return;
            }
            if (count == 5) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                DebugLog.printStackTrace(e);
            }
        }
        chatFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZegoDownloadUtilForKuqun.hideDialog();
                chatFragment.showToast("连麦功能初始化失败，请稍后再试");
            }
        });
    }

    public void onEventMainThread(LotteryStub event) {
        // Managers and hosts ignore this event; for others openLottery still runs its own login
        // check.
        if (KuQunMembersManager.getInstance().isManagerOrHost()) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "KuqunShowLotteryEvent 加载显示抽奖转盘");
        }
        openLottery();
    }

    /**
     * Leaves voice mode for the text box, focuses it and opens the keyboard.
     */
    private void showTextInput() {
        this.voiceInputMode = false;
        this.inputEditText.setVisibility(View.VISIBLE);
        this.voiceHintView.setVisibility(View.GONE);
        this.voiceButton.setImageResource(R.drawable.fc);
        setInputFocus(true);
        //支持键盘，弹出键盘
        DisplayUtils.showKeyboard(activity, this.inputEditText);
    }

    public void initLayout() {
        // The emotion pannels are fetched once the input is set up, so the panel's tabs hold them.
        EmotionManager.getInstance().refreshPannels();
    }

    /**
     * A true argument or voice mode expands: the collapsed bar and recommend panel hide, the
     * typing panel shows, and quick chat is suppressed. False collapses: the hint bar returns with
     * the box text copied in, unless the recommend panel is covering it, and quick chat may show
     * again. Each branch acts only when visibility actually changes, so repeated calls do nothing.
     */
    private void setEmotionPanelState(boolean keyboardVisible) {
        if (keyboardVisible || voiceInputMode) {
            if (inputBarView.getVisibility() == View.VISIBLE) {
                inputBarView.setVisibility(View.GONE);
                inputHintText.setFocusable(false);
                inputHintText.setFocusableInTouchMode(false);
            }
            if (emoticonPanel != null && emoticonPanel.isPanelVisible()) {
                emoticonPanel.hidePanel();
            }
            if (bottomPanelView.getVisibility() == View.GONE) {
                bottomPanelView.setVisibility(View.VISIBLE);
                if (panelController != null) {
                    panelController.setSuppressed(true);
                    if (!panelController.isDismissed()) {
                        panelController.hideView();
                    }
                }
            }
        } else {
            boolean emotionPanelVisible = emoticonPanel != null && emoticonPanel.isPanelVisible();
            if (inputBarView.getVisibility() == View.GONE && !emotionPanelVisible) {
                inputBarView.setVisibility(View.VISIBLE);
                inputHintText.setText(inputEditText.getText());
                inputHintText.setFocusable(false);
                inputHintText.setFocusableInTouchMode(false);
            }
            if (bottomPanelView.getVisibility() == View.VISIBLE) {
                bottomPanelView.setVisibility(View.GONE);
                if (panelController != null) {
                    panelController.setSuppressed(false);
                    if (panelController.canShow()) {
                        panelController.show(true, false);
                    }
                }
            }
        }
    }

    public void setKeyboardListener(KeyboardVisibilityListener listener) {
        this.keyboardStateListener = listener;
    }

    public void setInputListener(ChatInputListener listener) {
        this.inputListener = listener;
    }

    /**
     * Uses the same limit of 15 that the typed-"@" path passes to setMentionEnabled.
     */
    public boolean canMention() {
        return (mentionList.size() < 15);
    }

    /**
     * Despite the name, this expands the typing bar and opens the keyboard, the same as tapping
     * the collapsed hint.
     */
    void showVoiceInput() {
        setEmotionPanelState(true);
        switchToKeyboard();
    }

    /**
     * Callbacks from the input bar. onSend receives the live mention list, and setMentionEnabled
     * is false once 15 mentions exist.
     */
    public interface ChatInputListener {
        void onSend(String content, ArrayList<AtUserEntity> mentionList);

        boolean canSendInput();

        void onQuickChat(String content);

        void setMentionEnabled(boolean enable);

        void onMicClick();

        void onCheckInClick();

        void onRechargeClick();
    }

    /**
     * Told true when the keyboard or emotion panel takes the bottom area, and false when both are
     * gone.
     */
    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
