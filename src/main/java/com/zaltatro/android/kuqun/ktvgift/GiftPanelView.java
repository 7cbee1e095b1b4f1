/*
 * Builds a gift panel from an inflated layout that holds a swipe pager and a circle indicator,
 * with a page adapter that reports gift taps to the caller's listener. Each report also carries
 * the tab index fixed at construction. Callers set the cover bitmap first and then pass a category
 * to setGiftData, which fills the adapter, attaches it to the pager and decides whether the
 * indicator shows. a(int, boolean) moves the indicator and records the current page, and
 * hasPrevPage and hasNextPage read that page.
 */
package com.zaltatro.android.kuqun.ktvgift;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.ktvgift.dialog.SelectGiftPageAdapter;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftCategory;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftItem;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.skinpro.color.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.widget.CircleFlowIndicator;

/**
 * desc: 礼物面板view
 */
public class GiftPanelView
        implements ViewPager.e, SwipeViewPage.OnPageSelectedListener {
    private SwipeViewPage pager;
    private CircleFlowIndicator indicator;
    private SelectGiftPageAdapter adapter;
    /**
     * Index of the page last passed to setIndicatorOffset; setGiftData resets it to 0 for each new
     * category.
     */
    private int currentPage = 0;
    private int tabIndex = 0;
    private int mode;
    private View rootView;
    private Bitmap coverBitmap;
    private Activity activity;
    private com.zaltatro.android.kuqun.ktvgift.dialog.GiftDialogCallbacks.GiftSelectionCallback callback;
    private SelectGiftPageAdapter.GiftSelectListener itemListener;

    /**
     * 构造器.
     *
     * @param activity activity
     */
    public GiftPanelView(Activity activity, final int tabIndex, final OnGiftItemClickListener listener, int mode,
                         com.zaltatro.android.kuqun.ktvgift.dialog.GiftDialogCallbacks.GiftSelectionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.tabIndex = tabIndex;
        this.mode = mode;
        // Wraps the caller's listener so every selection also carries the tabIndex given here; it
        // must exist before initViews hands it to the adapter.
        itemListener = new SelectGiftPageAdapter.GiftSelectListener() {
            @Override
            public void onGiftSelected(GiftItem gift, int posInCate) {
                listener.onGiftItemClick(gift, posInCate, tabIndex);
            }
        };
        // Inflation must come first because initViews looks up the pager and indicator inside
        // rootView.
        inflateView(activity.getLayoutInflater());
        initViews();
    }

    /**
     * 点击礼物的回调侦听器.
     */
    public interface OnGiftItemClickListener {
        void onGiftItemClick(GiftItem giftItem, int posInCate, int tabIndex);
    }

    protected void inflateView(LayoutInflater inflater) {
        // Inflated without a parent, so the caller has to attach the view returned by getView to
        // its own container.
        rootView = inflater.inflate(R.layout.cn, null);
    }

    /**
     * 根實體View.
     *
     * @return 根实体 view
     */
    public View getView() {
        return rootView;
    }

    /**
     * 设置礼物card的背景.
     *
     * @param coverBitmap card的背景
     */
    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    private void initViews() {
        pager = (SwipeViewPage) rootView.findViewById(R.id.qx);
        indicator = (CircleFlowIndicator) rootView.findViewById(R.id.qy);
        // The adapter is built here but reaches the pager only in setGiftData.
        adapter = new SelectGiftPageAdapter(activity, itemListener, tabIndex, mode, callback);
        // Both registrations point at this object, and of its page callbacks only a(int, boolean)
        // has a body.
        pager.setOnPageChangeListener(this);
        pager.addOnPageSelectedListener(this);

        indicator.setActiveType(1);
        indicator.setInactiveType(1);
        indicator.setFillColor(SkinResourceManager.getInstance().getColor(SkinColorType.ACCENT));
        indicator.setStrokeColor(SkinResourceManager.getInstance().getColor(SkinColorType.BORDER));
    }

    /**
     * 跳转到指定礼物页.
     */
    public void setPage(int pageIndex) {
        if (pager != null) {
            pager.setCurrentItem(pageIndex);
        }
    }

    /**
     * 选择适配器页面.
     *
     * @param position 位置
     */
    public void setAdapterPage(int position) {
        if (adapter != null) {
            adapter.setSelectedIndex(position);
        }
    }

    /**
     * 设置数据为card.
     *
     * @param category card的数据
     */
    public void setGiftData(GiftCategory category) {
        if (category != null) {
            currentPage = 0;
            // The bitmap is read at this moment, so setCoverBitmap must be called beforehand to
            // affect this category.
            adapter.setBackgroundBitmap(coverBitmap);
            adapter.setGiftData(category);
            pager.setAdapter(adapter);
            // Example: gifts that fill 3 pages show 3 dots, while a single page or an empty gift
            // list hides the indicator with GONE so it takes no space.
            boolean needShow = com.zaltatro.ktv.framework.common.utils.CollectionUtil.isNotEmpty(category.getGifts())
                    && adapter.getPages().size() > 1;
            if (needShow) {
                indicator.setCount(adapter.getPages().size());
                indicator.requestLayout();
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void setIndicatorOffset(int position, boolean isFirstClick) {
        currentPage = position;
        if (indicator != null) {
            indicator.setIndicatorOffset(position);
        }
    }

    @Override
    public void b_(int position) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    public boolean hasPrevPage() {
        // False on the first page, so 0 means no earlier page.
        return currentPage > 0;
    }

    public boolean hasNextPage() {
        // With no adapter this answers true; otherwise it is false only on the last page, e.g.
        // with 3 pages a currentPage of 2 gives false.
        return adapter == null || currentPage != adapter.getPages().size() - 1;
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void a(int position, boolean lastPage) {
        // Any Throwable from tracking is swallowed so that the indicator update below still runs.
        try {
            com.zaltatro.common.datacollect.DataCollector.getInstance().trackEvent(this);
        } catch (Throwable t) {
        }
        // The lastPage flag is passed on as the isFirstClick argument.
        setIndicatorOffset(position, lastPage);
    }
}
