/*
 * Builds the request parameters for the auth-details query and defines the shape of its result.
 * buildParams puts the kugouId and a named token parameter into one builder and copies that
 * builder's request body into a second builder. It then serializes the two as query strings under
 * "uri_args" and "body" in a JSON string. AuthStatusResult treats a response as successful only
 * when the base check passes and data is present.
 */
package com.zaltatro.android.kuqun.authlive.protocol;

import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideProtocol;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParamsBuilder;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证详情
 */

public class AuthRealDetailsProtocl {

    public static String buildParams() {
        RequestParamsBuilder builder = RequestParamsBuilder.create()
                .put("kugouId", String.valueOf(EnvironmentHelper.getKugouId()))
                .addParams(new String[]{"token"});

        RequestBody body = builder.toParams();
        RequestParamsBuilder uriArgs = RequestParamsBuilder.create().putAll(body);
        // uri_args comes from the RequestBody form of the parameters, while body below comes from
        // the original builder directly.
        String uri_args = GuideProtocol.toQueryString(uriArgs.build());

        String uri_args_2 = GuideProtocol.toQueryString(builder.build());

        JSONObject json = new JSONObject();
        String json_result = "";
        try {
            json.put("uri_args", uri_args);
            json.put("body", uri_args_2);
            json_result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON failure the caller gets null rather than the empty string.
            return null;
        }

        return json_result;
    }


    public static class AuthStatusResult extends KuqunNetResult {
        public AuthStatus data;

        @Override
        public boolean isNetSucceed() {
            // A response with no data object fails even when the base network result succeeds.
            return super.isNetSucceed() && data != null;
        }

        public static class AuthStatus implements INotObfuscateEntity {
            /**
             * 认证状态
             */
            public int status;
            /**
             * 认证id
             */
            public String id_list;
        }
    }

}
