// Stand-in for the host app's KGRecordListener: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.record;

public class KGRecordListener {
    public KGRecordListener() {
    }
}
