package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.BasePkProtocol;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.DebugLog;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Fetches one group's state. The result's group info always carries the requested group id, even
 * when the request or the parse fails.
 */
public class GroupStateInfoProtocol extends BasePkProtocol {
    private static final String TAG = "devlog";

    @Override
    protected ConfigKey getConfigKey(Object... objArr) {
        return AppConfigKeys.groupStateInfo;
    }

    @Override
    protected void fillParams(
            Hashtable<String, Object> hashtable,
            Object... objArr) {
        // Member id comes from the current user. objArr[0] is the group id that requestGroupState
        // passes to requestData.
        UserInfo userInfo = EnvironmentHelper.getUserInfo();
        hashtable.put("groupid", objArr[0]);
        hashtable.put("memberid", userInfo.userId);
        hashtable.put("img_t", 1);
        // The shared "token" param is removed, so this request is sent without it.
        hashtable.remove("token");
    }

    /**
     * Always returns a non-null entity whose groupInfo is set. If the response is null, status and
     * errcode stay 0 and error stays null. The elapsed time is logged only in debug builds.
     */
    public GroupSateInfoEntity requestGroupState(int groupId) {
        long l = System.currentTimeMillis();
        GroupSateInfoEntity entity = new GroupSateInfoEntity();
        KunQunChatGroupInfo kunQunChatGroupInfo = new KunQunChatGroupInfo();
        kunQunChatGroupInfo.setGroupId(groupId);
        entity.groupInfo = kunQunChatGroupInfo;
        EmotionResponse emotionResponse = request(groupId);
        parseGroupState(emotionResponse, entity);
        if (DebugLog.isDebug) {
            DebugLog.debug(TAG, "cost =" + (System.currentTimeMillis() - l));
        }
        return entity;
    }

    /**
     * Status fields are always copied from the response. Group fields are filled only when status
     * is 1 and data is non-empty. A missing "info" object leaves only the group id set. Malformed
     * data is logged and not rethrown.
     */
    private static void parseGroupState(EmotionResponse emotionResponse, GroupSateInfoEntity groupSateInfoEntity) {
        if (emotionResponse == null || groupSateInfoEntity == null) {
            return;
        }
        groupSateInfoEntity.status = emotionResponse.status;
        groupSateInfoEntity.errcode = emotionResponse.errcode;
        groupSateInfoEntity.error = emotionResponse.error;
        if (groupSateInfoEntity.status == 1 && !TextUtils.isEmpty(emotionResponse.data)) {
            KunQunChatGroupInfo kunQunChatGroupInfo = groupSateInfoEntity.groupInfo;
            try {
                JSONObject optJSONObject = new JSONObject(emotionResponse.data).optJSONObject("info");
                if (optJSONObject == null) {
                    return;
                }
                kunQunChatGroupInfo.setShortGroupId(optJSONObject.optInt("short_group_id", 0));
                // A missing "status" key defaults to 1, unlike the other ints here, which default
                // to 0.
                kunQunChatGroupInfo.setStatus(optJSONObject.optInt("status", 1));
                kunQunChatGroupInfo.setMemberTopLimit(optJSONObject.optInt("member_top_limit", 0));
                kunQunChatGroupInfo.setName(optJSONObject.optString("name"));
                kunQunChatGroupInfo.setImg(optJSONObject.optString("img"));
                kunQunChatGroupInfo.setDjOnline(optJSONObject.optInt("dj_online"));
                kunQunChatGroupInfo.question = optJSONObject.optString("question");
                kunQunChatGroupInfo.inMode = optJSONObject.optInt("in_mode");
                kunQunChatGroupInfo.guestSwitch = optJSONObject.optInt("guest_switch");
                kunQunChatGroupInfo.setCapacity(optJSONObject.optInt("capacity"));
                kunQunChatGroupInfo.setPlayStatus(optJSONObject.optInt("play_status"));
                kunQunChatGroupInfo.setSongCount(optJSONObject.optInt("song_count"));
                kunQunChatGroupInfo.setCaptainId(optJSONObject.optLong("captain_id"));
                // The JSON key is "war_premiss", not the setter's spelling. Changing the string
                // would stop this field from being read.
                kunQunChatGroupInfo.setWarPermission(optJSONObject.optInt("war_premiss"));
                // Read with optLong, so a value past the int range is not cut by optInt. setGifts
                // stores what KuqunUtils.clampMaxValue returns.
                kunQunChatGroupInfo.setGifts(KuqunUtils.clampMaxValue(optJSONObject.optLong("gifts", 0L)));
                kunQunChatGroupInfo.setVGroup(optJSONObject.optInt("v_group", 0));
                kunQunChatGroupInfo.setAudience(optJSONObject.optInt("audience"));
                JSONObject optJSONObject2 = optJSONObject.optJSONObject("chat_setting");
                // Without "chat_setting", wordsLimit and picAllow keep their earlier values.
                if (optJSONObject2 != null) {
                    int optInt = optJSONObject2.optInt("words_limit", 0);
                    int optInt2 = optJSONObject2.optInt("pic_allow", 0);
                    kunQunChatGroupInfo.setWordsLimit(optInt);
                    kunQunChatGroupInfo.setPicAllow(optInt2);
                }
                JSONObject optJSONObject3 = optJSONObject.optJSONObject("caige");
                if (optJSONObject3 != null) {
                    kunQunChatGroupInfo.setCaigeState(optJSONObject3.optInt("status"), optJSONObject3.optInt("switch"));
                }
                // Both flags are true only when the value is exactly 1. A missing key or any other
                // number gives false.
                kunQunChatGroupInfo.setHostPermission(optJSONObject.optInt("host_permission") == 1);
                kunQunChatGroupInfo.setHostMode(optJSONObject.optInt("host_mode") == 1);
                kunQunChatGroupInfo.setHostingId(optJSONObject.optLong("hosting_id"));
            } catch (Exception e) {
                DebugLog.printException(e);
            }
        }
    }

    @Override
    protected String getModuleName() {
        return "GroupStateInfoProtocol";
    }

    public static class GroupSateInfoEntity implements Parcelable {
        public int status;
        public int errcode;
        public String error;
        public KunQunChatGroupInfo groupInfo;

        /**
         * Fields must be read in the order writeToParcel writes them: status, errcode, error,
         * groupInfo.
         */
        public static final Creator<GroupSateInfoEntity> CREATOR = new Creator<GroupSateInfoEntity>() {
            public GroupSateInfoEntity[] newEntityArray(int i) {
                return new GroupSateInfoEntity[i];
            }

            public GroupSateInfoEntity readEntity(Parcel in) {
                GroupSateInfoEntity entity = new GroupSateInfoEntity();
                entity.status = in.readInt();
                entity.errcode = in.readInt();
                entity.error = in.readString();
                // KunQunChatGroupInfo's own class loader is passed so the nested parcelable can be
                // rebuilt.
                entity.groupInfo = (KunQunChatGroupInfo) in.readParcelable(KunQunChatGroupInfo.class.getClassLoader());
                return entity;
            }

            @Override
            public GroupSateInfoEntity createFromParcel(Parcel in) {
                return readEntity(in);
            }

            @Override
            public GroupSateInfoEntity[] newArray(int size) {
                return newEntityArray(size);
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(status);
            dest.writeInt(errcode);
            dest.writeString(error);
            // groupInfo is cast to Parcelable here, so KunQunChatGroupInfo must implement it or
            // writing throws ClassCastException.
            dest.writeParcelable((Parcelable) groupInfo, flags);
        }
    }
}
