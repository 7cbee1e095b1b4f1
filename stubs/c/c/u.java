// Stand-in for the host app's u: the host is not part of this module; only what the module calls.
package c.c;

public @interface u {
}
