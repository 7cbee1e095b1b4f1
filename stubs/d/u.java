// Stand-in for the host app's u: the host is not part of this module; only what the module calls.
package d;

public class u {
    public u() {
    }
    public static java.lang.Object b(java.lang.String a0) {
        return null;
    }
}
