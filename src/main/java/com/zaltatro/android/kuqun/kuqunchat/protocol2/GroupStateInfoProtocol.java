/*
 * Fetches a group's state (experience, grade, activity, limits, counts, host and chat settings)
 * with a signed GET and returns it in a GroupSateInfoEntity. getGroupStateInfo pre-fills the
 * entity with a group info that already carries the group id and sends GroupStateRequest through
 * NetworkManager. GroupStateResponse then hands its stored reply text to parseGroupState, which
 * writes into that same group info. The status is -1 when an exception reaches getGroupStateInfo
 * and 0 when no reply text was stored; otherwise it is the server's value, and group fields are
 * filled only when it is 1.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpConstants;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 群状态获取(经验、等级、活跃等)
 */
public class GroupStateInfoProtocol {

    /**
     * userId is sent as the "memberid" parameter.
     */
    public GroupSateInfoEntity getGroupStateInfo(int groupId, int userId) {
        long start = System.currentTimeMillis();
        GroupSateInfoEntity entity = new GroupSateInfoEntity();
        // The group id is set before the request, so even a failed call returns an entity that
        // carries it.
        KunQunChatGroupInfo groupInfo = new KunQunChatGroupInfo();
        groupInfo.setGroupId(groupId);
        entity.groupInfo = groupInfo;
        try {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            // The platform is sent as a fixed 0 here, rather than read from DeviceUtils as in the
            // activity request.
            params.put("plat", 0);
            params.put("version", DeviceUtils.getVersionCode(KGCommonApplication.getContext()));
            params.put("groupid", groupId);
            params.put("memberid", userId);
            // The timestamp is in milliseconds, and the signed table replaces the raw parameters
            // on the request.
            Hashtable<String, Object> hash = SecureSignShareUtils.signForQuery(params, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());

            GroupStateRequest request = new GroupStateRequest();
            request.setParams(hash);
            GroupStateResponse gsrs = new GroupStateResponse();
            NetworkManager.getInstance().request(request, gsrs);
            // The entity created above is filled in place.
            gsrs.getResponseData(entity);
        } catch (Exception e) {
            e.printStackTrace();
            entity.status = -1;
        }
        long cost = System.currentTimeMillis() - start;
        if (KGLog.isDebug)
            KGLog.debug("KuQunProtocol", "cost =" + cost);
        return entity;

    }

    private static class GroupStateRequest extends ProtocolBase {

        @Override
        public ConfigKey getUrlConfigKey() {
            return AppConfigKeys.GROUP_STATE_INFO_URL;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "GroupStateInfoProtocol";
        }

    }

    private static class GroupStateResponse implements ResponseHandler<GroupSateInfoEntity> {
        /**
         * Holds the UTF-8 decoded body from setContext. It stays null when the body is null, empty
         * or fails to decode, and then parseResponse does nothing.
         */
        private String responseText;

        @Override
        public void getResponseData(Object data) {
            parseResponse((GroupSateInfoEntity) data);
        }

        @Override
        public void setContext(byte[] bytes) {
            if (bytes != null && bytes.length > 0) {
                try {
                    responseText = new String(bytes, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        public void parseResponse(GroupSateInfoEntity data) {
            if (!TextUtils.isEmpty(responseText)) {
                parseGroupState(responseText, data);
            }
        }

        @Override
        public HttpConstants.ResponseType getResponseType() {
            return HttpConstants.ResponseType.TEXT;
        }

        /**
         * Header and content errors are ignored, so the entity keeps its defaults: status 0 and
         * only the group id set.
         */
        @Override
        public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {

        }

        @Override
        public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {

        }

    }

    private static void parseGroupState(String responseText, GroupSateInfoEntity data) {
        if (TextUtils.isEmpty(responseText) || data == null) {
            return;
        }
        KunQunChatGroupInfo groupInfo = data.groupInfo;
        try {
            JSONObject jsonObject = new JSONObject(responseText);

            // Status, errcode and error are copied before the status check, so a caller can read
            // the server's error details when status is not 1.
            data.status = jsonObject.optInt("status");
            data.errorCode = jsonObject.optInt("errcode");
            data.errorMessage = jsonObject.optString("error");
            if (data.status != 1)
                return;

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject == null) {
                return;
            }

            JSONObject infoObject = dataObject.optJSONObject("info");
            if (infoObject == null) {
                return;
            }

            groupInfo.setActive(infoObject.optInt("active", 0));
            groupInfo.setGrade(infoObject.optInt("grade", 0));
            // The group status defaults to 1 when absent, unlike most other int fields here, which
            // default to 0.
            groupInfo.setStatus(infoObject.optInt("status", 1));

            groupInfo.setManagerTopLimit(infoObject.optInt("manager_top_limit", 0));
            groupInfo.setMemberTopLimit(infoObject.optInt("member_top_limit", 0));
            groupInfo.setName(infoObject.optString("name"));
            groupInfo.setImg(infoObject.optString("img"));  // 缩列图标地址
            groupInfo.setTodayExpLimit(infoObject.optInt("today_exp_limit"));

            groupInfo.setExperienceTopLimit(infoObject.optInt("experience_top_limit", 0));
            groupInfo.setExperience(infoObject.optInt("experience", 0));
            groupInfo.setActiveTopLimit(infoObject.optInt("active_top_limit", 0));
            groupInfo.setActiveLevel(infoObject.optString("active_level", ""));

            groupInfo.setMemberStatus(infoObject.optInt("member_status", 0)); // 当前成员状态
            groupInfo.setAllCount(infoObject.optInt("all_count", 0)); // 总成员数量
            groupInfo.setOnlineCount(infoObject.optInt("online_count", 0)); // 在线成员数
            groupInfo.setTodayExpLimit(infoObject.optInt("today_exp_limit")); // 当天经验限制

            groupInfo.setDjOnline(infoObject.optInt("dj_online")); // 进入群房间是否有DJ在麦上
            groupInfo.setHostingId(infoObject.optLong("hosting_id")); // 正在主持的主持人
            // Only the value 1 gives true; any other value, or an absent field, gives false.
            groupInfo.setHostMode(infoObject.optInt("host_mode") == 1); // the group runs with hosts
            groupInfo.question = infoObject.optString("question"); // 进入群设置的问题
            groupInfo.inMode = infoObject.optInt("in_mode"); // 进入群的验证方式
            groupInfo.guestSwitch = infoObject.optInt("guest_switch"); // 是否允许游客
            groupInfo.setCapacity(infoObject.optInt("capacity"));

            groupInfo.setPlayStatus(infoObject.optInt("play_status")); // 群电台播放状态
            groupInfo.setSongCount(infoObject.optInt("song_count")); // 群点播歌曲数量
            groupInfo.setCaptainId(infoObject.optInt("captain_id")); // 当前在麦队长ID
            long gifts = infoObject.optLong("gifts", 0); // 礼物积分
            // Gift points are capped at 999999999999. For example, 1234567890123 is stored as
            // 999999999999, while values at or below the cap, including negatives, are stored
            // unchanged.
            if (gifts <= 999999999999L) {
                groupInfo.setGifts(gifts);
            } else {
                //礼物积分 最大值
                groupInfo.setGifts(999999999999L);
            }

            groupInfo.setVGroup(infoObject.optInt("v_group", 0));
            // chat_setting is optional; when absent, the words limit and picture setting on the
            // group info are left as they were.
            JSONObject json = infoObject.optJSONObject("chat_setting");
            if (json != null) {
                groupInfo.setWordsLimit(json.optInt("words_limit", 0));
                groupInfo.setPicAllow(json.optInt("pic_allow", 0));
            }
        } catch (Exception e) {
            // A malformed reply fails in the JSONObject constructor and is caught here, so status
            // stays 0 instead of becoming -1.
            e.printStackTrace();
        }

    }

    /**
     * The fields are public and set directly by getGroupStateInfo and parseGroupState.
     */
    public static class GroupSateInfoEntity implements Parcelable {
        public int status;
        public int errorCode;
        public String errorMessage;
        public KunQunChatGroupInfo groupInfo;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (status, errorCode, errorMessage, groupInfo) must match the read
            // order in createFromParcel.
            dest.writeInt(this.status);
            dest.writeInt(this.errorCode);
            dest.writeString(this.errorMessage);
            dest.writeParcelable(this.groupInfo, flags);
        }

        public static final Creator<GroupSateInfoEntity> CREATOR = new Creator<GroupSateInfoEntity>() {
            @Override
            public GroupSateInfoEntity createFromParcel(Parcel source) {
                GroupSateInfoEntity entity = new GroupSateInfoEntity();
                entity.status = source.readInt();
                entity.errorCode = source.readInt();
                entity.errorMessage = source.readString();
                // The nested parcelable needs KunQunChatGroupInfo's class loader to be rebuilt.
                entity.groupInfo = source.readParcelable(KunQunChatGroupInfo.class.getClassLoader());
                return entity;
            }

            @Override
            public GroupSateInfoEntity[] newArray(int size) {
                return new GroupSateInfoEntity[size];
            }
        };
    }
}
