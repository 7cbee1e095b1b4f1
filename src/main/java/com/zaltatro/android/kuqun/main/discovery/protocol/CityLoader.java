/*
 * Fetches the city list over the network and returns it as a CityEntity. loadCitiesByLocation
 * builds the query parameters and sends a CityRequest through NetworkManager with a
 * CityResponseCallback. It then asks that callback to parse the bytes it holds and fill the
 * entity, and successfully parsed raw bytes are also written to a disk cache. Whenever the method
 * returns, the entity is non-null, and callers read status and failed to learn the outcome.
 */
package com.zaltatro.android.kuqun.main.discovery.protocol;

import android.content.Context;

import com.zaltatro.android.common.network.AbstractResponseHandler;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.main.discovery.parser.CityParser;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.utils.DeviceUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**
 * 酷群城市信息加载器
 */
public class CityLoader {

    /**
     * Used only to reach the disk cache after a successful parse.
     */
    private Context context;

    public CityLoader(Context context) {
        this.context = context;
    }

    /**
     * Requests the list without province or city parameters.
     */
    public CityEntity loadCities() {
        return loadCitiesByLocation(false, null , null );
    }

    /**
     * When isNeedLocatoin is true, province and city must be non-null. Hashtable rejects null
     * values, and the resulting NullPointerException is thrown before the try block. Platform and
     * version are sent on every call.
     */
    public CityEntity loadCitiesByLocation(boolean isNeedLocatoin, String province, String city) {
        // A capacity of 5 covers the at most four entries added below.
        Hashtable<String, Object> hashtable = new Hashtable<String, Object>(5);
        hashtable.put("plat", DeviceUtils.getPlatformId(KGCommonApplication.getContext()));
        hashtable.put("version", DeviceUtils.getAppVersion(KGCommonApplication.getContext()));
        if (isNeedLocatoin) {
            hashtable.put("province", province);
            hashtable.put("city", city);
        }
        CityEntity entity = new CityEntity();
        CityRequest request = new CityRequest();
        request.setParams(hashtable);
        CityResponseCallback responseCallback = new CityResponseCallback();
        NetworkManager manager = NetworkManager.getInstance();
        try {
            // applyResponse runs after request returns and parses whatever bytes the callback
            // stored through setContext. If none were stored, parsing yields null and the entity
            // is marked failed. If either call throws, the exception is only printed, and the
            // entity keeps its defaults: status 0, failed false and empty lists.
            manager.request(request, responseCallback);
            responseCallback.applyResponse(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    private class CityRequest extends ProtocolBase {

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_CITY_LIST;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunDiscoveryFragment";
        }
    }

    private class CityResponseCallback extends AbstractResponseHandler<CityEntity> {

        /**
         * Holds the last non-empty body passed to setContext. Null or empty data never overwrites
         * it.
         */
        private byte[] cachedData;

        /**
         * Treats the response object as the entity to fill and parses the stored bytes into it.
         */
        @Override
        public void getResponseData(Object response) {
            applyResponse((CityEntity) response);
        }

        public void setContext(byte[] data) {
            if (null != data && data.length != 0) {
                cachedData = data;
            }
        }

        /**
         * If the parse result is null, sets status 0 and failed true. Otherwise it first caches
         * the raw bytes under kuqun_city_cache, then sets status 1 and failed false, and moves the
         * parsed province and range lists onto the given entity. If the cache write throws, the
         * entity is left untouched and the exception reaches the loader's catch.
         */
        public void applyResponse(CityEntity response) {
            CityParser cityParser = new CityParser();
            CityEntity cityData = cityParser.parseCityData(cachedData);
            if (null == cityData) {
                response.status = 0;
                response.failed = true;
            } else {
                // 缓存原始数据 30 天
                com.zaltatro.android.app.userfeedback.history.cache.DiskCache.getInstance(context)
                        .put("kuqun_city_cache", cachedData, 30 * 24 * 60 * 60);
                response.failed = false;
                response.status = 1;
                response.provinces = cityData.provinces;
                response.ranges = cityData.ranges;
            }
        }
    }
}
