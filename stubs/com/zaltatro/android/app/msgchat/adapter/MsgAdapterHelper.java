// Stand-in for the host app's MsgAdapterHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.adapter;

public class MsgAdapterHelper {
    public MsgAdapterHelper() {
    }
    public MsgAdapterHelper(android.content.Context a0) {
    }
    public java.lang.Object handleClick(com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object handleLongClick(com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI a0, java.lang.Object a1) {
        return null;
    }
}
