/*
 * Builds a swipeable, paged grid of PackagePropItem entries with a circle page indicator and a
 * confirm button, styled for dark or light mode. setItems() fills the inner adapter, which slices
 * the list into pages of pageSize items, each shown as a one-row GridView. It then re-attaches the
 * adapter and sizes the indicator. Page changes update currentPage and the indicator offset, and
 * these drive hasPrevious() and hasNext(). A press of the confirm button goes to the
 * PackPropDialogListener, if one is set.
 */
package com.zaltatro.android.kuqun.packprop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.ktvgift.GiftPagerBase;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.entity.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PackPropView extends GiftPagerBase {
    private Activity activity;
    private View rootView;
    /**
     * pageSize is used both as items per page and as grid columns, so every page is one row. It
     * must be positive, because getPageCount() divides by it.
     */
    private int pageSize;
    private SwipeViewPage pager;
    private CircleFlowIndicator indicator;
    private int currentPage = 0;
    private PackPropPagerAdapter adapter;
    private RelativeLayout container;
    private KGCommonButton confirmButton;
    private boolean dark;
    private PackPropDialogListener dialogListener;

    public PackPropView(Activity activity, boolean dark, int pageSize) {
        this.activity = activity;
        this.dark = dark;
        initView(dark);
        // Assigning pageSize after initView is harmless, since it is read only once items are set.
        this.pageSize = pageSize;
    }

    public void setDialogListener(PackPropDialogListener listener) {
        this.dialogListener = listener;
    }

    private void initView(boolean dark) {
        rootView = activity.getLayoutInflater().inflate(R.layout.fv, null);
        container = rootView.findViewById(R.id.a77);
        pager = rootView.findViewById(R.id.a78);
        indicator = rootView.findViewById(R.id.a79);
        confirmButton = rootView.findViewById(R.id.a7a);

        // The content area is 180dp tall in dark mode and 220dp in light mode.
        container.getLayoutParams().height = DisplayUtils.dp2px(dark ? 180f : 220f);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e1) {
                }

                if (dialogListener != null) {
                    // With no listener set, the tap is only tracked.
                    dialogListener.onSendClicked();
                }
            }
        });
        setupIndicator();
        if (!dark) {
            // white background with rounded top corners
            float radius = DisplayUtils.dp2px(5f);
            container.setBackgroundDrawable(KuqunViewUtils.createCornerRadiiDrawable(Color.WHITE,
                    new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));
        }
    }

    private void setupIndicator() {
        adapter = new PackPropPagerAdapter(activity);
        pager.setOnPageChangeListener(this);
        pager.setSwipeListener(this);

        indicator.setActiveType(1);
        indicator.setInactiveType(1);
        if (dark) {
            // In dark mode the indicator uses translucent white: 0x4D alpha for the fill and a
            // fainter 0x1A alpha for the stroke.
            indicator.setFillColor(0x4DFFFFFF);
            indicator.setStrokeColor(0x1AFFFFFF);
        } else {
            indicator.setFillColor(SkinManager.getInstance().getColor(SkinColors.PRIMARY));
            indicator.setStrokeColor(SkinManager.getInstance().getColor(SkinColors.SECONDARY));
        }
    }

    public void setItems(List<PackagePropItem> items) {
        adapter.setData(items);
        // The adapter is re-attached after setData, so the pager rebuilds its pages from the fresh
        // pageViews list.
        pager.setAdapter(adapter);
        int pagesCount = adapter.getPageViews().size();
        indicator.setCount(pagesCount);
        indicator.requestLayout();
        // pageViews always holds at least one page. With one page the indicator is hidden but
        // keeps its space.
        indicator.setVisibility(pagesCount > 1 ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public View getView() {
        return rootView;
    }

    public boolean isNightMode() {
        return dark;
    }

    @Override
    public void setCurrentPage(int pageIndex) {
        if (pager != null) {
            pager.setCurrentItem(pageIndex);
        }
    }

    @Override
    public boolean hasPrevious() {
        return currentPage > 0;
    }

    @Override
    public boolean hasNext() {
        // With no adapter this reports true. Otherwise it is false only on the last index; for
        // example, with 3 pages it is false only at page 2.
        return adapter == null || currentPage != adapter.getPageViews().size() - 1;
    }

    public void updateIndicator(int page, boolean reverseDrawingOrder) {
        // currentPage is the only state that hasPrevious() and hasNext() read, so it must be
        // updated on every page change.
        currentPage = page;
        if (indicator != null) {
            indicator.setIndicatorOffset(page);
        }
    }

    @Override
    public void a(int page, boolean reverseDrawingOrder) {
        try {
            // A tracking failure is swallowed so the indicator still updates.
            DataCollector.getInstance().trackPage(this);
        } catch (Throwable e1) {

        }
        updateIndicator(page, reverseDrawingOrder);
    }

    @Override
    public void notifyDataChanged() {

    }

    private class PackPropPagerAdapter extends PagerAdapter {

        /**
         * Filled only by rebuildPages(). instantiateItem indexes this list directly by pager
         * position.
         */
        private List<View> pageViews = new ArrayList<View>();
        private List<PackagePropItem> items = new ArrayList<PackagePropItem>();
        private Context context;

        public PackPropPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // the pager always reports at least one page
            int pageCount = getPageCount();
            // This matches rebuildPages(), which builds one empty grid for an empty list, so
            // position 0 always has a view.
            return pageCount == 0 ? 1 : pageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = pageViews.get(position);
            container.addView(pageView);
            return pageView;
        }

        public int getPageCount() {
            int itemCount = CollectionUtils.isEmpty(items) ? 0 : items.size();
            // Ceiling division: 11 items with pageSize 5 gives 2 remainder 1, so 3 pages; 10 items
            // gives exactly 2.
            int pageNum = itemCount / pageSize;
            if (itemCount % pageSize == 0) {
                return pageNum;
            }
            return pageNum + 1;
        }

        public void setData(List<PackagePropItem> propItems) {
            // A null list is ignored and keeps the previous items and pages. Otherwise the list's
            // contents are copied into this.items.
            if (propItems != null) {
                this.items.clear();
                this.items.addAll(propItems);
                rebuildPages();
                notifyDataSetChanged();
            }
        }

        private void rebuildPages() {
            int pagesAmount = getPageCount();
            pageViews.clear();
            // At least one page is built even with zero items.
            for (int i = 0; i < Math.max(pagesAmount, 1); i++) {
                GridView pageGrid = new GridView(activity);
                pageGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                pageGrid.setNumColumns(pageSize);
                List<PackagePropItem> propItems = new ArrayList<>();
                // Page i takes indexes from i*pageSize up to, but not including, (i+1)*pageSize,
                // capped at the list size. For example, page 2 of 11 items with pageSize 5 holds
                // only index 10.
                for (int j = i * pageSize; j < pageSize + i * pageSize && j < items.size(); j++) {
                    propItems.add(items.get(j));
                }
                PackagePropListAdapter propListAdapter = new PackagePropListAdapter(context, dark);
                // Force-dark is turned on for every page's list adapter after it is constructed
                // with the view's dark flag.
                propListAdapter.setForceDark(true);
                propListAdapter.setData(propItems);
                pageGrid.setAdapter(propListAdapter);
                propListAdapter.notifyDataSetChanged();
                pageViews.add(pageGrid);
            }
        }

        public List<View> getPageViews() {
            return pageViews;
        }
    }

    public interface PackPropDialogListener {

        void onSendClicked();
    }
}
