// Stand-in for the host app's ActivityUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ActivityUtils {
    public ActivityUtils() {
    }
    public static void openGallery(java.lang.Object a0) {
    }
    public static android.content.Intent newIntent(android.app.Activity a0, java.lang.Class a1) {
        return null;
    }
}
