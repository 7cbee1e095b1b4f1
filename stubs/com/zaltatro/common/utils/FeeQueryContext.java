// Stand-in for the host app's FeeQueryContext: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class FeeQueryContext {
    public FeeQueryContext() {
    }
    public static com.zaltatro.common.utils.FeeQueryContext get() {
        return null;
    }
}
