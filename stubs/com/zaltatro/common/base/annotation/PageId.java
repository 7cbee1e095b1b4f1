// Stand-in for the host app's PageId: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface PageId {
    int id() default 0;
}
