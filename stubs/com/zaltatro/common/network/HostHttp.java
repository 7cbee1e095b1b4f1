// Stand-in for the host app's HTTP transport: the host is not part of this module. Sends a request for real
// (HttpURLConnection) to a URL that ServerRoutes points at the stand-in backend on loopback, and hands the
// answer to the module's response handler the way the host did: onRequest, onResponse(status), then
// setContext(body bytes) between onReadStart/onReadEnd, or onHeaderException for a failed status.
package com.zaltatro.common.network;

import com.zaltatro.common.network.protocol.AbsRequestPackage;
import com.zaltatro.common.network.protocol.ResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HostHttp {
    private static final java.util.concurrent.atomic.AtomicInteger SENDING = new java.util.concurrent.atomic.AtomicInteger();

    private HostHttp() {
    }

    /** Requests on their way now (a test waits until none is before it looks at a screen). */
    public static int sending() {
        return SENDING.get();
    }

    /** What came back. code 0: no connection. */
    public static final class Result {
        public int code;
        public String message;
        public Header[] headers = new Header[0];
        public byte[] body = new byte[0];

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** k1=v1&k2=v2, URL-encoded; null or empty map gives "". */
    public static String encodeParams(Map<?, ?> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(String.valueOf(e.getKey()), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /** The parameters as a form body. */
    public static HttpEntity formEntity(Map<?, ?> params) {
        return new org.apache.http.entity.StringEntity(encodeParams(params),
                org.apache.http.entity.ContentType.APPLICATION_FORM_URLENCODED);
    }

    /** Adds a query string to a URL. */
    public static String withQuery(String url, String query) {
        if (query == null || query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** Sends a request class of the module (ProtocolBase / BaseRequest / RequestPackage) and feeds the handler. */
    public static Result deliver(Object request, Object handler) {
        if (!(request instanceof AbsRequestPackage)) {
            throw new IllegalArgumentException("not a request package: " + request);
        }
        AbsRequestPackage r = (AbsRequestPackage) request;
        com.zaltatro.common.config.ConfigKey key = r.getUrlConfigKey();
        if (key == null) {
            key = r.getConfigKey();
        }
        if (key == null) {
            throw new IllegalArgumentException(r.getRequestModuleName() + " names no config key");
        }
        String method = r.getRequestType() == null ? "GET" : r.getRequestType().toUpperCase();
        String url = withQuery(ServerRoutes.url(key), r.getGetRequestParams());
        byte[] body = null;
        String contentType = null;
        if (!"GET".equals(method)) {
            HttpEntity entity = r.getPostRequestEntity();
            if (entity != null) {
                try {
                    body = EntityUtils.toByteArray(entity);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                contentType = entity.getContentType() == null ? null : entity.getContentType().getValue();
            }
        }
        ResponseHandler h = handler instanceof ResponseHandler ? (ResponseHandler) handler : null;
        if (h != null) {
            h.onRequest();
        }
        Result res = send(method, url, body, contentType);
        feed(res, h != null ? h : handler);
        return res;
    }

    /** Hands a result to a handler as the host did. */
    @SuppressWarnings("unchecked")
    public static void feed(Result res, Object handler) {
        if (handler instanceof ResponseHandler) {
            ResponseHandler h = (ResponseHandler) handler;
            h.onResponse(res.code);
            if (res.code < 200 || res.code >= 300) {
                h.onHeaderException(res.code, res.message, res.code, res.headers);
                h.onContentException(res.code, res.message, res.code, res.body);
            } else {
                h.onReadStart();
                h.setContext(res.body);
                h.onReadEnd();
            }
            giveApmInfo(handler);
        } else if (handler != null) {
            // a handler outside the host's handler types: give it the body if it takes one
            try {
                handler.getClass().getMethod("setContext", byte[].class).invoke(handler, (Object) res.body);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("handler takes no body: " + handler, e);
            }
        }
    }

    /** The host tells a handler that records performance info (setApmInfo) the request's info: no error here. */
    private static void giveApmInfo(Object handler) {
        for (java.lang.reflect.Method m : handler.getClass().getMethods()) {
            if ("setApmInfo".equals(m.getName()) && m.getParameterTypes().length == 1) {
                try {
                    m.setAccessible(true);
                    m.invoke(handler, m.getParameterTypes()[0].getConstructor().newInstance());
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // a type the stand-in cannot make: no info
                }
                return;
            }
        }
    }

    /** One HTTP exchange; only loopback URLs are sent. */
    public static Result send(String method, String url, byte[] body, String contentType) {
        Result res = new Result();
        if (!ServerRoutes.isLoopback(url)) {
            res.code = 0;
            res.message = "refused, not on the stand-in backend: " + url;
            return res;
        }
        HttpURLConnection c = null;
        SENDING.incrementAndGet();
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            if (body != null) {
                c.setDoOutput(true);
                if (contentType != null) {
                    c.setRequestProperty("Content-Type", contentType);
                }
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body);
                }
            }
            res.code = c.getResponseCode();
            res.message = c.getResponseMessage();
            List<Header> hs = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    for (String v : e.getValue()) {
                        hs.add(new BasicHeader(e.getKey(), v));
                    }
                }
            }
            res.headers = hs.toArray(new Header[0]);
            InputStream in = res.code >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                res.body = out.toByteArray();
            }
        } catch (IOException e) {
            res.code = 0;
            res.message = String.valueOf(e);
        } finally {
            SENDING.decrementAndGet();
            if (c != null) {
                c.disconnect();
            }
        }
        return res;
    }
}
