/*
 * Maps adapter positions onto a data list that sits after an optional run of header rows, so
 * subclasses can index data without handling the offset.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 带头部偏移的列表Adapter
 * @param <T> 业务数据类型
 * @param <K> viewHolder
 */
public abstract class BaseMemberAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Counted only while showHeader is true; otherwise getHeaderCount reports 0.
     */
    private int headerCount;
    private boolean showHeader = true;
    private List<T> data;

    public int getHeaderCount() {
        return showHeader ? headerCount : 0;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    /**
     * Subtracts the header offset: with 2 headers, position 2 is data item 0. Positions past the
     * end of the data return null.
     */
    public T getDataItem(int position) {
        int headerCount = getHeaderCount();
        if (data != null && data.size() > position - headerCount) {
            return data.get(position - headerCount);
        }
        return null;
    }

    public int getTotalCount() {
        int headerCount = getHeaderCount();
        // With no data the total is 0, even when headers are counted.
        return data != null ? headerCount + data.size() : 0;
    }
}
