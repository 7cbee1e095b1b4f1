package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * The notice that a group was dissolved (msgtype 111): shown like the other custom tips; its group id (getGroupId) tells the
 * main screens which group to update.
 */
public class EntityDissolve extends EntitySysCustomTip {

    public EntityDissolve(MsgEntity msgEntity) {
        super(msgEntity);
    }
}
