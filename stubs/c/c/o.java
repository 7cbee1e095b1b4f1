// Stand-in for the host app's shrunk HTTP client annotation (c.c.o): a service method sent as POST.
// The host is not part of this module.
package c.c;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.METHOD)
public @interface o {
    java.lang.String a() default "";
}
