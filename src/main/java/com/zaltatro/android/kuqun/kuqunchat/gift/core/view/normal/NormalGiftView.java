/*
 * Shows ordinary gifts on two frame layouts, left and right. play either displays a given gift on
 * the left layout or, when passed null, pulls queued type-5 gifts into whichever layouts are free.
 * A layout is marked showing before its gift image loads, and the enter animation starts after the
 * load succeeds or fails. When that animation ends, the slot listener receives the gift. The slot
 * listener is told to clear its queue whenever a play fails, and attachGiftToLayout lets a new
 * gift merge into one already on display.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.normal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.gift.GiftInfoMessage;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftListManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.agent.GiftAnimAgent;
import com.zaltatro.android.kuqun.kuqunchat.gift.agent.GiftCallback;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.render.GiftRenderCallback;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.GiftRenderer;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.common.utils.DebugLog;

/**
 * 普通礼物的展示，使用2个view。
 */
public class NormalGiftView implements GiftRenderer {
    private Context context;
    private GiftFrameLayout leftLayout;
    private GiftFrameLayout rightLayout;
    private GiftCallback slotListener;
    private GiftRenderCallback renderCallback;

    public NormalGiftView(Context context, GiftFrameLayout leftLayout, GiftFrameLayout rightLayout) {
        this.context = context;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
    }

    @Override
    public void setGiftRenderCallBack(GiftRenderCallback callback) {
        this.renderCallback = callback;
    }

    @Override
    public void setComboDelayTime(GiftItem giftItem) {
        ///普通礼物用不到这个

    }

    /**
     * Visibility is not controlled here; this method and release both do nothing.
     */
    @Override
    public void setCanShow(boolean canShow) {

    }

    @Override
    public void release() {

    }

    /**
     * A null layout counts as free.
     */
    private boolean isLayoutBusy(GiftFrameLayout view) {
        return view != null && view.isShowing();
    }

    /**
     * 播放一个礼物
     *
     * @param mixer 包含礼物信息的包装item
     */
    @Override
    public void play(final GiftItem mixer) {
        boolean isSuccessPlay = true;
        // With both layouts busy, nothing is polled and the attempt counts as a success.
        if (mixer == null) {
            ////如果mixer为空，表示仅仅要做一次尝试，优先播放组合礼物队列
            if (!isLayoutBusy(leftLayout)) {//左侧未播放，可以替换成其它可播礼物
                isSuccessPlay = playOnLayout(leftLayout, GiftListManager.getInstance().pollGift(5), 5);
            }

            //如果还有组合礼物排队，并且右侧空闲，则在右侧播放
            if (GiftListManager.getInstance().hasGifts(5) && !isLayoutBusy(rightLayout)) {
                isSuccessPlay &= playOnLayout(rightLayout, GiftListManager.getInstance().pollGift(5), 5);
            }
        } else {
            // A given gift goes to the left layout with its own state, without a busy check on
            // that layout.
            isSuccessPlay = playOnLayout(leftLayout, mixer, mixer.getState());
        }

        //无法播放时通知清队列
        if (!isSuccessPlay && slotListener != null) {
            slotListener.onClear();
        }
    }

    /*
        展示一个礼物
        在指定的view之上播放一个礼物
     */
    private boolean playOnLayout(GiftFrameLayout layout, GiftItem giftmixer, int state) {
        // Returns true for skipped gifts from another group, and false only when the gift has no
        // image URL, which makes play clear the queue.
        final GiftItem gift = giftmixer;
        final GiftMessage giftModel = gift.getGift();
        if (GiftAnimAgent.isForeignGift(gift)) {
            if (DebugLog.isLogEnabled()) {
                DebugLog.log("torahlog GiftAnimNormalView", "playAnimation - 不是本群的消息:" + giftModel);
            }
            //直接跳过
            return true;
        }

        if (TextUtils.isEmpty(giftModel.getGiftImg())) {
            return false;
        }

        //先锁
        layout.setShowing(true);
        if (slotListener != null) {
            slotListener.onCountChanged(layout.getId());
        }


        //在setCurrentGift之前记录
        if (gift.getState() == 2 || gift.getState() == 4)
            layout.setLastIdentityGiftCoin(GiftListManager.getInstance().getThresholdById(giftModel.getRankType()));
        layout.setCurrentGift(gift);

        // Both load outcomes start the animation, so a failed image load does not leave the layout
        // marked showing with nothing played.
        Glide.with(context)
                .load(giftModel.getGiftImg())
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        startAnimation(layout, gift, state);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                        startAnimation(layout, gift, state);
                    }
                });
        return true;
    }

    private void startAnimation(final GiftFrameLayout layout, final GiftItem gift, int state) {

        final GiftMessage giftModel = gift.getGift();

        // Checked again after the image load; a foreign gift here releases the lock taken in
        // playOnLayout.
        if (GiftAnimAgent.isForeignGift(gift)) {
            if (DebugLog.isLogEnabled()) {
                DebugLog.log("torahlog GiftAnimNormalView", "playAnimation - 不是本群的消息:" + giftModel);
            }
            //直接跳过
            layout.setShowing(false);
            return;
        }

        //礼物展示
        layout.setModel(giftModel);
        layout.setAccepterName(getAccepterName(giftModel));
        // The slot listener learns the gift was inserted only after the enter animation ends.
        layout.playEnterAnimation(giftModel.getNums(), state).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (slotListener != null) {
                    slotListener.onItemInserted(layout.getId(), gift);
                }
            }
        });
    }

    @Override
    public void stop() {
        // Only busy layouts are dismissed.
        if (isLayoutBusy(leftLayout))
            leftLayout.dismiss();

        if (isLayoutBusy(rightLayout))
            rightLayout.dismiss();
    }

    /**
     * 设置礼物展示队列的回调
     */
    public void setSlotListener(GiftCallback slotListener) {
        this.slotListener = slotListener;
    }

    /**
     * 是否正在展示礼物
     */
    public boolean isBusy() {
        return isLayoutBusy(leftLayout) || isLayoutBusy(rightLayout);
    }

    /**
     * 当前礼物展示正在被锁住
     */
    public boolean isLocked() {
        // Locked means at least one showing layout has reached its final state.
        return isLayoutBusy(leftLayout) && leftLayout.isFinalState()
                || isLayoutBusy(rightLayout) && rightLayout.isFinalState();
    }

    /**
     * 查找当前可以合并的队列，找到了则返回可以合并的GiftFrameLayout
     *
     * @param model 请求的礼物，找出是否重复
     * @return 0代表没有可以合并的队列，否则返回队列id
     */
    public int attachGiftToLayout(GiftItem model) {
        // The left layout is tried first, and the right is checked only when the left cannot
        // merge. The new gift takes the shown gift's progress and state even if that layout is
        // dismissing, but in that case 0 is returned.
        if (leftLayout != null && leftLayout.canMerge(model)) {
            final GiftItem leftGift = leftLayout.getCurrentGift();
            model.setProgress(leftGift.getProgress());
            //使用正在展示的礼物的state
            model.setState(leftGift.getState());
            if (!leftLayout.isDismissing())
                return leftLayout.getId();
        } else if (rightLayout != null && rightLayout.canMerge(model)) {
            final GiftItem rightGift = rightLayout.getCurrentGift();
            model.setProgress(rightGift.getProgress());
            //使用正在展示的礼物的state
            model.setState(rightGift.getState());
            if (!rightLayout.isDismissing())
                return rightLayout.getId();
        }
        return 0;
    }

    //////获取收礼人的名字
    private String getAccepterName(GiftMessage giftModel) {
        String accepterName = "";
        // For code -1, 164, or cmd 1 with code 2010, a receiver of 0 or of the group's id shows
        // 主播; otherwise the name is used, or the display number when the name is empty. For code
        // 166, or cmd 2 with code 2010, seat receivers get a label only for seats 1 to 6, so seat
        // 3 gives 3号贵宾, and user receivers get the name or display number. Anything else stays
        // empty.
        if (giftModel.getCode() == -1 || giftModel.getCode() == 164 || isSpecialGiftType1(giftModel)) {
            if (giftModel.getReceiverUserId() == 0 || giftModel.getReceiverUserId() == KuqunGroupStatusManager.getInstance().getSafeGroupId()) {
                accepterName = "主播";
            } else {
                accepterName = TextUtils.isEmpty(giftModel.getReceiverName()) ? KuqunUtils.getDisplayNumber(giftModel.getReceiverUserId()) : giftModel.getReceiverName();
            }
        } else if (giftModel.getCode() == 166 || isSpecialGiftType2(giftModel)) {
            if (giftModel.getReceiverType() == 1) {
                int pos = giftModel.getSeatNum();
                if (pos > 0 && pos < 7)
                    accepterName = pos + "号贵宾";
            } else if (giftModel.getReceiverType() == 2) {
                accepterName = TextUtils.isEmpty(giftModel.getReceiverName()) ? KuqunUtils.getDisplayNumber(giftModel.getReceiverUserId()) : giftModel.getReceiverName();
            }
        }
        return accepterName;
    }

    private boolean isSpecialGiftType1(GiftMessage giftModel) {
        return giftModel instanceof GiftInfoMessage && ((GiftInfoMessage)giftModel).getCmd() == 1 && giftModel.getCode() == 2010;
    }

    private boolean isSpecialGiftType2(GiftMessage giftModel) {
        return giftModel instanceof GiftInfoMessage && ((GiftInfoMessage)giftModel).getCmd() == 2 && giftModel.getCode() == 2010;
    }
}
