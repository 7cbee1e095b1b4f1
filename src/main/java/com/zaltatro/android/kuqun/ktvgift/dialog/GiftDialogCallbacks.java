/*
 * Declares the nested callback contract through which a gift picker reports a selection with a
 * ready callback and queries availability, combo and animation state, timestamp and item count.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import com.zaltatro.android.kuqun.ktvgift.KtvReadyCallback;

public interface GiftDialogCallbacks {
    public static interface GiftSelectionCallback {
        public boolean isGiftAvailable();

        public void onGiftSelected(KtvReadyCallback readyCallback, boolean flag);

        public long getTimestamp();

        boolean isComboEnabled();

        boolean isAnimating();

        int getItemCount();
    }
}
