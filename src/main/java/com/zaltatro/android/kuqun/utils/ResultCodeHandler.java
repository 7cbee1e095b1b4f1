// Own type of the module, written from its callers (the my page): what a page does with the result
// code of a live or group action, once the presenter has checked it.
package com.zaltatro.android.kuqun.utils;

import com.zaltatro.android.common.delegate.DelegateFragment;

public class ResultCodeHandler {

    /** Told the checked code: the position it maps to before and after the check. */
    public interface Callback {
        void onResultCode(int oldPosition, int newPosition);
    }

    /** A changed position is a page to show again: the page reloads. */
    public static void handle(int oldPosition, int newPosition, DelegateFragment fragment) {
        if (fragment != null && oldPosition != newPosition) {
            fragment.onFragmentResume();
        }
    }
}
