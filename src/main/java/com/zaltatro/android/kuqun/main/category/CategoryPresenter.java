/*
 * Loads and pages the rooms under one category label for a RecentLiveView. load fetches the first
 * page and loadMore fetches each next one. Both run LabelLoader on an io thread, wait for the
 * fragment's first start, and then update the view on the main thread. Each subscription is added
 * to playHelper so that release cancels it. The RequestInfo is shared and changed in place: offset
 * is the page number sent, and hasMore, derived from the total returned, gates later loadMore
 * calls.
 */
package com.zaltatro.android.kuqun.main.category;

import rx.Observable;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.main.recentLive.view.RecentLiveView;
import com.zaltatro.android.kuqun.search.entity.ChildListPage;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CategoryPresenter extends BaseLivePresenter {

    /**
     * Whether another page is worth requesting; it stays false until load succeeds with items.
     */
    private boolean hasMore;

    public CategoryPresenter(RecentLiveView view, DelegateFragment fragment) {
        super(view, fragment);
    }

    @Override
    public void load(final RequestInfo info) {
        if (!MusicStoreUtil.checkNetwork(fragment.getContext())) {
            view.showError();
            return;
        }

        Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io())
                .map(new Func1<Object, ChildListPage>() {
                    @Override
                    public ChildListPage call(Object o) {
                        // Always restarts at page 1, dropping any paging progress.
                        info.offset = 1;
                        LabelLoader loader = new LabelLoader();
                        ChildListPage page = loader.loadLabels(info);
                        fragment.waitForFragmentFirstStart();
                        return page;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChildListPage>() {
                    @Override
                    public void call(ChildListPage page) {
                        // A null page or null children means the request or parse failed, which
                        // shows the error view; an empty list means the server answered with
                        // nothing, which shows the empty view.
                        if (page != null && page.children != null) {
                            if (page.children.size() == 0) {
                                hasMore = false;
                                view.showEmpty();
                            } else {
                                // pageNum holds the server's total. Example: with pageSize 20, a
                                // total of 45 gives true and a total of 12 gives false.
                                hasMore = page.pageNum >= info.pageSize;
                                view.showItems(page.children);
                            }
                        } else {
                            view.showError();
                        }
                    }
                });
        playHelper.addSubscription(subscription);
    }

    @Override
    protected void loadMore(final RequestInfo info) {
        // Stops at page 50, when hasMore is false or when there is no network, showing retry
        // instead of loading.
        if (!hasMore || info.offset >= 50 || !MusicStoreUtil.checkNetwork(this.fragment.getContext())) {
            view.showRetry();
            return;
        }

        view.showLoadMore();

        Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io())
                .map(new Func1<Object, ChildListPage>() {
                    @Override
                    public ChildListPage call(Object o) {
                        // Incremented before the request, so the request asks for the next page.
                        info.offset++;
                        LabelLoader loader = new LabelLoader();
                        ChildListPage page = loader.loadLabels(info);
                        fragment.waitForFragmentFirstStart();
                        return page;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChildListPage>() {
                    @Override
                    public void call(ChildListPage page) {
                        view.showRetry();
                        if (page != null && CollectionUtils.isNotEmpty(page.children)) {
                            // Compares the total with the items covered so far. Example: with
                            // pageSize 20 and total 45, after page 2 the check 45 >= 40 continues;
                            // after page 3, 45 >= 60 stops.
                            hasMore = page.pageNum >= info.offset * info.pageSize;
                            view.showItems(page.children);
                        } else {
                            // Undoes the increment so the next loadMore asks for the same page
                            // again. hasMore drops only for an empty reply, not for a failed one.
                            info.offset--;
                            if (page != null && page.children != null) {
                                hasMore = false;
                            }
                        }
                    }
                });
        playHelper.addSubscription(subscription);
    }

}
