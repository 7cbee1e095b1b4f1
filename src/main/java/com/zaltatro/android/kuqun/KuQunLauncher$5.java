package com.zaltatro.android.kuqun;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dismisses the dialog on a back-key press. It returns true only for that ACTION_DOWN and leaves
 * the key-up and all other keys to default handling.
 */
final class KuQunLauncher$5 implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                         KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            dialogInterface.dismiss();
            return true;
        }
        return false;
    }
}
