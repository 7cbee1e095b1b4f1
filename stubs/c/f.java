// Stand-in for the host app's shrunk HTTP client converter (c.f): turns a response body into the answer type.
// The host is not part of this module.
package c;

public abstract class f<F, T> {
    public f() {
    }
    public abstract T a(F a0) throws java.io.IOException;

    /** Makes the converter for a service method's answer type; null: not this factory's type. */
    public static class a {
        public a() {
        }
        public c.f<okhttp3.ResponseBody, ?> a(java.lang.reflect.Type a0, java.lang.annotation.Annotation[] a1, c.t a2) {
            return null;
        }
    }
}
