/*
 * Keeps the in-memory member state of the current group room: three member lists, a static map
 * from user id to member, the signed-in user's role setting, a waiting queue, favorite ids,
 * mic-waiting ids and an eight-slot seat array. Loading runs on the io scheduler.
 * refreshGroupMembers zips the member-list request with a rank request, merges rank data into the
 * fresh list, stores it through MemberDao and rebuilds the lists with addMembers, while
 * loadMySetting fetches the user's role and posts MySettingEvent. Push messages reach
 * MembersBinderStub, which hands them to handleMsgEntities under a static lock; that method
 * updates lists, counts and mic state and then posts a sticky MessageBatch. Most writers compare a
 * group id with KuqunGroupStatusManager's current group and drop data for any other group.
 */
package com.zaltatro.android.kuqun.kuqunMembers.manager;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.MemberDetailApi;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.MemberRankApi;
import com.zaltatro.android.kuqun.kuqunMembers.db.MemberDao;
import com.zaltatro.android.kuqun.kuqunMembers.data.MemberChangedEvent;
import com.zaltatro.android.kuqun.kuqunMembers.data.MemberListUpdatedEvent;
import com.zaltatro.android.kuqun.kuqunMembers.data.MemberMessage;
import com.zaltatro.android.kuqun.kuqunMembers.data.MemberQuery;
import com.zaltatro.android.kuqun.kuqunMembers.data.MembersRefreshEvent;
import com.zaltatro.android.kuqun.kuqunMembers.data.MessageBatch;
import com.zaltatro.android.kuqun.kuqunMembers.data.MessageCursor;
import com.zaltatro.android.kuqun.kuqunMembers.data.MySettingEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.SpeakerIdChangedEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.SpeakerStateEvent;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberDetail;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.KuqunMySettingProtocol;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserChangeMsg;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserEnterMsg;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.data.AdminChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberListEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberMap;
import com.zaltatro.android.kuqun.kuqunchat.data.MicStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.protocol.BatchUserInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupMemberListProtocol;
import com.zaltatro.android.kuqun.kuqunchat.voicenull.VoiceNullHelper;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * A lazily created process-wide singleton. Most state is per instance, but sMemberMap and LOCK are
 * static, so clearAll also empties the map that the static message handlers read.
 */
public class KuQunMembersManager {
    private static KuQunMembersManager instance;
    /**
     * A zero-length array used only as the monitor in MembersBinderStub.onMsgsReceived, so
     * handleMsgEntities never runs for two message batches at once.
     */
    private static final byte LOCK[] = new byte[0];
    private long groupId;
    private String groupName;
    private String groupAlias;
    /**
     * The members shown in the list. addMembers fills it with every entry of allMembers whose role
     * KuqunUtils2.isHiddenRole does not hide, so hidden-role members are in allMembers but never
     * here.
     */
    private CopyOnWriteArrayList<KuQunMember> memberList = new CopyOnWriteArrayList();
    /**
     * The members whose online state is 1. addMembers forces the signed-in user's state to 1, so
     * after a load the user is always in this list, and push messages add and remove entries
     * through addMicMember and removeMic.
     */
    private CopyOnWriteArrayList<KuQunMember> micMembers = new CopyOnWriteArrayList();
    /**
     * Every member from the last full load, plus members that updateMembers, addMicMember,
     * removeManager and updateSelfMember append. After addMembers it is a superset of memberList
     * and micMembers.
     */
    private CopyOnWriteArrayList<KuQunMember> allMembers = new CopyOnWriteArrayList();
    /**
     * Volatile because postMySetting writes it from io threads, while role checks read it from any
     * thread. updateSelfRole changes the role field of this object in place.
     */
    private volatile MemberRoleUtils mySetting;
    /**
     * Members waiting in line. addToWaitingQueue keeps at most one entry per user id, in arrival
     * order.
     */
    private CopyOnWriteArrayList<KuQunMember> waitingQueue = new CopyOnWriteArrayList();
    /**
     * User ids marked as favorites. addFavorite keeps at most one copy of each id, and getRole and
     * addIfChanged read the list.
     */
    private CopyOnWriteArrayList<Long> favoriteIds = new CopyOnWriteArrayList();
    /**
     * Per-user level values. getMemberLevel returns 0 for any id that was never set.
     */
    private LongSparseArray<Integer> memberLevels = new LongSparseArray();
    private long speakerId;
    /**
     * Eight seat slots, addressed by zero-based index inside the class and by one-based seat
     * number in most return values. A null slot means the seat object was never created;
     * getSeatByIndex creates it on demand.
     */
    private MultiLiveSeatInfo[] seats = new MultiLiveSeatInfo[8];
    private CopyOnWriteArrayList<Long> micWaitingIds = new CopyOnWriteArrayList();
    /**
     * -1 is the value resetAll restores; callers set the real limit through setSeatLimit.
     */
    private int seatLimit = -1;
    /**
     * Shared across the class and keyed by user id. updateMember merges into an existing entry
     * instead of replacing it, so list entries that are the same object as the map entry see the
     * merged fields.
     */
    private static volatile Map<Long, KuQunMember> sMemberMap = Collections.synchronizedMap(new HashMap<Long, KuQunMember>());
    private String hostName = "";
    /**
     * True until the first postMySetting call, which marks its event as the first load; resetAll
     * sets it back to true.
     */
    private boolean firstLoad = true;
    /**
     * The online count from the server or from enter messages. getMemberTotal raises it to the mic
     * list size when the list is bigger.
     */
    private int memberCount;
    /**
     * Filled from the v_count of a member-list result or of a message of type 178, and added to
     * the total in getMaxMemberCount.
     */
    private int extraCount;
    /**
     * Set from the groupHost flag of a successful setting response. canOperate reads it and
     * resetAll clears it.
     */
    private boolean pendingAdmin;
    private String announcement;

    public void setGroupInfo(long groupId, String groupName) {
        setGroupInfo(groupId, groupName, null);
    }

    /**
     * The alias may be null; getDisplayName then falls back to the name. resetAll and the seat
     * reset methods call this with 0 and null.
     */
    public void setGroupInfo(long groupId, String groupName, String alias) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupAlias = alias;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    /**
     * Returns the alias when it is non-empty, otherwise the name, which is null after a reset.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(groupAlias)) {
            return groupName;
        } else {
            return groupAlias;
        }
    }

    /**
     * Double-checked locking on the class: the outer check avoids the lock once the instance
     * exists, and the inner check keeps two racing threads from both creating one.
     */
    public static KuQunMembersManager getInstance() {
        if (instance == null) {
            synchronized (KuQunMembersManager.class) {
                if (instance == null) {
                    instance = new KuQunMembersManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lets the static message handlers skip their work, or skip posting events, without creating
     * the manager as a side effect.
     */
    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * The value passed to Observable.just only starts the chain and is ignored. The map step runs
     * the member-list request on an io thread, and the subscriber runs on that same thread because
     * there is no observeOn. The returned Subscription lets the caller stop the result from being
     * applied.
     */
    public Subscription loadMembers(final int groupId) {
        return Observable.just(memberList).subscribeOn(Schedulers.io()).map(new Func1<Object, GroupMemberListProtocol.MemberListResult>() {
            @Override
            public GroupMemberListProtocol.MemberListResult call(Object o) {
                return new GroupMemberListProtocol().requestMemberList(groupId, true);
            }
        }).subscribe(new Action1<GroupMemberListProtocol.MemberListResult>() {
            @Override
            public void call(GroupMemberListProtocol.MemberListResult memberListR) {
                // Copies the old last-active time and active level from a snapshot of the current
                // list onto the matching fresh members. This must come before addMembers, because
                // addMembers clears memberList and that data would be lost.
                mergeMemberInfo(memberListR.members, new ArrayList<>(memberList));
                addMembers(memberListR.members, groupId);
                setMemberCount(memberListR.getOnlineCount());
                setExtraCount(memberListR.getVCount());
                // Runs after the lists are rebuilt, because the mic state is worked out from the
                // new micMembers.
                refreshMicState();
                // The tag 7 sets all three bits (1, 2 and 4) that handleMsgEntities sets one at a
                // time, so listeners treat this batch as a change of every kind. The event is
                // sticky, so a subscriber that registers later still receives it.
                EventBus.getDefault().postSticky(new MessageBatch(groupId, 7));
            }
        });
    }

    /**
     * Returns the live static map, not a copy. Writes through it change what every lookup in this
     * class sees.
     */
    public Map<Long, KuQunMember> getMemberMap() {
        return sMemberMap;
    }

    @Deprecated
    public CopyOnWriteArrayList<KuQunMember> getAllMembers() {
        return allMembers;
    }

    public CopyOnWriteArrayList<KuQunMember> getMemberList() {
        return memberList;
    }

    public CopyOnWriteArrayList<KuQunMember> getMicMembers() {
        return micMembers;
    }

    private static int getCurrentGroupId() {
        return KuqunGroupStatusManager.getInstance().getGroupId();
    }

    /**
     * Applies only when the list is non-empty and belongs to the current group; an empty or stale
     * list leaves all state as it was. For input [A with a hidden role, B, self]: allMembers
     * becomes [A, B, self], memberList becomes [B, self], and micMembers gets self plus any member
     * whose state is already 1.
     */
    public void addMembers(ArrayList<KuQunMember> members, int groupId) {
        if (CollectionUtils.isNotEmpty(members) && groupId == getCurrentGroupId()) {
            // The three lists are emptied and refilled from this input, while sMemberMap only has
            // entries overwritten, so members from an earlier load stay in the map.
            this.clearMemberLists();
            allMembers.addAll(members);
            putAllMembers(members);
            for (KuQunMember member : allMembers) {
                if (member != null) {
                    if (!KuqunUtils2.isHiddenRole(member.getRole())) {
                        memberList.add(member);
                    }
                    // Forces the signed-in user online so the check below always puts them in
                    // micMembers.
                    if (member.getUserId() == EnvironmentHelper.getUserId()) {
                        member.setOnlineState(1);
                    }
                    if (member.getOnlineState() == 1) {
                        micMembers.add(member);
                    }
                }
            }
        }
    }

    /**
     * Merges an activity update. Each incoming member's last-active time and active level go onto
     * its existing allMembers entry, which is then merged into the map with tag 5; unknown members
     * are appended. memberList is replaced only when at least one incoming member was not already
     * in it, and then it becomes exactly the incoming members in incoming order. Example:
     * memberList [A, B, C] with input [C, D] gives [C, D]; input [C, A] only updates the fields
     * and keeps [A, B, C].
     */
    public void updateMembers(ArrayList<KuQunMember> members) {
        if (CollectionUtils.isNotEmpty(members)) {
            boolean memberListChanged = false;
            List<KuQunMember> sortedList = new ArrayList<>();
            // The nested loops compare user ids, so the cost is the input size times the list
            // size.
            for (final KuQunMember member : members) {
                boolean exist = false;
                for (KuQunMember allmember : allMembers) {
                    if (member.getUserId() == allmember.getUserId()) {
                        exist = true;
                        allmember.setLastActiveTime(member.getLastActiveTime());
                        allmember.setActiveLevel(member.getActiveLevel());
                        updateMember(allmember, 5);
                        break;
                    }
                }
                if (!exist) {
                    allMembers.add(member);
                    updateMember(member, 5);
                }
                boolean ser = false;
                for (KuQunMember ouser : memberList) {
                    if (member.getUserId() == ouser.getUserId()) {
                        ser = true;
                        ouser.setLastActiveTime(member.getLastActiveTime());
                        ouser.setActiveLevel(member.getActiveLevel());
                        // For a known member, sortedList holds the existing list object rather
                        // than the incoming one, so object identity is kept if the list is
                        // rebuilt.
                        sortedList.add(ouser);
                        break;
                    }
                }
                if (!ser) {
                    sortedList.add(member);
                    memberListChanged = true;
                }
            }
            if (memberListChanged) {
                memberList.clear();
                memberList.addAll(sortedList);
            }

        }
    }

    /**
     * For each old member, the first new member with the same user id receives the old last-active
     * time and active level. Nothing happens unless both lists are non-empty, and new members with
     * no old match keep their own values.
     */
    private void mergeMemberInfo(ArrayList<KuQunMember> mergeList, ArrayList<KuQunMember> members) {
        if (CollectionUtils.isNotEmpty(mergeList) && CollectionUtils.isNotEmpty(members)) {
            for (final KuQunMember member : members) {
                for (KuQunMember mergeMember : mergeList) {
                    if (member.getUserId() == mergeMember.getUserId()) {
                        mergeMember.setLastActiveTime(member.getLastActiveTime());
                        mergeMember.setActiveLevel(member.getActiveLevel());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Replaces any existing entry with this object. updateMember would merge instead.
     */
    private static void putMember(KuQunMember member) {
        sMemberMap.put(member.getUserId(), member);
    }

    /**
     * A new id is stored as given; an existing entry keeps its identity and merges the given
     * member's fields through mergeFrom with fromTag. The tag is passed on unchanged; the callers
     * here use 1, 3, 4 and 5.
     */
    private static void updateMember(KuQunMember member, int fromTag) {
        KuQunMember currentUser = sMemberMap.get(member.getUserId());
        if (currentUser == null) {
            sMemberMap.put(member.getUserId(), member);
        } else {
            currentUser.mergeFrom(member, fromTag);
        }
    }

    /**
     * Overwrites entries one by one without merging, so for these ids the map then points to the
     * objects in the list.
     */
    private static void putAllMembers(List<KuQunMember> users) {
        for (KuQunMember user : users) {
            sMemberMap.put(user.getUserId(), user);
        }
    }

    /**
     * Empties the three member lists but not sMemberMap; clearAll also empties the map.
     */
    private void clearMemberLists() {
        if (allMembers != null) {
            allMembers.clear();
        }
        if (micMembers != null) {
            micMembers.clear();
        }
        if (memberList != null) {
            memberList.clear();
        }
    }

    public void clearAll() {
        this.clearMemberLists();
        if (sMemberMap != null) {
            sMemberMap.clear();
        }
    }

    /**
     * Called for message types 108 and 109 with a bare member that holds only a user id. When
     * memberList has an entry with that id, the bare member takes that entry's data (tag 1), gets
     * role 3, is removed from memberList and is merged into the map with tag 3. If the id is not
     * in memberList, nothing changes.
     */
    private void addManager(int groupId, final KuQunMember member) {
        if (groupId == getCurrentGroupId()) {
            if (member == null) {
                return;
            }
            if (this.memberList != null) {
                for (final KuQunMember imember : this.memberList) {
                    if (imember.getUserId() == member.getUserId()) {
                        member.mergeFrom(imember, 1);
                        member.setRole(3);
                        // Removing inside the for-each is allowed because a CopyOnWriteArrayList
                        // iterator walks a snapshot. The remove uses the bare member's equals, and
                        // break stops after the first match.
                        this.memberList.remove(member);
                        updateMember(member, 3);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the first memberList entry with a host role, or null. Members with a hidden role are
     * never in memberList, so this never returns them.
     */
    public KuQunMember findAdmin() {
        for (KuQunMember m : this.memberList) {
            if (m == null) {
                continue;
            }
            if (MemberRoleUtils.isHostRole(m.getRole())) {
                return m;
            }
        }
        return null;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String name) {
        this.hostName = name;
    }

    /**
     * The loop matches by user id, but the removal goes through the given object's equals. Does
     * nothing for another group, a null member or an id that is not on the list.
     */
    private void removeMic(int groupId, final KuQunMember member) {
        if (groupId == getCurrentGroupId()) {
            if (member == null) {
                return;
            }
            if (this.micMembers == null) {
                return;
            }
            for (final KuQunMember imember : this.micMembers) {
                if (imember.getUserId() == member.getUserId()) {
                    this.micMembers.remove(member);
                    break;
                }
            }
        }
    }

    /**
     * Called from fetchAndAddMember with a freshly fetched member whose role is 0. The member is
     * added to memberList if absent, and the matching allMembers entry gets the new role. An
     * avatar that the stored entry already has is copied onto the fetched member; otherwise the
     * fetched avatar fills the empty one. Matching mic members drop to role 0, and the member is
     * merged into the map with tag 4.
     */
    private void removeManager(int groupId, final KuQunMember member) {
        if (groupId == getCurrentGroupId()) {
            if (member == null) {
                return;
            }
            if (this.memberList != null && !this.memberList.contains(member)) {
                this.memberList.add(member);
            }
            boolean find = false;
            for (final KuQunMember imember : allMembers) {
                if (imember.getUserId() == member.getUserId()) {
                    find = true;
                    imember.setRole(member.getRole());
                    if (TextUtils.isEmpty(imember.getAvatar())) {
                        if (!TextUtils.isEmpty(member.getAvatar())) {
                            imember.setAvatar(member.getAvatar());
                        }
                    } else {
                        member.setAvatar(imember.getAvatar());
                    }
                    break;
                }
            }
            if (!find) {
                allMembers.add(member);
            }
            long userId = member.getUserId();
            for (KuQunMember m : micMembers) {
                if (userId == m.getUserId()) {
                    m.setRole(0);
                }
            }
            updateMember(member, 4);
        }
    }

    /**
     * Online state 1 is set only when the member is newly added to micMembers. putMember then
     * replaces the map entry with this object, so the map and both lists share it.
     */
    private void addMicMember(int groupId, final KuQunMember member) {
        if (groupId != getCurrentGroupId()) {
            return;
        }
        if (member == null) {
            return;
        }
        if (this.micMembers != null && !this.micMembers.contains(member)) {
            member.setOnlineState(1);
            this.micMembers.add(member);
        }
        if (this.allMembers != null && !this.allMembers.contains(member)) {
            this.allMembers.add(member);
        }
        putMember(member);
    }

    /**
     * Action 0 sets role 0, and when the target is the signed-in user it also clears the waiting
     * queue. Action 1 sets role 2, and any other action leaves the role unchanged but still merges
     * the member into the map and updates the self role. Only the first memberList match is
     * handled; if the id is not in memberList, the map and mySetting are left alone, while the mic
     * list entry below still changes.
     */
    private void updateMemberStatus(int groupId, int action, long userId) {
        if (groupId != getCurrentGroupId()) {
            return;
        }
        for (KuQunMember member : memberList) {
            if (member.getUserId() == userId) {
                if (action == 0) {
                    member.setRole(0);
                    if (userId == EnvironmentHelper.getUserId()) {
                        // clearWaiting returns early for admins, so an admin who loses the role
                        // keeps their queue here.
                        clearWaiting(false);
                    }
                } else if (action == 1) {
                    member.setRole(2);
                }
                updateMember(member, 3);
                updateSelfRole(member);
                break;
            }
        }
        // Repeats the role change on the micMembers entry, so both lists show the same role.
        for (KuQunMember member : micMembers) {
            if (member.getUserId() == userId) {
                if (action == 0) {
                    member.setRole(0);
                    break;
                } else if (action == 1) {
                    member.setRole(2);
                }
                break;
            }
        }
    }

    /**
     * Only acts for the signed-in user. It copies the role into the shared mySetting object in
     * place, and it posts MessageCursor even when no setting is loaded yet.
     */
    private void updateSelfRole(final KuQunMember member) {
        if (member == null) {
            return;
        }
        if (member.getUserId() != EnvironmentHelper.getUserId()) {
            return;
        }
        MemberRoleUtils settings = getMySetting();
        if (settings != null) {
            settings.role = member.getRole();
        }
        EventBus.getDefault().post(new MessageCursor(member.getRole(), member.getUserId()));
    }

    /**
     * Returns the larger of the stored count and the mic list size, and stores that value.
     * Example: a server count of 3 with 5 mic members returns 5, and memberCount becomes 5.
     */
    public int getMemberTotal() {
        if (memberCount < micMembers.size()) {
            memberCount = micMembers.size();
        }
        return memberCount;
    }

    private void setMemberCount(int count) {
        this.memberCount = count;
    }

    /**
     * The total plus extraCount, never below 1. Example: 0 and 0 give 1, and 4 and 2 give 6.
     */
    public int getMaxMemberCount() {
        int count = getMemberTotal() + extraCount;
        return Math.max(count, 1);
    }

    public void setExtraCount(int count) {
        this.extraCount = count;
    }

    /** Members may go on mic without the host's approval (the connect dialog). */
    private boolean freeMicMode;

    public boolean isFreeMicMode() {
        return freeMicMode;
    }

    public void setFreeMicMode(boolean freeMicMode) {
        this.freeMicMode = freeMicMode;
    }

    public MemberRoleUtils getMySetting() {
        return mySetting;
    }

    public void setMySetting(MemberRoleUtils setting) {
        this.mySetting = setting;
    }

    /**
     * Checks only MemberRoleUtils.isHostRole on the loaded setting, and returns false before any
     * setting is loaded.
     */
    public boolean isManagerOrHost() {
        return mySetting != null && MemberRoleUtils.isHostRole(mySetting.role);
    }

    /**
     * True only when the user is found in memberList and that entry's role passes
     * isManagerOrHostRole. The first entry with the id decides, and an id of 0 or below, or an
     * empty list, gives false.
     */
    public boolean isMember(long userId) {
        if (CollectionUtils.isNotEmpty(this.memberList) && userId > 0) {
            for (KuQunMember member : this.memberList) {
                if (member == null) {
                    continue;
                }
                if (member.getUserId() == userId) {
                    return MemberRoleUtils.isManagerOrHostRole(member.getRole());
                }
            }
        }
        return false;
    }

    /**
     * False until a setting is loaded. Otherwise the setting's role must pass either
     * isManagerOrHostRole or isManagerRole.
     */
    public boolean isHostOrManager() {
        return mySetting != null && (MemberRoleUtils.isManagerOrHostRole(mySetting.role) || MemberRoleUtils.isManagerRole(mySetting.role));
    }

    public boolean isHostSeatOwner() {
        return mySetting != null && MemberRoleUtils.isSeatOwnerRole(mySetting.role);
    }

    /**
     * The second check asks the group status manager, so a user missing from memberList can still
     * pass.
     */
    public boolean isManagerOrMember(long userId) {
        return isMember(userId) || KuqunGroupStatusManager.getInstance().isGroupManager(userId);
    }

    /**
     * Returns false with no setting, even when isCurrentAdmin would be true; otherwise the user
     * needs a speaker role or must be the current admin.
     */
    public boolean isSpeakerAllowed() {
        MemberRoleUtils memberRoleUtils = getMySetting();
        if (memberRoleUtils == null) {
            return false;
        }
        boolean speaker = MemberRoleUtils.isSpeakerRole(getMySetting().role);
        boolean admin = isCurrentAdmin();
        return speaker || admin;
    }

    /**
     * Handles only message types 182, 108, 109, 116, 124, 107, 117 and 178; nulls and other types
     * are skipped. msgTag collects bits: 1 for type 116 or 124, 2 for 117 and for 108 or 109 about
     * another user, and 4 for 178. Messages that pass the filter and are not dropped by a group
     * check set useful. Those messages include 182 and 107, but neither is added to the batch.
     * Returns whether any message was useful.
     */
    private static boolean handleMsgEntities(MsgEntity[] msgs) {
        KuQunMembersManager manager;
        final List<MsgEntity> targetEntities = new ArrayList<>();
        boolean useful = false;
        boolean refreshMicState = false;
        int msgTag = 0;
        for (MsgEntity msg : msgs) {
            if (msg == null || !(
                    msg.msgtype == 182
                            || msg.msgtype == 108
                            || msg.msgtype == 109
                            || msg.msgtype == 116
                            || msg.msgtype == 124
                            || msg.msgtype == 107
                            || msg.msgtype == 117
                            || msg.msgtype == 178
            )) {
                continue;
            }
            String extra = msg.message;
            // changeType 1 updates the rich level, 2 the headwear and 3 the active level, each in
            // the map and in all three lists. Any other changeType changes nothing but still
            // counts as useful.
            if (msg.msgtype == 182) {
                UserChangeMsg info = new UserChangeMsg(extra);
                if (info.changeType == 1) {
                    updateRole(info.userId, info.richLevel);
                    if (isInstanceCreated()) {
                        EventBus.getDefault().post(MemberMessage.newCountMessage(info.userId, info.richLevel));
                    }
                } else if (info.changeType == 2) {
                    updateRoomTag(info);
                    if (isInstanceCreated()) {
                        EventBus.getDefault().post(MemberMessage.newTextMessage(info.userId, info.headwear));
                    }
                } else if (info.changeType == 3) {
                    updateStarLevel(info.userId, info.activeLevel);
                    if (isInstanceCreated()) {
                        EventBus.getDefault().post(MemberMessage.newLevelMessage(info.userId, info.activeLevel));
                    }
                }
            } else if (msg.msgtype == 116
                    || msg.msgtype == 124) {
                UserEnterMsg userEnterMsg = new UserEnterMsg(extra);
                // A message for another group hits continue, which skips useful = true and leaves
                // it out of the batch.
                if (!KuqunMsgUtil.isCompatibleType(userEnterMsg.groupId, getCurrentGroupId())) {
                    continue;
                }
                KuQunMember member = null;
                // A cached member is reused only when a manager or speaker goes on mic (action 1).
                // In every other case a new member built from the id carries the message data, and
                // removal then works through its equals.
                if (userEnterMsg.getAction() == 1 && (MemberRoleUtils.isManagerRole(userEnterMsg.getRole()) || MemberRoleUtils.isSpeakerRole(userEnterMsg.getRole()))) {
                    member = KuQunMemberHelper.getMemberById(userEnterMsg.getUserId());
                }
                if (member == null) {
                    member = new KuQunMember(userEnterMsg.getUserId());
                }
                if (!TextUtils.isEmpty(userEnterMsg.getPic())) {
                    member.setAvatar(userEnterMsg.getPic());
                }
                if (!TextUtils.isEmpty(userEnterMsg.getNickname())) {
                    member.setUserName(userEnterMsg.getNickname());
                }
                // Type 124 forces role 1 and does not take the gender; type 116 takes both the
                // gender and the role from the message.
                if (msg.msgtype == 124) {
                    member.setRole(1);
                } else {
                    member.setGender(userEnterMsg.getGender());
                    member.setRole(userEnterMsg.getRole());
                }
                if (userEnterMsg.getAction() == 1) {
                    member.setRichLevel(userEnterMsg.richLevel);
                    member.setVipType(userEnterMsg.getVipType());
                    member.setPackageType(userEnterMsg.getPackageType());
                }
                member.setHeadwear(userEnterMsg.headwear);
                member.setRichMedal(userEnterMsg.richMedal);

                // addtime is in seconds, so it is multiplied by 1000 for milliseconds. Example: 90
                // becomes 90000 ms. The time is formatted in the device's default time zone.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(msg.addtime * 1000L);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                member.setLastActiveTime(sdf.format(calendar.getTime()));

                member.setAddTime(msg.addtime * 1000L);
                // Action 1 puts the member on the mic list; any other action removes them from it.
                if (userEnterMsg.getAction() == 1)
                    KuQunMembersManager.getInstance().addMicMember(getCurrentGroupId(), member);
                else
                    KuQunMembersManager.getInstance().removeMic(KuqunGroupStatusManager.getInstance().getGroupId(), member);
                // A speaker entering or leaving changes the mic state, so it is worked out again
                // after the loop.
                if (MemberRoleUtils.isSpeakerRole(userEnterMsg.getRole())) {
                    refreshMicState = true;
                }
                msgTag |= 1;
                targetEntities.add(msg);
                // The audience and online counts from the message overwrite the stored values on
                // every enter or leave.
                KuqunGroupStatusManager.getInstance().getCurrentGroupInfo().setAudienceCount(userEnterMsg.audience);
                getInstance().setMemberCount(userEnterMsg.onlineCount);

                //通知页面人员列表变化
                EventBus.getDefault().post(new MemberChangedEvent(member, userEnterMsg.getAction()));
                if (VoiceNullHelper.isVoiceNullActive()) {
                    VoiceNullHelper.getInstance().onUserOnlineOffline(member, userEnterMsg.getAction());
                }
                // Type 124 also posts a MicStateEvent that is true for action 1 and false
                // otherwise.
                if (msg.msgtype == 124) {
                    int modeEventType = userEnterMsg.getAction();
                    EventBus.getDefault().post(new MicStateEvent(modeEventType == 1));
                }
            } else if (msg.msgtype == 178) {
                // Type 178 carries counts only. An empty payload, or one that fails to parse, is
                // left out of the batch but still counts as useful, because the exception is
                // caught and printed.
                JSONObject jObject = null;
                try {
                    if (!TextUtils.isEmpty(extra)) {
                        jObject = new JSONObject(extra);
                        int groupId = jObject.optInt("groupid");
                        if (!KuqunMsgUtil.isCompatibleType(groupId, getCurrentGroupId())) {
                            continue;
                        }
                        manager = getInstance();
                        // Written to the field directly, which has the same effect as
                        // setExtraCount.
                        manager.extraCount = jObject.optInt("v_count");
                        KuqunGroupStatusManager.getInstance().getCurrentGroupInfo().setAudienceCount(jObject.optInt("audience"));
                        msgTag |= 4;
                        targetEntities.add(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Types 108, 109, 107 and 117 share this parsing. optLong and optInt give 0 for
                // missing fields, and a failed parse also leaves every value at 0.
                JSONObject jObject = null;
                long userId = 0;
                int groupId = 0;
                int action = 0;
                try {
                    if (!TextUtils.isEmpty(extra)) {
                        jObject = new JSONObject(extra);
                        userId = jObject.optLong("userid");
                        action = jObject.optInt("action");
                        groupId = jObject.optInt("groupid");
                    }
                } catch (Exception e) {
                    DebugLog.printException(e);
                }

                // Both types run addManager and then removeMic on the same bare member, so the
                // user leaves memberList and micMembers. A zero user id skips the message.
                if (msg.msgtype == 108 || msg.msgtype == 109) {
                    if (userId > 0) {
                        manager = getInstance();
                        KuQunMember addMember = new KuQunMember(userId);
                        manager.addManager(groupId, addMember);
                        manager.removeMic(groupId, addMember);
                        if (userId != EnvironmentHelper.getUserId()) {
                            // Bit 2 is set only when the change is about another user, but the
                            // message enters the batch either way.
                            msgTag |= 2;
                        }
                        targetEntities.add(msg);
                    }
                } else if (msg.msgtype == 107) {
                    if (userId > 0) {
                        // Work happens later on an io thread; handleMemberLeave's own path posts a
                        // separate batch, so this message is not added here.
                        handleMemberLeave(userId, msg);
                    }
                } else if (msg.msgtype == 117) {
                    KuQunMembersManager manager1 = getInstance();
                    // Unlike the other types, 117 runs even with a zero user id, and
                    // updateMemberStatus then ignores it unless its group matches.
                    manager1.updateMemberStatus(groupId, action, userId);
                    msgTag |= 2;
                    targetEntities.add(msg);
                    refreshMicState = true;
                }
            }
            useful = true;
        }
        // Runs once after the whole array, not once per message.
        if (refreshMicState) {
            refreshMicState();
        }
        // Posted sticky for the current group even when no message was added, with an array sized
        // exactly to the list.
        EventBus.getDefault().postSticky(new MessageBatch(getCurrentGroupId(), targetEntities.toArray(new MsgEntity[targetEntities.size()]), msgTag));
        return useful;
    }

    /**
     * Sets the rich level on the map entry and on the matching element of each list. Each list is
     * copied first so indexOf and get see the same contents while the live list may change; the
     * found element is the shared object, so the change also shows in the live list. Lookup uses
     * KuQunMember.equals on a bare member built from the id.
     */
    private static void updateRole(long uid, int richLevel) {
        if (isInstanceCreated()) {
            KuQunMember existKu = new KuQunMember(uid);
            Map<Long, KuQunMember> map = getInstance().getMemberMap();
            KuQunMember kuQunMember = map.get(uid);
            if (kuQunMember != null) {
                kuQunMember.setRichLevel(richLevel);
            }
            List<KuQunMember> allMembers = new ArrayList<>(getInstance().getAllMembers());
            int allIndex = allMembers.indexOf(existKu);
            if (allIndex > -1 && allIndex < allMembers.size()) {
                allMembers.get(allIndex).setRichLevel(richLevel);
            }
            List<KuQunMember> memberLists = new ArrayList<>(getInstance().getMemberList());
            int memberIndex = memberLists.indexOf(existKu);
            if (memberIndex > -1 && memberIndex < memberLists.size()) {
                memberLists.get(memberIndex).setRichLevel(richLevel);
            }
            List<KuQunMember> micMembers = new ArrayList<>(getInstance().getMicMembers());
            int micIndex = micMembers.indexOf(existKu);
            if (micIndex > -1 && micIndex < micMembers.size()) {
                micMembers.get(micIndex).setRichLevel(richLevel);
            }
        }
    }

    /**
     * Writes the message's headwear into the map entry and the three lists, with the same
     * copy-then-find lookup as updateRole. A null message does nothing.
     */
    private static void updateRoomTag(UserChangeMsg info) {
        if (info == null) {
            return;
        }
        if (isInstanceCreated()) {
            long uid = info.userId;
            String value = info.headwear;
            KuQunMember existKu = new KuQunMember(uid);
            final Map<Long, KuQunMember> map = getInstance().getMemberMap();
            KuQunMember kuQunMember = map.get(uid);
            if (kuQunMember != null) {
                kuQunMember.setHeadwear(value);
            }
            List<KuQunMember> allMembers = new ArrayList<>(getInstance().getAllMembers());
            int allIndex = allMembers.indexOf(existKu);
            if (allIndex > -1 && allIndex < allMembers.size()) {
                allMembers.get(allIndex).setHeadwear(value);
            }
            List<KuQunMember> memberLists = new ArrayList<>(getInstance().getMemberList());
            int memberIndex = memberLists.indexOf(existKu);
            if (memberIndex > -1 && memberIndex < memberLists.size()) {
                memberLists.get(memberIndex).setHeadwear(value);
            }
            List<KuQunMember> micMembers = new ArrayList<>(getInstance().getMicMembers());
            int micIndex = micMembers.indexOf(existKu);
            if (micIndex > -1 && micIndex < micMembers.size()) {
                micMembers.get(micIndex).setHeadwear(value);
            }
        }
    }

    /**
     * Writes the active level into the map entry and the three lists, with the same copy-then-find
     * lookup as updateRole.
     */
    private static void updateStarLevel(long uid, int activeLevel) {
        if (isInstanceCreated()) {
            KuQunMember existKu = new KuQunMember(uid);
            final Map<Long, KuQunMember> map = getInstance().getMemberMap();
            KuQunMember kuQunMember = map.get(uid);
            if (kuQunMember != null) {
                kuQunMember.setActiveLevel(activeLevel);
            }
            List<KuQunMember> allMembers = new ArrayList<>(getInstance().getAllMembers());
            int allIndex = allMembers.indexOf(existKu);
            if (allIndex > -1 && allIndex < allMembers.size()) {
                allMembers.get(allIndex).setActiveLevel(activeLevel);
            }
            List<KuQunMember> memberLists = new ArrayList<>(getInstance().getMemberList());
            int memberIndex = memberLists.indexOf(existKu);
            if (memberIndex > -1 && memberIndex < memberLists.size()) {
                memberLists.get(memberIndex).setActiveLevel(activeLevel);
            }
            List<KuQunMember> micMembers = new ArrayList<>(getInstance().getMicMembers());
            int micIndex = micMembers.indexOf(existKu);
            if (micIndex > -1 && micIndex < micMembers.size()) {
                micMembers.get(micIndex).setActiveLevel(activeLevel);
            }
        }
    }

    /**
     * The mic state becomes 1 when any mic member has a speaker role, and 0 otherwise.
     * SpeakerStateEvent is posted only for a change from 0 to 1 or from 1 to 0. Example: stored 1
     * with no speakers left sets 0 and posts false; a stored value other than 0 or 1 is
     * overwritten but posts nothing.
     */
    public static void refreshMicState() {
        int currentMicState = KuqunGroupStatusManager.getInstance().getGroupInfo(true).getMicState();
        List<KuQunMember> memberList = new ArrayList<>(getInstance().getMicMembers());
        boolean continueSpeak = false;
        for (KuQunMember m : memberList) {
            if (MemberRoleUtils.isSpeakerRole(m.getRole())) {
                continueSpeak = true;
                break;
            }
        }
        if (continueSpeak) {
            KuqunGroupStatusManager.getInstance().getGroupInfo(true).setMicState(1);
        } else {
            KuqunGroupStatusManager.getInstance().getGroupInfo(true).setMicState(0);
        }
        if (continueSpeak && currentMicState == 0 || !continueSpeak && currentMicState == 1) {
            EventBus.getDefault().post(new SpeakerStateEvent(continueSpeak));
        }
    }

    /**
     * The payload is parsed again for its group id, and only the current group is handled. When
     * the signed-in user leaves, MessageCursor with role 0 is posted at once, before the member
     * data is fetched. Parse errors are logged only in debug builds.
     */
    private static void handleMemberLeave(final long uid, final MsgEntity msg) {
        if (msg != null) {
            try {
                JSONObject jObject = new JSONObject(msg.message);
                int groupId = jObject.optInt("groupid");
                if (groupId == getCurrentGroupId()) {
                    if (uid == EnvironmentHelper.getUserId()) {
                        EventBus.getDefault().post(new MessageCursor(0, uid));
                    }
                    fetchAndAddMember(uid, msg, groupId);
                }

            } catch (Exception e) {
                if (DebugLog.isDebug)
                    DebugLog.printThrowable("kuqunlog", e);
            }
        }
    }

    /**
     * The member fetch blocks an io thread, and the subscriber runs on that same thread. The group
     * id is checked again because the user may switch groups while the request runs.
     */
    private static void fetchAndAddMember(final long uid, final MsgEntity msg, final int groupId) {
        Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, KuQunMember>() {
            @Override
            public KuQunMember call(String s) {
                return KuQunMemberHelper.fetchMemberInfo(uid);
            }
        }).subscribe(new Action1<KuQunMember>() {
            @Override
            public void call(KuQunMember member) {
                if (groupId == getCurrentGroupId()) {
                    final List<MsgEntity> refreshMemberOffline =
                            new ArrayList<>();
                    // The member is reset before removeManager so that the lists and the map get
                    // role 0 and the fixed last-active text and level.
                    member.setRole(0);
                    member.setLastActiveTime("当前在线");
                    member.setActiveLevel(0);
                    getInstance().removeManager(groupId, member);
                    refreshMemberOffline.add(msg);
                    // Not sticky, and tagged 2, the same bit handleMsgEntities uses for role
                    // changes.
                    EventBus.getDefault().post(new MessageBatch(groupId, refreshMemberOffline.toArray(new MsgEntity[refreshMemberOffline.size()]), 2));
                }
            }
        });
    }

    /**
     * Brings stored nicknames in line with the nicknames on chat entries. Entries with an empty
     * message, and entries of type 124, are skipped. Both id fields of an entry are looked up.
     * Unknown ids are fetched together in one synchronous batch call on the caller's thread. With
     * ignoreEnter true, only that fetch and the map merge happen, and no nickname changes. At the
     * end, changed admin or favorite members go out in MemberListEvent, and members whose stored
     * nickname changed go out in MemberMap.
     */
    public static void syncMemberNames(List<KuqunMsgEntityForUI> uiList, boolean ignoreEnter) {
        if (uiList == null || uiList.size() == 0) {
            return;
        }
        ArrayList<KuQunMember> refreshMembers = new ArrayList<>();
        LongSparseArray<KuQunMember> refreshAdminEntitys = new LongSparseArray<>();
        // The admin is looked up once, before any nickname changes, so the comparisons below use
        // the admin found at the start.
        KuQunMember admin = getInstance().findAdmin();
        Set<Long> needSyncIdSet = new HashSet<>();
        for (KuqunMsgEntityForUI entityForUI : uiList) {
            if (entityForUI == null || TextUtils.isEmpty(entityForUI.message)) {
                continue;
            }
            if (entityForUI.msgtype == 124) {
                continue;
            }
            if (entityForUI.uid > 0) {
                KuQunMember member = KuQunMemberHelper.getMemberById(entityForUI.uid);
                if (member == null) {
                    needSyncIdSet.add((long) entityForUI.uid);
                } else {
                    // The old nickname is saved before it is overwritten and passed to
                    // addIfChanged, so change detection still sees the earlier value. An empty
                    // stored nickname is filled in but does not put the member in
                    // refreshAdminEntitys.
                    if (!ignoreEnter && !TextUtils.isEmpty(entityForUI.getNickName())) {
                        String oldNickname = member.getNickname();
                        if (!TextUtils.isEmpty(oldNickname)) {
                            if (!oldNickname.equals(entityForUI.getNickName())) {
                                refreshAdminEntitys.put(member.getUserId(), member);
                            }
                        }
                        member.setNickname(entityForUI.getNickName());
                        getInstance().addIfChanged(refreshMembers, admin, member, oldNickname, entityForUI.getNickName());
                        notifyAdminChanged(admin, member);
                    }
                }
            }

            if (entityForUI.getUserid() > 0) {
                KuQunMember member = KuQunMemberHelper.getMemberById(entityForUI.getUserid());
                if (member == null) {
                    needSyncIdSet.add(entityForUI.getUserid());
                } else {
                    if (!ignoreEnter) {
                        if (TextUtils.isEmpty(entityForUI.getNickName())) {
                            // With an empty nickname, continue ends this entry; the userid block
                            // is the last step, so nothing else is skipped.
                            continue;
                        }
                        String oldNickname = member.getNickname();
                        if (!TextUtils.isEmpty(oldNickname)) {
                            if (!oldNickname.equals(entityForUI.getNickName())) {
                                refreshAdminEntitys.put(member.getUserId(), member);
                            }
                        }
                        getInstance().addIfChanged(refreshMembers, admin, member, oldNickname, entityForUI.getNickName());
                        member.setNickname(entityForUI.getNickName());
                        notifyAdminChanged(admin, member);
                    }
                }
            }
        }
        if (needSyncIdSet.size() > 0) {
            List<KuQunMember> newList = new ArrayList<>();
            // Sent once for all unknown ids. A null or failed result leaves newList empty and
            // nothing more happens for those ids.
            BatchUserInfoProtocol.BatchUserInfoResult memberResult = BatchUserInfoProtocol.fetchBatchUserInfo(needSyncIdSet, getCurrentGroupId());
            if (memberResult != null && memberResult.isSuccess()) {
                newList.addAll(memberResult.members);
            }
            for (KuQunMember member : newList) {
                if (member == null) {
                    continue;
                }
                for (KuqunMsgEntityForUI entityForUI : uiList) {
                    if (entityForUI == null || TextUtils.isEmpty(entityForUI.message)) {
                        continue;
                    }
                    // Each fetched member is matched first by uid and then by userid. Because of
                    // the else-if, an entry whose two ids both match is handled once.
                    if (member.getUserId() == entityForUI.uid) {
                        KuQunMemberHelper.refreshMember(member);
                        if (!ignoreEnter && !TextUtils.isEmpty(entityForUI.getNickName())) {
                            String oldNickname = member.getNickname();
                            if (!TextUtils.isEmpty(oldNickname)) {
                                if (!oldNickname.equals(entityForUI.getNickName())) {
                                    refreshAdminEntitys.put(member.getUserId(), member);
                                }
                            }
                            member.setNickname(entityForUI.getNickName());
                            getInstance().addIfChanged(refreshMembers, admin, member, oldNickname, entityForUI.getNickName());
                            notifyAdminChanged(admin, member);
                        }
                        // Merges the fetched member into the map with tag 1, so the next lookup of
                        // that id finds it.
                        updateMember(member, 1);
                    } else if (member.getUserId() == entityForUI.getUserid()) {
                        KuQunMemberHelper.refreshMember(member);
                        if (!ignoreEnter && !TextUtils.isEmpty(entityForUI.getNickName())) {
                            String oldNickname = member.getNickname();
                            if (!TextUtils.isEmpty(oldNickname)) {
                                if (!oldNickname.equals(entityForUI.getNickName())) {
                                    refreshAdminEntitys.put(member.getUserId(), member);
                                }
                            }
                            member.setNickname(entityForUI.getNickName());
                            getInstance().addIfChanged(refreshMembers, admin, member, oldNickname, entityForUI.getNickName());
                            notifyAdminChanged(admin, member);
                        }
                        updateMember(member, 1);
                    }
                }
            }
        }
        if (CollectionUtils.isNotEmpty(refreshMembers)) {
            EventBus.getDefault().post(new MemberListEvent(refreshMembers));
        }

        if (refreshAdminEntitys.size() > 0) {
            EventBus.getDefault().post(new MemberMap(refreshAdminEntitys));
        }
    }

    /**
     * Acts only when the member is the admin found at the start and both ids are positive. It then
     * compares the nickname with the stored host name, and a difference updates the name and posts
     * AdminChangedEvent. Callers reach it after setting a non-empty nickname.
     */
    private static void notifyAdminChanged(KuQunMember admin, final KuQunMember member) {
        if (admin == null || member == null) {
            return;
        }
        if (admin.getUserId() <= 0 || member.getUserId() <= 0) {
            return;
        }
        if (admin.getUserId() != member.getUserId()) {
            return;
        }
        if (!member.getNickname().equals(getInstance().getHostName())) {
            getInstance().setHostName(member.getNickname());
            EventBus.getDefault().post(new AdminChangedEvent());
        }
    }

    /**
     * contains uses KuQunMember.equals with a member built from the signed-in user's id. When the
     * user is absent, the cached copy is loaded, given the role from mySetting if one is loaded,
     * and appended; if the load returns null, the list stays as it is.
     */
    private void addSelfMember(ArrayList<KuQunMember> members) {
        KuQunMember selfMember = new KuQunMember(EnvironmentHelper.getUserId());
        if (!members.contains(selfMember)) {
            selfMember = KuQunMemberHelper.loadMember(EnvironmentHelper.getUserId());
            if (selfMember != null) {
                MemberRoleUtils setting = getMySetting();
                if (setting != null) {
                    selfMember.setRole(setting.role);
                }
                members.add(selfMember);
            }
        }
    }

    /**
     * zip waits until both sources have emitted, then calls the combiner once on the io scheduler
     * with the member list and the rank list. Both results may be null. The combiner returns null
     * only to satisfy Func2, and nothing reads the value.
     */
    public void refreshGroupMembers(final boolean force, final int groupId) {
        // Captured before the requests so the combiner can drop results if the user switched
        // groups while they ran.
        final int currentGroupId = getCurrentGroupId();

        Observable.zip(createSettingObservable(), createMembersObservable(), new Func2<GroupMemberListProtocol.MemberListResult, ArrayList<KuQunMember>, Object>() {
            @Override
            public Object call(GroupMemberListProtocol.MemberListResult memberListResult, ArrayList<KuQunMember> member) {
                if (currentGroupId != getCurrentGroupId()) {
                    if (DebugLog.isLoggable()) {
                        DebugLog.logError("kuqunlog KuQunGroupMembersManager", " - 不同的群id,这份数据会被丢掉:" + currentGroupId + " " + getCurrentGroupId());
                    }
                    return null;
                }

                // With a null result the lists stay as they were, but the host name and
                // MemberListUpdatedEvent below are still refreshed.
                if (memberListResult != null) {
                    if (CollectionUtils.isNotEmpty(memberListResult.members)) {
                        // The order matters: rank data is merged into the fresh list, the
                        // signed-in user is added, the group's database rows are replaced, and
                        // only then are the in-memory lists rebuilt from that same list.
                        mergeMemberInfo(memberListResult.members, member);
                        addSelfMember(memberListResult.members);
                        MemberDao.deleteByGroup(currentGroupId);
                        MemberDao.saveMembers(memberListResult.members, currentGroupId);
                        addMembers(memberListResult.members, currentGroupId);
                        setMemberCount(memberListResult.getOnlineCount());
                    }
                    // Taken from any non-null result, even one with no members.
                    setExtraCount(memberListResult.getVCount());
                }
                KuQunMember admin = findAdmin();

                // An empty string, not null, when there is no host, which keeps the equals call in
                // notifyAdminChanged working.
                hostName = admin != null ? KuQunMemberHelper.getDisplayName(admin) : "";
                //通知页面刷新列表
                EventBus.getDefault().post(new MemberListUpdatedEvent(force));

                if (memberListResult != null && CollectionUtils.isNotEmpty(memberListResult.members)) {
                    if (currentGroupId == getCurrentGroupId()) {
                        // Only the first host-role member gets a detail fetch, which blocks inside
                        // the combiner; break stops after it. A failed fetch leaves the avatar and
                        // pk fields as they were, but MembersRefreshEvent is still posted.
                        for (final KuQunMember m : memberListResult.members) {
                            if (m == null) {
                                continue;
                            }
                            if (MemberRoleUtils.isHostRole(m.getRole())) {
                                MemberDetailApi memberDetailApi = new MemberDetailApi();
                                MemberDetail memberDetail =
                                        memberDetailApi.fetchMemberDetail(m.getUserId(), currentGroupId, 0, 1);
                                if (memberDetail != null && memberDetail.isSuccess()) {
                                    m.setAvatar(memberDetail.avatarUrl);
                                    m.setPkLevel(memberDetail.pkLevel);
                                    m.setPkStep(memberDetail.pkStep);
                                    m.setPkStar(memberDetail.pkStar);
                                }
                                if (currentGroupId == getCurrentGroupId()) {
                                    EventBus.getDefault().post(new MembersRefreshEvent());
                                }
                                break;
                            }
                        }
                        //通知页面刷新主播头像信息
                        if (currentGroupId == getCurrentGroupId()) {
                            EventBus.getDefault().post(new MemberListUpdatedEvent(false));
                        }
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }


    /**
     * Requests the member list for the group that is current when subscribed, and asks once more
     * when the first result is null or has no members. The second result is emitted even if it is
     * also empty or null.
     */
    public static Observable<GroupMemberListProtocol.MemberListResult> createSettingObservable() {
        return Observable.create(new Observable.OnSubscribe<GroupMemberListProtocol.MemberListResult>() {
            @Override
            public void call(Subscriber<? super GroupMemberListProtocol.MemberListResult> onNext) {
                int groupId = getCurrentGroupId();
                GroupMemberListProtocol p = new GroupMemberListProtocol();
                GroupMemberListProtocol.MemberListResult result = p.requestMemberList(groupId, true);
                if (result == null || !CollectionUtils.isNotEmpty(result.members)) {
                    GroupMemberListProtocol p1 = new GroupMemberListProtocol();
                    result = p1.requestMemberList(groupId, true);
                }
                onNext.onNext(result);
                onNext.onCompleted();
            }
        });
    }

    /**
     * Emits the rank list for the current group, which may be null; the combiner passes it to
     * mergeMemberInfo, which then skips the merge.
     */
    private Observable<ArrayList<KuQunMember>> createMembersObservable() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<KuQunMember>>() {
            @Override
            public void call(Subscriber<? super ArrayList<KuQunMember>> onNext) {
                ArrayList<KuQunMember> memMap = MemberRankApi.fetchMemberRank(getCurrentGroupId());
                onNext.onNext(memMap);
                onNext.onCompleted();
            }
        });
    }

    /**
     * When logged out, a default setting is posted at once on the caller's thread. When logged in,
     * the request uses the current group id, and groupId is only passed on to postMySetting. Every
     * outcome, success or error, ends in postMySetting, so listeners always get a MySettingEvent.
     */
    public void loadMySetting(final int groupId) {
        if (!EnvironmentHelper.isLoggedIn()) {
            postMySetting(new MemberRoleUtils(), groupId);
            return;
        }
        KuqunMySettingProtocol.requestMySetting(0, getCurrentGroupId()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<KuqunMySettingProtocol.MySettingInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                DebugLog.printThrowable("kuqunlog", e);
                applySetting(new MemberRoleUtils());
            }

            @Override
            public void onNext(KuqunMySettingProtocol.MySettingInfo settingInfo) {
                handleSettingInfo(settingInfo);
            }

            // Starts from defaults with the signed-in user's id. The role and nickname come from
            // guardInfo when it is present, and the admin flag is set only on a successful
            // response; on failure the old flag stays.
            private void handleSettingInfo(KuqunMySettingProtocol.MySettingInfo settingInfo) {
                MemberRoleUtils role = new MemberRoleUtils();
                role.userId = EnvironmentHelper.getUserId();
                if (KuqunMySettingProtocol.MySettingInfo.isNetSuceed(settingInfo)) {
                    KuqunMySettingProtocol.MySettingInfo.Guardinfo guardinfo = settingInfo.data.guardInfo;
                    if (guardinfo != null) {
                        role.role = guardinfo.role;
                        role.nickname = guardinfo.nickname;
                    }
                    setAdminFlag(settingInfo.data.groupHost == 1);
                }
                applySetting(role);
            }

            private void applySetting(MemberRoleUtils role) {
                postMySetting(role, groupId);
            }
        });
    }

    /**
     * When logged in, success means the role is not -1; when logged out, success is always
     * reported. A role of -1 is replaced with role 0 and the signed-in user's id and nickname.
     * Only a real role, and a non-empty nickname, go to PlaybackServiceUtil. The setting is then
     * stored and applied to the user's own member entry before the event is posted.
     */
    private void postMySetting(MemberRoleUtils setting, int groupId) {
        MySettingEvent event = new MySettingEvent();
        if (EnvironmentHelper.isLoggedIn()) {
            event.setSucceed(setting.role != -1);
        } else {
            event.setSucceed(true);
        }

        if (setting.role != -1) {
            PlaybackServiceUtil.setKuqunMemberRole(setting.role);
            if (!TextUtils.isEmpty(setting.nickname)) {
                PlaybackServiceUtil.setKuqunMemberNickName(setting.nickname);
            }
        } else {
            setting.role = 0;
            setting.userId = EnvironmentHelper.getUserId();
            setting.nickname = EnvironmentHelper.getNickname();
        }
        setMySetting(setting);
        updateSelfMember(setting);
        // firstLoad goes false after the first event, so only one event carries the first-load
        // mark until resetAll.
        if (firstLoad) {
            event.setFirstLoad(true);
        }
        firstLoad = false;
        EventBus.getDefault().post(event);
    }


    /**
     * Skipped when the setting's user id is 0. The lookup uses the signed-in user's id. An
     * existing allMembers entry gets the new role; otherwise the cached member is loaded and put
     * first in allMembers.
     */
    private void updateSelfMember(MemberRoleUtils setting) {
        if (setting == null || setting.userId == 0) {
            return;
        }
        KuQunMember existKu = new KuQunMember(EnvironmentHelper.getUserId());
        KuQunMember userKu;
        if (allMembers.contains(existKu)) {
            userKu = allMembers.get(allMembers.indexOf(existKu));
            userKu.setRole(setting.role);
        } else {
            userKu = KuQunMemberHelper.loadMember(EnvironmentHelper.getUserId());

            if (userKu != null) {
                userKu.setRole(setting.role);
                allMembers.add(0, userKu);
            }
        }
        if (userKu != null) {
            // Keeps memberList in line with the new role: a hidden role removes the user and any
            // other role adds them once. The user is also put on the mic list.
            if (KuqunUtils2.isHiddenRole(userKu.getRole())) {
                memberList.remove(userKu);
            } else if (!memberList.contains(userKu)) {
                memberList.add(userKu);
            }

            if (!micMembers.contains(userKu)) {
                micMembers.add(userKu);
            }
            updateMember(userKu, 3);
        }
    }

    /**
     * A shortcut for refreshSettings with forceType 0.
     */
    public void updateSettings(boolean force, int groupId) {
        refreshSettings(force, groupId, 0);
    }

    /**
     * Both requests start without waiting for each other, so their events can arrive in either
     * order.
     */
    public void refreshSettings(boolean force, int groupId, int forceType) {
        loadMySetting(groupId);
        refreshGroupMembers(force, forceType);
    }

    /**
     * When the database has a row for the signed-in user in the current group, a setting built
     * from it is stored at once, so role checks have a value before the network answers.
     * mic_status 1 turns the role into 3. Either way loadMySetting and refreshGroupMembers then
     * run and later overwrite it. With no row, a failed result is reported only for a logged-in
     * user.
     */
    public void updateSettingsForUser(int mic_status, boolean force, int groupId) {
        KuQunMember member = MemberDao.findMember(EnvironmentHelper.getUserId(), getCurrentGroupId());
        if (member == null || member.getUserId() == 0) {
            loadMySetting(groupId);
            refreshGroupMembers(force, 1);
            if (EnvironmentHelper.isLoggedIn())
                ApmReporter.getInstance().markResult(ApmDataEnum.KUQUN_SELF_MEMBER, false);
            return;
        }
        MemberRoleUtils setting = new MemberRoleUtils();
        setting.role = (mic_status == 1) ? 3 : member.getRole();
        setting.vipLevel = member.getVipLevel();
        setting.userId = member.getUserId();
        setting.nickname = member.getNickname();
        setMySetting(setting);
        loadMySetting(groupId);
        refreshGroupMembers(force, 1);
    }

    /**
     * True only for a seat owner, when the group's member count is higher than the number of
     * loaded visible members.
     */
    public boolean hasMoreMembers() {
        return isHostSeatOwner()
                && KuqunGroupStatusManager.getInstance().getCurrentGroupInfo().getMemberCount() > memberList.size();
    }

    /**
     * Ignores null members and any user id already queued, and appends the rest, so the queue
     * keeps arrival order.
     */
    public void addToWaitingQueue(final KuQunMember member) {
        if (member == null) {
            return;
        }
        if (waitingQueue == null) {
            return;
        }
        for (KuQunMember m : waitingQueue) {
            if (m.getUserId() == member.getUserId()) {
                return;
            }
        }
        waitingQueue.add(member);
    }

    /**
     * Removes by index the first entry with the member's user id. Returns false for null input, an
     * empty queue or an id that is not found.
     */
    public boolean removeFromWaitingQueue(final KuQunMember member) {
        if (member == null) {
            return false;
        }
        if (!CollectionUtils.isNotEmpty(waitingQueue)) {
            return false;
        }
        for (int i = 0; i < waitingQueue.size(); i++) {
            KuQunMember imember = waitingQueue.get(i);
            if (imember.getUserId() == member.getUserId()) {
                waitingQueue.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * The same as removeFromWaitingQueue but keyed by a raw user id.
     */
    public boolean removeFromQueueById(long uid) {
        if (!CollectionUtils.isNotEmpty(waitingQueue)) {
            return false;
        }
        for (int i = 0; i < waitingQueue.size(); i++) {
            KuQunMember imember = waitingQueue.get(i);
            if (imember.getUserId() == uid) {
                waitingQueue.remove(i);
                return true;
            }
        }
        return false;
    }

    public CopyOnWriteArrayList<KuQunMember> getWaitingQueue() {
        return waitingQueue;
    }

    /**
     * With keepFavorite, only favorite users stay, in their queue order, and the mic-waiting ids
     * stay too. Without it, both the queue and the mic-waiting ids are emptied.
     */
    public void clearWaitingQueue(boolean keepFavorite) {
        if (waitingQueue != null) {
            if (!keepFavorite) {
                waitingQueue.clear();
            } else {
                CopyOnWriteArrayList<KuQunMember> sortQueue = new CopyOnWriteArrayList();
                for (KuQunMember m : waitingQueue) {
                    if (isFavorite(m.getUserId())) {
                        sortQueue.add(m);
                    }
                }
                waitingQueue.clear();
                waitingQueue.addAll(sortQueue);
            }
        }
        if (!keepFavorite) {
            clearMicWaiting();
        }

    }

    /**
     * Admins, as isAdminRole decides, keep their queue untouched.
     */
    public void clearWaiting(boolean keepFavorite) {
        if (isAdminRole()) {
            return;
        }
        clearWaitingQueue(keepFavorite);
    }

    /**
     * get(i) == userId unboxes the Long, so ids compare by value rather than by reference.
     */
    public void addFavorite(long userId) {
        if (favoriteIds != null) {
            for (int i = 0; i < favoriteIds.size(); i++) {
                if (favoriteIds.get(i) == userId) {
                    return;
                }
            }
            favoriteIds.add(userId);
        }
    }

    public void clearFavoriteIds() {
        if (favoriteIds != null) {
            favoriteIds.clear();
        }
    }

    public CopyOnWriteArrayList<Long> getFavoriteIds() {
        return favoriteIds;
    }

    public boolean isFavorite(long userId) {
        if (favoriteIds != null) {
            for (int i = 0; i < favoriteIds.size(); i++) {
                if (favoriteIds.get(i) == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only the first match by index and reports whether it found one.
     */
    public boolean removeFavorite(long userId) {
        if (favoriteIds != null) {
            for (int i = 0; i < favoriteIds.size(); i++) {
                if (favoriteIds.get(i) == userId) {
                    favoriteIds.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    public int getFavoriteCount() {
        if (CollectionUtils.isNotEmpty(favoriteIds)) {
            return favoriteIds.size();
        }
        return 0;
    }

    /**
     * Role 2 and role 1 from getMyRole get their own labels; any other value keeps the default
     * label.
     */
    public String getRoleText() {
        String curRole = "听众";
        int role = getMyRole();

        if (role == 2)
            curRole = "主播";
        else if (role == 1)
            curRole = "麦上用户";
        return curRole;
    }

    public int getMyRole() {
        return getRole(EnvironmentHelper.getUserId());
    }

    /**
     * Host status comes from the signed-in user's setting, not from userId; only the favorite
     * check uses userId. Example: while mySetting has a host role, any userId returns 2. Without a
     * setting, the result is always 0.
     */
    public int getRole(long userId) {
        int role = 0;
        MemberRoleUtils setting = getMySetting();
        if (setting == null) {
            role = 0;
        } else if (MemberRoleUtils.isHostRole(setting.role)) {
            role = 2;
        } else if (isFavorite(userId)) {
            role = 1;
        }
        return role;
    }

    /**
     * Receives message batches from the message center. An empty array returns 0. Otherwise the
     * batch is handled under LOCK, and 1 is returned when at least one message was useful.
     */
    public static class MembersBinderStub extends MsgListenerStub {

        @Override
        public int onMsgsReceived(MsgEntity[] list, boolean unRead, int tag) throws RemoteException {
            if (!CollectionUtils.isArrayNotEmpty(list))
                return 0;
            synchronized (LOCK) {
                if (KuQunMembersManager.handleMsgEntities(list)) {
                    return 1;
                }
            }

            return 0;
        }
    }

    /**
     * Collects a member whose new non-empty nickname differs from the old one, but only when the
     * member is the admin or a favorite. A null old nickname counts as a change.
     */
    private void addIfChanged(ArrayList<KuQunMember> members, KuQunMember admin, KuQunMember member, String oldNickname, String nickname) {
        if (member != null && !TextUtils.isEmpty(nickname) && ((admin != null && admin.getUserId() == member.getUserId()) || (favoriteIds.size() > 0 && isFavorite(member.getUserId())))) {
            if (!nickname.equals(oldNickname)) {
                members.add(member);
            }
        }

    }

    /**
     * Stores the level in memberLevels; a later call for the same id replaces the earlier value.
     */
    public void setMemberLevel(long userId, int level) {
        memberLevels.put(userId, level);
    }

    public int getMemberLevel(long userId) {
        return memberLevels.get(userId, 0);
    }

    public void clearMemberLevels() {
        memberLevels.clear();
    }

    /**
     * Returns the live array, not a copy, and its slots may be null.
     */
    public synchronized MultiLiveSeatInfo[] getSeats() {
        return seats;
    }

    /**
     * An out-of-range index is ignored, and seat must not be null because its member is read. A
     * new occupant posts a query for that member with the seat index; a seat left empty posts a
     * query for the user who was there before.
     */
    public synchronized void setSeat(int seatPos, MultiLiveSeatInfo seat) {
        if (seatPos < 0 || seatPos >= seats.length) {
            return;
        }

        final KuQunMember oldMember = seats[seatPos] != null ? seats[seatPos].getMember() : null;

        seats[seatPos] = seat;

        if (seat.getMember() != null) {
            EventBus.getDefault().post(MemberQuery.forMember(seatPos, seat.getMember()));
        } else if (oldMember != null) {
            EventBus.getDefault().post(MemberQuery.forUserId(oldMember.getUserId()));
        }
    }

    /** The receiver's new glamour from a gift message (a number, else nothing changes): see updateSeatGlamour. */
    public int updateMemberGlamour(long userId, Object glamour) {
        // intValue truncates, so 12.9 becomes 12, and a non-number returns -1.
        return glamour instanceof Number ? updateSeatGlamour(userId, ((Number) glamour).intValue()) : -1;
    }

    /**
     * 更新相应座位上用户的魅力值
     *
     * @return the seat number (1-based), or -1 if no seat was updated
     */
    public int updateSeatGlamour(long userId, int glamour) {
        // Only raises glamour: the first seat holding the user is updated when the new value is
        // higher, and its one-based number is returned. Example: the user on index 2 with 100 and
        // a new value of 150 returns 3; a new value of 80 or 100 returns -1.
        if (seats == null || seats.length == 0) {
            return -1;
        }
        if (userId <= 0) {
            return -1;
        }
        for (int i = 0; i < seats.length; i++) {
            MultiLiveSeatInfo innerSeat = seats[i];
            if (innerSeat != null && innerSeat.getMember() != null
                    && innerSeat.getMember().getUserId() == userId && glamour > innerSeat.getGlamour()) {
                innerSeat.setGlamour(glamour);
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Returns null outside 0..7. An empty slot is filled with a new seat object first, so a valid
     * index never gives null.
     */
    public synchronized MultiLiveSeatInfo getSeatByIndex(int index) {
        if (index < 0 || index >= seats.length) {
            return null;
        }
        if (seats[index] == null) {
            MultiLiveSeatInfo seat = new MultiLiveSeatInfo();
            seats[index] = seat;
        }

        return seats[index];
    }

    /**
     * Keeps the seat objects and resets them, creating any that are missing. It then clears the
     * group info and posts a full MemberQuery refresh while still holding the lock.
     */
    public void resetSeats() {
        synchronized (this) {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] == null) {
                    MultiLiveSeatInfo seat = new MultiLiveSeatInfo();
                    seats[i] = seat;
                } else {
                    seats[i].reset();
                }

            }
            setGroupInfo(0, null);

            EventBus.getDefault().post(new MemberQuery(true));
        }
    }

    /**
     * Unlike resetSeats, this drops every seat object, so later reads see null slots until
     * getSeatByIndex creates them again.
     */
    public void clearSeats() {
        Arrays.fill(seats, null);
        setGroupInfo(0, null);
        EventBus.getDefault().post(new MemberQuery(true));
    }

    /**
     * Empties, unmutes and zeroes the first seat whose member id matches. Returns its zero-based
     * index, unlike the one-based getSeatIndex, or -1 when the user is not seated.
     */
    public int clearSeatOfUser(long userId) {
        for (int i = 0; i < seats.length; i++) {
            MultiLiveSeatInfo seat = seats[i];
            if (seat != null && seat.getMemberId() == userId) {
                seats[i].occupySeat(0L, null);
                seats[i].setQuiet(false);
                seats[i].setGlamour(0);
                EventBus.getDefault().post(MemberQuery.forUserId(userId));
                return i;
            }
        }
        return -1;
    }

    /**
     * In battle mode a requested seat follows the battle grouping; seatIndex 0 means no preference
     * and always takes the normal path.
     */
    public int allocateSeat(long userId, int seatIndex) {
        if (GroupBattleUtils.isBattleMode()) {
            if (seatIndex != 0) {
                return allocateSeatInBattle(userId, seatIndex);
            }
        }
        return allocateSeatNormal(userId, seatIndex);
    }

    /**
     * Returns the user's current one-based seat when already seated. Otherwise it returns the
     * requested seat if that seat is neither occupied nor locked, and then the first seat with no
     * member that is not locked, or -1. seatIndex must be 0 or 1..8, since the empty check indexes
     * the array directly. Example: seats 1 and 2 taken and seat 3 locked, with no request, gives
     * 4.
     */
    public int allocateSeatNormal(long userId, int seatIndex) {
        synchronized (this) {
            int exist = getSeatIndex(userId);
            if (exist > 0) {
                return exist;
            }
            if (seatIndex != 0 && isSeatEmpty(seatIndex - 1)) {
                return seatIndex;
            }

            for (int i = 0; i < seats.length; i++) {
                // getSeatByIndex creates any missing seat objects, so the scan also fills null
                // slots.
                MultiLiveSeatInfo info = getSeatByIndex(i);
                if (info.getMember() == null && !info.isLocked()) {
                    return i + 1;
                }
            }
            return -1;
        }
    }

    /**
     * Seats form two groups, {1,2,5,6} and {3,4,7,8}. The requested seat comes first, then other
     * empty seats of the same group in the listed order, then the other group. Example: request 2
     * with seat 2 taken and seat 1 empty gives 1; request 3 with 3, 4, 7 and 8 taken gives 1 if
     * seat 1 is empty. seatIndex must be 1..8.
     */
    public int allocateSeatInBattle(long userId, int seatIndex) {
        synchronized (this) {
            int exist = getSeatIndex(userId);
            if (exist > 0) {
                return exist;
            }
            if (isSeatEmpty(seatIndex - 1)) {
                return seatIndex;
            }
            int[] innerSeats = {1, 2, 5, 6};
            int[] outerSeats = {3, 4, 7, 8};
            if (seatIndex == 1 || seatIndex == 2 || seatIndex == 5 || seatIndex == 6) {
                for (int i = 0; i < innerSeats.length; i++) {
                    int position = innerSeats[i];
                    if (position != seatIndex && isSeatEmpty(position - 1)) {
                        return position;
                    }
                }

                for (int i = 0; i < outerSeats.length; i++) {
                    int position = outerSeats[i];
                    if (isSeatEmpty(position - 1)) {
                        return position;
                    }
                }
            } else if (seatIndex == 3 || seatIndex == 4 || seatIndex == 7 || seatIndex == 8) {
                for (int i = 0; i < outerSeats.length; i++) {
                    int position = outerSeats[i];
                    if (position != seatIndex && isSeatEmpty(position - 1)) {
                        return position;
                    }
                }

                for (int i = 0; i < innerSeats.length; i++) {
                    int position = innerSeats[i];
                    if (isSeatEmpty(position - 1)) {
                        return position;
                    }
                }
            }

            return -1;
        }
    }

    public boolean isOnSeat(long userId) {
        if (seats == null || seats.length == 0) {
            return false;
        }
        if (userId == 0) {
            return false;
        }
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && seats[i].getMember() != null) {
                if (seats[i].getMember().getUserId() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 1 for a quiet seat and 0 for an open one; -1 covers a user id of 0 and a user who is
     * not seated.
     */
    public int getSeatState(long userId) {
        if (seats == null || seats.length == 0) {
            return -1;
        }
        if (userId == 0) {
            return -1;
        }
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && seats[i].getMember() != null) {
                if (seats[i].getMember().getUserId() == userId) {
                    return seats[i].isQuiet() ? 1 : 0;
                }
            }
        }
        return -1;
    }

    /**
     * One-based: a user on index 0 gets 1, and -1 means not seated or a user id of 0.
     */
    public int getSeatIndex(long userId) {
        if (seats == null || seats.length == 0) {
            return -1;
        }
        if (userId == 0) {
            return -1;
        }
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && seats[i].getMember() != null) {
                if (seats[i].getMember().getUserId() == userId) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    /**
     * seatPos is 0-based and must be in 0..7. A null slot counts as not occupied.
     */
    public boolean isSeatOccupied(int seatPos) {
        return seats != null && seats[seatPos] != null && seats[seatPos].getMember() != null;
    }

    /**
     * A null slot counts as not locked. seatPos must be 0..7.
     */
    public boolean isSeatLocked(int seatPos) {
        if (seats != null && seats[seatPos] != null) {
            return seats[seatPos].isLocked();
        }
        return false;
    }

    /**
     * A seat is empty when it has no member and is not locked, and a null slot counts as empty.
     */
    public boolean isSeatEmpty(int seatPos) {
        return !isSeatOccupied(seatPos) && !isSeatLocked(seatPos);
    }


    public void setSeatLimit(int count) {
        this.seatLimit = count;
    }

    public int getSeatLimit() {
        return seatLimit;
    }

    /**
     * SpeakerIdChangedEvent is posted only when the value really changes, so setting the same id
     * twice posts once.
     */
    public void setSpeakerId(long speakerId) {
        final boolean changed = this.speakerId != speakerId;
        this.speakerId = speakerId;
        if (changed) {
            EventBus.getDefault().post(new SpeakerIdChangedEvent());
        }
    }

    /**
     * 0 means no speaker, so isSpeaker(0) is false even before any speaker is set.
     */
    public boolean isSpeaker(long userId) {
        return speakerId != 0 && speakerId == userId;
    }

    public boolean isSpeakerMember(KuQunMember member) {
        return speakerId != 0 && member != null && speakerId == member.getUserId();
    }

    public void addMicWaiting(long userId) {
        addIdIfAbsent(micWaitingIds, userId);
    }

    public void removeMicWaiting(long userId) {
        removeIdFromList(micWaitingIds, userId);
    }

    /**
     * Only admins, as isAdminRole decides, remove the id.
     */
    public void removeMicWaitingIfOpen(long userId) {
        if (this.isAdminRole()) {
            removeMicWaiting(userId);
        }
    }

    public boolean isMicWaiting(long userId) {
        return containsId(micWaitingIds, userId);
    }

    public CopyOnWriteArrayList<Long> getMicWaitingIds() {
        return micWaitingIds;
    }

    public void clearMicWaiting() {
        clearList(micWaitingIds);
    }

    /**
     * Only admins, as isAdminRole decides, drop the user from the waiting queue.
     */
    public void removeFromWaiting(long uid) {
        if (this.isAdminRole()) {
            removeFromQueueById(uid);
        }
    }

    /**
     * True for a host setting, for a manager or host role in a live room, or for the current
     * admin.
     */
    public boolean isAdminRole() {
        return isManagerOrHost() || isManager();
    }

    /**
     * Needs a loaded setting with a manager-or-host role, and a group that the status manager
     * reports as a live room.
     */
    public boolean isSpeakerHost() {
        return mySetting != null && MemberRoleUtils.isManagerOrHostRole(mySetting.role) && KuqunGroupStatusManager.getInstance().isLiveRoom(true);
    }

    public boolean isManager() {
        return isSpeakerHost() || isCurrentAdmin();
    }


    /**
     * The current admin always passes. A manager or host in a live room passes only when the group
     * has the mic enabled.
     */
    public boolean isMicOpen() {
        boolean manager = isSpeakerHost() && KuqunGroupStatusManager.getInstance().isMicEnabled();
        return manager || isCurrentAdmin();
    }

    /**
     * Ids compare by value after unboxing; an id already on the list is not added again.
     */
    private void addIdIfAbsent(List<Long> idList, long userId) {
        if (idList == null) {
            return;
        }
        for (int i = 0; i < idList.size(); i++) {
            if (idList.get(i) == userId) {
                return;
            }
        }
        idList.add(userId);
    }

    /**
     * remove(i) with an int index picks the index overload, so the entry at position i is removed,
     * not the value i.
     */
    private void removeIdFromList(List<Long> idList, long userId) {
        if (!CollectionUtils.isNotEmpty(idList)) {
            return;
        }
        for (int i = 0; i < idList.size(); i++) {
            if (idList.get(i) == userId) {
                idList.remove(i);
                return;
            }
        }
    }

    private boolean containsId(List<Long> idList, long userId) {
        if (CollectionUtils.isNotEmpty(idList)) {
            for (int i = 0; i < idList.size(); i++) {
                if (idList.get(i) == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    private void clearList(List<Long> idList) {
        if (idList != null) {
            idList.clear();
        }
    }


    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public boolean isAdminFlag() {
        return pendingAdmin;
    }

    public void setAdminFlag(boolean pendingAdmin) {
        this.pendingAdmin = pendingAdmin;
    }

    /**
     * Needs host mode enabled on the group and the flag from the last setting response; either one
     * false gives false.
     */
    public boolean canOperate() {
        if (!KuqunGroupStatusManager.getInstance().isHostModeEnabled()) {
            return false;
        }
        return isAdminFlag();
    }


    /**
     * True only when canOperate passes and the group's host user id equals the signed-in user's
     * id.
     */
    public boolean isCurrentAdmin() {
        if (!canOperate()) {
            return false;
        }
        long adminId = KuqunGroupStatusManager.getInstance().getHostUserId();
        if (adminId == EnvironmentHelper.getUserId()) {
            return true;
        }
        return false;
    }

    /**
     * Clears the host name, group info, lists, map, waiting queue, mic-waiting ids, seats,
     * favorites, seat limit, levels and counts. firstLoad goes back to true so the next
     * MySettingEvent is marked as the first load. mySetting, speakerId, freeMicMode and
     * announcement keep their values.
     */
    public void resetAll() {
        this.setHostName("");
        this.setGroupInfo(0, null);
        this.clearAll();
        this.clearWaitingQueue(false);
        this.clearSeats();
        this.clearFavoriteIds();
        this.setSeatLimit(-1);
        this.clearMemberLevels();
        this.firstLoad = true;
        this.pendingAdmin = false;
        memberCount = 0;
        extraCount = 0;
    }

    /**
     * The current user's row in the loaded member map, or null.
     */
    public KuQunMember getMyMember() {
        return getMemberMap().get(EnvironmentHelper.getUserId());
    }

    /**
     * Returns the same object as getMySetting.
     */
    public MemberRoleUtils getMemberRole() {
        return getMySetting();
    }

    /**
     * False until a setting is loaded; otherwise MemberRoleUtils.isOwner decides on the stored
     * role.
     */
    public boolean isGroupOwner() {
        return mySetting != null && MemberRoleUtils.isOwner(mySetting.role);
    }

    /**
     * False until a setting is loaded; otherwise MemberRoleUtils.isAdmin decides on the stored
     * role.
     */
    public boolean isGroupAdmin() {
        return mySetting != null && MemberRoleUtils.isAdmin(mySetting.role);
    }

    /**
     * The group's mic timer changed: the mic state is worked out again from the mic members.
     */
    public void refreshTimer(boolean force) {
        refreshMicState();
    }

    /**
     * Reloads the current user's setting in the current group, when the manager exists.
     */
    public static void refreshMemberInfo() {
        if (isInstanceCreated()) {
            getInstance().loadMySetting(getCurrentGroupId());
        }
    }

    /** The signed-in user sits on a seat (chat menus, chat messages part). */
    public boolean isOnStage() {
        return getSeatIndex(com.zaltatro.common.environment.EnvironmentHelper.getUserId()) > 0;
    }

    /** The signed-in user's seat has its mic open (seat state 0; 1 is a muted seat, as the member card reads it). */
    public boolean isOnMic() {
        return isOnStage() && getSeatState(com.zaltatro.common.environment.EnvironmentHelper.getUserId()) == 0;
    }

    // ---- the seats as the heart-beat round reads them (games part) ----
    public boolean isAdmin() {
        // The same check as isAdminRole.
        return isAdminRole();
    }

    /** The user's seat, one-based (-1 when not seated). */
    public int getSeatNumber(long userId) {
        return getSeatIndex(userId);
    }

    /** The seat at a zero-based index (never null for a valid index). */
    public MultiLiveSeatInfo getSeatInfo(int index) {
        return getSeatByIndex(index);
    }

    /** Every seat, empty ones as fresh seat objects. */
    public synchronized MultiLiveSeatInfo[] getSeatInfos() {
        // Creates any missing seat objects first, then returns the live array, not a copy.
        syncSeats();
        return seats;
    }

    /**
     * Calls getSeatByIndex on every index only for its side effect of filling null slots.
     */
    public synchronized void syncSeats() {
        for (int i = 0; i < seats.length; i++) {
            getSeatByIndex(i);
        }
    }

    /** The members on the seats, in seat order. */
    public synchronized List<KuQunMember> getSeatMembers() {
        // A new list on each call, so later seat changes do not alter it; empty and null seats are
        // skipped.
        List<KuQunMember> list = new ArrayList<>();
        for (MultiLiveSeatInfo seat : seats) {
            if (seat != null && seat.getMember() != null) {
                list.add(seat.getMember());
            }
        }
        return list;
    }
}
