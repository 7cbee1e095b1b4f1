/*
 * Wraps a stored MsgEntity for the chat list. The constructor reparses the entity's message JSON
 * into sender id, nickname, points, group, evictee and auto flag, and turns the body into a typed
 * MsgDetailBean chosen by msgtype. For messages the logged-in user sent whose local id is -1, it
 * also attaches the sender's member record parsed from the body. fromEntities converts a whole
 * list the same way, and getExtra falls back to the parsed bean.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.commonui.bean.MsgDetailBean;
import com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.utils.MsgParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KuqunMsgEntityForUI extends MsgEntityBaseForUI {

    private int userId;
    private String nickname; //发送消息的人的昵称
    private int points;
    private KuQunMember member;
    public boolean localOnly; // 不是真的发出去的消息，仅为展示本地用
    private int status;

    private int evicteeId;

    private int autoFlag;

    public int groupId;

    private MsgDetailBean detail;

    public KuqunMsgEntityForUI(MsgEntity me) {
        super(me);
        // Set before parsing so that an empty body or a parse failure still leaves these defaults;
        // Integer.MIN_VALUE is the same sentinel optInt uses below when the evictee key is
        // missing.
        this.evicteeId = Integer.MIN_VALUE;
        this.detail = null;
        try {
            if (!TextUtils.isEmpty(message)) {
                JSONObject json = new JSONObject(message);
                // msgtype is overwritten from the body and defaults to 0, so parseDetail picks its
                // bean by the body's type rather than the entity's; a body without msgtype gets no
                // detail.
                msgtype = json.optInt("msgtype", 0);
                userId = json.optInt("userid", 0);
                groupId = json.optInt("groupid", 0);
                nickname = json.optString("nickname");
                points = json.optInt("points");
                evicteeId = json.optInt("evictee", Integer.MIN_VALUE);
                autoFlag = json.optInt("auto", 0);
                detail = parseDetail(msgtype, message); //将消息体解析成相对于格式的bean，后面直接从bean中获取数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //自己发的消息，从消息体中取出成员信息
        if (uid == UserEnvironment.getUserId() && getLocalId() == -1) {
            KuQunMember user = MsgParseUtils.parseMember(me.message);
            setMember(user);
        }

    }

    public String getNickname() {
        return nickname;
    }

    public int getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPoints() {
        return points;
    }

    public boolean isSelfEvicted() {
        // True only when the body's evictee id equals the logged-in user's id; without an evictee
        // key the MIN_VALUE sentinel is what gets compared.
        return this.evicteeId == UserEnvironment.getUserId();
    }

    public int isAutoFlag() {
        return autoFlag;
    }

    public MsgDetailBean getDetail() {
        return detail;
    }

    /** The parsed body, unless the list attached another one. */
    @Override
    public Object getExtra() {
        return super.getExtra() != null ? super.getExtra() : detail;
    }

    /**
     * Types not listed return null, so getDetail callers must handle null. Types 203 and 204 share
     * the voice bean; an emotion (205) is read as a picture, by its url.
     */
    private MsgDetailBean parseDetail(int msgType, String json) {
        MsgDetailBean detail = null;
        switch (msgType) {
            case 105:
                detail = new KuqunSongRequestMessage(json);
                break;
            case 118:
                detail = new KuqunNoticeMessage(json);
                break;
            case 201:
                detail = new KuqunTextMessage(json);
                break;
            case 202:
            case 205:
                detail = new KuqunImageMessage(json);
                break;
            case 203:
            case 204:
                detail = new KuqunVoiceMessage(json);
                break;
            case 250:
                detail = new KuqunLocationMessage(json);
                break;
            case 254:
                detail = new KuqunPlaylistShareMessage(json);
                break;
            case 255:
                detail = new KuqunAlbumShareMessage(json);
                break;
            case 256:
                detail = new SongMessage(json);
                break;
        }
        return detail;
    }

    //判断消息是否不是当前用户发送的
    @Deprecated
    public boolean isOtherUser() {
        return uid != UserEnvironment.getUserId();
    }

    public boolean isNotUser(int userId) {
        // Compares the entity's uid, not the userid parsed from the body.
        return uid != userId;
    }

    public void setMember(KuQunMember member) {
        this.member = member;
    }

    public static List<KuqunMsgEntityForUI> fromEntities(List<MsgEntity> entities) {
        List<KuqunMsgEntityForUI> ret;
        // A null or empty input returns a new empty mutable list, never null; otherwise there is
        // one wrapper per entity in the same order, each parsed by the constructor.
        if (entities != null && entities.size() > 0) {
            int len = entities.size();
            ret = new ArrayList<>(len);
            for (MsgEntity entity : entities) {
                ret.add(new KuqunMsgEntityForUI(entity));
            }
        } else {
            ret = new ArrayList<>(1);
        }
        return ret;
    }
}
