// Own type of the module, written from its caller (LoginNetworkWatcher): the main page that the
// watcher tells about a logout, while the page is alive.
package com.zaltatro.android.kuqun.main.framework;

import android.content.Context;

public interface MainPageHost {
    boolean isAlive();

    void onLoginStateChanged(boolean loggedIn);

    /** The context the network check reads. */
    Context getContext();
}
