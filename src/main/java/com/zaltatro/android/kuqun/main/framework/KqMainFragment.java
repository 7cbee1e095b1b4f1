// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.framework;

public class KqMainFragment extends com.zaltatro.android.common.delegate.DelegateFragment implements android.view.View.OnClickListener {
    private boolean pageVisible;
    public KqMainFragment() {
    }
    public boolean isPageVisible() {
        return pageVisible;
    }
    /** The main page's refresh button (KqMainFragmentDelegate's page view): the page asks for its data again. */
    public void onClick(android.view.View v) {
    }
}
