// Stand-in for the host app's MsgListEntity: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class MsgListEntity {
    public MsgListEntity() {
    }
    public java.util.List messages;
    public java.util.List msgList;
}
