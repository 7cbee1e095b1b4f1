/*
 * Builds one page of the gift panel: an inflated layout with a swipeable pager of gift pages and a
 * dot indicator, both fed by a SelectGiftPageAdapter. Selections from the adapter are forwarded to
 * the caller's GiftSelectListener with this page's giftType added. Page changes reported by the
 * pager update currentPage and the indicator, and currentPage then drives hasPrevious and hasNext.
 */
package com.zaltatro.android.kuqun.ktvgift;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.ktvgift.dialog.GiftDialogCallbacks;
import com.zaltatro.android.kuqun.ktvgift.dialog.SelectGiftPageAdapter;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftCategory;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftItem;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.widget.CircleFlowIndicator;

public class GiftPageView extends GiftPagerBase {

    private View rootView;
    private SwipeViewPage pager;
    private CircleFlowIndicator indicator;
    /**
     * Index of the page last reported through updateIndicator; reset to 0 whenever new gift data
     * is set.
     */
    private int currentPage = 0;
    private SelectGiftPageAdapter adapter;
    private Activity activity;
    private final GiftDialogCallbacks.GiftSelectionCallback listener;
    private SelectGiftPageAdapter.GiftSelectListener adapterCallback;
    private int scene;
    private int giftType = 0;

    public GiftPageView(Activity context, int giftType, final GiftSelectListener selectListener, int scene,
            GiftDialogCallbacks.GiftSelectionCallback listener) {
        this.activity = context;
        this.listener = listener;
        this.giftType = giftType;
        this.scene = scene;
        adapterCallback = new SelectGiftPageAdapter.GiftSelectListener() {
            @Override
            public void onGiftSelected(GiftItem gift, int position) {
                // The adapter reports only gift and position; this page's giftType is appended
                // before forwarding.
                selectListener.onGiftSelected(gift, position, giftType);
            }
        };
        inflateView(context.getLayoutInflater());
        initViews();
    }

    protected void inflateView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root view has no layout params until whoever calls
        // getView() attaches it.
        rootView = inflater.inflate(R.layout.kuqun_gift_page, null);
    }

    @Override
    public View getView() {
        return rootView;
    }

    private void initViews() {
        pager = (SwipeViewPage) rootView.findViewById(R.id.gift_view_pager);

        indicator = (CircleFlowIndicator) rootView.findViewById(R.id.gift_page_indicator);

        // The adapter is created here but is only attached to the pager in setGiftList, so the
        // pager stays empty until then.
        adapter = new SelectGiftPageAdapter(activity, adapterCallback, giftType, scene, listener);
        pager.setOnPageChangeListener(this);
        pager.setSwipeListener(this);

        indicator.setActiveType(1);
        indicator.setInactiveType(1);
        indicator.setFillColor(Color.parseColor("#4Dffffff"));
        indicator.setStrokeColor(Color.parseColor("#1Affffff"));
    }

    @Override
    public void setCurrentPage(int index) {
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    public void updateAdapterPage(int page) {
        if (adapter != null) {
            adapter.setSelectedIndex(page);
        }
    }

    public void setGiftList(GiftCategory category) {
        if (category == null) {
            return;
        }
        // Replacing the data starts page tracking over at 0, so hasPrevious is false until the
        // pager reports another page.
        currentPage = 0;
        adapter.setGiftData(category);
        pager.setAdapter(adapter);
        // The indicator shows only when there are gifts and more than one page: 3 pages gives 3
        // dots, while a single page or an empty list hides it.
        if (com.zaltatro.ktv.framework.common.utils.ListUtils.isNotEmpty(category.getGifts())
                && adapter.getPages().size() > 1) {
            indicator.setCount(adapter.getPages().size());
            indicator.requestLayout();
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    public void updateIndicator(final int page, boolean anim) {
        currentPage = page;
        if (indicator != null) {
            indicator.setIndicatorOffset(page);
        }
    }

    @Override
    public boolean hasPrevious() {
        return currentPage > 0;
    }

    @Override
    public boolean hasNext() {
        // With no adapter this reports a next page; otherwise it is false only on the last index,
        // e.g. 4 pages and currentPage 3.
        return adapter == null || currentPage != adapter.getPages().size() - 1;
    }

    @Override
    public void notifyDataChanged() {
        // adapter is created during construction, so it already exists here even before
        // setGiftList runs.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void a(int i, boolean userDrag) {
        // Tracking failures are swallowed so that the indicator update below still runs.
        try {
            DataCollector.getInstance().trackPageChange(this);
        } catch (Throwable e) {
        }
        updateIndicator(i, userDrag);
    }

    @Override
    public void a(int i, float v, int i1) {

    }

    @Override
    public void b_(int state) {

    }

    @Override
    public void aj_(int i) {

    }


    public interface GiftSelectListener {
        /**
         * Receives the chosen gift, its position and the giftType of the page it came from.
         */
        void onGiftSelected(GiftItem gift, int position, int giftType);
    }

}
