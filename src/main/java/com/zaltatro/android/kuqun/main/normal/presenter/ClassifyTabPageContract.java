/*
 * Declares what the classify-tab page's presenter offers its view: loading first and further pages
 * of tab lists, banners, city data and top-gift names, reporting group exposure, driving location
 * refreshes and releasing pending work. Because it extends
 * LocationPermissionHelper.LocationCallback, an implementation also receives location callbacks.
 */
package com.zaltatro.android.kuqun.main.normal.presenter;

import com.zaltatro.android.kuqun.main.LocationPermissionHelper;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.main.normal.ClassifyTabPageDelegate;

import java.util.List;

public interface ClassifyTabPageContract extends LocationPermissionHelper.LocationCallback {

    /**
     * 加载分类标签的数据
     *
     * @param info     分类标签的实体信息对象
     * @param position 加载数据的tab在Fragment的tabs数组的索引值
     * @param loadType 数据加载类型
     * @param type     请求数据的类型
     * @param pageSize 页面分页大小
     */
    void loadTabData(ClassifyTabRequestInfo info, int position, int loadType, int type, int pageSize);

    /**
     * Fetches the next page for the same tab so it can be appended.
     */
    void loadMoreTabData(ClassifyTabRequestInfo info, int position, int loadType, int type, int pageSize);

    /**
     * 加载酷群广告的Banner
     *
     * @param areaCode 请求广告的地域码
     */
    void loadBanners(String areaCode);

    void reportExposure(List<Integer> groupIds, int currentTab);

    void loadCityInfo();

    LocationResult obtainLocation(boolean forceRefresh, boolean needLocationCallback);

    /**
     * Starts a location refresh for the page, or reuses cached coordinates if one is running.
     */
    void refreshLocation(ClassifyTabPageDelegate.PageHolder pageHolder, boolean needRefresh, boolean needLocationCallback);

    void release();

    void loadTopGifts();
}
