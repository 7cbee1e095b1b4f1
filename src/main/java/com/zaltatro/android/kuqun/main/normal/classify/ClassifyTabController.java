/*
 * Shows a horizontal, scrollable strip of classify child tabs in a RecyclerView hosted by a
 * RecyclerViewScrollFixLayout. setup installs a centering layout manager, spacing between tabs and
 * a swipe listener. That listener flips the list's intercept flag and forwards scroll start and
 * edge-swipe events to the TabSelectionListener. setTabs creates the adapter lazily and hides the
 * strip for an empty list. A tab click updates the adapter's selectedIndex, tells the listener
 * which tab was picked and smooth-scrolls that tab to the middle of the strip.
 */
package com.zaltatro.android.kuqun.main.normal.classify;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.tabting.x.view.KGXFlexiblePopupTextView;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyChildTabInfo;
import com.zaltatro.android.kuqun.main.mykuqun.RecyclerViewScrollFixLayout;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColors;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.HScrollFixRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ClassifyTabController {
    private HScrollFixRecyclerView recyclerView;
    private RecyclerViewScrollFixLayout scrollLayout;
    private TabAdapter tabAdapter;
    private TabLayoutManager tabLayoutManager;
    private TabSelectionListener tabSelectionListener;

    public interface TabSelectionListener {
        /**
         * Receives the edge value passed to SwipeListener.onSwipe.
         */
        void onScrollEnd(int i);

        void onScrollStart();

        void onTabSelected(int i, KuQunClassifyChildTabInfo kuQunClassifyChildTabInfo);
    }

    public void setSelectionListener(TabSelectionListener tabSelectionListener) {
        this.tabSelectionListener = tabSelectionListener;
    }

    public ClassifyTabController(RecyclerViewScrollFixLayout parent, HScrollFixRecyclerView recyclerViewScrollFixLayout) {
        setup(parent, recyclerViewScrollFixLayout);
    }

    public void setup(RecyclerViewScrollFixLayout parent, HScrollFixRecyclerView rv) {
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and over-scroll mode 2 is
        // View.OVER_SCROLL_NEVER.
        this.tabLayoutManager = new TabLayoutManager(rv.getContext(), 0, false);
        this.recyclerView = rv;
        // Starts as true. onTouchDown sets it back to true, while onSwipe at an edge sets it to
        // false before reporting onScrollEnd.
        this.recyclerView.setDisallowIntercept(true);
        this.recyclerView.setOverScrollMode(2);
        this.recyclerView.setLayoutManager(this.tabLayoutManager);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dp2px(rv.getContext(), 4.0f)));
        this.scrollLayout = parent;
        this.scrollLayout.setRecyclerView(this.recyclerView);
        this.scrollLayout.setListener(new RecyclerViewScrollFixLayout.SwipeListener() {
            @Override
            public void onSwipe(int edge) {
                ClassifyTabController.this.recyclerView.setDisallowIntercept(false);
                if (ClassifyTabController.this.tabSelectionListener != null) {
                    ClassifyTabController.this.tabSelectionListener.onScrollEnd(edge);
                }
            }

            @Override
            public void onTouchDown() {
                ClassifyTabController.this.recyclerView.setDisallowIntercept(true);
                if (ClassifyTabController.this.tabSelectionListener != null) {
                    ClassifyTabController.this.tabSelectionListener.onScrollStart();
                }
            }
        });
        // setup may run again on an existing controller. An adapter built earlier is reattached
        // and the strip shown; with no adapter yet, as from the constructor, the strip stays GONE
        // until setTabs has data.
        if (this.tabAdapter != null && this.recyclerView.getAdapter() == null) {
            this.scrollLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setAdapter(this.tabAdapter);
        } else if (this.tabAdapter == null) {
            this.scrollLayout.setVisibility(View.GONE);
        }
    }

    public void setTabs(List<KuQunClassifyChildTabInfo> list, int selected) {
        // A null or empty list only hides the strip and leaves any earlier tabs in the adapter.
        if (list == null || list.size() == 0) {
            this.scrollLayout.setVisibility(View.GONE);
            return;
        }
        this.scrollLayout.setVisibility(View.VISIBLE);
        if (this.tabAdapter == null) {
            this.tabAdapter = new TabAdapter(this.recyclerView.getContext());
            this.tabAdapter.setOnTabClickListener(new TabAdapter.OnTabClickListener() {
                @Override
                public void onTabClick(int index) {
                    // Clicking the already selected tab does nothing. Otherwise the new index is
                    // stored before the full redraw, so the highlight moves at once. The listener
                    // then gets the index and the tab, and the list scrolls to it.
                    if (ClassifyTabController.this.tabAdapter.selectedIndex != index) {
                        if (ClassifyTabController.this.tabAdapter != null) {
                            ClassifyTabController.this.tabAdapter.selectedIndex = index;
                            ClassifyTabController.this.tabAdapter.notifyDataSetChanged();
                            if (ClassifyTabController.this.tabSelectionListener != null) {
                                ClassifyTabController.this.tabSelectionListener.onTabSelected(index, ClassifyTabController.this.tabAdapter.getTab(index));
                            }
                            ClassifyTabController.this.recyclerView.smoothScrollToPosition(index);
                            return;
                        }
                        return;
                    }
                }
            });
        }
        if (this.recyclerView.getAdapter() == null) {
            this.recyclerView.setAdapter(this.tabAdapter);
        }
        this.tabAdapter.setTabs(list, selected);
    }

    public View getScrollLayout() {
        return this.scrollLayout;
    }

    public void refreshSkin() {
        if (this.tabAdapter != null) {
            this.tabAdapter.refreshSkinColor();
        }
    }

    /**
     * Acts only after setTabs has created the adapter. Unlike setTabs it never changes visibility,
     * so an empty list leaves the strip visible with no items.
     */
    public void refreshTabs(List<KuQunClassifyChildTabInfo> list, int selectedIndex) {
        if (this.tabAdapter != null) {
            this.tabAdapter.setTabs(list, selectedIndex);
        }
    }

    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only gaps between tabs get the spacing. The first item has no left offset and every
            // later one is pushed right by the 4dp passed in setup.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = this.spacing;
            }
        }
    }

    private static class TabLayoutManager extends LinearLayoutManager {

        // Scrolls the target item to the center of the list.
        private static class CenterSmoothScroller extends LinearSmoothScroller {
            CenterSmoothScroller(Context context) {
                super(context);
            }

            /**
             * Returns the distance that moves the view's center onto the box's center;
             * snapPreference is ignored. With a box of 0..1000 and a view at 700..900, it gives
             * 500 - 800 = -300.
             */
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return ((boxEnd - boxStart) / 2) + boxStart + (-((((viewEnd - viewStart) / 2) + viewStart)));
            }
        }

        public TabLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * Each smoothScrollToPosition on the list goes through CenterSmoothScroller, so the
         * clicked tab ends up centered rather than just brought into view.
         */
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller linearSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    private static class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
        private LayoutInflater inflater;
        private Context context;
        private int dividerColor;
        /**
         * One listener is shared by all tab views. It reads the position from the Integer tag set
         * in onBindViewHolder, so the tag must be set before any click.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            public void handleTabClick(View view) {
                int pos = ((Integer) view.getTag()).intValue();
                if (TabAdapter.this.tabClickListener != null) {
                    TabAdapter.this.tabClickListener.onTabClick(pos);
                }
            }

            @Override
            public void onClick(View view) {
                try {
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable th) {
                }
                handleTabClick(view);
            }
        };

        public interface OnTabClickListener {
            void onTabClick(int i);
        }

        private OnTabClickListener tabClickListener;
        private List<KuQunClassifyChildTabInfo> tabs;
        /**
         * Written directly by the controller's click handler as well as by setTabs.
         */
        public int selectedIndex = 0;

        public TabAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.tabs = new ArrayList();
            // The divider uses the skin's DIVIDER color at 0.2 alpha. refreshSkinColor recomputes
            // it and redraws every row after a skin change.
            this.dividerColor = SkinColorUtils.getAlphaColor(SkinManager.getInstance().getColor(SkinColors.DIVIDER), 0.2f);
        }

        public void refreshSkinColor() {
            this.dividerColor = SkinColorUtils.getAlphaColor(SkinManager.getInstance().getColor(SkinColors.DIVIDER), 0.2f);
            notifyDataSetChanged();
        }

        public TabViewHolder onCreateViewHolder(ViewGroup parent, int vType) {
            return new TabViewHolder(this.inflater.inflate(R.layout.b6, null, false));
        }

        public void onBindViewHolder(TabViewHolder holder, int position) {
            // A null tab entry gets no text or selection state but still gets its tag, click
            // listener and divider.
            if (this.tabs.get(position) != null) {
                holder.textView.setText(this.tabs.get(position).name);
                holder.textView.setTabSelected(position == this.selectedIndex);
            }
            holder.textView.setTag(Integer.valueOf(position));
            holder.textView.setOnClickListener(this.itemClickListener);
            holder.divider.setBackgroundColor(this.dividerColor);
            // The divider is hidden on the last tab only, so dividers sit between tabs.
            holder.divider.setVisibility(position == getItemCount() + -1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return this.tabs != null ? this.tabs.size() : 0;
        }

        private void setOnTabClickListener(OnTabClickListener onClick) {
            this.tabClickListener = onClick;
        }

        /**
         * A null list is ignored and keeps the current tabs. A list's elements are copied into the
         * adapter's own list, so later changes to the caller's list do not reach it.
         */
        public void setTabs(List<KuQunClassifyChildTabInfo> list, int selected) {
            if (list != null) {
                this.tabs.clear();
                this.tabs.addAll(list);
                // A negative selection is clamped to 0. A value past the end is kept as is, so
                // then no tab renders as selected.
                this.selectedIndex = selected < 0 ? 0 : selected;
                notifyDataSetChanged();
            }
        }

        public KuQunClassifyChildTabInfo getTab(int index) {
            // Out-of-range indexes give null, which is passed on to onTabSelected as the tab.
            if (index < 0 || index >= this.tabs.size()) {
                return null;
            }
            return this.tabs.get(index);
        }

        public static class TabViewHolder extends RecyclerView.ViewHolder {
            public View divider;
            public KGXFlexiblePopupTextView textView;

            public TabViewHolder(View view) {
                super(view);
                this.textView = (KGXFlexiblePopupTextView) view.findViewById(R.id.n6);
                this.divider = view.findViewById(R.id.n7);
            }
        }
    }
}
