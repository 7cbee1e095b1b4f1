/*
 * Static helpers for a group chat's message list and member list. One group reconciles incoming
 * message batches with the messages already held and describes each change as a MsgChangeSet.
 * These cover state copied from type-106 onto matching type-105 entries, text edits on type-201
 * entries (also written to the database on BackgroundThread), and deduplicated appends and
 * prepends. Another group filters or queries lists by type, and by whether a message's JSON userid
 * equals its myuid. The rest sort and filter members, resolve display names, parse small strings
 * and trigger a list resort when visible rows belong to given members.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunTextMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.SongRequestMsg;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.MsgChangeSet;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.MessageListSource;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MemberLogoutProtocol;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunMsgRecyclerView;
import com.zaltatro.common.msgcenter.db.MsgDbHelper;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunMsgUtil {

    /**
     * For each type-106 message in newMsgs, finds type-105 entries in oldMsgs with the same
     * contriId, after parsing both bodies as SongRequestMsg. It copies the new state into the old
     * entry through setRole and adds that old entry with adapter type 1. Old entries are changed
     * in place. Returns a set with change type 2, or a bare MsgChangeSet.create() when either list
     * is null or empty.
     */
    public static MsgChangeSet mergeBubbleStatuses(List<KuqunMsgEntityForUI> newMsgs, List<KuqunMsgEntityForUI> oldMsgs) {
        if (CollectionUtils.isNotEmpty(oldMsgs) && CollectionUtils.isNotEmpty(newMsgs)) {
            MsgChangeSet msgChangeSet = MsgChangeSet.create().setChangeType(2);
            KuqunMsgEntityForUI newMsg;
            KuqunMsgEntityForUI oldMsg;
            for (int i = 0; i < newMsgs.size(); i++) {
                newMsg = newMsgs.get(i);
                if (newMsg == null) {
                    continue;
                }
                // Bodies are parsed again for each old candidate, and one type-106 message can
                // update several type-105 entries that share its contriId.
                if (newMsg.msgtype == 106) {
                    for (int j = 0; j < oldMsgs.size(); j++) {
                        oldMsg = oldMsgs.get(j);
                        if (oldMsg == null) {
                            continue;
                        }
                        if (oldMsg.msgtype == 105) {
                            SongRequestMsg newRequestMsg = new SongRequestMsg(newMsg.message);
                            SongRequestMsg oldRequestMsg = new SongRequestMsg(oldMsg.message);
                            if (newRequestMsg.getContriId() == oldRequestMsg.getContriId() && oldMsg.msgtype==105) {
                                oldMsg.setRole(newRequestMsg.getState());
                                msgChangeSet.addMessage(oldMsg).setAdapterType(1);
                            }
                        }
                    }
                }
            }
            return msgChangeSet;
        }
        return MsgChangeSet.create();
    }

    /**
     * Single-message form of mergeBubbleStatuses. Unlike the list form, it returns a set already
     * marked change type 2 even when oldMsgs is empty, and a null newMsg gives that same empty
     * set.
     */
    public static MsgChangeSet mergeBubbleStatus(KuqunMsgEntityForUI newMsg, List<KuqunMsgEntityForUI> oldMsgs) {
        MsgChangeSet msgChangeSet = MsgChangeSet.create().setChangeType(2);
        if (!CollectionUtils.isNotEmpty(oldMsgs)) {
            return msgChangeSet;
        }
        if (newMsg != null && newMsg.msgtype == 106) {
            for (int j = 0; j < oldMsgs.size(); j++) {
                KuqunMsgEntityForUI oldMsg = oldMsgs.get(j);
                if (oldMsg == null) {
                    continue;
                }
                if (oldMsg.msgtype == 105) {
                    SongRequestMsg newRequestMsg = new SongRequestMsg(newMsg.message);
                    SongRequestMsg oldRequestMsg = new SongRequestMsg(oldMsg.message);
                    if (newRequestMsg.getContriId() == oldRequestMsg.getContriId() && oldMsg.msgtype==105) {
                        oldMsg.setRole(newRequestMsg.getState());
                        msgChangeSet.addMessage(oldMsg).setAdapterType(1);
                    }
                }
            }
        }
        return msgChangeSet;
    }


    /**
     * Matches type-106 against type-105 entries within one list and updates the type-105 entries
     * in place. Because the types differ, an entry is never matched with itself. The nested scan
     * is quadratic in list size.
     */
    public static MsgChangeSet mergeBubbleStatusesInList(List<KuqunMsgEntityForUI> mEntities) {
        if (!CollectionUtils.isNotEmpty(mEntities)) {
            return MsgChangeSet.create();
        }
        MsgChangeSet set = MsgChangeSet.create().setChangeType(2);
        KuqunMsgEntityForUI msgA, msgB;
        for (int i = 0; i < mEntities.size(); i++) {
            msgA = mEntities.get(i);
            if (msgA == null) {
                continue;
            }
            if (msgA.msgtype == 106) {
                for (int j = 0; j < mEntities.size(); j++) {
                    msgB = mEntities.get(j);
                    if (msgB == null) {
                        continue;
                    }
                    if (msgB.msgtype == 105) {
                        SongRequestMsg newRequestMsg = new SongRequestMsg(msgA.message);
                        SongRequestMsg oldRequestMsg = new SongRequestMsg(msgB.message);
                        if (newRequestMsg.getContriId() == oldRequestMsg.getContriId() && msgB.msgtype==105) {
                            msgB.setRole(newRequestMsg.getState());
                            set.addMessage(msgB).setAdapterType(1);
                        }
                    }
                }
            }
        }
        return set;
    }

    /**
     * Pairs type-201 messages across both lists by tempId. When the parsed text differs, it writes
     * the new text and sender into the old entry's detail object, so the held entry changes in
     * place, and adds that entry with adapter type 2. Pairs with equal text are not reported.
     */
    public static MsgChangeSet updateTextMsgBubbles(List<KuqunMsgEntityForUI> newMsgs, List<KuqunMsgEntityForUI> oldMsgs) {
        if (CollectionUtils.isNotEmpty(oldMsgs) && CollectionUtils.isNotEmpty(newMsgs)) {
            MsgChangeSet msgChangeSet = MsgChangeSet.create().setChangeType(2);
            final List<KuqunMsgEntityForUI> toUpdate = new ArrayList<>();
            KuqunMsgEntityForUI newMsg;
            KuqunMsgEntityForUI oldMsg;
            for (int i = 0; i < newMsgs.size(); i++) {
                newMsg = newMsgs.get(i);
                if (newMsg == null) {
                    continue;
                }
                if (newMsg.msgtype == 201) {
                    for (int j = 0; j < oldMsgs.size(); j++) {
                        oldMsg = oldMsgs.get(j);
                        if (oldMsg == null) {
                            continue;
                        }
                        if (oldMsg.msgtype == 201 && oldMsg.getTempId() == newMsg.getTempId()) {//查找到同样的消息
                            KuqunTextMessage message_new = new KuqunTextMessage(newMsg.message);
                            KuqunTextMessage message_old = new KuqunTextMessage(oldMsg.message);
                            if (oldMsg.msgtype==201&&!message_new.getText().equals(message_old.getText())) {
                                //被修改了，覆盖内容
                                KuqunTextMessage ttk = (KuqunTextMessage) oldMsg.getDetail();
                                ttk.setText(message_new.getText());
                                ttk.setSender(message_new.getSender());
                                // The new entry, not the old one, is kept for the database write,
                                // so its msgid and message body are what get saved.
                                toUpdate.add(newMsg);
                                msgChangeSet.addMessage(oldMsg).setAdapterType(2);
                            }
                        }
                    }
                }
            }
            //消息体有修改的，在后台更新数据库
            if (toUpdate.size() > 0) {
                // toUpdate is final so the posted Runnable can read it after this method has
                // returned; the database work runs off the caller's thread.
                BackgroundThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        for (KuqunMsgEntityForUI uniMsg : toUpdate) {
                            // Only rows already present in the database are updated; nothing is
                            // inserted here.
                            if (uniMsg != null && MsgDbHelper.hasMessage(uniMsg.msgid)) {
                                if (DebugLog.isEnabled()) {
                                    DebugLog.log("changeTextMsgBubbleStatus", "这条聊天记录需要更新气泡背景信息,更新数据库:" + uniMsg.msgid);
                                }
                                MsgDbHelper.updateMessage(
                                        uniMsg.myuid,
                                        uniMsg.tag,
                                        uniMsg.msgid,
                                        uniMsg.message);
                            }
                        }
                    }
                });
            }
            return msgChangeSet;
        }
        return MsgChangeSet.create();
    }

    /**
     * Removes from messages, in place, every entry whose msgid already exists in mEntities, then
     * appends the rest to mEntities. For example, existing ids [5,6,7] and incoming [7,8]: 7 is
     * dropped, mEntities becomes [5,6,7,8] and the set (change type 1) holds [8]. mEntities must
     * be non-null, and messages must support Iterator.remove.
     */
    public static MsgChangeSet mergeNewMessages(List<KuqunMsgEntityForUI> mEntities, List<KuqunMsgEntityForUI> messages) {
        if (messages != null && messages.size() > 0) {
            //判断去重
            if (mEntities.size() > 0) {
                Iterator<KuqunMsgEntityForUI> itNew = messages.iterator();
                while (itNew.hasNext()) {
                    KuqunMsgEntityForUI news = itNew.next();
                    // Scans existing entries from the tail and stops at the first match.
                    ListIterator<KuqunMsgEntityForUI> oldIterator = mEntities.listIterator(mEntities.size());
                    while (oldIterator.hasPrevious()) {
                        KuqunMsgEntityForUI old = oldIterator.previous();
                        if (news.msgid == old.msgid) {//相同
                            itNew.remove();
                            break;
                        }
                    }
                }
            }
            MsgChangeSet set = MsgChangeSet.create();
            if (messages.size() > 0) {//比较后还有新消息，则添加
                mEntities.addAll(messages);
                set.setChangeType(1).addMessages(messages);
            }
            return set;
        }
        return MsgChangeSet.create();
    }

    /**
     * Keeps only incoming messages older than every existing one, since an entry is dropped when
     * its msgid is >= any msgid in mEntities. For example, existing [10,12] and incoming [8,11]:
     * 11 is dropped because 11 >= 10, and 8 is kept and inserted at index 0. Survivors keep their
     * incoming order, and the incoming list is modified in place.
     */
    public static MsgChangeSet prependOlderMessages(List<KuqunMsgEntityForUI> mEntities, List<KuqunMsgEntityForUI> messages) {
        if (messages != null && messages.size() > 0) {
            //判断去重
            if (mEntities.size() > 0) {
                Iterator<KuqunMsgEntityForUI> itNew = messages.iterator();
                while (itNew.hasNext()) {
                    KuqunMsgEntityForUI news = itNew.next();
                    for (KuqunMsgEntityForUI m : mEntities) {
                        if (news.msgid >= m.msgid) {//不早于任一已有消息的视为重复
                            itNew.remove();
                            break;
                        }
                    }
                }
            }
            MsgChangeSet set = MsgChangeSet.create();
            if (messages.size() > 0) {//比较后还有新消息，则添加
                mEntities.addAll(0, messages);
                set.setChangeType(1).addMessages(messages);
            }
            return set;
        }
        return MsgChangeSet.create();
    }

    /**
     * 检查是否存在自己的消息
     */
    public static boolean hasSelfMessage(List<KuqunMsgEntityForUI> messages) {
        // True at the first non-null type-105 message whose userid equals the current user id;
        // false for null or empty input.
        if (!CollectionUtils.isNotEmpty(messages)) {
            return false;
        }
        boolean hadReceivedMessage = false;
        KuqunMsgEntityForUI msg;
        for (int i = 0; i < messages.size(); i++) {
            msg = messages.get(i);
            if (msg == null) {
                continue;
            }
            if (msg.msgtype == 105 && msg.getUserid() == EnvironmentHelper.getCurrentUserId()) {
                hadReceivedMessage = true;
                break;
            }
        }
        return hadReceivedMessage;
    }

    /**
     * Posts MemberLogoutProtocol.logout(field, conditionValue) to BackgroundThread and returns at
     * once, so the caller gets no result.
     */
    public static void requestKuqunData(final int field, final long conditionValue) {
        BackgroundThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MemberLogoutProtocol protocol = new MemberLogoutProtocol();
                protocol.logout(field, conditionValue);
            }
        });
    }

    /**
     * Sorts by join time, newest first, then keeps only members with role 1 and a non-empty stream
     * URL, plus the current user regardless of role. Null entries are kept. Sorting first means
     * the survivors stay in newest-first order.
     */
    public static void sortAndFilterMembers(ArrayList<KuQunMember> allMemberList) {
        if (!CollectionUtils.isNotEmpty(allMemberList)) {
            return;
        }
        Collections.sort(allMemberList, memberComparator());
        Iterator<KuQunMember> iterator = allMemberList.iterator();
        while (iterator.hasNext()) {
            KuQunMember member = iterator.next();
            if (member == null) {
                continue;
            }
            if ((member.getRole() != 1 || TextUtils.isEmpty(member.getStreamUrl())) && member.getMemberId() != EnvironmentHelper.getCurrentUserId()) {
                iterator.remove();
            }
        }
    }

    public static Comparator<KuQunMember> memberComparator() {
        return new Comparator<KuQunMember>() {
            @Override
            public int compare(KuQunMember m1, KuQunMember m2) {
                return compareByJoinTime(m1, m2);
            }

            // Long.signum turns the long difference into -1, 0 or 1, so the int result keeps its
            // sign. For example, m1 at 100 and m2 at 200 gives signum(100) = 1, which places m1
            // after m2.
            public int compareByJoinTime(KuQunMember m1, KuQunMember m2) {
                //时间晚的排前面
                return Long.signum(m2.getAddTime() - m1.getAddTime());

            }
        };
    }

    /**
     * Removes every non-null entry with the given msgtype, leaving null entries in place; does
     * nothing for a null or empty list.
     */
    public static <T extends MsgEntity> void removeMessagesOfType(List<T> messages, int type) {
        if (!CollectionUtils.isNotEmpty(messages)) {
            return;
        }
        Iterator<T> it = messages.iterator();
        while (it.hasNext()) {
            T msgEntity = it.next();
            if (msgEntity != null && msgEntity.msgtype == type) {
                it.remove();
            }
        }
    }

    /**
     * Parses msg.message as JSON and returns true only when msgtype matches and its userid field
     * (0 if missing) equals msg.myuid. Malformed JSON is logged and yields false.
     */
    public static <T extends MsgEntity> boolean isSelfMessageOfType(T msg, int type) {
        if (msg != null && !TextUtils.isEmpty(msg.message)) {
            try {
                JSONObject jsonObject = new JSONObject(msg.message);
                long userid = jsonObject.optLong("userid", 0);
                if (msg.msgtype == type && userid == msg.myuid) {
                    return true;
                }
            } catch (JSONException e) {
                DebugLog.logError(e);
            }
        }
        return false;
    }

    /**
     * Removes entries for which isSelfMessageOfType is true, which means parsing each body as
     * JSON.
     */
    public static <T extends MsgEntity> void removeSelfMessagesOfType(List<T> messages, int type) {
        if (!CollectionUtils.isNotEmpty(messages)) {
            return;
        }
        Iterator<T> it = messages.iterator();
        while (it.hasNext()) {
            T msgEntity = it.next();
            if (msgEntity != null && isSelfMessageOfType(msgEntity, type)) {
                it.remove();
            }
        }
    }

    /**
     * 判断消息列表中是否包含指定类型的自己的消息
     */
    public static boolean containsMessageOfType(List<KuqunMsgEntityForUI> messages, int type) {
        // Scans from the end, so it stops at the most recent match. Only entries passing
        // isSelfMessageOfType count, so other users' messages of the type are ignored.
        if (!CollectionUtils.isNotEmpty(messages)) {
            return false;
        }
        ListIterator<KuqunMsgEntityForUI> it = messages.listIterator(messages.size());
        while (it.hasPrevious()) {
            KuqunMsgEntityForUI msgEntity = it.previous();
            if (msgEntity != null && isSelfMessageOfType(msgEntity, type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same removal as removeMessagesOfType, typed to KuqunMsgEntityForUI lists.
     */
    public static void removeMessagesOfTypeAll(List<KuqunMsgEntityForUI> messages, int type) {
        if (!CollectionUtils.isNotEmpty(messages)) {
            return;
        }
        ListIterator<KuqunMsgEntityForUI> it = messages.listIterator();
        while (it.hasNext()) {
            KuqunMsgEntityForUI msgEntity = it.next();
            if (msgEntity != null && msgEntity.msgtype == type) {
                it.remove();
            }
        }
    }

    /**
     * Picks the first non-empty of: the member's group nickname, the member's nickname, the
     * message's nickname, and finally clickUid as decimal text. A missing member or a null message
     * just skips those steps.
     */
    public static String getDisplayName(long clickUid, KuqunMsgEntityForUI message) {
        KuQunMember _temp_member = KuQunMemberHelper.getMemberById(clickUid);
        String name = "";
        if (_temp_member != null && !TextUtils.isEmpty(_temp_member.getGroupNickName())) {
            name = _temp_member.getGroupNickName();
        } else if (_temp_member != null && !TextUtils.isEmpty(_temp_member.getNickName())) {
            name = _temp_member.getNickName();
        } else if (message != null && !TextUtils.isEmpty(message.getNickName())) {
            name = message.getNickName();
        } else {
            name = clickUid + "";
        }
        return name;
    }

    /**
     * Returns null for ids <= 0. An unknown id gets a new KuQunMember with that id and
     * senderNickname as its title; it is only returned, not added to KuQunMemberHelper here.
     */
    public static KuQunMember getOrCreateMember(long clickUid, String senderNickname) {
        if (clickUid <= 0) {
            return null;
        }
        KuQunMember _temp_member = KuQunMemberHelper.getMemberById(clickUid);
        if (_temp_member == null) {
            _temp_member = new KuQunMember();
            _temp_member.setMemberId(clickUid);
            _temp_member.setTitle(senderNickname);
        }
        return _temp_member;
    }

    /**
     * Returns the integer after a single dash: "a-3" and "-3" both give 3, while "a" or "a-b-3"
     * give 0. A non-numeric second part throws NumberFormatException, which is not caught here.
     */
    public static int parseIndexAfterDash(String indexStr) {
        int index = 0;
        if (!TextUtils.isEmpty(indexStr)) {
            String[] split = indexStr.split("-");
            if (split.length == 2) {
                index = Integer.parseInt(split[1]);
            }
        }
        return index;
    }

    /**
     * Reads one int field from a JSON string. optInt yields 0 when the key is missing or not
     * numeric, and empty input or a parse error also gives 0.
     */
    public static int getJsonInt(String messageStr, String type) {
        if (TextUtils.isEmpty(messageStr)) {
            return 0;
        }
        int nSenderID = 0;
        try {
            JSONObject jb_sender = new JSONObject(messageStr);
            nSenderID = jb_sender.optInt(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nSenderID;
    }

    /**
     * 可见范围内存在这些成员的聊天记录时刷新列表
     */
    public static void refreshIfUserHasMessages(final KuqunMsgRecyclerView kuqunMsgRecyclerView, final MessageListSource kuqunMsgAdapter, final LongSparseArray<KuQunMember> list) {
        // Returns without posting when the view, the adapter or the member list is missing or
        // empty.
        if (kuqunMsgRecyclerView == null || kuqunMsgAdapter == null || list == null || list.size() == 0) {
            return;
        }
        // Posting defers the check to the view's message queue on the UI thread, after the current
        // work there finishes.
        kuqunMsgRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                final boolean isComputingLayout = kuqunMsgRecyclerView.isComputingLayout();
                // If the RecyclerView is mid-layout when the Runnable runs, the whole check is
                // skipped and not retried.
                if (!isComputingLayout) {
                    boolean needRefresh = false;
                    int start = kuqunMsgRecyclerView.findFirstVisiblePosition(false);
                    int end = kuqunMsgRecyclerView.findLastVisiblePosition(false);
                    for (int i = start; i <= end; i++) {
                        // Visible positions can run past the adapter's message count, so those
                        // indexes are skipped.
                        if (i < kuqunMsgAdapter.getMessageCount()) {
                            KuqunMsgEntityForUI messageEntity = kuqunMsgAdapter.getMessageList().get(i);
                            if (messageEntity == null) {
                                continue;
                            }
                            // A row matches when either its uid or its getUserid() is a key in
                            // list; the first match triggers a single resortMessages() call.
                            if (list.get(messageEntity.uid) != null) {
                                needRefresh = true;
                                break;
                            }
                            if (list.get(messageEntity.getUserid()) != null) {
                                needRefresh = true;
                                break;
                            }
                        }
                    }
                    if (needRefresh) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.log("KuqunMsgUtil", "存在此userId的聊天记录，刷新");
                        }
                        kuqunMsgAdapter.resortMessages();
                    } else {
                        if (DebugLog.isEnabled()) {
                            DebugLog.log("KuqunMsgUtil", "不存在此userId的聊天记录，无需刷新");
                        }
                    }
                }
            }
        });
    }

    /**
     * 是否适配当前消息类型
     */
    public static boolean isCompatibleType(int tabType, int msgType) {
        // && binds tighter than ||, so a tab or message type of 0 matches anything; otherwise both
        // must be equal and positive. For example, (0,5) is true, (3,3) is true, (3,4) is false
        // and (-1,-1) is false.
        return tabType == 0 || msgType == 0 || tabType == msgType && tabType > 0;
    }

}
