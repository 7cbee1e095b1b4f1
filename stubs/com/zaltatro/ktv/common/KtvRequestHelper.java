// Stand-in for the host app's KtvRequestHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.common;

public class KtvRequestHelper {
    public KtvRequestHelper() {
    }
}
