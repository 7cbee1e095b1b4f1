// Stand-in for the host app's ReflectUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.reflect;

public class ReflectUtils {
    public ReflectUtils() {
    }
    public static void setField(java.lang.Class a0, java.lang.String a1, android.view.LayoutInflater a2, java.lang.Object a3) {
    }
}
