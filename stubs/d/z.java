// Stand-in for the host app's shrunk HTTP request body (d.z): the host is not part of this module.
// Holds its bytes and media type; the HTTP client stand-in (c.t) sends them.
package d;

public class z {
    protected byte[] content = new byte[0];
    protected d.u type;

    public z() {
    }
    protected z(d.u type, byte[] content) {
        this.type = type;
        this.content = content;
    }
    /** A body of this text with this media type. */
    public static d.z a(d.u a0, java.lang.String a1) {
        return new z(a0, (a1 == null ? "" : a1).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
    /** The media type, or null. */
    public d.u contentType() {
        return type;
    }
    public byte[] bytes() {
        return content;
    }
    /** Writes the body to the sink. */
    public void a(b.b_2 sink) throws java.io.IOException {
        sink.a(content);
    }
    /** The body as text. */
    public java.lang.String text() {
        return new java.lang.String(content, java.nio.charset.StandardCharsets.UTF_8);
    }
}
