// Stand-in for the host app's RequestParamsBuilder: the host is not part of this module; only what the module calls.
// Collects a request's parameters: put/a(k, v); the host's common values by key name (token, userid, appid,
// clienttime); a body's fields read back (withBody/setBody/putAll). build*() give them as the query map,
// buildBody()/d() as a JSON body. Signing only adds the request time (the stand-in backend checks no signature).
package com.zaltatro.common.network;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParamsBuilder {
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public RequestParamsBuilder() {
    }
    public static com.zaltatro.common.network.RequestParamsBuilder create() {
        return new RequestParamsBuilder();
    }
    public static com.zaltatro.common.network.RequestParamsBuilder a() {
        return create();
    }

    /** The host's value for a common parameter name, or null if it has none. */
    static String common(String key) {
        switch (key) {
            case "token":
                return com.zaltatro.common.environment.UserEnvironment.getToken();
            case "userid":
            case "kugouId":
            case "kugouid":
            case "memberid":
                return String.valueOf(com.zaltatro.common.environment.UserEnvironment.getUserId());
            case "appid":
            case "appId":
                return com.zaltatro.common.config.ConfigManager.getInstance().getConfig(com.zaltatro.common.config.ConfigKeys.APP_ID);
            case "clienttime":
                return String.valueOf(System.currentTimeMillis() / 1000);
            default:
                return null;
        }
    }

    /** The fields of a body: a form's fields, or a JSON object's or form text's. */
    static Map<String, String> fieldsOf(okhttp3.RequestBody body) {
        Map<String, String> out = new LinkedHashMap<>();
        if (body instanceof okhttp3.FormBody) {
            okhttp3.FormBody form = (okhttp3.FormBody) body;
            for (int i = 0; i < form.size(); i++) {
                out.put(form.name(i), form.value(i));
            }
        } else if (body != null) {
            readText(textOf(body), out);
        }
        return out;
    }

    /** The body's bytes as UTF-8 text. */
    static String textOf(okhttp3.RequestBody body) {
        okio.Buffer buffer = new okio.Buffer();
        try {
            body.writeTo(buffer);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return buffer.readUtf8();
    }

    static void readText(String text, Map<String, String> out) {
        String t = text == null ? "" : text.trim();
        if (t.startsWith("{")) {
            try {
                org.json.JSONObject j = new org.json.JSONObject(t);
                for (java.util.Iterator<String> it = j.keys(); it.hasNext(); ) {
                    String k = it.next();
                    out.put(k, String.valueOf(j.opt(k)));
                }
            } catch (org.json.JSONException e) {
                // not a JSON object: no fields
            }
        } else if (!t.isEmpty()) {
            for (String pair : t.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(java.net.URLDecoder.decode(pair.substring(0, eq), java.nio.charset.StandardCharsets.UTF_8),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8));
                }
            }
        }
    }

    public com.zaltatro.common.network.RequestParamsBuilder put(java.lang.String a0, java.lang.String a1) {
        params.put(a0, a1);
        return this;
    }
    public com.zaltatro.common.network.RequestParamsBuilder put(java.lang.String a0, int a1) {
        return put(a0, String.valueOf(a1));
    }
    public com.zaltatro.common.network.RequestParamsBuilder put(java.lang.String a0, long a1) {
        return put(a0, String.valueOf(a1));
    }
    public com.zaltatro.common.network.RequestParamsBuilder put(java.lang.String a0, java.lang.Object a1) {
        return put(a0, String.valueOf(a1));
    }
    public com.zaltatro.common.network.RequestParamsBuilder putObject(java.lang.String a0, java.lang.Integer a1) {
        return put(a0, String.valueOf(a1));
    }
    public com.zaltatro.common.network.RequestParamsBuilder a(java.lang.String a0, java.lang.String a1) {
        return put(a0, a1);
    }

    /** Adds the host's common values of these names. */
    public com.zaltatro.common.network.RequestParamsBuilder addKeys(java.lang.String[] a0) {
        if (a0 != null) {
            for (String k : a0) {
                String v = common(k);
                if (v != null) {
                    params.put(k, v);
                }
            }
        }
        return this;
    }
    public com.zaltatro.common.network.RequestParamsBuilder addCommonParams(java.lang.String[] a0) {
        return addKeys(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder addParams(java.lang.String[] a0) {
        return addKeys(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder appendParams(java.lang.String[] a0) {
        return addKeys(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder appendKeys(java.lang.String[] a0) {
        return addKeys(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder withKeys(java.lang.String[] a0) {
        return addKeys(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder addSignKeys(java.lang.String[] a0) {
        return addKeys(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder addParamsForKeys(java.lang.String[] a0) {
        return addKeys(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder addAuthParams(java.lang.String[] a0) {
        return addKeys(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder addDefaultParams(java.lang.String[] a0) {
        return addKeys(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder b(java.lang.String[] a0) {
        return addKeys(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder addVersionParams(java.lang.String[] a0) {
        return addKeys(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder addDeviceParams(java.lang.String[] a0) {
        return addKeys(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder addUserParams(java.lang.String[] a0) {
        return addKeys(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder addPlatformParams(java.lang.String[] a0) {
        return addKeys(a0);
    }

    /** Reads a body's fields in. */
    public com.zaltatro.common.network.RequestParamsBuilder withBody(okhttp3.RequestBody a0) {
        params.putAll(fieldsOf(a0));
        return this;
    }
    public com.zaltatro.common.network.RequestParamsBuilder withBody(okhttp3.FormBody a0) {
        return withBody((okhttp3.RequestBody) a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder setBody(okhttp3.RequestBody a0) {
        return withBody(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder putAll(okhttp3.RequestBody a0) {
        return withBody(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder a(okhttp3.RequestBody a0) {
        return withBody(a0);
    }
    /** A body given as text (a JSON object or a form); null adds nothing. */
    public com.zaltatro.common.network.RequestParamsBuilder withBody(java.lang.String a0) {
        return withBodyText(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder withBodyText(java.lang.String a0) {
        readText(a0, params);
        return this;
    }

    /** Signs: adds the request time. */
    public com.zaltatro.common.network.RequestParamsBuilder sign(java.lang.String a0) {
        // The key argument is ignored in this stub. clienttime is added only when absent, so a
        // value set earlier by put or addKeys is kept.
        if (!params.containsKey("clienttime")) {
            params.put("clienttime", common("clienttime"));
        }
        return this;
    }
    public com.zaltatro.common.network.RequestParamsBuilder setSignKey(java.lang.String a0) {
        return sign(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder appendSignature(java.lang.String a0) {
        return sign(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder append(java.lang.String a0) {
        return sign(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder b(java.lang.String a0) {
        return sign(a0);
    }
    public com.zaltatro.common.network.RequestParamsBuilder signWithBody(java.lang.String a0) {
        // The body text passed here is ignored in this stub, so only clienttime is added; the
        // RequestBody overload reads the body's fields in before signing.
        return sign(null);
    }
    public com.zaltatro.common.network.RequestParamsBuilder signWithBody(okhttp3.RequestBody a0) {
        return withBody(a0).sign(null);
    }

    /** The parameters as a map (a copy). */
    public java.util.Map<java.lang.String, java.lang.String> build() {
        return new LinkedHashMap<>(params);
    }
    public java.util.Map<java.lang.String, java.lang.String> b() {
        return build();
    }
    public java.util.Map<java.lang.String, java.lang.String> buildQuery() {
        return build();
    }
    public java.util.Map<java.lang.String, java.lang.String> buildQueryMap() {
        return build();
    }
    public java.util.Map<java.lang.String, java.lang.String> buildQueryParams() {
        return build();
    }
    public java.util.Map<java.lang.String, java.lang.String> buildParams() {
        return build();
    }
    /** Headers the host adds: none here. */
    public java.util.Map<java.lang.String, java.lang.String> buildHeaders() {
        return new LinkedHashMap<>();
    }

    /** The parameters as a JSON body. */
    public okhttp3.RequestBody buildBody() {
        return okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), new org.json.JSONObject(params).toString());
    }
    public okhttp3.RequestBody buildRequestBody() {
        return buildBody();
    }
    public okhttp3.RequestBody toParams() {
        return buildBody();
    }
    public okhttp3.RequestBody d() {
        return buildBody();
    }
}
