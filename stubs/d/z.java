// Stand-in for the host app's z: the host is not part of this module; only what the module calls.
package d;

public class z {
    public z() {
    }
    public static d.z a(java.lang.Object a0, java.lang.String a1) {
        return null;
    }
}
