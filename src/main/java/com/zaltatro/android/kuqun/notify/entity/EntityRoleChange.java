package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import org.json.JSONObject;

/**
 * The notice that a member's role in a group changed (msgtype 117): whose role ("targetid") and
 * how ("action": 0 no longer a manager, 1 made a manager).
 */
public class EntityRoleChange extends EntitySysCustomTip {

    // No initializers: parseJson runs from the base constructor, before field initializers.
    private long targetUserId;
    private int roleAction;

    public EntityRoleChange(MsgEntity msgEntity) {
        super(msgEntity);
    }

    @Override
    protected void parseJson(String jsonBody) {
        super.parseJson(jsonBody);
        try {
            JSONObject json = new JSONObject(jsonBody);
            targetUserId = json.optLong("targetid");
            roleAction = json.optInt("action", -1);
        } catch (Exception e) {
            roleAction = -1;
        }
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public int getRoleAction() {
        return roleAction;
    }
}
