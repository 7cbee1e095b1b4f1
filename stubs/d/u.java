// Stand-in for the host app's shrunk HTTP media type (d.u): the host is not part of this module.
package d;

public class u {
    private final java.lang.String value;

    public u() {
        this("application/octet-stream");
    }
    private u(java.lang.String value) {
        this.value = value;
    }
    /** The media type named by the text, e.g. "text/plain". */
    public static d.u b(java.lang.String a0) {
        return a0 == null ? null : new u(a0);
    }
    @Override
    public java.lang.String toString() {
        return value;
    }
}
