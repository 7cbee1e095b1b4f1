/*
 * Fetches the city list with a GET request, optionally scoped to a province and city, and returns
 * it as a CityEntity. fetchCityByLocation sends the request through HttpManager with an inner
 * handler, then has that handler parse the raw bytes it holds into the caller's result. A
 * successful parse also stores those bytes in KeyValueCache under "kuqun_city_cache". If the
 * request throws, the error is logged and the new, unfilled entity is returned.
 */
package com.zaltatro.android.kuqun.main.discovery.protocol;

import android.content.Context;

import com.zaltatro.android.app.config.AppConfigs;
import com.zaltatro.android.app.userfeedback.history.cache.KeyValueCache;
import com.zaltatro.android.common.response.ResponsePackage;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.discovery.parser.CityParser;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpManager;
import com.zaltatro.common.network.request.RequestPackage;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.KGLog;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public class CityListLoader {
    private Context context;

    public CityListLoader(Context context) {
        this.context = context;
    }

    public CityEntity fetchCity() {
        return fetchCityByLocation(false, null, null);
    }

    /**
     * Hashtable rejects null values, so when isLocation is true, province and city must be
     * non-null; those puts run outside the try, so the NullPointerException would reach the
     * caller. When isLocation is false, both arguments are ignored.
     */
    public CityEntity fetchCityByLocation(boolean isLocation, String province, String city) {
        Hashtable requestParameter = new Hashtable(5);
        requestParameter.put("plat", DisplayUtils.getPlatform(KGCommonApplication.getContext()));
        requestParameter.put("version", DisplayUtils.getVersion(KGCommonApplication.getContext()));
        if (isLocation) {
            requestParameter.put("province", province);
            requestParameter.put("city", city);
        }
        CityEntity result = new CityEntity();
        CityRequest cityRequest = new CityRequest();
        cityRequest.setParams(requestParameter);
        CityResponseHandler responseHandler = new CityResponseHandler();
        HttpManager mHttpManager = HttpManager.getInstance();
        try {
            mHttpManager.request(cityRequest, responseHandler);
            // Runs only if request returns normally, and parses whatever bytes the handler holds
            // into result; on an exception it is skipped and result keeps its defaults.
            responseHandler.applyCity(result);
        } catch (Exception e) {
            KGLog.e(e);
        }
        return result;
    }

    private class CityResponseHandler extends ResponsePackage<CityEntity> {
        /**
         * Raw response body, null until setContext receives a non-empty array.
         */
        private byte[] data;

        @Override
        public void getResponseData(Object response) {
            // Fills the entity passed in instead of returning a new one; any other response type
            // fails the cast.
            CityEntity entity = (CityEntity) response;
            applyCity(entity);
        }

        public void setContext(byte[] contentData) {
            // Null or empty input is ignored, so an earlier body is kept instead of being
            // overwritten.
            if (!(contentData == null || contentData.length == 0)) {
                this.data = contentData;
            }
        }

        public void applyCity(CityEntity result) {
            CityEntity newEntity = new CityParser().parseCityData(this.data);
            if (newEntity != null) {
                KeyValueCache.getInstance(context).put("kuqun_city_cache", this.data, 2592000);
                result.failed = false;
                result.status = 1;
                result.provinces = newEntity.provinces;
                result.ranges = newEntity.ranges;
                return;
            }
            result.status = 0;
            result.failed = true;
        }
    }

    private class CityRequest extends RequestPackage {
        public ConfigKey getConfigKey() {
            return AppConfigs.KUQUN_CITY_LIST;
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestType() {
            return "GET";
        }

        public String getRequestModuleName() {
            return "KuqunDiscoveryFragment";
        }
    }
}
