/*
 * Two-column category picker shown as a popup panel: groups on the left, labels of the picked
 * group on the right. setData must run first; it copies the group names and label map, each with
 * an extra empty-named entry at index 0, and then builds both adapters. Clicking a group only
 * fills the right list, except the first entry, which reports an empty label right away. Picking a
 * label commits that group as the selection, which onShow restores, and it also sizes the panel
 * from the group count.
 */
package com.zaltatro.android.kuqun.search;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.PopupPanel;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.main.category.CategoryPage;
import com.zaltatro.android.kuqun.main.category.CategoryPage.CategoryLabel;
import com.zaltatro.android.kuqun.main.discovery.adapter.BaseSelectAdapter;
import com.zaltatro.android.kuqun.main.discovery.adapter.CategoryAdapter;
import com.zaltatro.android.kuqun.main.discovery.adapter.StringAdapter;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.utils.KGLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类选择页
 */
public class ViewCategory extends RelativeLayout implements PopupPanel, SkinUpdatable {

    private ListView subListView;
    private ListView groupListView;

    private StringAdapter groupAdapter;
    private CategoryAdapter subAdapter;

    private Context context;

    /**
     * groupNames index 0 is the prepended empty name, and subCategoryMap maps each name to its
     * labels; childItems is the one list both adapters share for the right column.
     */
    private ArrayList<String> groupNames = new ArrayList<>();
    private ArrayList<CategoryLabel> childItems = new ArrayList<>();
    private HashMap<String, ArrayList<CategoryLabel>> subCategoryMap = new HashMap<>();

    /** 最终选择的Item */
    private String showText = "";
    /** 点击的Item */
    private int clickedIndex = 0;
    /** 上次选择的Item */
    private int selectedIndex = 0;

    /**
     * Zero until setHeight runs; onShow then falls back to a fixed 200dp height.
     */
    private int maxHeight;
    private int itemHeight;

    private int skinColor;

    private OnCategorySelectListener selectListener;

    public ViewCategory(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.kuqun_music_category_page, this, true);
        skinColor = SkinColorManager.getInstance().getColor(SkinColorKey.BACKGROUND);
        initViews();
    }

    private void initViews() {
        subListView = (ListView) findViewById(R.id.category_sub);
        groupListView = (ListView) findViewById(R.id.category_group);
        groupListView.setBackgroundColor(SkinColorManager.getInstance().getColor(SkinColorKey.BACKGROUND));
        itemHeight = getResources().getDimensionPixelSize(R.dimen.kuqun_music_category_item_height);
    }

    /**
     * Order matters: initAdapters reads groupNames and subCategoryMap, so both setters must run
     * first.
     */
    public void setData(CategoryPage categoryPage) {
        this.setGroups(categoryPage.getGroupNames());
        this.setSubCategoryMap(categoryPage.labelsByGroup);
        this.initAdapters();
    }

    /**
     * Inserts the empty entry into the caller's own list before copying, so calling this twice on
     * the same list adds it twice.
     */
    private void setGroups(ArrayList<String> groups) {
        groupNames.clear();
        if (groups != null) {
            groups.add(0, "");
            groupNames.addAll(groups);
        }
    }

    private void initAdapters() {
        //设置父适配器
        groupAdapter = new StringAdapter(context, groupNames);
        groupAdapter.setShowCheck(false);
        groupAdapter.setTextSize(14);
        groupListView.setAdapter(groupAdapter);
        groupAdapter.restorePosition(0);
        groupAdapter.setItemClickCallback(new BaseSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Both collections get one extra empty entry, so when map keys match group names,
                // 3 groups give 4 names and 4 keys and positions 0 to 3 pass.
                if (position <= subCategoryMap.size() - 1) {
                    clickedIndex = position;
                    // Only the prepended first entry commits a selection here; other groups wait
                    // until a label is picked.
                    if (position == 0) {
                        if (selectListener != null) {
                            selectListener.onCategorySelected(new CategoryLabel(0, ""));
                        }
                        subAdapter.setFilter("", 0);
                        selectedIndex = clickedIndex;
                        groupAdapter.selectPosition(selectedIndex);
                    }
                    setRightAdapterData(clickedIndex);
                }
            }
        });

        //设置子适配器
        setChilds(subCategoryMap.get(groupNames.get(0)));
        subAdapter = new CategoryAdapter(context, childItems, true);
        subAdapter.setTextSize(14);
        subListView.setAdapter(subAdapter);
        subAdapter.setShowCheck(true);
        subAdapter.restorePosition(0);
        subAdapter.setItemClickCallback(new BaseSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (childItems == null || childItems.isEmpty()) {
                    return;
                }
                if (position > childItems.size() - 1) {
                    return;
                }
                CategoryLabel pr = childItems.get(position);
                showText = pr.getText();
                if (selectListener != null) {
                    // The group selection is committed only when a listener is set, while showText
                    // is updated either way.
                    selectedIndex = clickedIndex;
                    groupAdapter.selectPosition(selectedIndex);
                    selectListener.onCategorySelected(pr);
                }
            }
        });
        scrollToTop();
    }

    /**
     * 列表置顶
     */
    public void scrollToTop() {
        groupListView.setSelection(0);
        subListView.setSelection(0);
    }

    private void setChilds(ArrayList<CategoryLabel> labels) {
        childItems.clear();
        if (labels != null) {
            childItems.addAll(labels);
        }
    }

    /**
     * Writes the empty-name entry into the caller's map, replacing any list it already had under
     * that key.
     */
    private void setSubCategoryMap(HashMap<String, ArrayList<CategoryLabel>> subs) {
        subCategoryMap.clear();
        if (subs != null) {
            subs.put("", new ArrayList<CategoryLabel>(1));
            subCategoryMap.putAll(subs);
        }
    }

    /**
     * 设置最大高度
     *
     * @param max 最大高度
     */
    public void setHeight(int max) {
        // Rounds down to whole rows and then adds padding: max 1920, top bar 150 and row 120 give
        // 1770*5/6 = 1475, 1475/120 = 12 rows, 1440 plus padding.
        maxHeight = ((max - KuQunUtils.getTopBarHeight(context)) * 5 / 6 / itemHeight) * itemHeight
                + getResources().getDimensionPixelSize(R.dimen.kuqun_music_category_padding);
        if (KGLog.DEBUG) {
            KGLog.debug("", "category : " + maxHeight);
        }
    }

    public String getShowText() {
        return showText;
    }

    public void updateSkin() {
        skinColor = SkinColorManager.getInstance().getColor(SkinColorKey.BACKGROUND);
        groupListView.setBackgroundColor(skinColor);
    }

    @Override
    public void onHide() {

    }

    /**
     * Refills the shared childItems list and hands it to the adapter, so the right column shows
     * the labels of the group at this position.
     */
    private void setRightAdapterData(int position) {
        String groupName = groupNames.get(position);
        setChilds(subCategoryMap.get(groupName));
        subAdapter.setItems(childItems);
        subAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShow() {
        // The cast requires the parent to supply RelativeLayout.LayoutParams.
        LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        if (groupNames != null && groupNames.size() > 0) {
            if (maxHeight != 0) {
                // Height is the smaller of all rows and maxHeight: with 120-pixel rows and a
                // maxHeight of 1460, 10 groups give 1200, while 13 groups (1560) are capped at
                // 1460.
                if (groupNames.size() * itemHeight >= maxHeight) {
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, maxHeight, getResources().getDisplayMetrics());
                } else {
                    layoutParams.height = groupNames.size() * itemHeight;
                }
            } else {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            }
            // A group that was clicked without picking a label is dropped; the panel reopens on
            // the last committed group.
            groupAdapter.selectPosition(selectedIndex);
            clickedIndex = selectedIndex;
            if (KGLog.DEBUG) {
                KGLog.debug("", "category true " + " " + maxHeight);
            }
            setRightAdapterData(selectedIndex);
        }
        this.setLayoutParams(layoutParams);
    }

    public void setOnSelectListener(OnCategorySelectListener listener) {
        selectListener = listener;
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(CategoryLabel label);
    }

}
