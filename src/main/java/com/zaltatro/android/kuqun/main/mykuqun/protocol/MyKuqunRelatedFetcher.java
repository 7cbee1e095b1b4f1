/*
 * Loads a member's kuqun overview: the groups they have joined, the rooms they own and their
 * sociaty record. fetchRelated signs memberid, fetch and the common parameters, sends a GET
 * request through the network manager, and then parses the callback's response text into a new
 * GroupListResponse. Parsing copies status, errcode and error first and goes on only for a
 * non-zero status with a data.info object. joinedList and mineList are created only for non-empty
 * arrays, and sociatyInfo only when a sociaty object exists, so callers must handle each of them
 * being unset.
 */
package com.zaltatro.android.kuqun.main.mykuqun.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ResponsePackage;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.main.entity.GroupListResponse;
import com.zaltatro.android.kuqun.main.entity.GroupMemberEntity;
import com.zaltatro.android.kuqun.main.entity.KuQunLabels;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get my kuqun fetch related info
 */
public class MyKuqunRelatedFetcher {

    public GroupListResponse fetchRelated(long userId, int fetch) {
        GroupListResponse result = new GroupListResponse();

        MyKuqunRelatedNetRequest request = new MyKuqunRelatedNetRequest();
        MyKuqunRelatedCallback callback = new MyKuqunRelatedCallback();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("memberid", userId);
        // fetch is sent exactly as given; MyKuqunDataSourceImpl passes 3.
        params.put("fetch", fetch);
        params.putAll(KuqunUtils2.getCommonParams(true, true, false, true, true));
        // Signing happens after every parameter is in the table, and its returned table replaces
        // params.
        params = SecureSignShareUtils.signParams(params, null, "SIGN_SECRET_PLACEHOLDER", System.currentTimeMillis());
        request.setParams(params);
        try {
            NetworkManager.getInstance().request(request, callback);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        // Parsing runs even after a logged network exception; an empty response text returns the
        // result with only its defaults.
        callback.parseResponse(result);
        return result;
    }

    private class MyKuqunRelatedNetRequest extends BaseRequest {

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.liveroomMyRelated;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "GetMyKuqunRelated";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }
    }

    private class MyKuqunRelatedCallback extends ResponsePackage<GroupListResponse> {

        @Override
        public void getResponseData(Object data) {
            GroupListResponse resultData = (GroupListResponse) data;
            parseResponse(resultData);
        }

        public void parseResponse(GroupListResponse resultData) {
            if (TextUtils.isEmpty(responseText)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(responseText);
                int status = json.optInt("status");
                int errcode = json.optInt("errcode");
                String error = json.optString("error");


                resultData.status = status;
                resultData.errcode = errcode;
                resultData.error = error;

                // A zero status stops here, before any list or sociaty info is touched.
                if (status == 0) {
                    return;
                }

                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj == null) {
                    return;
                }

                // All three sections live under data.info; without it only the status fields are
                // filled.
                JSONObject infoObj = dataObj.optJSONObject("info");
                if (infoObj == null) {
                    return;
                }

                JSONArray joinedArray = infoObj.optJSONArray("joined");
                if (joinedArray != null && joinedArray.length() > 0) {
                    // The list is created only for a non-empty array, so an empty joined array
                    // leaves joinedList unset rather than empty.
                    resultData.joinedList = new ArrayList<GroupMemberEntity>();

                    for (int j = 0; j < joinedArray.length(); j++) {
                        JSONObject joinObj = joinedArray.optJSONObject(j);
                        // Non-object elements are skipped, so the list can be shorter than the
                        // array; each entry's own fields are read by GroupMemberEntity.parse.
                        if (joinObj != null) {
                            GroupMemberEntity joinSimple = new GroupMemberEntity();
                            joinSimple.parse(joinObj);
                            resultData.joinedList.add(joinSimple);
                        }
                    }
                }

                JSONArray mineRoomArray = infoObj.optJSONArray("mine");
                if (mineRoomArray != null && mineRoomArray.length() > 0) {
                    // Owned rooms are built field by field here rather than through a parse
                    // method, so any new room key must be added in this block.
                    resultData.mineList = new ArrayList<KuQunRoom>();
                    for (int j = 0; j < mineRoomArray.length(); j++) {
                        JSONObject mineRoomObj = mineRoomArray.optJSONObject(j);
                        if (mineRoomObj != null) {
                            KuQunRoom myRoom = new KuQunRoom();
                            // The roomid key maps to groupId, while short_group_id is kept apart
                            // in shortGroupId; missing integer keys read as 0.
                            myRoom.groupId = mineRoomObj.optInt("roomid");
                            myRoom.shortGroupId = mineRoomObj.optInt("short_group_id");
                            myRoom.liveMode = mineRoomObj.optInt("live_mode");
                            myRoom.img = mineRoomObj.optString("img");
                            myRoom.name = mineRoomObj.optString("name");
                            myRoom.subject = mineRoomObj.optString("subject");
                            myRoom.status = mineRoomObj.optInt("status");
                            myRoom.stateStatus = mineRoomObj.optInt("state_status");
                            myRoom.desc = mineRoomObj.optString("desc");
                            myRoom.membersCount = mineRoomObj.optInt("members_cnt");
                            myRoom.playMode = mineRoomObj.optInt("play_mode");

                            JSONArray labelArray = mineRoomObj.optJSONArray("label");
                            // labels is created only for a non-empty label array, so a room
                            // without labels keeps labels unset.
                            if (labelArray != null && labelArray.length() > 0) {
                                myRoom.labels = new ArrayList<KuQunLabels>();
                                for (int k = 0; k < labelArray.length(); k++) {
                                    JSONObject labelObj = labelArray.optJSONObject(k);
                                    if (labelObj != null) {
                                        KuQunLabels label = new KuQunLabels();
                                        label.labelId = labelObj.optInt("labelid");
                                        label.labelName = labelObj.optString("name");
                                        myRoom.labels.add(label);
                                    }
                                }
                            }

                            resultData.mineList.add(myRoom);
                        }
                    }
                }

                JSONObject sociatyObj = infoObj.optJSONObject("sociaty");
                // The three values are passed to the SociatyInfo constructor in leaderid,
                // sociatyid, unhandle_num order; an absent key becomes 0.
                if (sociatyObj != null) {
                    int leaderId = sociatyObj.optInt("leaderid");
                    int sociatyId = sociatyObj.optInt("sociatyid");
                    int unHandleNum = sociatyObj.optInt("unhandle_num");
                    resultData.sociatyInfo = new GroupListResponse.SociatyInfo(leaderId, sociatyId, unHandleNum);
                }

            } catch (JSONException e) {
                // Text that is not valid JSON is only logged, and the result keeps its defaults.
                DebugLog.e(e);
            }
        }
    }
}
