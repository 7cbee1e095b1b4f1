// Stand-in for the host app's FeeQueryContext: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class FeeQueryContext {
    public FeeQueryContext() {
    }
    private static com.zaltatro.common.utils.FeeQueryContext sInstance;
    public static synchronized com.zaltatro.common.utils.FeeQueryContext get() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.utils.FeeQueryContext();
        }
        return sInstance;
    }
}
