// Stand-in for the host app's ViewPager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class ViewPager extends android.support.v4.view.ViewPager {
    public ViewPager(android.content.Context a0) {
        super(a0);
    }
    public static java.lang.Object e;
}
