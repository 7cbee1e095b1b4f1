/*
 * Process-wide cache of the current group's members, kept in three lists and a static map from
 * user id to member. loadMembers fetches the full list on an io thread and rebuilds the cache
 * through setMembers. MemberMsgBinder passes each incoming message batch to handleMessages, which
 * routes add, remove, admin and role-change messages to the private mutators. Both paths hold the
 * same lock, and the mutators ignore any group other than currentGroupId. Changes are announced
 * through EventBus as MemberMessageEvent, MemberChangeEvent, AdminStateEvent and
 * MemberDialogDismissEvent. fillMemberInfo separately attaches member records to chat messages and
 * stores them in the same map.
 */
package com.zaltatro.android.kuqun.kuqunMembers.groups;

import rx.functions.Action1;
import rx.Observable;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.event.AdminStateEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberChangeEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberDialogDismissEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberMessageEvent;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.MemberMessage;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.event2.EnabledHolder;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupMemberListProtocol;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.common.userinfo.cache.UserInfoCache;
import com.zaltatro.common.userinfo.entity.FriendEntity;
import com.zaltatro.common.userinfo.protocol.UserInfoQuery;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import rx.functions.Func1;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class KuQunGroupMembersManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile KuQunGroupMembersManager instance;

    /**
     * Members whose role KuQunUtils.isInvalidRole does not reject. Copy-on-write lists let the
     * mutators remove entries while iterating, because each loop walks a snapshot.
     */
    private CopyOnWriteArrayList<KuQunMember> memberList = new CopyOnWriteArrayList<>();
    /**
     * Entries with an admin flag of 1, plus the signed-in user's own entry.
     */
    private CopyOnWriteArrayList<KuQunMember> adminList = new CopyOnWriteArrayList<>();
    /**
     * Every entry from the last setMembers call, plus members added later by addMembers,
     * updateMember or addAdmin.
     */
    private CopyOnWriteArrayList<KuQunMember> allMembers = new CopyOnWriteArrayList<>();

    private volatile KuqunRoleUtils currentGroup;

    public static KuQunGroupMembersManager getInstance() {
        if (instance == null) {
            synchronized (KuQunGroupMembersManager.class) {
                if (instance == null) {
                    instance = new KuQunGroupMembersManager();
                    return instance;
                }
            }
        }

        return instance;
    }

    /**
     * Deduplicates by equals against allMembers only. memberList, adminList and memberMap are not
     * updated.
     */
    public void addMembers(ArrayList<KuQunMember> members) {
        if (allMembers != null) {
            for (KuQunMember kuQunMember : members) {
                if (!allMembers.contains(kuQunMember)) {
                    allMembers.add(kuQunMember);
                }
            }
        }
    }

    /**
     * The value emitted by just is ignored. The map step runs the blocking protocol call on
     * Schedulers.io(). With no observeOn, the subscriber also runs on that io thread. The caller
     * keeps the returned Subscription to cancel a load still in flight.
     */
    public rx.Subscription loadMembers(final int groupId) {
        return Observable.just(this.memberList).subscribeOn(Schedulers.io()).map(new Func1<Object, ArrayList<KuQunMember>>() {
            public ArrayList<KuQunMember> call(Object o) {
                return this.fetchMembers(o);
            }

            public ArrayList<KuQunMember> fetchMembers(Object o) {
                return (new GroupMemberListProtocol()).getMemberList(groupId, true);
            }
        }).subscribe(new Action1<ArrayList<KuQunMember>>() {
            public void call(ArrayList<KuQunMember> o) {
                this.onMembersLoaded(o);
            }

            public void onMembersLoaded(ArrayList<KuQunMember> members) {
                synchronized (KuQunGroupMembersManager.lock) {
                    // Holding the lock stops a message batch in handleMessages from changing the
                    // lists between the rebuild and the admin-state check.
                    KuQunGroupMembersManager.this.setMembers(members, groupId);
                    KuQunGroupMembersManager.updateAdminState();
                }
                // Posted sticky, so a screen that registers after the load still receives it.
                EventBus.getDefault().postSticky(new MemberMessageEvent(groupId, true, true));
            }
        });
    }

    /**
     * Keyed by user id narrowed to int. Written by putMember and by fillMemberInfo, and cleared
     * only by clearAll, so setMembers does not remove entries left over from an earlier group.
     */
    private static volatile SparseArray<KuQunMember> memberMap = new SparseArray<>();

    public SparseArray<KuQunMember> getMemberMap() {
        return memberMap;
    }

    public CopyOnWriteArrayList<KuQunMember> getAllMembers() {
        return allMembers;
    }

    public CopyOnWriteArrayList<KuQunMember> getMemberList() {
        return memberList;
    }

    /**
     * Whether the room shows the size of its own online list rather than the count the server sent:
     * when the server sent none, or fewer than the room already holds.
     */
    public static boolean isLocalCountPreferred(int localSize, int serverCount) {
        // With localSize 30 and serverCount 25 it returns true. With serverCount 0 it also returns
        // true. With localSize 10 and serverCount 25 it returns false.
        return serverCount <= 0 || localSize > serverCount;
    }

    public CopyOnWriteArrayList<KuQunMember> getAdminList() {
        return adminList;
    }

    /**
     * Static, so the static message handlers can compare against it. It is 0 after clearLists, and
     * only setMembers sets a real group.
     */
    private static int currentGroupId;

    public static int getGroupId() {
        return currentGroupId;
    }

    /**
     * A null or empty list returns at once, leaving the old lists and group id in place. Otherwise
     * every list is cleared, then each non-null member is sorted into memberList and adminList and
     * stored in memberMap. The signed-in user goes into adminList whatever their admin flag.
     */
    public void setMembers(ArrayList<KuQunMember> members, int groupId) {
        if (CollectionUtils.isNotEmpty(members)) {
            this.clearLists();
            currentGroupId = groupId;
            this.allMembers.addAll(members);

            for (KuQunMember member : allMembers) {
                if (member != null) {
                    if (!KuQunUtils.isInvalidRole(member.getRole())) {
                        memberList.add(member);
                    }

                    if (member.getAdminFlag() == 1
                            || member.getUserId() == UserEnvironment.getUserId()) {
                        adminList.add(member);
                    }

                    this.putMember(member);
                }
            }
        }
    }

    /**
     * Monitor shared by loadMembers' callback and MemberMsgBinder, so list rebuilds and message
     * handling never interleave.
     */
    private static final byte[] lock = new byte[0];

    private void putMember(KuQunMember member) {
        memberMap.put((int) member.getUserId(), member);
    }

    private void clearLists() {
        if (allMembers != null) {
            allMembers.clear();
        }

        if (adminList != null) {
            adminList.clear();
        }

        if (memberList != null) {
            memberList.clear();
        }

        // setMembers assigns the new id right after this call, so the reset only lasts when
        // clearAll is used.
        currentGroupId = 0;
    }

    public void clearAll() {
        this.clearLists();
        if (memberMap != null)
            memberMap.clear();
    }

    /**
     * When memberList has an entry with the same user id, the passed member takes that entry's
     * nickname and avatar and gets role 3. Then remove is called with the passed object, which
     * relies on KuQunMember.equals. The passed member is stored in memberMap even when no entry
     * matched.
     */
    private void removeMember(int groupId, KuQunMember member) {
        if (groupId == currentGroupId) {
            if (member == null) {
                return;
            }

            if (memberList != null) {
                for (KuQunMember kuQunMember : memberList) {
                    if (kuQunMember.getUserId() == member.getUserId()) {
                        member.setNickName(kuQunMember.getNickName());
                        member.setAvatarUrl(kuQunMember.getAvatarUrl());
                        member.setRole(3);
                        memberList.remove(member);
                        break;
                    }
                }
            }

            putMember(member);
        }
    }

    /**
     * Returns the first memberList entry, in list order, whose role KuqunRoleUtils.isSpecialRole
     * accepts, or null.
     */
    public KuQunMember findSpecialMember() {
        KuQunMember member = null;
        for (KuQunMember kuQunMember : memberList) {
            if (kuQunMember != null) {
                if (KuqunRoleUtils.isSpecialRole(kuQunMember.getRole())) {
                    member = kuQunMember;
                    break;
                }
            }
        }
        return member;
    }

    /**
     * Finds an admin by user id but removes the passed object, so the removal depends on
     * KuQunMember.equals matching that entry.
     */
    private void removeAdmin(int groupId, KuQunMember user) {
        if (groupId == currentGroupId) {
            if (user == null) {
                return;
            }

            if (adminList != null) {
                for (KuQunMember kuQunMember : adminList) {
                    if (kuQunMember.getUserId() == user.getUserId()) {
                        adminList.remove(user);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Appends the member to memberList if equals finds no copy. The stored allMembers entry with
     * the same id takes the new role. An avatar already stored wins and is copied back onto user;
     * otherwise the new one fills the gap. Any admin entry with that id drops to role 0. An id not
     * in allMembers is appended.
     */
    private void updateMember(int groupId, KuQunMember user) {
        if (groupId == currentGroupId) {
            if (user == null) {
                return;
            }

            if ((memberList != null) && (!memberList.contains(user))) {
                memberList.add(user);
            }

            boolean hasAdded = false;
            for (KuQunMember allMember : allMembers) {
                if (allMember.getUserId() == user.getUserId()) {
                    allMember.setRole(user.getRole());
                    if (TextUtils.isEmpty(allMember.getAvatarUrl())) {
                        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                            allMember.setAvatarUrl(user.getAvatarUrl());
                        }
                    } else {
                        user.setAvatarUrl(allMember.getAvatarUrl());
                    }

                    hasAdded = true;
                    break;
                }

            }

            if (!hasAdded) {
                allMembers.add(user);
            }

            int userId = (int) user.getUserId();
            for (KuQunMember member : adminList) {
                if (userId == member.getUserId()) {
                    member.setRole(0);
                }
            }

            putMember(user);
        }
    }

    /**
     * The admin flag is set to 1 only when the member is newly added to adminList.
     */
    private void addAdmin(int groupId, KuQunMember user) {
        if (groupId == currentGroupId) {
            if (user == null) {
                return;
            }

            if (adminList != null && (!adminList.contains(user))) {
                user.setAdminFlag(1);
                adminList.add(user);
            }

            if (allMembers != null && (!allMembers.contains(user))) {
                allMembers.add(user);
            }

            putMember(user);
        }
    }

    // Operation 0 resets the role to 0, operation 1 sets it to 2
    private void setOperation(int groupId, int operation, int userId) {
        // The memberList entry is updated, stored and checked for a change to the signed-in user.
        // The adminList copy is then updated on its own. An operation other than 0 or 1 keeps the
        // role but still stores and notifies.
        if (groupId == currentGroupId) {
            for (KuQunMember member : memberList) {
                if (member.getUserId() != userId) {
                    continue;
                }

                if (operation == 0) {
                    member.setRole(0);
                } else if (operation == 1) {
                    member.setRole(2);
                }

                putMember(member);
                notifySelfRoleChange(member);
                break;
            }

            for (KuQunMember member : adminList) {
                if (member.getUserId() == userId) {
                    if (operation == 0) {
                        member.setRole(0);
                        return;
                    }

                    if (operation == 1) {
                        member.setRole(2);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Only the signed-in user's change is mirrored into currentGroup's role and posted as
     * MemberDialogDismissEvent.
     */
    private void notifySelfRoleChange(KuQunMember member) {
        if (member != null && member.getUserId() == UserEnvironment.getUserId()) {
            KuqunRoleUtils group = getCurrentGroup();
            if (group != null) {
                group.role = member.getRole();
            }

            EventBus.getDefault().post(new MemberDialogDismissEvent(member.getRole(), member.getUserId()));
        }
    }

    // A non-positive limit means no limit
    public static boolean isWithinLimit(int count, int limit) {
        return limit <= 0 || count <= limit;
    }

    public KuqunRoleUtils getCurrentGroup() {
        return this.currentGroup;
    }

    public void setCurrentGroup(KuqunRoleUtils group) {
        this.currentGroup = group;
    }

    /**
     * Handles types 116 and 124 (admin changes), 108 and 109 (removals), 107 (a member joining
     * through loadAndAddMember) and 117 (role operations); other types are ignored. Returns true
     * if any known-type message got past the group check. One MemberMessageEvent is posted for the
     * batch, after at most one admin-state refresh.
     */
    private static boolean handleMessages(MsgEntity[] entities) {
        boolean membersChanged = false;
        ArrayList handledMsgs = new ArrayList();
        int refreshAdminState = 0;
        boolean adminChanged = false;
        boolean handled = false;
        int count = entities.length;

        for (int index = 0; index < count; ++index) {
            MsgEntity entity;
            if ((entity = entities[index]) != null && (entity.msgtype == 108 || entity.msgtype == 109
                    || entity.msgtype == 116 || entity.msgtype == 124
                    || entity.msgtype == 107 || entity.msgtype == 117)) {
                if (entity.msgtype == 116 || entity.msgtype == 124) {
                    MemberMessage msg = new MemberMessage(entity.message);
                    // When the message's group fails KuqunChatUtils.isMatchOrZero against
                    // currentGroupId, continue skips the rest of the loop body, so handled is not
                    // set for that message.
                    if (!KuqunChatUtils.isMatchOrZero(msg.groupId, currentGroupId)) {
                        continue;
                    }

                    int adminAction = msg.getAction();
                    KuQunMember member = new KuQunMember();
                    member.setUserId(msg.getUserId());
                    // Type 124 always gives role 1. Type 116 takes the role carried in the
                    // message.
                    if (entity.msgtype == 124) {
                        member.setRole(1);
                    } else {
                        member.setRole(msg.getRole());
                    }

                    member.setAvatarUrl(msg.getAvatarUrl());
                    member.setNickName(msg.getNickName());
                    member.setNickName(msg.getRemark());
                    member.setGender(msg.getGender());
                    Calendar calendar = Calendar.getInstance();
                    // addtime is in seconds, so it is multiplied by 1000 for Calendar. The time is
                    // stored as a local-time string in yyyy-MM-dd HH:mm:ss form.
                    calendar.setTimeInMillis(entity.addtime * 1000L);
                    calendar.get(Calendar.HOUR_OF_DAY);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    member.setJoinTime(formatter.format(calendar.getTime()));
                    if (adminAction == 1) {
                        KuQunGroupMembersManager.getInstance().addAdmin(currentGroupId, member);
                    } else {
                        KuQunGroupMembersManager.getInstance().removeAdmin(currentGroupId, member);
                    }

                    if (KuqunRoleUtils.isManagerRole(msg.getRole())) {
                        refreshAdminState = 1;
                    }

                    handledMsgs.add(entity);
                    EventBus.getDefault().post(new MemberChangeEvent(member, adminAction));
                    if (entity.msgtype == 124) {
                        EnabledHolder event = new EnabledHolder(adminAction == 1);
                        EventBus.getDefault().post(event);
                    }

                    adminChanged = true;
                }

                // Every known type reaches this parse. A missing key gives 0 from optInt, and a
                // parse failure leaves all three at 0. The userId > 0 checks then skip types 108,
                // 109 and 107.
                int userId = 0;
                int operation = 0;
                int groupId = 0;

                try {
                    if (!TextUtils.isEmpty(entity.message)) {
                        JSONObject jsonObject = new JSONObject(entity.message);
                        userId = jsonObject.optInt("userid");
                        operation = jsonObject.optInt("action");
                        groupId = jsonObject.optInt("groupid");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                KuQunMember member;
                // Uses the group id from the message, not currentGroupId as the 116/124 branch
                // does. A stale group id makes removeMember and removeAdmin do nothing, but the
                // message is still counted as handled.
                if ((entity.msgtype == 108 || entity.msgtype == 109) && userId > 0) {
                    member = new KuQunMember();
                    member.setUserId(userId);
                    KuQunGroupMembersManager.getInstance().removeMember(groupId, member);
                    KuQunGroupMembersManager.getInstance().removeAdmin(groupId, member);
                    membersChanged = true;
                    handledMsgs.add(entity);
                }

                if (entity.msgtype == 107 && userId > 0) {
                    handleMemberMsg(userId, entity);
                }

                if (entity.msgtype == 117) {
                    KuQunGroupMembersManager.getInstance().setOperation(groupId, operation, userId);
                    if (KGLog.isDebug) {
                        KGLog.debug("memberlog KuQunGroupMembersManager", "handleMemberMsg -MSG_TYPE_SET_OP-- msg:" + entity);
                    }

                    refreshAdminState = 1;
                    membersChanged = true;
                    handledMsgs.add(entity);
                }

                handled = true;
            }
        }

        if (refreshAdminState != 0) {
            updateAdminState();
        }

        // Posted sticky even when handledMsgs is empty, so the latest batch result replaces the
        // previous one for late subscribers.
        EventBus.getDefault().postSticky(new MemberMessageEvent(currentGroupId, (MsgEntity[]) handledMsgs.toArray(new MsgEntity[handledMsgs.size()]), adminChanged, membersChanged));

        return handled;
    }

    /**
     * Re-derives whether any admin holds a manager role and stores 1 or 0 in the group info. The
     * event fires only on a change from 0 to 1 or from 1 to 0; any other stored value is
     * overwritten without an event.
     */
    public static void updateAdminState() {
        int managerState = GroupStatusManager.getInstance().getGroupInfo(true).getManagerState();
        boolean hasManager = false;
        for (KuQunMember member : getInstance().getAdminList()) {
            if (KuqunRoleUtils.isManagerRole(member.getRole())) {
                hasManager = true;
                break;
            }
        }

        AdminStateEvent event;
        if (hasManager) {
            GroupStatusManager.getInstance().getGroupInfo(true).setManagerState(1);
        } else {
            GroupStatusManager.getInstance().getGroupInfo(true).setManagerState(0);
        }

        if (hasManager && managerState == 0 || !hasManager && managerState == 1) {
            event = new AdminStateEvent(hasManager);
            EventBus.getDefault().post(event);
        }

    }

    private static void handleMemberMsg(final int userId, final MsgEntity msgEntity) {
        try {
            if (msgEntity != null) {
                int groupId = (new JSONObject(msgEntity.message)).optInt("groupid");
                // Re-reads groupid from the message and ignores joins for any group other than the
                // current one. A JSON failure is caught and logged only in debug builds.
                if (groupId == getGroupId()) {
                    MemberDialogDismissEvent event = new MemberDialogDismissEvent(0, userId);
                    EventBus.getDefault().post(event);
                    loadAndAddMember(userId, msgEntity, groupId);
                }
            }
        } catch (Exception e) {
            if (KGLog.isDebug) {
                KGLog.logException("memberlog", e);
            }
        }

    }

    /**
     * Loads the member on an io thread. On arrival the group is checked again, since the current
     * group may have changed during the load. The member is then added with role 0 and announced
     * with a non-sticky event.
     */
    private static void loadAndAddMember(final int userId, final MsgEntity msgEntity, final int groupId) {
        Observable.just("").subscribeOn(Schedulers.io()).map(new
                Func1<String, KuQunMember>() {
                    public KuQunMember call(String o) {
                        return this.createMember(o);
                    }

                    public KuQunMember createMember(String str) {
                        return KuqunMemberHelper.loadMember(userId);
                    }

                }).subscribe(new Action1<KuQunMember>() {
            public void call(KuQunMember o) {
                this.onMemberLoaded(o);
            }

            public void onMemberLoaded(KuQunMember user) {
                if (groupId == KuQunGroupMembersManager.getGroupId()) {
                    List<MsgEntity> msgEntities = new ArrayList();
                    user.setRole(0);
                    KuQunGroupMembersManager.getInstance().updateMember(groupId, user);
                    msgEntities.add(msgEntity);
                    EventBus.getDefault().post(new MemberMessageEvent(groupId,
                            msgEntities.toArray(new MsgEntity[msgEntities.size()]), false, true));
                }

            }
        });
    }

    /**
     * Fills in members for chat messages from three sources in turn: KuqunMemberHelper, then
     * UserInfoCache, then UserInfoQuery for ids still unresolved. Messages of type 124 or with an
     * empty body are skipped. Only a match on uid attaches the member to the message; a match on
     * getUserId only updates memberMap.
     */
    public static void fillMemberInfo(List<KuqunMsgEntityForUI> msgEntities, boolean hasNick) {
        if (msgEntities != null && msgEntities.size() != 0) {
            ArrayList<KuQunMember> members = new ArrayList<>();
            Set userIdSet = new HashSet();

            KuQunMember member;
            for (KuqunMsgEntityForUI msgEntity : msgEntities) {
                if (msgEntity != null && !TextUtils.isEmpty(msgEntity.message) && msgEntity.msgtype != 124) {
                    if (msgEntity.uid > 0) {
                        member = KuqunMemberHelper.getMember(msgEntity.uid);
                        if (member == null) {
                            userIdSet.add(msgEntity.uid);
                        } else {
                            KuqunMemberHelper.refreshMember(member);
                            if (!hasNick && !TextUtils.isEmpty(msgEntity.getNickname())) {
                                member.setNickName(msgEntity.getNickname());
                            }

                            memberMap.put(msgEntity.uid, member);
                            msgEntity.setMember(member);
                        }
                    }

                    if (msgEntity.getUserId() > 0) {
                        member = KuqunMemberHelper.getMember(msgEntity.getUserId());
                        if (member == null) {
                            userIdSet.add(msgEntity.getUserId());
                            continue;
                        }

                        KuqunMemberHelper.refreshMember(member);
                        if (!hasNick && !TextUtils.isEmpty(msgEntity.getNickname())) {
                            member.setNickName(msgEntity.getNickname());
                        }

                        memberMap.put(msgEntity.getUserId(), member);
                    }
                }
            }

            // A member is built for every non-null cache entry. Ids found in the cache are then
            // removed from the set, so the query below only asks for the rest.
            List<FriendEntity> friendEntities = UserInfoCache.getUsers(userIdSet, 0);
            if (friendEntities != null) {
                Set queriedIds = new HashSet();
                for (FriendEntity friendEntity : friendEntities) {
                    if (friendEntity != null) {
                        if (userIdSet.contains(friendEntity.getUserId())) {
                            queriedIds.add(friendEntity.getUserId());
                        }

                        member = new KuQunMember();
                        member.setUserId(friendEntity.getUserId());
                        member.setAvatarUrl(friendEntity.getAvatarUrl());
                        member.setNickName(friendEntity.getNickName());
                        member.setProfileInfo(friendEntity.getProfileInfo());
                        members.add(member);
                    }
                }

                userIdSet.removeAll(queriedIds);
            }

            UserInfoQuery.Result result = UserInfoQuery.query(userIdSet, 0);
            // Query results are used only when the status is 1 and the list is non-empty; any
            // other result adds nothing.
            if (result != null && result.status == 1 && result.data != null
                    && result.data.getList() != null && result.data.getList().size() > 0) {
                for (FriendEntity entity : (ArrayList<FriendEntity>) (ArrayList) result.data.getList()) {
                    if (entity != null) {
                        member = new KuQunMember();
                        member.setUserId(entity.getUserId());
                        member.setAvatarUrl(entity.getAvatarUrl());
                        member.setNickName(entity.getNickName());
                        member.setProfileInfo(entity.getProfileInfo());
                        members.add(member);
                    }
                }
            }

            // Each fetched member is matched against every message. One member can be attached to
            // several messages sharing a uid, and each match overwrites the nickname when hasNick
            // is false.
            for (KuQunMember user : members) {
                if (user != null) {
                    for (KuqunMsgEntityForUI entity : msgEntities) {
                        if (entity != null && !TextUtils.isEmpty(entity.message)) {

                            if (user.getUserId() == entity.uid) {
                                KuqunMemberHelper.refreshMember(user);
                                if (!hasNick && !TextUtils.isEmpty(entity.getNickname())) {
                                    user.setNickName(entity.getNickname());
                                }

                                memberMap.put(entity.uid, user);
                                entity.setMember(user);
                            } else if (user.getUserId() == entity.getUserId()) {
                                KuqunMemberHelper.refreshMember(user);
                                if (!hasNick && !TextUtils.isEmpty(entity.getNickname())) {
                                    user.setNickName(entity.getNickname());
                                }

                                memberMap.put(entity.getUserId(), user);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Receives message batches from the message center. Returns 1 when handleMessages handled at
     * least one message, and 0 for a null, empty or unhandled batch.
     */
    public static class MemberMsgBinder extends MsgListener {

        public int onNewMessages(MsgEntity[] msgs, boolean offline, int enableNotify) throws RemoteException {
            int result = 0;
            if (CollectionUtils.isNotEmpty(msgs)) {
                synchronized (KuQunGroupMembersManager.lock) {
                    if (handleMessages(msgs)) {
                        result = 1;
                    }
                }
            }

            return result;
        }

    }

}
