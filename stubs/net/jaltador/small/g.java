// Stand-in for the host app's g: the host is not part of this module; only what the module calls.
package net.jaltador.small;

public class g {
    public g() {
    }
    public static java.lang.Object d;
    public static java.lang.Object t;
}
