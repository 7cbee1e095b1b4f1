/*
 * Sends a live-room start or stop report for a group and returns the server result as an rx
 * Observable. reportStart and reportStop both go through postStats. postStats builds the user id,
 * room id, stats code and a token entry, copies them into a form body, and sends that body. A new
 * service object is built on every call.
 */
package com.zaltatro.android.kuqun.kuqunchat.voicenull;

import c.a.a.i;
import c.c.o;
import c.c.u;
import c.t;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import java.util.Map;

import rx.Observable;

public class VoiceNullApi {
    /**
     * Declares the one call used to send a report; it takes a parameter map and a request body.
     */
    interface VoiceNullService {
        @o
        Observable<KuqunNetResult> post(@u Map<String, String> params, @c.c.a RequestBody body);
    }


    public static Observable<KuqunNetResult> reportStop(int groupId) {
        return postStats(groupId, 2);
    }

    public static Observable<KuqunNetResult> reportStart(int groupId) {
        return postStats(groupId, 1);
    }

    /**
     * stats is 1 for start and 2 for stop, and only start adds dt=1. For example, reportStart(42)
     * sends userid, roomid=42, dt=1 and stats=1 along with the token entry.
     */
    private static Observable<KuqunNetResult> postStats(int groupId, int stats) {
        RequestParamsBuilder builder = RequestParamsBuilder.create()
                .put("userid", String.valueOf(EnvironmentHelper.getUserId()))
                .put("roomid", String.valueOf(groupId));
        if (stats == 1) {
            builder.put("dt", "1");
        }
        builder.put("stats", String.valueOf(stats));
        Map map = builder.addParams(new String[]{"token"}).build();

        FormBody.Builder builder1 = new FormBody.Builder();
        // The raw Map is walked as Object entries, so each entry is cast back. Null entries are
        // skipped, and keys and values go through String.valueOf.
        for (Object object : map.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            if (entry != null) {
                builder1.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        FormBody body = builder1.build();

        VoiceNullService service = createService();

        // The same form body is passed twice: once wrapped by a fresh RequestParamsBuilder as the
        // parameter map, and once as the body.
        return service.post(RequestParamsBuilder.create().setBody(body).build(), body);

    }


    /**
     * The endpoint is read from ServerUrlConfig under liveroomRptStats, with a built-in default
     * passed as the fallback.
     */
    private static VoiceNullService createService(){
        return new t.a()
                .b("VoiceNullProtocol")
                .a(c.b.a.a.a())
                .a(i.a())
                .a(ServerUrlConfig.getUrl(KuqunConfigKeys.liveroomRptStats,
                        "http://api.example/api/v1/liveroom/rpt_stats"))
                .a()
                .b()
                .a(VoiceNullService.class);
    }


}
