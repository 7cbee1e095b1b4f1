package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import org.json.JSONObject;

/**
 * A group's details changed (chat message type 121 of the group's tag): its new name, image,
 * intro, label and chat mode.
 */
public class EntityChangeDetail extends KuqunNotifyEntityBase {

    // No initializers: parseJson runs from the base constructor, before field initializers.
    private String groupName;
    private String groupImg;
    private String groupIntro;
    private String groupLabel;
    private int groupMode;

    public EntityChangeDetail(MsgEntity msgEntity) {
        super(msgEntity);
    }

    @Override
    protected void parseJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            groupName = o.optString("name");
            groupImg = o.optString("img");
            groupIntro = o.optString("intro");
            groupLabel = o.optString("label");
            groupMode = o.optInt("mode");
        } catch (Exception e) {
            groupName = null;
        }
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public String getGroupIntro() {
        return groupIntro;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public int getGroupMode() {
        return groupMode;
    }
}
