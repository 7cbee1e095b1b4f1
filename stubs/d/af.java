// Stand-in for the host app's af: the host is not part of this module; only what the module calls.
package d;

public class af {
    public af() {
    }
    public static java.lang.Object a;
}
