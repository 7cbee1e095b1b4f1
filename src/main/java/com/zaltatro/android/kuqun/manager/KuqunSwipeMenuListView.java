/*
 * Swipe list tuned for the manager list: each row is wrapped in a plain LinearLayout, the list
 * never asks its parents to stop intercepting touches, and a swipe counts on touch-up exactly when
 * the base class reports it as triggered.
 */
package com.zaltatro.android.kuqun.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.common.widget.swipemenulistview.SwipeMenuListView;

public class KuqunSwipeMenuListView extends SwipeMenuListView {

	public KuqunSwipeMenuListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public KuqunSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected LinearLayout createItemView() {
		return new LinearLayout(getContext());
	}
	
	@Override
	protected boolean canRequestDisallowInterceptTouchEvent() {
		return false;
	}
	
	@Override
	protected boolean shouldTriggerSwipeOnTouchUp(boolean swipeTriggered) {
		// Returns the flag unchanged, so a touch-up triggers a swipe only when the base class
		// already marked it as triggered.
		return swipeTriggered;
	}
}
