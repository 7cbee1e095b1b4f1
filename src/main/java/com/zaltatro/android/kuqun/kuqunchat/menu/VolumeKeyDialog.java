/*
 * A background-dialog base with the same volume-key interception as VolumeKeyBaseDialog, and the
 * home of the VolumeKeyListener interface that both classes use.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.zaltatro.common.dialog8.OptionRow;

/**
 * 监听音量键的Dialog
 */
public abstract class VolumeKeyDialog extends com.zaltatro.common.dialog8.BaseBackgroundDialog {

    /**
     * Return true to consume the key press; false hands it on to the dialog's normal key handling.
     */
    public interface VolumeKeyListener{
        boolean onVolumeKey(int keyCode);
    }

    private VolumeKeyListener keyListener;

    public VolumeKeyDialog(Context context, int themeId) {
        super(context, themeId);
        setDefaultStyle(false);
    }

    public void setKeyListener(VolumeKeyListener listener) {
        this.keyListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The checks short-circuit, so the listener is asked only about the two volume keys, and
        // only while the dialog is showing.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && isShowing() && keyListener != null && keyListener.onVolumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void addOptionRow(OptionRow optionRow) {

    }

    protected Bitmap getBackgroundBitmap(Bitmap paramBitmap, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        return null;
    }
}
