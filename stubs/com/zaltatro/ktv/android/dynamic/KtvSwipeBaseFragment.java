// Stand-in for the host app's KtvSwipeBaseFragment: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.dynamic;

public class KtvSwipeBaseFragment extends com.zaltatro.android.common.delegate.DelegateFragment {
    public KtvSwipeBaseFragment() {
    }
    public void setTabs(java.util.ArrayList a0) {
    }
    public void onScrollTop() {
    }
    public java.lang.Object updateSkin() {
        return null;
    }
    public void onLoginStateChanged(boolean a0) {
    }
}
