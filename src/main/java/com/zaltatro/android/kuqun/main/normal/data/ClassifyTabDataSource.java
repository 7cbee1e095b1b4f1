package com.zaltatro.android.kuqun.main.normal.data;

import android.content.Context;

import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.entity.ClassifyListResult;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerResult;

/**
 * Where ClassifyTabPagePresenter gets its data: a tab's room list, its banners and the city list.
 */
public interface ClassifyTabDataSource {

    ClassifyListResult fetchTabData(ClassifyTabRequestInfo info, int subTabId, int type, int page, int pageSize);

    KuQunBannerResult fetchBanners(String tabId);

    /** The city list as cached bytes, or null when none is cached. */
    byte[] fetchCityBytes(Context context);

    /** The city list from the server, used when no cached bytes can be parsed. */
    CityEntity loadCityFallback(Context context);
}
