/*
 * Turns incoming message-center entities into application events, choosing the handling by each
 * entity's msgtype and posting the results on the default EventBus. For gift and gift-info types,
 * it posts only when the payload's group id matches KuqunGroupStatusManager's current group. The
 * JSON-based types parse the entity's message text. Some of these also update shared singleton
 * state, such as the URL cache, the pendant queue, member glamour and the headline view model,
 * before posting. Headline command 3 goes through handleGiftHeadline into showHighlightedMessage,
 * which builds styled text, enqueues it in ChatMessageQueue and may start the ticker.
 */
package com.zaltatro.android.kuqun.kuqunMembers.manager;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.zaltatro.android.kuqun.gift.GiftInfoMessage;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.model.GiftHolder;
import com.zaltatro.android.kuqun.gift.model.GiftShowEvent;
import com.zaltatro.android.kuqun.gift.model.GiftStartEvent;
import com.zaltatro.android.kuqun.kuqunchat.ChatMessageQueue;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.data.ChatUrlConfig;
import com.zaltatro.android.kuqun.kuqunchat.data.KuqunPendantEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.MessageWrapper;
import com.zaltatro.android.kuqun.kuqunchat.data.MsgKey;
import com.zaltatro.android.kuqun.kuqunchat.data.TickerStartEvent;
import com.zaltatro.android.kuqun.kuqunchat.s.H5Message;
import com.zaltatro.android.kuqun.kuqunchat.headline.HeadlineViewModel;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.MsgTagUtil;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods, and keeps no state of its own beyond the singletons it calls.
 */
public class KuqunMsgParserUtil {

    /**
     * Returns true once any non-null entity has a recognised msgtype, even if its group check
     * fails or its JSON parsing throws, because only the final else branch skips setting
     * hasRefresh. Null entries are skipped silently.
     */
    static boolean dispatchMessages(MsgEntity[] entities) {
        boolean hasRefresh = false;
        for (MsgEntity entity : entities) {
            if (entity != null) {
                if (entity.msgtype == 164) {
                    GiftMessage giftMessage = new GiftMessage(entity.message);
                    // A message for another group posts nothing, but it still counts toward the
                    // returned refresh flag.
                    if (KuqunGroupStatusManager.getInstance().getGroupId() == giftMessage.getGroupId()) {
                        boolean isGroupGift = KuqunGroupStatusManager.getInstance().applyBattleInfo(giftMessage);
                        int receiverIndex = -1;
                        // Glamour is updated only for receiver gifts whose extra receiver id
                        // differs from the safe group id. Otherwise receiverIndex stays -1, and
                        // the GiftStartEvent carries that -1.
                        if(giftMessage.isReceiverGift() && giftMessage.getExtraReceiverId() != KuqunGroupStatusManager.getInstance().getSafeGroupId()){
                            receiverIndex = KuQunMembersManager.getInstance().updateMemberGlamour(giftMessage.getExtraReceiverId(), giftMessage.getReceiverGlamour());
                        }
                        EventBus.getDefault().post(new GiftStartEvent(giftMessage, true, isGroupGift, receiverIndex));
                    }
                } else if (entity.msgtype == 166) {
                    GiftMessage giftMessage = new GiftMessage(entity.message);
                    if (KuqunGroupStatusManager.getInstance().getGroupId() == giftMessage.getGroupId()) {
                        EventBus.getDefault().post(new GiftShowEvent(giftMessage));
                    }
                } else if (entity.msgtype == 179) {
                    if (!TextUtils.isEmpty(entity.message)) {
                        try {
                            JSONObject jso = new JSONObject(entity.message);
                            final int status = jso.optInt("status");
                            // optInt yields 0 when background_id is absent, so a missing key and
                            // an explicit 0 look the same to buildUrlConfig.
                            final int bubbleNo = jso.optInt("background_id", 0);
                            // A status other than 1 or 0 posts nothing and changes no state.
                            if (status == 1) {
                                ChatUrlConfig urlConfig = KuqunGroupStatusManager.getInstance().buildUrlConfig(jso.optJSONObject("info"), bubbleNo, true);
                                // buildUrlConfig can return null, for example when info is
                                // missing; in that case no config event is posted.
                                if (urlConfig != null)
                                    EventBus.getDefault().post(urlConfig);
                            } else if (status == 0) {
                                // The cache is cleared before MsgKey is posted, so subscribers
                                // reacting to the event do not see the stale URL config.
                                KuqunGroupStatusManager.getInstance().clearUrlCache();
                                EventBus.getDefault().post(new MsgKey(3, false));
                            }
                        } catch (Exception e) {
                            DebugLog.e(e);
                        }
                    }
                } else if (entity.msgtype == 180) {
                    if (!TextUtils.isEmpty(entity.message)) {
                        try {
                            JSONObject jso = new JSONObject(entity.message);
                            final int dressNo = jso.optInt("pendant_no");
                            final String msginfo = jso.optString("msginfo", "");
                            EventBus.getDefault().post(new KuqunPendantEvent(true, dressNo, msginfo));
                        } catch (Exception e) {
                            DebugLog.e(e);
                        }
                    }
                } else if (entity.msgtype == 183) { // gfm message
                    if (!TextUtils.isEmpty(entity.message)) {
                        // A message is dropped only when its tag is a kuqun tag for a different
                        // group. Tags that are not kuqun tags fall through and are posted.
                        if (MsgTagUtil.isKuqunTag(entity.tag)
                                && !MsgTagUtil.isCurrentKuqunchat(entity.tag, KuqunGroupStatusManager.getInstance().getGroupId())) {
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.logDebug("devlog KuqunMsgParserUtil", "handleGfmMsg --- \u6536\u5230\u4e0d\u662f\u5f53\u524d\u7fa4\u7684\u6d88\u606f:" + entity.message);
                            }

                        } else {
                            try {
                                JSONObject jso = new JSONObject(entity.message);
                                final int containerNo = jso.optInt("container_no");
                                final String msginfo = jso.optString("msginfo", "");
                                EventBus.getDefault().post(new H5Message(containerNo, msginfo));
                            } catch (Exception e) {
                                DebugLog.e(e);
                            }
                        }
                    }
                } else if (entity.msgtype == 181) {
                    if (!TextUtils.isEmpty(entity.message)) {
                        try {
                            JSONObject jso = new JSONObject(entity.message);
                            // optJSONArray returns null when pendants is missing, and that null is
                            // passed on unchanged. The KuqunPendantEvent(false) is posted after
                            // the queue has been updated.
                            KuqunGroupStatusManager.getInstance().parseQueueItemsWithStatus(jso.optJSONArray("pendants"));
                            EventBus.getDefault().post(new KuqunPendantEvent(false));
                        } catch (Exception e) {
                            DebugLog.e(e);
                        }
                    }
                } else if (entity.msgtype == 2002) {
                    if (!TextUtils.isEmpty(entity.message)) {
                        try {
                            JSONObject jso = new JSONObject(entity.message);
                            int cmd = jso.optInt("cmd");
                            // A cmd of 2, any other value, or a missing cmd (which optInt reads as
                            // 0) is parsed and then ignored.
                            switch (cmd) {
                                case 1:
                                    // The entity's msgid is passed along with the info object, so
                                    // the view model receives both.
                                    HeadlineViewModel.getInstance().addGiftMessage(jso.optJSONObject("info"), entity.msgid);
                                    break;
                                case 3:
                                    handleGiftHeadline(jso);
                                    break;
                                case 4:
                                    handleSelfRemoved(jso);
                                    break;
                            }
                        } catch (Exception e) {
                            DebugLog.e(e);
                        }
                    }
                } else if (entity.msgtype == 2010) {
                    GiftInfoMessage giftInfoMessage = new GiftInfoMessage(entity.message);
                    if (KuqunGroupStatusManager.getInstance().getGroupId() == giftInfoMessage.getGroupId()) {
                        // Only cmd 1 and cmd 2 post a GiftHolder, with true and false
                        // respectively. Other cmd values do nothing.
                        if (giftInfoMessage.getCmd() == 1) {
                            EventBus.getDefault().post(new GiftHolder(giftInfoMessage, true));
                        } else if (giftInfoMessage.getCmd() == 2) {
                            EventBus.getDefault().post(new GiftHolder(giftInfoMessage, false));
                        }
                    }
                } else {
                    // This is the only path that leaves hasRefresh untouched.
                    continue;
                }
                hasRefresh = true;
            }
        }
        return hasRefresh;
    }

    // The current user was removed from the group
    private static void handleSelfRemoved(JSONObject jsn) {
        JSONObject jn = jsn.optJSONObject("info");
        if (jn != null) {
            long memberId = jn.optLong("memberid");
            // A missing memberid reads as 0, so it matches only if the current user id is 0.
            if (memberId == EnvironmentHelper.getUserId()) {
                PlaybackServiceUtil.clearKuqunInfo(KuqunGroupStatusManager.getInstance().getGroupId());
                String msg = jn.optString("content");
                // A synthetic UI entity is wrapped around a fresh MsgEntity, carrying a fixed
                // msgtype and the server-supplied content as its text.
                KuqunMsgEntityForUI msgForUI = new KuqunMsgEntityForUI(new MsgEntity());
                msgForUI.msgtype = 2147483638;
                msgForUI.message = msg;
                EventBus.getDefault().post(new MessageWrapper(msgForUI));
            }
        }
    }

    private static void handleGiftHeadline(JSONObject jsn) {
        JSONObject jn = jsn.optJSONObject("info");
        if (jn != null) {
            String content = jn.optString("content");
            // When content is empty, nothing is queued, even if data is present.
            if (!TextUtils.isEmpty(content)) {
                int type = jn.optInt("type");
                String img = jn.optString("gift_img");
                JSONArray data = jn.optJSONArray("data");
                // The headline type becomes the queued message's duration and gift_img becomes its
                // text. The rendered content is passed separately to become the spanned body.
                showHighlightedMessage(new ChatMessageQueue.QueuedMessage(1).
                        setDuration(type).setText(img), content, data);
            }
        }
    }

    // Fills each %s in content with the next entry of data, highlights the inserted text and queues the message
    public static void showHighlightedMessage(ChatMessageQueue.QueuedMessage msg, String content, JSONArray data) {
        // Each row of pairs holds the start and end of one inserted nickname in the final string.
        // A start of -1 marks a data entry with no %s left to fill.
        int[][] pairs = null;
        if (data != null && data.length() > 0) {
            pairs = new int[data.length()][2];
            String text = content;
            for (int i = 0; i < data.length(); i++) {
                String nickname = data.optString(i, "");
                // Positions are measured in the partly replaced text, so they stay valid in the
                // final string. Example: content "%s sent %s" with data ["Al","Bo"] gives pair
                // [0,2] and the text "Al sent %s", then pair [8,10] and the text "Al sent Bo".
                pairs[i][0] = text.indexOf("%s");
                pairs[i][1] = pairs[i][0] + nickname.length();
                // quoteReplacement stops a $ or a backslash in a nickname from being read as a
                // group reference by replaceFirst.
                text = text.replaceFirst("%s", Matcher.quoteReplacement(nickname));
            }
            content = text;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        if (pairs != null && pairs.length > 0) {
            for (int i = 0; i < pairs.length; i++) {
                // Rows with start -1 are skipped, which happens when data has more entries than
                // content has %s placeholders.
                if (pairs[i][0] >= 0) {
                    // The colour span and the bold span cover the same range. INCLUSIVE_EXCLUSIVE
                    // extends both spans over text inserted at the start of the range, but not
                    // over text inserted at its end.
                    ssb.setSpan(new ForegroundColorSpan(-0x2dac), pairs[i][0], pairs[i][1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), pairs[i][0], pairs[i][1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // The idle state is read before enqueueing, because afterwards the queue always holds this
        // message.
        boolean needStart = !ChatMessageQueue.getInstance().hasEnqueued();
        ChatMessageQueue.getInstance().enqueue(msg, ssb);
        // start the ticker only when the queue was idle
        if (needStart) EventBus.getDefault().post(new TickerStartEvent());
    }
}
