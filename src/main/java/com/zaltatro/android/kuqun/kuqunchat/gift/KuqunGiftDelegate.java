/*
 * Runs the chat room's gift display and the combo-send flow. Gift events and send results go to a
 * GiftPanelListener agent, while two GiftFrameLayout slots (left and right) are moved along by
 * delayed messages on a private HandlerThread. Sends pass through the GiftBinder: beforeSend
 * records a pending GiftTransferInfo and GiftInfo, and onSendResult updates the GiftInfo held by
 * the GiftListManager singleton, then either charges the remaining taps or posts the final gift
 * text message. Taps on the ComboGiftView raise expectedGiftNum, and a countdown of
 * MSG_PROGRESS_TICK messages settles it once tapping stops. The object is built with the fragment
 * and root view, and onDestroy must run to quit the thread, drop subscriptions and unregister from
 * EventBus.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.FontProvider;
import com.zaltatro.android.kuqun.KuqunTextUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.model.GiftHolder;
import com.zaltatro.android.kuqun.gift.model.GiftShowEvent;
import com.zaltatro.android.kuqun.gift.model.GiftStartEvent;
import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;
import com.zaltatro.android.kuqun.ktvgift.GiftBinder;
import com.zaltatro.android.kuqun.ktvgift.KtvGiftPresenter;
import com.zaltatro.android.kuqun.ktvgift.control.GiftJsonBuilder;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftTransferInfo;
import com.zaltatro.android.kuqun.ktvgift.request.GiftSendState;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.gift.agent.GiftAnimAgent;
import com.zaltatro.android.kuqun.kuqunchat.gift.agent.GiftPanelListener;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftScaleInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResourceManager;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MessageDeliverProtocol;
import com.zaltatro.android.kuqun.kuqunchat.entertip.EnterTipCallback;
import com.zaltatro.android.kuqun.kuqunchat.widget.ComboGiftView;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchResult;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.Random;

import org.json.JSONObject;

import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Serves as the callback of its own Handler and as the combo button's touch listener. Handler
 * messages are delivered on the thread made by ensureHandler, so most view animations in those
 * paths are posted back through fragment.runOnUiThread.
 */
public class KuqunGiftDelegate implements Handler.Callback, View.OnTouchListener {
    /**
     * Handler message codes; left and right variants let each slot's timers be cancelled on their
     * own, and sendDelayedMessage keeps at most one pending message per code.
     */
    private static final int MSG_COMBO_LEFT = 4;
    private static final int MSG_COMBO_RIGHT = 5;
    private static final int MSG_END_LEFT = 2;
    private static final int MSG_END_RIGHT = 3;
    private static final int MSG_HIDE_COMBO = 6;
    private static final int MSG_PROGRESS_TICK = 1;
    /**
     * Set true in the constructor and false in onDestroy; isAttached and the resend gate in
     * onSendResult both read it.
     */
    private boolean active = false;
    /**
     * The combo button and the two count texts stay null until initComboViews inflates them on the
     * first send result.
     */
    private ComboGiftView comboView;
    private TextView countTextLeft;
    private TextView countTextRight;
    /**
     * Callbacks from the GiftAnimAgent; each maps a layout id to the left slot (R.id.um) or the
     * right slot (R.id.un) and schedules that slot's handler message.
     */
    private GiftAnimListener giftAnimListener = new GiftAnimListener() {
        @Override
        public void onComboRequest(int layoutId) {
            // A combo message that is already pending is left in place rather than reset to zero
            // delay; otherwise the slot's end timer is cancelled so the slot is not closed while
            // the combo runs.
            if (layoutId == R.id.um) {
                if (!KuqunGiftDelegate.this.ensureHandler().hasMessages(MSG_COMBO_LEFT)) {
                    KuqunGiftDelegate.this.cancelMessage(MSG_END_LEFT);
                    KuqunGiftDelegate.this.sendDelayedMessage(MSG_COMBO_LEFT, 0);
                    return;
                }
                return;
            }
            if (layoutId == R.id.un && !KuqunGiftDelegate.this.ensureHandler().hasMessages(MSG_COMBO_RIGHT)) {
                KuqunGiftDelegate.this.cancelMessage(MSG_END_RIGHT);
                KuqunGiftDelegate.this.sendDelayedMessage(MSG_COMBO_RIGHT, 0);
            }
        }

        @Override
        public void cancelEndAnim(int layoutId) {
            // Any id other than the left slot's cancels the right slot's end timer.
            KuqunGiftDelegate.this.cancelMessage(layoutId == R.id.um ? MSG_END_LEFT : MSG_END_RIGHT);
        }

        @Override
        public void onGiftShown(int layoutId, GiftItem item) {
            // Gifts with a URL first add to the per-URL running total kept by updateGiftCoins.
            if (item.hasGiftUrl()) {
                KuqunGiftDelegate.this.updateGiftCoins(item, null);
            }
            // When more gifts for this item's key are queued, the slot takes the combo path after
            // 200 ms; otherwise it closes after 600 ms for state 7 and after 3000 ms for any other
            // state.
            boolean gitType = GiftListManager.getInstance().hasGiftInKey(item);
            long delay = 600;
            if (layoutId == R.id.um) {
                if (gitType) {
                    KuqunGiftDelegate.this.sendDelayedMessage(MSG_COMBO_LEFT, 200);
                } else {
                    KuqunGiftDelegate kuqunGiftDelegate = KuqunGiftDelegate.this;
                    if (item.getState() != 7) {
                        delay = 3000;
                    }
                    kuqunGiftDelegate.sendDelayedMessage(MSG_END_LEFT, delay);
                }
            } else if (layoutId == R.id.un) {
                if (gitType) {
                    KuqunGiftDelegate.this.sendDelayedMessage(MSG_COMBO_RIGHT, 200);
                } else {
                    KuqunGiftDelegate kuqunGiftDelegate2 = KuqunGiftDelegate.this;
                    if (item.getState() != 7) {
                        delay = 3000;
                    }
                    kuqunGiftDelegate2.sendDelayedMessage(MSG_END_RIGHT, delay);
                }
            }
        }
    };
    private GiftFrameLayout leftGiftLayout;
    private GiftFrameLayout rightGiftLayout;
    private View parentView;
    private GiftProgressAnimator comboHelper;
    /**
     * 0 when no count text shows, 1 when the left text shows and 2 when the right one shows;
     * swapComboLayer alternates 1 and 2 so each tap's new count slides in on the other view.
     */
    private int comboState = 0;
    private View giftInfoLayout;
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Taps made in the current combo, including ones not yet charged; compared with the GiftInfo
     * row count to find how many still need sending.
     */
    private int expectedGiftNum = 0;
    private KuQunChatFragment fragment;
    /**
     * Balance from the last GiftSendState event, or -1 when unknown; lowered locally after each
     * paid send and reset to -1 when the text message goes out. Values of zero or below turn the
     * balance checks off.
     */
    private long remainingKb = -1;
    /**
     * Last request sent; buildGiftRequest copies it for each later batch, so the combo send paths
     * need it non-null.
     */
    private GiftTransferInfo pendingSend;
    /**
     * GiftInfo built in beforeSend; copied into GiftListManager when a successful result finds no
     * listener there, and cleared after every result.
     */
    private GiftInfo pendingBatch;
    private KtvGiftPresenter ktvGiftSender;
    private Random random;
    /**
     * True while a request is in flight; keeps taps, the resend loop and the text message from
     * sending at the same time.
     */
    private boolean sending = false;
    private GiftBinder sendCallback = new GiftBinder() {
        @Override
        public GiftTransferInfo beforeSend(GiftTransferInfo giftTransferInfo) {
            // Set before the request goes out; onSendResult clears it on both success and failure.
            KuqunGiftDelegate.this.sending = true;
            int giftId = giftTransferInfo.getGiftId();
            int roomId = giftTransferInfo.getRoomId();
            boolean z = giftTransferInfo.isFree();
            // A paid gift that GiftListManager.shouldShow rejects for giftNums / roomId (for
            // example 10 / 5 passes 2) is sent with index 0 and clears all combo state.
            if (!z && !GiftListManager.getInstance().shouldShow(giftId, giftTransferInfo.getGiftNums() / roomId)) {
                giftTransferInfo.setSendIndex(0);
                KuqunGiftDelegate.this.pendingBatch = null;
                KuqunGiftDelegate.this.pendingSend = null;
                GiftListManager.getInstance().setListener((GiftInfo) null);
            } else {
                // Otherwise a new combo starts: the retry counter resets, the batch's cache key
                // becomes the trace id, and the send index is 2 for free gifts and 1 for paid
                // ones.
                KuqunGiftDelegate.this.retryCount = 0;
                KuqunGiftDelegate.this.pendingBatch = new GiftInfo(giftTransferInfo);
                giftTransferInfo.setSendCount(roomId);
                giftTransferInfo.setTraceId(KuqunGiftDelegate.this.pendingBatch.getCacheKey());
                giftTransferInfo.setSendIndex(z ? 2 : 1);
                KuqunGiftDelegate.this.pendingSend = giftTransferInfo;
            }
            // Built after the branch so the JSON carries the send index, count and trace id set
            // above.
            JSONObject jSONObjectA = GiftJsonBuilder.buildGiftParams(giftTransferInfo);
            if (DebugLog.isTraceEnabled()) {
                DebugLog.debug("kestrellog KuqunGiftViewDelegate", "updateKuqunGiftDetails - 首次送礼更新details:" + jSONObjectA);
            }
            giftTransferInfo.setJson(jSONObjectA);
            return giftTransferInfo;
        }

        @Override
        public void onSendResult(final GiftTransferInfo giftTransferInfo) {
            if (DebugLog.isTraceEnabled()) {
                DebugLog.debug("kestrellog KuqunGiftViewDelegate", "sendGiftResult - info:" + giftTransferInfo + ", thread = " + Thread.currentThread().getId());
            }
            // Inflates the combo views on the first result so the map step can use comboView and
            // countTextLeft.
            KuqunGiftDelegate.this.initComboViews();
            // The result is handled on an io scheduler; the subscription is kept in taskScheduler
            // so onDestroy can unsubscribe it.
            Subscription lVarH = rx.Observable.just(giftTransferInfo).subscribeOn(Schedulers.io()).map(new rx.functions.Func1<GiftTransferInfo, Object>() {
                @Override
                public Object call(GiftTransferInfo giftTransferInfo2) {
                    boolean zIsEnabled = giftTransferInfo2.isEnabled();
                    boolean zIsCombo = giftTransferInfo2.isCombo();
                    boolean zIsFree = giftTransferInfo2.isFree();
                    GiftInfo listener = GiftListManager.getInstance().getListener();
                    if (zIsEnabled) {
                        int roomId = giftTransferInfo2.getRoomId();
                        // The first successful result of a combo turns a copy of pendingBatch into
                        // the shared listener, so later results and taps all see one GiftInfo.
                        if (listener == null && KuqunGiftDelegate.this.pendingBatch != null) {
                            listener = KuqunGiftDelegate.this.pendingBatch.copy();
                            GiftListManager.getInstance().setListener(listener);
                        }
                        if (listener != null) {
                            // A combo result adds its roomId to the delivered row count and marks
                            // the info paused, which sendGiftTextMsg later reports as a combo
                            // success. A first result instead shows the button, sets the tap total
                            // to the delivered rows, starts the countdown after 350 ms and the
                            // shrink after 1800 ms, and shows the count 150 ms later.
                            if (zIsCombo) {
                                listener.setRowCount(listener.getRowCount() + roomId);
                                listener.setPaused(true);
                            } else {
                                listener.setLooping(zIsFree);
                                KuqunGiftDelegate.this.comboView.setHide(false);
                                KuqunGiftDelegate.this.comboView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        KuqunGiftDelegate.this.comboView.slideIn();
                                    }
                                });
                                KuqunGiftDelegate.this.expectedGiftNum = listener.getRowCount();
                                KuqunGiftDelegate.this.sendDelayedMessage(MSG_PROGRESS_TICK, 350L);
                                KuqunGiftDelegate.this.sendDelayedMessage(MSG_HIDE_COMBO, 1800L);
                                KuqunGiftDelegate.this.countTextLeft.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        KuqunGiftDelegate.this.comboState = 1;
                                        KuqunGiftDelegate.this.showComboCount(KuqunGiftDelegate.this.expectedGiftNum, KuqunGiftDelegate.this.countTextLeft);
                                    }
                                }, 150L);
                            }
                            // Paid sends subtract roomId times the frame total from the local
                            // balance, e.g. 3 rows at 100 from 1000 leaves 700; free sends show
                            // the progress animator instead.
                            if (!zIsFree) {
                                KuqunGiftDelegate.this.remainingKb = KuqunGiftDelegate.this.remainingKb - ((long) (listener.getTotalFrames() * roomId));
                            } else {
                                KuqunGiftDelegate.this.comboHelper.show(giftTransferInfo.getComboState(), !zIsCombo, false);
                            }
                        }
                        // Cleared before the resend decision below, because sendRemainingGifts
                        // returns at once while sending is true.
                        KuqunGiftDelegate.this.sending = false;
                        if (KuqunGiftDelegate.this.isAttached()) {
                            KuqunGiftDelegate.this.fragment.refreshGiftPanel(3);
                        }
                        // Without a listener the key is empty and the row count falls back to this
                        // result's roomId.
                        String cacheKey = listener != null ? listener.getCacheKey() : "";
                        int rowCount = listener != null ? listener.getRowCount() : roomId;
                        if (KuqunGiftDelegate.this.animPlayer != null) {
                            KuqunGiftDelegate.this.animPlayer.onGiftSent(!zIsFree && zIsCombo, roomId, cacheKey, rowCount, zIsFree ? giftTransferInfo2.getGiftBoxId() : -1, giftTransferInfo2);
                        }
                    } else {
                        KuqunGiftDelegate.this.sending = false;
                        // A failed send drops the shared info only when no taps are outstanding.
                        if (KuqunGiftDelegate.this.expectedGiftNum <= 0) {
                            GiftListManager.getInstance().setListener((GiftInfo) null);
                        }
                    }
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.debug("linmo_gift", "sendGiftResult isSuccess = " + zIsEnabled + ", isCombo = " + zIsCombo + ", mCurrentTotalKB = " + KuqunGiftDelegate.this.remainingKb);
                    }
                    if (!zIsFree) {
                        // For paid gifts the loop goes on through sendRemainingGifts while active.
                        // A failure resends while retryCount is 0 or 1 and flushes from 2 up; a
                        // success flushes only when retryCount is exactly 1. Flushing posts the
                        // final text message.
                        if ((zIsEnabled || KuqunGiftDelegate.this.retryCount < 2) && ((!zIsEnabled || KuqunGiftDelegate.this.retryCount != 1) && KuqunGiftDelegate.this.active)) {
                            KuqunGiftDelegate.this.sendRemainingGifts(false);
                        } else {
                            KuqunGiftDelegate.this.flushSend();
                        }
                    }
                    // Cleared after every result, since the shared listener now holds the combo
                    // state.
                    KuqunGiftDelegate.this.pendingBatch = null;
                    return null;
                }
            }).subscribe();
            KuqunGiftDelegate.this.taskScheduler.add(lVarH);
        }

        // Passes backpack prop results to the agent and, while attached, refreshes the panel; prop
        // type 6 also shows the progress animator with both flags true.
        @Override
        public void onPackPropResult(PackPropBatchResult packPropBatchResult) {
            if (KuqunGiftDelegate.this.animPlayer != null) {
                KuqunGiftDelegate.this.animPlayer.onPackPropBatch(packPropBatchResult);
            }
            if (!KuqunGiftDelegate.this.isAttached()) {
                return;
            }
            KuqunGiftDelegate.this.fragment.refreshGiftPanel(3);
            if (packPropBatchResult != null && packPropBatchResult.getPropType() == 6) {
                KuqunGiftDelegate.this.comboHelper.show(packPropBatchResult.getComboState(), true, true);
            }
        }
    };
    /**
     * Created in the constructor as a GiftAnimAgent bound to the R.id.u1 container and to
     * giftAnimListener.
     */
    private GiftPanelListener animPlayer;
    /**
     * Collects the rx subscriptions so onDestroy can unsubscribe them all.
     */
    private SubscriptionManager taskScheduler;

    /**
     * Binds both slots and the agent's container by id. The GiftListManager singleton's listener
     * is cleared so no combo state carries into this delegate, and the EventBus registration here
     * must be undone by onDestroy.
     */
    public KuqunGiftDelegate(KuQunChatFragment kuQunChatFragment, View view) {
        this.fragment = kuQunChatFragment;
        this.active = true;
        this.parentView = view;
        this.leftGiftLayout = (GiftFrameLayout) view.findViewById(R.id.um);
        this.rightGiftLayout = (GiftFrameLayout) view.findViewById(R.id.un);
        this.animPlayer = new GiftAnimAgent(kuQunChatFragment.getContext(), (FrameLayout) view.findViewById(R.id.u1), this.giftAnimListener);
        this.comboHelper = new GiftProgressAnimator(kuQunChatFragment, view);
        GiftListManager.getInstance().setListener((GiftInfo) null);
        this.taskScheduler = SubscriptionManager.create();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs once: the ViewStub is inflated only while giftInfoLayout is null, and finding that
     * layout marks the work done. It also gives both count texts the shared typeface and routes
     * button touches here.
     */
    private void initComboViews() {
        if (this.parentView == null || this.giftInfoLayout != null) {
            return;
        }
        ((ViewStub) this.parentView.findViewById(R.id.up)).inflate();
        this.giftInfoLayout = this.parentView.findViewById(R.id.pj);
        this.comboView = (ComboGiftView) ViewUtils.findView(this.parentView, R.id.pm);
        this.countTextLeft = (TextView) this.parentView.findViewById(R.id.pk);
        this.countTextRight = (TextView) this.parentView.findViewById(R.id.pl);
        Typeface typefaceB = FontProvider.getInstance(KGCommonApplication.getContext()).getTypeface();
        this.countTextLeft.setTypeface(typefaceB);
        this.countTextRight.setTypeface(typefaceB);
        this.comboView.setOnTouchListener(this);
    }

    /**
     * True only while a fragment is set and onDestroy has not run.
     */
    private boolean isAttached() {
        return (this.fragment == null || !this.active) ? false : true;
    }

    /**
     * active goes false first so queued UI runnables that check isAttached stop touching views;
     * sendGiftTextMsg(true) may then post the uncharged combo tally before the shared lists are
     * cleared and the thread quits.
     */
    public void onDestroy() {
        this.active = false;
        sendGiftTextMsg(true);
        GiftListManager.getInstance().clearAll();
        if (this.animPlayer != null) {
            this.animPlayer.onDestroy();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.handlerThread != null) {
            this.handlerThread.quit();
        }
        if (this.comboHelper != null) {
            this.comboHelper.hide();
        }
        this.taskScheduler.unsubscribeAll();
        EventBus.getDefault().unregister(this);
    }

    public void dispatchChatMessage(EnterTipCallback enterTipCallback) {
        if (this.animPlayer != null) {
            this.animPlayer.onRoomInfoChanged(enterTipCallback);
        }
    }

    public void setAnimationEnabled(boolean visible) {
        this.animPlayer.onVisibilityChanged(visible);
    }

    public void resetLayouts() {
        if (this.leftGiftLayout != null) {
            this.leftGiftLayout.reset();
        }
        if (this.rightGiftLayout != null) {
            this.rightGiftLayout.reset();
        }
    }

    public GiftBinder getSendCallback() {
        return this.sendCallback;
    }

    public void showGift(GiftItem giftItem) {
        if (this.animPlayer != null) {
            this.animPlayer.onGiftRemoved(giftItem);
        }
    }

    public boolean isPlaying() {
        return this.animPlayer != null && this.animPlayer.isShowing();
    }

    public GiftItem getCurrentGift() {
        if (this.animPlayer != null) {
            return this.animPlayer.getCurrentGift();
        }
        return null;
    }

    /**
     * Ignored while an animation shows or the text is empty; nothing is queued here, so such text
     * is dropped.
     */
    public void playTextGift(String message) {
        if (isPlaying() || TextUtils.isEmpty(message) || this.animPlayer == null) {
            return;
        }
        this.animPlayer.onMessage(message);
    }

    /**
     * EventBus finds these onEvent methods by name once the constructor registers this object;
     * each of the three display events is handed to the agent through showGiftMessage.
     */
    public void onEvent(GiftShowEvent giftShowEvent) {
        if (giftShowEvent == null) {
            return;
        }
        showGiftMessage(giftShowEvent.getMessage(), false);
    }

    public void onEvent(GiftStartEvent giftStartEvent) {
        if (giftStartEvent == null) {
            return;
        }
        if (giftStartEvent.shouldShow()) {
            showGiftMessage(giftStartEvent.getMessage(), false);
        }
    }

    public void onEvent(GiftHolder giftHolder) {
        if (giftHolder == null) {
            return;
        }
        showGiftMessage(giftHolder.view, false);
    }

    /**
     * Stores the event's id as the balance used by the combo checks.
     */
    public void onEvent(GiftSendState giftSendState) {
        if (giftSendState == null) {
            return;
        }
        this.remainingKb = giftSendState.getId();
    }

    private void showGiftMessage(GiftMessage giftMessage, boolean z) {
        if (this.animPlayer != null) {
            this.animPlayer.canShowGift(giftMessage, z, true);
        }
    }

    /**
     * Same slot scheduling as the listener's onGiftShown, keyed on the layout's own id; used once
     * a restarted increment animation ends.
     */
    private void updateGiftCoin(GiftFrameLayout giftFrameLayout, GiftItem giftItem) {
        boolean gitType = GiftListManager.getInstance().hasGiftInKey(giftItem);
        long delay = 600;
        if (giftFrameLayout.getId() == R.id.um) {
            if (gitType) {
                sendDelayedMessage(MSG_COMBO_LEFT, 200L);
            } else {
                if (giftItem.getState() != 7) {
                    delay = 3000;
                }
                sendDelayedMessage(MSG_END_LEFT, delay);
            }
        } else if (giftFrameLayout.getId() == R.id.un) {
            if (gitType) {
                sendDelayedMessage(MSG_COMBO_RIGHT, 200L);
            } else {
                if (giftItem.getState() != 7) {
                    delay = 3000;
                }
                sendDelayedMessage(MSG_END_RIGHT, delay);
            }
        }
    }

    /**
     * Plays the slot's end animation on the UI thread. When it ends, a slot whose message key
     * still has queued gifts goes straight back into a combo; only otherwise is it hidden and the
     * agent reset.
     */
    private void endNormalGiftAnim(final GiftFrameLayout giftFrameLayout) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("linmo_gift", "endNormalGiftAnim");
        }
        this.fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!KuqunGiftDelegate.this.isAttached() || giftFrameLayout == null) {
                    return;
                }
                giftFrameLayout.playEndAnimation().addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        String msgUidTime = giftFrameLayout.getMsgUidTime();
                        if (GiftListManager.getInstance().hasQueueForKey(msgUidTime)) {
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.debug("linmo_gift", "onAnimationEnd : 继续运行连击动画");
                            }
                            KuqunGiftDelegate.this.restartComboAnim(giftFrameLayout);
                            return;
                        }
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.debug("linmo_gift", "onAnimationEnd : " + GiftListManager.getInstance().describeSizes());
                        }
                        giftFrameLayout.hideGift();
                        if (KuqunGiftDelegate.this.animPlayer != null) {
                            KuqunGiftDelegate.this.animPlayer.onReset();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the handler thread. A slot that is still animating is skipped, and the pending end
     * timer is cancelled before the next queued gift is taken.
     */
    private void showComboGiftAnim(final boolean isLeft) {
        GiftFrameLayout giftFrameLayout;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("linmo_gift", "showComboGiftAnim isGiftView1 = " + isLeft);
        }
        if (!isAttached()) {
            return;
        }
        if (isLeft) {
            giftFrameLayout = this.leftGiftLayout;
        } else {
            giftFrameLayout = this.rightGiftLayout;
        }
        if (giftFrameLayout == null || giftFrameLayout.isAnimating()) {
            return;
        }
        cancelMessage(isLeft ? MSG_END_LEFT : MSG_END_RIGHT);
        GiftItem currentGift = giftFrameLayout.getCurrentGift();
        // takeByKey gets the current gift and the slot's total count; a valid match takes over the
        // current progress and state so the slot goes on rather than restarting.
        final GiftItem giftItemFindRule = GiftListManager.getInstance().takeByKey(currentGift, giftFrameLayout.getCurrentTotalGiftNum());
        if (giftItemFindRule != null && giftItemFindRule.isValid()) {
            giftItemFindRule.setProgress(currentGift.getProgress());
            giftItemFindRule.setState(currentGift.getState());
            final GiftFrameLayout giftFrameLayout2 = giftFrameLayout;
            this.fragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (KuqunGiftDelegate.this.isAttached()) {
                        int groupId = giftItemFindRule.getMessage().getGroupId();
                        // Messages tagged with another group id are dropped; a group id of 0
                        // counts as this group.
                        if (groupId != 0 && groupId != KuqunGroupStatusManager.getInstance().getGroupId()) {
                            if (DebugLog.isTraceEnabled()) {
                                DebugLog.error("kestrellog mGiftAnimlistener", "showComboGiftAnim - 不是本群的消息:" + giftItemFindRule.getMessage());
                                return;
                            }
                            return;
                        }
                        if (KuqunGiftDelegate.this.animPlayer != null) {
                            KuqunGiftDelegate.this.animPlayer.onGiftShow(giftItemFindRule);
                        }
                        giftFrameLayout2.playIncrementAnimation(giftItemFindRule.getMessage().getNums());
                        giftFrameLayout2.canMerge(giftItemFindRule.getMessage());
                        KuqunGiftDelegate.this.updateGiftCoins(giftItemFindRule, giftFrameLayout2);
                    }
                }
            });
            // After a step is posted, the next combo check follows 100 to 249 ms later, since
            // nextInt(150) gives 0 to 149.
            if (this.random == null) {
                this.random = new Random();
            }
            sendDelayedMessage(isLeft ? MSG_COMBO_LEFT : MSG_COMBO_RIGHT, this.random.nextInt(150) + 100);
            return;
        }
        // With nothing left to merge, the slot closes after 3000 ms.
        sendDelayedMessage(!isLeft ? MSG_END_RIGHT : MSG_END_LEFT, 3000L);
    }

    /**
     * Called from the end-animation listener on the UI thread. It takes the next queued gift with
     * a count of 0, shows the slot again, and after the increment animation reschedules the slot
     * timers through updateGiftCoin.
     */
    private void restartComboAnim(final GiftFrameLayout giftFrameLayout) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("linmo_gift", "restartComboAnim");
        }
        if (!isAttached() || giftFrameLayout == null) {
            return;
        }
        final GiftItem giftItemFindRule = GiftListManager.getInstance().takeByKey(giftFrameLayout.getCurrentGift(), 0);
        if (giftItemFindRule == null || !giftItemFindRule.isValid()) {
            return;
        }
        int groupId = giftItemFindRule.getMessage().getGroupId();
        if (groupId != 0 && groupId != KuqunGroupStatusManager.getInstance().getGroupId()) {
            if (DebugLog.isTraceEnabled()) {
                DebugLog.error("kestrellog mGiftAnimlistener", "restartComboAnim - 不是本群的消息:" + giftItemFindRule.getMessage());
                return;
            }
            return;
        }
        giftFrameLayout.setShowing(true);
        if (this.animPlayer != null) {
            this.animPlayer.onGiftShow(giftItemFindRule);
        }
        giftFrameLayout.playIncrementAnimation(giftItemFindRule.getMessage().getNums()).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                giftFrameLayout.canMerge(giftItemFindRule.getMessage());
                KuqunGiftDelegate.this.updateGiftCoin(giftFrameLayout, giftItemFindRule);
            }
        });
        // Runs right away rather than after the animation, so the tier check happens while the
        // increment plays.
        updateGiftCoins(giftItemFindRule, giftFrameLayout);
    }

    /**
     * Checks whether the value so far has crossed a new price tier. Gifts with a URL keep a
     * per-URL GiftScaleInfo: scale sums each message amount, and count holds the last threshold
     * reached. Other gifts compare the slot's unit price times its total count with the slot's
     * last threshold.
     */
    private void updateGiftCoins(GiftItem giftItem, GiftFrameLayout giftFrameLayout) {
        GiftListManager.GiftRule giftRuleFindRuleByAmount;
        GiftScaleInfo giftScaleInfo;
        if (giftItem.hasGiftUrl()) {
            GiftScaleInfo giftInfo = GiftListManager.getInstance().getGiftInfo(giftItem);
            if (giftInfo == null) {
                giftInfo = new GiftScaleInfo();
            }
            giftInfo.scale += giftItem.getMessage().getAmount();
            GiftListManager.getInstance().putGiftInfo(giftItem.getGiftUrl(), giftInfo);
            giftRuleFindRuleByAmount = GiftListManager.getInstance().findRuleByAmount(giftInfo.scale, 0, giftInfo.count);
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("linmo_res", "全麦送礼 GiftCoin() = " + giftInfo.count + ", totalPrice = " + giftInfo.scale);
            }
            giftScaleInfo = giftInfo;
        } else if (giftFrameLayout != null) {
            // Unit price is amount over nums, scaled by the slot total; e.g. amount 30 for 3 gifts
            // with a slot total of 10 gives 100.
            float price = (giftItem.getMessage().getAmount() / giftItem.getMessage().getNums()) * giftFrameLayout.getTotalGiftNum();
            giftRuleFindRuleByAmount = GiftListManager.getInstance().findRuleByAmount(price, 0, giftFrameLayout.getLastIdentityGiftCoin());
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("linmo_res", "普通送礼 GiftCoin() = " + giftFrameLayout.getLastIdentityGiftCoin() + ", totalPrice = " + price);
            }
            giftScaleInfo = null;
        } else {
            giftScaleInfo = null;
            giftRuleFindRuleByAmount = null;
        }
        // When a rule is found and a matching resource exists, its threshold is stored as the
        // floor for the next lookup, and a copy of the gift is queued with progress 1 and type 6.
        if (giftRuleFindRuleByAmount != null) {
            GiftItem giftItemCopy = giftItem.copy();
            if (GiftResourceManager.getInstance().useMatchedResource(giftItemCopy.getMessage(), giftRuleFindRuleByAmount)) {
                if (giftFrameLayout != null) {
                    giftFrameLayout.setLastIdentityGiftCoin(giftRuleFindRuleByAmount.threshold);
                }
                if (giftItem.hasGiftUrl() && giftScaleInfo != null) {
                    giftScaleInfo.count = giftRuleFindRuleByAmount.threshold;
                    GiftListManager.getInstance().putGiftInfo(giftItem.getGiftUrl(), giftScaleInfo);
                }
                giftItemCopy.setProgress(1);
                GiftListManager.getInstance().addToQueue(giftItemCopy, false, 6);
                if (this.animPlayer != null) {
                    this.animPlayer.onDismiss();
                }
            }
        }
    }

    /**
     * Creates the thread and handler on first use; every message sent through them is handled on
     * that thread by handleMessage.
     */
    private Handler ensureHandler() {
        if (this.handler == null) {
            this.handlerThread = new HandlerThread("KuqunGiftView");
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper(), this);
        }
        return this.handler;
    }

    /**
     * Any pending message with the same code is removed first, so a new call reschedules rather
     * than adding a second delivery.
     */
    private void sendDelayedMessage(int what, long delayMillis) {
        ensureHandler().removeMessages(what);
        ensureHandler().sendEmptyMessageDelayed(what, delayMillis);
    }

    private void cancelMessage(int what) {
        ensureHandler().removeMessages(what);
    }

    /**
     * Failures while collecting the touch are swallowed, so they cannot stop the combo handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            DataCollector.getInstance().collectTouch(view, motionEvent);
        } catch (Throwable th) {
        }
        return onGiftTouch(view, motionEvent);
    }

    /**
     * Handles taps on the combo button while its progress is above zero. Without a presenter,
     * shared info or pending send, the combo is finished instead: leftovers are sent and the
     * button reset. It always returns false, so the view's own touch handling still runs.
     */
    public boolean onGiftTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.pm && this.comboView.getProgress() > 0) {
            KtvGiftPresenter ktvGiftPresenterAz = (KtvGiftPresenter) this.fragment.getKtvGiftPresenter();
            GiftInfo listener = GiftListManager.getInstance().getListener();
            if (ktvGiftPresenterAz != null && listener != null && this.pendingSend != null) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    this.comboView.onPressDown();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Release refills the countdown to 3000, which at 50 per 50 ms tick lasts
                    // about 3 seconds, and pushes the shrink back to 1500 ms.
                    this.comboView.setProgress(3000L);
                    this.comboView.onPressUp();
                    sendDelayedMessage(MSG_PROGRESS_TICK, 50L);
                    sendDelayedMessage(MSG_HIDE_COMBO, 1500L);
                    if (!listener.isLooping()) {
                        // Paid-gift balance check on the cost of all unsent taps plus this one,
                        // e.g. expected 4, delivered 2, 100 frames each gives (4+1-2)*100 = 300;
                        // the tap is refused when that reaches a positive balance.
                        if (this.remainingKb > 0 && ((long) (((this.expectedGiftNum + 1) - listener.getRowCount()) * listener.getTotalFrames())) >= this.remainingKb) {
                            fragment.showToast(KuqunTextUtils.convertText("唱币余额不足"));
                            return false;
                        }
                        // The tap is counted and shown before the send guard, so taps made during
                        // a request only raise expectedGiftNum and are charged later by
                        // sendRemainingGifts.
                        this.expectedGiftNum++;
                        swapComboLayer();
                        // Whichever slot shows this combo's key gets the new total and a fresh
                        // 3000 ms end timer.
                        if (this.leftGiftLayout == null || !this.leftGiftLayout.hasGift(listener.getCacheKey())) {
                            if (this.rightGiftLayout != null && this.rightGiftLayout.hasGift(listener.getCacheKey())) {
                                this.rightGiftLayout.updateGiftNum(this.expectedGiftNum);
                                sendDelayedMessage(MSG_END_RIGHT, 3000L);
                            }
                        } else {
                            this.leftGiftLayout.updateGiftNum(this.expectedGiftNum);
                            sendDelayedMessage(MSG_END_LEFT, 3000L);
                        }
                        if (this.sending) {
                            return false;
                        }
                        this.sending = true;
                        this.pendingSend = buildGiftRequest(listener, 1, this.pendingSend);
                        ktvGiftPresenterAz.addGift(this.pendingSend);
                    } else if (this.sending) {
                        return false;
                    } else {
                        this.expectedGiftNum++;
                        swapComboLayer();
                        this.sending = true;
                        this.pendingSend = buildGiftRequest(listener, 1, this.pendingSend);
                        ktvGiftPresenterAz.removeGift(this.pendingSend);
                    }
                }
            } else {
                cancelMessage(MSG_HIDE_COMBO);
                sendRemainingGifts(true);
                resetCombo();
            }
        }
        return false;
    }

    /**
     * Always reports the message as handled.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_PROGRESS_TICK:
                // Each tick lowers the button's progress by 50 and reschedules in 50 ms. Below
                // zero the UI thread checks again, since a tap may have refilled it, and then ends
                // the combo: looping combos are dropped, others send their remainder and may post
                // the text message.
                final long progress = this.comboView.getProgress() - 50;
                if (progress < 0) {
                    this.fragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!KuqunGiftDelegate.this.isAttached() || KuqunGiftDelegate.this.comboView == null) {
                                return;
                            }
                            if (KuqunGiftDelegate.this.comboView.getProgress() <= 0) {
                                KuqunGiftDelegate.this.resetCombo();
                                GiftInfo listener = GiftListManager.getInstance().getListener();
                                if (listener != null && listener.isLooping()) {
                                    KuqunGiftDelegate.this.expectedGiftNum = 0;
                                    GiftListManager.getInstance().setListener((GiftInfo) null);
                                } else {
                                    KuqunGiftDelegate.this.sendRemainingGifts(true);
                                }
                            } else {
                                KuqunGiftDelegate.this.sendDelayedMessage(MSG_PROGRESS_TICK, 50L);
                            }
                        }
                    });
                } else {
                    this.comboView.setProgress(progress);
                    sendDelayedMessage(MSG_PROGRESS_TICK, 50L);
                }
                break;
            case MSG_END_LEFT:
                endNormalGiftAnim(this.leftGiftLayout);
                break;
            case MSG_END_RIGHT:
                endNormalGiftAnim(this.rightGiftLayout);
                break;
            case MSG_COMBO_LEFT:
                showComboGiftAnim(true);
                break;
            case MSG_COMBO_RIGHT:
                showComboGiftAnim(false);
                break;
            case MSG_HIDE_COMBO:
                // Shrinks the button on the UI thread unless it is already shrunk.
                this.fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (KuqunGiftDelegate.this.isAttached() && KuqunGiftDelegate.this.comboView != null && !KuqunGiftDelegate.this.comboView.isShrunk()) {
                            KuqunGiftDelegate.this.comboView.shrink();
                        }
                    }
                });
                break;
        }
        return true;
    }

    /**
     * Posts the final text without taking a new snapshot, so any snapshot from an earlier
     * sendGiftTextMsg(true) is used.
     */
    private void flushSend() {
        sendGiftTextMsg(false);
    }

    /**
     * Counts resend attempts made after the combo ended or the button shrank; onSendResult reads
     * it to stop the loop.
     */
    private int retryCount = 0;
    /**
     * When lastCheckTime is non-zero, it and the two labels form a snapshot taken by
     * sendGiftTextMsg(true), used once and then cleared.
     */
    private long lastCheckTime = 0;
    private String receiverLabel = "";
    private String senderLabel = "";

    /**
     * With z true it first snapshots the group id, both display names and the presenter, so a
     * later call made once sending is false uses the same values; while a send is in flight it
     * stops after the snapshot.
     */
    public void sendGiftTextMsg(boolean z) {
        GiftInfo listener = GiftListManager.getInstance().getListener();
        if (listener == null) {
            return;
        }
        if (z) {
            this.lastCheckTime = KuqunGroupStatusManager.getInstance().getSafeGroupId();
            this.receiverLabel = KuqunUtils.getDisplayName(listener.getId());
            this.senderLabel = KuqunUtils.getDisplayName(EnvironmentHelper.getUserId());
            this.ktvGiftSender = (KtvGiftPresenter) this.fragment.getKtvGiftPresenter();
        }
        if (this.sending) {
            return;
        }
        long checkTime = this.lastCheckTime;
        boolean isAnchor = true;
        String receiverName;
        String senderName;
        // A snapshot is used once; in both branches isAnchor is true only when the receiver id
        // equals the group id.
        if (checkTime != 0L) {
            receiverName = this.receiverLabel;
            if (checkTime != listener.getId()) {
                isAnchor = false;
            }
            senderName = this.senderLabel;
            this.lastCheckTime = 0L;
            this.receiverLabel = null;
            this.senderLabel = null;
        } else {
            senderName = KuqunUtils.getDisplayName(EnvironmentHelper.getUserId());
            receiverName = KuqunUtils.getDisplayName(listener.getId());
            if (listener.getId() != KuqunGroupStatusManager.getInstance().getSafeGroupId()) {
                isAnchor = false;
            }
        }
        // Only a non-looping combo with outstanding taps posts a message; the tally is zeroed
        // first so a second call posts nothing.
        if (this.expectedGiftNum > 0 && !listener.isLooping()) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("linmo_gift", "sendGiftTextMsg mExpectedGiftNum = " + this.expectedGiftNum + ", totalGiftNum = " + listener.getRowCount());
            }
            this.expectedGiftNum = 0;
            if (DebugLog.isTraceEnabled()) {
                DebugLog.debug("linmo_gift", "sendGiftTextMsg - 接受者名:" + receiverName + " 接受者id:" + listener.getId() + " 主播:" + isAnchor);
            }
            final String senderText = senderName;
            final String receiverText = receiverName;
            final boolean anchor = isAnchor;
            Subscription lVarH = rx.Observable.just(listener).subscribeOn(Schedulers.io()).map(new rx.functions.Func1<GiftInfo, Object>() {
                @Override
                public Object call(GiftInfo giftInfo2) {
                    // The code is 201 followed by 02 for multi-frame gifts and 01 otherwise, e.g.
                    // 20102.
                    String code = String.valueOf(201) + (giftInfo2.isMultiFrame() ? "02" : "01");
                    new MessageDeliverProtocol().sendGiftMessage((int) giftInfo2.getExpireTime(), code, senderText, receiverText, anchor, giftInfo2);
                    // Once the message is posted, the retry count, balance and shared listener are
                    // all reset so the next combo starts fresh.
                    KuqunGiftDelegate.this.retryCount = 0;
                    KuqunGiftDelegate.this.remainingKb = -1L;
                    if (giftInfo2.isPaused()) {
                        StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.giftComboSuccess).setIvar1(String.valueOf(giftInfo2.getRowCount())).setSvar1(giftInfo2.getResourcePath()));
                    }
                    GiftListManager.getInstance().setListener((GiftInfo) null);
                    if (KuqunGiftDelegate.this.ktvGiftSender != null) {
                        KuqunGiftDelegate.this.ktvGiftSender = null;
                    }
                    return null;
                }
            }).subscribe();
            this.taskScheduler.add(lVarH);
        }
    }

    /**
     * Sends the taps not yet charged, expectedGiftNum minus the delivered row count, capped by
     * what a known balance covers; e.g. 7 taps, 2 delivered, balance 250 at 100 each sends min(5,
     * 2) = 2. With nothing outstanding it posts the text message, but only when z is true or the
     * button has shrunk.
     */
    private void sendRemainingGifts(boolean z) {
        if (this.sending) {
            return;
        }
        GiftInfo listener = GiftListManager.getInstance().getListener();
        if (listener != null && this.pendingSend != null && this.expectedGiftNum > 0 && this.expectedGiftNum > listener.getRowCount() && !listener.isLooping()) {
            KtvGiftPresenter ktvGiftPresenterAz = (KtvGiftPresenter) this.fragment.getKtvGiftPresenter();
            if (ktvGiftPresenterAz == null) {
                return;
            }
            this.sending = true;
            int rowCount = this.expectedGiftNum - listener.getRowCount();
            if (this.remainingKb > 0) {
                rowCount = Math.min(rowCount, (int) (this.remainingKb / listener.getTotalFrames()));
            }
            // Attempts made after the combo ended count toward retryCount, which limits the resend
            // loop in onSendResult.
            if (z || this.comboView.isShrunk()) {
                this.retryCount++;
            }
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("linmo_gift", "sendLastContiGift mLastSendTry = " + this.retryCount + ", sendGiftNum = " + rowCount + ", mCurrentTotalKB = " + this.remainingKb);
            }
            this.pendingSend = buildGiftRequest(listener, rowCount, this.pendingSend);
            ktvGiftPresenterAz.addGift(this.pendingSend);
            return;
        }
        if (z || this.comboView.isShrunk()) {
            flushSend();
        }
    }

    /**
     * Needs initComboViews to have run, since it uses comboView and both count texts.
     */
    private void resetCombo() {
        this.comboHelper.hide();
        this.comboView.reset();
        this.countTextLeft.setVisibility(View.GONE);
        this.countTextRight.setVisibility(View.GONE);
        this.comboState = 0;
    }

    /**
     * True before the combo views exist or when the button is GONE (visibility 8).
     */
    public boolean isHidden() {
        return this.giftInfoLayout == null || this.comboView.getVisibility() == 8;
    }

    private void swapComboLayer() {
        if (this.comboState == 1) {
            this.comboState = 2;
            hideView(this.countTextLeft);
            showComboCount(this.expectedGiftNum, this.countTextRight);
            return;
        }
        this.comboState = 1;
        hideView(this.countTextRight);
        showComboCount(this.expectedGiftNum, this.countTextLeft);
    }

    /**
     * Fades from 0 to 1 while sliding up from 15 dp to 0 over 200 ms; hideView fades out while
     * sliding from 0 to -15 dp.
     */
    private void showComboCount(int count, TextView textView) {
        textView.setText("x " + count + " ");
        textView.setVisibility(View.VISIBLE);
        GiftAnimations.fadeSlideAndStart(textView, 0.0f, 1.0f, DisplayUtils.dipToPx(KGCommonApplication.getContext(), 15.0f), 0.0f, 200L);
    }

    private void hideView(View view) {
        GiftAnimations.fadeSlideAndStart(view, 1.0f, 0.0f, 0.0f, 0 - DisplayUtils.dipToPx(KGCommonApplication.getContext(), 15.0f), 200L);
    }

    /**
     * Only the left slot gets the BELOW rule.
     */
    public void setBelowAnchor(int anchorId) {
        ((RelativeLayout.LayoutParams) this.leftGiftLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, anchorId);
    }

    /**
     * Returns null when there is no earlier request. Otherwise it returns a copy with the receiver
     * id, expiry, count i and frame total i times frameCount, e.g. 3 at 100 gives 300; the copy's
     * send count rises by i and its charge JSON is rebuilt from it.
     */
    private GiftTransferInfo buildGiftRequest(GiftInfo giftInfo, int i, GiftTransferInfo giftTransferInfo) {
        if (giftTransferInfo != null) {
            GiftTransferInfo giftTransferInfoB = giftTransferInfo.copy();
            giftTransferInfoB.updateTimes(giftInfo.getId(), giftInfo.getExpireTime(), i, giftInfo.getFrameCount() * i, true);
            giftTransferInfoB.setSendCount(giftTransferInfo.getSendCount() + i);
            giftTransferInfoB.setJson(GiftJsonBuilder.buildChargeParams(giftTransferInfoB));
            return giftTransferInfoB;
        }
        return null;
    }

    /**
     * Pending handler messages are dropped first so no timer fires against cleared lists; any
     * outstanding combo text is posted before the shared queues are emptied. View resets run only
     * if the combo views were inflated.
     */
    public void clearAll() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        sendGiftTextMsg(true);
        GiftListManager.getInstance().clearAll();
        if (this.giftInfoLayout != null) {
            this.comboView.clear();
            this.countTextLeft.setVisibility(View.GONE);
            this.countTextRight.setVisibility(View.GONE);
        }
        this.comboHelper.hide();
        this.comboState = 0;
        if (this.animPlayer != null) {
            this.animPlayer.onRefresh();
        }
    }
}
