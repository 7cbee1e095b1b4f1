// Stand-in for the host app's BaseViewHolderAdapter: the host is not part of this module; only what the module calls.
// A list adapter: each row is made by getLayout, the views of getFindViewByIDs are kept in a ViewHolder,
// and renderData binds the row.
package com.zaltatro.ktv.android.common.adapter;

/**
 * getView inflates a row only when no recycled view comes in and stores its ViewHolder as the
 * view's tag, filling it from getFindViewByIDs (nothing when null); renderData runs on every pass.
 * getItemT gives null outside 0..size-1, and addData skips null yet still refreshes.
 */
public class BaseViewHolderAdapter<T> extends android.widget.BaseAdapter {
    public BaseViewHolderAdapter() {
    }
    public BaseViewHolderAdapter(android.content.Context context) {
        this.mContext = context;
    }
    protected java.util.List<T> data = new java.util.ArrayList<>();
    private int selectedIndex = -1;
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
    public void addData(java.util.List<T> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }
    public java.util.List<T> getDatas() {
        return data;
    }
    public int[] getFindViewByIDs(int a0) {
        return null;
    }
    public android.view.View getLayout(android.view.LayoutInflater a0, int a1) {
        return null;
    }
    public void renderData(int a0, android.view.View a1, com.zaltatro.ktv.android.common.adapter.ViewHolder a2) {
    }
    public T getItemT(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }
    public android.content.Context mContext;

    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        return getItemT(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getLayout(android.view.LayoutInflater.from(parent.getContext()), position);
            holder = new ViewHolder();
            int[] ids = getFindViewByIDs(position);
            if (ids != null) {
                for (int id : ids) {
                    holder.putView(id, convertView.findViewById(id));
                }
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        renderData(position, convertView, holder);
        return convertView;
    }
}
