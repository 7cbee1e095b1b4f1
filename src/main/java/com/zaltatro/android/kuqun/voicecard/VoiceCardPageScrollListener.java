/*
 * Turns RecyclerView scroll callbacks into page-change notifications, taking the position of the
 * view that PagerSnapHelper would snap to. The direction mode chooses when a position is sampled:
 * while scrolling, or only when the scroll goes idle. dispatchPosition remembers the last
 * position, reports only changes, and reports the very first position only when snapOnIdle is set.
 */
package com.zaltatro.android.kuqun.voicecard;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VoiceCardPageScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Mode 0 samples on every scroll event. Mode 1 samples when the scroll goes idle. In every
     * mode, onScrolled also samples until a first position is known.
     */
    private final int direction;
    private final boolean snapOnIdle;
    private final PagerSnapHelper snapHelper;
    private final OnPositionChangedListener listener;

    /**
     * -1 means no position yet, which is the same value as RecyclerView.NO_POSITION.
     */
    private int currentPosition;
    /**
     * Set by the first dispatch as well, even when that dispatch notified no one.
     */
    private boolean hasChanged;

    public VoiceCardPageScrollListener(PagerSnapHelper snapHelper, int direction, boolean snapOnIdle,
                                       OnPositionChangedListener listener) {
        this.snapHelper = snapHelper;
        this.direction = direction;
        this.snapOnIdle = snapOnIdle;
        this.listener = listener;
        this.currentPosition = -1;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // 模式 0 在滑动过程中即派发位置，其他模式只在尚无位置时派发
        if (direction == 0 || !hasPosition()) {
            int snapPos = findSnapPosition(recyclerView);
            dispatchPosition(snapPos);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // 模式 1 只在滚动停止时派发位置
        if (direction == 1
                && newState == RecyclerView.SCROLL_STATE_IDLE) {
            int snapPos = findSnapPosition(recyclerView);
            dispatchPosition(snapPos);
        }
    }

    /**
     * Returns NO_POSITION when there is no layout manager or no view to snap to.
     */
    private int findSnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View aligned = snapHelper.findSnapView(layoutManager);
            if (aligned != null) {
                return layoutManager.getPosition(aligned);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    private void dispatchPosition(int position) {
        // Example: with snapOnIdle false, a first position of 0 is stored silently, and a later 1
        // is reported. If NO_POSITION arrives after that, it is reported and clears the stored
        // position, so the next position is treated as the first again.
        if (currentPosition != position) {
            // 首次定位只在 snapOnIdle 为 true 时通知，之后每次变化都通知
            if (snapOnIdle && !hasPosition()) {
                listener.onPositionChanged(position);
            } else if (hasPosition()) {
                listener.onPositionChanged(position);
            }

            hasChanged = true;
            this.currentPosition = position;
        }
    }

    /** true: the first card is told (and played) without a scroll. */
    public boolean isAutoPlay() {
        return snapOnIdle;
    }

    public boolean hasChanged() {
        return hasChanged;
    }

    private boolean hasPosition() {
        return currentPosition != -1;
    }

    public interface OnPositionChangedListener {

        void onPositionChanged(int position);
    }
}
