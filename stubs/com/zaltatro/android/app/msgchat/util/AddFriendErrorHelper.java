// Stand-in for the host app's AddFriendErrorHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.util;

public class AddFriendErrorHelper {
    public AddFriendErrorHelper() {
    }
    /** The text shown for a failed friend request's error code. */
    public static String getErrorMessage(int errorCode) {
        return "添加好友失败(" + errorCode + ")";
    }
}
