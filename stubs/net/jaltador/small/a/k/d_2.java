// Stand-in for the plug-in framework's failure result (outside, not served).
package net.jaltador.small.a.k;

public class d_2 {
    public final int code;
    public final String message;

    /** The message again, and the APM info of the failed request (none in this stand-in). */
    public final String d;
    public com.zaltatro.common.apm.network.data.ApmInfo e;

    public d_2(int code, String message) {
        this.code = code;
        this.message = message;
        this.d = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
