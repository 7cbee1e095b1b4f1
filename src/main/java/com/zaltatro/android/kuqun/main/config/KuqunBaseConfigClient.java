/*
 * Fetches the group base configuration as an Observable of KuqunBaseConfigResult. fetchBaseConfig
 * adds each parameter only when its value is meaningful, builds the body, then derives the headers
 * from that body. The service comes from createService, which installs ConfigConverterFactory so
 * the raw response text is turned into a result object by hand. The converter keeps the currency
 * and guide sections as JSON text for later parsing.
 */
package com.zaltatro.android.kuqun.main.config;

import android.text.TextUtils;

import c.a.a.i;
import c.c.o;
import c.c.u;
import c.f;
import c.t;

import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;

public class KuqunBaseConfigClient {

    public static Observable<KuqunBaseConfigResult> fetchBaseConfig(long userId, int extra, String guide_args, int switchFlag) {

        KuqunBaseConfigService service = createService(CommonConfigKeys.kuqunBaseConfig);

        RequestParamsBuilder builder = RequestParamsBuilder.create();
        // userid and the token parameter are sent together, and only for a positive userId. With 0
        // or a negative id, both are left out.
        if (userId > 0) {
            builder.put("userid", userId);
            builder.addParams(new String[]{"token"});
        }

        // extra is sent as text and only when it is non-zero. For example, 5 is sent as "5", and 0
        // is omitted.
        if (extra != 0) {
            builder.put("extra", String.valueOf(extra));
        }

        if (!TextUtils.isEmpty(guide_args)) {
            builder.put("guide_args", guide_args);
        }

        // switch is sent only for a positive flag. Zero and negative values are left out.
        if (switchFlag > 0) {
            builder.put("switch", switchFlag);
        }

        RequestBody body = builder.buildBody();

        // The headers are derived from the built body, so they must come after all body fields are
        // added.
        Map<String, String> uHead = RequestParamsBuilder.create().setBody(body).buildHeaders();

        return service.getConfig(uHead, body);
    }

    private static KuqunBaseConfigService createService(ConfigKey configKey) {

        t retrofit = new t.a().b("KuqunBaseConfig")
                .a(new ConfigConverterFactory().create())
                .a(i.a())
                .a(ServerUrlConfig.getUrl(configKey, "https://group-api.example/api/v2/config/base"))
                .a()
                .b();

        return retrofit.a(KuqunBaseConfigService.class);
    }

    public interface KuqunBaseConfigService {

        @o
        Observable<KuqunBaseConfigResult> getConfig(@u Map<String, String> headers,
                                           @c.c.a RequestBody body);
    }

    /**
     * Supplies one hand-written converter for the service's responses. The body text is read with
     * org.json instead of being mapped automatically.
     */
    public static class ConfigConverterFactory extends f.a {
        /**
         * Ignores the type, annotations and retrofit arguments and returns the same kind of
         * converter for every call.
         */
        @Override
        public f<ResponseBody, KuqunBaseConfigResult> a(Type type,
                                              Annotation[] annotations, t retrofit) {
            return new f<ResponseBody, KuqunBaseConfigResult>() {
                @Override
                public KuqunBaseConfigResult a(ResponseBody body) throws IOException {

                    String response = body.string();
                    // An empty response body gives null instead of a result object, so subscribers
                    // may receive null.
                    if (TextUtils.isEmpty(response)) {
                        return null;
                    }

                    KuqunBaseConfigResult result = new KuqunBaseConfigResult();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Missing status or errcode read as 0 and a missing error reads as "". A
                        // body with no data object stops here with those three fields set.
                        result.status = jsonObject.optInt("status");
                        result.errcode = jsonObject.optInt("errcode");
                        result.error = jsonObject.optString("error");
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (null == data) {
                            return result;
                        }

                        KuqunBaseConfigResult.ConfigData configData = new KuqunBaseConfigResult.ConfigData();
                        JSONObject currency = data.optJSONObject("currency");
                        JSONObject guide = data.optJSONObject("guide");
                        // currency and guide are stored as raw JSON text, or "" when absent, so an
                        // empty string means the section was missing.
                        configData.currency = currency != null ? currency.toString() : "";
                        configData.guide = guide != null ? guide.toString() : "";
                        configData.switchVal = data.optInt("switch");

                        result.setData(configData);
                    } catch (Exception e) {
                        // A parse failure is only printed. The result is still returned with
                        // whatever fields were set before the failure.
                        e.printStackTrace();
                    }
                    return result;
                }
            };
        }


        /**
         * Returns a new, separate factory. Nothing is carried over from the instance it is called
         * on.
         */
        public ConfigConverterFactory create() {
            return new ConfigConverterFactory();
        }
    }
}
