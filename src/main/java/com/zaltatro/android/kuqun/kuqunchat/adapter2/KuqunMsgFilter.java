/*
 * Filters chat messages in place and maps each one to the view type KuqunMsgAdapter binds it with.
 * Type lists drive both: filterRemovableMessages drops removable types and then applies content
 * rules, filterBlockedMessages drops blocked types and entries with sort key -1, and
 * resolveViewType combines the lists with role and content checks to return a view type or -1.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter2;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunMsgFilter {
    /**
     * Types that resolveViewType sends to view type 5 unless an earlier rule hides them;
     * membership also exempts a message from the view type 8 fallback.
     */
    private final static Integer[] userMsgTypes = {
            107, 108, 109, Integer.MAX_VALUE, 2147483643, 111, 154, 113, 122, 117, 119, 120,
            104, 114, 150, 156, 171, 163, 192, 123, 2147483640, 2147483639
    };

    /**
     * Read only by containsBubbleType.
     */
    private final static int[] bubbleMsgTypes = {
            201, 202, 203, 105
    };

    /**
     * Membership here exempts a message from the view type 8 fallback; the explicit mapping in
     * resolveViewType covers these types.
     */
    private final static Integer[] systemMsgTypes = {
            201, 105, 202, 204, 203, 205, 118, 2147483646, 2147483642, 2147483641, 2003
    };

    /**
     * Each type listed is stripped by filterRemovableMessages before display.
     */
    public static final Integer[] removableMsgTypes = {
            102, 101, 103, 115, 121, 124, 164, 173, 174, 175, 166, 256, 254, 255, 250,
            125, 131, 176, 177, 179, 180, 181, 182, 112, 190, 191, 193, 194, 195, 196, 197, 198, 199, 183, 2010, 178
    };


    /**
     * Stripped by filterBlockedMessages.
     */
    public final static Integer[] blockedMsgTypes = {106};

    public static boolean containsBubbleType(int dType) {
        for (int type : bubbleMsgTypes) {
            if (type == dType)
                return true;
        }

        return false;
    }

    /**
     * 移除指定类型的消息, 再按消息内容过滤
     *
     * @param msgs <code>MsgEntity </code>消息列表
     */
    public static <T extends MsgEntity> void filterRemovableMessages(List<T> msgs) {
        if (!CollectionUtils.isNotEmpty(msgs))
            return;

        for (Integer msgtype : removableMsgTypes) {
            KuqunMsgUtil.removeMessagesOfType(msgs, msgtype);
        }

        filterByMsgContent(msgs);
    }

    public static void filterBlockedMessages(List<KuqunMsgEntityForUI> dataList) {
        if (!CollectionUtils.isNotEmpty(dataList))
            return;

        for (Integer msgtype : blockedMsgTypes) {
            KuqunMsgUtil.removeMessagesOfType(dataList, msgtype);
        }

        removeInvalidMessages(dataList);
    }

    /**
     * Null entries are kept; only entries whose sort key is -1 go.
     */
    private static void removeInvalidMessages(List<KuqunMsgEntityForUI> dataList) {
        if (!CollectionUtils.isNotEmpty(dataList))
            return;

        Iterator<KuqunMsgEntityForUI> iter = dataList.iterator();
        while (iter.hasNext()) {
            KuqunMsgEntityForUI msg = iter.next();
            if (msg != null && msg.getSortKey() == -1) {
                iter.remove();
            }
        }

    }

    /**
     * 从消息内容来筛选消息
     */
    public static <T extends MsgEntity> void filterByMsgContent(List<T> msgs) {
        if (!CollectionUtils.isNotEmpty(msgs))
            return;

        Iterator<T> iterator = msgs.iterator();
        while (iterator.hasNext()) {
            MsgEntity item = iterator.next();
            if (item == null)
                continue;

            if (item.msgtype == 163) {
                if (!TextUtils.isEmpty(item.message)) {
                    int flag = 0;
                    try {
                        JSONObject flagJSON = new JSONObject(item.message);
                        flag = flagJSON.optInt("pos", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (flag != 0) {
                        iterator.remove();
                    }
                }
            } else if (item.msgtype == 117) {
                try {
                    JSONObject jsonObject = new JSONObject(item.message);
                    long userId = jsonObject.optLong("userid");
                    if (userId != EnvironmentHelper.getUserId()) {
                        iterator.remove();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (item.msgtype == 192) {
                try {
                    JSONObject jsonObject = new JSONObject(item.message);
                    int type = jsonObject.optInt("type");
                    if (type != 1 && type != 2)
                        iterator.remove();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rule order matters: the view type 8 fallback for a type in neither list with a non-zero uid
     * comes first and so beats each hiding rule. Next, 117 from others is hidden, non-admins lose
     * 109, 108 from others and 123 not related to them, hosts lose 111, and 154 hides after more
     * than 3 showings. The fixed mapping follows and anything left is -1. Example: type 999 with
     * uid 5 gives 8, with uid 0 gives -1.
     */
    public static int resolveViewType(KuqunMsgEntityForUI msg) {
        if (msg == null) {
            return -1;
        }


        if (!Arrays.asList(systemMsgTypes).contains(msg.msgtype)) {
            if (!Arrays.asList(userMsgTypes).contains(msg.msgtype)) {
                if (msg.uid != 0L) {
                    return 8;
                }
            }
        }

        if (msg.myuid != msg.getUserid() && msg.msgtype == 117) {
            return -1;
        }

        MemberRoleUtils member = KuQunMembersManager.getInstance().getMySetting();
        if (member != null) {
            if (!MemberRoleUtils.isAdmin(member.role)) {
                if (msg.msgtype == 109) {
                    return -1;
                } else if (msg.getUserid() != EnvironmentHelper.getUserId() && msg.msgtype == 108) {
                    return -1;
                } else if (!msg.isSelfRelated() && msg.msgtype == 123) {
                    return -1;
                }
            }

            if (MemberRoleUtils.isHost(member.role)) {
                if (msg.msgtype == 111) {
                    return -1;
                }
            }
        }

        if (msg.msgtype == 154) {
            try {
                if (msg.getShowCount() > 3) {
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (msg.msgtype == 201) {
            return 0;
        } else if (msg.msgtype == 105) {
            return 1;
        } else if (msg.msgtype == 202) {
            return 3;
        } else if (msg.msgtype == 204) {
            return 2;
        } else if (msg.msgtype == 203) {
            return 2;
        } else if (msg.msgtype == 118) {
            return 4;
        } else if (msg.msgtype == 2147483646) {
            return 6;
        } else if (msg.msgtype == 205) {
            return 7;
        } else if (msg.msgtype == 2147483642) {
            return 9;
        } else if (msg.msgtype == 2147483641) {
            return 10;
        } else if (msg.msgtype == 2003) {
            return 11;
        } else if (Arrays.asList(userMsgTypes).contains(msg.msgtype)) {
            return 5;
        }

        return -1;
    }
}
