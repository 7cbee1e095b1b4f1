// Stand-in for the host app's shrunk HTTP client (c.t): the host is not part of this module. a(Service.class)
// gives an object whose methods send their request for real: @c.c.o POST / @c.c.f GET to the URL the builder
// was given (a URL on the stand-in backend: ServerUrlConfig, ConfigManager...), @c.c.u maps as the query,
// @c.c.a as the body, @c.c.d_2 maps as form fields; the answer is converted by the converter factory given
// (c.b.a.a: Gson). A method returning rx.Observable runs when subscribed; one returning c.b_2 when its a() is
// called.
package c;

import com.zaltatro.common.network.HostHttp;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class t {
    private final String url;
    private final String module;
    private final List<c.f.a> converters;

    public t() {
        this(null, null, new ArrayList<c.f.a>());
    }
    private t(String url, String module, List<c.f.a> converters) {
        this.url = url;
        this.module = module;
        this.converters = converters;
    }

    /** Builder. */
    public static class a {
        private String url;
        private String module;
        private final List<c.f.a> converters = new ArrayList<>();

        public a() {
        }
        /** Default settings (nothing to set here). */
        public c.t.a a() {
            return this;
        }
        /** The request's module name (for the host's statistics). */
        public c.t.a b(java.lang.String a0) {
            module = a0;
            return this;
        }
        /** The URL every method of the service is sent to. */
        public c.t.a a(java.lang.String a0) {
            url = a0;
            return this;
        }
        public c.t.a a(c.f.a a0) {
            converters.add(a0);
            return this;
        }
        public c.t.a a(c.a.a.i a0) {
            return this;
        }
        public c.t b() {
            return new t(url, module, new ArrayList<>(converters));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T a(final java.lang.Class<T> a0) {
        return (T) Proxy.newProxyInstance(a0.getClassLoader(), new java.lang.Class<?>[]{a0}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == java.lang.Object.class) {
                return m.invoke(this, args);
            }
            final java.util.concurrent.Callable<c.s<java.lang.Object>> exchange = () -> exchange(m, args);
            java.lang.Class<?> rt = m.getReturnType();
            if (rt.isAssignableFrom(rx.Observable.class) && rt != java.lang.Object.class) {
                return rx.Observable.fromCallable(() -> exchange.call().d());
            }
            if (rt == c.b_2.class) {
                return new c.b_2<>(exchange);
            }
            return exchange.call().d();
        });
    }

    private c.s<java.lang.Object> exchange(Method m, java.lang.Object[] args) throws java.io.IOException {
        String method = m.isAnnotationPresent(c.c.o.class) ? "POST" : "GET";
        Map<String, String> query = new LinkedHashMap<>();
        byte[] body = null;
        String contentType = null;
        Annotation[][] pa = m.getParameterAnnotations();
        for (int i = 0; args != null && i < args.length; i++) {
            for (Annotation an : pa[i]) {
                if (an instanceof c.c.u && args[i] != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) args[i]).entrySet()) {
                        query.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                    }
                } else if (an instanceof c.c.a && args[i] instanceof okhttp3.RequestBody) {
                    okhttp3.RequestBody requestBody = (okhttp3.RequestBody) args[i];
                    okio.Buffer buffer = new okio.Buffer();
                    requestBody.writeTo(buffer);
                    body = buffer.readByteArray();
                    contentType = requestBody.contentType() == null ? null : requestBody.contentType().toString();
                } else if (an instanceof c.c.d_2 && args[i] != null) {
                    body = HostHttp.encodeParams((Map<?, ?>) args[i]).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    contentType = "application/x-www-form-urlencoded";
                }
            }
        }
        if (url == null) {
            throw new java.io.IOException((module == null ? "" : module) + ": no URL");
        }
        HostHttp.Result res = HostHttp.send(method, HostHttp.withQuery(url, HostHttp.encodeParams(query)), body,
                contentType);
        if (res.code < 200 || res.code >= 300) {
            throw new java.io.IOException((module == null ? "" : module) + ": HTTP " + res.code + " " + res.message);
        }
        Type answer = java.lang.Object.class;
        if (m.getGenericReturnType() instanceof ParameterizedType) {
            answer = ((ParameterizedType) m.getGenericReturnType()).getActualTypeArguments()[0];
        }
        okhttp3.ResponseBody responseBody = okhttp3.ResponseBody.create(okhttp3.MediaType.parse("application/json"), res.body);
        for (c.f.a factory : converters) {
            @SuppressWarnings("unchecked")
            c.f<okhttp3.ResponseBody, java.lang.Object> conv = (c.f<okhttp3.ResponseBody, java.lang.Object>) factory.a(answer, m.getAnnotations(), this);
            if (conv != null) {
                return new c.s<>(res.code, conv.a(responseBody));
            }
        }
        return new c.s<>(res.code, c.b.a.a.a().a(answer, m.getAnnotations(), this).a(responseBody));
    }
}
