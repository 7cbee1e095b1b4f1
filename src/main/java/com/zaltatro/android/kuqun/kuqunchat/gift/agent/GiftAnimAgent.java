/*
 * Turns gift-send results, backpack prop batches and incoming gift messages for the current group
 * room into GiftItem objects, sorts each by which animation resources GiftResourceManager holds,
 * and queues it in the shared GiftListManager under a numeric queue type. One GiftCallback
 * instance is given to both the NormalGiftView (built over two GiftFrameLayout slots) and the
 * GiftPanelController, so their events loop back here to poll the next type-6 item or to call
 * onReset. onReset runs on the main thread and, when nothing is showing, takes the next queued
 * item and hands it to the player through attachToView, which lazily attaches a surface or MP4
 * view for that item's view type. Items whose group id is non-zero and not the current group are
 * dropped at several stages. onDestroy clears the active flag, so send paths still in progress
 * return early; it then stops the player, releases the view and clears the Rx subscriptions.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.agent;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftItem2;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftSendError;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftTransferInfo;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.data.ChatRefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.entertip.EnterTipCallback;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimListener;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftListManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.controller.GiftPanelControl;
import com.zaltatro.android.kuqun.kuqunchat.gift.controller.GiftPanelController;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.GiftViewCallback;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.mp4.Mp4GiftView;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.normal.NormalGiftView;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.GiftAnimSurfaceRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResourceManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchResult;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.android.common.utils.ImageUrlUtils;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class GiftAnimAgent implements GiftPanelListener {
    private Context context;
    private final String tag = "GiftAnimAgent";
    /**
     * Set true in the constructor and false in onDestroy; each send path checks it just before
     * queueing, so a destroyed agent queues nothing more.
     */
    private boolean active;
    /**
     * Last value given to onVisibilityChanged; attachToView applies it again after attaching a new
     * view, so that view gets the current enabled state.
     */
    private boolean visible = true;
    private FrameLayout container;
    /**
     * Looked up in container only when the first type-2 item needs it, then reused; frameView is
     * likewise created on the first type-3 item.
     */
    private GiftAnimSurfaceRenderView surfaceView;
    private FrameLayout frameView;
    private NormalGiftView viewController;
    private TextView tipView;
    /**
     * Set by onRoomInfoChanged and may stay null, in which case pickNextTask skips every
     * second-mode item and showTip never shows a name tip.
     */
    private EnterTipCallback viewDelegate;
    private GiftPanelControl player;
    /**
     * Holds every main-thread Rx subscription this agent starts, so onDestroy can cancel all of
     * them at once.
     */
    private SubscriptionManager subscriptions;
    /**
     * Shared by the view controller and the player, so events from both come back to this agent
     * and feed the GiftListManager queues.
     */
    private GiftCallback listener = new GiftCallback() {
        @Override
        public void onItemAdded(GiftItem item) {
            // isForeignGift also returns true for null or gift-less items, so only items of this
            // group (or group 0) are put back into queue type 6, with the self flag false.
            if (!isForeignGift(item)) {
                GiftListManager.getInstance().addToQueue(item, false, 6);
            }
        }

        @Override
        public void onItemInserted(int index, GiftItem item) {
            if (GiftAnimAgent.this.callback != null) {
                GiftAnimAgent.this.callback.onGiftShown(index, item);
            }

        }

        @Override
        public void onItemReady(final GiftItem item) {
            if (item != null) {
                // The foreign check runs inside the main-thread action, so it compares against the
                // group id current at that moment rather than when the item became ready.
                Subscription subscription = Observable.just("").subscribeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String value) {
                        if (!isForeignGift(item)) {
                            attachToView(item);
                        }

                    }
                });
                subscriptions.add(subscription);
            }
        }

        @Override
        public int checkPlayLimit(GiftItem item) {
            // Stays -1 unless the item has a gift whose resource, found by its gift type, is a zip
            // animation; then the limit is 1.
            int limit = -1;
            if (null != item && item.hasGift()) {
                long giftType = item.getGiftType();
                DownloadResItem res = GiftResourceManager.getInstance().findItemInGroup((int) giftType, 0, "", false);
                if (null != res && res.isZipAnimation()) {
                    limit = 1;
                }
            }

            return limit;
        }

        @Override
        public void onIdle() {
            GiftPanelControl player = GiftAnimAgent.this.player;
            // When the polled type-6 item is missing (null counts as foreign) or belongs to
            // another group, it falls back to onReset so the main queue can feed the player
            // instead.
            GiftItem next = GiftListManager.getInstance().pollGift(6);
            if (!isForeignGift(next)) {
                player.queueGift(next);
            } else {
                onReset();
            }

        }

        @Override
        public void onSpecialFinished() {
            GiftPanelControl player = GiftAnimAgent.this.player;
            // Same poll as onIdle, but nothing else happens when no usable item is queued.
            GiftItem next = GiftListManager.getInstance().pollGift(6);
            if (!isForeignGift(next)) {
                player.queueGift(next);
            }

        }

        @Override
        public void onCountChanged(int count) {
            if (GiftAnimAgent.this.callback != null) {
                GiftAnimAgent.this.callback.cancelEndAnim(count);
            }

        }

        @Override
        public void onClear() {
            onReset();
        }
    };
    private GiftAnimListener callback;

    /**
     * The listener field initializer has already run when this body executes, so initViews can
     * hand the callback to both the view and the player.
     */
    public GiftAnimAgent(Context context, FrameLayout container, GiftAnimListener listener) {
        this.context = context;
        this.active = true;
        this.container = container;
        this.callback = listener;
        this.subscriptions = SubscriptionManager.create();
        this.initViews();
    }

    private void initViews() {
        // The two slot layouts must already exist inside container; they are passed to
        // NormalGiftView in this order.
        GiftFrameLayout firstLayout = (GiftFrameLayout) container.findViewById(R.id.um);
        GiftFrameLayout secondLayout = (GiftFrameLayout) container.findViewById(R.id.un);
        this.viewController = new NormalGiftView(this.context, firstLayout, secondLayout);
        this.viewController.setSlotListener(this.listener);
        this.player = new GiftPanelController(this.listener);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Stored so attachToView can apply the same state to views it attaches later.
        this.visible = visible;
        GiftPanelControl player = this.player;
        if (null != player) {
            player.setEnabled(visible);
        }

    }

    @Override
    public void onGiftSent(boolean isFromNetRedo, int giftType, String giftTag, int remainNums, int comboTimes, GiftTransferInfo gift) {
        // Proceeds only when the value from getGiftTime equals the current group id; that same
        // value later becomes the message's group id.
        if (gift != null && gift.getGiftTime() == KuqunGroupStatusManager.getInstance().getGroupId()) {
            // The reported count is the per-receiver number times the receiver count; for example
            // 3 gifts to 4 receivers reports 12, and with no receiver ids it stays 3.
            int giftNumEach = gift.getGiftNums();
            int giftNums = giftNumEach;
            if (CollectionUtils.isNotEmpty(gift.getReceiverIds())) {
                giftNums = giftNumEach * gift.getReceiverIds().size();
            }

            StatisticsReporter.report((new EasyTraceTask(KuqunEasyTraceEvents.giftSendSuccess)).setIvar1(String.valueOf(KuqunGroupStatusManager.getInstance().getGroupId())).setIvarr2(String.valueOf(giftNums)).setSvar1(gift.getGiftName()).setSvar2(KuqunUtils.getRoleLabel()));
            // Template message for the current user as sender; the batch path copies it once per
            // receiver so per-receiver fields never leak from one entry into the next.
            GiftMessage baseMessage = new GiftMessage();
            baseMessage.setMessageId(-1);
            baseMessage.setUserId((int) EnvironmentHelper.getUserId());
            baseMessage.setNickname(EnvironmentHelper.getUserName());
            baseMessage.setImgUrl(EnvironmentHelper.getAvatarUrl());
            baseMessage.setGiftNum(giftType);
            baseMessage.setGiftName(gift.getGiftName());
            baseMessage.setTotalPrice(giftNumEach);
            baseMessage.setGiftTag(giftTag);
            baseMessage.setSendNum(remainNums);
            baseMessage.setSelfSend(true);
            baseMessage.setGroupId((int) gift.getGiftTime());
            // The reward id is only set for a positive combo count, so a plain send leaves the
            // message default.
            if (comboTimes > 0) {
                baseMessage.setRewardId(comboTimes);
            }

            if (gift.getGifts() != null) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.d("xinshen_gift", "sendGiftSuccess 全麦送礼");
                }

                List<GiftItem2> giftItem2s = gift.getGifts();
                boolean isSend = false;
                if (giftItem2s.size() > 0) {
                    Iterator<GiftItem2> iterator = giftItem2s.iterator();

                    // Loops until the iterator is exhausted, then calls onReset once if at least
                    // one entry was routed or shown, instead of once per receiver.
                    while (true) {
                        if (!iterator.hasNext()) {
                            if (isSend) {
                                onReset();
                            }
                            break;
                        }

                        GiftItem2 item = iterator.next();
                        GiftMessage currentMessage = GiftMessage.copy(baseMessage);
                        // Entries without their own gift use the transfer's gift id and URL; with
                        // a non-empty giftTag each gets tag "abc_1001" for tag "abc" and receiver
                        // 1001, with "abc" kept as the parent tag.
                        if (item.gift == null) {
                            currentMessage.setGiftId(gift.getGiftId());
                            currentMessage.setGiftUrl(ImageUrlUtils.formatUrl(gift.getGiftUrl()));
                            if (!TextUtils.isEmpty(giftTag)) {
                                currentMessage.setGiftTag(giftTag + "_" + item.receiverId);
                                currentMessage.setParentTag(giftTag);
                            }
                        } else {
                            // Entries that carry their own gift use that gift's image and their
                            // own reward info for the prop icon and refund.
                            currentMessage.setGiftId(item.gift.getGiftId());
                            currentMessage.setGiftUrl(ImageUrlUtils.formatUrl(ImageUrlUtils.toUrl(item.gift.getImageUrl())));
                            GiftSendError error = item.rewardInfo;
                            if (error != null) {
                                currentMessage.setPropInfo(error.propId, error.propIcon);
                                currentMessage.setRefund(error.refund);
                            }
                        }

                        currentMessage.setReceiverId(item.receiverId);
                        currentMessage.setReceiverName(KuqunUtils.getDisplayNumber(item.receiverId));
                        // If the agent is destroyed partway through the loop, this returns at
                        // once, skipping the trailing onReset and the PK refresh event.
                        if (!this.active) {
                            return;
                        }

                        // Redone sends skip canShowGift and go straight to the non-big-gift
                        // routing; each one counts as sent for the reset after the loop.
                        if (isFromNetRedo) {
                            routeNoneBigGift(new GiftItem(currentMessage), true);
                            isSend = true;
                        } else {
                            // showCancel is false here so checkGiftAnimation does not reset once
                            // per receiver; the single onReset after the loop covers the whole
                            // batch.
                            boolean shown = this.canShowGift(currentMessage, true, false);
                            if (!isSend && shown) {
                                isSend = true;
                            }
                        }
                    }
                }
            } else {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.d("xinshen_gift", "sendGiftSuccess 普通送礼");
                }

                baseMessage.setGiftId(gift.getGiftId());
                baseMessage.setGiftUrl(ImageUrlUtils.formatUrl(gift.getGiftUrl()));
                // The receiver id for a single send is taken from the transfer's getTimestamp
                // value and is also used for the display name.
                baseMessage.setReceiverId(gift.getTimestamp());
                baseMessage.setReceiverName(KuqunUtils.getDisplayNumber(gift.getTimestamp()));
                GiftSendError giftSendError = gift.getRewardInfo();
                if (giftSendError != null) {
                    baseMessage.setPropInfo(giftSendError.propId, giftSendError.propIcon);
                    baseMessage.setRefund(giftSendError.refund);
                }

                if (!this.active) {
                    return;
                }

                // The redo path routes directly and then resets itself; the other path passes
                // showCancel true so checkGiftAnimation calls onReset.
                if (isFromNetRedo) {
                    routeNoneBigGift(new GiftItem(baseMessage), true);
                    onReset();
                } else {
                    canShowGift(baseMessage, true, true);
                }
            }

            // Posted once after either path finishes, but not when an inactive agent returned
            // early above.
            if (PKManager.isPkInProgress()) {
                EventBus.getDefault().post(new ChatRefreshEvent());
            }
        }
    }

    @Override
    public void onPackPropBatch(PackPropBatchResult packPropItem) {
        // The message is built and queued on the main thread. Any reset it triggers runs through
        // onReset. The refresh event below is posted without waiting for this work.
        Subscription subscription = Observable.just(packPropItem).subscribeOn(AndroidSchedulers.mainThread()).map(new rx.functions.Func1<PackPropBatchResult, Object>() {
            @Override
            public Object call(PackPropBatchResult packPropItem) {
                // The gift URL is passed into sendSingleGift's giftTag parameter, which formats it
                // into the message's gift URL.
                int roomId = packPropItem.groupId;
                long receiverId = packPropItem.getReceiverId();
                int giftIndex = packPropItem.getGiftId();
                String giftUrl = packPropItem.getGiftUrl();
                String giftName = packPropItem.getGiftName();
                int rewardId = packPropItem.getRewardId();
                int giftNum = packPropItem.getGiftNum();
                int giftPrice = packPropItem.getGiftPrice();
                GiftSendError error = null;
                // Prop info is copied into a GiftSendError so sendSingleGift can set the prop icon
                // and refund in the same way as the send path.
                if (packPropItem.getPropInfo() != null) {
                    error = new GiftSendError();
                    error.giftId = packPropItem.getPropInfo().getGift_id();
                    error.propId = packPropItem.getPropInfo().getProp_id();
                    error.propIcon = packPropItem.getPropInfo().getProp_icon();
                    error.refund = packPropItem.getPropInfo().getRefund();
                }

                sendSingleGift(roomId, receiverId, giftIndex, giftUrl, giftName, rewardId, giftNum, giftPrice, error);
                // The mapped value is ignored by the subscriber; only errors are acted on, and
                // they are just logged.
                return null;
            }
        }).subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object value) {
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (DebugLog.isErrorEnabled()) {
                    DebugLog.e(tag, "onPackPropBatch error: " + throwable);
                }
            }
        });
        subscriptions.add(subscription);
        if (PKManager.isPkInProgress()) {
            EventBus.getDefault().post(new ChatRefreshEvent());
        }
    }

    @Override
    public boolean canShowGift(GiftMessage message, boolean isFromNetRedo, boolean showCancel) {
        // Rejects messages from the current user unless isFromNetRedo is set, and rejects any
        // message whose isGiftValid check fails.
        if (message.getUserId() == EnvironmentHelper.getUserId() && !isFromNetRedo || !message.isGiftValid()) {
            return false;
        } else if (message.getGroupId() == 0 || message.getGroupId() == KuqunGroupStatusManager.getInstance()
                .getGroupId()) {
            // Needs either a positive gift id with a non-empty URL, or a positive prop id; for
            // example gift id 5 with an empty URL and prop id 0 returns false without queueing.
            return message.getGiftId() > 0 && !TextUtils.isEmpty(message.getGiftUrl()) || message.getPropId() > 0 ? this.checkGiftAnimation(message, isFromNetRedo, showCancel) : false;
        } else {
            if (DebugLog.isErrorEnabled()) {
                DebugLog.e("torahlog KuQunChatFragment", "不是本群的消息 - kuqunGiftMsg:" + message);
            }

            return false;
        }
    }

    @Override
    public void onReset() {
        // On the main thread: when nothing is showing, the next task is displayed or the overlay
        // is cleared; when only the view is busy and it is locked while the player is idle, the
        // overlay is cleared.
        Subscription subscription = Observable.just("").subscribeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String value) {
                if (!isShowing()) {
                    GiftItem next = pickNextTask("");
                    if (null != next) {
                        displayTask(next);
                    } else {
                        clearOverlay();
                    }
                } else if (!isPlayerBusy() && hasPendingView()) {
                    clearOverlay();
                }

            }
        });
        subscriptions.add(subscription);
    }

    @Override
    public void onDismiss() {
        if (null != this.player) {
            GiftPanelControl player = this.player;
            // Unlike onIdle, the polled type-6 item goes to the player without the foreign-group
            // check.
            GiftItem next = GiftListManager.getInstance().pollGift(6);
            player.queueGift(next);
        }
    }

    @Override
    public void onRefresh() {
        if (null != this.player) {
            // Restarts the player and stops the normal view controller.
            this.player.start();
        }

        if (null != this.viewController) {
            this.viewController.stop();
        }
    }

    @Override
    public void onGiftShow(GiftItem item) {
        if (null != this.player) {
            this.player.cancelGift(item);
        }
    }

    @Override
    public void onRoomInfoChanged(EnterTipCallback delegate) {
        this.viewDelegate = delegate;
    }

    @Override
    public void onGiftRemoved(GiftItem item) {
        if (null != item && item.hasGift()) {
            boolean isSelf = item.getGift().getUserId() == EnvironmentHelper.getUserId();
            // Items go back into the queue type given by their own state; the self flag is true
            // when the sender is the current user.
            GiftListManager.getInstance().addToQueue(item, isSelf, item.getState());
        }

    }

    @Override
    public void onMessage(String msg) {
        // Looks up and removes a queued item by name; when none matches, nothing happens.
        GiftItem item = GiftListManager.getInstance().removeGiftByName(msg);
        if (item != null) {
            this.attachToView(item);
        }
    }

    @Override
    public boolean isShowing() {
        return this.isViewBusy() || this.isPlayerBusy();
    }

    @Override
    public GiftItem getCurrentGift() {
        return null != this.player ? this.player.getCurrentGift() : null;
    }

    /**
     * Items not in second mode return as polled. For a second-mode item, the delegate's enter
     * state decides: 1 drops it and polls again, 2 returns it, 3 reinserts it after the tag key
     * and polls by its own tag. Any other state, or a missing delegate, drops it. Recursion ends
     * once a poll returns null or an item that can be returned.
     */
    private GiftItem pickNextTask(String tag) {
        GiftItem item = GiftListManager.getInstance().pollGiftById(tag);
        if (null != item && item.isSecondMode()) {
            if (null != this.viewDelegate) {
                int state = this.viewDelegate.getEnterState(item.getTag());
                if (state == 1) {
                    return this.pickNextTask("");
                }

                if (state == 2) {
                    return item;
                }

                if (state == 3) {
                    GiftListManager.getInstance().insertAfterKey(item, tag);
                    return this.pickNextTask(item.getTag());
                }
            }

            return this.pickNextTask("");
        } else {
            return item;
        }
    }

    /**
     * Drops messages for any group other than the current one. The total price is set only when
     * price and count are both positive; for example price 20 and count 3 give 60, while a count
     * of 0 leaves it unset.
     */
    private void sendSingleGift(long groupId, long receiverId, int giftType, String giftTag, String giftName, int rewardId, int giftNum, int giftPrice, GiftSendError giftSendError) {
        if (groupId != KuqunGroupStatusManager.getInstance()
                .getGroupId()) {
            return;
        }

        GiftMessage message = new GiftMessage();
        message.setMessageId(-1);
        message.setUserId((int) EnvironmentHelper.getUserId());
        message.setNickname(EnvironmentHelper.getUserName());
        message.setImgUrl(EnvironmentHelper.getAvatarUrl());
        message.setGiftId(giftType);
        message.setGiftUrl(ImageUrlUtils.formatUrl(giftTag));
        message.setGiftNum(giftNum);
        message.setReceiverId(receiverId);
        message.setReceiverName(KuqunUtils.getDisplayNumber(receiverId));
        message.setGiftName(giftName);
        if (giftPrice > 0 && giftNum > 0) {
            message.setTotalPrice(giftPrice * giftNum);
        }

        message.setSendNum(giftNum);
        message.setSelfSend(true);
        message.setGroupId((int) groupId);
        if (giftSendError != null) {
            message.setPropInfo(giftSendError.propId, giftSendError.propIcon);
            message.setRefund(giftSendError.refund);
        }

        if (rewardId > 0) {
            message.setRewardId(rewardId);
        }

        // Checked after building the message so an agent destroyed meanwhile queues nothing;
        // showCancel true makes checkGiftAnimation call onReset.
        if (!active) {
            return;
        }

        this.canShowGift(message, true, true);
    }

    /**
     * firstRes is found by gift type and secondRes by duration. Progress is 19, 1 or 0 for an
     * MP4-ready, zip or other resource. With firstRes, the repeat count and priority come from
     * secondRes, or the rule resource, or default to 5 and 0, and the item goes to queue 7. With
     * only secondRes it goes to queue 1. With neither, a gift with id and URL goes through
     * routeNoneBigGift.
     */
    private boolean checkGiftAnimation(GiftMessage message, boolean isFromNetRedo, boolean showCancel) {
        if (null == message) {
            return false;
        } else if (message.getGroupId() != 0 && message.getGroupId() != KuqunGroupStatusManager.getInstance().getGroupId()) {
            if (DebugLog.isErrorEnabled()) {
                DebugLog.e("torahlog mGiftAnimlistener", "checkGiftAnimation - 不是本群的消息:" + message);
            }

            return false;
        } else {
            GiftItem item = new GiftItem(message);
            item.setMode(1);
            DownloadResItem firstRes = GiftResourceManager.getInstance().findByGiftType(item);
            DownloadResItem secondRes = GiftResourceManager.getInstance().findByGiftDuration(item);
            if (null != firstRes) {
                if (firstRes.isMp4Ready()) {
                    item.setProgress(19);
                } else if (firstRes.isZipAnimation()) {
                    item.setProgress(1);
                } else {
                    item.setProgress(0);
                }

                if (null != secondRes) {
                    item.setRepeatCount(1);
                    if (secondRes.isMp4Ready()) {
                        item.setPriority(19);
                    } else if (secondRes.isZipAnimation()) {
                        item.setPriority(1);
                    } else {
                        item.setRepeatCount(5);
                        item.setPriority(0);
                    }
                } else if (GiftResourceManager.getInstance().useRuleResource(item.getGift(), item.getGift().getNums())) {
                    item.setRepeatCount(3);
                    item.setPriority(1);
                } else {
                    item.setRepeatCount(5);
                    item.setPriority(0);
                }

                GiftListManager.getInstance().addToQueue(item, isFromNetRedo, 7);
            } else if (null != secondRes) {
                if (secondRes.isMp4Ready()) {
                    item.setProgress(19);
                } else if (secondRes.isZipAnimation()) {
                    item.setProgress(1);
                } else {
                    item.setProgress(0);
                }

                GiftListManager.getInstance().addToQueue(item, isFromNetRedo, 1);
            } else if (message.getGiftId() > 0 && !TextUtils.isEmpty(message.getGiftUrl())) {
                routeNoneBigGift(item, isFromNetRedo);
            }

            // The reset runs and true is returned even when nothing was queued, for example for a
            // prop-only message that has no resources.
            if (showCancel) {
                this.onReset();
            }

            return true;
        }
    }

    /**
     * Non-combo items are queued by the resources available: 2 when both rule and cached config
     * resources exist, 3 for rule only, 4 for cached config only (counted only when the item has
     * no gift URL), and otherwise 5 with progress 0. The boolean is passed on as addToQueue's
     * flag. Combo items attach to the normal layout instead, and nothing happens when the view
     * controller or callback is null.
     */
    private void routeNoneBigGift(GiftItem item, boolean showCancel) {
        boolean isComboGift = GiftListManager.getInstance().registerGift(item);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.d("xinshen_gift", "checkNoneBigGiftAnimation isComboGift = " + isComboGift);
        }

        if (!isComboGift) {
            item.setProgress(1);
            boolean hasMiddleGiftRes = GiftResourceManager.getInstance().useRuleResource(item.getGift(), item.getGift().getNums());

            boolean hasConfigGiftRes = !item.hasGiftUrl() && GiftResourceManager.getInstance().hasCachedGiftRes(item.getGift());
            if (DebugLog.isDebugEnabled()) {
                DebugLog.d("xinshen_gift", "checkNoneBigGiftAnimation hasMiddleGiftRes = " + hasMiddleGiftRes + ", hasConfigGiftRes = " + hasConfigGiftRes);
            }

            if (hasMiddleGiftRes && hasConfigGiftRes) {
                GiftListManager.getInstance().addToQueue(item, showCancel, 2);
            } else if (hasMiddleGiftRes) {
                GiftListManager.getInstance().addToQueue(item, showCancel, 3);
            } else if (hasConfigGiftRes) {
                GiftListManager.getInstance().addToQueue(item, showCancel, 4);
            } else {
                item.setProgress(0);
                GiftListManager.getInstance().addToQueue(item, showCancel, 5);
            }
        } else if (null != this.viewController && null != this.callback) {
            this.callback.onComboRequest(this.viewController.attachGiftToLayout(item));
        }
    }

    /**
     * A view is attached only when the player reports the item's type unsupported, and only types
     * 2 and 3 have a view to attach; the item is dispatched to the player in every case while the
     * player exists.
     */
    private void attachToView(GiftItem item) {
        if (null != this.player) {
            GiftPanelControl player = this.player;
            int type = player.getViewType(item);
            if (!player.isTypeSupported(type)) {
                switch (type) {
                    case 2:
                        if (null == this.surfaceView) {
                            this.surfaceView = (GiftAnimSurfaceRenderView) this.container.findViewById(R.id.u2);
                        }

                        player.attachView(this.surfaceView, type);
                        this.onVisibilityChanged(this.visible);
                        break;
                    case 3:
                        if (null == this.frameView) {
                            // Full-size overlay (MATCH_PARENT both ways), kept GONE until an MP4
                            // gift starts playing; it is added to container once and reused.
                            this.frameView = new FrameLayout(this.container.getContext());
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                            this.frameView.setLayoutParams(layoutParams);
                            this.frameView.setVisibility(8);
                            this.container.addView(this.frameView);
                        }

                        // A new Mp4GiftView is made each time type 3 is unsupported, all drawing
                        // into the single shared frameView.
                        Mp4GiftView mp4View = new Mp4GiftView(this.frameView);
                        mp4View.setViewCallback(new GiftViewCallback() {
                            @Override
                            public void onPlayStart() {
                                // Start and end both hide any name tip, and the overlay is shown
                                // only while playback runs.
                                showTip(null, false);
                                frameView.setVisibility(0);
                            }

                            @Override
                            public void onPlayEnd() {
                                showTip(null, false);
                                frameView.setVisibility(8);
                            }

                            @Override
                            public void onGiftEnd(GiftItem endedItem) {
                                // Only the end of an individual gift tries to show the sender-name
                                // tip for that item.
                                showTip(endedItem, true);
                            }
                        });
                        player.attachView(mp4View, type);
                        // Reapplies the stored visibility so the newly attached view gets the
                        // current enabled state.
                        this.onVisibilityChanged(this.visible);
                }
            }

            player.dispatchGift(item);
        }

    }

    private void displayTask(GiftItem item) {
        if (isForeignGift(item)) {
            return;
        }
        this.attachToView(item);
        // Every non-foreign item goes to the player; first-mode items also play in the normal view
        // controller.
        if (null != this.viewController && item.isFirstMode()) {
            this.viewController.play(item);
        }

    }

    /**
     * Shows a tip only when asked with an item that has a non-empty tag and a delegate is set;
     * every other call just hides the tip view if it exists.
     */
    private void showTip(GiftItem item, boolean show) {
        if (show && null != item && !TextUtils.isEmpty(item.getTag()) && null != this.viewDelegate) {
            if (null == this.tipView) {
                // Created once on first use: centered 12 dp text in a wrap-content view pinned
                // bottom-center, 110 dp above the bottom edge.
                this.tipView = new TextView(this.context);
                this.tipView.setGravity(17);
                this.tipView.setIncludeFontPadding(false);
                this.tipView.setTextSize(1, 12.0F);
                this.container.addView(this.tipView);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                params.gravity = 81;
                params.bottomMargin = DisplayUtils.dpToPx(110.0F);
                this.tipView.setLayoutParams(params);
                int horizontalPadding = KuqunViewUtils.getDp15();
                int verticalPadding = DisplayUtils.dpToPx(4.0F);
                this.tipView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            }

            // Hidden first so the delegate's showNameTip decides whether it becomes visible; when
            // the delegate declines, control falls through to the hide below.
            this.tipView.setVisibility(8);
            if (this.viewDelegate.showNameTip(this.tipView, item.getTag())) {
                return;
            }
        }

        if (null != this.tipView) {
            this.tipView.setVisibility(8);
        }

    }

    private void clearOverlay() {
        // Plays null in the normal view only when queue type 5 still holds gifts.
        if (GiftListManager.getInstance().hasGifts(5) && null != this.viewController) {
            this.viewController.play((GiftItem) null);
        }

    }

    private boolean isViewBusy() {
        return null != this.viewController && this.viewController.isBusy();
    }

    private boolean isPlayerBusy() {
        return null != this.player && this.player.isPlaying();
    }

    private boolean hasPendingView() {
        return null != this.viewController && this.viewController.isLocked();
    }

    /**
     * Null or gift-less items count as foreign. Group 0 counts as local: with current group 100,
     * an item in group 0 is kept and an item in group 200 is foreign.
     */
    public static boolean isForeignGift(GiftItem item) {
        if (null != item && item.hasGift()) {
            int roomId = item.getGift().getGroupId();
            return roomId != 0 && roomId != KuqunGroupStatusManager.getInstance().getGroupId();
        } else {
            return true;
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first so any send path still running returns before queueing.
        this.active = false;
        if (null != this.player) {
            this.player.stop();
        }

        if (null != this.viewController) {
            this.viewController.release();
        }

        this.subscriptions.clear();
    }
}
