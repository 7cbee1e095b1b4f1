// Stand-in for the host app's b: the host is not part of this module; only what the module calls.
package com.amap.api.services.b;

public class b {
    public b() {
    }
    public static java.lang.Object b;
    public static java.lang.Object a;
    public java.lang.Object b() {
        return null;
    }
    public static java.lang.Object c;
}
