/*
 * Fetches one group's state and maps the info object of the reply onto a KunQunChatGroupInfo,
 * which is wrapped in a parcelable GroupSateInfoEntity. requestGroupState prepares the entity with
 * the group id already set and sends the request through the inherited request call. fillParams
 * adds the group, the current user and img_t to that request. The method then copies the status
 * fields and, on status 1, the info fields. The entity is returned on every path that does not
 * throw, so callers check status rather than null. CREATOR and writeToParcel let the entity cross
 * Android components, and both must keep the same field order.
 */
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

public class GroupStateInfoProtocol extends BasePkProtocol {
    /**
     * Used only as the tag of the debug timing log in requestGroupState.
     */
    private static final String TAG = "devlog";

    @Override
    protected ConfigKey getConfigKey(Object... objArr) {
        return AppConfigKeys.groupStateInfo;
    }

    @Override
    protected void fillParams(
            Hashtable<String, Object> hashtable,
            Object... objArr) {
        // getUserInfo must return a user here, or reading userId throws.
        UserInfo userInfo = EnvironmentHelper.getUserInfo();
        hashtable.put("groupid", objArr[0]);
        hashtable.put("memberid", userInfo.userId);
        hashtable.put("img_t", 1);
        // token is removed after the other entries are added, so it is not sent.
        hashtable.remove("token");
    }

    public GroupSateInfoEntity requestGroupState(int groupId) {
        // Start time for the "cost" debug log, which measures the request and the parsing
        // together.
        long startTime = System.currentTimeMillis();
        GroupSateInfoEntity entity = new GroupSateInfoEntity();
        KunQunChatGroupInfo kunQunChatGroupInfo = new KunQunChatGroupInfo();
        // The group id is set before the request, so it stays correct even when parsing is skipped
        // or fails.
        kunQunChatGroupInfo.setGroupId(groupId);
        entity.groupInfo = kunQunChatGroupInfo;
        EmotionResponse emotionResponse = request(groupId);
        parseGroupState(emotionResponse, entity);
        if (DebugLog.isDebug) {
            DebugLog.debug(TAG, "cost =" + (System.currentTimeMillis() - startTime));
        }
        return entity;
    }

    /**
     * Status, errcode and error are copied for every non-null response. Info fields are applied
     * only for status 1 with non-empty data. An exception partway through keeps the fields set
     * before it.
     */
    private static void parseGroupState(EmotionResponse emotionResponse, GroupSateInfoEntity groupSateInfoEntity) {
        if (emotionResponse == null || groupSateInfoEntity == null) {
            return;
        }
        groupSateInfoEntity.status = emotionResponse.status;
        groupSateInfoEntity.errcode = emotionResponse.errcode;
        groupSateInfoEntity.error = emotionResponse.error;
        // For example, status 0 with data, or status 1 with empty data, leaves groupInfo holding
        // only the group id.
        if (groupSateInfoEntity.status == 1 && !TextUtils.isEmpty(emotionResponse.data)) {
            KunQunChatGroupInfo kunQunChatGroupInfo = groupSateInfoEntity.groupInfo;
            try {
                JSONObject info = new JSONObject(emotionResponse.data).optJSONObject("info");
                if (info == null) {
                    return;
                }
                kunQunChatGroupInfo.setShortGroupId(info.optInt("short_group_id", 0));
                // status becomes 1 when absent, unlike most fields here, which become 0 or an
                // empty string.
                kunQunChatGroupInfo.setStatus(info.optInt("status", 1));
                kunQunChatGroupInfo.setMemberTopLimit(info.optInt("member_top_limit", 0));
                kunQunChatGroupInfo.setName(info.optString("name"));
                kunQunChatGroupInfo.setImg(info.optString("img"));
                kunQunChatGroupInfo.setDjOnline(info.optInt("dj_online"));
                kunQunChatGroupInfo.question = info.optString("question");
                kunQunChatGroupInfo.inMode = info.optInt("in_mode");
                kunQunChatGroupInfo.guestSwitch = info.optInt("guest_switch");
                kunQunChatGroupInfo.setCapacity(info.optInt("capacity"));
                kunQunChatGroupInfo.setPlayStatus(info.optInt("play_status"));
                kunQunChatGroupInfo.setSongCount(info.optInt("song_count"));
                kunQunChatGroupInfo.setCaptainId(info.optLong("captain_id"));
                // The key is read as spelled here, war_premiss; changing the spelling would stop
                // the value being read.
                kunQunChatGroupInfo.setWarPermission(info.optInt("war_premiss"));
                kunQunChatGroupInfo.setGifts(KuqunUtils.clampMaxValue(info.optLong("gifts", 0L)));
                kunQunChatGroupInfo.setVGroup(info.optInt("v_group", 0));
                kunQunChatGroupInfo.setAudience(info.optInt("audience"));
                JSONObject chatSetting = info.optJSONObject("chat_setting");
                // Without chat_setting, the words limit and picture setting keep whatever
                // KunQunChatGroupInfo already holds.
                if (chatSetting != null) {
                    int wordsLimit = chatSetting.optInt("words_limit", 0);
                    int picAllow = chatSetting.optInt("pic_allow", 0);
                    kunQunChatGroupInfo.setWordsLimit(wordsLimit);
                    kunQunChatGroupInfo.setPicAllow(picAllow);
                }
                JSONObject caige = info.optJSONObject("caige");
                if (caige != null) {
                    kunQunChatGroupInfo.setCaigeState(caige.optInt("status"), caige.optInt("switch"));
                }
                // Only the value 1 counts as true; 0, 2 or a missing key all give false.
                kunQunChatGroupInfo.setHostPermission(info.optInt("host_permission") == 1);
                kunQunChatGroupInfo.setHostMode(info.optInt("host_mode") == 1);
                kunQunChatGroupInfo.setHostingId(info.optLong("hosting_id"));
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
         * createFromParcel and newArray delegate to the two helpers. readEntity must read in the
         * exact order writeToParcel writes: status, errcode, error, groupInfo.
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
                // KunQunChatGroupInfo's class loader is passed so the nested parcelable can be
                // rebuilt; a groupInfo written as null reads back as null.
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
            // The cast only succeeds if KunQunChatGroupInfo implements Parcelable; groupInfo is
            // written last, matching readEntity.
            dest.writeParcelable((Parcelable) groupInfo, flags);
        }
    }
}
