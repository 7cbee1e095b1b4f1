// Stand-in for the host app's shrunk HTTP client annotation (c.c.a): a parameter sent as the body.
// The host is not part of this module.
package c.c;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.PARAMETER)
public @interface a {
}
