// Stand-in for the host app's PageId: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base.page;

public @interface PageId {
    int id() default 0;
}
