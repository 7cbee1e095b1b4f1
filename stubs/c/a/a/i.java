// Stand-in for the host app's i: the host is not part of this module; only what the module calls.
package c.a.a;

public class i {
    public i() {
    }
    public static java.lang.Object a() {
        return null;
    }
}
