// Stand-in for the host app's RecordEventCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.record.callback;

public class RecordEventCallback extends com.zaltatro.framework.service.ipc.record.RecordEventCallback {
    public RecordEventCallback() {
    }
}
