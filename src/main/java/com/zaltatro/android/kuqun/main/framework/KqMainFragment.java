// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.framework;

public class KqMainFragment extends com.zaltatro.android.common.delegate.DelegateFragment implements android.view.View.OnClickListener, MainPageHost {
    private boolean pageVisible;
    /** Made here: its constructor is package-private and this is the main page of its package. */
    private LoginNetworkWatcher loginNetworkWatcher;
    public KqMainFragment() {
    }
    @Override
    public void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        loginNetworkWatcher = new LoginNetworkWatcher(this);
    }
    /** Registered once the page is added: the watcher hears only a live page, and the network's sticky broadcast comes at once. */
    @Override
    public void onActivityCreated(android.os.Bundle bundle) {
        super.onActivityCreated(bundle);
        loginNetworkWatcher.register();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginNetworkWatcher != null)
            loginNetworkWatcher.release();
    }
    /** A logout told by the watcher: the page has nothing of its own that follows it. */
    public void onLoginStateChanged(boolean loggedIn) {
    }
    public boolean isPageVisible() {
        return pageVisible;
    }
    /** The main page's refresh button (KqMainFragmentDelegate's page view): the page asks for its data again. */
    public void onClick(android.view.View v) {
    }
}
