package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * The notice that a group was cooled down for low activity (msgtype 112): shown like the other custom tips; its group id (getGroupId) tells the
 * main screens which group to update.
 */
public class EntityGroupFreeze extends EntitySysCustomTip {

    public EntityGroupFreeze(MsgEntity msgEntity) {
        super(msgEntity);
    }
}
