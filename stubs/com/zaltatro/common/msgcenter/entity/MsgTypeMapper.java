// Stand-in for the host app's MsgTypeMapper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class MsgTypeMapper {
    public MsgTypeMapper() {
    }
    public static java.lang.Object forGroup(int a0) {
        return null;
    }
}
