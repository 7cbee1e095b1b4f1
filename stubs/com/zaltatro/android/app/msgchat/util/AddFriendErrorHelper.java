// Stand-in for the host app's AddFriendErrorHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.util;

public class AddFriendErrorHelper {
    public AddFriendErrorHelper() {
    }
}
