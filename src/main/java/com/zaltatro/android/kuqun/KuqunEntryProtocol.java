package com.zaltatro.android.kuqun;

import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * A service that checks whether a room may be entered from a page (login, state) and then lets
 * the caller enter it.
 */
public interface KuqunEntryProtocol {

    interface Callback {
        void onEnter(DelegateFragment fragment);
    }

    void checkAndEnter(DelegateFragment fragment, Callback callback);
}
