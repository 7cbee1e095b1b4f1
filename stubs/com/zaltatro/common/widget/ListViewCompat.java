// Stand-in for the host app's ListViewCompat: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class ListViewCompat {
    public ListViewCompat() {
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object addHeaderView(android.view.View a0, java.lang.Object a1, boolean a2) {
        return null;
    }
    public java.lang.Object addFooterView(android.view.View a0, java.lang.Object a1, boolean a2) {
        return null;
    }
    public int getHeaderViewsCount() {
        return 0;
    }
    public java.lang.Object setOnItemClickListener(android.widget.AdapterView.OnItemClickListener a0) {
        return null;
    }
    public java.lang.Object setAdapter(android.widget.ArrayAdapter a0) {
        return null;
    }
    public int getVisibility() {
        return 0;
    }
    public java.lang.Object setAdapter(android.widget.ListAdapter a0) {
        return null;
    }
}
