/*
 * Loads details for a set of groups through a signed POST request and turns each entry of the
 * reply into a KuqunGroupLiveEntity. fetchGroupInfo puts the group ids, image type, app id and a
 * timestamp in a table and signs it as POST parameters. It gives the signed table to a
 * GroupInfoRequest, which turns it into the request entity. After NetworkManager.request returns,
 * parseResponse fills a GroupInfoResult with the status fields and the parsed entries. The method
 * returns null when anything other than a JSON error throws.
 */
package com.zaltatro.android.kuqun.main.network;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.BaseResponseHandler;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.main.entity.KuqunGroupLiveEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.GetUrl;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoFetcher {

    /**
     * 获取群信息
     *
     * @param groupIds 群ID拼接成的字符串
     * @param imageType 图片类型
     */
    public GroupInfoResult fetchGroupInfo(String groupIds, int imageType) {

        GroupInfoResult result = new GroupInfoResult();

        Hashtable<String, Object> table = new Hashtable<>(2);
        // One timestamp is both sent as t and passed to the signer, so the two values always
        // match.
        long time = System.currentTimeMillis();
        long appId = GetUrl.getAppId();
        // groupIds must be non-null because Hashtable rejects null values, and these puts run
        // before the try.
        table.put("groupids", groupIds);
        table.put("img_t", imageType);
        table.put("appid", appId);
        table.put("t", time);

        // The signed table goes into the request constructor, because this request sends it as a
        // POST entity rather than through setParams.
        Hashtable<String, Object> params = SecureSignShareUtils.getSignedPostParams(table, "YOUR_SIGN_KEY", time);

        GroupInfoRequest request = new GroupInfoRequest(params);
        GroupInfoResponseHandler responseHandler = new GroupInfoResponseHandler();

        try {
            NetworkManager
                    .getInstance().request(request, responseHandler);
            // JSON errors are caught inside parseResponse, so the result is still returned with
            // whatever fields were set before the error.
            responseHandler.parseResponse(result);
            return result;
        } catch (Exception e) {
            DebugLog.e(e);

        }

        return null;
    }

    /**
     * POST request bound to the groupGeneralInfo config key. It keeps the signed parameters and
     * builds a new entity from them on every call to getPostRequestEntity.
     */
    private static class GroupInfoRequest extends BaseRequest {

        private Hashtable<String, Object> params;

        public GroupInfoRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return SecureSignShareUtils.createPostEntity(params);
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.groupGeneralInfo;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunGeneralInfo";
        }

    }

    /**
     * info stays null unless the reply had a non-empty info array.
     */
    public static class GroupInfoResult {
        public int status;
        public int errorCode;
        public String error;
        public List<KuqunGroupLiveEntity> info;
    }


    private static class GroupInfoResponseHandler extends BaseResponseHandler<GroupInfoResult> {

        @Override
        public void getResponseData(Object responseData) {
            GroupInfoResult result = null;
            if (responseData != null)
                result = (GroupInfoResult) responseData;

            parseResponse(result);
        }

        /**
         * The status fields are set even for an error reply. Entries are read only from data.info.
         */
        public void parseResponse(GroupInfoResult result) {
            if (TextUtils.isEmpty(responseJson)) {
                return;
            }
            try {
                JSONObject data = new JSONObject(responseJson);

                result.status = data.optInt("status");
                result.errorCode = data.optInt("errcode");
                result.error = data.optString("error");

                JSONObject responseData = data.optJSONObject("data");
                if (responseData != null) {

                    JSONArray infoArray = responseData.optJSONArray("info");
                    // A missing or empty info array leaves result.info null rather than an empty
                    // list. Elements that are not objects are skipped.
                    if (infoArray != null && infoArray.length() > 0) {
                        result.info = new ArrayList<>();
                        for (int i = 0; i < infoArray.length(); i++) {
                            JSONObject item = infoArray.optJSONObject(i);
                            if (item != null) {

                                KuqunGroupLiveEntity liveEntity = new KuqunGroupLiveEntity();
                                // Missing keys fall back to 0 for the number reads and to an empty
                                // string for optString. Example: {"groupid":88,"online_count":5}
                                // gives groupId 88 and onlineCount 5, an empty name, and 0 for
                                // every other number.
                                liveEntity.liveTime = item.optInt("live_time");
                                liveEntity.captainId = item.optLong("captain_id");
                                liveEntity.groupInfo.liveMode = item.optInt("live_mode");
                                liveEntity.groupInfo.liveStatus = item.optInt("live_status");
                                liveEntity.groupInfo.capacity = item.optInt("capacity");
                                liveEntity.groupInfo.onlineCount = item.optInt("online_count");
                                liveEntity.groupInfo.audience = item.optInt("audience");
                                liveEntity.groupInfo.img = item.optString("img");
                                liveEntity.groupInfo.name = item.optString("name");
                                liveEntity.groupInfo.groupId = item.optInt("groupid");
                                liveEntity.groupInfo.redPacks = item.optInt("redpacks");
                                liveEntity.groupInfo.headwearUrl = item.optString("headwear_url");
                                liveEntity.groupInfo.playMode = item.optInt("play_mode");
                                liveEntity.groupInfo.songName = item.optString("songname");
                                // The show type is read from the key "shwtype", with 0 when the
                                // key is absent.
                                liveEntity.groupInfo.showType = item.optInt("shwtype", 0);

                                JSONArray labels = item.optJSONArray("labels");
                                if (labels != null && labels.length() > 0) {
                                    // Labels are appended in array order to the entity's existing
                                    // labels list. Each element is added as the text that
                                    // optString returns for it.
                                    for (int n = 0; n < labels.length(); n++) {
                                        String label = labels.optString(n);
                                        liveEntity.groupInfo.labels.add(label);
                                    }
                                }

                                result.info.add(liveEntity);
                            }
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
