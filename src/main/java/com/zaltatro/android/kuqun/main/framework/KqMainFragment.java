// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.framework;

public class KqMainFragment extends com.zaltatro.android.common.delegate.DelegateFragment {
    private boolean pageVisible;
    public KqMainFragment() {
    }
    public boolean isPageVisible() {
        return pageVisible;
    }
}
