// Stand-in for the host app's AssertUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class AssertUtils {
    public AssertUtils() {
    }
    public static void fail() {
    }
}
