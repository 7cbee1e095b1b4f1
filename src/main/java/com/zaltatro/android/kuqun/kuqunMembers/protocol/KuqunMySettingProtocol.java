/*
 * Fetches the current user's settings for one group room and maps the answer onto MySettingInfo.
 * requestMySetting puts the user id, the group id and the room id into a parameter map, with
 * "token" passed to withKeys. It copies every non-null entry into a form body and posts that body
 * through a service that createService builds anew on each call. The result counts as succeeded
 * only when the base check passes and data is present.
 */
package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import c.a.a.i;
import c.c.o;
import c.c.u;
import c.t;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.environment.EnvironmentManager;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.ConfigUrlProvider;
import com.zaltatro.common.network.RequestParamsBuilder;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import java.util.Map;
import java.util.Set;

public class KuqunMySettingProtocol {

    interface MySettingService {
        @o
        rx.Observable<MySettingInfo> fetchMySetting(@u Map<String, String> params, @c.c.a RequestBody body);
    }

    /**
     * A new service is built on every call; the address comes from ConfigUrlProvider under
     * KUQUN_MEMBER_GET_MINE.
     */
    private static MySettingService createService() {
        return (MySettingService) new t.a().b("getKuqunMyInfoService")
                .a(c.b.a.a.a()).a(i.a())
                .a(ConfigUrlProvider.get(KuqunConfigKeys.KUQUN_MEMBER_GET_MINE, "http://chatgroup.mobile.example/api/v2/member/get_mine"))
                .a().b().a(MySettingService.class);
    }

    public static rx.Observable<MySettingInfo> requestMySetting(int groupId, int roomId) {
        // The group id is sent under the key "extra", not under a group key.
        Map<String, String> paramsMap = RequestParamsBuilder.create()
                .put("userid", String.valueOf(EnvironmentManager.getUserId()))
                .put("extra", String.valueOf(groupId))
                .put("roomid", String.valueOf(roomId))
                .withKeys(new String[]{"token"}).build();

        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, String>> entries = paramsMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // Null entries are skipped rather than added to the form.
            if (entry == null)
                continue;
            // String.valueOf turns a null key or value into the text "null" instead of throwing.
            builder.add(String.valueOf(entry.getKey()),String.valueOf(entry.getValue()));
        }
        FormBody fsBody = builder.build();
        // The one form body is used twice: a second builder derives the query map from it, and it
        // is also sent as the request body.
        return createService().fetchMySetting(RequestParamsBuilder.create().withBody(fsBody).build(), fsBody);
    }

    public static class MySettingInfo extends KuqunNetResult {
        public Data data;

        @Override
        public boolean isNetSucceed() {
            // A result with no data counts as failed even when the base check passes, so after
            // isNetSucceed data itself is non-null; its nested fields may still be null.
            return super.isNetSucceed() && data != null;
        }

        public static class Data implements INotObfuscateEntity {
            public PackageInfo packages;

            @SerializedName("guard_info")
            public Guardinfo guardInfo;

            @SerializedName("group_host")
            public int groupHost;//是否是kuqun群主
        }

        public static class Guardinfo implements INotObfuscateEntity {
            public String nickname;//守护昵称
            public int role;
        }

        public static class PackageInfo implements INotObfuscateEntity {
            public Bubble bubble;
        }

        public static class Bubble implements INotObfuscateEntity {
            public String rgb;
            public String bubble;
        }
    }
}
