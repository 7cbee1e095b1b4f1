// Stand-in for the host app's StatisticsSource: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.model.source;

public class StatisticsSource {
    public StatisticsSource() {
    }
    public static java.lang.Object QUERY_SOURCE;
}
