// Stand-in for the host app's MsgCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class MsgCallback {
    public MsgCallback() {
    }
}
