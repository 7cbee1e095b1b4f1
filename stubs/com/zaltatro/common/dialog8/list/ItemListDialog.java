// Stand-in for the host app's ItemListDialog: the host is not part of this module; only what the module calls.
// A list dialog (the host's BaseDialog with its cancel button): it shows the items it is given, one row each, and
// hands the tapped row's index to the item listener; an empty title shows no title area.
package com.zaltatro.common.dialog8.list;

import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ItemListDialog extends com.zaltatro.common.dialog8.BaseDialog {
    private final ListView list;
    public ItemListDialog(android.app.Activity activity, java.lang.CharSequence[] items, java.lang.CharSequence[] a2, int a3) {
        super(activity);
        list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<CharSequence>(activity, android.R.layout.simple_list_item_1, items));
        setBodyView(list);
    }
    public void setTitle(java.lang.String title) {
        super.setTitle(title);
        setTitleVisible(title != null && title.length() > 0);
    }
    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener onItemClickListener) {
        list.setOnItemClickListener(onItemClickListener);
    }
}
