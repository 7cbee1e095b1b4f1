/*
 * Builds and drives a sub-tab picker panel inside the fragment's view. initViews inflates a
 * ViewStub, shows the adapter's items in a three-column grid and wires a confirm button. Tapping a
 * grid cell only moves the adapter's selection. Tapping the button takes the selected item, saves
 * it through ClassifyTabManager.saveTabSort under the fragment's classifyTabId and then notifies
 * the OnTabSelectedListener. The adapter is created once and kept across initViews calls, so items
 * and selection carry over. setData, setShown, relayout and refreshSkin do nothing until initViews
 * has found the fragment view.
 */
package com.zaltatro.android.kuqun.main.normal.classify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyChildTabInfo;
import com.zaltatro.android.kuqun.main.normal.CoolGroupNormalFragment;
import com.zaltatro.android.kuqun.main.normal.data.ClassifyTabManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.utils.SkinColorUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类子标签浮层：GridView 宫格展示子标签，按钮确认当前选中的子标签。
 */
public class ClassifyTabView {
    /**
     * Source of the root view, the Context and the classifyTabId used when the choice is saved.
     */
    private CoolGroupNormalFragment fragment;
    private GridView gridView;
    private View tabContainer;
    /**
     * Created on the first initViews that finds a view and reused afterwards, so a later initViews
     * attaches the same items and selection to the newly found grid.
     */
    private TabAdapter adapter;
    private KGTransButton tabButton;
    private OnTabSelectedListener listener;

    /**
     * Invoked from the confirm button's click, after the choice has been saved, and only with a
     * non-null selected child tab.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(KuQunClassifyChildTabInfo tabInfo);
    }

    /**
     * The listener is assigned after initViews, which still works because the button's handler
     * reads the field only when clicked. If the fragment has no view yet, nothing is inflated and
     * the other methods stay inert until reload finds one.
     */
    public ClassifyTabView(CoolGroupNormalFragment fragment, OnTabSelectedListener listener) {
        this.fragment = fragment;
        initViews();
        this.listener = listener;
    }

    /**
     * Runs initViews again, for callers that construct this before the fragment view exists; the
     * existing adapter and its items are kept.
     */
    public void reload() {
        initViews();
    }

    private void initViews() {
        View fView = fragment.getView();
        // Without a root view there is no stub to inflate, so tabContainer, gridView and adapter
        // keep their previous values.
        if (fView == null) return;

        ViewStub vs = fView.findViewById(R.id.s0);
        // ViewStub.inflate puts the stub's layout in its place and returns that layout's root,
        // which becomes tabContainer.
        tabContainer = vs.inflate();
        gridView = tabContainer.findViewById(R.id.rs);
        gridView.setSmoothScrollbarEnabled(false);

        tabButton = tabContainer.findViewById(R.id.rt);
        // Button background is a rounded drawable in the current skin's ACCENT colour, with 18dp
        // converted to pixels for the given context.
        Drawable drawable = KuqunViewUtils.createColorStringRoundDrawable(
                SkinResourceManager.getInstance().getColor(SkinColorType.ACCENT),
                DisplayUtils.dip2px(fragment.getContext(), 18.f));
        tabButton.setBackgroundDrawable(drawable);

        gridView.setNumColumns(3);

        if (adapter == null) {
            adapter = new TabAdapter(fragment.getContext());
        }
        gridView.setAdapter(adapter);

        tabButton.setOnClickListener(new View.OnClickListener() {
            // Returns quietly when there is nothing to confirm: an empty item list or a selected
            // index outside it makes getSelectedItem return null.
            public void handleClick(View v) {
                if (adapter == null) return;
                KuQunClassifyChildTabInfo selectedTab = adapter.getSelectedItem();
                if (selectedTab == null) {
                    return;
                }
                // Saving before the callback means a listener that reads
                // ClassifyTabManager.getFirstChildTabId already sees the new choice.
                ClassifyTabManager.getInstance().saveTabSort(
                        fragment.classifyTabId, selectedTab.id, selectedTab.name);
                if (listener != null) {
                    listener.onTabSelected(selectedTab);
                }
            }

            @Override
            public void onClick(View v) {
                // 点击统计出错不影响点击处理
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable ignored) {
                }
                // Runs after the stats call; any Throwable from the stats call is swallowed, so
                // the click is always handled.
                handleClick(v);
            }
        });
    }

    /**
     * False before inflation, and also when the container is GONE or INVISIBLE.
     */
    public boolean isShown() {
        return tabContainer != null && tabContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden panel takes no layout space.
     */
    public void setShown(boolean shown) {
        if (tabContainer != null) {
            tabContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The adapter's selected index is not reset, so after new data the same position stays
     * highlighted, or nothing is selected if it lies past the new end.
     */
    public void setData(List<KuQunClassifyChildTabInfo> data) {
        if (adapter != null) {
            adapter.setItems(data);
        }
    }

    /**
     * Only a visible panel is asked to lay out again; a hidden one gets measured when it is shown.
     */
    public void relayout() {
        if (tabContainer != null && tabContainer.getVisibility() == View.VISIBLE) {
            tabContainer.requestLayout();
        }
    }

    public void refreshSkin() {
        if (adapter != null) {
            adapter.refreshSkin();
        }
    }

    /**
     * Keeps its own list of items and one selected position, 0 by default, so the first cell
     * counts as selected until another is tapped.
     */
    private static class TabAdapter extends BaseAdapter {
        private List<KuQunClassifyChildTabInfo> items = new ArrayList<>();
        private int selectedIndex = 0;
        private Drawable selectedBg;
        private Drawable normalBg;
        private Context context;
        
        /**
         * No bounds check here; getSelectedItem and getView treat an out-of-range index as no
         * selection.
         */
        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        /**
         * Rebuilds both cell backgrounds from the skin's current ACCENT and LINE colours, the same
         * way the constructor does, then redraws so visible cells pick them up.
         */
        public void refreshSkin() {
            selectedBg = KuqunViewUtils.createColorStringDrawable(context, "#00ffffff", 4f,
                    SkinResourceManager.getInstance().getColor(SkinColorType.ACCENT), 2f);
            int stroker = SkinResourceManager.getInstance().getColor(SkinColorType.LINE);
            // Normal cells use the LINE colour at half alpha, so they read lighter than the
            // selected cell's ACCENT outline.
            int lineColor = SkinColorUtils.withAlpha(stroker, .5f);
            normalBg = KuqunViewUtils.createColorStringDrawable(context,
                    "#00ffffff", 4f, lineColor, 1f);
            notifyDataSetChanged();
        }

        public TabAdapter(Context context) {
            this.context = context;
            selectedBg = KuqunViewUtils.createColorStringDrawable(context, "#00ffffff", 4f,
                    SkinResourceManager.getInstance().getColor(SkinColorType.ACCENT), 2f);
            int stroker = SkinResourceManager.getInstance().getColor(SkinColorType.LINE);
            int lineColor = SkinColorUtils.withAlpha(stroker, .5f);
            normalBg = KuqunViewUtils.createColorStringDrawable(context,
                    "#00ffffff", 4f, lineColor, 1f);
        }

        /**
         * Returns null for an empty list or a selected index outside 0..size-1.
         */
        public KuQunClassifyChildTabInfo getSelectedItem() {
            if (CollectionUtils.isNotEmpty(items)) {
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    return items.get(selectedIndex);
                }
            }
            return null;
        }

        /**
         * A null argument leaves the current items untouched; otherwise the entries are copied
         * into the adapter's own list, so later changes to the caller's list do not show up.
         */
        public void setItems(List<KuQunClassifyChildTabInfo> data) {
            if (data == null) return;
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TabViewHolder holder;
            if (view == null) {
                // Inflated with no parent; the holder is stored as the tag so recycled cells skip
                // the findViewById lookup.
                view = LayoutInflater.from(context).inflate(R.layout.c0, null);
                holder = new TabViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (TabViewHolder) view.getTag();
            }

            // A null entry skips binding, so a recycled cell keeps whatever it last showed.
            if (items.get(position) != null) {
                holder.tabText.setText(items.get(position).name);
                // The position is stored on the text view so the one shared click listener knows
                // which item was tapped.
                holder.tabText.setTag(position);
                holder.tabText.setOnClickListener(itemClickListener);

                // The selected cell gets selectedBg and PRIMARY_TEXT colour; every other cell gets
                // normalBg and SECONDARY_TEXT, read from the skin on each bind.
                if (selectedIndex == position) {
                    holder.tabText.setBackgroundDrawable(selectedBg);
                    holder.tabText.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_TEXT));
                } else {
                    holder.tabText.setBackgroundDrawable(normalBg);
                    holder.tabText.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.SECONDARY_TEXT));
                }
            }
            return view;
        }

        /**
         * One listener shared by all cells; it finds its item through the position tag set in
         * getView.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            public void handleClick(View v) {
                // The tag is the Integer set in getView, unboxed here.
                int position = (int) v.getTag();
                KuQunClassifyChildTabInfo data = (KuQunClassifyChildTabInfo) getItem(position);
                // Only a real item moves the selection; the change appears in the grid but is not
                // saved until the confirm button is pressed.
                if (data != null) {
                    setSelectedIndex(position);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onClick(View v) {
                // 点击统计出错不影响点击处理
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable ignored) {
                }
                handleClick(v);
            }
        };

        private static class TabViewHolder {
            public TextView tabText;

            public TabViewHolder(View itemView) {
                tabText = itemView.findViewById(R.id.ru);
            }
        }
    }
}
