/*
 * Asks the server for a recharge configuration check by posting the amount together with common
 * parameters as a form, and returns the parsed reply as an Observable of SSAResult. The parameters
 * are gathered into a sorted concurrent map before they are turned into form fields. The API
 * instance is rebuilt on every call from a configured address, with a built-in address as the
 * fallback. isNetSucceed counts a reply as successful only when code is 0 and data is present.
 */
package com.zaltatro.android.kuqun.ktvgift.protocol;

import c.a.a.i;
import c.c.o;
import c.t;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.ktvgift.request.BaseGiftRequest;
import com.zaltatro.common.network.ServerUrlConfig;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import rx.Observable;

/**
 * 获取充值时需要的一些配置
 */
public class KuqunRechargeSSAProtocol extends BaseGiftRequest {
    public static class SSAResult implements INotObfuscateEntity {
        /**
         * Starts at -1, so a reply with no code field never counts as success.
         */
        public int code = -1;
        public String msg;
        public Data data;
        public long time;

        public boolean isNetSucceed() {
            return code == 0 && data != null;
        }

        public static class Data implements INotObfuscateEntity {
            /**
             * Maps the JSON key real_auth onto this field through Gson.
             */
            @SerializedName("real_auth")
            public int realAuth;
        }
    }

    interface RechargeApi {
        @o
        Observable<SSAResult> postRecharge(@c.c.a RequestBody body);
    }

    public static Observable<SSAResult> requestRecharge(int money) {
        // The skip-list map keeps keys sorted, so form fields are added in key order, and it
        // rejects null keys and values.
        Map<String, Object> hashMap = new ConcurrentSkipListMap<>();
        hashMap.put("money", String.valueOf(money));
        fillCommonParams(hashMap);
        FormBody.Builder b = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
            // Skips null entries; every key and value is written as its string form.
            if (entry != null) {
                b.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        FormBody create = b.build();
        return buildApi().postRecharge(create);
    }

    private static RechargeApi buildApi() {
        // A new API instance is built on each request, and its address comes from ServerUrlConfig
        // for the real-auth-check key, with the built-in address used as the fallback.
        return (new t.a()).b("KuqunRechargeSSAProtocol")
                .a(c.b.a.a.a()).a(i.a())
                .a(ServerUrlConfig.getUrl(KuqunConfigKeys.sing7RechargeRealAuthCheck,
                "http://api.example/sing7/recharge/json/v2/real_auth_check")).a().b()
                .a(RechargeApi.class);
    }
}
