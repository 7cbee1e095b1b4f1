// Stand-in for the host app's RecordListener: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.record;

public class RecordListener {
    public RecordListener() {
    }
}
