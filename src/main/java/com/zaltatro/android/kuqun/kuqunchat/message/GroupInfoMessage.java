/*
 * Parses a group info change push whose info array holds items tagged by type. Each item becomes a
 * GroupInfoItem, and some types also get fields from a nested extra object. Lookups scan the item
 * list in order, and the first item of a type wins. A missing type gives 0, an empty string or
 * null rather than an exception.
 */
package com.zaltatro.android.kuqun.kuqunchat.message;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.BaseMessage;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群信息变更消息，info 中每项按 type 区分
 */
public class GroupInfoMessage extends BaseMessage {

    int groupId;

    /**
     * Stays null when the message has no info array or an empty one; every lookup checks for that.
     */
    List<GroupInfoItem> items;

    /**
     * True as soon as any item has the given type; false for a null or empty list.
     */
    public boolean hasType(int type) {
        if(CollectionUtils.isNotEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i).type == type) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getType6Status() {
        return getStatusByType(6);
    }

    public int getType2Status() {
        return getStatusByType(2);
    }

    public int getType3Status() {
        return getStatusByType(3);
    }

    public int getType8Status() {
        return getStatusByType(8);
    }

    /**
     * Returns a new list of all type 10 items in message order, empty when there are none.
     */
    public List<GroupInfoItem> getType10Items() {
        List<GroupInfoItem> list = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).type == 10) {
                    list.add(items.get(i));
                }
            }
        }
        return list;
    }

    public int getType11Status() {
        return getStatusByType(11);
    }

    public GroupInfoItem getType12Item() {
        return findItem(12);
    }

    public GroupInfoItem getType13Item() {
        return findItem(13);
    }

    /**
     * Non-zero only for a type 3 item with status 3, the only case in which parse fills frdMode.
     */
    public int getFrdMode() {
        int ret = 0;
        GroupInfoItem item = findItem(3);
        if (item != null && item.status == 3) {
            ret = item.frdMode;
        }

        return ret;
    }
    public int getWarfare() {
        int ret = 0;
        GroupInfoItem item = findItem(3);
        if (item != null && item.status == 3) {
            ret = item.warfare;
        }

        return ret;
    }


    /**
     * Returns the first item of the given type, or null if none exists.
     */
    private GroupInfoItem findItem(int groupItemType) {
        GroupInfoItem item = null;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).type == groupItemType) {
                    item = items.get(i);
                    break;
                }
            }
        }
        return item;
    }

    /**
     * Status of the first item of the type, or 0 when absent; a present item whose status is 0
     * gives the same result.
     */
    private int getStatusByType(int type) {
        int status = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).type == type) {
                    status = items.get(i).status;
                    break;
                }
            }
        }
        return status;
    }

    /**
     * Defaults to an empty string when no item matches.
     */
    public String getMsgTxtByType(int type) {
        String msgTxt = "";
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).type == type) {
                    msgTxt = items.get(i).msgTxt;
                    break;
                }
            }
        }
        return msgTxt;
    }

    /**
     * Reads the first type 8 item. parse fills memberId only when that item's status is 3 or 4, so
     * any other status returns 0.
     */
    public long getMemberId() {
        long memberId = 0;
        GroupInfoItem item = findItem(8);
        if (item != null) {
            memberId = item.memberId;
        }
        return memberId;
    }

    public long getUserId() {
        long userId = 0;
        GroupInfoItem item = findItem(8);
        if (item != null) {
            userId = item.userId;
        }
        return userId;
    }


    public static class GroupInfoItem {
        int type;
        int status;
        String msgTxt;

        // 从 extra 读取的字段
        long memberId;
        long userId;
        int mode;

        // type=3才有的字段
        int frdMode;
        int warfare;

        public GroupInfoItem(int type, int status, String txt) {
            this.type = type;
            this.status = status;
            this.msgTxt = txt;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getStatus() {
            return status;
        }

        public long getUserId() {
            return userId;
        }

        public String getMsgTxt() {
            return msgTxt;
        }
    }


    public GroupInfoMessage(String messageData) {
        super(messageData);
    }

    @Override
    public void parse(String messageData) {
        super.parse(messageData);
        if (TextUtils.isEmpty(messageData)) {
            return;
        }

        try {
            JSONObject o = new JSONObject(messageData);
            // A missing group id becomes -1 here, unlike GroupEventMessage, which leaves it 0.
            groupId = o.optInt("groupid", -1);
            JSONArray arr = o.optJSONArray("info");
            if (arr != null && arr.length() > 0) {
                items = new ArrayList<GroupInfoItem>();
                for (int i = 0; i < arr.length(); ++i) {
                    // A non-object entry yields null here, and the optInt call below then throws.
                    // The catch logs it, and items keeps the entries added before it.
                    JSONObject t = arr.optJSONObject(i);

                    int type = t.optInt("type");
                    int status = t.optInt("status");
                    String txt = t.optString("msgtxt");
                    GroupInfoItem item = new GroupInfoItem(type, status, txt);

                    // 只有type=3，status=3的时候才会出现
                    if (type == 3 && status == 3 ) {
                        JSONObject extra = t.optJSONObject("extra");
                        if (extra != null) {
                            item.setMode(extra.optInt("mode"));

                            int frdMode = extra.optInt("frd_mode");
                            item.frdMode = frdMode;

                            int warfare = extra.optInt("warfare");
                            item.warfare = warfare;
                        }
                    }

                    // 僅僅type=8的时候才会出现
                    if (type == 8 && (status == 3 || status == 4)) {

                        JSONObject extra = t.optJSONObject("extra");
                        if (extra != null) {
                            item.setMode(extra.optInt("mode"));

                            item.memberId = extra.optLong("memberid");
                            item.userId = extra.optLong("userid");
                        }
                    }

                    // 僅僅type=10的时候才会出现
                    if (type == 10) {

                        JSONObject extra = t.optJSONObject("extra");
                        if (extra != null) {
                            item.setMode(extra.optInt("mode"));

                            item.memberId = extra.optLong("memberid");
                            item.userId = extra.optLong("userid");
                        }
                    }

                    // 僅僅type=12的时候才会出现
                    if (type == 12) {

                        JSONObject extra = t.optJSONObject("extra");
                        if (extra != null) {
                            item.setMode(extra.optInt("mode"));

                            item.memberId = extra.optLong("memberid");
                            item.userId = extra.optLong("userid");
                        }
                    }

                    // Items are added in array order, which is why lookups return the first match.
                    items.add(item);
                }
            }

        } catch (Exception e) {
            DebugLog.printException("torahlog", e);
        }

    }
}
