/*
 * Builds a lazy Observable that, only when subscribed, runs a blocking GET for the ad pages of one
 * user and returns the parsed reply. The call sends the module's common parameters plus the user
 * id, lets AdResponse fill a one-slot holder, and, when a reply was parsed, moves
 * ServerTimeManager's clock offset to the reply's timestamp. Any failure on the way is printed and
 * turns into a null result, not an error.
 */
package com.zaltatro.android.kuqun.adh5;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.android.common.protocol.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;

import java.util.Hashtable;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;

import rx.Observable;

/**
 * Asks the ad service (config key KUQUN_AD_H5) which ad pages to show to the user: status, the
 * server's time (seconds) and the items (KuqunAdH5Result). No answer gives null.
 */
public class KuqunAdH5Request {
    public Observable<KuqunAdH5Result> request(final long userId) {
        return Observable.fromCallable(new Callable<KuqunAdH5Result>() {
            @Override
            public KuqunAdH5Result call() {
                // One-slot holder, because getResponseData gets its output by writing into the
                // object it is passed.
                KuqunAdH5Result[] result = new KuqunAdH5Result[1];
                try {
                    Hashtable<String, Object> hash = new Hashtable<String, Object>();
                    hash.putAll(KuQunUtils.getCommonParams());
                    // Put after the common parameters, so this user id wins over any "userid" they
                    // carry.
                    hash.put("userid", userId);
                    AdRequest request = new AdRequest();
                    request.setParams(hash);
                    AdResponse response = new AdResponse();
                    NetworkManager.getInstance().request(request, response);
                    // Leaves the slot null when the response text is empty.
                    response.getResponseData(result);
                } catch (Exception e) {
                    // Network and JSON parse failures both end here, so the subscriber sees null
                    // rather than onError.
                    e.printStackTrace();
                }
                if (result[0] != null) {
                    // Only a parsed reply moves the clock; sync itself also ignores timestamps of
                    // zero or below.
                    ServerTimeManager.getInstance().sync(result[0].getTimestamp());
                }
                return result[0];
            }
        });
    }

    /**
     * A plain GET with no body; its URL comes from the KUQUN_AD_H5 config key.
     */
    private static class AdRequest extends ProtocolBase {
        @Override
        public ConfigKey getUrlConfigKey() {
            return new ConfigKey("KUQUN_AD_H5");
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunAdH5Request";
        }
    }

    private static class AdResponse extends AbstractResponseHandler<KuqunAdH5Result[]> {
        @Override
        public void getResponseData(Object out) {
            // An empty body leaves the holder's slot untouched; malformed JSON throws out of
            // fromJson and is caught in call.
            if (!TextUtils.isEmpty(responseText)) {
                ((KuqunAdH5Result[]) out)[0] = new Gson().fromJson(responseText, KuqunAdH5Result.class);
            }
        }
    }
}
