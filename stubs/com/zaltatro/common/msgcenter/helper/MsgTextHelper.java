// Stand-in for the host app's MsgTextHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.helper;

public class MsgTextHelper {
    public MsgTextHelper() {
    }
}
