// Stand-in for the host app's AvatarUrlHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.msgcenter.utils;

public class AvatarUrlHelper {
    public AvatarUrlHelper() {
    }
    /** The avatar's URL as the image loader takes it (already full here). */
    public static java.lang.String buildAvatarUrl(java.lang.String a0) {
        return a0;
    }
}
