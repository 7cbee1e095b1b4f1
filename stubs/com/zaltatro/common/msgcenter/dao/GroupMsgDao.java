// Stand-in for the host app's GroupMsgDao: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.dao;

public class GroupMsgDao {
    public GroupMsgDao() {
    }
    public static void save(com.zaltatro.common.msgcenter.entity.GroupMsgEntity a0) {
    }
}
