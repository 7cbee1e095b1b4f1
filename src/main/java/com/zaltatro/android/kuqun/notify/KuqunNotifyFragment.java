// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.notify;

public class KuqunNotifyFragment extends com.zaltatro.android.common.delegate.DelegateFragment {
    public KuqunNotifyFragment() {
    }
}
