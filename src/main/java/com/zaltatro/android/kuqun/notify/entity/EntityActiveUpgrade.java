package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * The notice that a cooled group is a normal group again (msgtype 113, 122): shown like the other custom tips; its group id (getGroupId) tells the
 * main screens which group to update.
 */
public class EntityActiveUpgrade extends EntitySysCustomTip {

    public EntityActiveUpgrade(MsgEntity msgEntity) {
        super(msgEntity);
    }
}
