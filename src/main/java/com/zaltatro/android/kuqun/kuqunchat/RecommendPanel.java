/*
 * Shows a horizontal strip of sound items with a close button and plays a one-time scroll forward
 * and back as a hint. Views, animations and the EventBus subscription are set up in the
 * constructor, and release() must be called to undo them. Page-refresh events go through
 * PanelHandler as message 2, which reloads the list and, if a hint scroll was requested, starts it
 * again. The hint scroll runs a ValueAnimator whose frames post message 1, and the handler turns
 * each one into a smoothScrollBy on the list. The scrolling flag links these paths, because it
 * lets a refresh start a hint that was asked for while the list was empty.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.data.PageRefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.adapter3.ImageListAdapter;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager;
import com.zaltatro.android.kuqun.kuqunchat.resource.SoundResItem;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.ScreenUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 横向列表面板，可自动来回滚动一次作为提示。
 */
public class RecommendPanel {

    private View container;
    private ImageView closeButton;
    private TextView hintView;
    private RecyclerView recyclerView;

    private ImageListAdapter adapter;

    private PanelListener listener;

    private TranslateAnimation hideAnimation;
    private TranslateAnimation showAnimation;

    private ValueAnimator scrollAnimator;
    private PanelHandler handler;

    /**
     * True from the moment a hint scroll is requested until its backward half ends or the panel is
     * hidden. A refresh only restarts the hint while this is set.
     */
    private boolean scrolling = false;
    /**
     * Set to false on each start and to true on the animator's repeat, so it picks the sign of the
     * scroll distance for each half.
     */
    private boolean scrollBackward;

    public RecommendPanel(Context context, View containerView) {
        initViews(context, containerView);
        initAnimations();
        // Must be matched by release(), which unregisters, or the bus keeps a reference to this
        // panel.
        EventBus.getDefault().register(this);
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context, View containerView) {
        this.container = containerView;
        this.closeButton = (ImageView) container.findViewById(R.id.lp);
        this.hintView = (TextView) container.findViewById(R.id.lq);
        this.recyclerView = (RecyclerView) container.findViewById(R.id.lr);
        // The list stays invisible, with the hint text shown, until updateList gets its first
        // non-null list.
        recyclerView.setVisibility(View.INVISIBLE);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);

        int spacing = ScreenUtils.dip2px(context, 15.0F);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking errors are swallowed, so a failure there cannot stop onClose from
                // running.
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }

                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        adapter = new ImageListAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setOnImageClickListener(new ImageListAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(SoundResItem item) {
                // Null items are dropped here, so onSelect always receives a non-null item.
                if (listener != null && item != null) {
                    listener.onSelect(item);
                }
            }
        });

        handler = new PanelHandler(this);
    }

    /**
     * A null list is ignored and the current items stay. A non-null list, even an empty one,
     * replaces them and swaps the hint text for the list.
     */
    public void updateList(List<SoundResItem> items) {
        if (items != null && adapter != null) {
            adapter.setItems(items);
            hintView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void startScrolling() {
        scrolling = true;
        // The flag stays set here, so the message 2 handler can start the hint once a refresh
        // brings items in.
        if (!hasItems()) { // 如果列表是空的
            return; // 继续允许扫描
        }

        if (container.getVisibility() != View.VISIBLE) { // 如果不可见
            scrolling = false; // 取消扫描
            return;
        }

        // The animator is built once and reused. After release() it is null, so the next call
        // builds it again.
        if (scrollAnimator == null) {
            // It runs 0 to 2 over 1000 ms, then repeats once in reverse from 2 to 0, after a 500
            // ms start delay. That makes one forward half and one backward half.
            scrollAnimator = ValueAnimator.ofInt(0, 2);
            scrollAnimator.setDuration(1000);
            scrollAnimator.setRepeatCount(1);
            scrollAnimator.setRepeatMode(ValueAnimator.REVERSE);

            final int margin = ScreenUtils.dip2px(recyclerView.getContext(), 60.0F); // 每次滚动的距离
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Whenever a frame's value is 0 or 1, a scroll of 60 dp is queued. Any scroll
                    // message still pending is removed first, so at most one is ever waiting.
                    if (value == 0 || value == 1) { // 正向和反转的时候各扫一格
                        if (handler != null) {
                            handler.removeMessages(1);

                            Message msg = handler.obtainMessage(1);
                            msg.arg1 = scrollBackward ? -margin : margin;
                            handler.sendMessage(msg);
                        }
                    }
                }
            });

            scrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The end callback only clears the flag after the reverse half, which is
                    // marked by the repeat callback below.
                    if (scrollBackward) {
                        scrolling = false;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    scrollBackward = true;
                }
            });
            scrollAnimator.setStartDelay(500); // 启动延迟
        }

        // The direction is reset before every start, because the previous run left it set to
        // backward.
        scrollBackward = false;
        scrollAnimator.start();
    }

    public boolean isPanelVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    private void initAnimations() {
        if (hideAnimation == null) {
            // Slides the view down by its own height, from a Y offset of 0 to 1 times its height,
            // over 150 ms. showAnimation below plays the same slide upward.
            hideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            hideAnimation.setDuration(150);
        }

        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            showAnimation.setDuration(150);
        }
    }

    public void hidePanel() {
        // Clearing the flag keeps a later refresh event from restarting the hint while the panel
        // is hidden.
        scrolling = false;
        container.setVisibility(View.GONE);
    }

    /**
     * Slides this panel out and slides the given view in. switchFromView does the reverse. A null
     * view only moves the panel.
     */
    public void switchToView(View view) {
        container.startAnimation(hideAnimation);
        container.setVisibility(View.GONE);

        if (view != null) {
            view.startAnimation(showAnimation);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void switchFromView(View view) {
        if (view != null) {
            view.startAnimation(hideAnimation);
            view.setVisibility(View.GONE);
        }

        container.startAnimation(showAnimation);
        container.setVisibility(View.VISIBLE);
    }

    public interface PanelListener {
        void onSelect(SoundResItem item);

        void onClose();
    }

    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {

            // The first item gets padding on both sides and each later item only on its right.
            // With 15 dp of spacing, the row starts with a 15 dp margin and has a 15 dp gap after
            // every item.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.right = outRect.left = spacing;
            } else {
                outRect.left = 0;
                outRect.right = spacing;
            }
        }
    }

    public void release() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            // Removes the frame callbacks that post scroll messages, and clears any messages
            // already queued below, so nothing scrolls after release.
            scrollAnimator.removeAllUpdateListeners();
            scrollAnimator = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (adapter != null) {
            adapter.clearItems();
        }

        EventBus.getDefault().unregister(this);
    }

    public boolean hasItems() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    /**
     * The panel is held through a WeakReference, so queued messages do not keep it alive. Once the
     * panel has been collected, messages are ignored.
     */
    protected static class PanelHandler extends Handler {

        private WeakReference<RecommendPanel> panelRef;

        public PanelHandler(RecommendPanel panel) {
            panelRef = new WeakReference<>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecommendPanel panel = panelRef.get();
            switch (msg.what) {
                case 1: {
                    if (panel != null) {
                        // arg1 carries the signed horizontal distance set by the animator
                        // callback.
                        panel.recyclerView.smoothScrollBy(msg.arg1, 0);
                    }
                    break;
                }
                case 2: {
                    if (panel != null) {
                        panel.updateList(KuqunGiftResManager.getInstance().getSoundResItems());
                        if (panel.scrolling) {
                            // Pending scroll steps are dropped before the hint restarts with the
                            // new items.
                            removeMessages(1);
                            panel.startScrolling();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(PageRefreshEvent event) {
        if (event != null && handler != null) {
            // Several refresh events that arrive close together collapse into one pending reload.
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        }
    }
}
