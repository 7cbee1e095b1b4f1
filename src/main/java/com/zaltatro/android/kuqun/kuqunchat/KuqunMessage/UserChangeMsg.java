/*
 * Decodes a user attribute change in which changetype selects which value inside the changedata
 * object applies. The fields are public, and only those for the received type are set.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.zaltatro.common.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangeMsg extends BaseMessage {

    public int changeType;//1 rich_level 2 headwear 3 active_level
    public long userId;
    public int richLevel;//1
    public String alert;//1
    public String headwear;//2
    public int activeLevel;//3

    public UserChangeMsg(String message) {
        super(message);
    }

    @Override
    public void parse(String message) {
        // super.parse runs first on the same text, and the message is then parsed again here for
        // the change-specific keys.
        super.parse(message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            userId = jsonObject.optLong("userid", 0);
            changeType = jsonObject.optInt("changetype");
            // Types other than 1, 2 and 3, or a missing changedata, leave the type-specific fields
            // as they were; only types 1 and 2 set alert.
            if (changeType == 1) {
                JSONObject data = jsonObject.optJSONObject("changedata");
                if (data != null) {
                    richLevel = data.optInt("rich_level");
                    alert = data.optString("alert");
                }
            } else if (changeType == 2) {
                JSONObject data = jsonObject.optJSONObject("changedata");
                if (data != null) {
                    headwear = data.optString("headwear");
                    alert = data.optString("alert");
                }
            } else if (changeType == 3) {
                JSONObject data=jsonObject.optJSONObject("changedata");
                if(data!=null){
                    activeLevel=data.optInt("active_level");
                }
            }

        } catch (JSONException e) {
            DebugLog.e(e);
        }
    }
}
