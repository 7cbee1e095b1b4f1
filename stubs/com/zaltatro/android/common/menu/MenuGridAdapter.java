// Stand-in for the host app's MenuGridAdapter: the host is not part of this module; only what the module calls.
// A grid of a menu's items, each shown as its title with its icon above.
package com.zaltatro.android.common.menu;

public class MenuGridAdapter extends android.widget.BaseAdapter {
    private android.content.Context context;
    private android.view.Menu menu;
    public MenuGridAdapter() {
    }
    public MenuGridAdapter(android.content.Context context) {
        this.context = context;
    }
    public java.lang.Object setMenu(android.view.Menu menu) {
        this.menu = menu;
        notifyDataSetChanged();
        return null;
    }
    @Override
    public int getCount() {
        return menu == null ? 0 : menu.size();
    }
    @Override
    public java.lang.Object getItem(int position) {
        return menu == null ? null : menu.getItem(position);
    }
    @Override
    public long getItemId(int position) {
        android.view.MenuItem item = menu == null ? null : menu.getItem(position);
        return item == null ? position : item.getItemId();
    }
    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        android.widget.TextView view = convertView instanceof android.widget.TextView
                ? (android.widget.TextView) convertView : new android.widget.TextView(parent.getContext());
        android.view.MenuItem item = menu.getItem(position);
        view.setText(item.getTitle());
        view.setTextColor(0xFF222222);
        view.setGravity(android.view.Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        return view;
    }
}
