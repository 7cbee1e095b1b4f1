// Stand-in for the host app's FragmentInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base.page;

public @interface FragmentInfo {
    int id() default 0;
}
