/*
 * Tells a listener when the soft keyboard appears or disappears by watching global layout of the
 * activity's first content child. On each layout it reads the bottom of the window's visible
 * frame. Only when that value has changed does it compare it with the root height minus the
 * navigation bar. release destroys the layout register and drops it, and the null check makes a
 * second call do nothing.
 */
package com.zaltatro.android.kuqun.authlive;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zaltatro.android.common.delegate.ActivityDelegate;
import com.zaltatro.common.widget.ViewTreeObserverRegister;

public class KeyboardHeightObserver extends ActivityDelegate {
	/**
	 * Starts at 0, so the first layout pass always produces either a shown or a hidden call.
	 */
	private int lastVisibleHeight;
	private KeyboardListener keyboardListener;
	private ViewTreeObserverRegister layoutRegister;
	private View contentView;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
	new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			dispatchKeyboardChange();
		}
	};

	public KeyboardHeightObserver(Activity activity){
		super(activity);
		// Requires the content frame to already have a child when the delegate is constructed,
		// since the layout listener is attached to that child.
		contentView = ((FrameLayout)this.activity.findViewById(android.R.id.content)).getChildAt(0);
		layoutRegister = new ViewTreeObserverRegister();
		layoutRegister.observe(contentView, layoutListener);
	}

	public void setKeyboardListener(KeyboardListener listener){
		this.keyboardListener = listener;
	}

	// The keyboard counts as shown when the hidden part of the window exceeds the threshold.
	private void dispatchKeyboardChange(){
		int visibleHeight = getVisibleBottom();
		// Example: a root height of 1920, a navigation bar of 120 and a visible bottom of 1000
		// give 1800 available and a diff of 800, reported as shown if that exceeds the threshold.
		// A bottom of 1800 gives a diff of 0 and a hidden call.
		if (visibleHeight != lastVisibleHeight) {
			int availableHeight = contentView.getRootView().getHeight() - getNavigationBarHeight();
			int diff = availableHeight - visibleHeight;
			if (diff > getMinKeyboardHeight(availableHeight)) {
				if (keyboardListener != null) {
					keyboardListener.onKeyboardShown(diff);
				}
			} else {
				if (keyboardListener != null) {
					keyboardListener.onKeyboardHidden();
				}
			}

			// Recorded even when no listener is set, so a change that happened before
			// setKeyboardListener is not replayed later.
			lastVisibleHeight = visibleHeight;
		}
	}

	private int getVisibleBottom(){
		Rect rect = new Rect();
		contentView.getWindowVisibleDisplayFrame(rect);
		return rect.bottom;
	}

	public void release(){
		if (layoutRegister != null) {
			layoutRegister.destroy();
			layoutRegister = null;
		}
	}

	public static interface KeyboardListener{
		void onKeyboardShown(int height);
		void onKeyboardHidden();
	}
}
