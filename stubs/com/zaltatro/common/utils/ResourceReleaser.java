// Stand-in for the host app's ResourceReleaser: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ResourceReleaser {
    public ResourceReleaser() {
    }
    private static com.zaltatro.common.utils.ResourceReleaser sInstance;
    public static synchronized com.zaltatro.common.utils.ResourceReleaser getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.utils.ResourceReleaser();
        }
        return sInstance;
    }
    public java.lang.Object release() {
        return null;
    }
}
