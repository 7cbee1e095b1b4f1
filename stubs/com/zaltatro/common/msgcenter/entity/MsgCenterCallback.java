// Stand-in for the host app's MsgCenterCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class MsgCenterCallback {
    public MsgCenterCallback() {
    }
}
