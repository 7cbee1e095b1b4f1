// Stand-in for the host app's ResourceReleaser: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ResourceReleaser {
    public ResourceReleaser() {
    }
    public static com.zaltatro.common.utils.ResourceReleaser getInstance() {
        return null;
    }
    public java.lang.Object release() {
        return null;
    }
}
