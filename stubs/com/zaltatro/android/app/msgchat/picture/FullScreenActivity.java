// Stand-in for the host app's FullScreenActivity: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.picture;

public class FullScreenActivity {
    public FullScreenActivity() {
    }
}
