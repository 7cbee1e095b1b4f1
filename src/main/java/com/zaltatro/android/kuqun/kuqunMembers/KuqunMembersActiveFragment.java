/*
 * Shows a group's member list, either from a list passed in the arguments or loaded through
 * MemberLoader, with live updates, search, and invite or member actions. Loaded lists are ordered
 * by activity and regrouped as owner, admins and members; each list reaches the screen as a
 * message to UiHandler, which calls processMembers. Message-center callbacks are read only while
 * allowUpdate is set: kick messages queue entries in msgList, which WorkHandler applies on its own
 * looper before UiHandler redraws, and refresh types trigger a full reload. Handlers must exist
 * before initViews runs, because it may post the first list at once.
 */
package com.zaltatro.android.kuqun.kuqunMembers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.KuqunToast;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.adapter.MemberSectionAdapter;
import com.zaltatro.android.kuqun.kuqunMembers.utils.MemberComparator;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberDialogDismissEvent;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.listener.MemberClickListener;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.MemberLoader;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberState;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.MemberActionHandler;
import com.zaltatro.android.kuqun.manager.KuqunSetManagerFragment;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.NameUtils;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KuqunMembersActiveFragment extends BaseMemberSearchFragment implements View.OnClickListener, MemberClickListener, MemberLoader.LoadCallback {
    private TextView cancelSearchView;
    /**
     * Doubles as the search-mode flag: enterSearch sets it to an empty list and exitSearch sets it
     * to null, and onItemClick picks its lookup by that.
     */
    private ArrayList<KuQunMember> searchResults;
    private View searchIcon;
    private RelativeLayout searchBar;
    /**
     * The list the adapter shows outside search and the source that filtering and kick removal
     * work on; replaced whole by processMembers.
     */
    private ArrayList<KuQunMember> allMembers;

    private AbsListView listView;
    private LinearLayout loadingLayout;
    private CommonLoadingView loadingView;
    private LinearLayout emptyLayout;
    private Button retryButton;
    private RelativeLayout inviteBar;
    private TextView inviteView;
    private ImageButton clearSearchButton;
    private int groupId;
    private int memberId;
    private String groupName;
    private String groupUrl;
    /**
     * The viewer's own role; sortMembers fills it from the list only while it is -1, and
     * dismissing a member dialog can change it.
     */
    private int role;
    /**
     * Set only from the arguments; when present, clicks start a MemberTask rather than opening the
     * member dialog.
     */
    private ArrayList<KuQunMember> memberList;
    private MemberTask memberTask;
    private MemberSectionAdapter adapter;
    private MemberLoader loader;
    private WorkHandler workHandler;
    private UiHandler uiHandler;
    private MsgCallback msgCallback;
    private int memberCount;
    private int capacity;
    /**
     * True when the list came from the arguments; it keeps the invite bar hidden and live updates
     * off.
     */
    private boolean hasInitialMembers = false;
    private boolean selectMode = false;
    private boolean selectModeEnabled = true;
    /**
     * Read by MsgCallback on every delivery; while false, incoming messages are dropped, not
     * queued.
     */
    private boolean allowUpdate = true;
    private String chatKey;

    public UiHandler getUiHandler() {
        return uiHandler;
    }

    /**
     * In search mode the position is checked against the adapter's filtered rows; outside it, the
     * position is used directly on allMembers.
     */
    @Override
    public void onItemClick(View v, int position) {
        KuQunMember member;
        if (searchResults == null) {
            member = allMembers.get(position);
        } else {
            if (position >= adapter.getCount())
                return;
            member = adapter.getItem(position);
        }
        // A tap on the viewer's own row only shows a toast.
        if (member.getUserId() == UserEnvironment.getUserId()) {
            KuqunToast.show(this, "酷群");
            return;
        }
        // In select mode the fragment always closes; the chosen member is posted on EventBus only
        // while selection is still allowed.
        if (selectMode) {
            if (selectModeEnabled) {
                EventBus.getDefault().post(new MemberState(member));
                finish();
            } else {
                showFailToast("已达@群友的上限，请分条发送");
                finish();
            }
        } else {
            // With no list in the arguments the tap opens the member dialog; with one, it runs
            // MemberTask, whose result arrives as UiHandler message 4.
            if (this.memberList == null) {
                if (member != null) {
                    KunQunChatGroupInfo groupInfo = new KunQunChatGroupInfo();
                    groupInfo.setGroupId(groupId);
                    groupInfo.setGroupName(groupName);
                    MemberActionHandler handler = new MemberActionHandler(this);
                    handler.setGroupInfo(groupInfo);
                    handler.setMember(member);
                    handler.setSourceType(role);
                    handler.showMemberDialogWithFlag(true);
                }
            } else {
                showProgress();
                if (memberTask == null) {
                    memberTask = new MemberTask(member);
                } else {
                    // A newer tap replaces the running task, so only the latest member's result is
                    // shown.
                    memberTask.cancel(true);
                    memberTask = new MemberTask(member);
                }
                memberTask.execute();
            }
        }
    }

    /**
     * Runs on the UI thread from UiHandler message 2 and makes the given list the one shown and
     * searched.
     */
    private void processMembers(ArrayList<KuQunMember> members) {


        for (KuQunMember member : members) {

            // Group nickname first, falling back to the account nickname when empty;
            // NameUtils.split gives the two forms stored for search matching.
            String nickname = member.getGroupNickName();
            if (nickname.isEmpty()) {
                nickname = member.getNickName();
            }
            String[] parts = NameUtils.split(nickname);
            member.setSearchName(parts[0]);
            member.setSearchNameShort(parts[1]);
        }
        allMembers = members;
        // The count title appears only with a known capacity, e.g. 12 members and capacity 500
        // give "(12/500)".
        if (allMembers != null && capacity > 0) {
            getTitleDelegate().setTitle("群成员(" + allMembers.size() + "/" + capacity + ")");
        }
        adapter.setData(members);
        adapter.notifyDataSetChanged();
        // Content is shown first, so an empty loaded list switches to the empty state just after,
        // while an empty list from the arguments only changes the title.
        showContent();
        if (allMembers.isEmpty()) {
            if (hasInitialMembers)
                setTitleWithIcon(R.string.hl, R.drawable.f_, 18);
            else
                showEmpty();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky registration also delivers any MemberDialogDismissEvent posted before this
        // fragment existed.
        EventBus.getDefault().registerSticky(this);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            groupId = bundle.getInt("groupid");
            memberId = bundle.getInt("memberid");
            memberList = bundle.getParcelableArrayList("member_list");
            groupName = bundle.getString("groupName");
            groupUrl = bundle.getString("groupUrl");
            memberCount = bundle.getInt("group_member_count");
            capacity = bundle.getInt("group_capacity");
            role = bundle.getInt("role");
            selectMode = bundle.getBoolean("select_mode", false);
            selectModeEnabled = bundle.getBoolean("select_mode_enable", true);
            // A list passed in turns off live updates for the fragment's life; exitSearch only
            // turns them back on when the list was loaded here.
            if (memberList != null) {
                hasInitialMembers = true;
                allowUpdate = false;
            } else {
                hasInitialMembers = false;
                allowUpdate = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aw, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // UiHandler is bound to the thread running this callback, so its messages are handled
        // where views can be touched; WorkHandler runs on the separate work looper.
        uiHandler = new UiHandler(this);
        workHandler = new WorkHandler(this, getWorkLooper());
        msgCallback = new MsgCallback(this);
        chatKey = MsgIdUtil.getGroupKey(groupId);
        // Registration uses the group key also used to unregister in onDestroyView, so both must
        // see the same groupId.
        MsgCenterManager.register(chatKey, msgCallback);
        initViews();
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        setupTitle();
        if (selectMode)
            getTitleDelegate().setTitleRes(R.string.oq);
        else
            getTitleDelegate().setTitle("群成员");
        searchEditText = (EditText) findViewById(R.id.em);
        searchBar = (RelativeLayout) findViewById(R.id.ek);
        clearSearchButton = (ImageButton) findViewById(R.id.en);
        searchIcon = findViewById(R.id.eu);


        inviteView = (TextView) findViewById(R.id.es);
        listView = (AbsListView) findViewById(android.R.id.list);
        loadingLayout = (LinearLayout) findViewById(R.id.by);
        loadingView = (CommonLoadingView) loadingLayout
                .findViewById(R.id.cz);
        emptyLayout = (LinearLayout) findViewById(R.id.bt);
        retryButton = (Button) findViewById(R.id.ayb);
        inviteBar = (RelativeLayout) findViewById(R.id.er);
        cancelSearchView = (TextView) findViewById(R.id.el);
        tipText = (TextView) findViewById(R.id.sl);
        // the search base's views are these under its names
        searchInput = searchEditText;
        emptyView = titleView = tipText;
        adapter = new MemberSectionAdapter(this);
        adapter.setShowRole(!selectMode);
        listView.setAdapter(adapter);
        // The invite bar is hidden for lists from the arguments, for roles that can manage, and in
        // select mode; showContent and exitSearch apply the same rules again.
        if (hasInitialMembers || KuQunUtils.canManager(role)) {
            inviteBar.setVisibility(View.GONE);
        }
        if (selectMode) {
            inviteBar.setVisibility(View.GONE);
        }
        adapter.setListener(this);
        inviteView.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        cancelSearchView.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(searchWatcher);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Back while the search field is shown leaves search, not the screen, and consumes
                // the key.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && searchEditText.isShown()) {
                    cancelSearchView.performClick();
                    flag = true;
                }
                return flag;
            }
        });
        // A list from the arguments is titled and sorted here and posted, with no network load; it
        // is not regrouped by activity as loaded lists are.
        if (memberList != null) {
            if (memberList.size() > 0) {
                assignRoleTitles(memberList);
                Collections.sort(memberList, new MemberComparator());
            }
            uiHandler.obtainMessage(2, memberList).sendToTarget();
        } else {
            loader = new MemberLoader(getContext());
            // Outside online mode no load starts and no state view is chosen here.
            if (MusicStoreUtils.checkOnlineMode(getContext())) {
                if (!DeviceUtils.isNetworkAvailable(getContext())) {
                    showEmpty();
                } else {
                    refreshMembers();
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // In select mode a MemberState with no member is posted on close, after any real choice
        // posted in onItemClick.
        if (selectMode)
            EventBus.getDefault().post(new MemberState(null));
        if (memberTask != null && memberTask.getStatus() == AsyncTask.Status.RUNNING)
            memberTask.cancel(true);
        if (adapter != null)
            adapter.release();
        if (loader != null)
            loader.release();
        // Queued messages are removed so neither handler reaches views after they are gone; the
        // weak references cover a collected fragment.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        MsgCenterManager.unregister(chatKey, msgCallback);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears the visible list before loading; the loader answers through onMembersLoaded or
     * onLoadFailed, both of which only post to UiHandler.
     */
    private void refreshMembers() {
        showLoading();
        adapter.clearData();
        adapter.notifyDataSetChanged();
        loader.setCallback(this);
        // selectMode is passed on to the loader along with the member and group ids.
        loader.load(memberId, groupId, selectMode);
    }

    public void showLoading() {
        searchEditText.setEnabled(false);
        inviteView.setEnabled(false);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        inviteBar.setVisibility(View.GONE);
    }

    /**
     * Leaves the invite button's enabled state as it was, unlike the other state views.
     */
    public void showEmpty() {
        searchEditText.setEnabled(false);
        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        inviteBar.setVisibility(View.GONE);
    }

    public void showContent() {
        searchEditText.setEnabled(true);
        inviteView.setEnabled(true);
        // Shows the invite bar only when none of the hiding rules in initViews applies.
        inviteBar.setVisibility(!hasInitialMembers && !KuQunUtils.canManager(role) && !selectMode ? View.VISIBLE : View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
    }

    /**
     * Overrides the base hook to show only the tip text, with search input and invite disabled.
     */
    @Override
    protected void resetTitle() {
        searchEditText.setEnabled(false);
        inviteView.setEnabled(false);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        tipText.setVisibility(View.VISIBLE);
        inviteBar.setVisibility(View.GONE);
    }

    private void setupTitle() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchIconVisible(true);
        getTitleDelegate().setMenuIconVisible(false);
        getTitleDelegate().setRightTextVisible(false);
        getTitleDelegate().setOnSearchClickListener(
                new TitleBarDelegate.OnSearchClickListener() {

                    @Override
                    public void onSearchClick(View v) {
                        enterSearch();
                        InputMethodManager imm = (InputMethodManager) getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        getTitleDelegate().setSearchIconVisible(false);
                        BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.MEMBER_SEARCH_CLICK));
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    /**
     * Regrouping, online marking, sharing with the group member manager and section titles only
     * run for a non-empty list; an empty one is still posted so the empty state can show.
     */
    @Override
    public void onMembersLoaded(ArrayList<KuQunMember> members) {
        ArrayList<KuQunMember> newMembers = members;
        if (members.size() > 0) {
            newMembers = sortMembers(members);
            markOnline(newMembers);
            KuQunGroupMembersManager.getInstance().addMembers(newMembers);
            assignRoleTitles(newMembers);
            // Sets a process-wide system property; nothing else here reads it.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        }
        waitForFragmentFirstStart();
        uiHandler.obtainMessage(2, newMembers).sendToTarget();
    }


    /**
     * Sorts in place by active value, highest first, then, only if an owner is found, rebuilds the
     * list as owner, admins, members, each in activity order since Collections.sort is stable.
     */
    private ArrayList<KuQunMember> sortMembers(ArrayList<KuQunMember> members) {
        if (members != null && members.size() > 0) {
            KuQunMember admin = null;
            ArrayList<KuQunMember> sortedMembers = new ArrayList<>();
            ArrayList<KuQunMember> roomers = new ArrayList<>();
            Collections.sort(members, new Comparator<KuQunMember>() {
                @Override
                public int compare(KuQunMember o1, KuQunMember o2) {
                    return compareByActivity(o1, o2);
                }

                public int compareByActivity(KuQunMember o1, KuQunMember o2) {
                    if (o1.getActiveValue() > o2.getActiveValue())
                        return -1;
                    else if (o1.getActiveValue() < o2.getActiveValue())
                        return 1;
                    return 0;
                }
            });

            // Example: an owner at 5, an admin at 30 and a member at 50 sort as member, admin,
            // owner and are rebuilt as owner, admin, member.
            for (KuQunMember member : members) {

                if (KuqunRoleUtils.isOwner(member.getRole())) {
                    admin = member;
                } else if (KuqunRoleUtils.isAdmin(member.getRole())) {
                    sortedMembers.add(member);
                } else if (KuqunRoleUtils.isMember(member.getRole())) {
                    roomers.add(member);
                }
                // Role -1 means the viewer's role is not yet known, so it is taken from the
                // viewer's own entry.
                if (role == -1 && member.getUserId() == UserEnvironment.getUserId()) {
                    role = member.getRole();
                }
            }


            // The rebuilt list keeps only entries with one of the three roles; without an owner
            // the list stays in plain activity order.
            if (admin != null) {
                members.clear();
                members.add(admin);
                members.addAll(sortedMembers);
                members.addAll(roomers);
            }
        }
        return members;
    }


    /**
     * The manager's admin list serves as the set of users to mark online; matching goes through
     * KuQunMember.equals.
     */
    private void markOnline(ArrayList<KuQunMember> members) {
        CopyOnWriteArrayList<KuQunMember> activeMembers = KuQunGroupMembersManager.getInstance().getAdminList();
        if (members != null && members.size() > 0) {
            if (activeMembers != null && activeMembers.size() > 0) {
                for (KuQunMember member : members) {
                    if (activeMembers.contains(member)) {
                        member.setOnlineStatus("当前在线");
                    }
                }
            }
        }
    }

    @Override
    public void onLoadFailed() {
        uiHandler.sendEmptyMessage(3);
    }

    /**
     * Section headers follow the owner, admin and member grouping that sortMembers builds.
     */
    private void assignRoleTitles(ArrayList<KuQunMember> members) {
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                KuQunMember member = members.get(i);
                if (KuqunRoleUtils.isOwner(member.getRole()))
                    member.setSectionTitle("群主");
                else if (KuqunRoleUtils.isAdmin(member.getRole()))
                    member.setSectionTitle("管理员（活跃度从高到低）");
                else
                    member.setSectionTitle("成员（活跃度从高到低）");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The invite screen gets the same group fields this fragment was opened with, plus the
        // current role.
        if (id == R.id.es) {
            BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.MEMBER_INVITE_CLICK));
            Bundle bundle = new Bundle();
            bundle.putInt("groupid", groupId);
            bundle.putInt("memberid", memberId);
            bundle.putString("groupName", groupName);
            bundle.putString("groupUrl", groupUrl);
            bundle.putInt("role", role);
            startFragment(InviteMainFragment.class, bundle);
        } else if (id == R.id.ayb) {// retry button
            refreshMembers();
        } else if (id == R.id.el) {// cancel
            hideSoftInput();
            exitSearch();
        } else if (id == R.id.eu) {// search icon
            // The search icon just repeats the cancel button's action.
            cancelSearchView.performClick();
        } else if (id == R.id.en) {// delete button
            // Clearing the text goes through afterTextChanged, which restores the full list.
            searchEditText.setText("");
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text restores the full list at once without filtering.
            if (TextUtils.isEmpty(s.toString())) {
                searchIcon.setVisibility(View.VISIBLE);
                clearSearchButton.setVisibility(View.INVISIBLE);
                adapter.setShowGuest(false);
                adapter.setData(allMembers);
                adapter.notifyDataSetChanged();
            } else {
                clearSearchButton.setVisibility(View.VISIBLE);
                adapter.setShowGuest(true);
                // Any filter request still queued is dropped, so only the latest text gets
                // filtered via UiHandler message 1.
                uiHandler.removeMessages(1);
                uiHandler.obtainMessage(1, s.toString()).sendToTarget();
            }
        }
    };

    /**
     * Nulling searchResults makes onItemClick read allMembers again, so the adapter is reset to
     * the full list here too.
     */
    private void exitSearch() {
        searchResults = null;
        searchIcon.setVisibility(View.GONE);
        // The bar is first shown outside select mode, then hidden again below for the same roles
        // and lists as in initViews.
        inviteBar.setVisibility(!selectMode ? View.VISIBLE : View.GONE);
        searchEditText.setVisibility(View.GONE);
        cancelSearchView.setVisibility(View.GONE);
        searchBar.setVisibility(View.GONE);
        getTitleDelegate().setTitleVisibility(View.VISIBLE);
        getTitleDelegate().setLeftVisibility(View.VISIBLE);
        getTitleDelegate().setSearchIconVisible(true);
        if (hasInitialMembers || KuQunUtils.canManager(role)) {
            inviteBar.setVisibility(View.GONE);
        }
        adapter.setShowGuest(false);
        adapter.setData(allMembers);
        adapter.notifyDataSetChanged();
        if (!hasInitialMembers)
            allowUpdate = true;
    }

    private void enterSearch() {
        searchResults = new ArrayList<>();
        searchIcon.setVisibility(View.VISIBLE);
        inviteBar.setVisibility(View.GONE);
        searchEditText.setVisibility(View.VISIBLE);
        cancelSearchView.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
        getTitleDelegate().setTitleVisibility(View.GONE);
        getTitleDelegate().setLeftVisibility(View.GONE);
        searchEditText.requestFocus();
        // Live updates pause while searching so the list being filtered stays fixed.
        allowUpdate = false;
    }


    /**
     * Extends MemberSongTask with groupId and the tapped member; its result goes to UiHandler as
     * message 4.
     */
    private class MemberTask extends MemberSongTask {

        public MemberTask(KuQunMember member) {
            super(groupId, member);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is cast to Integer; UiHandler treats 1 as success and any other value as
            // failure.
            onTaskResult((Integer) result);
        }

        protected void onTaskResult(Integer result) {
            // Drops an older undelivered result so only this task's outcome is shown.
            uiHandler.removeMessages(4);
            uiHandler.obtainMessage(4, result, 0, getMember()).sendToTarget();
            super.onPostExecute(result);
        }
    }

    /**
     * msgList collects the 108/109 entries until removeKickedMembers applies them. If any message
     * in the batch is type 107 or 117, the whole list is reloaded and the pending entries are
     * dropped, not applied on their own. Only a batch without those types takes the removal path.
     */
    private void handleMsgEntities(MsgEntity[] msgEntities) {
        // Also skipped before onViewCreated, while uiHandler is still null.
        if (CollectionUtils.isNotEmpty(msgEntities) && uiHandler != null) {
            boolean refresh = false;
            boolean kick = false;
            for (MsgEntity msgEntity : msgEntities) {
                if (msgEntity.msgtype == 107
                        || msgEntity.msgtype == 117) {
                    refresh = true;
                } else if (msgEntity.msgtype == 108
                        || msgEntity.msgtype == 109) {
                    kick = true;
                    KuqunMsgEntityForUI uiMsgEntity = new KuqunMsgEntityForUI(msgEntity);
                    msgList.add(uiMsgEntity);
                }
            }
            if (refresh) {
                msgList.clear();
                // Reload is routed via the work looper to UiHandler message 6, which sets the
                // loading tip and reloads.
                workHandler.sendEmptyMessage(1);
            } else if (kick) {
                workHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Holds the fragment weakly so the message center's reference does not keep it alive.
     */
    private static class MsgCallback extends MsgListener {
        private WeakReference<KuqunMembersActiveFragment> fragmentRef;

        public MsgCallback(KuqunMembersActiveFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public int onMsgCallback(MsgEntity[] msgEntities, boolean fromNet,
                                 int requestId) throws RemoteException {
            for (MsgEntity msg : msgEntities) {
                if (KGLog.DEBUG) {
                    KGLog.debug("msgCallBack", msg.msgtype + "");
                }
            }
            KuqunMembersActiveFragment fragment = fragmentRef.get();
            int ret_val = 0;
            // Returns 3 only when entities were passed on to the fragment; otherwise 0, including
            // while updates are paused.
            if (fragment != null && fragment.isAlive()) {
                if (fragment.allowUpdate) {
                    if (CollectionUtils.isNotEmpty(msgEntities)) {
                        fragment.handleMsgEntities(msgEntities);
                        ret_val = 3;
                    }
                }
            }
            return ret_val;
        }
    }

    /**
     * Message codes: 1 filter by query, 2 show list, 3 empty state, 4 MemberTask result, 5 redraw
     * title and list, 6 reload with tip text.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<KuqunMembersActiveFragment> fragmentRef;

        public UiHandler(KuqunMembersActiveFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            KuqunMembersActiveFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 1:
                        fragment.applyFilter(fragment.allMembers, fragment.adapter, msg.obj.toString());
                        break;
                    case 2:
                        if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                            fragment.processMembers((ArrayList<KuQunMember>) msg.obj);
                        }
                        break;
                    case 3:
                        fragment.showEmpty();
                        break;
                    case 4:
                        if (msg.arg1 == 1) {
                            // On success the member joins the static manager list in
                            // KuqunSetManagerFragment and this screen closes; the traced value is
                            // that list's new size.
                            KuqunSetManagerFragment.managerList.add((KuQunMember) msg.obj);
                            ToastUtil.show(fragment.getContext(), "设置成功");
                            BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceKeys.SET_MANAGER_SUCCESS, String.valueOf(KuqunSetManagerFragment.managerList.size())));
                            fragment.finish();
                        } else {
                            ToastUtil.show(fragment.getContext(), "设置失败,请重试");
                            fragment.showContent();
                        }
                        fragment.hideProgress();
                        break;
                    case 5:
                        fragment.refreshTitleAndList();
                        break;
                    case 6:
                        // The tip text comes from a fixed resource id before the reload starts.
                        fragment.setTipText(fragment.getContext().getResources().getString(2131821894));
                        fragment.refreshMembers();
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Runs on the work looper passed in, not the UI thread, so only list data work is done here.
     */
    private static class WorkHandler extends Handler {
        private final WeakReference<KuqunMembersActiveFragment> fragmentRef;

        public WorkHandler(KuqunMembersActiveFragment fragment, Looper looper) {
            super(looper);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            KuqunMembersActiveFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 1:
                        fragment.getUiHandler().sendEmptyMessage(6);
                        break;
                    case 2:
                        // Falling into default only breaks, so case 2 ends the same way.
                        fragment.removeKickedMembers();
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Kick entries from handleMsgEntities wait here; a copy-on-write list lets removeKickedMembers
     * remove entries while it iterates.
     */
    List<KuqunMsgEntityForUI> msgList = new CopyOnWriteArrayList<>();

    /**
     * Runs on the UI thread from message 5 to show the list after kick removals.
     */
    private void refreshTitleAndList() {
        if (allMembers != null && capacity > 0) {
            getTitleDelegate().setTitle("群成员(" + allMembers.size() + "/" + capacity + ")");
        }
        adapter.setData(allMembers);
        adapter.notifyDataSetChanged();
    }


    /**
     * Called on the work looper; each queued entry becomes a member carrying only its user id,
     * removed from allMembers through KuQunMember.equals, then the UI redraws via message 5.
     */
    private void removeKickedMembers() {
        if (msgList != null && !msgList.isEmpty()) {
            for (KuqunMsgEntityForUI uiMsgEntity : msgList) {
                KuQunMember kickedMember = new KuQunMember();
                kickedMember.setUserId(uiMsgEntity.getUserId());
                if (allMembers != null)
                    allMembers.remove(kickedMember);
                // Each applied entry is removed, so it is not applied again on the next kick
                // batch.
                msgList.remove(uiMsgEntity);
            }
            uiHandler.sendEmptyMessage(5);
        }
    }

    private void setTipText(String loadingText) {
        loadingView.setText(loadingText);
    }


    /**
     * EventBus calls this on the main thread; the new role is used by later invite clicks and
     * member dialogs.
     */
    public void onEventMainThread(MemberDialogDismissEvent event) {
        if (event != null) {
            role = event.role;
        }
    }

}
