// Stand-in for the host app's AssertUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class AssertUtil {
    public AssertUtil() {
    }
    public static void fail() {
    }
}
