package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * The notice of msgtype 122 (and 113), a group that is back to a normal group (its activity restored): shown like the other custom tips; its group id (getGroupId) tells the
 * main screens which group to update.
 */
public class EntityActiveUpgrade extends EntitySysCustomTip {

    public EntityActiveUpgrade(MsgEntity msgEntity) {
        super(msgEntity);
    }
}
