/*
 * Flattens the server's category tree into one list of labels, cuts it down to a short grid with a
 * trailing more cell, and draws each cell as a centred TextView. The selected label is not kept in
 * the adapter. It lives in the static KuqunPreInKuqunLiveFragment.currentLabelId, which getView
 * reads and ItemClickListener and CategoryDialog write, so every grid and dialog sees the same
 * selection.
 */
package com.zaltatro.android.kuqun.main.prein;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.main.category.CategoryResponse;
import com.zaltatro.android.kuqun.main.category.entity.CategoryItem;
import com.zaltatro.common.widget.AbstractKGAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 开播设置页的标签格子：前几个标签加一个"更多"
 */
public class CategoryAdapter extends AbstractKGAdapter<CategoryItem> {
    /**
     * The two cell kinds: a real label, or the more cell that buildDisplayItems appends with id 0.
     */
    public static final int TYPE_LABEL = 0;
    public static final int TYPE_MORE = 1;
    // 格子里直接显示的标签数（不含"更多"）
    private static final int SHOW_COUNT = 3;

    private final Context context;
    /**
     * Chooses which colour getView uses for selected text. It is true until updateBackground
     * changes it.
     */
    private boolean useDefaultBackground = true;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * 把各分类下的子标签按分类顺序排成一列
     */
    public static List<CategoryItem> parseCategories(CategoryResponse categories) {
        List<CategoryItem> list = new ArrayList<>();
        // A missing response, category list or children map gives an empty list rather than an
        // error.
        if (categories == null || categories.categories == null || categories.childrenMap == null) {
            return list;
        }
        for (CategoryResponse.CategoryItem category : categories.categories) {
            // Children are looked up by the category's name, so a category whose name has no entry
            // in the map adds nothing.
            List<CategoryResponse.SubCategory> children = categories.childrenMap.get(category.getName());
            if (children == null) {
                continue;
            }
            for (CategoryResponse.SubCategory sub : children) {
                CategoryItem item = new CategoryItem(sub.id, sub.name, TYPE_LABEL);
                // contains relies on CategoryItem's equals, so a label listed under two categories
                // keeps only its first place when equals treats the two as the same.
                if (!list.contains(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * 选中的标签排第一，其后补足前几个标签，最后是"更多"
     */
    public static List<CategoryItem> buildDisplayItems(List<CategoryItem> all, int selectedId) {
        List<CategoryItem> items = new ArrayList<>();
        if (all == null || all.isEmpty()) {
            return items;
        }
        // The selected label goes first even when it lies past the first few. When no item has
        // selectedId, the list simply starts with the first label.
        for (CategoryItem item : all) {
            if (item.id == selectedId) {
                items.add(item);
                break;
            }
        }
        // Fills the grid up to SHOW_COUNT label cells. For example, with 5 labels and the fourth
        // one selected, the cells are fourth, first, second.
        for (CategoryItem item : all) {
            if (items.size() >= SHOW_COUNT) {
                break;
            }
            if (!items.contains(item)) {
                items.add(item);
            }
        }
        // The more cell is added only when some labels were left out. For example, 5 labels give 3
        // cells plus more, while 2 labels give just those 2.
        if (all.size() > items.size()) {
            items.add(new CategoryItem(0, "更多", TYPE_MORE));
        }
        return items;
    }

    /**
     * isInit lets the caller set the flag before any data is shown without forcing a redraw.
     */
    public void updateBackground(boolean useDefaultBackground, boolean isInit) {
        this.useDefaultBackground = useDefaultBackground;
        if (!isInit) {
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is reused only when it is a TextView; any other view is replaced by a
        // new one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        CategoryItem item = getItem(position);
        textView.setGravity(Gravity.CENTER);
        textView.setText(item.name);
        // The more cell is never drawn as selected, even though its id 0 could equal
        // currentLabelId.
        boolean selected = item.type == TYPE_LABEL
                && item.id == KuqunPreInKuqunLiveFragment.currentLabelId;
        textView.setSelected(selected);
        // Selected text takes one of two colours, depending on the background flag. Unselected
        // text is white, since -1 is 0xFFFFFFFF.
        textView.setTextColor(selected ? (useDefaultBackground ? -12992580 : -1623688) : -1);
        return textView;
    }

    /**
     * 点标签即选中该标签；点"更多"交给回调
     */
    public static class ItemClickListener implements AdapterView.OnItemClickListener {
        private final int jumpRoomType;
        private final Callback callback;

        public ItemClickListener(int jumpRoomType, Callback callback) {
            this.jumpRoomType = jumpRoomType;
            this.callback = callback;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Anything that is not a CategoryItem is ignored, and the callback is not called for
            // it.
            Object item = parent.getItemAtPosition(position);
            if (!(item instanceof CategoryItem)) {
                return;
            }
            CategoryItem categoryItem = (CategoryItem) item;
            if (categoryItem.type == TYPE_LABEL) {
                // Writes the shared static selection, then redraws this adapter so the new label
                // shows as selected at once. Tapping the more cell leaves the selection as it was.
                KuqunPreInKuqunLiveFragment.currentLabelId = categoryItem.id;
                if (parent.getAdapter() instanceof CategoryAdapter) {
                    ((CategoryAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
            }
            // Runs for both cell kinds, after the selection has been updated, so the callback
            // tells the more cell apart by its type.
            if (callback != null) {
                callback.onItemClick(categoryItem);
            }
        }

        public interface Callback {
            void onItemClick(CategoryItem item);
        }
    }
}
