// Stand-in for the host app's shrunk buffered sink (b.b_2): the host is not part of this module.
// Writes to the stream it wraps.
package b;

public class b_2 implements java.io.Closeable, java.io.Flushable {
    private final java.io.OutputStream out;

    public b_2(java.io.OutputStream out) {
        this.out = out;
    }
    public b_2 a(byte[] bytes) throws java.io.IOException {
        out.write(bytes);
        return this;
    }
    @Override
    public void flush() throws java.io.IOException {
        out.flush();
    }
    @Override
    public void close() throws java.io.IOException {
        out.close();
    }
}
