/*
 * Reports the size, margins and visibility of registered views to listeners kept under the same
 * string key. notifyPositions posts one delayed read for each key that has both a view and at
 * least one listener. Each read runs on the view's message queue 500 ms later and passes the
 * values it finds then. clear drops views and listeners.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视图位置通知
 * 延迟读取视图的尺寸、外边距和可见性后回调对应的监听者
 */
public class ViewPositionNotifier {

    private ConcurrentHashMap<String, View> views = new ConcurrentHashMap<>();
    /**
     * Notifications follow this list's order; a key missing from it is never notified, even if a
     * view and listeners exist for it.
     */
    private List<String> viewKeys = new CopyOnWriteArrayList<>();
    private ConcurrentHashMap<String, List<PositionListener>> listeners;

    public void notifyPositions() {
        for (int i = 0; i < viewKeys.size(); i++) {
            String key = viewKeys.get(i);
            View view = views.get(key);
            final List<PositionListener> list = listeners.get(key);
            if (view != null && list != null && list.size() > 0) {
                // Values are read when the runnable runs, 500 ms after this call, so a layout pass
                // completed in between is reflected.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int[] size = new int[]{view.getWidth(), view.getHeight()};
                        int[] margins = getMargins(view);
                        boolean visible;
                        // Only VISIBLE counts; INVISIBLE and GONE both report false.
                        if (view.getVisibility() == View.VISIBLE) {
                            visible = true;
                        } else {
                            visible = false;
                        }
                        for (PositionListener listener : list) {
                            listener.onPositionChanged(key, size, margins, visible);
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Returns {left, top, right, bottom}; layout params of any type other than these three give
     * all zeros.
     */
    private int[] getMargins(View view) {
        int left = 0, top = 0, right = 0, bottom = 0;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            left = ((LinearLayout.LayoutParams) layoutParams).leftMargin;
            top = ((LinearLayout.LayoutParams) layoutParams).topMargin;
            right = ((LinearLayout.LayoutParams) layoutParams).rightMargin;
            bottom = ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            left = ((RelativeLayout.LayoutParams) layoutParams).leftMargin;
            top = ((RelativeLayout.LayoutParams) layoutParams).topMargin;
            right = ((RelativeLayout.LayoutParams) layoutParams).rightMargin;
            bottom = ((RelativeLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            left = ((FrameLayout.LayoutParams) layoutParams).leftMargin;
            top = ((FrameLayout.LayoutParams) layoutParams).topMargin;
            right = ((FrameLayout.LayoutParams) layoutParams).rightMargin;
            bottom = ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
        }
        return new int[]{left, top, right, bottom};
    }

    /**
     * viewKeys is not cleared; afterwards notifyPositions finds no view for those keys and posts
     * nothing.
     */
    public void clear() {
        if (views != null) {
            views.clear();
        }
        if (listeners != null) {
            listeners.clear();
        }
    }

    public interface PositionListener {
        /**
         * size is {width, height} in pixels and margins are {left, top, right, bottom}.
         */
        void onPositionChanged(String key, int[] size, int[] margins, boolean visible);
    }
}
