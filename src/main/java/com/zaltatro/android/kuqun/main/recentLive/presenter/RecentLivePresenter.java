/*
 * Loads the newest-live list for a view. load first checks connectivity, then runs
 * RecentLiveDataSource.fetch on an RxJava IO thread and calls the fragment's
 * waitForFragmentFirstStart there. It then switches to the main thread to choose between the
 * error, empty and item displays. The resulting subscription is added to playHelper from the base
 * presenter.
 */
package com.zaltatro.android.kuqun.main.recentLive.presenter;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.main.category.BaseLivePresenter;
import com.zaltatro.android.kuqun.main.recentLive.RecentLiveDataSource;
import com.zaltatro.android.kuqun.main.recentLive.RecentLiveResult;
import com.zaltatro.android.kuqun.main.recentLive.view.RecentLiveView;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecentLivePresenter extends BaseLivePresenter {


    public RecentLivePresenter(RecentLiveView view, DelegateFragment fragment) {
        super(view, fragment);
    }

    @Override
    public void load(RequestInfo requestInfo) {
        // Without a network the view shows its error state at once and no request is made.
        if(!MusicStoreUtil.isNetworkAvailable(fragment.getContext())){
            view.showError();
        }else {

            Subscription s = Observable.just(requestInfo).subscribeOn(Schedulers.io())
                    .map(new Func1<RequestInfo, RecentLiveResult>() {
                        @Override
                        public RecentLiveResult call(RequestInfo requestInfo) {
                            return fetchRecentLives(requestInfo);
                        }
                        // Called on the IO thread after the fetch, so delivery to the main thread
                        // waits until waitForFragmentFirstStart returns.
                        private RecentLiveResult fetchRecentLives(RequestInfo requestInfo) {
                            RecentLiveResult result = new RecentLiveDataSource().fetch(requestInfo);
                            fragment.waitForFragmentFirstStart();
                            return result;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RecentLiveResult>() {
                        @Override
                        public void call(RecentLiveResult result) {
                            handleResult(result);
                        }

                        // Only a null result or a null list shows the error. fetch starts items as
                        // an empty list, and a status-0 reply or a failed parse keeps it, so those
                        // cases reach showEmpty. noData is not read here.
                        private void handleResult(RecentLiveResult result) {
                            if (result == null || result.items == null) {
                                view.showError();
                            } else {
                                if (result.items.size() == 0) {
                                    view.showEmpty();
                                } else {
                                    view.showItems(result.items);
                                }
                            }
                        }
                    });
                    playHelper.add(s);
        }

    }

}
