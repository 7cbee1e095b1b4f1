/*
 * Carries a join event made of a join type and a name plate string, encoded with the camel-case
 * keys joinType and namePlate alongside msgtype. toJson and parse use the same three keys, so a
 * message filled through the setters and serialized parses back to the same values.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinMsg extends BaseMessage {
    private int joinType;
    private String namePlate;

    public JoinMsg() {

    }

    public JoinMsg(String message) {
        super(message);
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", msgType);
            jsonObject.put("joinType", joinType);
            jsonObject.put("namePlate", namePlate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void parse(String message) {
        // Null or empty input returns early and keeps the current field values.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            msgType = jsonObject.optInt("msgtype", -1);
            // Missing keys give a join type of 0 and an empty name plate.
            joinType = jsonObject.optInt("joinType");
            namePlate = jsonObject.optString("namePlate");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public String getNamePlate() {
        return namePlate;
    }

    public void setNamePlate(String namePlate) {
        this.namePlate = namePlate;
    }
}
