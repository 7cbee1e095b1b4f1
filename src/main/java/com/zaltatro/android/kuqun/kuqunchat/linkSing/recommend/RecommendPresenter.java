/*
 * Loads the recommended song list in pages of 50. setLoadingVisible checks that the music store
 * and KTV modules are available, then sets loading. loadKtvAndFetch asynchronously loads the KTV
 * module, lazily creates a KuqunDelegate with this presenter as its listener, and requests a page.
 * The result comes back through onSongsLoaded, which updates the view state and clears loading.
 * The page and loading fields are shared across these steps and keep overlapping requests out.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend;

import android.content.Context;

import com.zaltatro.android.kuqun.KuqunDelegate;
import com.zaltatro.android.kuqun.KuqunDelegateListener;
import com.zaltatro.android.kuqun.bean.KuqunListItem;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.base.LinkSingRecommendContracts;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.search.KuqunLinkSingSearchFragment;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.common.module.KtvModuleLoader;
import com.zaltatro.ktv.module.KtvDialogFactory;
import com.zaltatro.ktv.module.KtvErrorAction;
import com.zaltatro.ktv.module.KtvRequest;

import rx.functions.Action1;

import java.util.List;

/**
 * Descp: 推荐列表 presenter
 */
public class RecommendPresenter implements LinkSingRecommendContracts.ListLoadingView, KuqunDelegateListener {
    private LinkSingRecommendContracts.SongListView view;
    private Context context;
    /**
     * One-based index of the last requested page; it is advanced before a request and rolled back
     * if that request fails.
     */
    private int page = 1;
    /**
     * Set before the asynchronous module load. It is cleared on a module error, when no delegate
     * exists, or when the result arrives.
     */
    private boolean loading = false;
    /**
     * Created on the first successful module load and reused for every later page.
     */
    private KuqunDelegate kuqunDelegate;

    public RecommendPresenter(LinkSingRecommendContracts.SongListView view) {
        this.view = view;
        context = view.getFragment().getContext();
    }

    @Override
    public void setLoadingVisible(boolean loadMore) {
        // A missing music store blocks only the first load, which shows the error state; a
        // load-more call goes on to the module check.
        if (!MusicStoreUtil.isMusicStoreAvailable(context) && !loadMore) {
            view.showErrorState();
            return;
        }
        int count = KtvModuleLoader.getModuleCount();
        // With no KTV modules, the first load shows the error state and load-more calls are
        // ignored silently.
        if (count <= 0) {
            if (!loadMore) {
                view.showErrorState();
            }
            return;
        }
        // only load the next page once the current one was filled (50 songs per page)
        if (!loading && (!loadMore || page * 50 <= view.getPageSize())) {
            loading = true;
            loadKtvAndFetch(loadMore);
        }
    }

    @Override
    public void hideLoading() {
        if (MusicStoreUtil.isMusicStoreAvailable(context) && view.getFragment().isAlive()) {
            view.getFragment().startFragment(KuqunLinkSingSearchFragment.class, null);
        }
    }

    private void loadKtvAndFetch(final boolean loadMore) {
        KtvRequest.create("KuqunLinkSingRecPresenter.java#loadKtvModuleAndGetRecommend")
                .subscribe(new Action1<KtvDialogFactory>() {
                    @Override
                    public void call(KtvDialogFactory dialogFactory) {
                        onModuleLoaded(dialogFactory);
                    }

                    public void onModuleLoaded(KtvDialogFactory dialogFactory) {
                        if (kuqunDelegate == null) {
                            // This presenter is registered as the listener, so loadPage results
                            // arrive in onSongsLoaded.
                            kuqunDelegate = dialogFactory.getKuqunDelegate(context, RecommendPresenter.this);
                        }
                        fetchPage(loadMore);
                    }
                }, new KtvErrorAction() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure loading is cleared so a later call can retry; only the first
                        // load switches to the error state.
                        super.call(throwable);
                        loading = false;
                        if (!loadMore) {
                            view.showErrorState();
                        }
                    }
                });
    }

    private void fetchPage(boolean loadMore) {
        if (kuqunDelegate != null) {
            // Example: on page 2, load-more requests page 3; a refresh always resets to page 1.
            page = loadMore ? page + 1 : 1;
            loading = true;
            if (loadMore) {
                view.showFooterLoading();
            }
            kuqunDelegate.loadPage(page, 50);
        } else {
            // Without a delegate there is no request to wait for, so loading is cleared here.
            loading = false;
        }
    }

    @Override
    public void onSongsLoaded(boolean success, List<Song> songs) {
        if (!success) {
            // A failed later page undoes the increment from fetchPage (3 back to 2) and keeps the
            // list; a failed first page shows the error state.
            if (page > 1) {
                page--;
                view.hideFooterLoading();
                KGCommonApplication.showMsg("网络异常,请稍后再试");
            } else {
                view.showErrorState();
            }
        } else {
            if (songs != null && songs.size() > 0) {
                // The first page switches to the content state and passes false to showSongs;
                // later pages pass true and remove the footer spinner.
                if (page == 1) {
                    view.showContentState();
                    view.showSongs(songs, false);
                } else {
                    view.showSongs(songs, true);
                    view.hideFooterLoading();
                }
            } else {
                if (page == 1) {
                    view.showEmptyState();
                } else {
                    view.hideFooterLoading();
                }
            }
        }
        // Cleared on every path so the next setLoadingVisible call can start a request.
        loading = false;
    }

    /**
     * The remaining listener callbacks are left empty; this presenter reacts only to
     * onSongsLoaded.
     */
    @Override
    public void onAccSongsLoaded(boolean success, List<AccSearchSongItem> songs, String query) {

    }

    @Override
    public void onLyricLoaded(boolean success, LyricData lyricData, String hash, long duration) {

    }

    @Override
    public void onTagsLoaded(List<String> tags) {

    }

    @Override
    public void onTagsWithTitleLoaded(List<String> tags, String query) {

    }

    @Override
    public void onKuqunListLoaded(boolean success, List<KuqunListItem> items, int[] queryIds) {

    }
}
