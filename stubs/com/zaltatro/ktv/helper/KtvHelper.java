// Stand-in for the host app's KtvHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.helper;

public class KtvHelper {
    public KtvHelper() {
    }
}
