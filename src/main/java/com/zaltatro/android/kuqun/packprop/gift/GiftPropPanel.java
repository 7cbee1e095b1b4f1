/*
 * Shows the backpack-prop page of the gift panel. It is built from three layers: a swipeable pager
 * of prop pages with a dot indicator, a loading/empty/failure layer stacked over it, and an
 * optional overlay for scatter-only gifts that slides in from above. Callers push results in
 * through showPropData, updateBalance and updateSelectedProps, which feed a SelectPropPageAdapter
 * and switch which layer is visible. User actions flow back out through PropPanelListener. The
 * constructor must build the views before the pager, because initPager looks its views up inside
 * rootView. The adapter is created at construction but is first attached to the pager during a
 * successful showPropData.
 */
package com.zaltatro.android.kuqun.packprop.gift;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.ktvgift.GiftPagerBase;
import com.zaltatro.android.kuqun.packprop.PackPropManager;
import com.zaltatro.android.kuqun.packprop.PackPropView;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchResult;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTypeResult;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseResult;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.stats.KuqunStatEvent;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.reporter.StatisticsReporter;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.viewanim.ViewAnimHelper;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.widget.KGLoadFailureCommonView1;
import com.zaltatro.ktv.framework.common.utils.CollectionUtils;

import java.util.List;

/**
 * 礼物面板 - 背包道具
 */
public class GiftPropPanel extends GiftPagerBase {
    /**
     * Index of the page the pager shows. It is reset to 0 on each successful load, moved by the
     * page-change callback, and read by hasPrevious and hasNext.
     */
    private int currentPage = 0;
    private int pageType = 0;// 页面类型
    /**
     * Holds the number of entries in the last loaded propList, not the number of pager pages; the
     * exposure report and refreshNavigation use it.
     */
    private int pageCount = 0;// 道具数量
    private Activity activity;
    /**
     * 是否初次加载
     */
    private boolean firstLoad = true;
    /**
     * Last known balance. showPropData overwrites it from the response, while updateBalance and
     * updateSelectedProps only overwrite it with a positive value.
     */
    private long balance = 0;
    /**
     * rootView holds the pager; loadingView is a second inflated layout, added on top of rootView,
     * that contains emptyView and failureView.
     */
    private View rootView, loadingView, emptyView;
    /**
     * The overlay panel and its full-size container are created on the first load that has
     * scatter-only gifts, and are reused afterwards.
     */
    private PackPropView overlayPanel;
    private SwipeViewPage pageView;
    private SelectPropPageAdapter.PropSelectListener adapterCallback;
    private FrameLayout overlayContainer;
    private SelectPropPageAdapter pagerAdapter;
    private CircleFlowIndicator indicator;
    private KGLoadFailureCommonView1 failureView;
    private PropPanelListener listener;
    /**
     * Set by the first load whose response code is 1 and never cleared; it gates
     * refreshStatistics.
     */
    private boolean loaded;

    /**
     * 属性面板回调
     */
    public interface PropPanelListener {
        /**
         * 重试加载道具数据
         */
        void onRetryRequested();

        /**
         * 道具被选中
         *
         * @param propItem 选中的道具
         * @param quantity 数量
         */
        void onPropSelected(PackagePropItem propItem, int quantity);

        /**
         * 悬浮面板可见性变化
         *
         * @param visible 是否可见
         */
        void onOverlayVisibilityChanged(boolean visible);

        /**
         * Called when the overlay panel's send action fires, just before the overlay slides out
         * and onOverlayVisibilityChanged(false) follows at the end of that animation.
         */
        void onOverlayShown();

        /**
         * 无道具
         */
        void onNoProps();

        /**
         * 有道具
         */
        void onPropsLoaded();
    }

    /**
     * @param pageType 页面类型
     * @param listener 回调
     */
    public GiftPropPanel(Activity activity, int pageType, PropPanelListener listener) {
        this.activity = activity;
        this.pageType = pageType;
        this.listener = listener;

        // Forwards adapter selections to the listener. onEmptyAction switches to the loading layer
        // and asks for a reload, but only when a listener exists; with no listener it does nothing
        // at all.
        adapterCallback = new SelectPropPageAdapter.PropSelectListener() {

            @Override
            public void onPropSelected(PackagePropItem item, int count) {
                if (listener != null) {
                    listener.onPropSelected(item, count);
                }
            }

            @Override
            public void onEmptyAction() {
                if (listener != null) {
                    showEmptyState();
                    listener.onRetryRequested();
                }
            }
        };
        // Order matters: initPager finds the pager and indicator inside rootView, which setupViews
        // inflates first.
        setupViews(activity.getLayoutInflater());
        initPager();
    }

    protected void setupViews(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.dd, null);
        loadingView = inflater.inflate(R.layout.d_, null);
        loadingView.setPadding(0, 0, 0, 0);
        emptyView = loadingView.findViewById(R.id.x2);
        failureView = (KGLoadFailureCommonView1) loadingView.findViewById(R.id.x1);
        failureView.applyDefaultStyle();
        failureView.setTextColor(Color.WHITE);

        // The loading layer matches rootView's size and is centred in it, so it covers the pager
        // whenever it is visible; the centring rule takes effect because rootView is used as a
        // RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(layoutParams);
        ((ViewGroup) rootView).addView(loadingView);

        /**
         * 请重试
         */
        failureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Click tracking is best effort; any Throwable is swallowed so it cannot stop the
                // retry below.
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                // Without a network the tap does nothing, and the failure view stays on screen.
                if (!SystemUtils.isNetworkAvailable(activity)) {
                    return;
                }
                if (listener != null) {
                    // 重试的时候会去立刻重新请求道具
                    showEmptyState();
                    listener.onRetryRequested();
                }
            }
        });

    }

    @Override
    public View getView() {
        return rootView;
    }

    private void initPager() {
        pageView = (SwipeViewPage) rootView.findViewById(R.id.x_);
        indicator = (CircleFlowIndicator) rootView.findViewById(R.id.xa);
        // pagerAdapter is assigned only here and never cleared, which notifyDataChanged relies on
        // by calling it without a null check.
        pagerAdapter = new SelectPropPageAdapter(activity, adapterCallback, pageType);

        // The pager reports page changes and swipes back to this panel, which implements the
        // GiftPagerBase callbacks further down.
        pageView.setOnPageChangeListener(this);
        pageView.setSwipeListener(this);

        indicator.setActiveType(1);
        indicator.setInactiveType(1);
        indicator.setFillColor(Color.parseColor("#4Dffffff"));
        indicator.setStrokeColor(Color.parseColor("#1Affffff"));
    }

    @Override
    public void setCurrentPage(int pageIndex) {
        if (pageView != null)
            pageView.setCurrentItem(pageIndex);
    }

    /**
     * Delegates selection to the adapter, whereas setCurrentPage moves the pager itself.
     */
    public void selectPage(int pageIndex) {
        if (pagerAdapter != null)
            pagerAdapter.selectPage(pageIndex);
    }

    /**
     * A balance of 0 or less leaves the stored balance alone, so a stored 500 with result.balance
     * 0 stays 500. The used props are refreshed whenever result is non-null.
     */
    public void updateBalance(boolean isOnlyScatterGift, PackPropUseResult result) {
        if (result != null && pagerAdapter != null) {
            if (result.balance > 0) {
                this.balance = result.balance;
                pagerAdapter.setBalance(result.balance);
            }
            pagerAdapter.updateProps(isOnlyScatterGift,
                    result.getUsedProps());
        }
    }

    /**
     * 更新已选的背包道具点击效果
     * 以及 金刚钻余额
     */
    public void updateSelectedProps(PackPropBatchResult result) {
        // Applies the same positive-only balance rule as updateBalance, then recounts the
        // adapter's pages for the indicator after the selection update.
        if (result != null && pagerAdapter != null) {
            if (result.balance > 0) {
                this.balance = result.balance;
                pagerAdapter.setBalance(result.balance);
            }
            // 选定的道具点击最新效果刷新
            pagerAdapter.updateSelected(result);

            refreshIndicator();
        }
    }

    /**
     * 悬浮面板是否显示
     */
    public boolean isOverlayShown() {
        // True only when the container exists, is attached to rootView and is VISIBLE. After the
        // exit animation it is GONE but still attached, so this returns false.
        return overlayContainer != null && ((ViewGroup) rootView).indexOfChild(overlayContainer) != -1
                && overlayContainer.getVisibility() == View.VISIBLE;
    }

    public long getBalance() {
        return balance;
    }

    public void showPropData(PackPropTypeResult data) {
        // Null data or a missing response shows the failure layer, and so does any response code
        // other than 1 (the final else).
        if (data == null || data.response == null) {
            showFailureState();
            return;
        }
        if (data.response.getCode() == 1) {
            showPager();
            // currentPage goes back to 0 because the adapter data and the pager are rebuilt below.
            currentPage = 0;
            final List<PackagePropItem> onlyScatterGiftList = data.onlyScatterGiftList;
            final List<PackagePropItem> propList = data.propList;
            if (onlyScatterGiftList != null && onlyScatterGiftList.size() > 0) {
                if (overlayPanel == null) {
                    overlayPanel = new PackPropView(activity, true, 4);
                }
                overlayPanel.setItems(onlyScatterGiftList);
                if (overlayContainer == null) {
                    overlayContainer = new FrameLayout(activity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                    overlayContainer.setLayoutParams(params);
                }
                // The dialog listener is replaced on every load and captures this view for the
                // exit animation.
                final View view = overlayPanel.getView();
                overlayContainer.setVisibility(View.VISIBLE);
                overlayContainer.setBackgroundColor(activity.getResources().getColor(2131755074));

                overlayPanel.setDialogListener(new PackPropView.PackPropDialogListener() {
                    @Override
                    public void onSendClicked() {
                        if (listener != null) {
                            listener.onOverlayShown();
                            animateOverlay(view, overlayContainer, false);
                        }
                    }
                });

                // The container is added to rootView only once. bringToFront keeps it above the
                // pager and the loading layer, and making it clickable keeps touches from reaching
                // the pager beneath.
                if (((ViewGroup) rootView).indexOfChild(overlayContainer) == -1)
                    ((ViewGroup) rootView).addView(overlayContainer);
                overlayContainer.bringToFront();
                overlayContainer.setClickable(true);
                // The enter animation runs only when the panel view is first added. The exit
                // animation hides the container without removing the view, so later loads show the
                // overlay again without sliding it in.
                if (overlayContainer.indexOfChild(view) == -1) {
                    overlayContainer.addView(view);
                    animateOverlay(view, overlayContainer, true);
                }
                if (listener != null) {
                    listener.onOverlayVisibilityChanged(true);
                }
            } else {
                // No scatter-only gifts: hide any existing overlay and report it hidden.
                if (overlayContainer != null) {
                    overlayContainer.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onOverlayVisibilityChanged(false);
                }
            }
            // Counts props, not pages; for example, 9 props spread over several pages gives 9.
            pageCount = (propList != null) ? propList.size() : 0;
            pagerAdapter.setData(data);
            // The adapter is re-attached on every successful load so the pager rebuilds its pages
            // from the new data.
            this.pageView.setAdapter(pagerAdapter);

            // Overwrites balance even when the response holds 0, unlike the two update methods.
            balance = data.response.getBalance();

            // 只显示多个page的点记
            if (CollectionUtils.isNotEmpty(propList) && pagerAdapter.getPageViews().size() > 1) {
                indicator.setCount(pagerAdapter.getPageViews().size());
                indicator.requestLayout();
                indicator.setVisibility(View.VISIBLE);
                // currentPage is 0 at this point, so the indicator starts on the first dot.
                indicator.setIndicatorOffset(currentPage);
            } else {
                indicator.setVisibility(View.GONE);
            }

            if (CollectionUtils.isNotEmpty(propList)) {
                if (listener != null) {
                    listener.onPropsLoaded();
                }
            } else {
                if (listener != null) {
                    listener.onNoProps();
                }
            }

            // Exposure is reported only on the first successful load; later reports come from
            // refreshStatistics.
            if (firstLoad) {
                reportPageExposure(pageCount);
            }
            firstLoad = false;

            loaded = true;
            // When present, the raw prop info list is also handed to the PackPropManager
            // singleton.
            if (data.propInfos != null) {
                PackPropManager.getInstance().applyPropList(data.propInfos);
            }
        } else {
            showFailureState();
        }
    }

    /**
     * Unlike the indicator branch in showPropData, this does not look at propList and does not
     * reset the indicator offset.
     */
    private void refreshIndicator() {
        if (pagerAdapter.getPageViews().size() > 1) {
            indicator.setCount(pagerAdapter.getPageViews().size());
            indicator.requestLayout();
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Replays the outcome of the last load to the listener from pageCount. Before any successful
     * load pageCount is 0, so it reports onNoProps.
     */
    public void refreshNavigation() {
        if (pageCount > 0) {
            if (listener != null) {
                listener.onPropsLoaded();
            }
        } else {
            if (listener != null) {
                listener.onNoProps();
            }
        }
    }

    private void showPager() {
        // The indicator is shown here; showPropData then hides it again when there is at most one
        // page.
        pageView.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
        // failureView is hidden both directly and through ViewAnimHelper, pairing with the
        // helper-driven show in showFailureState.
        ViewAnimHelper.create().setView(failureView).setMode(2).build().hide();
    }

    /**
     * Shows the loading layer with emptyView while a reload is in flight, and hides the pager and
     * indicator.
     */
    private void showEmptyState() {
        pageView.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.GONE);
    }

    private void showFailureState() {
        pageView.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The failure view is revealed through ViewAnimHelper rather than by a plain visibility
        // change.
        ViewAnimHelper.create().setView(failureView).setMode(2).build().show();
    }

    /**
     * Stores the new page index and moves the indicator dot to it.
     */
    public void setPageOffset(int idx, boolean updateDb) {
        this.currentPage = idx;
        if (indicator != null)
            indicator.setIndicatorOffset(idx);

    }

    @Override
    public void a(int position, float offsetPercent, int offsetPixel) {
    }

    @Override
    public void ak_(int position) {
    }

    @Override
    public void a(int curIdx, boolean allScroll) {
        // Runs with the new page index: it records the page change with DataCollector, ignoring
        // any error, then updates currentPage and the indicator through setPageOffset.
        try {
            DataCollector.getInstance().trackPageChange(this);
        } catch (Throwable e) {
        }
        setPageOffset(curIdx, allScroll);
    }

    @Override
    public void b_(int state) {
    }

    @Override
    public boolean hasPrevious() {
        return currentPage > 0;
    }

    @Override
    public boolean hasNext() {
        // With 3 pages and currentPage 2 this returns false. With 0 pages, size minus one is -1,
        // so currentPage 0 gives true; it also gives true when there is no adapter.
        if (pagerAdapter != null) {
            return currentPage != pagerAdapter.getPageViews().size() - 1;
        } else {
            return true;
        }
    }

    /**
     * 简单动画,悬浮道具面板从上到下进入,反向
     *
     * @param isEnter   true:进入,false:退出
     */
    private void animateOverlay(final View view, final View container, boolean isEnter) {
        // Does nothing if either view is null.
        if (view != null && container != null) {

            if (isEnter) {
                // Enter: slides the panel from one of its own heights above down to its resting
                // place over 300 ms, and makes rootView visible.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);

                animation.setDuration(300);
                view.startAnimation(animation);
                rootView.setVisibility(View.VISIBLE);
            } else {

                // Exit: slides the panel back up by one own height. Only when that ends is the
                // container hidden and the listener told, so isOverlayShown stays true for those
                // 300 ms.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        container.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onOverlayVisibilityChanged(false);
                        }
                    }
                });
                view.startAnimation(animation);
            }
        }
    }

    /**
     * 是否已加载过
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 判断是否有道具子项
     */
    public boolean hasPropItems() {
        // Asks the adapter for its prop count instead of reading pageCount.
        return pagerAdapter != null && pagerAdapter.getPropCount() > 0;
    }

    /**
     * 当前页面
     */
    public int getCurrentPage() {
        return currentPage;
    }

    public void refreshStatistics() {
        // Re-sends the exposure event with the last pageCount, but only after a successful load.
        if (loaded) {
            reportPageExposure(pageCount);
        }
    }

    @Override
    public void notifyDataChanged() {
        pagerAdapter.notifyDataSetChanged();
    }

    private void reportPageExposure(int pageCount) {
        KuqunStatEvent event = new KuqunStatEvent(activity, KuqunEasyTraceEvents.bundleExposurePanel);
        // pageCount is sent as a decimal string in svar1.
        event.setSvar1(pageCount + "");
        StatisticsReporter.report(event);
    }

}
