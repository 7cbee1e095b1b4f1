/*
 * Shows an array of strings as a single-choice list: the selected row gets a visible check mark
 * and the primary skin text color, the others an invisible mark and the secondary color. One click
 * listener serves every row container; it reads the position getView stores in the container's
 * tag, routes it through selectItem, then calls the optional OnItemSelectListener. Selection is
 * kept as an index and a string, and rows are matched by string.
 */
package com.zaltatro.android.kuqun.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * 筛选器适配器
 *
 */
public class SelectorAdapter extends ArrayAdapter<String> {
    private Context context;
    private String[] items;
    /**
     * Starts at -1, so no index is selected until selectItem or a click.
     */
    private int selectedIndex = -1;
    private String selectedValue = "";
    private String filterKey;

    // 选择监听器
    public interface OnItemSelectListener {
        void onItemSelected(View view, int position);
    }

    private OnItemSelectListener itemSelectListener;

    public SelectorAdapter(Context context, String[] items) {
        super(context, 2131433221, items);
        this.context = context;
        this.items = items;
        initClickListener();
    }

    private void initClickListener() {
        // Built in the constructor, before any getView, so every row gets the same non-null
        // listener.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any Throwable from tracking is swallowed, so a failure there never blocks the
                // selection below.
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {}
                handleClick(v);
            }

            public void handleClick(View v) {
                // The unboxing cast relies on the Integer that getView put on the row container.
                selectedIndex = (Integer) v.getTag();
                selectItem(selectedIndex);

                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(v, selectedIndex);
                }
            }
        };
    }

    private View.OnClickListener clickListener;

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    /**
     * 选中指定项
     */
    public void selectItem(int position) {
        // Only the upper bound is checked, so position must be non-negative; a null array or too
        // large a position leaves the selection as it was, with no rebind.
        if (items != null && position < items.length) {
            selectedIndex = position;
            selectedValue = items[position];
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.de, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.checkMark = (ImageView) convertView.findViewById(R.id.pa);
            viewHolder.title = (TextView) convertView.findViewById(R.id.p_);
            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.p9);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 设置位置用于点击事件
        viewHolder.container.setTag(position);

        String currentValue = items != null && position < items.length ? items[position] : "";
        viewHolder.title.setText(currentValue);

        // 选中状态
        if (selectedValue != null && selectedValue.equals(currentValue)) {
            viewHolder.checkMark.setVisibility(View.VISIBLE);
            viewHolder.title
                    .setTextColor(SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT));
        } else {
            viewHolder.checkMark.setVisibility(View.INVISIBLE);
            viewHolder.title
                    .setTextColor(SkinManager.getInstance().getColor(SkinColors.SECONDARY_TEXT));
        }

        viewHolder.container.setOnClickListener(clickListener);

        return convertView;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    private static class ViewHolder {
        ImageView checkMark;
        RelativeLayout container;
        TextView title;
    }
}
