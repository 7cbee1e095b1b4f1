// Stand-in for the host app's t: the host is not part of this module; only what the module calls.
package c;

public class t {
    public t() {
    }
    public static java.lang.Object a;
    public java.lang.Object a(java.lang.Class a0) {
        return null;
    }
}
