/*
 * Fetches info for the rooms named in one roomIds string for a member and returns it as a
 * GroupInfo. fetchBatch builds the query parameters, merges in the shared common parameters, signs
 * the whole table and hands a BatchRoomNetRequest plus a BatchRoomCallback to the network manager.
 * It then parses the text held by the callback into a fresh result, so a failed or empty request
 * returns that result at its defaults instead of throwing. The request class only supplies the
 * endpoint config key, the GET method and a module name.
 */
package com.zaltatro.android.kuqun.main.mykuqun.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ResponsePackage;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.main.entity.GroupInfo;
import com.zaltatro.android.kuqun.main.entity.GroupMemberEntity;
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
 * Fetches the info of a batch of kuqun rooms
 */
public class BatchRoomFetcher {

    public GroupInfo fetchBatch(long mMemberId, String mRoomIds) {
        GroupInfo result = new GroupInfo();

        BatchRoomNetRequest request = new BatchRoomNetRequest();
        BatchRoomCallback callback = new BatchRoomCallback();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("memberid", mMemberId);
        params.put("roomids", mRoomIds);
        // Common parameters are merged before signing so that they are part of the table being
        // signed.
        params.putAll(KuqunUtils2.getCommonParams(true, true, false, true, true));
        // The signed table returned here replaces params and is what the request is given; the
        // current time in milliseconds goes into the signing call.
        params = SecureSignShareUtils.signParams(params, null, "SIGN_SECRET_PLACEHOLDER", System.currentTimeMillis());
        request.setParams(params);
        try {
            NetworkManager.getInstance().request(request, callback);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        // Parsing runs even if the request threw, reading the callback's responseText; when that
        // text is empty the result comes back unchanged.
        callback.parseResponse(result);
        return result;
    }

    private class BatchRoomNetRequest extends BaseRequest {

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.liveroomGetRoomsInfo;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // No body is supplied because the request is sent as a GET.
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "FetchBatchKuQunRoom";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }
    }

    private class BatchRoomCallback extends ResponsePackage<GroupInfo> {

        @Override
        public void getResponseData(Object data) {
            GroupInfo resultData = (GroupInfo) data;
            parseResponse(resultData);
        }

        public void parseResponse(GroupInfo resultData) {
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

                // A status of 0 ends parsing once status, errcode and error are copied, so
                // infoList is never set.
                if (status == 0) {
                    return;
                }

                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj == null) {
                    return;
                }
                // infoList is created as soon as a data object exists, so a missing or empty info
                // array yields an empty list rather than an unset one.
                resultData.infoList = new ArrayList<GroupMemberEntity>();
                JSONArray joinedArray = dataObj.optJSONArray("info");
                if (joinedArray != null && joinedArray.length() > 0) {
                    for (int j = 0; j < joinedArray.length(); j++) {
                        JSONObject joinObj = joinedArray.optJSONObject(j);
                        // Elements that are not JSON objects are skipped, so infoList can be
                        // shorter than the info array.
                        if (joinObj != null) {
                            GroupMemberEntity joinSimple = new GroupMemberEntity();
                            joinSimple.parse(joinObj);
                            resultData.infoList.add(joinSimple);
                        }
                    }
                }
            } catch (JSONException e) {
                // Text that is not valid JSON is only logged, and the result keeps its defaults.
                DebugLog.e(e);
            }
        }

    }

}
