// Stand-in for the host app's PageInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base.page;

public @interface PageInfo {
    int id() default 0;
    java.lang.String name() default "";
}
