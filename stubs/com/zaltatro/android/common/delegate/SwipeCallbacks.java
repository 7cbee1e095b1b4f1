// Stand-in for the host app's SwipeCallbacks: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.delegate;

public class SwipeCallbacks {
    public SwipeCallbacks() {
    }
}
