// Stand-in for the host app's KtvSwipeBaseFragment: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.dynamic;

public class KtvSwipeBaseFragment extends com.zaltatro.android.common.delegate.DelegateFragment {
    public KtvSwipeBaseFragment() {
    }
    public void setTabs(java.util.ArrayList<com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo> a0) {
    }
    public void onScrollTop() {
    }
    public void updateSkin() {
    }
    public void onLoginStateChanged(boolean a0) {
    }
    private com.zaltatro.page.lifecycle.ChildLifecycleManager childLifecycleManager;
    /** The manager that hands this page's lifecycle to its tab pages. */
    public void setChildFragmentLifecycleManager(com.zaltatro.page.lifecycle.ChildLifecycleManager childLifecycleManager) {
        this.childLifecycleManager = childLifecycleManager;
    }
}
