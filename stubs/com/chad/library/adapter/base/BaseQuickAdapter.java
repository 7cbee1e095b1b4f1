// Stand-in for the outside list-adapter library's BaseQuickAdapter (BaseRecyclerViewAdapterHelper), which the module
// calls under shrunk names (com.a.a.a.a.*); no registry here serves it. A RecyclerView adapter over a list that inflates
// one row layout and hands each row's holder and item to convert(); only what the module calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;
import android.content.Context;
import android.view.View;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected int mLayoutResId;
    protected List<T> mData;
    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }
    protected abstract void convert(K helper, T item);
    public List<T> getData() {
        return mData;
    }
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }
    @Override
    public int getItemCount() {
        return mData.size();
    }
    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        // Always a plain BaseViewHolder cast to K, whereas the library builds the adapter's own
        // holder class K by reflection.
        return (K) new BaseViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final K holder, int position) {
        convert(holder, getItem(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, pos);
                }
            }
        });
    }
    protected Context mContext;
    private OnItemClickListener onItemClickListener;
    public void addData(int position, T data) {
        mData.add(position, data);
        notifyItemInserted(position);
    }
    public void addData(java.util.Collection<? extends T> newData) {
        // The whole list is refreshed here, whereas the library notifies only the inserted range.
        mData.addAll(newData);
        notifyDataSetChanged();
    }
    public void addData(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1);
    }
    public void remove(int position) {
        // Only the removed row is notified, whereas the library also marks the rows after it as
        // changed.
        mData.remove(position);
        notifyItemRemoved(position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
