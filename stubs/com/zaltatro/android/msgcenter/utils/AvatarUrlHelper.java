// Stand-in for the host app's AvatarUrlHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.msgcenter.utils;

public class AvatarUrlHelper {
    public AvatarUrlHelper() {
    }
}
