/*
 * Holds the chat fragment only weakly, so a posted task does not keep it alive; run hands it to
 * the callback only if it has not been collected and a callback was given.
 */
package com.zaltatro.android.kuqun;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;

import java.lang.ref.WeakReference;

/**
 * Runs the callback only while the chat fragment is still alive
 */
public class WeakFragmentRunnable implements Runnable {
    private WeakReference<KuQunChatFragment> fragmentRef;
    private KuqunChatCallback callback;

    public WeakFragmentRunnable(KuQunChatFragment fragment, KuqunChatCallback callback) {
        fragmentRef = new WeakReference<>(fragment);
        this.callback = callback;
    }

    @Override
    public void run() {
        KuQunChatFragment fragment = fragmentRef.get();
        if (fragment != null && callback != null) {
            callback.onFragmentReady(fragment);
        }
    }

}
