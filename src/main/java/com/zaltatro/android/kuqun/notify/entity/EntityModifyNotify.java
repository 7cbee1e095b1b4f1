package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * The notice of msgtype 120, a change of the user's rights in a group: shown like the other custom tips; its group id (getGroupId) tells the
 * main screens which group to update.
 */
public class EntityModifyNotify extends EntitySysCustomTip {

    public EntityModifyNotify(MsgEntity msgEntity) {
        super(msgEntity);
    }
}
