/*
 * Turns category groups and their labels into ListView rows and tracks which labels are picked.
 * setData takes the groups plus a name-keyed map of labels, and buildRows flattens them into
 * CategoryRow entries: a type-0 header row with the group's icon, name and first six labels,
 * followed by type-1 rows of four labels each. getView picks the layout by that type and binds
 * each label slot with its label as the tag, so one shared click listener can hand the label to
 * the OnLabelClickListener. The selection changes through addSelected, removeSelected,
 * clearSelected or the list getSelected returns, and is drawn into views while selectable mode is
 * on.
 */
package com.zaltatro.android.kuqun.main.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.common.widget.SkinTagRelativeLayout;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.widget.SkinBasicTransIconBtn;
import com.zaltatro.common.skinpro.widget.SkinCommonWhiteText;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private Context context;

    /**
     * Flat row list built by buildRows; it stays null until the first setData, which is why
     * getCount, getGroupRow and getItemViewType check for null.
     */
    private List<CategoryRow> rows;
    /**
     * Kept from the last setData; rows are derived from these only inside setData, so later
     * changes to these collections do not reach the list.
     */
    private ArrayList<CategoryPage.CategoryGroup> groups = new ArrayList();
    private HashMap<String, ArrayList<CategoryPage.CategoryLabel>> labelsByGroup = new HashMap();

    private LayoutInflater inflater;
    private OnLabelClickListener clickCallback;
    private int minSelectCount;

    /**
     * When false, binding never calls setSelected on label views, so their selected state is left
     * as it was.
     */
    private boolean isSelectable;
    /**
     * Labels picked so far; isSelected and removeSelected compare entries by id and text, not by
     * reference.
     */
    private ArrayList<CategoryPage.CategoryLabel> selectedLabels;
    /**
     * Shared by every filled label slot. Empty slots get a null tag and no listener, and the
     * instanceof check skips any view without a label tag. The adapter does not change the
     * selection here; the callback decides what a click means.
     */
    private View.OnClickListener labelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof CategoryPage.CategoryLabel) {
                CategoryPage.CategoryLabel label = (CategoryPage.CategoryLabel) tag;
                if (clickCallback != null) {
                    clickCallback.onLabelSelected(label);
                }
            }
        }
    };

    public Object getItem(int position) {
        return this.getGroupRow(position);
    }

    /**
     * Package-private, so only this package builds it; the inflater is taken once from the
     * context's system service.
     */
    CategoryAdapter(Context context, OnLabelClickListener clickCallback) {
        this.minSelectCount = 1;
        this.isSelectable = false;
        this.selectedLabels = new ArrayList();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickCallback = clickCallback;
    }

    void setMinSelectCount(int count) {
        this.minSelectCount = count;
    }

    /**
     * Replaces both inputs, rebuilds rows at once and calls notifyDataSetInvalidated so the list
     * drops its current views. An empty group list or an empty map gives zero rows.
     */
    public void setData(ArrayList<CategoryPage.CategoryGroup> groups, HashMap<String, ArrayList<CategoryPage.CategoryLabel>> labelsByGroup) {
        this.groups = groups;
        this.labelsByGroup = labelsByGroup;
        this.rows = this.buildRows(this.groups, this.labelsByGroup);
        this.notifyDataSetInvalidated();
    }

    public int getCount() {
        return this.rows == null ? 0 : this.rows.size();
    }

    /**
     * Returns null before any setData; otherwise the position must be below getCount, because
     * ArrayList.get throws past the end.
     */
    public CategoryRow getGroupRow(int position) {
        return this.rows == null ? null : this.rows.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * 0 marks a group's header row and 1 a continuation row; buildRows sets only these two values,
     * which matches getViewTypeCount of 2 so ListView recycles each convertView into a row of the
     * same layout.
     */
    public int getItemViewType(int position) {
        return this.rows == null ? 0 : this.rows.get(position).viewType;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        switch (this.getItemViewType(position)) {
            case 0:
                convertView = this.getGroupView(position, convertView, parent);
                break;
            case 1:
                convertView = this.getLabelRowView(position, convertView, parent);
        }

        return convertView;
    }

    /**
     * Binds a header row: icon, group name and up to six label slots. The GroupHolder constructor
     * stores itself as the view's tag, so a recycled view gives the holder back through getTag.
     */
    private View getGroupView(int position, View convertView, ViewGroup parent) {
        CategoryAdapter.GroupHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.dt, null);
            holder = new CategoryAdapter.GroupHolder(convertView);
        } else {
            holder = (CategoryAdapter.GroupHolder) convertView.getTag();
        }

        CategoryAdapter.CategoryRow row = this.getGroupRow(position);
        if (row != null) {
            String name = row.group.getName();
            // A group name containing one of these fixed words gets a bundled drawable; the checks
            // run in this order, so a name containing two of them takes the earlier branch. Any
            // other name loads the group's iconUrl through Glide.
            if (name.contains("热门") || name.contains("推荐")) {
                com.bumptech.glide.Glide.with(this.context).load(R.drawable.c3).into(holder.iconView);
            } else if (name.contains("风格")) {
                com.bumptech.glide.Glide.with(this.context).load(R.drawable.c6).into(holder.iconView);
            } else if (name.contains("爱好")) {
                com.bumptech.glide.Glide.with(this.context).load(R.drawable.c2).into(holder.iconView);
            } else if (name.contains("情感")) {
                com.bumptech.glide.Glide.with(this.context).load(R.drawable.c1).into(holder.iconView);
            } else if (name.contains("人群")) {
                com.bumptech.glide.Glide.with(this.context).load(R.drawable.c5).into(holder.iconView);
            } else if (name.contains("语言")) {
                com.bumptech.glide.Glide.with(this.context).load(R.drawable.c4).into(holder.iconView);
            } else {
                com.bumptech.glide.Glide.with(this.context).load(row.group.getIconUrl()).into(holder.iconView);
            }

            holder.nameView.setText(name);
            int labelCount = row.labels.size();

            // Six matches the header layout's slots and buildRows' first chunk. Slots past
            // labelCount are cleared, which matters for recycled views still showing another
            // group's labels.
            for (int index = 0; index < 6; ++index) {
                if (index < labelCount) {
                    CategoryPage.CategoryLabel label = row.labels.get(index);
                    holder.labelViews[index].setText(label.getText());
                    holder.labelViews[index].setTag(label);
                    holder.labelViews[index].setIsCanPress(true);
                    holder.labelViews[index].setOnClickListener(this.labelClickListener);
                    if (this.isSelectable) {
                        if (this.isSelected(label)) {
                            holder.labelViews[index].setSelected(true);
                        } else {
                            holder.labelViews[index].setSelected(false);
                        }
                    }
                } else {
                    holder.labelViews[index].setIsCanPress(false);
                    holder.labelViews[index].setOnClickListener(null);
                    holder.labelViews[index].setTag(null);
                    holder.labelViews[index].setText("");
                }
            }
        }

        return convertView;
    }

    /**
     * Binds a continuation row; the loop runs over the holder's four slots, matching buildRows'
     * chunks of four. A null entry inside the range is skipped and its slot is left untouched.
     */
    public View getLabelRowView(int position, View convertView, ViewGroup parent) {
        CategoryAdapter.LabelRowHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.b9, null);
            holder = new CategoryAdapter.LabelRowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryAdapter.LabelRowHolder) convertView.getTag();
        }

        CategoryAdapter.CategoryRow row = this.getGroupRow(position);
        if (row != null) {
            for (int index = 0; index < holder.labelViews.length; ++index) {
                if (row.labels.size() > index) {
                    CategoryPage.CategoryLabel label = row.labels.get(index);
                    if (label != null) {
                        holder.labelViews[index].setIsCanPress(true);
                        holder.labelViews[index].setTag(label);
                        holder.labelViews[index].setOnClickListener(this.labelClickListener);
                        holder.labelViews[index].setText(label.getText());
                        if (this.isSelectable) {
                            if (this.isSelected(label)) {
                                holder.labelViews[index].setSelected(true);
                            } else {
                                holder.labelViews[index].setSelected(false);
                            }
                        }
                    }
                } else {
                    holder.labelViews[index].setIsCanPress(false);
                    holder.labelViews[index].setOnClickListener(null);
                    holder.labelViews[index].setTag(null);
                    holder.labelViews[index].setText("");
                }
            }
        }

        return convertView;
    }

    /**
     * True when at least minSelectCount labels are selected, e.g. 2 selected with a minimum of 3
     * gives false; duplicate entries each count.
     */
    boolean hasEnoughSelected() {
        return this.getSelectedCount() >= this.minSelectCount;
    }

    public void setSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
    }

    /**
     * Appends without looking for an equal label already in the list, so the same id and text can
     * appear twice; null is ignored.
     */
    public void addSelected(CategoryPage.CategoryLabel label) {
        if (label != null) {
            this.selectedLabels.add(label);
        }
    }

    /**
     * Removes every entry matching both id and text, not just the first; stepping index back after
     * a removal keeps the loop from skipping the element that shifts into that slot. With [A, A,
     * B] and A: index 0 removes, returns to 0, removes again, then keeps B.
     */
    public void removeSelected(CategoryPage.CategoryLabel label) {
        if (CollectionUtils.isNotEmpty(this.selectedLabels) && label != null) {
            for (int index = 0; index < this.selectedLabels.size(); ++index) {
                if (this.selectedLabels.get(index).getId() == label.getId()
                        && this.selectedLabels.get(index).getText().equals(label.getText())) {
                    this.selectedLabels.remove(index);
                    --index;
                }
            }
        }

    }

    void clearSelected() {
        this.selectedLabels.clear();
    }

    /**
     * Returns the adapter's own list, so a caller changing it changes the selection directly.
     */
    ArrayList<CategoryPage.CategoryLabel> getSelected() {
        return this.selectedLabels;
    }

    /**
     * Linear scan on id and text; a different object with the same id and text counts as selected.
     * False for null or an empty selection.
     */
    boolean isSelected(CategoryPage.CategoryLabel label) {
        if (CollectionUtils.isNotEmpty(this.selectedLabels) && label != null) {
            for (int index = 0; index < this.selectedLabels.size(); ++index) {
                if (this.selectedLabels.get(index).getId() == label.getId()
                        && this.selectedLabels.get(index).getText().equals(label.getText())) {
                    return true;
                }
            }
        }

        return false;
    }

    public int getSelectedCount() {
        return this.selectedLabels.size();
    }

    // The first row of a group holds up to 6 labels, each following row up to 4
    private List<CategoryAdapter.CategoryRow> buildRows(ArrayList<CategoryPage.CategoryGroup> groupList, HashMap<String, ArrayList<CategoryPage.CategoryLabel>> labels) {
        // Worked example: 13 labels give a header row with labels 0 to 5, then i = 6 takes 6 to 9
        // and i = 10 takes 10 to 12 (Math.min caps the end at 13), so rows of 6, 4 and 3. A group
        // with no entry in the map, or an empty one, adds no row, not even its header.
        List<CategoryAdapter.CategoryRow> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(groupList) && CollectionUtils.isNotEmpty(labels)) {
            for (CategoryPage.CategoryGroup group : groupList) {
                CategoryAdapter.CategoryRow row = new CategoryAdapter.CategoryRow(0, group);
                ArrayList<CategoryPage.CategoryLabel> groupLabels = labels.get(group.getName());
                if (CollectionUtils.isNotEmpty(groupLabels)) {
                    if (groupLabels.size() <= 6) {
                        row.labels.addAll(groupLabels);
                        result.add(row);
                    } else {
                        row.labels.addAll(groupLabels.subList(0, 6));
                        result.add(row);
                        int size = groupLabels.size();

                        for (int i = 6; i < size; i += 4) {
                            CategoryAdapter.CategoryRow labelRow = new CategoryAdapter.CategoryRow(1, group);
                            int to = Math.min(i + 4, size);
                            labelRow.labels.addAll(groupLabels.subList(i, to));
                            result.add(labelRow);
                        }
                    }
                }
            }
        }
        return result;
    }

    public interface OnLabelClickListener {
        void onLabelSelected(CategoryPage.CategoryLabel label);
    }

    /**
     * One list row: its view type, the group it belongs to and the labels it shows. Continuation
     * rows carry the same group as their header.
     */
    public static class CategoryRow {
        public int viewType;
        CategoryPage.CategoryGroup group;
        List<CategoryPage.CategoryLabel> labels;

        public CategoryRow(int viewType, CategoryPage.CategoryGroup group) {
            this.viewType = viewType;
            this.group = group;
            this.labels = new ArrayList();
        }
    }

    /**
     * Finds the four label slots of a continuation row in fixed order and stores itself as the
     * view's tag; the first slot gets its own border flags, the other three share one setting.
     */
    private class LabelRowHolder {
        private SkinCommonWhiteText[] labelViews = new SkinCommonWhiteText[4];

        LabelRowHolder(View convertView) {
            SkinTagRelativeLayout layout = (SkinTagRelativeLayout) convertView.findViewById(R.id.g4);
            layout.setBorders(true, false, true, true);
            this.labelViews[0] = (SkinCommonWhiteText) layout.findViewById(R.id.a9);
            SkinTagRelativeLayout rl1 = (SkinTagRelativeLayout) convertView.findViewById(R.id.g5);
            rl1.setBorders(false, false, true, true);
            this.labelViews[1] = (SkinCommonWhiteText) rl1.findViewById(R.id.a9);
            SkinTagRelativeLayout rl2 = (SkinTagRelativeLayout) convertView.findViewById(R.id.g6);
            rl2.setBorders(false, false, true, true);
            this.labelViews[2] = (SkinCommonWhiteText) rl2.findViewById(R.id.a9);
            SkinTagRelativeLayout rl3 = (SkinTagRelativeLayout) convertView.findViewById(R.id.g7);
            rl3.setBorders(false, false, true, true);
            this.labelViews[3] = (SkinCommonWhiteText) rl3.findViewById(R.id.a9);
            convertView.setTag(this);
        }
    }

    /**
     * Icon, name and six label slots of a header row; slots 0 to 2 and 3 to 5 get different border
     * flags. It sets itself as the view's tag before finding views, which getGroupView relies on
     * when recycling.
     */
    private static class GroupHolder {
        private SkinBasicTransIconBtn iconView;
        private TextView nameView;
        private SkinCommonWhiteText[] labelViews;

        GroupHolder(View convertView) {
            convertView.setTag(this);
            this.iconView = (SkinBasicTransIconBtn) convertView.findViewById(R.id.uj);
            this.nameView = (TextView) convertView.findViewById(R.id.uk);
            this.labelViews = new SkinCommonWhiteText[6];
            SkinTagRelativeLayout layout = (SkinTagRelativeLayout) convertView.findViewById(R.id.g4);
            layout.setBorders(false, true, true, true);
            this.labelViews[0] = (SkinCommonWhiteText) layout.findViewById(R.id.a9);
            SkinTagRelativeLayout rl1 = (SkinTagRelativeLayout) convertView.findViewById(R.id.g5);
            rl1.setBorders(false, true, true, true);
            this.labelViews[1] = (SkinCommonWhiteText) rl1.findViewById(R.id.a9);
            SkinTagRelativeLayout rl2 = (SkinTagRelativeLayout) convertView.findViewById(R.id.g6);
            rl2.setBorders(false, true, true, true);
            this.labelViews[2] = (SkinCommonWhiteText) rl2.findViewById(R.id.a9);
            SkinTagRelativeLayout rl3 = (SkinTagRelativeLayout) convertView.findViewById(R.id.g7);
            rl3.setBorders(false, false, true, true);
            this.labelViews[3] = (SkinCommonWhiteText) rl3.findViewById(R.id.a9);
            SkinTagRelativeLayout rl4 = (SkinTagRelativeLayout) convertView.findViewById(R.id.ul);
            rl4.setBorders(false, false, true, true);
            this.labelViews[4] = (SkinCommonWhiteText) rl4.findViewById(R.id.a9);
            SkinTagRelativeLayout rl5 = (SkinTagRelativeLayout) convertView.findViewById(R.id.um);
            rl5.setBorders(false, false, true, true);
            this.labelViews[5] = (SkinCommonWhiteText) rl5.findViewById(R.id.a9);
        }
    }
}
