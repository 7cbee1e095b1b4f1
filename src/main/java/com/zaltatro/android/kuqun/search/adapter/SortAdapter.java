package com.zaltatro.android.kuqun.search.adapter;

import android.content.Context;

import com.zaltatro.android.kuqun.main.discovery.adapter.StringAdapter;

import java.util.Arrays;

/**
 * The sort choices of the group search: the discovery page's StringAdapter under the names the
 * sort view calls.
 */
public class SortAdapter extends StringAdapter {

    public interface OnItemClickListener extends ItemClickListener {
    }

    public SortAdapter(Context context, String[] names) {
        super(context, Arrays.asList(names));
    }

    public void setSelectedPosition(int position) {
        restorePosition(position);
    }

    public void setCheckedPosition(int position) {
        selectPosition(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setItemClickCallback(listener);
    }
}
