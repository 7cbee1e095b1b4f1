/*
 * Base for RecyclerView adapters that put headerCount header rows ahead of a list of items;
 * subclasses bind the rows themselves. The header visibility flag switches the offset between
 * headerCount and zero, and getHeaderCount, getItem and getItemCount all apply that same offset.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class HeaderListAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    private int headerCount;
    private boolean headerVisible = true;
    private List<T> items;

    public int getHeaderCount() {
        return !headerVisible ? 0 : headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public T getItem(int position) {
        int itemPosition = headerCount;
        if (!headerVisible) {
            itemPosition = 0;
        }
        // Header positions and positions past the list give null: with two headers and five items,
        // position 1 is null and position 2 is the first item.
        if (this.items == null || position < itemPosition || this.items.size() <= position - itemPosition) {
            return null;
        }
        return this.items.get(position - itemPosition);
    }

    // item count including the visible header rows
    public int getItemCount() {
        // With no list set the count is zero even when headers exist.
        int size = 0;
        if (this.items != null) {
            size = headerCount;
            if (!headerVisible) {
                size = 0;
            }
            size += this.items.size();
        }
        return size;
    }
}
