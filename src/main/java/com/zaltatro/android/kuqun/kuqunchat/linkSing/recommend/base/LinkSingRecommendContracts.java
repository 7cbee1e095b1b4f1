/*
 * Declares the view and presenter interfaces for the link-sing recommend and search screens.
 * ListContentView carries the shared empty, error, content and footer states, which SongListView
 * and SearchView extend with their own data callbacks. SearchPresenter is the request side;
 * SearchPresenterImpl implements it by driving a SearchView.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.base;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;

import java.util.List;

public class LinkSingRecommendContracts {

    public interface ListContentView {

        /**
         * 显示空状态
         */
        void showEmptyState();

        /**
         * 显示错误状态
         */
        void showErrorState();

        /**
         * 显示内容
         */
        void showContentState();

        /**
         * 显示页脚加载
         */
        void showFooterLoading();

        /**
         * 隐藏页脚加载
         */
        void hideFooterLoading();

        /**
         * 初始化页脚
         */
        void initFooter();

        /**
         * @return 所在的fragment
         */
        DelegateFragment getFragment();

        /**
         * @return 用于判断是否还能加载更多的条目数
         */
        int getPageSize();
    }

    public interface SongListView extends ListContentView {

        /**
         *  更新推荐歌数据
         * @param list 歌曲列表
         * @param isLoadMore 是否是加载更多调用过来
         */
        void showSongs(List<Song> list, boolean isLoadMore);
    }

    /**
     * In SearchPresenterImpl each call only starts a request, and the result comes back later
     * through the matching SearchView method rather than as a return value.
     */
    public interface SearchPresenter{
        /**
         * 搜索歌曲
         */
        void search(String keyword);

        /**
         * 加载更多
         */
        void loadMore();

        /**
         * 加载热搜
         */
        void loadHotSearch();

        /**
         * 加载搜索提示
         */
        void loadSearchTips(String keyword);
    }

    public interface SearchView extends ListContentView {

        /**
         * 更新搜索结果
         */
        void showSearchResults(List<AccSearchSongItem> list, boolean isLoadMore);

        /**
         * 更新热搜列表
         */
        void showHotSearchWords(List<String> list);

        /**
         * 显示正在加载热搜tip
         */
        void showHotSearchLoading();

        /**
         * 更新搜索提示
         */
        void showSearchTips(List<String> list, String keyword);
    }

    /**
     * Not part of ListContentView; a view implements it separately when it needs a loading box
     * besides the list states.
     */
    public interface ListLoadingView {
        /**
         * 显示或隐藏加载框
         */
        void setLoadingVisible(boolean visible);

        /**
         * 隐藏加載框
         */
        void hideLoading();
    }
}
