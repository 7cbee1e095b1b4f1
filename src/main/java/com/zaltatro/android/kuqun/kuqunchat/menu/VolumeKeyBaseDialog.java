/*
 * A menu dialog base that lets a VolumeKeyListener claim volume-up and volume-down presses while
 * the dialog is showing; the key is consumed only when the listener returns true, and otherwise
 * BaseMenuDialog handles it.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.content.Context;
import android.view.KeyEvent;

import com.zaltatro.common.dialog8.OptionRow;

/**
 * 监听音量键的Dialog
 */
public abstract class VolumeKeyBaseDialog extends com.zaltatro.common.dialog8.BaseMenuDialog {

    /**
     * When null, every key falls through to the base class.
     */
    private VolumeKeyDialog.VolumeKeyListener keyListener;

    public VolumeKeyBaseDialog(Context context) {
        super(context);
        setDefaultStyle(false);
    }

    public void setKeyListener(VolumeKeyDialog.VolumeKeyListener listener) {
        this.keyListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && isShowing() && keyListener != null && keyListener.onVolumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void addOptionRow(OptionRow optionRow) {

    }
}
