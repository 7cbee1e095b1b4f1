/*
 * Static helpers for chat message lists and group members. They copy song-request states from
 * type-106 entries onto type-105 entries with the same contribution id, detect and remove entries
 * by type or by owner, sort members by join time and drop those not present, sort out interactive
 * message types, load images through a byte-file cache, and choose a display name. No state of
 * their own is kept; they read the global user, member and bitmap singletons.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.graphics.Bitmap;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunSongRequestMessage;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.MemberLogoutRequest;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.image.ImageFetcher;
import com.zaltatro.common.utils.BitmapCache;
import com.zaltatro.common.utils.ImageFileUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunChatUtils {
    /**
     * Compares every type-106 entry in start with every type-105 entry in end, parsing both
     * messages for each pair. When the contribution ids match, the end entry takes the start
     * entry's state, so with several matches the last one in start wins. If either list is empty,
     * nothing changes.
     */
    public static void bindMatchedMessages(List<KuqunMsgEntityForUI> start, List<KuqunMsgEntityForUI> end) {
        if (CollectionUtils.isNotEmpty(end) && CollectionUtils.isNotEmpty(start)) {
            for (int i = 0; i < start.size(); i++) {
                KuqunMsgEntityForUI uiStart = start.get(i);
                if (uiStart != null && uiStart.msgtype == 106) {
                    for (int j = 0; j < end.size(); j++) {
                        KuqunMsgEntityForUI uiEnd = end.get(j);
                        if (uiEnd != null && uiEnd.msgtype == 105) {
                            KuqunSongRequestMessage startChatMessage = new KuqunSongRequestMessage(uiStart.message);
                            KuqunSongRequestMessage endChatMessage = new KuqunSongRequestMessage(uiEnd.message);
                            if (startChatMessage.getContriId() == endChatMessage.getContriId() && uiEnd.msgtype == 105) {
                                uiEnd.setStatus(startChatMessage.getState());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same matching within one list. For example, [105 id 7, 106 id 7 state 2, 106 id 7 state 3]
     * leaves the type-105 entry with state 3, because later type-106 entries overwrite earlier
     * ones whatever their position.
     */
    public static void bindSameListMessages(List<KuqunMsgEntityForUI> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                KuqunMsgEntityForUI uiStart = list.get(i);
                if (uiStart != null && uiStart.msgtype == 106) {
                    for (int j = 0; j < list.size(); j++) {
                        KuqunMsgEntityForUI uiEnd = list.get(j);
                        if (uiEnd != null && uiEnd.msgtype == 105) {
                            KuqunSongRequestMessage startChatMessage = new KuqunSongRequestMessage(uiStart.message);
                            KuqunSongRequestMessage endChatMessage = new KuqunSongRequestMessage(uiEnd.message);
                            if (startChatMessage.getContriId() == endChatMessage.getContriId() && uiEnd.msgtype == 105) {
                                uiEnd.setStatus(startChatMessage.getState());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True at the first non-null type-105 entry whose user is the current user; null or empty
     * lists give false.
     */
    public static boolean containsSelfMessage(List<KuqunMsgEntityForUI> list) {
        boolean result = false;
        if (CollectionUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                KuqunMsgEntityForUI entityForUI = list.get(i);
                if (entityForUI != null && entityForUI.msgtype == 105
                        && entityForUI.getUserId() == UserEnvironment.getUserId()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Sends the logout for this group and user on a new background-priority thread; nothing is
     * reported back, and a failure stays on that thread.
     */
    public static void requestInBackground(final int groupId, final int kugouId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(10);
                MemberLogoutRequest request = new MemberLogoutRequest();
                request.logout(groupId, kugouId);
            }
        }).start();
    }

    /**
     * && binds tighter than ||: true if either side is 0, or both are equal and positive. (0, 5)
     * and (5, 5) give true; (5, 6) and (-3, -3) give false.
     */
    public static boolean isMatchOrZero(int lhs, int rhs) {
        return lhs == 0 || rhs == 0 || lhs > 0 && lhs == rhs;
    }

    /**
     * 给currentMembers排序，并过滤出现场成员
     */
    public static void sortAndFilterMembers(ArrayList<KuQunMember> currentMembers) {
        if (CollectionUtils.isNotEmpty(currentMembers)) {
            Collections.sort(currentMembers, memberTimeComparator());
            Iterator<KuQunMember> it = currentMembers.iterator();
            while (it.hasNext()) {
                KuQunMember member = it.next();
                // Removes a member whose online state is not 1 or whose join time is empty, unless
                // it is the current user, who is always kept.
                if (member != null && ((member.getOnlineState() != 1 || TextUtils.isEmpty(member.getJoinTime()))
                        && member.getUserId() != UserEnvironment.getUserId())) {
                    // 过滤出现场的群成员.不过要排除自己,自己即使不现场也得能看见
                    it.remove();
                }
            }
        }
    }

    /**
     * 群成员按时间的排序
     */
    public static Comparator<KuQunMember> memberTimeComparator() {
        // Nulls come first, then members with an empty enter time. The rest are ordered newest
        // enter time first. A parse failure falls back to hash code order.
        return new Comparator<KuQunMember>() {
            @Override
            public int compare(KuQunMember lhs, KuQunMember rhs) {
                if (lhs == rhs) {
                    return 0;
                }
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                if (!TextUtils.isEmpty(lhs.getJoinTime())) {
                    if (!TextUtils.isEmpty(rhs.getJoinTime())) {
                        // A new formatter is made for each comparison, so the comparator shares no
                        // formatter state between calls or threads.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        int result;
                        try {
                            Date lt = simpleDateFormat.parse(lhs.getJoinTime());
                            Date rt = simpleDateFormat.parse(rhs.getJoinTime());
                            // rt compared with lt gives descending order, so the later join time
                            // sorts first.
                            result = rt.compareTo(lt);
                        } catch (Exception e) {
                            e.printStackTrace();
                            int lh = lhs.hashCode();
                            int rh = rhs.hashCode();
                            result = lh < rh ? -1 : (lh == rh ? 0 : 1);
                        }
                        return result;
                    } else {
                        return 1;
                    }
                } else {
                    // Two members without a join time compare equal; one without a join time sorts
                    // before one that has it.
                    return TextUtils.isEmpty(rhs.getJoinTime()) ? 0 : -1;
                }
            }
        };
    }

    public static boolean isInteractiveMessage(KuqunMsgEntityForUI kuqunMsgEntity) {
        // Interactive means a non-empty message with type 201, 202, 203, 204 or 250; a null entry
        // is never interactive.
        boolean result = kuqunMsgEntity != null && !TextUtils.isEmpty(kuqunMsgEntity.message)
                && (kuqunMsgEntity.msgtype == 201
                || kuqunMsgEntity.msgtype == 202
                || kuqunMsgEntity.msgtype == 203
                || kuqunMsgEntity.msgtype == 204
                || kuqunMsgEntity.msgtype == 250);
        return result;
    }

    /**
     * With an empty URL, no view or no fragment, nothing happens and the view keeps its image. The
     * file cache is tried first: readable bytes that decode set the bitmap at once and return.
     * Otherwise the image is fetched; on the UI thread a bitmap is shown and written back to the
     * file cache, and a null result shows defRes.
     */
    public static void loadImageInto(final String url, final ImageView imageView, final int defRes, DelegateFragment fragment) {
        if (!TextUtils.isEmpty(url) && imageView != null && fragment != null) {
            if (KGLog.isDebug) {
                KGLog.debug("kuqun_img", url);
            }
            byte[] byte_data = ImageFileUtils.read(url);
            if (byte_data != null && byte_data.length > 0) {
                BitmapCache cache = BitmapCache.getInstance();
                Bitmap bitmap = cache.toBitmap(byte_data);
                if (bitmap != null) {
                    if (KGLog.isDebug) {
                        KGLog.info("kuqun_img", "in memoryCahe = " + url);
                    }
                    imageView.setImageBitmap(bitmap);
                    return;
                }
            }
            final DelegateFragment pagerFragment = fragment;
            ImageFetcher.fetch(url, new ImageFetcher.ImageFetchCallback() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap) {
                    // The fetch callback may arrive off the UI thread, so the view update and the
                    // cache write are posted to the fragment's UI thread.
                    pagerFragment.runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                                BitmapCache cache = BitmapCache.getInstance();
                                byte[] tmp = cache.toBytes(bitmap);
                                ImageFileUtils.write(url, tmp);

                            } else {
                                imageView.setImageResource(defRes);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Removes every non-null entry of the given type in place; null entries stay, and the list
     * must support iterator removal.
     */
    public static <T extends MsgEntity> void removeByType(List<T> messageList, int type) {
        if (CollectionUtils.isNotEmpty(messageList)) {
            Iterator<T> it = messageList.iterator();
            while (it.hasNext()) {
                T message = it.next();
                if (message != null && message.msgtype == type) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Same in-place removal, but only for entries isOwnMessageOfType accepts.
     */
    public static <T extends MsgEntity> void removeOwnMessages(List<T> messageList, int type) {
        if (CollectionUtils.isNotEmpty(messageList)) {
            Iterator<T> it = messageList.iterator();
            while (it.hasNext()) {
                T message = it.next();
                if (message != null && isOwnMessageOfType(message, type)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Own means msgtype equals type and the JSON "userid" equals myuid. A missing userid reads as
     * 0, so it matches when myuid is also 0. Unparsable JSON gives false after the stack trace is
     * printed.
     */
    public static <T extends MsgEntity> boolean isOwnMessageOfType(T kuqunMessage, int type) {
        boolean result = false;
        if (kuqunMessage != null && !TextUtils.isEmpty(kuqunMessage.message)) {
            try {
                JSONObject jsonObject = new JSONObject(kuqunMessage.message);
                int userId = jsonObject.optInt("userid", 0);
                if (kuqunMessage.msgtype == type && userId == kuqunMessage.myuid) {
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Falls back in order: group nickname, member user name, the entry's nickname, then the id as
     * text. For example, userId 123 with no member and no nickname gives "123".
     */
    public static String resolveDisplayName(int userId, KuqunMsgEntityForUI kuqunMsgEntityForUI) {
        KuQunMember member = KuqunMemberHelper.getMember(userId);
        if (member != null && !TextUtils.isEmpty(member.getGroupNickName())) {
            return member.getGroupNickName();
        } else if (member != null && !TextUtils.isEmpty(member.getUserName())) {
            return member.getUserName();
        } else if (kuqunMsgEntityForUI != null && !TextUtils.isEmpty(kuqunMsgEntityForUI.getNickname())) {
            return kuqunMsgEntityForUI.getNickname();
        } else {
            return userId + "";
        }
    }
}
