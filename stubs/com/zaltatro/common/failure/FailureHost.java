// Stand-in for the host app's FailureHost: the host is not part of this module; only what the module calls.
package com.zaltatro.common.failure;

public class FailureHost {
    public FailureHost() {
    }
}
