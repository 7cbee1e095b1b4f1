// Stand-in for the host app's ab: the host is not part of this module; only what the module calls.
package d;

public class ab {
    public ab() {
    }
    public java.lang.String f() {
        return null;
    }
}
