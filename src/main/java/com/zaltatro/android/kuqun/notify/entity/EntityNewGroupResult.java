// Own type of the module: the notice that tells the result of a group application (passed or not).
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.DebugLog;

import org.json.JSONObject;

/**
 * Fields are filled from the message body by parseJson; contentParts is built on first request and
 * then reused.
 */
public class EntityNewGroupResult extends KuqunNotifyEntityBase {

    private int groupId;
    private String name;
    private String img;
    private int status;
    private String reason;
    private String[] contentParts;

    public EntityNewGroupResult(MsgEntity msgEntity) {
        super(msgEntity);
    }

    /** groupid, name, img, status (1 passed) and reason; a bad body leaves the notice failed. */
    @Override
    protected void parseJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            groupId = jsonObject.optInt("groupid");
            name = jsonObject.optString("name");
            img = jsonObject.optString("img");
            // Only status 1 means passed. Any other value, including the 0 from a missing key,
            // counts as failed; an unparsable body leaves status 0, so the notice counts as
            // failed.
            status = jsonObject.optInt("status");
            reason = jsonObject.optString("reason");
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isFail() {
        return status != 1;
    }

    @Override
    public String getAvatarUrl() {
        return img;
    }

    @Override
    public String[] getContentParts() {
        // Built once and cached. A failed notice with a non-empty reason gets three parts (the
        // result line, the reason line and an empty string); every other notice gets only the
        // result line.
        if (contentParts == null) {
            String result = isFail() ? "你申请的酷群「" + name + "」未通过审核" : "你申请的酷群「" + name + "」已通过审核";
            contentParts = isFail() && reason != null && reason.length() > 0
                    ? new String[]{result, "原因：" + reason, ""} : new String[]{result};
        }
        return contentParts;
    }

    public KuqunNotifyEntityBase.Action[] getDefaultActions() {
        return super.getActions();
    }

    /**
     * Returns the base class's actions through getDefaultActions.
     */
    @Override
    public KuqunNotifyEntityBase.Action[] getActions() {
        return getDefaultActions();
    }
}
