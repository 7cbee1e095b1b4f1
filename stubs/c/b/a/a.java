// Stand-in for the host app's shrunk JSON converter factory (c.b.a.a): answers are read with Gson.
// The host is not part of this module.
package c.b.a;

public class a extends c.f.a {
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    public a() {
    }
    public static c.b.a.a a() {
        return new a();
    }
    @Override
    public c.f<okhttp3.ResponseBody, ?> a(final java.lang.reflect.Type a0, java.lang.annotation.Annotation[] a1, c.t a2) {
        return new c.f<okhttp3.ResponseBody, java.lang.Object>() {
            @Override
            public java.lang.Object a(okhttp3.ResponseBody body) throws java.io.IOException {
                java.lang.String text = body.string();
                if (a0 == java.lang.String.class) {
                    return text;
                }
                try {
                    return GSON.fromJson(text, a0);
                } catch (com.google.gson.JsonParseException e) {
                    throw new java.io.IOException(e);
                }
            }
        };
    }
}
