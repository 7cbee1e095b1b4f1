/*
 * Shows a group's members: the owner in a header view and everyone else in a list, loaded through
 * MemberLoader, which reports back via onMembersLoaded. Group pushes from MsgCenterManager arrive
 * at MsgReceiver under the group's tag and go to handleMsgs. handleMsgs buffers removals in
 * chatMessages under a lock and signals workHandler on the work looper. From there, a full reload
 * is sent to uiHandler (what 6), or buffered members are removed and the list is redrawn (what 5).
 * EventBus events on the main thread update the role, levels, remarks and nameplates, or close the
 * page. Everything is wired in onViewCreated and torn down in onDestroyView.
 */
package com.zaltatro.android.kuqun.kuqunMembers;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.BitmapDecoder;
import com.zaltatro.android.kuqun.KuQunTextUtil;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.adapter.MemberCardAdapter;
import com.zaltatro.android.kuqun.kuqunMembers.contract.MemberListView;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberRoleChangedEvent;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.loader.MemberLoader;
import com.zaltatro.android.kuqun.kuqunMembers.widget.KuqunOwnerHeaderView;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberRepository;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.menu.ConfirmDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunExitEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberLevelChangeEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.RemarkChangeEvent;
import com.zaltatro.android.kuqun.nameplate.BaseKuqunFragment;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateProtocol;
import com.zaltatro.android.kuqun.nameplate.NameplateEvent;
import com.zaltatro.android.kuqun.stat.StatKeys;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.android.netmusic.musicstore.NetworkChecker;
import com.zaltatro.common.base.page.PageId;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.CommonEnvManager;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgCallback;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgTagHelper;
import com.zaltatro.common.pagestate.PageStateReporter;
import com.zaltatro.common.statistics.trace.StatisticsHelper;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.statusbar.StatusBarUtil;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.KGLoadFailureCommonView1;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.framework.common.utils.CollectionUtil;
import com.zaltatro.framework.statistics.easytrace.task.KuqunTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the MemberListView that MemberLoader calls back, and as the click listener for the
 * invite button and the failure view.
 */
@PageId(id = 799137454)
public class KuqunMembersLevelFragment extends BaseKuqunFragment
        implements View.OnClickListener, MemberListView {
    /**
     * Read from the "groupid" argument; used both for the message-center tag and for the member
     * request.
     */
    int groupId;
    /**
     * The title shows a count over this capacity only when it is above zero.
     */
    private int groupCapacity;
    /**
     * Starts from the "role" argument and can later be replaced by onMemberArranged or a
     * MemberRoleChangedEvent; canManage and updateListLayout read it, while the adapter only gets
     * the value it had in initViews.
     */
    private int role;
    /**
     * Built in onViewCreated with the no-looper Handler constructor, so it runs on the thread that
     * created it, the main thread; handles what 5 and 6.
     */
    private KuqunMembersLevelFragment.ListRefreshHandler uiHandler;
    /**
     * Runs on getWorkLooper(); handles what 1 and 2 coming from handleMsgs.
     */
    private KuqunMembersLevelFragment.MsgHandler workHandler;
    private PullToRefreshListView listView;
    private CommonLoadingView loadingView;
    private KGLoadFailureCommonView1 failureView;
    private View inviteButton;
    private View loadingContainer;
    private KuqunOwnerHeaderView ownerHeader;
    private MemberCardAdapter adapter;
    private MemberLoader presenter;
    private KuqunMembersLevelFragment.MsgReceiver msgReceiver;
    private String msgKey;
    /**
     * False when the arguments carry a member list; MsgReceiver then ignores every push.
     */
    private boolean acceptsPush = true;
    /**
     * Written by handleMsgs and drained by removeMembersFromChat on the work looper; every access
     * synchronizes on this list itself.
     */
    List<KuqunMsgEntityForUI> chatMessages = new ArrayList();
    private ArrayList<KuQunMember> memberList;
    /**
     * The last loaded list with the owner removed; the adapter holds this same instance, so
     * removals and level edits on it show up after a notify.
     */
    private ArrayList<KuQunMember> members;
    /**
     * Makes the list-shown statistic fire once per fragment instance.
     */
    private boolean firstLoad = true;

    public KuqunMembersLevelFragment() {
    }

    /**
     * Lets MsgHandler, running on the work looper, post the reload step to the main thread.
     */
    public KuqunMembersLevelFragment.ListRefreshHandler getUiHandler() {
        return this.uiHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, groupId stays 0 and acceptsPush stays true.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.groupId = bundle.getInt("groupid");
            this.memberList = bundle.getParcelableArrayList("member_list");
            this.groupCapacity = bundle.getInt("group_capacity");
            this.role = bundle.getInt("role");
            // A list passed in by the caller means this page does not react to pushes; without
            // one, pushes drive reloads and removals.
            if (this.memberList != null) {
                this.acceptsPush = false;
            } else {
                this.acceptsPush = true;
            }
        }

    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The presenter and both handlers must exist before the receiver is registered, because a
        // push can call handleMsgs at once. initViews must run before registerSticky and
        // loadMembers, since sticky events and the loading state touch the views and the adapter.
        this.presenter = new MemberLoader(this);
        this.uiHandler = new KuqunMembersLevelFragment.ListRefreshHandler(this);
        this.workHandler = new KuqunMembersLevelFragment.MsgHandler(this, this.getWorkLooper());
        this.msgReceiver = new KuqunMembersLevelFragment.MsgReceiver(this);
        this.msgKey = MsgTagHelper.getGroupTag(this.groupId);
        MsgCenterManager.register(this.msgKey, this.msgReceiver);
        this.initViews();
        EventBus.getDefault().registerSticky(this);
        this.loadMembers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.presenter != null) {
            this.presenter.release();
        }

        // Dropping pending messages stops a queued reload or removal from touching views that are
        // gone; the handlers also hold only weak references and check isAlive.
        this.workHandler.removeCallbacksAndMessages(null);
        this.uiHandler.removeCallbacksAndMessages(null);
        MsgCenterManager.unregister(this.msgKey, this.msgReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getTitleText() {
        // The group name gets the resource suffix appended unless it already ends with it; with an
        // empty name, only the suffix is returned.
        String title = this.getResources().getString(R.string.co);
        String groupName = KuQunMemberManager.getInstance().getGroupName();
        if (TextUtils.isEmpty(groupName)) {
            return title;
        } else {
            return groupName.endsWith(title) ? groupName : groupName + title;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The menu only acts for roles that pass canManage and when the current user is found in
        // MemberRepository; it then opens that user's own info dialog.
        this.getTitleDelegate().setOnMenuListener(new TitleBarDelegate.OnMenuListener() {
            public void onMenuClick(View v) {
                if (KuqunMembersLevelFragment.this.canManage()) {
                    KuQunMember member = MemberRepository.getMember(CommonEnvManager.getUserId());
                    if (member != null) {
                        MemberOpDialogHelper dialog = new MemberOpDialogHelper(KuqunMembersLevelFragment.this);
                        dialog.setMember(member);
                        dialog.showMemberInfoDialog();
                    }

                }
            }

            public void onMenuItemClick(MenuItem item) {
            }

            public void onCreateMenu(Menu menu) {
            }
        });
        this.getTitleDelegate().setOnCustomButtonClickListener(new TitleBarDelegate.OnCustomButtonClickListener() {
            public void onCustomButtonClick(View v) {
                (new ConfirmDialog(KuqunMembersLevelFragment.this.getContext())).setTitleText("鱼团是什么").setMessageText(KuqunMembersLevelFragment.this.getContext().getString(R.string.ei)).show();
            }
        });
        // The custom button and the menu are never shown together; see updateTitleVisibility.
        this.getTitleDelegate().setCustomButtonImage(2130838895);
        // Colors are applied here and again in onSkinAllChanged, so a skin change cannot leave the
        // title bar in the skin's colors.
        applyTitleColors();
        updateTitleVisibility();
    }

    private void applyTitleColors() {
        // The title bar is white with black text and icons.
        this.getTitleDelegate().setTitleBarColor(Color.WHITE);
        this.getTitleDelegate().setTitleTextColor(Color.BLACK);
        this.getTitleDelegate().getBackView().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        this.getTitleDelegate().getMenuView().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        this.getTitleDelegate().getCustomButtonView().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Managers see the menu; everyone else sees the custom info button instead.
     */
    private void updateTitleVisibility() {
        boolean canManage = this.canManage();
        this.getTitleDelegate().setMenuVisible(canManage);
        this.getTitleDelegate().setCustomButtonVisible(!canManage);
    }

    private void initViews() {
        // Pull-to-refresh is off; reloads come only from the failure view click or from pushes.
        this.listView = (PullToRefreshListView) (Object) $(R.id.a_j);
        this.listView.setMode(PullToRefreshBase.Mode.DISABLED);
        this.loadingContainer = this.$(2131890093);
        this.failureView = (KGLoadFailureCommonView1) this.$(2131891437);
        this.inviteButton = this.$(R.id.a_k);
        this.loadingView = (CommonLoadingView) (Object) this.loadingContainer.findViewById(2131890109);
        TextView inviteText = (TextView) this.$(R.id.a_l);
        float radius = DisplayUtil.dp2px(20.0F);
        Drawable background = DrawableHelper.createRoundDrawable(this.getResources().getColor(R.color.ar), radius);
        DrawableHelper.setBackground(inviteText, background);
        this.inviteButton.setOnClickListener(this);
        this.failureView.setOnClickListener(this);
        this.failureView.setTextColor(Color.BLACK);
        this.ownerHeader = new KuqunOwnerHeaderView(this.getContext());
        // The owner header is added as a non-selectable header before setAdapter, so list
        // positions start after it.
        this.listView.getRefreshableView().addHeaderView(this.ownerHeader, null, false);
        // Each card's view carries its KuQunMember as the tag; with no network the click does
        // nothing.
        this.adapter = new MemberCardAdapter(this.getContext(), this.role, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KuQunMember member = (KuQunMember) v.getTag();
                if (member != null) {
                    if (!NetworkChecker.checkNetwork(KuqunMembersLevelFragment.this.getContext())) {
                        return;
                    }

                    KuQunLauncher.openMemberPage(KuqunMembersLevelFragment.this, member, KuQunMemberManager.getInstance().getGroupId(), 2);
                }

            }
        });
        this.listView.getRefreshableView().setAdapter(this.adapter);
        // The button text is swapped for host seat owners, matching the share branch in
        // handleClick.
        if (KuQunMembersManager.getInstance().isHostSeatOwner()) {
            inviteText.setText("邀请好友入团");
        }

    }

    /**
     * Offline, the failure view is shown with no request; otherwise the result arrives later
     * through onMembersLoaded.
     */
    private void loadMembers() {
        if (!NetworkChecker.checkNetwork(this.getContext())) {
            this.showFailure();
        } else {
            this.showLoading();
            this.presenter.loadMembers(this.groupId);
        }
    }

    /**
     * When the role is neither admin nor normal member, the invite button is shown and the list
     * gets a 70dp bottom margin so the button does not cover its last rows.
     */
    private void updateListLayout() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.listView.getLayoutParams();
        if (!MemberRoleUtils.isAdmin(this.role) && !MemberRoleUtils.isNormalMember(this.role)) {
            this.inviteButton.setVisibility(View.VISIBLE);
            layoutParams.bottomMargin = (int) DisplayUtil.dp2px(70.0F);
        } else {
            this.inviteButton.setVisibility(View.GONE);
            layoutParams.bottomMargin = 0;
        }

        this.listView.setLayoutParams(layoutParams);
    }

    /**
     * The menu is hidden while loading; onMembersLoaded restores it through updateTitleVisibility.
     */
    public void showLoading() {
        this.loadingContainer.setVisibility(View.VISIBLE);
        this.failureView.setVisibility(View.GONE);
        this.listView.setVisibility(View.GONE);
        this.inviteButton.setVisibility(View.GONE);
        this.getTitleDelegate().setMenuVisible(false);
    }

    private void showFailure() {
        this.failureView.setVisibility(View.VISIBLE);
        this.loadingContainer.setVisibility(View.GONE);
        this.listView.setVisibility(View.GONE);
        this.inviteButton.setVisibility(View.GONE);
        this.getTitleDelegate().setMenuVisible(false);
        PageStateReporter.getInstance().with(failureView).build().reportFailure();
    }

    @Override
    public void onMembersLoaded(ArrayList<KuQunMember> members) {
        // A null list is the loader's failure signal; an empty list still counts as success.
        if (members == null) {
            this.showFailure();
        } else {
            this.members = members;
            // The count is taken before the owner is removed, so it includes the owner: 20 loaded
            // members and capacity 100 give "(20/100)".
            if (this.groupCapacity > 0) {
                this.getTitleDelegate().setTitle(this.getTitleText() + "(" + this.members.size() + "/" + this.groupCapacity + ")");
            }

            KuQunMember owner = KuQunMembersManager.getInstance().findAdmin();
            this.ownerHeader.setMemberInfo(owner);
            // The owner goes only into the header. This mutates the list passed in, which also
            // becomes this.members and the adapter's data.
            members.remove(owner);
            this.adapter.setData(members);
            this.adapter.notifyDataSetChanged();
            this.listView.setVisibility(View.VISIBLE);
            this.loadingContainer.setVisibility(View.GONE);
            this.failureView.setVisibility(View.GONE);
            this.updateTitleVisibility();
            PageStateReporter.getInstance().with(failureView).build().reportSuccess();

            this.updateListLayout();
            // The statistic uses the role from the manager's own setting, not this.role; any role
            // that is not anchor, admin or normal member keeps the default label.
            if (this.firstLoad) {
                this.firstLoad = false;
                int role = KuQunMembersManager.getInstance().getMySetting().role;
                String roleName = "游客";
                if (MemberRoleUtils.isAnchor(role)) {
                    roleName = "主播";
                } else if (MemberRoleUtils.isAdmin(role)) {
                    roleName = "管理员";
                } else if (MemberRoleUtils.isNormalMember(role)) {
                    roleName = "成员";
                }

                StatisticsHelper.onEvent(new KuqunTraceTask(StatKeys.MEMBER_LIST_SHOW).setSvar1(roleName));
            }
        }

    }

    @Override
    public void onMemberArranged(KuQunMember ownerInfo) {
        // The role is adopted only while it is still -1 and the arranged member is the current
        // user.
        if (this.role == -1 && ownerInfo.getMemberId() == CommonEnvManager.getUserId()) {
            this.role = ownerInfo.getRole();
        }

    }

    public void handleClick(View v) {
        int id = v.getId();
        // Invite button: host seat owners share an invitation; everyone else goes to the join
        // flow.
        if (id == R.id.a_k) {
            if (KuQunMembersManager.getInstance().isHostSeatOwner()) {
                KuQunMember receiver = MemberRepository.getOwner();
                if (receiver == null) {
                    return;
                }
                String name = receiver.getNickname();
                StringBuilder builder = new StringBuilder();
                // The owner's id is used when the nickname is empty, and getMode() == 0 picks the
                // first pronoun literal.
                builder.append(TextUtils.isEmpty(name) ? String.valueOf(receiver.getMemberId()) : name).append("邀请你加入").append(receiver.getMode() == 0 ? "她" : "他").append("的鱼声鱼团：").append(KuQunMemberManager.getInstance().getGroupInfo().getName());
                BitmapDecoder.shareGroupInvite(this, KuQunMemberManager.getInstance().getGroupId(), KuQunMemberManager.getInstance().getGroupInfo().getImageUrl(), builder.toString(), new KuqunInviteHelper.OnInviteFriendListener() {
                    public void onInviteFriend() {
                        if (!NetworkChecker.checkNetwork(KuqunMembersLevelFragment.this.getContext())) {
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("grouid", KuqunMembersLevelFragment.this.groupId);
                        KuqunMembersLevelFragment.this.startFragment(KuqunInviteFriendFragment.class, bundle);
                    }
                });
            } else {
                // canJoin decides between opening the join page with request code 101 and a toast;
                // the click statistic is sent even when the setting or group info is null.
                MemberRoleUtils role = KuQunMembersManager.getInstance().getMySetting();
                KunQunChatGroupInfo group = KuQunMemberManager.getInstance().getGroupInfo();
                if (role != null && group != null) {
                    if (KuQunTextUtil.canJoin(role.role)) {
                        KuQunLauncher.startJoinFragment(this, group, this, 101, "鱼团成员列表页");
                    } else {
                        ToastUtil.show(this.getContext(), "您已经加入鱼团");
                    }
                }
                StatisticsHelper.onEvent(StatKeys.MEMBER_LIST_JOIN_CLICK);
            }
        } else if (id == 2131891437) {
            this.loadMembers();
        }

    }

    /**
     * Example: a batch of types [108, 107] sets hasOp, so the queued 108 entry is cleared and only
     * what 1 (reload) is sent. A batch of [108, 109] queues two entries and sends what 2. Batches
     * with none of these four types send nothing.
     */
    private void handleMsgs(MsgEntity[] entities) {
        if (CollectionUtil.isNotEmpty(entities) && this.uiHandler != null) {
            // chatMessages collects pending removals; removeMembersFromChat reads and empties it
            // later on the work looper.
            boolean hasOp = false;
            boolean hasMsg = false;
            // 107/117 trigger a reload, 108/109 remove the listed users
            synchronized (this.chatMessages) {
                for (MsgEntity entity : entities) {
                    if (entity.msgtype != 107 && entity.msgtype != 117) {
                        if (entity.msgtype == 108 || entity.msgtype == 109) {
                            this.chatMessages.add(new KuqunMsgEntityForUI(entity));
                            hasMsg = true;
                        }
                    } else {
                        hasOp = true;
                    }
                }
                if (hasOp) {
                    this.chatMessages.clear();
                }
            }

            // A reload replaces the whole list, so it takes priority and the pending 108/109
            // removals are dropped, not applied separately.
            if (hasOp) {
                this.workHandler.sendEmptyMessage(1);
            } else if (hasMsg) {
                this.workHandler.sendEmptyMessage(2);
            }

        }
    }

    /**
     * Runs on the main thread after removeMembersFromChat; with 19 list members and capacity 100
     * the title reads "(20/100)". It uses a fixed prefix rather than getTitleText.
     */
    private void refreshMemberList() {
        int size;
        if (CollectionUtil.isNotEmpty(this.members)) {
            size = this.members.size();
        } else {
            size = 0;
        }

        // the owner is shown in the header, not in the list
        size++;
        if (this.groupCapacity > 0) {
            this.getTitleDelegate().setTitle("鱼团(" + size + "/" + this.groupCapacity + ")");
        }

        this.adapter.setData(this.members);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Each entry is matched by building a KuQunMember with only the user id set, so a removal
     * happens only if KuQunMember equality goes by member id. The lock is held for the whole pass
     * so handleMsgs cannot add entries while they are being removed and cleared.
     */
    private void removeMembersFromChat() {
        synchronized (this.chatMessages) {
            if (!this.chatMessages.isEmpty()) {
                for (KuqunMsgEntityForUI message : this.chatMessages) {
                    KuQunMember member = new KuQunMember();
                    member.setMemberId(message.getUserid());
                    if (this.members != null) {
                        this.members.remove(member);
                    }
                }
                this.chatMessages.clear();

                // The redraw is posted to the main thread because this runs on the work looper.
                this.uiHandler.sendEmptyMessage(5);
            }
        }
    }

    private void setLoadingText(String text) {
        this.loadingView.setText(text);
    }

    /**
     * True for owner or normal member; this picks the menu over the custom button in the title
     * bar.
     */
    private boolean canManage() {
        return MemberRoleUtils.isOwner(this.role) || MemberRoleUtils.isNormalMember(this.role);
    }

    /**
     * Only a non-empty nameplate name triggers a redraw of the list and the header.
     */
    private void updateNameplate(String originalNameplate, boolean needHttp) {
        if (!TextUtils.isEmpty(originalNameplate)) {
            this.adapter.notifyDataSetChanged();
            this.ownerHeader.refreshNameplate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dark status bar icons suit the white title bar, and they are set only when this page is
        // the current fragment.
        if (this.getCurrentFragment() != null && this.getCurrentFragment() instanceof KuqunMembersLevelFragment) {
            StatusBarUtil.setStatusBarDarkFont(this.getActivity().getWindow(), true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        applyTitleColors();
    }

    /**
     * Only the title bar follows the new role here; the adapter keeps the role it was built with.
     */
    public void onEventMainThread(MemberRoleChangedEvent msg) {
        if (msg == null) {
            return;
        }

        this.role = msg.role;
        this.updateTitleVisibility();
    }

    /**
     * Leaving the group closes this page.
     */
    public void onEventMainThread(KuqunExitEvent event) {
        this.finish();
    }

    /**
     * The copy shares its element objects with this.members, so setLevel still changes the cards
     * the adapter shows; the adapter is notified once per matching member.
     */
    public void onEventMainThread(MemberLevelChangeEvent event) {
        if (this.members != null) {
            ArrayList<KuQunMember> copy = new ArrayList(this.members);
            Iterator<KuQunMember> iterator = copy.iterator();

            while (iterator.hasNext()) {
                KuQunMember member = iterator.next();
                if (member.getMemberId() == event.userId) {
                    member.setLevel(event.level);
                    if (this.adapter != null) {
                        this.adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * Host seat owners have their remark shown in the header. Otherwise the current user's card in
     * the adapter data gets the remark, and the list is redrawn even if no card matched.
     */
    public void onEventMainThread(RemarkChangeEvent msg) {
        if (msg != null && !TextUtils.isEmpty(msg.getRemark())) {
            if (this.adapter != null) {
                if (KuQunMembersManager.getInstance().isHostSeatOwner()) {
                    this.ownerHeader.updateRemark(msg.getRemark());
                } else {
                    ArrayList<KuQunMember> members = this.adapter.getDatas();
                    if (CollectionUtil.isNotEmpty(members)) {
                        Iterator<KuQunMember> iterator = members.iterator();

                        while (iterator.hasNext()) {
                            KuQunMember member = iterator.next();
                            if (member.getMemberId() == CommonEnvManager.getUserId()) {
                                member.setRemark(msg.getRemark());
                                break;
                            }
                        }

                        this.adapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    /**
     * Type 2 always refreshes, while type 3 refreshes only for status 1 or 2; other types and
     * statuses are ignored.
     */
    public void onEventMainThread(NameplateEvent msg) {
        if (msg.isSuccess() && msg.getData() != null) {
            KuqunNameplateProtocol.NameplateResult.NameplateData data = msg.getData();
            if (msg.getType() == 2) {
                this.updateNameplate(data.name, true);
            } else if (msg.getType() == 3) {
                if (data.status == 1) {
                    this.updateNameplate(data.name, true);
                } else if (data.status == 2) {
                    this.updateNameplate(data.name, false);
                }
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.g9;
    }

    @Override
    public int getStatusBarActionType() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        // A failure in click collection is swallowed so the click is still handled.
        try {
            DataCollector.getInstance().collectClick(v);
        } catch (Throwable ignored) {
        }

        this.handleClick(v);
    }

    /**
     * Holds the fragment weakly so the message center's registration does not keep a destroyed
     * page alive.
     */
    private static class MsgReceiver extends MsgCallback {
        private WeakReference<KuqunMembersLevelFragment> fragmentRef;

        public MsgReceiver(KuqunMembersLevelFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        /**
         * Returns 3 after handing a non-empty batch to handleMsgs. It returns 0 when the fragment
         * is gone, not alive, not accepting pushes, or the batch is empty.
         */
        public int onNewMsgs(MsgEntity[] entities, boolean needDiff, int diff) throws RemoteException {
            for (MsgEntity entity : entities) {
                if (LogUtil.DEBUG) {
                    LogUtil.d("linCallBack", "" + entity.msgtype);
                }
            }

            KuqunMembersLevelFragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                if (!fragment.acceptsPush) {
                    return 0;
                } else if (!CollectionUtil.isNotEmpty(entities)) {
                    return 0;
                } else {
                    fragment.handleMsgs(entities);
                    return 3;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Work-looper side of the push pipeline; the weak reference and the isAlive check stop late
     * messages from touching a finished page.
     */
    private static class MsgHandler extends Handler {
        private final WeakReference<KuqunMembersLevelFragment> fragmentRef;

        public MsgHandler(KuqunMembersLevelFragment fragment, Looper looper) {
            super(looper);
            this.fragmentRef = new WeakReference(fragment);
        }

        /**
         * What 1 only forwards to the main thread as a reload (what 6); what 2 applies the
         * buffered removals here, off the main thread.
         */
        @Override
        public void handleMessage(Message msg) {
            KuqunMembersLevelFragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 1:
                        fragment.getUiHandler().sendEmptyMessage(6);
                        break;
                    case 2:
                        fragment.removeMembersFromChat();
                        break;
                    default:
                        return;
                }
            }

        }
    }

    /**
     * Main-thread side of the pipeline; every view change triggered by a push happens here.
     */
    private static class ListRefreshHandler extends Handler {
        private final WeakReference<KuqunMembersLevelFragment> fragmentRef;

        public ListRefreshHandler(KuqunMembersLevelFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            KuqunMembersLevelFragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 5:
                        fragment.refreshMemberList();
                        break;
                    case 6:
                        fragment.setLoadingText(fragment.getContext().getResources().getString(R.string.cm));
                        fragment.loadMembers();
                }

            }
        }
    }
}
