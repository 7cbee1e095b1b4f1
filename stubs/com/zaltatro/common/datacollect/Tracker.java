// Stand-in for the host app's data-collection tracker: the host is not part of this module. Collects nothing.
package com.zaltatro.common.datacollect;

public class Tracker {
    public void trackPageChange(Object listener) {
    }
    public void trackItemClick(android.view.View view, int position) {
    }
}
