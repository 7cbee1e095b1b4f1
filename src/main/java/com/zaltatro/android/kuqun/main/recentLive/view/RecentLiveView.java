/*
 * Lists the display callbacks of a live-list screen; the presenter shown here calls only
 * showError, showEmpty and showItems.
 */
package com.zaltatro.android.kuqun.main.recentLive.view;

import com.zaltatro.android.kuqun.main.entity.ChildBean;

import java.util.ArrayList;

public interface RecentLiveView {

    void showError();

    /**
     * 显示数据
     * @param childBeans
     */
    void showItems(ArrayList<ChildBean> childBeans);

    void showEmpty();

    void showProgress();

    void hideProgress();

    void showLoadMore();

    void hideLoadMore();

    void showRetry();

    boolean isActive();

}
