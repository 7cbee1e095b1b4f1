package com.zaltatro.android.kuqun;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;

/**
 * Callback that receives the kuqun chat fragment
 */
public interface KuqunChatCallback {
    /**
     * Called only with a fragment that is still reachable when WeakFragmentRunnable runs.
     */
    void onFragmentReady(KuQunChatFragment chatFragment);

}
