/*
 * Builds and sends each kind of group chat message through static calls. Each send method fills a
 * message object (text 201, image 202, voice 203 or 204, emotion 205, location 250, playlist 254,
 * album 255, song 256), signs it with getSenderName, serializes it and passes it to
 * MsgCenterManager.sendMessage under the logged-in user's id. The ...WithId variants take the
 * message id, -1 for a new message, so the resend methods can reuse a failed row's id. Text, image
 * and voice sends record APM events under key 40103, and the lower half builds local-only
 * KuqunMsgEntityForUI rows whose ids come from MsgCenterManager.nextMsgId.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import com.zaltatro.android.kuqun.emotion.inner.EmotionItem;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.EmojiMsg;
import android.text.TextUtils;

import com.zaltatro.android.app.msgchat.image.entity.PicChooseEntity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunAlbumShareMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunImageMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunLocationMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunPlaylistShareMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunTextMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunVoiceMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.SongMessage;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.user.UserManager;
import com.zaltatro.common.utils.UrlUtils;
import com.zaltatro.framework.share.entity.ShareList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一些发送消息的方法，静态方法
 *
 */
public class KuqunMessageSender {

    public static boolean sendTextToUsers(String message, ArrayList<Integer> toId, int chatId, boolean before24H) {
        return sendTextToUsersWithId(message, toId, chatId, -1, before24H, false);
    }

    /**
     * sendMsgServer here only gates the APM trace; the last sendMessage argument is before24H. The
     * result is false only for an empty message, and true means the JSON was handed to
     * MsgCenterManager.
     */
    public static boolean sendTextToUsersWithId(String message, ArrayList<Integer> toId, int chatId, long msgid, boolean before24H, boolean sendMsgServer) {
        boolean finish = true;
        if (sendMsgServer)
            KuQunUtils.startApm("40103", "1");
        if (TextUtils.isEmpty(message)) {
            if (sendMsgServer) {
                KuQunUtils.apmError("40103", "E4", "1001", "02");
                KuQunUtils.endApm("40103", false);
            }
            finish = false;
        } else {
            if (sendMsgServer)
                ApmTracker.getInstance().record("40103", "delay_start");
            KuqunTextMessage msgObj = new KuqunTextMessage();
            msgObj.setContent(message);
            msgObj.setNickname(getSenderName());
            msgObj.setMsgType(201);
            // toId is stored as given; resendText passes null.
            msgObj.setToIds(toId);
            String json = msgObj.toJsonString();
            MsgCenterManager.sendMessage(UserEnvironment.getUserId(), chatId, json, msgid, false, false, before24H);
        }
        return finish;
    }

    public static boolean sendSong(KGSong KGSong, int chatId) {
        return sendSongWithId(KGSong, chatId, -1);
    }

    public static boolean sendSongWithId(KGSong KGSong, int chatId, long msgid) {
        boolean finish = false;
        // A null song returns false without sending.
        if (KGSong != null) {
            SongMessage msg = new SongMessage();
            // For example, singer "A" and song "B" give the alert "[单曲] A-B".
            msg.setAlert("[单曲] " + KGSong.getSingerName() + "-" + KGSong.getSongName());
            msg.setNickname(getSenderName());
            msg.setMsgType(256);
            msg.setSong(KGSong);
            String json = msg.toJsonString();
            MsgCenterManager.sendMessage(UserEnvironment.getUserId(), chatId, json, msgid, false, false, false);
            finish = true;
        }
        return finish;
    }

    /**
     * A list shared elsewhere, sent on to this group as a new playlist share.
     */
    public static boolean forwardPlaylist(ShareList shareList, int chatId) {
        // Same path as sendPlaylist: a new message (-1) of playlist type 254.
        return sendPlaylistWithId(shareList, chatId, -1);
    }

    public static boolean sendPlaylist(ShareList shareList, int chatId) {
        return sendPlaylistWithId(shareList, chatId, -1);
    }

    public static boolean sendPlaylistWithId(ShareList shareList, int chatId, long msgid) {
        boolean finish = false;
        if (shareList != null) {
            KuqunPlaylistShareMessage msg = new KuqunPlaylistShareMessage();
            // A list named "X" gets the alert "[歌单]《X》".
            msg.setAlert("[歌单]《" + shareList.getName() + "》");
            msg.setNickname(getSenderName());
            msg.setMsgType(254);
            msg.setShare(shareList);
            String json = msg.toJsonString();
            MsgCenterManager.sendMessage(UserEnvironment.getUserId(), chatId, json, msgid, false, false, false);
            finish = true;
        }
        return finish;
    }

    public static boolean sendAlbum(ShareList shareList, int chatId) {
        return sendAlbumWithId(shareList, chatId, -1);
    }

    public static boolean sendAlbumWithId(ShareList shareList, int chatId, long msgid) {
        boolean finish = false;
        if (shareList != null) {
            KuqunAlbumShareMessage msg = new KuqunAlbumShareMessage();
            // For example, singer "A" and album "X" give "[专辑] A《X》".
            msg.setAlert("[专辑] " + shareList.getSingerName() + "《" + shareList.getName() + "》");
            msg.setNickname(getSenderName());
            msg.setMsgType(255);
            msg.setShare(shareList);
            String json = msg.toJsonString();
            MsgCenterManager.sendMessage(UserEnvironment.getUserId(), chatId, json, msgid, false, false, false);
            finish = true;
        }
        return finish;
    }

    /**
     * Sends an emotion (msgtype 205) with its tab, id and image url. The speaker flag goes where
     * the text send puts before24H.
     */
    public static boolean sendEmotionMessage(EmotionItem emotion, int chatId, boolean isSpeaker) {
        return sendEmotionWithId(emotion, chatId, -1, isSpeaker);
    }

    /** A failed emotion row sent again under its own id (msgid). */
    public static boolean resendEmotion(EmotionItem emotion, int chatId, long msgid, boolean isAdmin) {
        // isAdmin is ignored, and the last sendMessage argument is always false here.
        return sendEmotionWithId(emotion, chatId, msgid, false);
    }

    /** A voice bubble (203, or 204 when broadcast) sent again: the same as a voice resend. */
    public static boolean resendSticker(Object content, int chatId, Object extInfo, boolean broadcast, long msgid, boolean isAdmin) {
        return resendVoice(content, chatId, extInfo, broadcast, msgid, isAdmin);
    }

    /**
     * Returns false only for a null emotion. The body comes from EmojiMsg.toJson, and isSpeaker
     * becomes the last sendMessage argument.
     */
    private static boolean sendEmotionWithId(EmotionItem emotion, int chatId, long msgid, boolean isSpeaker) {
        if (emotion == null) {
            return false;
        }
        EmojiMsg msgObj = new EmojiMsg();
        msgObj.setMsgType(205);
        msgObj.setNickname(getSenderName());
        msgObj.setUrl(emotion.getImageUrl());
        msgObj.setTabId(emotion.getPannelId());
        msgObj.setEmoId(emotion.getEmotionId());
        MsgCenterManager.sendMessage(UserEnvironment.getUserId(), chatId, msgObj.toJson(), msgid, false, false, isSpeaker);
        return true;
    }

    public static boolean sendImage(String uri, int chatId, boolean sendMsgServer) {
        return sendImageWithId(uri, chatId, -1, sendMsgServer);
    }

    public static boolean sendImageWithId(String uri, int chatId, long msgid, boolean sendMsgServer) {
        boolean finish = true;
        // The path checks run in order: empty, UrlUtils.isValidPath, then UrlUtils.isAvailable. On
        // any failure the 40103 error and end are recorded whatever sendMsgServer is, and nothing
        // is sent.
        if (TextUtils.isEmpty(uri) || !UrlUtils.isValidPath(uri) || !UrlUtils.isAvailable(uri)) {
            KuQunUtils.apmError("40103", "E4", "1001", "02");
            KuQunUtils.endApm("40103", false);
            finish = false;
        } else {
            ApmTracker.getInstance().record("40103", "delay_start");
            KuqunImageMessage msgObj = new KuqunImageMessage();
            msgObj.setLocPath(uri);
            msgObj.setMsgType(202);
            msgObj.setNickname(getSenderName());
            String json = msgObj.toJsonString();
            // Unlike text, image sends pass sendMsgServer through as the last sendMessage argument
            // and true as the fifth.
            MsgCenterManager.sendMessage(UserEnvironment.getUserId(), chatId, json, msgid, true, false, sendMsgServer);
        }
        return finish;
    }

    //只有单张图片时才上报统计
    public static boolean sendImages(List<PicChooseEntity> list, int chatId, boolean sendMsgServer) {
        // A null list returns true without sending, and an empty list sends nothing and also
        // returns true. Each picture is sent as a new message (-1), and a failure for one picture
        // does not change the result.
        boolean finish = list != null && list.size() == 1;
        if (list == null) {
            return true;
        }
        for (PicChooseEntity picChooseEntity : list) {
            sendOriginalImage(picChooseEntity.getPath(), picChooseEntity.isOriginal(), picChooseEntity.getSize(),
                    chatId, -1, sendMsgServer, finish);
        }
        return true;

    }

    //图片
    public static boolean sendOriginalImage(String uri, boolean isOriginal, long originalSize, int chatId, long msgid, boolean sendMsgServer, boolean finish) {
        // finish is both the APM gate on entry and the result on exit. Called with false and a
        // valid path, it sends untraced and returns true; with an invalid path it returns false.
        if (finish)
            KuQunUtils.startApm("40103", "3");
        if (TextUtils.isEmpty(uri) || !UrlUtils.isValidPath(uri) || !UrlUtils.isAvailable(uri)) {
            if (finish) {
                KuQunUtils.apmError("40103", "E4", "1001", "02");
                KuQunUtils.endApm("40103", false);
            }
            finish = false;
        } else {
            if (finish)
                ApmTracker.getInstance().record("40103", "delay_start");
            KuqunImageMessage msgObj = new KuqunImageMessage();
            msgObj.setLocPath(uri);
            msgObj.setOriginal(isOriginal);
            // The size reaches the JSON only when isOriginal is true, since toJsonString writes it
            // only then.
            msgObj.setOriginalSize(originalSize);
            msgObj.setMsgType(202);
            msgObj.setNickname(getSenderName());
            String json = msgObj.toJsonString();
            MsgCenterManager.sendMessage(UserEnvironment.getUserId(), chatId, json, msgid, true, false, sendMsgServer);
            finish = true;
        }
        return finish;
    }

    public static boolean sendVoice(String localPath, int chatId, int duration, boolean broadcast, boolean sendMsgServer) {
        return sendVoiceWithId(localPath, chatId, duration, broadcast, -1, sendMsgServer);
    }

    public static boolean sendVoiceWithId(String localPath, int chatId, int duration, boolean broadcast, long msgid, boolean sendMsgServer) {
        boolean finish = true;
        // The voice trace is always started, with "2" as the second argument, regardless of
        // sendMsgServer.
        KuQunUtils.startApm("40103", "2");
        if (TextUtils.isEmpty(localPath) || !UrlUtils.isValidPath(localPath) || !UrlUtils.isAvailable(localPath)) {
            KuQunUtils.apmError("40103", "E4", "1001", "02");
            KuQunUtils.endApm("40103", false);
            finish = false;
        } else {
            ApmTracker.getInstance().record("40103", "delay_start");
            KuqunVoiceMessage msgObj = new KuqunVoiceMessage();
            msgObj.setLocPath(localPath);
            msgObj.setTimeLen(duration);
            // broadcast picks type 204, which also makes the voice alert "[广播]"; otherwise the
            // type is 203 and the alert "[语音]".
            if (broadcast)
                msgObj.setMsgType(204);
            else
                msgObj.setMsgType(203);
            msgObj.setNickname(getSenderName());
            String json = msgObj.toJsonString();
            MsgCenterManager.sendMessage(UserEnvironment.getUserId(), chatId, json, msgid, true, false, sendMsgServer);
        }
        return finish;
    }

    public static boolean sendLocation(int chatId, String locName, double latitude, double longitude, String remoteMapUrl, boolean sendMsgServer) {
        return sendLocationWithId(chatId, locName, latitude, longitude, remoteMapUrl, -1, sendMsgServer);
    }

    public static boolean sendLocationWithId(int chatId, String locName, double latitude, double longitude, String remoteMapUrl, long msgid, boolean sendMsgServer) {
        boolean finish = true;
        // The map url must be non-empty, a valid path and available; any failure returns false
        // with no APM record and nothing sent.
        if (TextUtils.isEmpty(remoteMapUrl)) {
            finish = false;
        } else if (UrlUtils.isValidPath(remoteMapUrl) && UrlUtils.isAvailable(remoteMapUrl)) {
            KuqunLocationMessage msgObj = new KuqunLocationMessage();
            msgObj.setMsgType(250);
            msgObj.setMapUrl(remoteMapUrl);
            msgObj.setLocationName(locName);
            // Coordinates are stored as Java's decimal text, so 31.25 becomes "31.25".
            msgObj.setLatitude(latitude + "");
            msgObj.setLongitude(longitude + "");
            msgObj.setNickname(getSenderName());
            String json = msgObj.toJsonString();
            MsgCenterManager.sendMessage(UserEnvironment.getUserId(), chatId, json, msgid, true, false, sendMsgServer);
        } else {
            finish = false;
        }
        return finish;
    }

    public static void showResendDialog(DelegateFragment delegateFragment, DialogClickListener listener) {
        // A one-button notice that touching outside cannot dismiss; the given listener handles the
        // click.
        PopMessageDialog dialog = new PopMessageDialog(delegateFragment.getContext());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDialogClickListener(listener);
        dialog.setButtonMode(-1);
        dialog.setTitleVisible(false);
        dialog.setMessage("本地文件被删，重发失败");
        dialog.setPositiveHint("确定");
        dialog.show();
    }

    public static String getSenderName() {
        String name = UserManager.getInstance().getNickname();
        KuQunMember member = KuqunMemberHelper.getMember(UserEnvironment.getUserId());
        // Prefers the nickname of the member record KuqunMemberHelper returns for the logged-in
        // user when it is non-empty, and otherwise uses the account nickname.
        return member != null && !TextUtils.isEmpty(member.getNickname()) ? member.getNickname() : name;
    }

    //=======================================　以上是发送消息的方法　以下是创建假的消息对象  ===========================================

    public static List<KuqunMsgEntityForUI> buildUiMessages(int servertype, long maxId, int[] msgTypes) {
        List<KuqunMsgEntityForUI> ret;
        // Null or empty types give Collections.emptyList(), which is immutable, unlike the empty
        // list from fromEntities.
        if (msgTypes == null || msgTypes.length == 0) {
            ret = Collections.emptyList();
        } else {
            ret = new ArrayList();
            for (int i : msgTypes) {
                KuqunMsgEntityForUI msg = buildUiMessage(servertype, i, maxId);
                ret.add(msg);
                // Each new id feeds the next nextMsgId call as maxId, so the ids are chained in
                // the order of msgTypes.
                maxId = msg.msgid;
            }
        }
        return ret;
    }

    /** One local-only message of this type, its id following maxId in the chat of servertype. */
    public static KuqunMsgEntityForUI buildMessage(int servertype, int returntype, long maxId) {
        return buildUiMessage(servertype, returntype, maxId);
    }

    /** As buildMessage, with the message's body (its JSON text) set. */
    public static KuqunMsgEntityForUI buildMessageWithText(int servertype, int returntype, long maxId, String text) {
        KuqunMsgEntityForUI msg = buildUiMessage(servertype, returntype, maxId);
        // Set after the constructor has run, so the text is never parsed into nickname, detail or
        // the row's other fields.
        msg.message = text;
        return msg;
    }

    private static KuqunMsgEntityForUI buildUiMessage(int servertype, int returntype, long maxId) {
        long msgid = MsgCenterManager.nextMsgId(MsgIdUtil.toChatKey(servertype), maxId);
        return buildUiMessageById(returntype, msgid);
    }

    public static KuqunMsgEntityForUI buildUiMessageById(int returntype, long msgid) {
        MsgEntity entity = new MsgEntity();
        entity.msgtype = returntype;
        entity.uid = UserEnvironment.getUserId();
        // addtime is in whole seconds, so 5,999 ms gives 5.
        entity.addtime = System.currentTimeMillis() / 1000;
        entity.msgid = msgid;

        KuqunMsgEntityForUI msg = new KuqunMsgEntityForUI(entity);
        // Marks the row as shown only locally, then passes it to KuqunMemberHelper.fillSenderInfo.
        msg.localOnly = true;
        msg.setSendState(2);

        KuqunMemberHelper.fillSenderInfo(msg);
        return msg;
    }

    // Resends of a failed row (the chat list's resend): msgid is the row's id, so the sent message
    // replaces it. The admin flag is not part of the message body.

    public static boolean resendText(String content, String extInfo, int chatId, long msgid, boolean isAdmin, boolean sendMsgServer) {
        // Resent text has a null toId and before24H set to false.
        return sendTextToUsersWithId(content, null, chatId, msgid, false, sendMsgServer);
    }

    /** content is the image's local path. */
    public static boolean resendImage(Object content, Object extInfo, Object size, int chatId, long msgid, boolean isAdmin, boolean sendMsgServer) {
        // A null content returns false. Otherwise its text is the path, and the image is resent
        // without the original flag or size, since sendImageWithId sets neither.
        return content != null && sendImageWithId(String.valueOf(content), chatId, msgid, sendMsgServer);
    }

    /** content is the voice's local path, extInfo its length in seconds. */
    public static boolean resendVoice(Object content, int chatId, Object extInfo, boolean broadcast, long msgid, boolean isAdmin) {
        if (content == null) {
            return false;
        }
        int duration = 0;
        try {
            // extInfo's text is parsed as a whole number: Integer 12 or "12" gives 12, while null
            // (text "null") or "1.5" falls back to 0.
            duration = Integer.parseInt(String.valueOf(extInfo));
        } catch (NumberFormatException e) {
            duration = 0;
        }
        // Resends always pass true for sendMsgServer.
        return sendVoiceWithId(String.valueOf(content), chatId, duration, broadcast, msgid, true);
    }

    public static boolean resendLocation(int chatId, String locName, double longitude, double latitude, String remoteMapUrl, long msgid, boolean isAdmin) {
        // longitude and latitude arrive in that order but are passed by name into
        // sendLocationWithId's latitude-first order; sendMsgServer is always true.
        return sendLocationWithId(chatId, locName, latitude, longitude, remoteMapUrl, msgid, true);
    }

    /** A song or a playlist. */
    public static boolean resendShare(Object content, int chatId, long msgid) {
        // A song is resent as type 256, and a ShareList here is always resent as a playlist (254),
        // never as an album; anything else, including null, returns false.
        if (content instanceof KGSong) {
            return sendSongWithId((KGSong) content, chatId, msgid);
        }
        return content instanceof ShareList && sendPlaylistWithId((ShareList) content, chatId, msgid);
    }

    public static boolean resendAlbum(Object content, int chatId, long msgid) {
        // Anything other than a ShareList, including null, returns false.
        return content instanceof ShareList && sendAlbumWithId((ShareList) content, chatId, msgid);
    }

    public static void showResendFailedDialog(DelegateFragment delegateFragment, DialogClickListener listener) {
        showResendDialog(delegateFragment, listener);
    }
}
