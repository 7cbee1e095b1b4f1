/*
 * Builds and merges lists of chat messages for display. buildDefaultList returns a one-item list
 * made by KuqunMessageSender.buildUiMessageById. addToUIList prepends new messages through
 * mergeLists for type 1, appends them for type 2, and logs any other type in debug builds.
 * mergeLists drops each incoming message whose positive msgid is not older than some existing
 * message and inserts the rest at the front.
 */
package com.zaltatro.android.kuqun.kuqunchat.message;

import com.zaltatro.android.kuqun.kuqunchat.KuqunChatPresenter;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessageSender;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatCallback;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.KGLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KuqunMsgHelper {

    private final KuqunChatPresenter host;
    private final KuqunChatCallback msgListWidget;

    public KuqunMsgHelper(KuqunChatPresenter host) {
        super();
        this.host = host;
        // The chat view is fetched from the presenter once, when the helper is built.
        this.msgListWidget = host.getChatView();
    }

    public List<KuqunMsgEntityForUI> buildDefaultList() {
        List<KuqunMsgEntityForUI> list = new ArrayList<KuqunMsgEntityForUI>();
        KuqunMsgEntityForUI msg = KuqunMessageSender.buildUiMessageById(2147483642, -1L);
        list.add(0, msg);
        return list;
    }

    /**
     * @param type
     * 1从头部插入/2从尾部追加{@link #mergeLists(List, List)}
     * @param uiList 已有列表
     * @param newMsgs 新消息列表
     * @return 合并后的列表
     */
    public static <T extends MsgEntity> List<T> addToUIList(final int type,
            List<T> uiList, List<T> newMsgs) {

        // uiList is changed in place and returned; for type 1, newMsgs may also lose entries.
        switch (type) {
        case 1:
            mergeLists(uiList, newMsgs);
            break;
        case 2:
            uiList.addAll(newMsgs);
            break;
        default:
            if (KGLog.DEBUG) {
                KGLog.d("kqlog KuqunChatMsgHelper", "addMsgToUIList_UI -未处理-- type:" + type);
            }
            break;
        }

        return uiList;
    }

    /** 合并列表
     * @param target 目标列表
     * @param newList 新列表
     */
    private static <T extends MsgEntity> List<T> mergeLists(List<T> target,
            List<T> newList) {

        // With a null target the new list is returned untouched; with a null new list the target
        // is returned untouched.
        if (target == null) {
            return newList;
        }
        if (newList == null) {
            return target;
        }

        // Each new message is removed as soon as an existing positive msgid is at or below its
        // own. For example, target [10, 12] and new [8, 11] drop 11, because 11 >= 10, and end as
        // [8, 10, 12]. Messages with msgid 0 or less are always kept.
        if (target.size() > 0) {// 已有消息
            Iterator<T> iter = newList.iterator();
            while (iter.hasNext()) {
                T msg = iter.next();
                for (T tmsg : target) {
                    if (msg.msgid > 0 && tmsg.msgid > 0 && msg.msgid >= tmsg.msgid) {
                        iter.remove();// 去掉不比已有消息更早的消息
                        break;
                    }
                }
            }
        }

        if (newList.size() > 0) {
            // The surviving messages go in at index 0 in their own order, ahead of the existing
            // ones.
            target.addAll(0, newList);
        }

        return target;
    }
}
