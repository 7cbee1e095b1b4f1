// Stand-in for the host app's MsgChatAdapter: the host is not part of this module; only what the module calls.
// The chat's message list adapter: a list of messages that subclasses draw row by row.
package com.zaltatro.android.app.msgchat.adapter;

public class MsgChatAdapter<T> extends android.widget.BaseAdapter {
    public android.content.Context mContext;
    protected android.app.Activity activity;
    private final java.util.List<T> datas = new java.util.ArrayList<T>();

    public MsgChatAdapter() {
    }
    public MsgChatAdapter(android.content.Context context) {
        this.mContext = context;
    }
    public java.util.List<T> getDatas() {
        return datas;
    }
    public void clearData() {
        datas.clear();
        onDatasChanged(datas);
    }
    public void setActivity(android.app.Activity activity) {
        this.activity = activity;
    }
    @Override
    public int getViewTypeCount() {
        return 1;
    }
    @Override
    public int getItemViewType(int a0) {
        return 0;
    }
    @Override
    public int getCount() {
        return datas.size();
    }
    @Override
    public java.lang.Object getItem(int position) {
        return datas.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /** The row delegate for a position; subclasses give one per kind of message. */
    protected com.zaltatro.common.msgcenter.commonui.holder.MsgItemHolder<T> getItemHolder(int position) {
        return null;
    }
    /** The row drawn by the position's delegate; a position with no delegate is an empty row. */
    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        com.zaltatro.common.msgcenter.commonui.holder.MsgItemHolder<T> holder = getItemHolder(position);
        if (holder != null) {
            return holder.getView(convertView, parent, datas.get(position), position);
        }
        return convertView != null ? convertView : new android.view.View(parent.getContext());
    }
    protected void onDatasChanged(java.util.List<T> a0) {
    }
    public boolean deleteMessage(T item) {
        boolean removed = datas.remove(item);
        if (removed) {
            notifyDataSetChanged();
        }
        return removed;
    }
    public void resendMessage(T a0) {
    }
}
