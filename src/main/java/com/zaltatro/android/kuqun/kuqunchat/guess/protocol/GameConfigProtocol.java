/*
 * Requests the current user's game configuration as a form-encoded call whose gametype is the
 * caller's flag, and maps the JSON reply into GameConfigResult. requestGameConfig copies the built
 * parameter map into a form body, then hands that body to the interface that createApi produces.
 * The result counts as successful only when its data block is present. Two static helpers test
 * single bits of a flag value.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.protocol;

import c.a.a.i;
import c.c.o;
import c.c.u;
import c.t;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.environment.CommonEnvManager;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.UrlProvider;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import java.util.Map;

import rx.Observable;

public class GameConfigProtocol {
    public static Observable<GameConfigResult> requestGameConfig(int flag) {
        // Each request reads the user id afresh, so the form always carries whoever is signed in
        // at call time.
        Map<String, String> query = RequestParamsBuilder.create()
                .put("userid", String.valueOf(CommonEnvManager.getUserId()))
                .put("gametype", String.valueOf(flag))
                .appendKeys(new String[]{"token"})
                .build();

        FormBody.Builder builder = new FormBody.Builder();
        // Null entries are skipped; String.valueOf turns a null key or value into the text "null"
        // rather than throwing.
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (entry != null) {
                builder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }

        FormBody requestBody = builder.build();
        // A second builder receives the finished form body, and its map is sent together with that
        // same body, so the body must be complete before this call.
        return createApi().getGameConfig(RequestParamsBuilder.create()
                .setBody(requestBody)
                .build(), requestBody);
    }

    /**
     * A new API object is built on every request; nothing here caches it.
     */
    private static GameConfigApi createApi() {
        t retrofit = new t.a()
                .b("kuqunGetGameConfig")
                .a(c.b.a.a.a())
                .a(i.a())
                .a(UrlProvider.getUrl(KuqunConfigKeys.GAME_CONFIG_URL, "http://groupapi.example/api/v2/game/config"))
                .a()
                .b();

        return retrofit.a(GameConfigApi.class);
    }

    /**
     * Bit tests: flag 6 (binary 110) sets both the 2 and 4 bits, while flag 2 passes only this
     * check.
     */
    public static boolean isFlagTwoSet(int flag) {
        return (flag & 0x2) == 0x2;
    }

    public static boolean isFlagFourSet(int flag) {
        return (flag & 0x4) == 0x4;
    }

    public static class GameConfigResult extends KuqunNetResult {
        public Data data;
        @Override
        public boolean isNetSucceed() {
            // A reply that passes the base check but has no data block is still treated as a
            // failure.
            return super.isNetSucceed() && data != null;
        }

        public static class Data implements INotObfuscateEntity {
            public int suprt;
            @SerializedName("star_info")
            public StarBoxInfo starBoxInfo;
            @SerializedName("draw_info")
            public LotteryInfo drawInfo;
        }

        public static class LotteryInfo implements INotObfuscateEntity {
            public int show;
            public int req_rich;
            public String url;
            public long container;
            /**
             * Only this field is renamed from its JSON key; req_rich keeps the wire name as the
             * Java name.
             */
            @SerializedName("req_wealth")
            public int reqWealth;
        }

        public static class StarBoxInfo implements INotObfuscateEntity {
            public int show;
            public String url;
            public long container;
        }
    }

    /**
     * Declares the one call used by requestGameConfig, taking the second parameter map and the
     * form body.
     */
    interface GameConfigApi {
        @o
        Observable<GameConfigResult> getGameConfig(@u Map<String, String> map, @c.c.a RequestBody body);
    }
}
