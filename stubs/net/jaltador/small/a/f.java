// Stand-in for the host app's f: the host is not part of this module; only what the module calls.
package net.jaltador.small.a;

public class f {
    public f() {
    }
    public static void a() {
    }
    public static java.lang.Object d() {
        return null;
    }
    public static java.lang.Object a(android.content.Context a0) {
        return null;
    }
}
