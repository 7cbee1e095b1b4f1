// Stand-in for the host app's shrunk HTTP client call (c.b_2): a() runs the request on the calling thread.
// The host is not part of this module.
package c;

public class b_2<T> {
    private final java.util.concurrent.Callable<c.s<T>> exchange;

    public b_2(java.util.concurrent.Callable<c.s<T>> exchange) {
        this.exchange = exchange;
    }
    public c.s<T> a() throws java.io.IOException {
        try {
            return exchange.call();
        } catch (java.io.IOException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
    }
}
