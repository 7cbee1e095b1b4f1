/*
 * Builds the followed-live strip when the view is first requested and connects a horizontal
 * RecyclerView to MiniChildAdapter and MiniChildLoader. Loader callbacks replace, append or patch
 * the adapter data, hide the strip when it is empty and report an exposure when it becomes
 * visible. The refresh, postMessages, onShow and release methods do nothing until getView has
 * created the loader, and onScrollChanged reads the root view. Exposure is reported only when the
 * strip is visible, not scrolled past and the checkable reports ready.
 */
package com.zaltatro.android.kuqun.main.normal.minichild;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunCheckable;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.mykuqun.RecyclerViewScrollFixLayout;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.HScrollFixRecyclerView;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.common.statistics.core.StatisticsReporter;

import java.util.List;

public class MiniChildPanel {

    private DelegateFragment fragment;
    private View rootView;
    private HScrollFixRecyclerView recyclerView;
    private MiniChildAdapter adapter;
    private MiniChildLoader loader;
    /**
     * Last page delivered by the loader. The next scroll-triggered load asks for this plus one.
     */
    private int pageIndex;
    /**
     * -1 means no scroll position has been reported yet, and reportExposure then skips its scroll
     * check.
     */
    private int lastScrollY = -1;
    private KuqunCheckable listener;

    public MiniChildPanel(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    public View getView() {
        // Inflates once; later calls return the same view.
        if (rootView == null) {
            rootView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.cl, null);
            RecyclerViewScrollFixLayout layout = (RecyclerViewScrollFixLayout) rootView.findViewById(R.id.tp);
            recyclerView = (HScrollFixRecyclerView) rootView.findViewById(R.id.tq);

            recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new MiniChildAdapter(fragment);

            // 10dp at both ends of the list and 5dp on each side between items.
            int margin = DisplayUtils.dip2px(10.0f);
            int inner = DisplayUtils.dip2px(5.0f);
            recyclerView.addItemDecoration(new MarginDecoration(margin, margin, inner));
            recyclerView.setAdapter(adapter);
            recyclerView.setDisallowIntercept(true);
            layout.setRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastPosition = manager.findLastVisibleItemPosition();
                    // Prefetches when the second-to-last item becomes visible. With 20 items,
                    // seeing position 18 requests the next page. This fires on every scroll step
                    // at that position, and the loader's loading and hasMore guards stop duplicate
                    // requests.
                    if (lastPosition == adapter.getItemCount() - 2 && loader != null) {
                        loader.loadPage(pageIndex + 1);
                    }
                }
            });

            loader = new MiniChildLoader(fragment);
            loader.setCallback(new MiniChildLoader.Callback() {
                @Override
                public void onPageLoaded(int page, List<MiniChildBean> data) {
                    pageIndex = page;
                    // Page 1 replaces the data. Later pages pass through appendUnique to skip
                    // groups already shown.
                    if (page == 1) {
                        adapter.setNewData(data);
                    } else {
                        adapter.appendUnique(data);
                    }
                    // An empty list hides the strip with GONE, so it takes no space.
                    rootView.setVisibility(CollectionUtils.isNotEmpty(adapter.getData()) ? View.VISIBLE : View.GONE);
                    if (page == 1) {
                        reportExposure();
                    }
                }

                @Override
                public void onItemChanged(boolean isLiving, MiniChildBean bean) {
                    // Visibility is read before the change, so an exposure is reported only when
                    // this push makes the strip appear.
                    boolean visible = rootView.getVisibility() == View.VISIBLE;
                    boolean result = adapter.refreshItem(isLiving, bean);
                    // The count moves only when the group was really added or removed, as returned
                    // by refreshItem.
                    if (result) {
                        loader.updateOnlineCount(isLiving);
                    }
                    adapter.notifyDataSetChanged();
                    int vis = CollectionUtils.isNotEmpty(adapter.getData()) ? View.VISIBLE : View.GONE;
                    rootView.setVisibility(vis);
                    if (!visible && rootView.getVisibility() == View.VISIBLE) {
                        reportExposure();
                    }
                }
            });
        }
        return rootView;
    }

    public void refresh() {
        if (loader != null) {
            loader.loadPage(1);
        }
    }

    public void postMessages(MsgEntity[] entitys) {
        if (loader != null) {
            loader.postMessages(entitys);
        }
    }

    public void onShow() {
        if (loader != null) {
            loader.flushPendingRefresh();
        }
        reportExposure();
    }

    public void release() {
        if (loader != null) {
            loader.release();
        }
    }

    /**
     * For example, with 3 items, positions 0, 1 and 2 get left/right offsets of 10/5, 5/5 and
     * 5/10. A single item matches index 0 first and gets 10/5.
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        private int firstMargin;
        private int lastMargin;
        private int innerMargin;

        public MarginDecoration(int firstMargin, int lastMargin, int innerMargin) {
            this.firstMargin = firstMargin;
            this.lastMargin = lastMargin;
            this.innerMargin = innerMargin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildAdapterPosition(view);
            int total = parent.getAdapter().getItemCount() - 1;
            if (index == 0) {
                outRect.left = firstMargin;
                outRect.right = innerMargin;
            } else if (index == total) {
                outRect.left = innerMargin;
                outRect.right = lastMargin;
            } else {
                outRect.left = outRect.right = innerMargin;
            }
        }
    }

    public void setCheckable(KuqunCheckable listener) {
        this.listener = listener;
    }

    /**
     * The strip counts as on screen while scrollY is below its bottom edge. An exposure is
     * reported only when scrolling moves from past the bottom back onto the strip. For example,
     * with a bottom of 300, going from 400 to 200 reports, while going from 200 to 150 or from -1
     * to 100 does not.
     */
    public void onScrollChanged(int scrollY) {
        int bottom = rootView.getBottom();
        int oldScrollY = lastScrollY;
        lastScrollY = scrollY;
        // 仅在面板由不可见变为可见时曝光
        if (lastScrollY >= bottom) {
            return;
        }
        if (oldScrollY < bottom && lastScrollY < bottom) {
            return;
        }
        reportExposure();
    }

    private void reportExposure() {
        if (loader == null || rootView.getVisibility() != View.VISIBLE) {
            return;
        }
        // This check is skipped before any scroll position has been received.
        if (lastScrollY >= 0) {
            int bottom = rootView.getBottom();
            if (lastScrollY >= bottom) {
                return;
            }
        }
        if (listener != null && listener.isReady()) {
            // The current online count is sent as the event's first variable.
            StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.homeFollowLiveModuleExposure).setIvar1(String.valueOf(loader.getOnlineCount())));
        }
    }
}
