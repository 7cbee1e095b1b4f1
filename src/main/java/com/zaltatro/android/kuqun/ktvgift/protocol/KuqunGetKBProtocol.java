/*
 * Fetches the current user's coin balances for group gift-giving. getKBDetails builds a form body
 * holding the user id and the token key, builds a second map from that body, and sends both
 * through the KBDetailsApi that createService makes for the address configured under KUQUN_GET_KB.
 * The reply is parsed into KBDetailsResult, which wraps a KBDetails balance.
 */
package com.zaltatro.android.kuqun.ktvgift.protocol;

import c.a.a.i;
import c.c.o;
import c.c.u;
import c.t;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkRequestBuilder;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import java.util.Map;

import rx.Observable;

/**
 * 群聊送礼物，获取所有之类钱的类型
 */
public class KuqunGetKBProtocol {


    public static Observable<KBDetailsResult> getKBDetails() {
        // The user id is turned into text, so id 42 is sent as the form field userid=42.
        Map<String, String> hashMap = NetworkRequestBuilder.create().put("userid", String.valueOf(UserEnvironment.getUserId()))
                .addKeys(new String[]{"token"}).build();
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry :  hashMap.entrySet()) {
            if (entry != null) {
                // String.valueOf turns a null key or value into the text "null" rather than
                // throwing.
                builder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        FormBody body = builder.build();
        // This map is built from the finished body, so it must come after builder.build().
        Map<String, String> encrypt = NetworkRequestBuilder.create().setBody(body).build();
        return createService(KuqunConfigKeys.KUQUN_GET_KB).requestDetails(encrypt, body);
    }

    /**
     * The service address comes from ConfigManager for the given key, so each call creates a fresh
     * KBDetailsApi.
     */
    private static KBDetailsApi createService(ConfigKey path) {
        return new t.a().b("kuqunGetKB").a(c.b.a.a.a())
                .a(i.a()).a(ConfigManager.getInstance().getConfig(path)).a().b()
                .a(KBDetailsApi.class);
    }

    interface KBDetailsApi {

        @o
        rx.Observable<KBDetailsResult> requestDetails(@u Map<String, String> queries, @c.c.a RequestBody body);

    }

    /**
     * The server's reply, with the balances in data.
     */
    public static class KBDetailsResult implements PtcBaseEntity {
        public String error;
        public int status;
        public int timestamp;
        public int errcode;
        public KBDetails data;

        @Override
        public String toString() {
            return "KBDetailsResult{" +
                    "error='" + error + '\'' +
                    ", status=" + status +
                    ", timestamp=" + timestamp +
                    ", errcode=" + errcode +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * The balance amounts, each held as a long.
     */
    public static class KBDetails implements PtcBaseEntity {
        public long coin;
        public long recharge;  //充值库币
        public long dou; //抖币
        public long free; //免费库币

        @Override
        public String toString() {
            return "KBDetails{" +
                    "coin=" + coin +
                    ", recharge=" + recharge +
                    ", dou=" + dou +
                    ", free=" + free +
                    '}';
        }
    }
}
