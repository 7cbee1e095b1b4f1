// Stand-in for the host app's shrunk HTTP client response (c.s): the status and the converted answer.
// The host is not part of this module.
package c;

public class s<T> {
    private final int code;
    private final T body;

    public s(int code, T body) {
        this.code = code;
        this.body = body;
    }
    /** The HTTP status. */
    public int b() {
        return code;
    }
    /** The converted answer. */
    public T d() {
        return body;
    }
}
