/*
 * Results are given per tab. The list methods take the tab's position in the page, refreshPage
 * takes a tab id instead, and loading, gifts, city and banners apply to the whole page.
 */
package com.zaltatro.android.kuqun.main.normal.view;

import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What ClassifyTabPagePresenter shows its results on. position is the tab's index in the page.
 */
public interface ClassifyTabView {

    void setData(List<MiniChildBean> list, int position);

    /**
     * Adds a further page after the rows that setData gave for the same position.
     */
    void appendData(List<MiniChildBean> list, int position);

    void setHasMore(boolean hasMore, int position);

    void hideLoading();

    void showEmpty(int position);

    void showLoadFailed(int position);

    void setTopGifts(ArrayList<String> gifts);

    void setCity(CityEntity city);

    void setBanners(List<KuQunBannerBean> banners);

    void refreshPage(int tabId);
}
