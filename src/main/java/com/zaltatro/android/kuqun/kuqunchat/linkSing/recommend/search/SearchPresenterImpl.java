/*
 * Runs link-sing song search, hot-search words and search suggestions for a SearchView. Every
 * request first loads the KTV module through KtvModuleLoader, creates the KuqunDelegate on the
 * first success with this presenter as its callback, and then asks the delegate. The delegate's
 * answers come back through the KuqunDelegateCallback methods, which push states and lists to the
 * view. Paging is kept in page, currentKeyword and loading: requestSearchPage moves page before
 * each request, and onSearchResult reads page to tell a first page from a further one.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.search;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunDelegate;
import com.zaltatro.android.kuqun.KuqunDelegateCallback;
import com.zaltatro.android.kuqun.bean.KuqunListItem;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.base.LinkSingRecommendContracts;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.framework.common.utils.CollectionUtil;
import com.zaltatro.ktv.module.KtvDialogFactory;
import com.zaltatro.ktv.module.KtvModuleErrorAction;
import com.zaltatro.ktv.module.KtvModuleLoader;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class SearchPresenterImpl implements LinkSingRecommendContracts.SearchPresenter, KuqunDelegateCallback {
    /**
     * Static, so it is shared by every presenter instance in the process, and only the first
     * loadHotSearch call in the process passes reload as false.
     */
    private static boolean isFirstHotSearch = true;//标志是否是第一次调用加载热搜，之后的调用会置reload为true

    private KuqunDelegate delegate;
    private Context context;
    /**
     * One-based number of the last page asked for; onSearchResult treats any value other than 1 as
     * a load-more result.
     */
    private int page = 1;
    private String currentKeyword = "";
    /**
     * Set when a page is asked for, before the KTV module loads, and cleared in onSearchResult or
     * when no request goes out. While it is set, search and loadMore calls are dropped.
     */
    private boolean loading = false;
    private LinkSingRecommendContracts.SearchView view;

    public SearchPresenterImpl(LinkSingRecommendContracts.SearchView view) {
        context = view.getFragment().getContext();
        this.view = view;
    }

    @Override
    public void search(String keyword) {
        // The call is not queued, and the keyword of a dropped search is not stored, so the
        // results shown stay those of the earlier keyword.
        if (loading) {
            return;
        }
        currentKeyword = keyword;
        page = 1;
        loadSearchResults(keyword, false);
    }

    @Override
    public void loadMore() {
        if (loading) {
            return;
        }
        // Stops paging once the pages asked for, at 20 items each, exceed the count the view
        // reports. With getPageSize 35, page 1 gives 20 > 35, which is false, so page 2 loads;
        // page 2 then gives 40 > 35 and stops.
        if (page * 20 > view.getPageSize()) return;
        loadSearchResults(currentKeyword, true);
    }

    @Override
    public void loadHotSearch() {
        loadHotSearchWords(!isFirstHotSearch);
        isFirstHotSearch = false;
    }

    @Override
    public void loadSearchTips(String keyword) {
        if (TextUtils.isEmpty(keyword)) return;
        loadSearchTipsData(keyword);
    }

    private void loadSearchResults(final String keyword, final boolean isLoadMore) {
        // Set before the asynchronous module load so that calls made during it are dropped too.
        // The error handler and the no-delegate branch of requestSearchPage clear it; otherwise
        // onSearchResult does.
        loading = true;
        KtvModuleLoader.load("KuqunLinkSingSearchPresenter.java#loadKtvModuleAndSearch")
                .subscribe(new Action1<KtvDialogFactory>() {
                    @Override
                    public void call(KtvDialogFactory dialogFactory) {
                        onModuleLoaded(dialogFactory);
                    }

                    private void onModuleLoaded(KtvDialogFactory dialogFactory) {
                        if (delegate == null) {
                            // The delegate is created once and kept; whichever of the three
                            // loaders succeeds first creates it for all of them.
                            delegate = dialogFactory.getKuqunDelegate(context, SearchPresenterImpl.this);
                        }
                        requestSearchPage(keyword, isLoadMore);
                    }
                }, new KtvModuleErrorAction() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        loading = false;
                        // A failed module load happens before showFooterLoading, so a load-more
                        // failure leaves the list as it is, and only a first search shows the
                        // error state.
                        if (!isLoadMore) {
                            view.showErrorState();
                        }
                    }
                });
    }

    private void requestSearchPage(String keyword, boolean isLoadMore) {
        // Without a delegate nothing is sent and loading is cleared.
        if (delegate == null) {
            loading = false;
            return;
        }
        int pageSize = 20;
        // A first page resets the footer and page before sending. A further page shows the footer
        // spinner and increments page first, so onSearchResult sees a value above 1.
        if (!isLoadMore) {
            //首次
            view.initFooter();
            page = 1;
            delegate.requestSearch(keyword, page, pageSize);
        } else {
            view.showFooterLoading();//显示页脚进度条
            page++;
            delegate.requestSearch(keyword, page, pageSize);
        }
    }

    private void loadHotSearchWords(final boolean reload) {
        KtvModuleLoader.load("KuqunLinkSingSearchPresenter.java#loadKtvModuleAndGetHotSearch")
                .subscribe(new Action1<KtvDialogFactory>() {
                    @Override
                    public void call(KtvDialogFactory dialogFactory) {
                        onModuleLoaded(dialogFactory);
                    }

                    private void onModuleLoaded(KtvDialogFactory dialogFactory){
                        if (delegate == null) {
                            delegate = dialogFactory.getKuqunDelegate(context, SearchPresenterImpl.this);
                        }
                        delegate.requestHotSearch(reload);
                    }
                }, new KtvModuleErrorAction() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // On a module failure the view gets null instead of a word list.
                        view.showHotSearchWords(null);
                    }
                });
    }

    private void loadSearchTipsData(final String keyword) {
        KtvModuleLoader.load("KuqunLinkSingSearchPresenter.java#loadKtvModuleAndGetSearchTips")
                .subscribe(new Action1<KtvDialogFactory>() {
                    @Override
                    public void call(KtvDialogFactory dialogFactory) {
                        onModuleLoaded(dialogFactory);
                    }

                    private void onModuleLoaded(KtvDialogFactory dialogFactory){
                        if (delegate == null) {
                            delegate = dialogFactory.getKuqunDelegate(context, SearchPresenterImpl.this);
                        }
                        delegate.requestSearchTips(keyword);
                    }
                }, new KtvModuleErrorAction() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.showSearchTips(null, keyword);
                    }
                });
    }


    @Override
    public void onSearchResult(boolean success, List<AccSearchSongItem> list, String keyword) {
        boolean isLoadMore = page != 1;
        if (success && list != null) {
            if (!isLoadMore) {
                if (list.size() == 0) {//搜索为空
                    view.showEmptyState();
                } else {
                    view.showContentState();
                    view.showSearchResults(list, false);
                }
            } else {
                view.showSearchResults(list, true);
            }
        } else {
            //搜索失败
            if (!isLoadMore && !success) {
                view.showErrorState();
            }
        }
        //隐藏加载更多图标
        if (isLoadMore) {
            view.hideFooterLoading();
            if (!success) {
                // Rolls back the increment made in requestSearchPage so the next loadMore asks for
                // the same page again: a failed page 3 sets page back to 2, and the next call
                // requests page 3.
                page--;
                KGCommonApplication.showMsg("网络异常,请稍后再试");
            }
        }
        loading = false;
    }

    @Override
    public void onHotSearchLoaded(List<String> list) {
        // A null or empty list leaves the view untouched, so any earlier hot-search list stays on
        // screen.
        if (CollectionUtil.isEmpty(list)) return;
        //把前15个给到view
        Collections.shuffle(list);
        if (list.size() > 15) {
            list = list.subList(0, 15);
        }
        view.showHotSearchLoading();
        view.showHotSearchWords(list);
    }

    @Override
    public void onSearchTipsLoaded(List<String> list, String keyword) {
        view.showSearchTips(list, keyword);
    }

    /**
     * Required by KuqunDelegateCallback. This presenter sends no lyric, song or item requests and
     * ignores these answers.
     */
    @Override
    public void onLyricLoaded(boolean success, LyricData lyricData, String hash, long lyricBeginTime) {
    }

    @Override
    public void onSongsLoaded(boolean success, List<Song> list) {

    }

    @Override
    public void onItemsLoaded(boolean success, List<KuqunListItem> list, int[] ints) {

    }


}
