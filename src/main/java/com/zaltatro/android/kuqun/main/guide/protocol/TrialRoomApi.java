/*
 * Fetches one page of trial rooms and converts the JSON response into a MiniChildListResult.
 * requestTrialRoomPage builds signed page parameters and sends them through the TrialRoomService
 * that createService builds. createService registers TrialRoomConverterFactory, so the response
 * body is parsed by the converter defined here. A new service is built for every page request.
 */
package com.zaltatro.android.kuqun.main.guide.protocol;

import android.text.TextUtils;

import c.a.a.i;
import c.c.u;
import c.f;
import c.t;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.entity.MiniChildListResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;
import com.zaltatro.common.utils.DebugLog;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrialRoomApi {
    /**
     * Pages are a fixed 20 items, and the signature is appended after the page and token
     * parameters. Any exception, whether from building the parameters or from the call, yields
     * null.
     */
    public static MiniChildListResult requestTrialRoomPage(int page){
        TrialRoomService service = createService(KuqunConfigKeys.trialGetInfo);
        try {
            RequestParamsBuilder builder = RequestParamsBuilder.create()
                    .put("page", String.valueOf(page))
                    .put("pageSize", String.valueOf(20))
                    .addParamsForKeys(new String[]{"token"})
                    .appendSignature("");
            return service.queryTrialRoom(builder.buildParams()).a().d();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The server address comes from ServerUrlConfig for the given key, with a fixed address passed
     * as its second argument.
     */
    private static TrialRoomService createService(ConfigKey configKey) {
        return new t.a()
                .b("KuqunTrialRoomInfo")
                .a(new TrialRoomConverterFactory().newFactory())
                .a(i.a())
                .a(ServerUrlConfig.getServerUrl(configKey, "https://fx.service.example/group/fx/trialGroup/getInfo"))
                .a()
                .b()
                .a(TrialRoomService.class);
    }

    public static class TrialRoomConverterFactory extends f.a {
        /**
         * Returns a fresh instance rather than this one; createService calls it on an instance it
         * then discards.
         */
        public TrialRoomConverterFactory newFactory() {
            return new TrialRoomConverterFactory();
        }

        /**
         * Ignores the requested type and annotations and returns the same JSON converter on every
         * call, so it only fits services whose responses are MiniChildListResult.
         */
        public f<ResponseBody, MiniChildListResult> a(Type type, Annotation[] annotations, t retrofit) {
            return new f<ResponseBody, MiniChildListResult>() {
                @Override
                public MiniChildListResult a(ResponseBody value) throws IOException {
                    String jsonText = value.string();
                    // An empty or blank-free-of-content body yields null instead of a result
                    // object.
                    if (!TextUtils.isEmpty(jsonText)) {
                        MiniChildListResult result = new MiniChildListResult();
                        // Starts at -1, so a body that is not valid JSON returns a result with
                        // code -1 and no child list.
                        result.code = -1;
                        try {
                            JSONObject jsonRoot = new JSONObject(jsonText);
                            result.code = jsonRoot.optInt("code");
                            // Only code 0 creates childList. The list is then non-null even when
                            // the data array is missing or empty, while other codes leave it
                            // unset.
                            if (result.code == 0) {
                                result.childList = new ArrayList<>();
                                JSONObject jsonData = jsonRoot.optJSONObject("data");
                                if (jsonData != null) {
                                    JSONArray jsonArray = jsonData.optJSONArray("data");
                                    if (jsonArray != null && jsonArray.length() != 0) {
                                        // total is filled only when the inner data array has at
                                        // least one entry, and it is taken from the server rather
                                        // than counted from this page.
                                        int size = jsonData.optInt("total");
                                        result.total = size;
                                        String text;
                                        MiniChildBean miniTemp;
                                        for (int i = 0, n = jsonArray.length(); i < n; i++) {
                                            JSONObject object = jsonArray.optJSONObject(i);
                                            miniTemp = new MiniChildBean();
                                            miniTemp.groupId = object.optInt("groupid");
                                            miniTemp.name = object.optString("name");
                                            miniTemp.img = object.optString("img");
                                            miniTemp.onlineCount = object.optInt("online_count");
                                            miniTemp.liveStatus = object.optInt("live_status");
                                            miniTemp.liveMode = object.optInt("live_mode");
                                            miniTemp.capacity = object.optInt("capacity");
                                            miniTemp.audience = object.optInt("audience");
                                            miniTemp.redpacks = object.optInt("redpacks");
                                            miniTemp.headwearUrl = object.optString("headwear_url");
                                            miniTemp.playMode = object.optInt("play_mode");
                                            // A missing shwtype value defaults to 0.
                                            miniTemp.showType = object.optInt("shwtype", 0);
                                            try {
                                                // getJSONArray throws when labels is absent or not
                                                // an array. The exception is only logged, and the
                                                // room is still added with whatever labels were
                                                // read.
                                                JSONArray jsonLables = object.getJSONArray("labels");
                                                if (jsonLables != null && jsonLables.length() > 0) {
                                                    for (int j = 0; j < jsonLables.length(); j++) {
                                                        text = jsonLables.optString(j);
                                                        miniTemp.labels.add(text);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                DebugLog.e(e);
                                            }

                                            result.childList.add(miniTemp);
                                        }
                                    }
                                }
                            }
                            return result;

                        } catch (Exception e) {
                            // Any other failure, such as a non-object element in the data array,
                            // stops the loop and returns the rooms parsed so far together with the
                            // code already read.
                            e.printStackTrace();
                        }
                        return result;
                    }
                    return null;
                }
            };
        }
    }

    /**
     * The options map built in requestTrialRoomPage is passed whole as the call's parameters.
     */
    public interface TrialRoomService {
        @c.c.f
        c.b_2<MiniChildListResult> queryTrialRoom(@u Map<String, String> options);
    }
}
