/*
 * Manages the draggable pinned-item bar over the chat page and its auto-advancing pages. EventBus
 * events, registered in the constructor and unregistered in onDestroy, lazily inflate a ViewStub
 * and fill or clear the PendantViewGroup, falling back to the queue items from
 * KuqunGroupStatusManager. The drag listener handed to the group in showMembers turns touches into
 * right and top margins of the container, clamped by dragBounds. It also keeps dragRect, the bar's
 * screen rectangle that the chat fragment reads through the PlayBarCallback methods.
 * PendantHandler advances one page every 5 seconds while more than one pendant is shown.
 * savedRule/savedAnchor/savedMargin and dragEnded decide whether a tap returns the bar to its
 * anchored place or leaves it where it was dragged.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.ProgressCallback;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.data.KuqunChatMessage;
import com.zaltatro.android.kuqun.kuqunchat.data.KuqunPendantEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.VisibilityFlag;
import com.zaltatro.android.kuqun.kuqunchat.entities.LinkInfo;
import com.zaltatro.android.kuqun.kuqunchat.playbar.PlayBarCallback;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideState;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 酷群-聊天页面 置顶条管理
 * <p>
 * 支持拖动
 */
public class PendantView implements PlayBarCallback {

    /**
     * Marks that no anchor has been saved, in which case restoreOrSnap snaps to screen coordinates
     * instead.
     */
    private static final int SAVED_NO = -1;

    /**
     * Backs isPinned/setPinned and is cleared by restorePosition.
     */
    private boolean hidden;
    private KuQunChatFragment chatFragment;
    private PendantViewGroup pendantGroup;
    private PendantContainerView container;
    private CircleFlowIndicator indicator;
    /**
     * Holds the ViewStub; a null rootView makes inflateViews do nothing, so the bar never appears.
     */
    private View rootView;

    /**
     * 用于记录浮层布局信息，以便layout
     */
    private int savedRule = SAVED_NO;
    private int savedAnchor = SAVED_NO;
    private int savedMargin = SAVED_NO;
    /**
     * 用于记录拖动区域范围
     */
    private int[] dragBounds = new int[4];

    private boolean dragging = false; //是否正在拖动
    /**
     * Stays true after a finished drag and blocks applyAnchor until restorePosition clears it.
     */
    private boolean dragEnded = false; //拖过了

    /**
     * viewWidth is the page width used by scrollNext; viewHeight is the group height plus 10dp.
     */
    private int viewWidth, viewHeight;
    /**
     * Screen rectangle read by isOverlapping; restorePosition replaces it with an empty Rect.
     */
    private Rect dragRect;
    private PendantHandler autoRunHandler;

    public PendantView(KuQunChatFragment chatFragment, View v) {
        this.chatFragment = chatFragment;
        rootView = v;

        dragRect = new Rect();
        // Registration lasts until onDestroy, which must be called or the bus keeps this object
        // reachable.
        EventBus.getDefault().register(this);
    }

    private void inflateViews() {
        // Makes inflation run once: a non-null container means the stub is already inflated, and a
        // ViewStub can be inflated only once.
        if (rootView == null || container != null) {
            return;
        }
        // Registers under id 2, the same id used by every refreshFloatingView call here.
        chatFragment.registerFloatingView(2, this);

        ViewStub viewStub = rootView.findViewById(R.id.ug);
        viewStub.inflate();
        container = rootView.findViewById(R.id.n8);
        pendantGroup = rootView.findViewById(R.id.n_);
        indicator = rootView.findViewById(R.id.n9);
        initIndicator();
        container.setVisibleChangeListener(new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                chatFragment.refreshFloatingView(2, true);
            }
        });

        // Created only on inflation, so pauseAutoRun and resumeAutoRun do nothing before the bar
        // first appears.
        autoRunHandler = new PendantHandler(this);
        pendantGroup.setAutoRunHandler(autoRunHandler);
    }

    private void initIndicator() {
        int diff = chatFragment.getResources().getDimensionPixelOffset(R.dimen.aj);

        // The current-page dot uses a more opaque white (alpha 0x99 against 0x33) and a larger dp
        // argument than the other dots.
        Drawable currentDrawable = KuqunViewUtils.createSolidRoundDrawableDp(0x99FFFFFF, 5);
        Drawable commonDrawable = KuqunViewUtils.createSolidRoundDrawableDp(0x33FFFFFF, 4);

        Bitmap currentBitmap = BitmapUtil.drawableToBitmap(currentDrawable);
        Bitmap commonBitmap = BitmapUtil.drawableToBitmap(commonDrawable);

        indicator.setCircleFlowIndicatorCommonBitmap(commonBitmap);
        indicator.setCircleFlowIndicatorCurrentBitmap(currentBitmap);
        indicator.setIndicatorPadding(diff);
    }

    public void release() {
        // Resets sizes and stops auto-run, but leaves the container inflated and the bus
        // registration in place.
        resetSize();
        if (autoRunHandler != null) {
            autoRunHandler.stopAutoRun();
        }
        if (pendantGroup != null) {
            pendantGroup.release();
        }
    }

    public void resumeAutoRun() {
        if (autoRunHandler != null) {
            autoRunHandler.restartAutoRun();
        }
    }

    public void pauseAutoRun() {
        if (autoRunHandler != null) {
            autoRunHandler.stopAutoRun();
        }
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        release();
    }

    public void setPendantVisible(boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 复原位置
     */
    public void restorePosition() {
        if (container == null) {
            return;
        }
        // Acts only after a finished drag: it re-anchors below the fixed view with default
        // margins, clears dragEnded and dragRect, and unpins.
        if (dragEnded) {
            int resetTopMargin = KuqunViewUtils.getDimensionPixelSize(chatFragment, R.dimen.aa);
            layoutAt(RelativeLayout.BELOW, R.id.uf, resetTopMargin, KuqunViewUtils.getDp10());
            dragEnded = false;
            dragRect = new Rect();
            setPinned(false);
        }
    }

    @Override
    public boolean isPinned() {
        return hidden;
    }

    @Override
    public void setPinned(boolean b) {
        hidden = b;
    }

    @Override
    public boolean isOverlapping(Rect dialogRect) {
        boolean result = dragRect.left < dialogRect.right &&
                (dragRect.top > dialogRect.top && dragRect.top < dialogRect.bottom
                        || dragRect.bottom > dialogRect.top && dragRect.top < dialogRect.bottom);
        return result;
    }

    @Override
    public boolean isShowing() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    /**
     * 展示置顶信息
     */
    public void onEventMainThread(KuqunPendantEvent event) {
        //刷新置顶
        if (event == null)
            return;
        // Show inflates on demand and updates the group. Hide releases and hides the container,
        // then shows queued link items if the status manager has any, re-inflating only if needed.
        if (event.show) {
            inflateViews();
            if (pendantGroup != null) {
                pendantGroup.update(event.getData(), event.getExtra());
            }
        } else {
            if (container != null) {
                release();
                container.setVisibility(View.GONE);
            }
            List<LinkInfo> linkInfos = KuqunGroupStatusManager.getInstance().getValidQueueItems();
            if (CollectionUtils.isNotEmpty(linkInfos)) {
                inflateViews();
                // Only this path hands dragListener to the group, which is where drag and size
                // callbacks come from.
                showMembers(linkInfos);
            }
        }
    }

    public void onEventMainThread(VisibilityFlag event) {
        // Runs for every VisibilityFlag, even a null or invisible one, because the null check
        // comes after it.
        KuqunGroupStatusManager.getInstance().releaseRechargeActivity();
        if (event == null || !event.isVisible())
            return;
        if (container != null) {
            pendantGroup.refresh();
        }
    }

    public void onEventMainThread(KuqunChatMessage message) {
        if (message == null)
            return;
        chatFragment.onChatMessage(message);
    }

    /**
     * 设置布局位置
     */
    private void applyAnchor(int rule, int anchor, int topMargin) {
        // After a user drag, requested anchors are neither applied nor saved, so the dragged
        // position holds until restorePosition.
        if (dragEnded) {
            return;
        }
        // During a drag the anchor is saved but not applied, so it can be restored when the touch
        // ends.
        if (container != null && !dragging) {
            layoutAt(rule, anchor, topMargin, KuqunViewUtils.getDp10());
        }
        // 保持此次的位置信息
        savedRule = rule;
        savedAnchor = anchor;
        savedMargin = topMargin;
    }

    /**
     * 是否有置顶消息
     */
    public boolean hasPendants() {
        return pendantGroup != null && pendantGroup.hasPendants();
    }

    /**
     * 拖动事件回调
     */
    private PendantViewGroup.DragListener dragListener = new PendantViewGroup.DragListener() {

        private int[] startLocation = new int[2];
        private float downRawX, downRawY;
        private float lastRawX, lastRawY;
        private long downTime;

        @Override
        public void onSizeMeasured(int width, int height) {
            // The container is 10dp taller than the group; at density 3 a 300x80 px group gives a
            // 300x110 container.
            int inflateHeight = DisplayUtils.dip2px(10.0F);
            viewWidth = width;
            viewHeight = height + inflateHeight;
            // 设置container尺寸
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.width = width;
            params.height = viewHeight;
            container.setLayoutParams(params);
            // 设置pendantGroup尺寸
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) pendantGroup.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            pendantGroup.setLayoutParams(layoutParams);

            // 计算可移动区域
            dragBounds = new int[4];
            measureDragArea();
            // 更新拖动区域
            container.post(new Runnable() {
                @Override
                public void run() {
                    updateDragRect(width, height);
                }
            });

            // 同步父布局宽度
            if (pendantGroup != null) {
                pendantGroup.setParentWidth(viewWidth);
            }
        }

        @Override
        public void onPageChanged(int parentWidth, int offset, int[] roundIds) {
            // Visible only when the fragment does not ask to hide pendants and parentWidth is
            // non-zero. Here parentWidth also serves as the indicator count, and values of 1 or
            // less hide the indicator.
            boolean empty = !chatFragment.shouldHidePendant() && !chatFragment.hidePendant;
            container.setVisibility(empty && parentWidth != 0 ? View.VISIBLE : View.GONE);
            if (parentWidth > 0 && parentWidth != indicator.getCount()){
                indicator.setCount(parentWidth);
            }
            indicator.setIndicatorOffset(offset);
            indicator.setVisibility(parentWidth <= 1 ? View.INVISIBLE : View.VISIBLE);
            indicator.requestLayout();
            // roundIds[0] and roundIds[1] are applied as the new width and height.
            onSizeMeasured(roundIds[0], roundIds[1]);
        }

        @Override
        public void onTouch(MotionEvent event) {
            // With no visible bar, any drag is ended and left-slide is enabled again.
            if (container == null || container.getVisibility() == View.GONE) {
                dragging = false;
                postSlideEvent(true);
                return;
            }
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("KuqunPendantView", "onTouch --- event = " + event.getAction());
            }
            float rawX, rawY;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    postSlideEvent(false);
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    lastRawX = downRawX;
                    lastRawY = downRawY;
                    downTime = System.currentTimeMillis();
                    startLocation = new int[2];
                    container.getLocationOnScreen(startLocation);
                    // 存储点击之后的容器位置
                    saveAnchor();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    rawX = event.getRawX();
                    rawY = event.getRawY();
                    int diffX = (int) (rawX - lastRawX);
                    int diffY = (int) (rawY - lastRawY);
                    // Moves of 5px or less on both axes since the last handled point are ignored,
                    // so 3px jitter does nothing and 6px starts a drag.
                    if (Math.abs(diffX) <= 5 && Math.abs(diffY) <= 5 ) {
                        break;
                    } else if (!dragging) {
                        // On the first real move the anchored layout is turned into absolute
                        // margins at the bar's current screen spot, so moveBy deltas start from
                        // there.
                        snapTo(startLocation[0], startLocation[1]);
                    }
                    dragging = true;
                    lastRawX = rawX;
                    lastRawY = rawY;
                    moveBy(diffX, diffY);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (!dragEnded && dragging) {
                        dragEnded = true;
                    }
                    // A tap is under 500ms and under 10px from the down point. A tap that had
                    // started dragging is undone and restored, and a tap while logged out
                    // redirects to login.
                    if (System.currentTimeMillis() - downTime < 500 && Math.abs(downRawX - event.getRawX()) < 10 &&
                            Math.abs(downRawY - event.getRawY()) < 10) {
                        if (dragging) {
                            dragging = false;
                            dragEnded = false;
                            restoreOrSnap(startLocation[0], startLocation[1]);
                        }
                        if ( ! EnvironmentHelper.isLoggedIn() ) {
                            KuqunUtils.checkLoginOrRedirect(chatFragment.getContext());
                        }
                    }
                    dragging = false;
                    postSlideEvent(true);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // A cancel after movement counts as a finished drag, so the bar stays where it
                    // was left.
                    if (dragging) {
                        dragEnded = true;
                    }
                    dragging = false;
                    postSlideEvent(true);
                    break;
                }
            }
        }

        @Override
        public void onIndicatorChanged(int offset, int count) {
            if (indicator != null) {
                // Same indicator update as onPageChanged, without touching the container's
                // visibility.
                if (count != indicator.getCount()){
                    indicator.setCount(count);
                }
                indicator.setIndicatorOffset(offset);
                indicator.setVisibility(count <= 1 ? View.INVISIBLE : View.VISIBLE);
                indicator.requestLayout();
            }
        }

        @Override
        public void onReset() {
            resetSize();
        }

        @Override
        public boolean isDragging() {
            return dragging;
        }
    };

    private void postSlideEvent(boolean enabled) {
        // enabled=false while a finger is on the bar keeps the page from handling the gesture as a
        // left slide.
        EventBus.getDefault().post(SlideState.create(enabled, true ));//通知是否允许左滑
    }

    /**
     * 展示列表
     */
    private void showMembers(List<LinkInfo> linkInfos) {
        pendantGroup.setData(chatFragment, linkInfos, dragListener);
    }

    /**
     * 为pendant容器设置位置
     */
    private void layoutAt(int rule, int anchor, int topMargin, int rightMargin) {
        if (container != null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) container.getLayoutParams();
            // In RelativeLayout an anchor of 0 clears the BELOW rule, so after snapTo or moveBy
            // topMargin counts from the parent's top.
            params.addRule(rule, anchor);
            params.topMargin = topMargin;
            params.rightMargin = rightMargin;
            container.setLayoutParams(params);
        }
    }

    /**
     * 记录容器当前的布局位置
     */
    private void saveAnchor() {
        if (container != null) {
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) container.getLayoutParams();
            // The rule is 0 once the bar has been snapped, so nothing is saved then and earlier
            // saved values remain.
            int topAnchor = lp.getRules()[RelativeLayout.BELOW];
            if (topAnchor != 0) {
                savedRule = RelativeLayout.BELOW;
                savedAnchor = topAnchor;
                savedMargin = lp.topMargin;
            }
        }
    }

    /**
     * 按屏幕坐标定位容器
     */
    private void snapTo(int left, int top) {
        if (container != null) {
            // The screen x is turned into a right margin; with a 1080 px screen, left 700 and
            // width 300, the right margin is 80. The screen y is used directly as the top margin.
            layoutAt(RelativeLayout.BELOW, 0, top,
                    ScreenUtils.getScreenSize(KGCommonApplication.getContext())[0] - left - container.getWidth());
        }
    }

    /**
     * 移动
     */
    private void moveBy(int x, int y) {
        measureDragArea();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // A finger moving right (x > 0) shrinks the right margin; both margins are clamped to [0,
        // bound], so a margin of 80 moved by +100 becomes 0.
        int rightMargin = params.rightMargin - x;
        int topMargin = params.topMargin + y;
        rightMargin = rightMargin < 0 ? 0 : Math.min(rightMargin, dragBounds[1]);
        topMargin = topMargin < 0 ? 0 : Math.min(topMargin, dragBounds[3]);
        layoutAt(RelativeLayout.BELOW, 0, topMargin, rightMargin);
        // Example: screen 1080, width 300 gives bound 780; margin 80 puts dragRect at left 700,
        // right 1000.
        dragRect.set(dragBounds[1] - rightMargin, topMargin,
                dragBounds[1] + params.width - rightMargin, topMargin + params.height);
        chatFragment.refreshFloatingView(2, false);
    }

    /**
     * 重置拖动过场后的位置
     */
    private void restoreOrSnap(int left, int top) {
        // A tap that had started dragging returns to the saved anchor when one exists; otherwise
        // the bar snaps back to its screen position at touch down.
        if (!dragEnded && savedRule != SAVED_NO) {
            applyAnchor(savedRule, savedAnchor, savedMargin);
        } else {
            snapTo(left, top);
        }
    }

    /**
     * 获取可拖动的范围
     */
    private void measureDragArea() {
        // Cached once both bounds are non-zero; 1080x2340 screen and 300x110 params give 780 and
        // 2230. A bound of 0 makes it recompute on every call.
        if (dragBounds[1] != 0 && dragBounds[3] != 0) {
            return;
        }
        int[] screenBounds = ScreenUtils.getScreenSize(KGCommonApplication.getContext());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        dragBounds[1] = screenBounds[0] - params.width;
        dragBounds[3] = (screenBounds[1] - params.height);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("KuqunPendantView", "measureDragArea --- 可移动空间:" + dragBounds[1] + " " + dragBounds[3] + ", " +
                    screenBounds[1] + ", " + container.getHeight());
        }
    }

    private void updateDragRect(int width, int height) {
        int[] location = new int[2];
        container.getLocationOnScreen(location);
        dragRect.set(location[0], location[1], location[0] + width, location[1] + height);
        chatFragment.refreshFloatingView(2, true);
    }

    /**
     * 前进一个
     */
    private void advancePendant() {
        if (pendantGroup != null) {
            // Scrolls by one page width; with viewWidth reset to 0 by resetSize the group receives
            // 0.
            pendantGroup.scrollNext(viewWidth);
        }
    }

    /**
     * 重置尺寸
     */
    private void resetSize() {
        viewWidth = viewHeight = 0;
        if (pendantGroup != null) {
            pendantGroup.setParentWidth(viewWidth);
        }
    }

    public static class PendantHandler extends Handler {

        /**
         * One tick every 5000ms, identified by message code 1.
         */
        private int intervalMillis = 5000, what = 1;

        private boolean running;

        /**
         * Weak so queued messages do not keep a destroyed PendantView alive.
         */
        private WeakReference<PendantView> owner;

        public PendantHandler(PendantView owner) {
            running = true;
            this.owner = new WeakReference<>(owner);

        }

        @Override
        public void handleMessage(Message msg) {
            PendantView pv = owner.get();
            if (pv == null) {
                return;
            }
            int advanceBy = 1;
            if (pv.pendantGroup != null) {
                advanceBy = pv.pendantGroup.getShowPendantCount();
            }
            // With one or no pendants shown, it returns without rescheduling, so the loop stops
            // until it is restarted.
            if (advanceBy <= 1) {
                return;
            }
            if (msg.what == what) {
                pv.advancePendant();
                scheduleNext();
            }
        }

        /**
         * Unlike restartAutoRun, pending ticks are kept, so calling it twice queues two.
         */
        public void startAutoRun() {
            running = true;
            sendEmptyMessageDelayed(what, intervalMillis);
        }

        public void restartAutoRun() {
            running = true;
            removeMessages(what);
            sendEmptyMessageDelayed(what, intervalMillis);
        }

        public void stopAutoRun() {
            running = false;
            removeMessages(what);
        }

        // 休息继续循环
        private void scheduleNext() {
            // Clears pending ticks first so at most one stays queued.
            removeMessages(what);
            if (running) {
                sendEmptyMessageDelayed(what, intervalMillis);
            }
        }
    }
}
