// Stand-in for the host app's KtvSwipeBaseFragment: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.dynamic;

public class KtvSwipeBaseFragment extends com.zaltatro.android.common.delegate.DelegateFragment {
    public KtvSwipeBaseFragment() {
    }
    public java.lang.Object KuqunPageListener;
    public java.lang.Object TabListener;
    public java.lang.Object TabFragment;
    public java.lang.Object KuqunPresenter;
    public java.lang.Object LoadCallback;
    public java.lang.Object ServerTimeManager;
    public java.lang.Object KuqunStartStat;
    public java.lang.Object KuqunCacheManager;
    public java.lang.Object AdH5Cache;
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
