// Stand-in for the host app's g: the host is not part of this module; only what the module calls.
package b;

public class g {
    public g() {
    }
    /** A sink over the stream. */
    public static b.b_2 a(java.io.OutputStream a0) {
        return new b.b_2(a0);
    }
    /** The buffered form of a sink (already buffered here). */
    public static b.b_2 a(b.b_2 a0) {
        return a0;
    }
}
