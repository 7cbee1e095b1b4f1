/*
 * Plays gift animations on renderer views keyed by slot number, tracking one normal gift and one
 * combo gift at a time. Gifts arrive through showGift or enqueueGift, are routed to a slot by
 * their progress value, and each renderer reports back through RenderCallbackImpl. End and error
 * callbacks funnel into processAnimationEnd, which either re-queues the item or tells the
 * GiftCallback listener the core is idle. The paused flag set by stop makes those callbacks do
 * nothing until the next play starts.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.render;

import android.util.SparseArray;

import com.zaltatro.android.kuqun.kuqunchat.gift.GiftListManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.agent.GiftCallback;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.GiftRenderer;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftTypeChecker;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResourceManager;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.utils.DebugLog;

public class SpecialGiftRenderCore extends BaseGiftRenderCore {
    /**
     * Gift started by showGift; cleared by clearCurrent and compared by updateCombo to decide
     * whether a combo update targets the playing gift.
     */
    private volatile GiftItem currentGift;
    /**
     * Gift started by enqueueGift; while it is set, further combo items are handed back to the
     * listener instead of played.
     */
    private volatile GiftItem comboGift;
    private volatile boolean finishing;
    /**
     * Set by stop and cleared by each play that finds a renderer; while true, processAnimationEnd
     * and handleRenderError return at once. setPaused does not change it.
     */
    private volatile boolean paused = false;

    /**
     * Renderers keyed by the slot number from getRenderIndex; filled by putRenderView.
     */
    private SparseArray<GiftRenderer> renderViews = new SparseArray<>();

    private GiftCallback listener;

    public SpecialGiftRenderCore(GiftCallback listener) {
        super();
        this.callback = new RenderCallbackImpl();
        this.listener = listener;
    }

    @Override
    public boolean isBusy() {
        return currentGift != null || comboGift != null;
    }

    @Override
    public void setPaused(boolean paused) {
        // Passes the flag to setCanShow on every registered renderer; the paused field is left
        // unchanged.
        for (int i = 0; i < renderViews.size(); i++) {
            int key = renderViews.keyAt(i);
            if (renderViews.get(key) != null) {
                renderViews.get(key).setCanShow(paused);
            }
        }
    }

    @Override
    public GiftRenderer getRenderView(int type) {
        return renderViews.get(type);
    }

    @Override
    public void showGift(GiftItem item) {
        if (item == null) {
            return;
        }
        // Starts the APM trace that reportGiftResult ends; when no renderer exists the trace is
        // closed straight away as a failure.
        reportGiftApm(item);
        // Example: an item with progress 19 maps to slot 3, and one with progress 1 maps to slot
        // 2.
        int index = getRenderIndex(item);
        GiftRenderer renderView = getRenderView(index);
        if (renderView == null) {
            reportGiftResult(item, false, "01", 1001);
            // Runs the end path so the listener still gets onIdle or a re-queue instead of the
            // queue stalling.
            processAnimationEnd(item);
            return;
        }
        // Clears a pause left by stop, otherwise the renderer's end callback for this item would
        // be ignored.
        paused = false;
        currentGift = item;
        renderView.play(item);
    }

    @Override
    public void stop() {
        // Pausing first means any end or error callback that arrives after this is dropped rather
        // than re-queueing items.
        paused = true;
        clearCurrent();
        for (int i = 0; i < renderViews.size(); i++) {
            int key = renderViews.keyAt(i);
            if (renderViews.get(key) != null) {
                renderViews.get(key).stop();
            }
        }
    }

    @Override
    public void enqueueGift(GiftItem item) {
        // Only items with progress 1 are played here; any other item is silently ignored.
        if (item.getProgress() == 1) {
            // a combo animation is already playing: hand the item back to the listener
            if (comboGift != null) {
                if (listener != null) {
                    listener.onItemAdded(item);
                }
                return;
            }
            GiftRenderer renderView = getRenderView(getRenderIndex(item));
            if (renderView == null) {
                // No renderer for the slot, so go straight to the end path.
                processAnimationEnd(item);
                return;
            }
            paused = false;
            comboGift = item;
            renderView.play(item);
        }
    }

    @Override
    public void updateCombo(GiftItem item) {
        // Acts only on progress-1 items whose state is 2 or 3. If the item matches currentGift,
        // the renderer's combo delay is updated from it; otherwise it goes to the listener only
        // when both slots are empty.
        if (item.getProgress() == 1 && (item.getState() == 3 || item.getState() == 2)) {
            GiftItem playingGift = currentGift;
            if (GiftListManager.getInstance().isSameGift(playingGift, item)) {
                GiftRenderer renderer = renderViews.get(getRenderIndex(item));
                if (renderer == null) {
                    return;
                }
                renderer.setComboDelayTime(item);
            } else if (!isBusy() && listener != null) {
                listener.onItemReady(item);
            }
        }
    }

    @Override
    public void putRenderView(GiftRenderer renderView, int type) {
        renderViews.put(type, renderView);
        // Routes this renderer's events to RenderCallbackImpl; a later put with the same type
        // replaces the earlier renderer.
        renderView.setGiftRenderCallBack(callback);
    }

    @Override
    public GiftItem getCurrentGift() {
        return currentGift;
    }

    @Override
    public void release() {
        // Stops and clears both slots first, leaving paused set, then releases each renderer.
        stop();
        for (int i = 0; i < renderViews.size(); i++) {
            int key = renderViews.keyAt(i);
            if (renderViews.get(key) != null) {
                renderViews.get(key).release();
            }
        }
    }

    /**
     * Maps progress to a slot: 1 gives 2, 19 gives 3, 18 gives 4, anything else gives 1, and a
     * null item gives -1.
     */
    private int getRenderIndex(GiftItem item) {
        if (item == null) {
            return -1;
        }

        if (item.getProgress() == 1) {
            return 2;
        } else if (item.getProgress() == 19) {
            return 3;
        } else if (item.getProgress() == 18) {
            return 4;
        }
        return 1;
    }

    private void processAnimationEnd(GiftItem item) {
        if (paused) {
            return;
        }
        if (DebugLog.isDebug() && item != null) {
            DebugLog.debug("SpecialGiftRenderCore", "processAnimationEnd item.getAnimType() = " + item.getProgress()
                    + ", item.getGiftType() = " + item.getState());
        }
        // State 6 ends only the combo slot: currentGift is kept, and the listener gets
        // onSpecialFinished instead of onIdle.
        if (item != null && item.getState() == 6) {
            comboGift = null;
            if (listener != null) {
                listener.onSpecialFinished();
            }
            return;
        }
        clearCurrent();
        // Re-queue only when state is 7 and the repeat count is 1, or the count is 3 and
        // GiftListManager reports gift type 2. Example: state 7, count 3, gift type 1 is not
        // re-queued.
        boolean shouldPlay =
                item != null && item.getState() == 7 && (item.getRepeatCount() == 1 || (item.getRepeatCount() == 3
                        && GiftListManager.getInstance().getGiftType(item.getGift()) == 2));
        // re-queue the item with its repeat count and priority applied
        if (shouldPlay) {
            // The repeat count becomes the new state and the priority becomes the new progress, so
            // the next play picks its slot from the priority; the payload is cleared.
            item.setState(item.getRepeatCount());
            item.setProgress(item.getPriority());
            item.setPayload(null);
            if (listener != null) {
                listener.onItemReady(item);
            }
        } else {
            // Both slots were just cleared, so this reports idle unless a play started in between.
            if (!isBusy() && listener != null) {
                listener.onIdle();
            }
        }
    }

    private void clearCurrent() {
        currentGift = null;
        comboGift = null;
    }

    private void handleRenderError(GiftItem item) {
        if (paused) {
            return;
        }
        // Only a special item with state 1 and progress 19 gets a fallback: if checkPlayLimit
        // returns 1, it is re-queued with progress 1, which maps to slot 2.
        if (item != null && item.getState() == 1 && item.getProgress() == 19 && item.isSpecial()) {
            int newAnimType = 0;
            if (listener != null) {
                // newAnimType stays 0 without a listener, so the branch that calls
                // listener.onItemReady is only reached when listener is non-null.
                newAnimType = listener.checkPlayLimit(item);
            }

            if (newAnimType == 1) {
                item.setProgress(newAnimType);
                item.setPayload(null);
                clearCurrent();
                listener.onItemReady(item);
            } else {
                processAnimationEnd(item);
            }
        } else {
            processAnimationEnd(item);
        }
    }

    /**
     * Receives renderer events for every registered slot; onLoadResSuccess only logs.
     */
    private class RenderCallbackImpl implements GiftRenderCallback {
        @Override
        public void onLoadResSuccess(GiftItem item) {
            if (DebugLog.isDebug()) {
                DebugLog.error("SpecialGiftRenderCore", "SpecialGiftRenderCore onLoadResSuccess");
            }
        }

        @Override
        public void onLoadResFail(GiftItem item) {
            if (DebugLog.isDebug()) {
                DebugLog.error("SpecialGiftRenderCore", "SpecialGiftRenderCore onLoadResFail");
            }
            handleRenderError(item);
        }

        @Override
        public void onErrorRender(GiftItem item) {
            if (DebugLog.isDebug()) {
                DebugLog.error("SpecialGiftRenderCore", "SpecialGiftRenderCore onErrorRender");
            }
            handleRenderError(item);
        }

        @Override
        public void onFinishingRender(GiftItem item) {
            if (DebugLog.isDebug()) {
                DebugLog.error("SpecialGiftRenderCore", "SpecialGiftRenderCore onFinishingRender");
            }
            finishing = true;
        }

        @Override
        public void onFinishRender(GiftItem item) {
            if (DebugLog.isDebug()) {
                DebugLog.error("SpecialGiftRenderCore", "SpecialGiftRenderCore onFinishRender");
            }
            finishing = false;
            processAnimationEnd(item);
        }

        @Override
        public void onAnimationEnd(GiftItem item) {
            processAnimationEnd(item);
        }

        @Override
        public void onRenderDone(GiftItem item) {
            // Frees the combo slot so enqueueGift can play the next combo item, then hands this
            // item to the listener.
            comboGift = null;
            if (listener != null) {
                listener.onItemAdded(item);
            }
        }
    }

    /**
     * para is 1, 2 or 3 for progress 1, 19 or anything else; para1 is 2 for state 7 and 1
     * otherwise; para2 is getExtraId for state 7 and getGiftId otherwise.
     */
    private static void reportGiftApm(GiftItem item) {
        if (!isRenderable(item)) {
            return;
        }
        int progress = item.getProgress();
        int para;
        if (progress == 1) {
            para = 1;
        } else if (progress == 19) {
            para = 2;
        } else {
            para = 3;
        }
        boolean isSvga = item.getState() == 7;

        ApmTracker.getInstance().startTrack("40156");
        ApmTracker.getInstance().addParam("40156", "para", String.valueOf(para));
        ApmTracker.getInstance().addParam("40156", "para1", isSvga ? "2" : "1");
        ApmTracker.getInstance().addParam("40156", "para2", String.valueOf(isSvga ? item.getExtraId() : item.getGiftId()));
    }

    /**
     * Closes the trace started by reportGiftApm, adding the position and fs codes on failure; it
     * skips exactly the items reportGiftApm skips.
     */
    public static void reportGiftResult(GiftItem item, boolean isSuccess, String position, int fs) {
        if (!isRenderable(item)) {
            return;
        }
        if (!isSuccess) {
            ApmTracker.getInstance().addParam("40156", "te", "E4");
            ApmTracker.getInstance().addParam("40156", "position", position);
            ApmTracker.getInstance().addParam("40156", "fs", String.valueOf(fs));
        }
        ApmTracker.getInstance().addParam("40156", "state", isSuccess ? "1" : "0");
        ApmTracker.getInstance().endTrack("40156");
    }

    /**
     * True only for a valid special item whose progress GiftTypeChecker accepts as animated and
     * whose state is 1 or 7.
     */
    private static boolean isRenderable(GiftItem item) {
        if (item == null || !item.isValid() || !GiftTypeChecker.isAnimatedType(item.getProgress())) {
            return false;
        }
        if (!item.isSpecial()) {
            return false;
        }
        int type = item.getState();
        return type == 1 || type == 7;
    }

    /**
     * Frees a resource according to where it came from: server items are removed from
     * GiftResourceManager and local ones deleted through KuqunGiftResManager; null and other items
     * are left alone.
     */
    public static void releaseResItem(DownloadResItem resItem) {
        if (resItem == null) {
            return;
        }
        if (resItem.isFromServer()) {
            GiftResourceManager.getInstance().removeItem(resItem);
        } else if (resItem.isFromLocal()) {
            KuqunGiftResManager.getInstance().deleteItemResources(resItem);
        }
    }
}
