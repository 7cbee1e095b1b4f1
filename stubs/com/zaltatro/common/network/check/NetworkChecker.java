// Stand-in for the host app's NetworkChecker: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.check;

public class NetworkChecker extends com.zaltatro.android.netmusic.musicstore.NetworkChecker {
    public NetworkChecker() {
    }
}
