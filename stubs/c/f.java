// Stand-in for the host app's f: the host is not part of this module; only what the module calls.
package c;

public class f<T, T1> {
    public f() {
    }
    public static java.lang.Object a;
    public java.lang.Object a(d.ab a0) throws java.io.IOException {
        return null;
    }
}
