// Stand-in for the host app's BackgroundExecutor: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class BackgroundExecutor {
    public BackgroundExecutor() {
    }
    public static com.zaltatro.common.utils.BackgroundExecutor getInstance() {
        return null;
    }
    public java.lang.Object execute(java.lang.Runnable a0) {
        return null;
    }
    public java.lang.Object post(java.lang.Runnable a0) {
        return null;
    }
    public java.lang.Object execute(java.lang.Object a0) {
        return null;
    }
}
