// Stand-in for the host app's f: the host is not part of this module; only what the module calls.
package c.c;

public @interface f {
}
