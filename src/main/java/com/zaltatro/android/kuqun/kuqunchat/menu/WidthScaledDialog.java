/*
 * Dialog whose window is three quarters of the screen width, wraps its content in height, and has
 * no decor padding. configWindow applies the three hooks after the base setup, so subclasses can
 * change the width, height or padding by overriding them.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.utils.DisplayUtils;

public class WidthScaledDialog extends LocalFileDialog {

    public WidthScaledDialog(Context context) {
        super(context);
    }

    @Override
    protected void configWindow(Context context) {
        // The base setup runs first, so these size and padding values are the ones left on the
        // window.
        super.configWindow(context);
        final Window window = getWindow();

        final int[] paddings = getPadding();
        // Order is left, top, right, bottom, as View.setPadding takes them.
        window.getDecorView().setPadding( paddings[0], paddings[1], paddings[2], paddings[3]);

        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = getDialogWidth();
        params.height = getDialogHeight();

        window.setAttributes(params);
    }

    protected int getDialogWidth(){
        // The cast truncates: a 1080-pixel screen gives 810, and a 1081-pixel screen also gives
        // 810.
        return (int)(DisplayUtils.getScreenWidth(getContext()) * 0.75f);
    }

    protected int[] getPadding(){
        return new int[]{0, 0, 0, 0};
    }

    protected int getDialogHeight(){
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

}
