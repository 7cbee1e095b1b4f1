// Stand-in for the host app's MsgCenterTables: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.db;

public class MsgCenterTables {
    public MsgCenterTables() {
    }
    public static android.net.Uri KUQUN_MEMBER_URI;
}
