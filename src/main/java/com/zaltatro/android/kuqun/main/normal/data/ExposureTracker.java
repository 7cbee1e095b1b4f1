/*
 * Reports list and banner exposure events for the fragment's current page. Each ExposureItem from
 * the adapter carries an exposed flag. An item inside the visible window is reported once and
 * flagged; an item outside has its flag cleared, so scrolling it back into view reports it again.
 * tryExposeOnce fires at most once per tracker, and only after setVisibleToUser and setDataLoaded
 * have both been set true. exposeVisibleItems posts its work onto the refresh layout's message
 * queue, so visible positions are read on a later main-thread turn.
 */
package com.zaltatro.android.kuqun.main.normal.data;

import android.widget.ListView;

import com.zaltatro.android.kuqun.main.KuqunMiniGridAdapter;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;
import com.zaltatro.android.kuqun.main.normal.ClassifyTabPageDelegate;
import com.zaltatro.android.kuqun.main.normal.CoolGroupNormalFragment;
import com.zaltatro.android.kuqun.main.normal.panel.NormalPanelPresenter;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.widget.KuqunPullToRefreshScrollableLayout;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.List;

/**
 * 统一处理房间列表的曝光统计，负责列表与横幅的曝光上报及去重。
 */
public class ExposureTracker {

    private CoolGroupNormalFragment fragment;
    private ClassifyTabPageDelegate pageDelegate;
    private NormalPanelPresenter panelPresenter;

    /** Fragment 是否对用户可见 */
    private boolean isVisibleToUser = false;

    /** 数据是否已加载完成 */
    private boolean isDataLoaded = false;

    /** 是否已经执行过一次曝光 */
    private boolean hasExposed = false;

    public ExposureTracker(CoolGroupNormalFragment fragment,
                           ClassifyTabPageDelegate pageDelegate,
                           NormalPanelPresenter panelPresenter) {
        this.fragment = fragment;
        this.pageDelegate = pageDelegate;
        this.panelPresenter = panelPresenter;
    }

    /**
     * 曝光处理：对可视区内的 item 执行曝光统计
     *
     * @param nowAdapter 当前列表的适配器
     * @param nowFisPos  当前第一个显示item的position
     * @param totalCount  当前显示的item总数
     * @param listViewHeaderCount 当前 ListView 的 header 数量
     */
    public void reportExposure(KuqunMiniGridAdapter nowAdapter, int nowFisPos, int totalCount, int listViewHeaderCount) {
        //处理列表ListView的曝光，包括列表和横幅
        exposeItems(nowAdapter, nowFisPos, totalCount, listViewHeaderCount);
    }

    /**
     * 尝试执行一次曝光（需满足可见 + 已加载 + 未曝光过）。
     */
    public void tryExposeOnce() {
        // hasExposed becomes true even when exposeVisibleItems returns early because there is no
        // refresh layout, so that case is not retried by later calls.
        if (isVisibleToUser && isDataLoaded && !hasExposed) {
            exposeVisibleItems();
            hasExposed = true;
        }
    }

    /**
     * 曝光可见区域的 item
     */
    public void exposeVisibleItems() {
        KuqunPullToRefreshScrollableLayout mHeight = fragment.getRefreshLayout();
        if (mHeight == null) {
            return;
        }

        mHeight.post(new Runnable() {
            @Override
            public void run() {
                // The banner event is sent on every run that passes canShowBanner(true); it has no
                // exposed flag like list items.
                if (fragment.canShowBanner(true)) {
                    KuQunBannerBean bean = fragment.banner;
                    StatisticsReporter.report(
                            new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.kuqunHomeBannerExposure)
                                    .setSvar1(String.valueOf(bean.bannerId))
                                    .setSvar2(fragment.getSourcePath()));
                }

                //处理列表ListView的曝光，包括列表和横幅
                if (pageDelegate != null) {
                    com.zaltatro.android.kuqun.main.normal.ClassifyTabPageDelegate.PageHolder nowPage = pageDelegate.getCurrentPage();
                    // Bails out when there is no current page or it lacks an adapter or list.
                    if (nowPage == null || nowPage.getChildAdapter() == null || nowPage.getListView() == null) {
                        return;
                    }
                    ListView mListView = nowPage.getListView();
                    // Both ends count. With no child rows, ListView's last visible position is one
                    // less than the first, so the count is 0.
                    int itemCount = mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition() + 1;
                    if (itemCount == 0) {
                        return;
                    }
                    // Passes ListView positions, which include headers; exposeItems shifts adapter
                    // positions by the header count to compare them.
                    exposeItems(nowPage.getChildAdapter(), nowPage.getListView().getFirstVisiblePosition(),
                            itemCount, nowPage.getListView().getHeaderViewsCount());
                }
            }
        });
    }

    /**
     * @param visible Fragment 是否对用户可见
     */
    public void setVisibleToUser(boolean visible) {
        // Only records the flag; callers must call tryExposeOnce afterwards for it to take effect.
        this.isVisibleToUser = visible;
    }

    /**
     * @param loaded 数据是否已加载完成
     */
    public void setDataLoaded(boolean loaded) {
        // Only records the flag; exposure waits for the next tryExposeOnce call.
        this.isDataLoaded = loaded;
    }

    /**
     * 主要的曝光处理逻辑，统一处理列表和横幅的曝光。
     */
    private void exposeItems(KuqunMiniGridAdapter nowAdapter, int nowFisPos, int nowDisplayCount, int nowMHeaderCount) {
        // A null adapter or a null exposure list sends nothing and leaves every flag unchanged.
        if (nowAdapter == null) {
            return;
        }
        List<ExposureItem> exposureList = nowAdapter.getExposureList();
        if (exposureList == null) {
            return;
        }
        for (ExposureItem item : exposureList) {
            // Adapter positions are shifted by the header count into ListView positions. The
            // window includes the first visible row and excludes the end. Example: 1 header,
            // first 2, count 5 accepts item positions 1 to 5.
            if (item.position + nowMHeaderCount >= nowFisPos &&
                    item.position + nowMHeaderCount < nowFisPos + nowDisplayCount) {
                if (!item.exposed) {
                    // When reporting is suppressed, the item is still flagged, so it is not
                    // reported later while it stays in view.
                    if (!fragment.skipExposureReport) {
                        StatisticsReporter.report(new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.kuqunHomeExposure)
                                .setSvar1(String.valueOf(item.itemId))
                                .setSvar2(fragment.getSourcePath()));
                    }
                    item.exposed = true;
                }
            } else {
                // Clearing the flag once the item leaves the window lets it be reported again on
                // its next appearance.
                if (item.exposed) {
                    item.exposed = false;
                }
            }
        }
    }
}
