// Stand-in for the host app's FileNameEncoder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class FileNameEncoder {
    public FileNameEncoder() {
    }
    public static java.lang.String encode(java.lang.String name) {
        // the stored name, as the module's other resource names (StringEncoder)
        return StringEncoder.encode(name);
    }
}
