// Stand-in for the plug-in framework's failure result (outside, not served).
package net.jaltador.small.a.k;

public class d_2 {
    public final int code;
    public final String message;

    public d_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
