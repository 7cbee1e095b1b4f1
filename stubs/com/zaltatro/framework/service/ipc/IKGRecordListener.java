// Stand-in for the host app's IKGRecordListener: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.ipc;

public class IKGRecordListener {
    public IKGRecordListener() {
    }
}
