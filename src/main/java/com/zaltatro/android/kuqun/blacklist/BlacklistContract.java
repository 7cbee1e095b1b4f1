/*
 * Defines the two sides of the blacklist screen: a passive view with progress, toast, list, empty,
 * error and dialog hooks, and a presenter the view drives for refresh, paging, removal and
 * cleanup. The presenter's refresh, loadNextPage and removeItem all call the view, so attachView
 * has to come first.
 */
package com.zaltatro.android.kuqun.blacklist;

import com.zaltatro.android.kuqun.blacklist.api.GetBlackListApi;

import java.util.List;

public interface BlacklistContract {

    interface BlacklistView {

        void showProgress();

        void showToast(int resId);

        void showToast(String msg);

        void showList(List<GetBlackListApi.BlackListMember> items);

        void hideProgress();

        void showLoadingDialog();

        void dismissLoadingDialog();

        void showLoadingView();

        void showEmptyView();

        void showErrorView();

        void dismissConfirmDialog();

        void openKuqunHome();
    }

    interface Presenter {

        void refresh();

        void loadNextPage();

        void attachView(BlacklistView view);

        void release();

        void removeItem(GetBlackListApi.BlackListMember member);
    }
}
