// Stand-in for the host app's ViewFinder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ViewFinder {
    public ViewFinder() {
    }
}
