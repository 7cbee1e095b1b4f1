// Stand-in for the host app's a: the host is not part of this module; only what the module calls.
// Marks the parameter that is sent as the request body.
package c.c;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface a {
}
