// Stand-in for the host app's KuqunSourceHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.util;

public class KuqunSourceHelper {
    public KuqunSourceHelper() {
    }
    public static void clearSource(int a0) {
    }
    public static void setSource(Object a0, String a1) {
    }
}
