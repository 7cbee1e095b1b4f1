// Stand-in for the host app's MsgCenter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter;

public class MsgCenter {
    public MsgCenter() {
    }
    public static void register(java.lang.String a0, com.zaltatro.common.msgcenter.entity.MsgListener a1) {
    }
    public static void unregister(java.lang.String a0, com.zaltatro.common.msgcenter.entity.MsgListener a1) {
    }
    public static void addListener(java.lang.String a0, com.zaltatro.common.msgcenter.entity.MsgListener a1) {
    }
    public static void removeListener(java.lang.String a0, com.zaltatro.common.msgcenter.entity.MsgListener a1) {
    }
    public static void addListener(java.lang.String a0, com.zaltatro.common.msgcenter.entity.MsgObserver a1) {
    }
    public static void removeListener(java.lang.String a0, com.zaltatro.common.msgcenter.entity.MsgObserver a1) {
    }
    public static void register(java.lang.String a0, java.lang.Object a1) {
    }
    public static void unregister(java.lang.String a0, java.lang.Object a1) {
    }
    public static void saveMessage(com.zaltatro.common.msgcenter.entity.MsgEntity a0) {
    }
    public static com.zaltatro.common.msgcenter.entity.MsgListEntity getMsgList(java.lang.Object a0) {
        return null;
    }
}
