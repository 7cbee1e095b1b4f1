// Stand-in for the plug-in framework's manager (outside, not served): no plug-in is ever loaded here.
package net.jaltador.small.a;

public class f {
    private static final f INSTANCE = new f();

    public f() {
    }
    public static void a() {
    }
    public static java.lang.Object d() {
        return null;
    }
    public static f a(android.content.Context a0) {
        return INSTANCE;
    }
    /** Whether the named plug-in is loaded: never, in this stand-in. */
    public boolean c(java.lang.Object plugin) {
        return false;
    }
}
