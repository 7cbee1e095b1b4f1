/*
 * Lists province names as centered TextViews built in code. The row at selectedIndex is drawn in
 * the highlight color and the rest in dark grey. A tap sets the selection through
 * setSelectedIndex, which redraws the list, and then tells the listener the tapped position.
 * setCurrentName moves the selection to the row whose name matches.
 */
package com.zaltatro.android.kuqun.gift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the province picker: one name per row; the selected row and the current province are
 * shown highlighted, and a tap on a row is reported with its position.
 */
public class ProvinceAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final String[] names;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;
    private String currentName;
    private OnItemClickListener listener;

    public ProvinceAdapter(Context context, String[] names) {
        this.context = context;
        // A null array becomes empty, so getCount returns 0 and no row is built.
        this.names = names != null ? names : new String[0];
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    /** The province shown now is highlighted instead of the first row. */
    public void setCurrentName(String name) {
        this.currentName = name;
        // The loop does not stop at a match, so with duplicate names the last one is selected.
        // With no match, the previous selection stays.
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && names[i].equals(name)) {
                selectedIndex = i;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView. Padding, gravity, text, color and
        // the click listener are all set again on each call, so nothing carries over from the row
        // it showed before.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER);
        row.setText(names[position]);
        row.setTextColor(position == selectedIndex ? Color.parseColor("#FF3366") : Color.parseColor("#333333"));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedIndex(position);
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return row;
    }
}
