package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * The notice that the user left a group (msgtype 108): shown like the other custom tips; its group id (getGroupId) tells the
 * main screens which group to update.
 */
public class EntityExitGroup extends EntitySysCustomTip {

    public EntityExitGroup(MsgEntity msgEntity) {
        super(msgEntity);
    }
}
