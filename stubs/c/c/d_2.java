// Stand-in for the host app's d_2: the host is not part of this module; only what the module calls.
package c.c;

public @interface d_2 {
}
