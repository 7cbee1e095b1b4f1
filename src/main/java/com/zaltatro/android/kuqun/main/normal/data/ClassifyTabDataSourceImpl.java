/*
 * Each call builds a new fetcher or loader and returns its answer as it comes, so the class keeps
 * no state between calls and adds no caching or thread switching of its own; every call runs on
 * the caller's thread. The interface's two city methods are meant to be used as a pair: the cached
 * bytes first, and the server loader when those bytes can't be parsed.
 */
package com.zaltatro.android.kuqun.main.normal.data;

import android.content.Context;

import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.discovery.protocol.CityListLoader;
import com.zaltatro.android.kuqun.main.entity.ClassifyListResult;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerResult;
import com.zaltatro.android.kuqun.main.network.BannerFetcher;
import com.zaltatro.android.kuqun.main.network.ClassifyListFetcher;

/**
 * The data source over the module's fetchers: ClassifyListFetcher for the list, BannerFetcher for
 * banners, the "kuqun_city_cache" entry CityListLoader writes and CityListLoader itself for cities.
 */
public class ClassifyTabDataSourceImpl implements ClassifyTabDataSource {

    @Override
    public ClassifyListResult fetchTabData(ClassifyTabRequestInfo info, int subTabId, int type, int page, int pageSize) {
        return new ClassifyListFetcher().fetchList(info, subTabId, type, page, pageSize);
    }

    @Override
    public KuQunBannerResult fetchBanners(String tabId) {
        return new BannerFetcher().fetchBanners(tabId);
    }

    @Override
    public byte[] fetchCityBytes(Context context) {
        // Reads only the cached entry. A null here is the cue to call loadCityFallback.
        return HistoryCache.getInstance(context).getBytes("kuqun_city_cache");
    }

    @Override
    public CityEntity loadCityFallback(Context context) {
        // A new loader is built on each call, so nothing from an earlier fallback is reused.
        return new CityListLoader(context).fetchCity();
    }
}
