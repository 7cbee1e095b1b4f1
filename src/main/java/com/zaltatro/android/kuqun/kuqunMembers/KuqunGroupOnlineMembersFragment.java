/*
 * Shows a titled list of a group's online members, taken from the list KuQunGroupMembersManager
 * returns through getAdminList, and keeps that list current through EventBus events. onViewCreated
 * reads the group id, role, name and image from the arguments, builds the adapter and calls
 * loadMembers. loadMembers either shows the cached list sorted, or shows the empty view and starts
 * a load whose subscription joins the shared CompositeSubscription. MemberMessageEvent rebuilds
 * the list, MemberHolder removes a kicked member, IntPair adjusts the title count and
 * MemberDialogDismissEvent swaps the role. Taps open a member dialog, a user center page or a kick
 * dialog, whose network calls run on a plain thread and report back on the UI thread.
 */
package com.zaltatro.android.kuqun.kuqunMembers;

import rx.functions.Action1;
import rx.Observable;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.android.app.KuqunToast;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.adapter.MemberAdapter;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberDialogDismissEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberMessageEvent;
import com.zaltatro.android.kuqun.kuqunMembers.groups.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatUtils;
import com.zaltatro.android.kuqun.kuqunchat.event2.IntPair;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberHolder;
import com.zaltatro.android.kuqun.kuqunchat.protocol.KickoutApi;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.MemberActionHandler;
import com.zaltatro.android.kuqun.blacklist.api.AddBlackListApi;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.commonui.ChatDependInfo;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.user.UserManager;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.router.FragmentRouter;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class KuqunGroupOnlineMembersFragment extends DelegateFragment {
    /**
     * Both listeners are kept in fields as well as handed to their views; each holds the fragment
     * only weakly.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private MemberClickListener clickListener;
    /**
     * Also added to the composite subscription, so onDestroyView cancels an unfinished load.
     */
    private Subscription loadSubscription;
    private ListView listView;
    private MemberAdapter membersAdapter;
    private Subscription membersSubscription;
    private View emptyView;
    private View loadingView;
    /**
     * Read from the "grouid" argument; Bundle.getInt gives 0 when the key is absent, and
     * loadMembers treats any value of 0 or below as no group.
     */
    private int groupId;
    private String groupImage;
    private String groupName;
    /**
     * Starts from the "role" argument and is replaced by MemberDialogDismissEvent; it feeds the
     * adapter, the member dialog's source type and the choice of kick trace keys.
     */
    private int role;
    private rx.subscriptions.CompositeSubscription compositeSubscription;
    // Orders the owner first, then admins, then members ahead of guests.
    private Comparator<KuQunMember> memberComparator = new Comparator<KuQunMember>() {
        @Override
        public int compare(KuQunMember left, KuQunMember right) {
            return compareMembers(left, right);
        }

        // Equal roles give 0, so the stable Collections.sort keeps the earlier time order inside
        // each role. Example: admin vs guest returns -1 through the admin branch, so the admin
        // comes first; guest vs admin matches no branch and returns 1. A null on either side
        // counts as equal.
        private int compareMembers(KuQunMember left, KuQunMember right) {
            if (left == null || right == null) {
                return 0;
            }
            int role1 = left.getRole();
            int role2 = right.getRole();
            if (left.getRole() == right.getRole()) {
                return 0;
            }
            return KuqunRoleUtils.isOwner(role1) ? -1 : KuqunRoleUtils.isAdmin(role1) && !KuqunRoleUtils.isOwner(role2) ? -1 : (KuqunRoleUtils.isMember(role1) && KuqunRoleUtils.isGuest(role2)) ? -1 : 1;
        }
    };

    /**
     * The parent is passed only for layout parameters; the fragment machinery attaches the view.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.ar, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The title is set here only until showMembers or an IntPair event replaces it with a
        // version that carries a count.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuButtonVisible(false);
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setTitle("当前群聊在线");
        this.listView = (ListView) view.findViewById(R.id.dz);
        this.itemClickListener = new MemberItemClickListener(this);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.loadingView = view.findViewById(R.id.list_loading_layout);
        this.emptyView = view.findViewById(R.id.ers);
        this.clickListener = new MemberClickListener(this);
        this.emptyView.setOnClickListener(this.clickListener);
        // Argument keys are used exactly as spelled here; a caller must use the same spellings or
        // the values come back as 0 or null.
        this.groupId = getArguments().getInt("grouid");
        this.role = getArguments().getInt("role");
        this.groupName = getArguments().getString("groupname");
        this.groupImage = getArguments().getString("groupnimg");
        // The same click listener serves the empty view and any view with id rt or q4 whose tag
        // holds a KuQunMember.
        this.membersAdapter = new MemberAdapter(getContext(), this.role, this.clickListener);
        loadMembers();
    }

    public boolean hasMenu() {
        return false;
    }

    /**
     * Public so the empty view's retry tap can call it again; each call resets the view state
     * before deciding what to show.
     */
    public void loadMembers() {
        if (this.groupId <= 0) {
            showEmptyView();
            return;
        }
        showLoadingView();
        // Copied so the two sorts below reorder only this list, never the manager's own list.
        ArrayList<KuQunMember> members = new ArrayList<>(KuQunGroupMembersManager.getInstance().getAdminList());
        if (CollectionUtils.isNotEmpty(members)) {
            // Two passes: time order first, then role; since Collections.sort is stable, members
            // who share a role keep their time order.
            Collections.sort(members, KuqunChatUtils.memberTimeComparator());
            Collections.sort(members, this.memberComparator);
            this.listView.setAdapter(this.membersAdapter);
            showMembers(members);
            showListView();
            return;
        }
        // With nothing cached, the empty view stays up while the load starts; this method never
        // reads the load's result itself.
        showEmptyView();
        this.loadSubscription = KuQunGroupMembersManager.getInstance().loadMembers(this.groupId);
        getCompositeSubscription().add(this.loadSubscription);
    }

    /**
     * The adapter gets its own new list, even when the argument is the adapter's current list. A
     * null or empty argument changes nothing, so a title set to 0 elsewhere is left as it is.
     */
    private void showMembers(ArrayList<KuQunMember> arrayList) {
        ArrayList<KuQunMember> members = new ArrayList<>();
        if (arrayList != null && arrayList.size() != 0) {
            members.addAll(arrayList);
            this.membersAdapter.setData(members);
            this.membersAdapter.notifyDataSetChanged();
            if (this.listView.getAdapter() == null) {
                this.listView.setAdapter(this.membersAdapter);
            }
            showListView();
            // When the list size and the group's online count fail the manager's limit check, the
            // title shows the online count and group info is refreshed in the background;
            // otherwise the title shows the list size.
            if (!KuQunGroupMembersManager.isWithinLimit(arrayList.size(), GroupStatusManager.getInstance().getGroupInfo(true).getOnlineCount())) {
                updateTitleCount(GroupStatusManager.getInstance().getGroupInfo(true).getOnlineCount());
                GroupStatusManager.getInstance().refreshGroupInfoAsync();
            } else {
                updateTitleCount(arrayList.size());
            }
        }
    }

    /**
     * For a count of 12 the title reads "当前群聊在线（共12人）".
     */
    private void updateTitleCount(int count) {
        getTitleDelegate().setTitle("当前群聊在线（共" + count + "人）");
    }

    /**
     * EventBus calls this on a background thread, so the sort and filter run off the UI thread on
     * a copy; only the title update is posted back.
     */
    public void onEventBackgroundThread(final IntPair pair) {
        final ArrayList<KuQunMember> members = new ArrayList<>(KuQunGroupMembersManager.getInstance().getAdminList());
        KuqunChatUtils.sortAndFilterMembers(members);
        if (members == null || members.isEmpty()) {
            return;
        }
        // The title shows the smaller of the filtered size and pair.second: 30 filtered with
        // pair.second 25 gives 25, and 20 with 25 gives 20.
        runOnUITread(new Runnable() {
            @Override
            public void run() {
                if (members.size() > pair.second) {
                    KuqunGroupOnlineMembersFragment.this.updateTitleCount(pair.second);
                } else {
                    KuqunGroupOnlineMembersFragment.this.updateTitleCount(members.size());
                }
            }
        });
    }

    /**
     * The wait runs on an io thread and the rebuild runs on the main thread, so the thread that
     * posts the event is never held and the views are touched only from the main thread.
     */
    public void onEvent(final MemberMessageEvent memberMessageEvent) {
        this.membersSubscription = Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, Void>() {
            @Override
            public Void call(String str) {
                KuqunGroupOnlineMembersFragment.this.waitForFragmentFirstStart();
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                MsgEntity[] messages = memberMessageEvent.messages;
                // One rebuild per event at most: the members' own load (an event without
                // messages) or the first non-null message whose msgtype is not 108 triggers it. An
                // event holding only such messages, or an empty array, changes nothing.
                boolean rebuild = messages == null;
                for (int i = 0; !rebuild && i < messages.length; i++) {
                    rebuild = messages[i] != null && 108 != messages[i].msgtype;
                }
                if (rebuild) {
                    ArrayList<KuQunMember> members = new ArrayList<>(KuQunGroupMembersManager.getInstance().getAdminList());
                    Collections.sort(members, KuqunChatUtils.memberTimeComparator());
                    Collections.sort(members, KuqunGroupOnlineMembersFragment.this.memberComparator);
                    KuqunGroupOnlineMembersFragment.this.showMembers(members);
                }
            }
        });
        // Each event adds its own subscription; the field keeps only the latest, but the composite
        // holds them all for cancellation.
        getCompositeSubscription().add(this.membersSubscription);
    }

    /**
     * The three show methods keep exactly one of the empty, list and loading views visible.
     */
    public void showEmptyView() {
        this.emptyView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        this.emptyView.setVisibility(View.GONE);
        this.listView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    public void showListView() {
        this.emptyView.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Created on first use and again after unsubscribeAll. Everything added is cancelled together in
     * unsubscribeAll.
     */
    public rx.subscriptions.CompositeSubscription getCompositeSubscription() {
        if (this.compositeSubscription == null || this.compositeSubscription.isUnsubscribed()) {
            this.compositeSubscription = new rx.subscriptions.CompositeSubscription();
        }
        return this.compositeSubscription;
    }

    /**
     * A CompositeSubscription that has been unsubscribed cancels anything added to it straight
     * away, which is why getCompositeSubscription replaces it after this call.
     */
    public void unsubscribeAll() {
        if (this.compositeSubscription != null && !this.compositeSubscription.isUnsubscribed()) {
            this.compositeSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending loads and rebuilds so no callback touches views that are gone.
        unsubscribeAll();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Sticky registration also delivers the latest sticky event of each handled type at once.
        // Events can arrive from attach until detach, a span longer than the view's life, which is
        // why some handlers check isAlive.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    public boolean hasPlayingBar() {
        return false;
    }

    /**
     * Receives the MemberHolder that showKickDialog posts after a successful kick; the event is
     * ignored when the fragment is not alive or carries no member.
     */
    public void onEvent(MemberHolder memberHolder) {
        if (!isAlive() || memberHolder == null || memberHolder.getMember() == null) {
            return;
        }
        final KuQunMember member = memberHolder.getMember();
        runOnUITread(new Runnable() {
            @Override
            public void run() {
                // List.remove finds the entry by equals, so the posted member must match an entry
                // in the adapter's data for the row to go away.
                KuqunGroupOnlineMembersFragment.this.membersAdapter.getDatas().remove(member);
                KuqunGroupOnlineMembersFragment.this.membersAdapter.notifyDataSetChanged();
                // When the last member is removed, the title is set to 0 here, because showMembers
                // skips empty lists and would leave the old count in place.
                if (KuqunGroupOnlineMembersFragment.this.membersAdapter.getDatas().isEmpty()) {
                    KuqunGroupOnlineMembersFragment.this.updateTitleCount(0);
                }
                KuqunGroupOnlineMembersFragment.this.showMembers(KuqunGroupOnlineMembersFragment.this.membersAdapter.getDatas());
            }
        });
    }

    /**
     * Runs on the main thread; later kick traces and member dialogs also use the new role.
     */
    public void onEventMainThread(MemberDialogDismissEvent memberDialogDismissEvent) {
        if (memberDialogDismissEvent != null) {
            this.role = memberDialogDismissEvent.role;
            this.membersAdapter.setRole(this.role);
            this.membersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static with a weak reference, so the ListView's listener never keeps a destroyed fragment in
     * memory.
     */
    private static class MemberItemClickListener implements AdapterView.OnItemClickListener {
        private WeakReference<KuqunGroupOnlineMembersFragment> fragmentRef;

        public MemberItemClickListener(KuqunGroupOnlineMembersFragment kuqunGroupOnlineMembersFragment) {
            this.fragmentRef = new WeakReference<>(kuqunGroupOnlineMembersFragment);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            KuqunGroupOnlineMembersFragment kuqunGroupOnlineMembersFragment = this.fragmentRef.get();
            if (kuqunGroupOnlineMembersFragment != null && kuqunGroupOnlineMembersFragment.isAlive() && kuqunGroupOnlineMembersFragment.membersAdapter != null) {
                KuQunMember member = kuqunGroupOnlineMembersFragment.membersAdapter.getItem(position);
                if (member != null) {
                    // Tapping your own entry shows a toast instead of the member dialog.
                    if (member.getUserId() == UserEnvironment.getUserId()) {
                        KuqunToast.show(kuqunGroupOnlineMembersFragment, "酷群");
                        return;
                    }
                    KunQunChatGroupInfo kunQunChatGroupInfo = new KunQunChatGroupInfo();
                    kunQunChatGroupInfo.setGroupId(kuqunGroupOnlineMembersFragment.groupId);
                    kunQunChatGroupInfo.setGroupName(kuqunGroupOnlineMembersFragment.groupName);
                    MemberActionHandler memberActionHandler = new MemberActionHandler(kuqunGroupOnlineMembersFragment);
                    memberActionHandler.setGroupInfo(kunQunChatGroupInfo);
                    memberActionHandler.setMember(member);
                    memberActionHandler.setSourceType(kuqunGroupOnlineMembersFragment.role);
                    memberActionHandler.showMemberDialog();
                }
            }
        }
    }

    /**
     * Dispatches by view id: ers retries the load, rt opens the kick dialog for the tagged member,
     * and q4 opens that member's user center.
     */
    private static class MemberClickListener implements View.OnClickListener {
        private WeakReference<KuqunGroupOnlineMembersFragment> fragmentRef;

        public MemberClickListener(KuqunGroupOnlineMembersFragment kuqunGroupOnlineMembersFragment) {
            this.fragmentRef = new WeakReference<>(kuqunGroupOnlineMembersFragment);
        }

        @Override
        public void onClick(View view) {
            KuqunGroupOnlineMembersFragment kuqunGroupOnlineMembersFragment = this.fragmentRef.get();
            if (kuqunGroupOnlineMembersFragment != null && kuqunGroupOnlineMembersFragment.isAlive()) {
                if (view.getId() == R.id.ers) {
                    // A retry with no network does nothing, so the empty view stays visible.
                    if (MusicStoreUtil.checkNetwork(kuqunGroupOnlineMembersFragment.getContext())) {
                        kuqunGroupOnlineMembersFragment.loadMembers();
                    }
                } else if (view.getId() == R.id.rt) {
                    KuQunMember kuQunMember = (KuQunMember) view.getTag();
                    if (kuQunMember != null && MusicStoreUtil.checkNetwork(kuqunGroupOnlineMembersFragment.getContext())) {
                        kuqunGroupOnlineMembersFragment.showKickDialog(kuQunMember);
                    }
                } else if (view.getId() == R.id.q4) {
                    kuqunGroupOnlineMembersFragment.openChat((KuQunMember) view.getTag());
                }
            }
        }
    }

    /**
     * The trace is sent before the self check, so taps on your own entry are counted as well.
     */
    public void openChat(KuQunMember kuQunMember) {
        if (kuQunMember != null) {
            BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.ONLINE_MEMBER_OPEN_USER_CENTER));
            if (UserEnvironment.getUserId() == kuQunMember.getUserId()) {
                KuqunToast.show(this, "酷群");
                return;
            }
            Bundle bundle = new Bundle();
            // Source type 5 goes both into the chat info and into the bundle's "source" entry.
            ChatDependInfo chatDependInfo = new ChatDependInfo(null, kuQunMember.getNickName(), kuQunMember.getUserId(), 5);
            chatDependInfo.groupId = this.groupId;
            chatDependInfo.groupName = this.groupName;
            bundle.putSerializable("chat_depend_info", chatDependInfo);
            bundle.putInt("source", 5);
            bundle.putInt("guest_user_id", (int) kuQunMember.getUserId());
            FragmentRouter.getInstance().startFragment("kugou@common@NewestUserCenterMainFragment", bundle);
        }
    }

    /**
     * Whether the member is a guest is decided once, when the dialog opens, and the same value is
     * used for the traces, the kick call and the success trace.
     */
    public void showKickDialog(final KuQunMember kuQunMember) {
        final boolean isGuest = KuqunRoleUtils.isGuest(kuQunMember.getRole());
        final MemberActionHandler memberActionHandler = new MemberActionHandler(this);
        final PopMessageDialog buildDialog = memberActionHandler.buildDialog(kuQunMember);
        buildDialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                // The network is checked again at confirm time, because the dialog can stay open
                // while connectivity changes.
                if (MusicStoreUtil.checkNetwork(KuqunGroupOnlineMembersFragment.this.getContext())) {
                    // The checkbox is read on the UI thread before the worker thread starts, and
                    // the thread then uses the captured value.
                    final boolean addToBlacklist = memberActionHandler.isCheckBoxChecked(buildDialog);
                    // Kicking a non-guest is traced only when the viewer is the owner. Kicking a
                    // guest is always traced, plus an owner key or, for any other role, the admin
                    // key.
                    if (!isGuest) {
                        if (KuqunRoleUtils.isOwner(KuqunGroupOnlineMembersFragment.this.role)) {
                            BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.OWNER_KICK_MEMBER, "在线页群主踢成员"));
                        }
                    } else {
                        BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.KICK_GUEST));
                        if (KuqunRoleUtils.isOwner(KuqunGroupOnlineMembersFragment.this.role)) {
                            BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.OWNER_KICK_GUEST, "在线页群主踢游客"));
                        } else {
                            BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.ADMIN_KICK_GUEST, "在线页管理员踢游客"));
                        }
                    }
                    KuqunGroupOnlineMembersFragment.this.showProgressDialog();
                    // The kick call and the blacklist call are blocking network requests, so they
                    // run on a new thread and come back through runOnUITread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final KickoutApi.KickResult kickResult = new KickoutApi().kickMember(UserEnvironment.getUserId(), KuqunGroupOnlineMembersFragment.this.groupId, kuQunMember.getUserId(), kuQunMember.getUserName(), isGuest);
                            String successMessage = "已成功移除";
                            // The blacklist call is made only when the kick returned status 1 and
                            // the box was checked; if it fails, the message stays the plain
                            // success text.
                            if (kickResult != null && kickResult.status == 1 && addToBlacklist && new AddBlackListApi().addMember(UserManager.getInstance().getUserId(), KuqunGroupOnlineMembersFragment.this.groupId, kuQunMember.getUserId()).isSuccess()) {
                                successMessage = "已成功移除并加入黑名单";
                            }
                            final String toastMessage = successMessage;
                            KuqunGroupOnlineMembersFragment.this.runOnUITread(new Runnable() {
                                @Override
                                public void run() {
                                    // Dismissed only when still showing, since the user may
                                    // already have closed it.
                                    if (KuqunGroupOnlineMembersFragment.this.isProgressDialogShowing()) {
                                        KuqunGroupOnlineMembersFragment.this.dismissProgressDialog();
                                    }
                                    // Status 1 toasts success, closes the dialog and posts
                                    // MemberHolder so onEvent(MemberHolder) removes the row. Any
                                    // other status shows the server's message or a generic retry
                                    // text and leaves the dialog open so the user can try again. A
                                    // null result also gets the retry text.
                                    if (kickResult != null) {
                                        if (kickResult.status == 1) {
                                            ToastUtil.show(KuqunGroupOnlineMembersFragment.this.getActivity(), toastMessage);
                                            buildDialog.dismiss();
                                            EventBus.getDefault().post(new MemberHolder(kuQunMember));
                                            if (isGuest) {
                                                BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.KICK_GUEST_SUCCESS));
                                            }
                                            return;
                                        } else if (!TextUtils.isEmpty(kickResult.errorMessage)) {
                                            ToastUtil.show(KuqunGroupOnlineMembersFragment.this.getActivity(), kickResult.errorMessage);
                                            return;
                                        } else {
                                            ToastUtil.show(KuqunGroupOnlineMembersFragment.this.getActivity(), "请稍后重试");
                                            return;
                                        }
                                    }
                                    ToastUtil.show(KuqunGroupOnlineMembersFragment.this.getActivity(), "请稍后重试");
                                }
                            });
                        }
                    }).start();
                }
            }

            @Override
            public void onNegativeClick() {
                buildDialog.dismiss();
            }

            // Option items are not handled; only the positive and negative buttons act.
            @Override
            public void onOptionClick(DialogOptionItem dialogOptionItem) {
            }
        });
        buildDialog.show();
    }
}
