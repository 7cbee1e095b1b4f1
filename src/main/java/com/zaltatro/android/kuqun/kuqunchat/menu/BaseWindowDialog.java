/*
 * Sizes a dialog window from three overridable hooks after the superclass has configured it:
 * padding on the decor view (none by default), a width of three quarters of the screen width, and
 * a wrap-content height. A subclass overrides one hook to change one dimension.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.common.utils.DisplayUtils;

/**
 * 按屏幕宽度比例设置窗口大小的 Dialog
 */
public abstract class BaseWindowDialog extends VolumeKeyDialog {
    public BaseWindowDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void configWindow(final Context context) {
        super.configWindow(context);
        Window window = getWindow();
        // The values are read as left, top, right and bottom to match setPadding, so an override
        // must return at least four entries.
        int[] wp = getWindowPadding();
        window.getDecorView().setPadding(wp[0], wp[1], wp[2], wp[3]);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getWindowWidth();
        params.height = getWindowHeight();
        getWindow().setAttributes(params);
    }

    protected int getWindowWidth() {
        // On a 1080-pixel-wide screen this gives 810. The cast drops the fraction, so 1081 pixels
        // (810.75) also gives 810.
        return (int) (DisplayUtils.getScreenWidth(getContext()) * 0.75f);
    }

    protected int[] getWindowPadding() {
        return new int[] {0, 0, 0, 0};
    }

    protected int getWindowHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
