// Stand-in for the host app's BaseAnnotations: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class BaseAnnotations {
    public BaseAnnotations() {
    }
    /** The page's id in the host's statistics. */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
    public @interface FragmentInfo {
        int id() default 0;
    }
}
