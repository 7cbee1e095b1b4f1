// Stand-in for the host app's MsgParseUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.utils;

public class MsgParseUtils {
    public MsgParseUtils() {
    }
    /** The sender as the message body names it (userid, nickname, img, role); null for no body. */
    public static com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember parseMember(java.lang.String jsonText) {
        if (jsonText == null || jsonText.length() == 0) {
            return null;
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject(jsonText);
            com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember member =
                    new com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember(json.optLong("userid"));
            member.setUserId(json.optLong("userid"));
            member.setNickname(json.optString("nickname"));
            member.setAvatar(json.optString("img"));
            member.setRole(json.optInt("role"));
            return member;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
