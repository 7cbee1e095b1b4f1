/*
 * Abstract gift dialog base that sizes its window to the full screen width and a caller-chosen
 * height, while subclasses supply the content view.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public abstract class BaseGiftDialog extends BaseGiftDialog2 {
    protected ViewGroup contentContainer;
    private int dialogHeight;

    public BaseGiftDialog(Context context) {
        super(context);
    }

    /**
     * Takes effect on the next applyWindowParams call; a value of zero or below falls back to wrap
     * content there.
     */
    public void setDialogHeight(int height) {
        this.dialogHeight = height;
    }

    @Override
    public void applyWindowParams() {
        WindowManager.LayoutParams params = this.window.getAttributes();
        if (hasWindowAnimation()) {
            params.windowAnimations = getWindowAnimationStyle();
        }
        params.width = screenWidth;
        // A height of zero or below, including the unset default of 0, is replaced by WRAP_CONTENT
        // and stored back, so later calls reuse it.
        if (this.dialogHeight <= 0) {
            this.dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        params.height = this.dialogHeight;
        this.window.setAttributes(params);
        this.window.setGravity(80);
    }

    @Override
    protected abstract View createContentView(LayoutInflater inflater);
}
