// Stand-in for the host app's ProcessUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ProcessUtil {
    public ProcessUtil() {
    }
    public static void checkProcess() {
    }
}
