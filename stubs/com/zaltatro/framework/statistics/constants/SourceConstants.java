// Stand-in for the host app's SourceConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.constants;

public class SourceConstants {
    public SourceConstants() {
    }
    public static java.lang.Object QUERY_SOURCE;
}
