// Own type of the module, written from its callers (the main list controller, the my-kuqun presenter): the
// group notice of msgtype 122, a group that is back to a normal group (its activity restored); it names the group (groupid).
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.DebugLog;

import org.json.JSONObject;

public class EntityActiveUpgrade extends KuqunNotifyEntityBase {

    private int groupId;
    private String name;

    public EntityActiveUpgrade(MsgEntity msgEntity) {
        super(msgEntity);
    }

    @Override
    protected void parseJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            groupId = jsonObject.optInt("groupid");
            name = jsonObject.optString("name");
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public int getGroupId() {
        return groupId;
    }

    @Override
    public String[] getContentParts() {
        return new String[]{"你的酷群已恢复为正常群" + (name == null || name.length() == 0 ? "" : "「" + name + "」")};
    }
}
