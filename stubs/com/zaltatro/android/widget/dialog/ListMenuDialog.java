// Stand-in for the host app's ListMenuDialog: the host is not part of this module; only what the module calls.
// A list of menu rows for one item of a list: a tap on a row tells the listener (row, the item's position).
package com.zaltatro.android.widget.dialog;

public class ListMenuDialog {
    public interface OnItemClickListener {
        void onItemClick(int origin, int id);
    }

    private android.content.Context context;
    private OnItemClickListener listener;
    private java.util.ArrayList menuItems = new java.util.ArrayList();
    private int itemPosition;
    private android.app.AlertDialog dialog;

    public ListMenuDialog() {
    }
    public ListMenuDialog(android.content.Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }
    public java.lang.Object setMenuItems(java.util.ArrayList items) {
        menuItems = items == null ? new java.util.ArrayList() : items;
        return null;
    }
    public java.lang.Object setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
        return null;
    }
    public java.lang.Object setDialogType(int a0) {
        return null;
    }
    public java.lang.Object show() {
        if (context == null) {
            return null;
        }
        CharSequence[] rows = new CharSequence[menuItems.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = String.valueOf(menuItems.get(i));
        }
        dialog = new android.app.AlertDialog.Builder(context).setItems(rows, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface d, int which) {
                if (listener != null) {
                    listener.onItemClick(which, itemPosition);
                }
            }
        }).create();
        dialog.show();
        return null;
    }
}
