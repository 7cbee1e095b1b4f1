// Stand-in for the host app's shrunk HTTP response body (d.ab): the host is not part of this module.
package d;

public class ab {
    private final byte[] content;
    private final d.u type;

    public ab() {
        this(new byte[0], null);
    }
    public ab(byte[] content, d.u type) {
        this.content = content;
        this.type = type;
    }
    /** The body as text. */
    public java.lang.String f() throws java.io.IOException {
        return new java.lang.String(content, java.nio.charset.StandardCharsets.UTF_8);
    }
    public byte[] bytes() {
        return content;
    }
    public d.u contentType() {
        return type;
    }
}
