// Stand-in for the host app's SourceInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.model.source;

public class SourceInfo {
    public SourceInfo() {
    }
}
