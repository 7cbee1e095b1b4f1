/*
 * Lists string options, with a check mark on the chosen row and a tag on the row matching a
 * separate selected value. The choice is kept as text: setSelectedIndex, called by the shared
 * click listener or by callers, stores the item's text and redraws, and getView checks every row
 * whose text equals it. Each row's container carries its position as a tag, which the click
 * listener reads to pass the index on to the OnItemClickListener.
 */
package com.zaltatro.android.kuqun.gift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;

public class OptionAdapter extends ArrayAdapter<String> {
    /**
     * -1 means nothing is chosen; selectedText starts empty, so no row is checked until
     * setSelectedIndex runs, unless an option is itself the empty string.
     */
    private int selectedIndex = -1;
    private String[] items;
    private String selectedText = "";
    /**
     * Independent of the chosen row: it only controls tagText, and a row with empty text never
     * shows the tag.
     */
    private String selectedValue;
    private Context context;
    private View.OnClickListener onClickListener;
    private OnItemClickListener listener;

    public OptionAdapter(Context context, String[] objects) {
        super(context, 2131823046, objects);
        this.context = context;
        this.items = objects;
        initListener();
    }

    private void initListener() {
        // One listener serves all rows and reads the position from the clicked container's tag.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = (Integer) v.getTag();
                setSelectedIndex(selectedIndex);
                if (listener != null)
                    listener.onItemClick(v, selectedIndex);
            }
        };
    }

    public void setSelectedValue(String value) {
        this.selectedValue = value;
    }

    public void setSelectedIndex(int index) {
        // An index at or past the end of items is ignored, and the previous choice stays.
        if (items != null && index < items.length) {
            selectedIndex = index;
            selectedText = items[selectedIndex];
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.b3, parent, false);
            holder = new ViewHolder();
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.bq);
            holder.nameText = (TextView) convertView.findViewById(R.id.bp);
            holder.tagText = (TextView) convertView.findViewById(R.id.fm);
            holder.container = (LinearLayout) convertView.findViewById(R.id.bo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag is set on every bind because a recycled row can move to another position.
        holder.container.setTag(Integer.valueOf(position));

        String item = "";
        if (items != null && position < items.length) {
            item = items[position];
        }

        holder.nameText.setText(item);

        // Matching is by text, so options with the same text are all checked together.
        if (selectedText != null && selectedText.equals(item)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.HIGHLIGHT_TEXT));
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_TEXT));
        }

        holder.container.setOnClickListener(onClickListener);

        holder.tagText.setVisibility(isSelected(item) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    private boolean isSelected(String value) {
        return !TextUtils.isEmpty(selectedValue) && !TextUtils.isEmpty(value) && selectedValue.equals(value);
    }

    private static class ViewHolder {
        ImageView checkIcon;
        TextView nameText;
        LinearLayout container;
        TextView tagText;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }
}
