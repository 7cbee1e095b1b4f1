// Stand-in for the host app's g: the host is not part of this module; only what the module calls.
package b;

public class g {
    public g() {
    }
    public static java.lang.Object a(java.io.ByteArrayOutputStream a0) {
        return null;
    }
}
