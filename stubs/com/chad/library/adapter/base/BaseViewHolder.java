// Stand-in for the outside list-adapter library (BaseRecyclerViewAdapterHelper): a row holder that looks
// its views up once by id.
// Stand-in for the outside list-adapter library's BaseViewHolder (not served by any registry here):
// a RecyclerView holder that finds and keeps its item's views; only what the module calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    public BaseViewHolder(View view) {
        super(view);
    }
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }
    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }
}
