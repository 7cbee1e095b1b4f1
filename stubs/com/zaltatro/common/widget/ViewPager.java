// Stand-in for the host app's ViewPager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class ViewPager extends com.zaltatro.common.base.ViewPager {
    public ViewPager(android.content.Context context) {
        super(context);
    }
}
