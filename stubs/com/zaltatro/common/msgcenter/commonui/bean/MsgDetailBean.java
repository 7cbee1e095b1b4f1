// Stand-in for the host app's MsgDetailBean: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.commonui.bean;

public class MsgDetailBean {
    public MsgDetailBean() {
    }
}
