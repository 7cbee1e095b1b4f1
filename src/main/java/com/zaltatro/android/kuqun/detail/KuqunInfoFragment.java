/*
 * Shows one group's detail page: a header with picture, tags, singers and a voice introduction,
 * plus play statistics, follower count and a strip of member avatars. onActivityCreated reads the
 * arguments and either renders a passed detail at once or asks WorkHandler, on a background
 * looper, to load it. WorkHandler then posts the result to UiHandler, which calls renderDetail on
 * the main thread. Members are copied from KuQunGroupMembersManager or fetched the same way, then
 * rendered and used to adopt the user's own role. The shared flags detailLoaded and membersLoaded
 * decide when the error layout appears. Sticky EventBus events and VoiceCallback update the page
 * after it is shown.
 */
package com.zaltatro.android.kuqun.detail;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.follow.FollowJoinController;
import com.zaltatro.android.kuqun.follow.KuqunFollowerListFragment;
import com.zaltatro.android.kuqun.follow.KuqunJoinFollowButtonGroup;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMembersActiveFragment;
import com.zaltatro.android.kuqun.kuqunMembers.utils.MemberComparator;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberMessageEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberRoleChangedEvent;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.PhotoPreviewFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberHolder;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupMemberListProtocol;
import com.zaltatro.android.kuqun.player.KuqunTrack;
import com.zaltatro.android.kuqun.player.entity.KuqunPlayerState;
import com.zaltatro.android.kuqun.player.songlist.KuqunSonglistFetcher;
import com.zaltatro.android.kuqun.trace.KuqunTraceEvents;
import com.zaltatro.android.kuqun.kuqunMembers.widget.CircleImageView;
import com.zaltatro.android.kuqun.widget.KgObserverScrollView;
import com.zaltatro.android.kuqun.widget.KuQunHeadLayout;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.share.model.ShareCustomContent;
import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ImageUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.PinyinUtils;
import com.zaltatro.common.widget.KGSlideHeaderView;
import com.zaltatro.framework.module.FragmentRouter;
import com.zaltatro.framework.module.service.ServiceLocator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareDispatcher;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Also acts as the title bar's share listener; renderDetail installs it only when the current role
 * cannot edit.
 */
public class KuqunInfoFragment extends DelegateFragment implements TitleBarDelegate.OnShareClickListener {
    /**
     * Set back to null in onDestroyView so the static field does not keep a destroyed page
     * reachable.
     */
    public static AbsFrameworkFragment instance = null;
    /**
     * Taken from the passed detail when its groupId is nonzero, otherwise from the "grouid"
     * argument; only positive values start the detail and member loads.
     */
    private int groupId;
    /**
     * Replaced in onViewCreated by the head layout's array; renderTags indexes slots 0 to 2, so
     * that array needs at least three views.
     */
    private TextView[] labelViews = new TextView[3];
    /**
     * Replaced in onViewCreated by the head layout's array; renderSingers indexes slots 0 to 3.
     */
    private ImageView[] singerImages = new ImageView[4];
    /**
     * Filled from seven fixed child ids of memberAvatarLayout; renderMembers indexes all seven
     * slots, so the layout must provide every one.
     */
    private CircleImageView[] memberAvatars = new CircleImageView[7];
    /**
     * Sum of a dimension resource and the status bar height, in pixels.
     */
    private int topOffset;
    /**
     * Scroll offset in pixels past which the title bar is shown; 45dp converted for the device.
     */
    private int scrollThreshold;
    private KgObserverScrollView scrollView;
    private KuQunHeadLayout headLayout;
    private KGSlideHeaderView slideHeader;
    private LinearLayout contentLayout = null;
    private LinearLayout errorLayout = null;
    private Button retryButton = null;

    /**
     * Runs on getWorkLooper(), so network and bitmap work in its handleMessage stays off the main
     * thread; created in onActivityCreated, so nothing may post to it earlier.
     */
    private WorkHandler workHandler = null;
    /**
     * Created in onActivityCreated on the main thread, so it takes the main looper; every view
     * update from WorkHandler goes through it.
     */
    private UiHandler uiHandler = null;

    private ImageView headCircleImage;
    private TextView groupIdView;
    private TextView levelView;
    private TextView activeView;
    private TextView titleView;
    private TextView introView;
    private SkinInverseBtn playButton;
    private LinearLayout memberAvatarLayout;
    private TextView songCountView;
    private TextView hotChatView;
    private TextView memberCountView;
    private TextView femaleCountView;
    private View membersView;
    private TextView followCountView;
    /**
     * The button's left compound drawable; VoiceCallback starts it when playback of
     * currentVoiceUrl begins and stops it when playback ends.
     */
    private AnimationDrawable voiceAnimation;
    private View playStatsView;
    private ImageView playIcon;
    private TextView recentPlayCountView;
    private TextView totalPlayCountView;
    /**
     * Stays null until WorkHandler's detail load reads the fan count; while null,
     * renderFollowCount and onFollowStateChanged leave the view unchanged.
     */
    private Integer followCount = null;
    private KuqunJoinFollowButtonGroup followButtonGroup;

    /**
     * Starts as an empty entity. It is replaced by the "kuqun_detail" argument, which is null when
     * that key is absent, or by the loader's result, so readers check for null.
     */
    private KuqunBaseDetailEntity detail = new KuqunBaseDetailEntity();
    /**
     * Written by WorkHandler on the worker looper and by loadMembers, and read and sorted on the
     * main thread; renderMembers sorts this same list in place.
     */
    private ArrayList<KuQunMember> members = new ArrayList<>();
    /**
     * Passed to KuqunRoleUtils.canEdit in renderDetail to choose between the edit entry and the
     * share button. Kept in step with the follow controller through updateRole.
     */
    private int role;
    /** The caller named the user's role; else the user's own entry in the member list gives it. */
    private boolean roleGiven;
    /**
     * Address last handed to playVoice; VoiceCallback ignores start and end events for any other
     * path.
     */
    private String currentVoiceUrl = "";
    private CompositeSubscription subscriptions;
    /**
     * Holds only the newest MemberMessageEvent pipeline; every pipeline is also added to the
     * composite so that onDestroyView cancels all of them.
     */
    private Subscription detailSubscription;
    /**
     * True once a detail is present, either passed in or loaded; renderMembers validates the
     * detail only after this is set.
     */
    private boolean detailLoaded = false;
    /**
     * Set by loadMembers before any fetch finishes, so renderDetail can show the error for an
     * invalid detail even while the member request is still queued.
     */
    private boolean membersLoaded = false;
    /**
     * Entry-point code from the "from_where" argument. Value 101 copies members from
     * KuQunGroupMembersManager and skips MemberHolder removals; values 0 to 4 pick trace keys.
     */
    private int fromWhere = -1;
    private String source = "";
    /**
     * Created with the fragment; bound to the button group in onActivityCreated and unbound in
     * onDestroyView.
     */
    private FollowJoinController followHelper = new FollowListener();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The button group's inner layout id is set right after inflation, before onViewCreated
        // looks the group up again.
        View view = inflater.inflate(R.layout.cb, container, false);
        ((KuqunJoinFollowButtonGroup) (view.findViewById(R.id.n9))).setInflateLayoutID(R.layout.d9);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view reference below is resolved once here; later rendering assumes all of them
        // are non-null.
        scrollView = (KgObserverScrollView) findViewById(R.id.n_);
        headLayout = (KuQunHeadLayout) findViewById(R.id.nb);
        slideHeader = headLayout.getKGSlideHeaderView();
        headCircleImage = headLayout.getHeadCircleImg();
        labelViews = headLayout.getLabelTextArray();
        singerImages = headLayout.getCircleImageArray();
        groupIdView = (TextView) findViewById(R.id.ng);
        levelView = (TextView) findViewById(R.id.nh);
        activeView = (TextView) findViewById(R.id.ni);
        titleView = (TextView) findViewById(R.id.lt);
        introView = (TextView) findViewById(R.id.m9);
        playButton = (SkinInverseBtn) findViewById(R.id.nj);
        memberAvatarLayout = (LinearLayout) findViewById(R.id.nr);
        songCountView = (TextView) findViewById(R.id.ne);
        hotChatView = (TextView) findViewById(R.id.np);
        memberCountView = (TextView) findViewById(R.id.nn);
        femaleCountView = (TextView) findViewById(R.id.no);
        membersView = findViewById(R.id.ns);
        followCountView = (TextView) findViewById(R.id.nu);
        playStatsView = findViewById(R.id.nf);
        playIcon = (ImageView) findViewById(R.id.nw);
        recentPlayCountView = (TextView) findViewById(R.id.nx);
        totalPlayCountView = (TextView) findViewById(R.id.ny);

        memberAvatars[0] = (CircleImageView) memberAvatarLayout.findViewById(R.id.m_);
        memberAvatars[1] = (CircleImageView) memberAvatarLayout.findViewById(R.id.ma);
        memberAvatars[2] = (CircleImageView) memberAvatarLayout.findViewById(R.id.mb);
        memberAvatars[3] = (CircleImageView) memberAvatarLayout.findViewById(R.id.mc);
        memberAvatars[4] = (CircleImageView) memberAvatarLayout.findViewById(R.id.md);
        memberAvatars[5] = (CircleImageView) memberAvatarLayout.findViewById(R.id.me);
        memberAvatars[6] = (CircleImageView) memberAvatarLayout.findViewById(R.id.mf);

        contentLayout = (LinearLayout) view.findViewById(R.id.kg);
        errorLayout = (LinearLayout) view.findViewById(R.id.kf);
        retryButton = (Button) errorLayout.findViewById(R.id.m7);
        // Index 0 is the left compound drawable; the cast needs the layout to give the play button
        // an animation drawable on that side.
        voiceAnimation = (AnimationDrawable) playButton.getCompoundDrawables()[0];
        headCircleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A preview opens only when a detail with an image address exists; otherwise the
                // tap does nothing.
                if (detail != null && !TextUtils.isEmpty(detail.imageUrl)) {
                    Intent intent = new Intent(getContext(), PhotoPreviewFragment.class);
                    Bundle data = new Bundle();
                    data.putBoolean("islocal", false);
                    data.putString("imageurl", detail.imageUrl);
                    data.putBoolean("isfail", true);
                    intent.putExtras(data);
                    getContext().startActivity(intent);
                }
            }
        });

        findViewById(R.id.nv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network connection the tap is ignored: no follower list is opened and
                // no trace is sent.
                if (DeviceUtils.isNetworkAvailable(getActivity())) {
                    Bundle data = new Bundle();
                    data.putInt("grouid", groupId);
                    startFragment(KuqunFollowerListFragment.class, data);
                    BackgroundServiceUtil.trace(KuqunTraceEvents.profileFanClick);
                }
            }
        });

        followButtonGroup = (KuqunJoinFollowButtonGroup) findViewById(R.id.n9);
        // Sticky registration delivers events posted before this page existed, such as a
        // KuqunDetailCache or a MemberHolder, as soon as it registers. onDestroyView unregisters.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Stores the role and asks the follow controller to refresh its join state with it, so the
     * buttons match the new role.
     */
    private void updateRole(int role){
        this.role = role;
        followHelper.refreshJoinState(this.role, 1);
    }

    /**
     * Opened without the user's role (from a group list or a link): a user in the loaded member list
     * takes the role of their own entry; anyone else stays a visitor.
     */
    private void adoptOwnRole() {
        // A role named by the caller always wins; only pages opened without one look the user up
        // in the member list.
        if (roleGiven || members == null) {
            return;
        }
        for (KuQunMember member : members) {
            // The first entry whose user id equals the signed-in user's id supplies the role; if
            // none matches, the role stays as set from the arguments.
            if (member != null && member.getUserId() == UserEnvironment.getUserId()) {
                updateRole(member.getRole());
                // Rendering again switches the title bar between edit and share for the new role;
                // it is skipped before the detail exists because renderDetail would show the
                // error.
                if (detailLoaded) renderDetail();
                return;
            }
        }
    }

    /**
     * Re-sends the current role to the follow controller; renderDetail calls it on every
     * successful render.
     */
    private void refreshFollow(){
        followHelper.refreshJoinState(role, 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before any renderDetail call, because rendering uses the title delegate set up
        // here.
        initTitle();
        // The handlers are built before anything below sends them messages; earlier EventBus
        // deliveries can reach loadMembers before this point.
        workHandler = new WorkHandler(getWorkLooper(), this);
        uiHandler = new UiHandler(this);

        playButton.setOnClickListener(clickListener);
        membersView.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);
        scrollView.setScrollViewListener(scrollListener);
        scrollView.setDropDownScrollViewListener(dropDownListener);
        scrollView.setmDefaultSlideHeaderViewHeight(DisplayUtils.getSlideHeaderHeight(getActivity()));
        scrollView.setTheSlideHeaderBackgroundHeight(DisplayUtils.getSlideHeaderHeight(getActivity()) + getResources().getDimensionPixelSize(R.dimen.jb));

        topOffset = getResources().getDimensionPixelSize(R.dimen.vi) + DeviceUtils.getStatusBarHeight(getContext());
        // For example, on a device with three pixels per dp this is 135 pixels.
        scrollThreshold = (int) DeviceUtils.dipToPx(getContext(), 45.0F);

        // Stays null only when there are no arguments at all; the role field then keeps its
        // default and updateRole is not called.
        Integer role = null;
        Bundle args = getArguments();
        if (args != null) {
            // getParcelable returns null when the key is missing, which is why every later use of
            // detail checks it first.
            detail = args.getParcelable("kuqun_detail");
            if (detail != null && detail.groupId != 0) {
                groupId = detail.groupId;
            } else {
                groupId = args.getInt("grouid");
            }
            fromWhere = args.getInt("from_where", -1);
            // Defaults to 3 when the caller gives no role; roleGiven is then false, so
            // adoptOwnRole may later replace that 3 with the user's own member role.
            role = args.getInt("role", 3);
            roleGiven = args.containsKey("role");
            source = args.getString("source", " ");
        }

        // The controller is bound and given its target before updateRole asks it to refresh the
        // join state.
        followHelper.bind(this, followButtonGroup);
        followHelper.setTargetAndGroup(groupId, fromWhere);
        if (role != null) {
            updateRole(role);
        }

        // Three cases: a passed detail is rendered at once, an id alone is loaded on the worker,
        // and neither shows the error. With no network the method returns early, so members are
        // not loaded either.
        if (detail != null && detail.groupId != 0) {
            if (!MusicStoreUtil.checkNetwork(getContext())) {
                showError();
                return;
            }
            groupId = detail.groupId;
            // renderDetail rejects any detail whose status is not 1 or which is not valid, so a
            // passed-in detail is marked as accepted before rendering.
            detail.status = 1;
            detail.valid = true;
            detailLoaded = true;
            renderDetail();
        } else if (groupId > 0) {
            if (!MusicStoreUtil.checkNetwork(getContext())){
                showError();
                return;
            }
            // Message 1 makes WorkHandler load the detail and then post UiHandler message 1.
            workHandler.sendEmptyMessage(1);
        } else {
            showError();
        }

        // Members load for any positive id, including when the detail came from the arguments.
        if (groupId > 0) {
            loadMembers();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.playstatechanged");
    }

    /**
     * With fromWhere 101 the list is copied from the group manager; otherwise the list already
     * held is kept. An empty list is fetched on the worker (message 2), and a non-empty one is
     * rendered at once through UiHandler message 2.
     */
    private void loadMembers() {
        if (fromWhere == 101) {
            // A copy is taken, so the in-place sort in renderMembers reorders this list and not
            // the manager's.
            members = new ArrayList<>(KuQunGroupMembersManager.getInstance().getMemberList());
        }

        membersLoaded = true;
        if (members.size() == 0) {
            workHandler.sendEmptyMessage(2);
        } else {
            uiHandler.obtainMessage(2).sendToTarget();
        }
    }

    /**
     * May arrive on the posting thread, so the list change and re-render run on the UI thread.
     * Removal uses KuQunMember equality and does nothing when the member is absent.
     */
    public void onEvent(MemberHolder memberHolder) {
        if (isAlive() && memberHolder != null&&memberHolder.getMember()!=null) {
            final KuQunMember member=memberHolder.getMember();
            runOnUITread(new Runnable() {
                @Override
                public void run() {
                    if (fromWhere != 101) {
                        members.remove(member);
                       renderMembers(members);
                    }
                }
            });
        }
    }

    /**
     * Only the editable fields are copied from the cache (the voice introduction's address among
     * them). Everything else in detail, such as the counts and the singers, keeps its loaded value.
     */
    public void onEvent(KuqunDetailCache cache) {
        // Runs on the posting thread and renders directly afterwards.
        detail.imageUrl = cache.imageUrl;
        detail.groupName = cache.groupName;
        detail.title = cache.title;
        detail.intro = cache.intro;
        detail.tags = cache.tags;
        detail.voiceUrl = cache.introVoice;
        // With fromWhere 101 this copies the manager's list again; otherwise it re-renders the
        // held members, or fetches them when the list is empty.
        loadMembers();
        renderDetail();
    }

    private void initTitle() {
        enableTitleDelegate(null);
        initDelegates();

        // Share and the other extras stay hidden until renderDetail chooses between edit and share
        // for the role.
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setExtraButtonVisible(false);
        getTitleDelegate().setShareVisible(false);

        // The page opens with the title hidden over the header; scrollListener shows it again past
        // the threshold.
        hideTitleBar();
    }

    public void onShareClick(View view) {
        // Sharing needs a network connection, a detail and a special member from
        // KuQunGroupMembersManager; if any is missing, the tap does nothing.
        if(MusicStoreUtil.checkNetwork(getContext())){
            if (detail != null) {
                String content_format = getString(R.string.zw);
                KuQunMember specialMember = KuQunGroupMembersManager.getInstance().findSpecialMember();
                if (specialMember != null) {
                    // The formatted text takes the special member's nickname as its only argument.
                    String content = String.format(content_format, specialMember.getNickname());
                    String title = getString(R.string.zt);
                    ShareCustomContent shareCustomContent = new ShareCustomContent();
                    shareCustomContent.setContent(content);
                    shareCustomContent.setImageUrl(detail.imageUrl);
                    shareCustomContent.setTargetUrl("http://www.music.example");
                    shareCustomContent.setShareType("share_kuqun");
                    shareCustomContent.setTitle(title);
                    Bundle bundle = new Bundle();
                    bundle.putInt("groupid", detail.groupId);
                    bundle.putInt("memberid", UserEnvironment.getUserId());
                    bundle.putString("nickName", UserEnvironment.getNickname());
                    bundle.putString("groupName", detail.groupName);
                    bundle.putString("groupUrl", detail.imageUrl);
                    bundle.putInt("role", -1);
                    bundle.putBoolean("from_kuqun", true);
                    ShareDispatcher shareDispatcher = ServiceLocator.getInstance().getService(ShareDispatcher.class);
                    shareDispatcher.share(getActivity(), shareCustomContent, bundle);
                }
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A single listener serves three views: the retry button, the voice play button and
            // the members row.
            int viewId = v.getId();
            if (viewId == R.id.m7) {
                if (!MusicStoreUtil.checkNetwork(getContext())){
                    showError();
                }else{
                    // Both flags are cleared and both loads queued again. Removing pending copies
                    // first means repeated taps leave one detail load and one member load queued,
                    // not several.
                    detailLoaded = false;
                    membersLoaded = false;
                    workHandler.removeMessages(1);
                    workHandler.sendEmptyMessage(1);
                    workHandler.removeMessages(2);
                    workHandler.sendEmptyMessage(2);
                }
            } else if (viewId == R.id.nj) {
                if (detail == null) {
                    return;
                }
                // There is no voice introduction to play; renderDetail hides the button in this
                // case anyway.
                if (detail.voiceUrl == null || TextUtils.isEmpty(detail.voiceUrl)){
                    return;
                }
                if(playButton!=null){
                    // Read again so the toggle acts on the drawable the button holds now.
                    voiceAnimation = (AnimationDrawable) playButton.getCompoundDrawables()[0];
                }
                // Acts as a toggle. A running animation means playback is in progress, so it is
                // stopped, reset to its first frame and the second player halted; otherwise
                // playback starts.
                if (voiceAnimation!=null&&voiceAnimation.isRunning()) {
                    voiceAnimation.stop();
                    voiceAnimation.selectDrawable(0);
                    PlaybackServiceUtil.stopSecondPlayer(1);
                }
                else {
                    playVoice(detail.voiceUrl);
                }
            } else if (viewId == R.id.ns) {
                // 点击成员时触发
                if (MusicStoreUtil.checkNetwork(getContext())){
                    Bundle bundle = new Bundle();
                    bundle.putInt("groupid", groupId);
                    bundle.putInt("memberid", UserEnvironment.getUserId());
                    if (detail != null) {
                        bundle.putString("groupName", detail.groupName);
                        bundle.putString("groupUrl", detail.imageUrl);
                        bundle.putInt("group_capacity", detail.capacity);
                    }
                    bundle.putInt("role", -1);
                    // Counts only the members currently held, so it is 0 until a list has loaded.
                    bundle.putInt("group_member_count", members != null ? members.size() : 0);
                    startFragment(KuqunMembersActiveFragment.class, bundle);
                    // Only entry codes 0 to 4 send a trace; any other fromWhere opens the list
                    // without one.
                    if (fromWhere == 0) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceKeys.infoMembersClickFrom0));
                    } else if (fromWhere == 1) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceKeys.infoMembersClickFrom1));
                    } else if (fromWhere == 2) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceKeys.infoMembersClickFrom2));

                    } else if (fromWhere == 3) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceKeys.infoMembersClickFrom3));

                    } else if (fromWhere == 4) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceKeys.infoMembersClickFrom4));
                    }
                }
            }
        }
    };

    private void showTitleBar() {
        // Restores the default title bar background and shows the title once the header has
        // scrolled away.
        getTitleDelegate().resetBackground();
        getTitleDelegate().setTitleVisible(true);
    }

    private void hideTitleBar() {
        getTitleDelegate().setBackgroundResource(2130841706);
        getTitleDelegate().setTitleVisible(false);
    }

    private KgObserverScrollView.ScrollViewListener scrollListener = new KgObserverScrollView.ScrollViewListener() {
        @Override
        public void onScroll(int newY) {
            if (KGLog.isDebug) {
                KGLog.debug("infodetail", "newY = " + newY);
            }
            // With a threshold of 135 pixels, a scroll of 200 shows the title bar and a scroll of
            // 100 hides it again.
            if (newY > scrollThreshold) {
                showTitleBar();
            } else {
                hideTitleBar();
            }
        }
    };

    private KgObserverScrollView.DropDownScrollViewListener dropDownListener = new KgObserverScrollView.DropDownScrollViewListener() {

        @Override
        public void onDropDown(int newY) {
            if(KGLog.isDebug){
                KGLog.info("infoheader", "newY:" + newY);
            }
            // Pulling down past the top moves the header's child views by the reported offset.
            headLayout.translateViews(newY);
        }
    };

    public boolean hasMenu() {
        return false;
    }

    public void onEvent(MemberMessageEvent event) {
        // The io thread blocks in waitForFragmentFirstStart so that rendering on the main thread
        // starts only after the page has first started. Only fromWhere 101 refreshes the avatars
        // and the mic member count.
        detailSubscription = Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, Void>() {
            @Override
            public Void call(String s) {
                waitForFragmentFirstStart();
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                if (fromWhere == 101) {
                    renderMembers(new ArrayList<KuQunMember>(KuQunGroupMembersManager.getInstance().getMemberList()));
                    renderHotCount(KuQunMembersManager.getInstance().getMicMembers().size());
                }
            }
        });
        // Each event adds one more subscription to the composite; finished ones stay there until
        // unsubscribeAll runs.
        getSubscriptions().add(detailSubscription);
    }

    /**
     * Delivered on the main thread, so the follow controller and role change without a thread
     * switch.
     */
    public void onEventMainThread(MemberRoleChangedEvent event) {
        if (event != null) {
            updateRole(event.role);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the voice player first so that VoiceCallback no longer animates views that are
        // being torn down.
        PlaybackServiceUtil.stopSecondPlayer(1);
        EventBus.getDefault().unregister(this);
        instance = null;
        // Clears queued messages on both handlers so that a pending load or render cannot touch
        // views after they are destroyed.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        unsubscribeAll();
        followHelper.unbind();
    }

    /**
     * Created lazily and again after unsubscribeAll sets it to null, because an unsubscribed
     * CompositeSubscription unsubscribes anything added to it.
     */
    private CompositeSubscription getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        return subscriptions;
    }

    private void unsubscribeAll() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * Holds the page weakly, so a callback kept by the playback service does not keep a closed
     * page alive. Events count only when their path equals currentVoiceUrl.
     */
    private static class VoiceCallback extends KuqunTrack {

        private WeakReference<KuqunInfoFragment> fragmentRef;

        public VoiceCallback(KuqunInfoFragment fragment) {
            super(1);
            fragmentRef = new WeakReference<KuqunInfoFragment>(fragment);
        }

        @Override
        public void onPlayStart(final String path, boolean start) throws RemoteException {
            // Returns silently if the page has been collected or the path belongs to a different
            // voice.
            final KuqunInfoFragment fragment = fragmentRef.get();
            if (fragment != null && !TextUtils.isEmpty(path) && path.equals(fragment.currentVoiceUrl)) {
                fragment.runOnUITread(new Runnable() {
                    public void run() {
                        if(fragment.voiceAnimation!=null){
                            fragment.voiceAnimation.start();
                        }
                    }
                });
            }
        }

        @Override
        public void onPlayEnd(final String path, final int error, final boolean doRetry, final int type) throws RemoteException {
            final KuqunInfoFragment fragment = fragmentRef.get();
            if (fragment != null && !TextUtils.isEmpty(path) && path.equals(fragment.currentVoiceUrl)) {
                fragment.runOnUITread(new Runnable() {
                    public void run() {
                        if (fragment.voiceAnimation != null && fragment.voiceAnimation.isRunning()) {
                            fragment.voiceAnimation.stop();
                            fragment.voiceAnimation.selectDrawable(0);
                        }
                        if (error == 4 && path.startsWith("http://")) {
                            MusicStoreUtil.checkNetwork(fragment.getContext());
                        }
                    }
                });
                // Unregisters on the callback's thread, so the callback stops after the matching
                // voice has ended.
                PlaybackServiceUtil.unregistVoicePlayCallback(fragment.voiceCallback);
            }
        }
    }

    /**
     * Created on the main thread, so every case updates views directly. The codes are 1 for the
     * detail, 2 for members plus the own role, 4 for the blurred header bitmap and 6 for the song
     * count in arg1.
     */
    class UiHandler extends Handler {
        private final WeakReference<KuqunInfoFragment> fragmentRef;

        public UiHandler(KuqunInfoFragment fragment) {
            fragmentRef = new WeakReference<KuqunInfoFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    renderDetail();
                    break;
                }
                case 2: {
                    renderMembers(members);
                    // Runs after rendering because it reads the members just shown; it may
                    // re-render the detail for the adopted role.
                    adoptOwnRole();
                    break;
                }
                case 4: {
                    Drawable drawable = null;
                    // The bitmap comes from WorkHandler case 3; a null object leaves the header as
                    // it was.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        drawable = ImageUtils.bitmapToDrawable(bitmap);
                        slideHeader.setImageDrawable(drawable);
                    }
                    break;
                }
                case 6: {
                    // arg1 carries the count sent by WorkHandler case 5.
                    songCountView.setText("群内共有" + msg.arg1 + " 首歌曲");
                    break;
                }
            }
        }
    }

    /**
     * Static and weakly referencing the page, so messages queued on the work looper cannot keep it
     * alive. Every message is dropped once the page has been collected or is no longer alive.
     */
    static class WorkHandler extends Handler {

        private final WeakReference<KuqunInfoFragment> fragmentRef;

        public WorkHandler(Looper looper, KuqunInfoFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<KuqunInfoFragment>(fragment);

        }

        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = null;
            KuqunInfoFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            switch (msg.what) {
                // If loadDetail throws, detail and detailLoaded keep their old values and the
                // error layout is shown.
                case 1: {
                    try {
                        KuqunDetailLoader loader = new KuqunDetailLoader(fragment.getContext());
                        fragment.detail = loader.loadDetail(fragment.groupId);
                        fragment.followCount = loader.getFansCount();
                        fragment.detailLoaded = true;
                        // Blocks this worker until the page has first started, so the UI message
                        // is not handled before then. The pending render is replaced, not
                        // duplicated.
                        fragment.waitForFragmentFirstStart();
                        fragment.uiHandler.removeMessages(1);
                        fragment.uiHandler.obtainMessage(1).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        final KuqunInfoFragment failed = fragment;
                        failed.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                failed.showError();
                            }
                        });
                    }
                    break;
                }
                case 2: {
                    try {
                        // A failure is only logged: no error layout is shown and membersLoaded
                        // keeps its value, which is true after loadMembers and false after a
                        // retry.
                        fragment.members = new GroupMemberListProtocol().getMemberList(fragment.groupId);
                        fragment.membersLoaded = true;
                        fragment.uiHandler.removeMessages(2);
                        fragment.uiHandler.obtainMessage(2).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 3: {
                    // Without an image address the blur uses a bundled drawable, so the header
                    // always has a blurred background source.
                    if (fragment.detail == null || TextUtils.isEmpty(fragment.detail.imageUrl)) {
                        try {
                            bitmap = BitmapUtils.decodeResource(fragment.getResources(), R.drawable.aq);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            bitmap = ImageUtils.loadBitmap(fragment.detail.imageUrl, 0);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                    if (bitmap != null) {
                        // Shrinking to one eighth per side before the blur keeps it cheap; for
                        // example, 640x480 becomes 80x60 and is then blurred with radius 4.
                        Bitmap bitmapDownSample = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 8, bitmap.getHeight() / 8, true);
                        Bitmap blurredBitmap = BlurUtils.blur(fragment.getContext(), bitmapDownSample, 4);
                        fragment.uiHandler.removeMessages(4);
                        fragment.uiHandler.obtainMessage(4, blurredBitmap).sendToTarget();
                        // The full-size source is recycled once its scaled copy exists; the
                        // blurred bitmap goes to the UI thread.
                        bitmap.recycle();
                    }
                    break;
                }
                case 5: {
                    KuqunSonglistFetcher fetcher = new KuqunSonglistFetcher();
                    // Posts the song count only when the reply has status 1 and a non-null list;
                    // otherwise the count text is left unchanged.
                    KuqunPlayerState gsstate = fetcher.fetchSonglistForUI(fragment.detail.groupId, 0, null, null, 10);
                    if (gsstate != null) {
                        if (gsstate.status == 1 && gsstate.favList != null) {
                            fragment.uiHandler.removeMessages(6);
                            fragment.uiHandler.obtainMessage(6, gsstate.count, 0).sendToTarget();
                        }
                    }
                    break;
                }
            }
        }
    }

    private void renderFollowCount() {
        if (followCount != null) {
            int rid = R.string.p;
            // The string resource receives followCount as its single format argument.
            followCountView.setText(getString(rid, followCount));
        }
    }

    /**
     * Renders whichever list it is given: it sets initials, sorts that list in place, shows the
     * totals and fills up to seven avatars. Once the detail is loaded, it also shows either the
     * content or the error.
     */
    private void renderMembers(ArrayList<KuQunMember> members) {
        if (members != null && members.size() > 0) {
            assignInitials(members);
            Collections.sort(members, new MemberComparator());
            memberCountView.setText(members.size() + "人");
            int femaleCount = countFemale(members);
            // For example, 3 female members give "(女生3人)", while 0 clears the text.
            femaleCountView.setText(femaleCount == 0 ? "" : "(女生" + femaleCount + "人)");
            // For example, 10 members fill all seven slots, while 4 members fill slots 0 to 3 and
            // hide slots 4 to 6.
            int memberCount = Math.min(members.size(), 7);
            for (int i = 0; i < memberCount; i++) {
                Glide.with(this).load(members.get(i).getAvatarUrl()).into(memberAvatars[i]);
                memberAvatars[i].setVisibility(View.VISIBLE);
            }
            if (memberCount < 7) {
                for (int i = memberCount; i < 7; i++) {
                    memberAvatars[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            for (int i = 0; i < 7; i++) {
                memberAvatars[i].setVisibility(View.INVISIBLE);
            }
            // With no members, the avatars are hidden and the hot-chat text is set to 0.
            hotChatView.setText(String.valueOf(0));
        }

        if (detailLoaded) {
            // The same validity rule as renderDetail: status 1 and valid, or the error layout.
            if (detail == null || detail.status != 1 || !detail.valid) {
                showError();
            } else {
                scrollView.setVisibility(View.VISIBLE);
                hideDetailHint();
                contentLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For example, 0 hides the view, 1 shows the single-listener text and 5 shows "5人正在热聊".
     */
    private void renderHotCount(int hotCount) {
        hotChatView.setVisibility(View.VISIBLE);
        if (hotCount == 0) {
            hotChatView.setVisibility(View.GONE);
        } else if (hotCount == 1) {
            hotChatView.setText("1 人正在听歌");
        } else {
            hotChatView.setText(hotCount + "人正在热聊");
        }
    }

    private int countFemale(ArrayList<KuQunMember> members) {
        int femaleCount = 0;
        if (members != null && members.size() > 0) {
            Iterator<KuQunMember> iterator = members.iterator();
            while (iterator.hasNext()) {
                // Only members whose gender value is 0 are counted.
                if (iterator.next().getGender() == 0) {
                    femaleCount++;
                }
            }
        }
        return femaleCount;
    }

    /**
     * The initials feed MemberComparator's sort. Members with any nonzero role share one grouped
     * label, and the others get the first pinyin letter of their remark, or of their nickname when
     * the remark is empty.
     */
    private void assignInitials(ArrayList<KuQunMember> members) {
        for (int i = 0; i < members.size(); i++) {
            KuQunMember member = members.get(i);
            if (member.getRole() != 0) {
                member.setInitial("群主、管理员");
            } else {
                try {
                    // For example, a nickname whose pinyin starts with "zhang" gives "Z"; a digit
                    // or symbol fails the pattern and gives "#".
                    String initials = PinyinUtils.toPinyin(member.getRemark().isEmpty() ? member.getNickname() : member.getRemark()).substring(0, 1).toUpperCase();
                    if (initials.matches("[A-Z]")) {
                        member.setInitial(initials.toUpperCase());
                    } else {
                        member.setInitial("#");
                    }
                } catch (Exception e) {
                    member.setInitial("#");
                }
            }
        }
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public void showError() {
        // The error state also hides the play statistics and the follow buttons, so only the retry
        // layout remains.
        scrollView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        playStatsView.setVisibility(View.GONE);
        followButtonGroup.setVisibility(View.GONE);
    }

    private void hideDetailHint() {
    }

    private void renderDetail() {
        // An invalid detail shows the error only once members are marked loaded; before that, the
        // page keeps its current state.
        if (detail == null || detail.status != 1 || !detail.valid) {
            if (membersLoaded) {
                showError();
            }
        } else {
            renderTags();
            renderSingers();
            refreshFollow();
            renderPlayStats(detail.recentPlayCount, detail.totalPlayCount);
            if (!TextUtils.isEmpty(detail.imageUrl)) {
                String url = DeviceUtils.getSizedImageUrl(getContext(), detail.imageUrl, 1, false);
                try {
                    // When the picture arrives it fills the round head image and queues the
                    // blurred header (worker message 3), replacing any blur still pending.
                    Glide.with(KuqunInfoFragment.this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            headCircleImage.setImageBitmap(bitmap);
                            workHandler.removeMessages(3);
                            workHandler.sendEmptyMessage(3);
                        }
                    });
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
            }
            titleView.setText(detail.title);
            getTitleDelegate().setTitle(detail.groupName);
            if (!TextUtils.isEmpty(detail.intro))
                introView.setText(detail.intro);
            else
                introView.setText("群主太懒了，暂时没有群简介");
            if (detail.voiceUrl == null || TextUtils.isEmpty(detail.voiceUrl))
                playButton.setVisibility(View.GONE);
            else
                playButton.setVisibility(View.VISIBLE);
            groupIdView.setText(String.valueOf(detail.groupId));
            if (!TextUtils.isEmpty(detail.activity))
                activeView.setText("活跃度：" + detail.activity);
            levelView.setText("LV." + detail.level);
            renderHotCount(detail.onlineCount);
            renderFollowCount();
            // Editors get an "编辑" entry that opens the edit page with the group id and role;
            // everyone else gets the share button with this page as its listener.
            if (KuqunRoleUtils.canEdit(role)) {
                getTitleDelegate().getRightTextView().setVisibility(View.VISIBLE);
                getTitleDelegate().setShareVisible(false);
                getTitleDelegate().getRightTextView().setText("编辑");
                getTitleDelegate().setOnRightTextClickListener(new TitleBarDelegate.OnRightTextClickListener() {
                    @Override
                    public void onRightTextClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("grouid", groupId);
                        bundle.putInt("role", role);
                        KuqunNavigator.openEditInfo(KuqunInfoFragment.this, bundle);
                    }
                });
            } else {
                getTitleDelegate().getRightTextView().setVisibility(View.GONE);
                getTitleDelegate().setShareVisible(true);
                getTitleDelegate().setOnShareClickListener(this);
            }
            if (membersLoaded)
                hideDetailHint();
            scrollView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            // Either flag being set is enough to hide the error layout here.
            errorLayout.setVisibility(membersLoaded || detailLoaded ? View.GONE : View.VISIBLE);

            // 埋点
            if (fromWhere == 0) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceKeys.infoShowFrom0));
            } else if (fromWhere == 1) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceKeys.infoShowFrom1));
            } else if (fromWhere == 4) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceKeys.infoShowFrom4));
            }
        }
    }

    /**
     * Supplies this page's trace keys and group data to the follow and join controller, and keeps
     * the shown follower count in step with follow actions.
     */
    private final class FollowListener extends FollowJoinController {
        @Override
        protected EasyTraceKeys getFollowTraceEvent() {
            return KuqunTraceEvents.profileFollowClick;
        }

        @Override
        protected EasyTraceKeys getUnfollowTraceEvent() {
            return KuqunTraceEvents.profileUnfollowClick;
        }

        @Override
        protected EasyTraceKeys getJoinTraceEvent() {
            return KuqunTraceEvents.profileJoinedClick;
        }

        /** Joining from this page enters the page's group: its name, picture, join mode and question. */
        @Override
        protected KunQunChatGroupInfo getJoinGroupInfo() {
            KunQunChatGroupInfo info = new KunQunChatGroupInfo();
            info.setGroupId(groupId);
            if (detail != null) {
                info.setGroupName(detail.groupName);
                info.setGroupImg(detail.imageUrl);
                info.inMode = detail.inMode;
                info.question = detail.question;
            }
            return info;
        }

        @Override
        protected void onFollowStateChanged(boolean follow, boolean success) {
            // Without a loaded count there is nothing to adjust; a successful follow adds one and
            // an unfollow subtracts one, for example 120 becomes 121.
            if (followCount == null) {
                return;
            }
            if (success) {
                followCount = followCount + (follow ? 1 : -1);
                renderFollowCount();
            }
        }
    }

    private void renderTags() {
        // For example, with two tags, slots 0 and 1 show them and slot 2 is hidden; with five
        // tags, only the first three show.
        if (detail.tags != null && detail.tags.size() > 0) {
            int tagCount;
            if (detail.tags.size() >= 3)
                tagCount = 3;
            else
                tagCount = detail.tags.size();
            for (int i = 0; i < tagCount; i++) {
                labelViews[i].setText(detail.tags.get(i).name);
                labelViews[i].setVisibility(View.VISIBLE);
            }
            if (tagCount < 3) {
                for (int i = tagCount; i < 3; i++) {
                    labelViews[i].setVisibility(View.GONE);
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                labelViews[i].setVisibility(View.GONE);
            }
        }
    }

    private void renderSingers() {
        if (detail.singers != null && detail.singers.size() > 0) {
            // At most the first four singers are shown; a null entry leaves its slot untouched.
            int singerCount = detail.singers.size() >= 4 ? 4 : detail.singers.size();
            for (int i = 0; i < singerCount; i++) {
                final KuqunBaseDetailEntity.Singer singer = detail.singers.get(i);
                if (singer != null) {
                    String singerImgUrl = null;
                    if (!TextUtils.isEmpty(singer.imgUrl)) {
                        singerImgUrl = DeviceUtils.getSizedImageUrl(getContext(), singer.imgUrl, 1, false);
                    }
                    Glide.with(this).load(singerImgUrl).into(singerImages[i]);
                    singerImages[i].setVisibility(View.VISIBLE);
                    singerImages[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle data = new Bundle();
                            data.putString("singer_search", singer.singerName);
                            data.putInt("singer_id_search", singer.singerId);
                            // Writes into this page's own argument bundle before the singer detail
                            // page opens by its route name.
                            KuqunInfoFragment.this.getArguments().putString("key_custom_identifier", "歌手");
                            FragmentRouter.getInstance().startFragment("kugou@common@SingerDetailFragment", data);
                        }
                    });
                }
            }
        }
    }

    private void renderPlayStats(long recent7days, long total) {
        // Padding is in pixels and text size in scaled pixels; both counts are formatted by
        // KuQunUtils.formatCount.
        playStatsView.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.drawable.dg);
        recentPlayCountView.setPadding(14, 0, 0, 0);
        recentPlayCountView.setTextSize(14);
        totalPlayCountView.setTextSize(12);
        String recentPlayNum = KuQunUtils.formatCount(recent7days) + "（最近7天）";
        String totalPlayNum = "总播放量：" + KuQunUtils.formatCount(total);
        recentPlayCountView.setText(recentPlayNum);
        totalPlayCountView.setText(totalPlayNum);
    }

    private void playVoice(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The address is recorded before playback starts, so VoiceCallback's path check
            // matches this voice; failures to start are only logged.
            currentVoiceUrl = url;
            try {
                PlaybackServiceUtil.startPlayVoice(url, voiceCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Created with the fragment, and the same instance is later passed to startPlayVoice and
     * unregistVoicePlayCallback.
     */
    private KuqunTrack voiceCallback = new VoiceCallback(this);

}
