package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * The notice that a group was banned after reports (msgtype 119): shown like the other custom tips; its group id (getGroupId) tells the
 * main screens which group to update.
 */
public class EntityReportNotify extends EntitySysCustomTip {

    public EntityReportNotify(MsgEntity msgEntity) {
        super(msgEntity);
    }
}
