// Stand-in for the host app's ItemListDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8.list;

public class ItemListDialog {
    public ItemListDialog() {
    }
    public java.lang.Object setTitle(java.lang.String a0) {
        return null;
    }
    public java.lang.Object dismiss() {
        return null;
    }
    public java.lang.Object setOnItemClickListener(android.widget.AdapterView.OnItemClickListener a0) {
        return null;
    }
    public java.lang.Object show() {
        return null;
    }
    public ItemListDialog(android.app.Activity a0, java.lang.CharSequence[] a1, java.lang.CharSequence[] a2, int a3) {
    }
}
