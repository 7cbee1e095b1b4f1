/*
 * Base ArrayAdapter for a single-choice list that draws each row as a text label with an optional
 * check icon. It keeps its own copy of the items, and subclasses supply each item's text and a
 * Selection2 that records the chosen item and decides which rows are drawn as selected. A click on
 * a row label reads the position tagged onto it, selects that item, redraws the list and then
 * tells the optional item click callback.
 */
package com.zaltatro.android.kuqun.main.discovery.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectAdapter<T> extends ArrayAdapter<T> {
    /**
     * Private copy filled by setItems; getItem and getCount read this copy, not the list handed to
     * the ArrayAdapter constructor.
     */
    private List<T> items = new ArrayList<>();
    private ItemClickListener itemClickCallback;
    /**
     * -1 means nothing picked yet; drawing does not use it, since rows are styled by
     * selection.isSelected.
     */
    private int selectedPosition = -1;
    private Selection2<T> selection;
    private boolean showCheck;
    /**
     * Stays 0 until setTextSize is called; applied in sp units in getView.
     */
    private float textSize;
    private Context context;
    private boolean useSelectedBackground;

    public interface ItemClickListener {
        void onItemClick(View view, int i);
    }

    private static class ItemHolder {
        TextView label;
        ImageView icon;
        RelativeLayout container;
        View divider;
    }

    private View.OnClickListener clickListener;

    public BaseSelectAdapter(Context context, List<T> items, boolean useSelectedBackground) {
        super(context, R.layout.a3, items);
        // createSelection runs inside the base constructor, before subclass field initializers, so
        // implementations must not depend on subclass instance fields.
        this.selection = createSelection();
        this.context = context;
        setItems(items);
        this.useSelectedBackground = useSelectedBackground;
        initClickListener();
    }

    protected final Selection2<T> getSelection() {
        return selection;
    }

    /**
     * A null list just empties the adapter; no redraw is triggered here.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position tag is set on the label in getView, and this listener is attached
                // only to labels.
                selectedPosition = (Integer) v.getTag();
                selectPosition(selectedPosition);
                if (itemClickCallback != null) {
                    itemClickCallback.onItemClick(v, selectedPosition);
                }
            }
        };
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return items != null ? ((position >= items.size()) ? null : items.get(position)) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Positions with no item are ignored; otherwise the item is recorded in the selection and the
     * list is redrawn.
     */
    public void selectPosition(int position) {
        T t = getItem(position);
        if (t != null) {
            selectedPosition = position;
            selection.select(t);
            notifyDataSetChanged();
        }
    }

    /**
     * Restores state without redrawing; a negative position is stored but selects nothing.
     */
    public void restorePosition(int position) {
        selectedPosition = position;
        T t = position >= 0 ? getItem(position) : null;
        if (t != null) {
            selection.select(t);
        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    protected abstract String getText(T t);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.a3, parent, false);
            holder = new ItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.bq);
            holder.label = (TextView) convertView.findViewById(R.id.bp);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.bo);
            holder.divider = convertView.findViewById(R.id.br);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Rows are recycled, so the position tag is rewritten on every bind.
        holder.label.setTag(Integer.valueOf(position));
        T t = getItem(position);
        String text = "";
        if (t != null) {
            text = getText(t);
        }
        // Any text containing "不限" is shown as just that text.
        if (text.contains("不限")) {
            holder.label.setText("不限");
        } else {
            holder.label.setText(text);
        }
        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        int normalColor = SkinResourceManager.getInstance().getColor(SkinColorType.ITEM_BACKGROUND);
        int selectedBg = context.getResources().getColor(R.color.ql);
        int dividerColor = SkinResourceManager.getInstance().getColor(SkinColorType.DIVIDER);
        // Selected rows get the selected background; the check icon and highlight color appear
        // only with showCheck, and without it the text color is left unchanged.
        if (selection.isSelected(t)) {
            if (showCheck) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.label.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.HIGHLIGHT_TEXT));
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            holder.container.setBackgroundColor(selectedBg);

        } else {
            holder.icon.setVisibility(View.GONE);
            holder.label.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.NORMAL_TEXT));
            holder.container.setBackgroundColor(normalColor);
        }
        // When set, every row gets the selected background color whether it is selected or not,
        // and the divider uses the skin divider color.
        if (useSelectedBackground) {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.ql));
            holder.divider.setBackgroundColor(dividerColor);
        } else {
            holder.divider.setBackgroundColor(normalColor);
        }
        // setPadding takes pixels, so the left inset is 20 px.
        holder.label.setPadding(20, 0, 0, 0);
        holder.label.setOnClickListener(clickListener);
        return convertView;
    }

    public void setItemClickCallback(ItemClickListener callback) {
        this.itemClickCallback = callback;
    }


    protected static interface Selection2<T> {
        void select(T object);

        boolean isSelected(T object);
    }

    protected abstract Selection2<T> createSelection();

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }
}
