package com.zaltatro.android.kuqun.kuqunchat.pendant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.ProgressCallback;

/**
 * The room's pendant box: the pendant pages (PendantViewGroup) over their page indicator. It tells
 * its listener each time its visibility changes (the new visibility), so the room can lay out its
 * floating views again.
 */
public class PendantContainerView extends LinearLayout {
    private ProgressCallback visibleChangeListener;

    public PendantContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibleChangeListener(ProgressCallback listener) {
        this.visibleChangeListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibleChangeListener != null) {
            visibleChangeListener.onProgress(visibility);
        }
    }
}
