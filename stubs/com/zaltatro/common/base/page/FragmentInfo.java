// Stand-in for the host app's FragmentInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base.page;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface FragmentInfo {
    /** The page's id in the host's statistics. */
    int id() default 0;
}
