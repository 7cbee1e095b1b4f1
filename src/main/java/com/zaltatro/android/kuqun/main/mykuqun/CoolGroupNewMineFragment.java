/*
 * Runs the signed-in user's personal tab of the group feature: a profile header, the user's own
 * room with an action button, rows for followed, joined and applied groups, and entries for
 * family, backpack, voice card, live apply and settings. Lifecycle callbacks go through
 * tryLoadData and loadData to an IMinePresenter, which answers through the IMineView callbacks.
 * bindMyGroup turns the room's status into groupState, and updateState, handleClick and
 * onLiveApplyClick all branch on that code. Clicks go through onClick into handleClick. EventBus
 * chat events prune the followed list, and when the tab is opened from the radio page a weakly
 * held MsgCenter listener forwards new messages to the presenter.
 */
package com.zaltatro.android.kuqun.main.mykuqun;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.KuqunMemberActions;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.KuqunVoiceUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.authlive.dialog.AuthDialogs;
import com.zaltatro.android.kuqun.create.family.FamilyUrls;
import com.zaltatro.android.kuqun.follow.FollowedKuqunListFragment;
import com.zaltatro.android.kuqun.kuqunMembers.entity.KuqunMemberInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunChatEvent;
import com.zaltatro.android.kuqun.main.normal.minichild.MiniChildLoader;
import com.zaltatro.android.kuqun.level.LevelViewHelper;
import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.main.CoolGroupSubFragmentBase;
import com.zaltatro.android.kuqun.main.entity.FamilyResult;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;
import com.zaltatro.android.kuqun.main.entity.KuQunLabels;
import com.zaltatro.android.kuqun.main.entity.KuqunGroupInfo;
import com.zaltatro.android.kuqun.main.entity.MyGroupInfo;
import com.zaltatro.android.kuqun.main.more.CoolGroupMoreListFragment;
import com.zaltatro.android.kuqun.main.mykuqun.dialog.GroupChooseDialog;
import com.zaltatro.android.kuqun.main.mykuqun.dialog.LevelTipsPopup;
import com.zaltatro.android.kuqun.main.mykuqun.presenter.IMinePresenter;
import com.zaltatro.android.kuqun.main.mykuqun.presenter.MinePresenter;
import com.zaltatro.android.kuqun.main.mykuqun.view.IMineView;
import com.zaltatro.android.kuqun.main.normal.util.BannerUtils;
import com.zaltatro.android.kuqun.main.normal.classify.KuqunClassifyManager;
import com.zaltatro.android.kuqun.main.redirect.RedirectEvent;
import com.zaltatro.android.kuqun.main.redirect.RedirectLauncher;
import com.zaltatro.android.kuqun.packprop.KuqunPackPropFragment;
import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.framework.statistics.easytrace.task.KuqunTraceTask;
import com.zaltatro.android.kuqun.utils.DrawableUtils;
import com.zaltatro.android.kuqun.utils.ResultCodeHandler;
import com.zaltatro.android.kuqun.voicecard.KuqunVoiceCardFragment;
import com.zaltatro.android.kuqun.voicecard.util.VoiceCardConfig;
import com.zaltatro.android.kuqun.widget.KuQunHeadLayerView;
import com.zaltatro.android.netmusic.musicstore.NetworkUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.annotation.FragmentInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.dialog8.OptionItem;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.MsgCenter;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.common.netstate.NetErrorHelper;
import com.zaltatro.common.netstate.NetErrorView;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.entity.SkinDrawableType;
import com.zaltatro.common.skinpro.manager.SkinResourcesUtils;
import com.zaltatro.common.skinpro.utils.ColorUtils;
import com.zaltatro.common.statistics.report.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.HScrollFixRecyclerView;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.router.UserCenterRouter;
import com.zaltatro.framework.router.service.ServiceLoader;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each view that initViews gives this fragment as its click listener ends up in handleClick
 * through onClick, so a new clickable row needs a branch there keyed by its view id.
 */
@FragmentInfo(
    id = 410635879
)
public class CoolGroupNewMineFragment extends CoolGroupSubFragmentBase implements View.OnClickListener, IMineView {
    /**
     * Used as the last segment of getSourcePath and as svar1 of the page-show report.
     * onViewCreated replaces it with the "tab_name" argument, which falls back to the same default
     * literal.
     */
    public String tabName = "我的";
    /**
     * Written only by updateState. Set by bindMyGroup to a code from 12 to 61, to 65 when several
     * rooms wait for a choice, and to 14 when a room is disabled. It starts at 0, which no case in
     * updateState handles, so nothing changes until the first real state arrives.
     */
    public int groupState;
    private View followedHeader;
    private View familyDivider;
    private View titleBackgroundView;
    private View titleBarView;
    private TextView redirectTipView;
    private View voiceCardEntry;
    private View voiceCardDivider;
    private View settingEntry;
    private RecyclerViewScrollFixLayout followedLayout;
    private View joinedEntry;
    private View appliedEntry;
    private View headerView;
    private TextView nameView;
    private ImageView avatarView;
    private TextView groupIdView;
    private TextView followedTitleView;
    private TextView joinedTitleView;
    private TextView appliedTitleView;
    private View groupIdLayout;
    private KuQunHeadLayerView joinedHeadsView;
    private KuQunHeadLayerView appliedHeadsView;
    private TextView actionButton;
    private View followedDivider;
    private View loginView;
    private View refreshView;
    private View loadingView;
    private View contentView;
    private View groupIdTagView;
    private Button loginButton;
    private TextView ageView;
    private TextView infoTagView;
    private View levelView;
    private View familyEntry;
    private View familyRequestEntry;
    private View familyMessageEntry;
    private View liveApplyEntry;
    private View familyMessageDivider;
    private View liveApplyDivider;
    private View packPropEntry;
    private HScrollFixRecyclerView followedRecyclerView;
    /**
     * Created once in initViews behind a null check, so it and its data survive when the view is
     * recreated. It also backs onEventMainThread and the load-more test.
     */
    private FollowedGroupAdapter followedAdapter;
    private GroupChooseDialog groupChooseDialog;
    public IMinePresenter presenter;
    /**
     * The room bound by bindMyGroup. It is null before loading and while several rooms are waiting
     * for a choice (state 65). getGroupId and getGroupDescription return 0 and an empty string
     * while it is null.
     */
    private MyGroupInfo myGroup;
    /**
     * The full room list from onMyGroupsLoaded when there is more than one room.
     * showGroupChooseDialog hands it to the chooser dialog.
     */
    private List<MyGroupInfo> myGroups;
    /**
     * Set by onJoinedGroupsLoaded. handleClick reads it to choose between a toast and opening the
     * joined list.
     */
    private boolean hasJoinedGroups;
    /**
     * Once true, an empty applied list in onAppliedGroupsLoaded leaves it and the avatars as they
     * were. Only the logged-out branch of tryLoadData resets it.
     */
    private boolean hasAppliedGroups;
    /**
     * tryLoadData waits for this because the presenter is created in onActivityCreated.
     */
    private boolean isActivityCreated;
    /**
     * tryLoadData does nothing while this is false. Only registerMsgListener and refreshTab set
     * it, and a completed tryLoadData clears it. A fragment opened outside the radio page
     * therefore loads nothing until refreshTab is called.
     */
    private boolean needRefresh;
    /**
     * Becomes true in onMyGroupsLoaded. showNetError, showLoginView and onDestroyView clear it.
     * While it is false, loadData calls from tryLoadData show the loading view and request every
     * section, and the resume callbacks skip their partial refreshes.
     */
    private boolean isDataLoaded;
    /**
     * Copied from the success flag of each followed-page result. The scroll listener only asks for
     * more while it is true.
     */
    private boolean hasMoreFollowed = true;
    private boolean isLoadingMore;
    /**
     * The last followed page requested. loadMoreFollowed pre-increments it, so the first extra
     * request asks for page 1. onFollowedGroupsRefreshed resets it to 0 when the count is
     * non-zero.
     */
    private int followedPage;
    /**
     * Lets tryLoadData send the page-show report once. onFragmentResume reports only after this is
     * false. onDestroyView also clears it, so a recreated view reports from onFragmentResume
     * instead.
     */
    private boolean isFirstLoad = true;
    private boolean isFromRadio;
    /**
     * When true, enterMyRoom and applyLive pass a runnable that posts a RedirectEvent. Otherwise
     * they pass null.
     */
    public boolean showRedirectEntry;
    /**
     * Stops tryLoadData from opening the login page more than once for an auto-apply request.
     * updateState also sets it whenever an auto-apply is pending.
     */
    private boolean hasPromptedApply;
    LevelViewHelper levelHelper;
    private ImageView vipIconView;
    private LevelTipsPopup levelTipsPopup;
    private SpannableStringBuilder defaultLevelTips;
    private MsgListener msgListener;
    /**
     * From the "kuqun_discovery_auto_apply_group" argument. A value of 1 asks for an automatic
     * live apply. updateState or autoApplyIfNeeded resets it to 0 once it has acted, so the
     * request fires at most once per set value.
     */
    private int autoApplyGroup;
    /**
     * Kept from onMemberInfoLoaded for the level popup. While it is null, tapping the level view
     * creates the popup but shows nothing.
     */
    private KuqunMemberInfo memberInfo;
    /**
     * The ",###" pattern groups digits in threes and shows no decimals. For example, 12345 becomes
     * "12,345" and 7 stays "7".
     */
    private DecimalFormat countFormat = new DecimalFormat(",###");
    /**
     * Keeps bindMyGroup from loading the family message count again after its first load for a
     * live room. onFragmentResume reloads that count only after this is true.
     */
    private boolean hasLoadedMessageCount;
    private TextView familyBadgeView;
    private View avatarMaskView;

    @Override
    public AbsFrameworkFragment getFrameworkFragment() {
        return this.getDelegateFragment();
    }

    /**
     * Inflates with a null parent and without attaching, so layout params on the layout's root are
     * not resolved against a container.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.bo, null, false);
    }

    /**
     * The EventBus registration here is paired with the unregister in onDestroyView. Arguments are
     * read before initViews because initTitleBar depends on isFromRadio.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        EventBus.getDefault().register(this);
        Bundle arguments = this.getArguments();
        if(arguments != null) {
            currentTabName = arguments.getString("tab_name", "我的");
            this.tabName = currentTabName;
            this.isFromRadio = arguments.getBoolean("start_from_radio_fragment", false);
            this.autoApplyGroup = arguments.getInt("kuqun_discovery_auto_apply_group", 0);
            this.showRedirectEntry = arguments.getBoolean("is_show_redirect_entry", false);
            if(this.isFromRadio) {
                this.registerMsgListener();
            }
        }
        this.initViews(view);
    }

    /**
     * Sets needRefresh so the tryLoadData run by onActivityCreated loads data for the radio-page
     * case. An existing listener is reused, but it is added to MsgCenter again on every call.
     */
    private void registerMsgListener() {
        this.needRefresh = true;
        if(this.msgListener == null) {
            this.msgListener = new RemoteMsgCallback(this);
        }

        MsgCenter.addListener("TAG_ALL", this.msgListener);
    }

    /**
     * The presenter is created only if absent, so a fragment whose view is recreated keeps the
     * same presenter instance.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if(this.presenter == null) {
            this.presenter = new MinePresenter(this);
        }

        this.isActivityCreated = true;
        this.tryLoadData();
    }

    @Override
    public void refreshTab() {
        this.needRefresh = true;
        this.tryLoadData();
    }

    /**
     * Partial refreshes run only after the first load finished. The family message count is
     * reloaded only once bindMyGroup has loaded it for a live room. A user id of 0 triggers
     * refreshTab, which goes to the login view.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if(this.presenter != null && this.isDataLoaded) {
            this.presenter.refresh();
            this.presenter.loadFamilyRequestCount();
            if(this.hasLoadedMessageCount) {
                this.presenter.loadFamilyMessageCount();
            }

            this.presenter.loadRedirectTip();
        }

        if(UserEnvironment.getUserId() == 0) {
            this.refreshTab();
        }

        // The first page-show report comes from tryLoadData. This reports every later resume.
        if(this.isActivityCreated && !this.isFirstLoad) {
            this.reportPageShow();
        }

    }

    /**
     * Repeats the logged-out check from onFragmentResume, so one resume can call refreshTab from
     * both callbacks.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(UserEnvironment.getUserId() == 0) {
            this.refreshTab();
        } else if(this.presenter != null && this.isDataLoaded) {
            this.presenter.loadRedirectTip();
        }

    }

    /**
     * Each call needs both isActivityCreated and needRefresh. A logged-out user gets the login
     * view; a first load without network gets the error view. Otherwise the presenter is asked to
     * load.
     */
    private void tryLoadData() {
        if(!this.isActivityCreated || !this.needRefresh) {
            return;
        }

        // Logged out: clears the applied flag and the message-count flag, blanks the group id and
        // applied count, then shows the login view. With a pending auto-apply, the login page and
        // a toast appear only on the first pass, guarded by hasPromptedApply.
        if(!UserEnvironment.isLogin()) {
            this.hasAppliedGroups = false;
            this.hasLoadedMessageCount = false;
            this.setGroupIdText(0, 0);
            this.setAppliedCount(0);
            this.showLoginView();
            if(this.autoApplyGroup == 1) {
                if(!this.hasPromptedApply) {
                    KGSystemUtil.startLoginFragment(this.getContext(), "/酷群/我的", "酷群");
                    this.showToast("登录后才能申请语音直播");
                }

                this.hasPromptedApply = true;
            }
            return;
        } else if(!this.isDataLoaded && !NetworkUtils.checkNetwork(this.getContext())) {
            this.showNetError();
            return;
        }

        // Opening from the radio page skips this first report; onFragmentResume sends later ones.
        if(this.isFirstLoad) {
            if(!this.isFromRadio) {
                this.reportPageShow();
            }

            this.isFirstLoad = false;
        }

        // The first load calls loadData(true, true, true, true, true), which shows the loading
        // view and requests every section. After data is loaded it calls loadData(false, true,
        // false, false, false), refreshing silently with only the first presenter flag set.
        this.loadData(!this.isDataLoaded, true, !this.isDataLoaded, !this.isDataLoaded, !this.isDataLoaded);
        if(this.presenter != null) {
            this.presenter.loadRedirectTip();
        }

        this.needRefresh = false;
    }

    /**
     * Looks up every view and sets static texts and backgrounds, then registers this fragment as
     * click listener. It then builds the horizontal followed list with its adapter, spacing,
     * paging and swipe handling.
     */
    private void initViews(View view) {
        this.contentView = view.findViewById(R.id.o5);
        this.loadingView = view.findViewById(2131824441);
        this.loginView = view.findViewById(R.id.p2);
        this.refreshView = view.findViewById(2131825756);
        this.avatarView = ((ImageView)view.findViewById(R.id.o9));
        this.avatarMaskView = view.findViewById(R.id.o_);
        this.nameView = ((TextView)view.findViewById(R.id.ob));
        this.groupIdLayout = this.$(R.id.of);
        this.groupIdView = ((TextView)view.findViewById(R.id.og));
        this.groupIdTagView = view.findViewById(R.id.oh);
        // A solid rounded background with a 2dp corner radius.
        this.groupIdTagView.setBackgroundDrawable(DrawableUtils.createRoundDrawable(-25600, DrawableUtils.dp2px(2f)));
        this.ageView = ((TextView)view.findViewById(R.id.oc));
        this.infoTagView = ((TextView)view.findViewById(R.id.od));
        this.levelView = view.findViewById(R.id.g6);
        this.levelHelper = new LevelViewHelper(this.levelView);
        this.followedLayout = ((RecyclerViewScrollFixLayout)view.findViewById(R.id.oi));
        this.followedTitleView = ((TextView)view.findViewById(R.id.ok));
        this.followedRecyclerView = ((HScrollFixRecyclerView)view.findViewById(R.id.om));
        this.joinedEntry = view.findViewById(R.id.oo);
        this.joinedTitleView = ((TextView)joinedEntry.findViewById(R.id.ny));
        this.joinedHeadsView = ((KuQunHeadLayerView)joinedEntry.findViewById(R.id.o0));
        this.appliedEntry = view.findViewById(R.id.op);
        this.appliedTitleView = ((TextView)appliedEntry.findViewById(R.id.ny));
        this.appliedHeadsView = ((KuQunHeadLayerView)appliedEntry.findViewById(R.id.o0));
        this.actionButton = ((TextView)view.findViewById(R.id.oa));
        this.followedDivider = view.findViewById(R.id.on);
        this.headerView = view.findViewById(R.id.o7);
        this.liveApplyDivider = view.findViewById(R.id.ow);
        this.followedTitleView.setText(R.string.mine_followed_title);
        this.joinedTitleView.setText(R.string.bl);
        this.appliedTitleView.setText(R.string.bn);
        // The mask over the avatar gets a gradient from fully transparent to translucent black,
        // with a 72dp size argument. The mask, not the avatar, receives clicks.
        this.avatarMaskView.setBackgroundDrawable(DrawableUtils.createGradientDrawable(Color.parseColor("#00000000"), Color.parseColor("#33000000"), DisplayUtils.dip2px(this.getContext(), 72f)));
        this.loginButton = ((Button)this.loginView.findViewById(R.id.a3b));
        this.followedHeader = view.findViewById(R.id.oj);
        this.familyEntry = view.findViewById(R.id.oz);
        this.familyDivider = view.findViewById(R.id.oy);
        this.familyEntry.setOnClickListener(this);
        ((TextView)this.familyEntry.findViewById(R.id.ny)).setText(R.string.mine_family);
        this.familyBadgeView = ((TextView)this.familyEntry.findViewById(R.id.o1));
        this.familyRequestEntry = view.findViewById(R.id.os);
        this.familyMessageEntry = view.findViewById(R.id.ot);
        this.familyMessageDivider = view.findViewById(R.id.ou);
        this.packPropEntry = view.findViewById(R.id.ov);
        this.liveApplyEntry = view.findViewById(R.id.ox);
        ((TextView)this.familyRequestEntry.findViewById(R.id.ny)).setText(R.string.bi);
        ((TextView)this.familyMessageEntry.findViewById(R.id.ny)).setText(R.string.bj);
        ((TextView)this.liveApplyEntry.findViewById(R.id.ny)).setText(R.string.bk);
        ((TextView)this.packPropEntry.findViewById(R.id.ny)).setText(R.string.mine_backpack);
        this.vipIconView = ((ImageView)view.findViewById(R.id.oe));
        this.settingEntry = view.findViewById(R.id.p0);
        this.redirectTipView = (TextView)this.$(R.id.o6);
        this.redirectTipView.setOnClickListener(this);
        this.voiceCardEntry = view.findViewById(R.id.oq);
        this.voiceCardDivider = view.findViewById(R.id.or);
        ((TextView)this.voiceCardEntry.findViewById(R.id.ny)).setText(R.string.dm);
        this.avatarMaskView.setOnClickListener(this);
        this.actionButton.setOnClickListener(this);
        this.joinedEntry.setOnClickListener(this);
        this.appliedEntry.setOnClickListener(this);
        this.followedHeader.setOnClickListener(this);
        this.refreshView.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
        this.familyRequestEntry.setOnClickListener(this);
        this.packPropEntry.setOnClickListener(this);
        this.familyMessageEntry.setOnClickListener(this);
        this.liveApplyEntry.setOnClickListener(this);
        this.levelView.setOnClickListener(this);
        this.vipIconView.setOnClickListener(this);
        this.settingEntry.setOnClickListener(this);
        this.voiceCardEntry.setOnClickListener(this);
        // Item clicks do nothing without network or for group ids of 0 or less. Before starting
        // the chat, the whole adapter list goes to MiniChildLoader under the clicked group id.
        if(this.followedAdapter == null) {
            this.followedAdapter = new FollowedGroupAdapter(this.getContext(), new FollowedGroupAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(KuqunGroupInfo kuqunGroupInfo) {
                    if(!KuqunUtils2.isNetworkAvailable(CoolGroupNewMineFragment.this.getContext())) {
                        return;
                    }

                    StatisticsReporter.report((new EasyTraceTask(CoolGroupNewMineFragment.this.getContext(), KuqunStatKeys.CLICK_FOLLOWED_GROUP)));
                    if(kuqunGroupInfo != null) {
                        if(kuqunGroupInfo.groupId > 0) {
                            MiniChildLoader.getInstance().setGroupList(kuqunGroupInfo.groupId, CoolGroupNewMineFragment.this.followedAdapter.getDatas());
                            KuqunMemberActions.startChat(CoolGroupNewMineFragment.this, kuqunGroupInfo.groupId, kuqunGroupInfo.name, CoolGroupNewMineFragment.this.getSourcePath());
                        }
                    }

                }
            });
        }

        // Orientation 0 is horizontal and items are not reversed.
        this.followedRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), 0, false));
        // Edges get 10dp. Middle items get 7.5dp on each side, so two neighbours end up 15dp
        // apart.
        int edgeSpace = DisplayUtils.dip2px(this.getContext(), 10f);
        int itemSpace = DisplayUtils.dip2px(this.getContext(), 7.5f);
        this.followedRecyclerView.addItemDecoration(new CoolGroupNewMineFragment.SpacingDecoration(edgeSpace, edgeSpace, itemSpace));
        this.followedRecyclerView.setAdapter(this.followedAdapter);
        // Starts by keeping touch events inside the list. The swipe listener below switches this
        // on each touch-down and swipe.
        this.followedRecyclerView.setDisallowIntercept(true);
        this.followedLayout.setRecyclerView(this.followedRecyclerView);
        this.followedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page once the second-to-last item shows up
                int lastVisibleItemPosition = (  (LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // For example, with 20 items the request fires when position 18 is the last
                // visible one. The two flags block repeat requests until onFollowedGroupsLoaded
                // clears isLoadingMore.
                if(lastVisibleItemPosition == CoolGroupNewMineFragment.this.followedAdapter.getItemCount() - 2 && CoolGroupNewMineFragment.this.hasMoreFollowed && !CoolGroupNewMineFragment.this.isLoadingMore) {
                    CoolGroupNewMineFragment.this.loadMoreFollowed();
                }

            }
        });
        // On touch-down the list keeps its events and the parent main fragment's scrolling is
        // enabled. On a swipe the list releases them, and the parent may scroll only when the
        // reported state is 2.
        this.followedLayout.setListener(new RecyclerViewScrollFixLayout.SwipeListener() {
            @Override
            public void onTouchDown() {
                CoolGroupNewMineFragment.this.followedRecyclerView.setDisallowIntercept(true);
                if(CoolGroupNewMineFragment.this.getParentFragment() instanceof CoolGroupMainFragment) {
                    (  (CoolGroupMainFragment)CoolGroupNewMineFragment.this.getParentFragment()).setScrollEnable(true, false);
                }
            }

            @Override
            public void onSwipe(int newState) {
                CoolGroupNewMineFragment.this.followedRecyclerView.setDisallowIntercept(false);
                if(CoolGroupNewMineFragment.this.getParentFragment() instanceof CoolGroupMainFragment) {
                    boolean enableViewPagerScroll = newState == 2;
                    (  (CoolGroupMainFragment)CoolGroupNewMineFragment.this.getParentFragment()).setScrollEnable(enableViewPagerScroll, false);
                }

            }
        });
        // Runs after contentView is found, because the radio variant changes contentView's layout
        // params.
        this.initTitleBar(view);
        this.postToHeader();
    }

    /**
     * Dispatches on the clicked view's id. Most branches first check network and send a trace
     * event, then open a page or call the presenter.
     */
    public void handleClick(View view) {
        if(view.getId() == R.id.oa) {
            // Action button, by groupState. 65 with no chosen room opens the chooser; 61 goes
            // through onMyRoomClick; 12, 22, 32, 42 and 52 (ones digit 2) enter the room with
            // argument 1; 14 shows an unavailable toast. Other states have the button hidden.
            if(this.groupState == 65 && this.myGroup == null) {
                this.showGroupChooseDialog();
            } else if(this.groupState == 61) {
                StatisticsReporter.report((new EasyTraceTask(this.getContext(), KuqunStatKeys.CLICK_MY_ROOM)));
                this.onMyRoomClick();
            } else if(this.groupState % 10 == 2) {
                StatisticsReporter.report((new EasyTraceTask(this.getContext(), KuqunStatKeys.CLICK_ENTER_GROUP)));
                this.enterMyRoom(1);
            } else if(this.groupState == 14) {
                KGCommonApplication.showMsg(this.getString(R.string.mine_live_apply_unavailable));
            }

        } else if(view.getId() == R.id.oo) {
            // Joined entry: opens the list with PAGE_TYPE 0 only when onJoinedGroupsLoaded found
            // groups, otherwise it shows a toast. The applied entry below works the same way with
            // PAGE_TYPE 1.
            if(NetworkUtils.checkNetwork(this.getContext())) {
                StatisticsReporter.report((new EasyTraceTask(this.getContext(), KuqunStatKeys.CLICK_JOINED_ENTRY)));
                if(!this.hasJoinedGroups) {
                    KGCommonApplication.showMsg(this.getString(R.string.mine_no_joined_group));
                } else {
                    Bundle radioName1 = new Bundle();
                    radioName1.putInt("PAGE_TYPE", 0);
                    this.startFragment(CoolGroupMoreListFragment.class, radioName1);
                }
            }

        } else if(view.getId() == R.id.op) {
            if(NetworkUtils.checkNetwork(this.getContext())) {
                StatisticsReporter.report((new EasyTraceTask(this.getContext(), KuqunStatKeys.CLICK_APPLIED_ENTRY)));
                if(!this.hasAppliedGroups) {
                    KGCommonApplication.showMsg(this.getString(R.string.bu));
                } else {
                    Bundle radioName2 = new Bundle();
                    radioName2.putInt("PAGE_TYPE", 1);
                    this.startFragment(CoolGroupMoreListFragment.class, radioName2);
                }
            }

        } else if(view.getId() == R.id.a3b) {
            KGSystemUtil.startLoginFragment(this.getContext(), "/酷群/我的", "酷群");
        } else if(view.getId() == 2131825756) {
            // The error view's retry reloads everything and shows the loading view again.
            this.loadData(true, true, true, true, true);
        } else if(view.getId() == R.id.oj) {
            if(DensityUtils.isNetworkAvailableWithToast(this.getActivity())) {
                StatisticsReporter.report((new EasyTraceTask(this.getContext(), KuqunStatKeys.CLICK_FOLLOWED_ENTRY)));
                this.startFragment(FollowedKuqunListFragment.class, new Bundle());
            }

        } else if(view.getId() == R.id.o_) {
            StatisticsReporter.report((new EasyTraceTask(this.getContext(), KuqunStatKeys.CLICK_AVATAR)));
            // Opens the current user's own profile, using the environment's id, avatar and
            // nickname.
            this.openUserCenter(UserEnvironment.getUserId(), UserEnvironment.getUserAvatar(), UserEnvironment.getNickName());
        } else if(view.getId() == R.id.os) {
            if(this.presenter != null) {
                StatisticsReporter.report((new EasyTraceTask(this.getContext(), KuqunStatKeys.CLICK_FAMILY_REQUEST)));
                // Family request row. It opens the family page with 1, and the message row below
                // uses 0; both need a presenter.
                this.presenter.openFamilyPage(1);
            }

        } else if(view.getId() == R.id.ot) {
            if(this.presenter != null) {
                StatisticsReporter.report((new EasyTraceTask(this.getContext(), KuqunStatKeys.CLICK_FAMILY_MESSAGE)));
                this.presenter.openFamilyPage(0);
            }

        } else if(view.getId() == R.id.ox) {
            this.onLiveApplyClick();
        } else if(view.getId() == R.id.g6) {
            // The popup is created on first use. When the member's own tips are empty, a default
            // text built once from a string resource is cached and reused.
            if(this.levelTipsPopup == null) {
                this.levelTipsPopup = new LevelTipsPopup(this.getContext());
            }

            if(this.memberInfo != null) {
                if(TextUtils.isEmpty(this.memberInfo.getLevelTips())) {
                    if(this.defaultLevelTips == null) {
                        this.defaultLevelTips = new SpannableStringBuilder(KuqunUtils2.convertText(this.getString(R.string.d0)));
                    }

                    this.levelTipsPopup.show(view, this.defaultLevelTips);
                } else {
                    this.levelTipsPopup.show(view, this.memberInfo.getLevelTips());
                }
            }
        } else if(view.getId() == R.id.oe) {
            if(DensityUtils.isNetworkAvailable(this.getContext())) {
                // Opens the VIP page with the fixed arguments given here, only when the network is
                // available.
                MusicFeesUtils.openVipPage(view.getContext(), 1, 0, null, 202907);
            }
        } else if(view.getId() == R.id.oz) {
            // Reads the FamilyInfo that onFamilyInfoLoaded stored as the row's tag. The family
            // owner opens the management URL, everyone else the family home URL, both in a web
            // fragment.
            FamilyResult.FamilyInfo family = (FamilyResult.FamilyInfo)this.familyEntry.getTag();
            if(family != null && family.familyId > 0 && NetworkUtils.checkNetwork(this.getActivity())) {
                String reportLog = family.ownerId == UserEnvironment.getUserId()?FamilyUrls.getFamilyManageUrl(family.familyId):FamilyUrls.getFamilyHomeUrl(family.familyId);
                if(DebugLog.isDebug()) {
                    DebugLog.d("debuglog CoolGroupNewMineFragment", "点击我的家族- 准备跳转:" + reportLog);
                }

                ServiceLoader.getInstance().getService(IKugouWebUtilsDele.class).openWebFragment("", reportLog, false);
            }
        } else if(view.getId() == R.id.p0) {
            this.startFragment(KuqunMineSettingFragment.class, new Bundle());
        } else if(view.getId() == R.id.ov) {
            if(DensityUtils.isNetworkAvailableWithToast(this.getActivity())) {
                Bundle radioName3 = new Bundle();
                // The backpack page gets the room id only when a room is bound; otherwise the
                // bundle is empty.
                if(this.myGroup != null) {
                    radioName3.putInt("pack_prop_roomId", this.myGroup.groupId);
                }

                this.startFragment(KuqunPackPropFragment.class, radioName3);
            }
        } else if(view.getId() == R.id.oq) {
            // The voice card opens in non-guest, non-modify mode for the current user, only for a
            // bound room with a positive id.
            if(DensityUtils.isNetworkAvailableWithToast(this.getActivity()) && this.myGroup != null) {
                if(this.myGroup.groupId > 0) {
                    Bundle radioName4 = new Bundle();
                    radioName4.putBoolean("is_guest", false);
                    radioName4.putInt("groupId", this.myGroup.groupId);
                    radioName4.putBoolean("is_modify", false);
                    radioName4.putInt("kugouId", UserEnvironment.getUserId());
                    this.startFragment(KuqunVoiceCardFragment.class, radioName4);
                }
            }
        } else if(view.getId() == R.id.o6) {
            // The auth callback is set before the redirect launch so the presenter can use it. A
            // confirmed auth checks voice permission and then posts a RedirectEvent; a cancel does
            // nothing.
            this.presenter.setAuthCallback(new AuthDialogs.AuthResultListener() {
                @Override
                public void onAuthConfirmed(boolean success) {
                    (new KuqunVoiceUtils()).checkVoicePermission(CoolGroupNewMineFragment.this.getActivity(), 2, new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new RedirectEvent());
                        }
                    });
                }

                @Override
                public void onAuthCancelled(boolean hasCheckRedirect) {
                }
            });
            RedirectLauncher.start(this.getContext(), 4, KuqunVoiceUtils.getRedirectSource(this.getContext()), true, this.getSourcePath());
        }
    }

    /**
     * Without live auth it enters the room with argument 2. Otherwise the presenter checks live
     * auth first.
     */
    private void onMyRoomClick() {
        if(!AvatarLoader.isLiveAuthEnabled()) {
            this.enterMyRoom(2);
        } else {
            this.presenter.checkLiveAuth();
        }

    }

    /**
     * States 12 and 13 apply with 1. 22, 23, 32 and 33 show a toast, 3x worded differently from
     * 2x. 42, 43, 52 and 53 apply again with 2 and mark the rejection tip read. 14 shows the
     * unavailable toast, and 61 and 65 return silently.
     */
    private void onLiveApplyClick() {
        if(this.groupState != 13 && this.groupState != 12) {
            if(this.groupState == 23 || this.groupState == 33 || this.groupState == 22 || this.groupState == 32) {
                if(this.groupState == 33 || this.groupState == 32) {
                    KGCommonApplication.showMsg(this.getResources().getString(R.string.mine_live_apply_submitted));
                } else {
                    KGCommonApplication.showMsg(this.getResources().getString(R.string.mine_live_apply_reviewing));
                }

                return;
            }

            if(this.groupState != 43 && this.groupState != 53 && this.groupState != 42 && this.groupState != 52) {
                if(this.groupState == 14) {
                    KGCommonApplication.showMsg(this.getString(R.string.mine_live_apply_unavailable));
                }

                return;
            }

            StatisticsReporter.report((new EasyTraceTask(this.getContext(), KuqunStatKeys.CLICK_LIVE_APPLY)));
            this.applyLive(2);
            ((TextView)this.liveApplyEntry.findViewById(R.id.o1)).setText("");
            BannerUtils.setRejectTipRead(UserEnvironment.getUserId());
            return;
        }

        StatisticsReporter.report((new EasyTraceTask(this.getContext(), KuqunStatKeys.CLICK_LIVE_APPLY)));
        this.applyLive(1);
    }

    @Override
    public void onTabDeselected() {
    }

    @Override
    public void onTabVisible() {
    }

    @Override
    public int getTabId() {
        return 1;
    }

    /**
     * Undoes the EventBus and MsgCenter registrations and resets the load flags, so a recreated
     * view starts with the loading view. The presenter is destroyed but the field keeps it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        this.isDataLoaded = false;
        this.isFirstLoad = false;
        this.hasLoadedMessageCount = false;
        if(this.presenter != null) {
            this.presenter.destroy();
        }

        if(this.msgListener != null) {
            MsgCenter.removeListener("TAG_ALL", this.msgListener);
        }

    }

    @Override
    public ListView getScrollListView() {
        return null;
    }

    /**
     * Each of the four show methods makes exactly one of content, loading, refresh and login
     * visible.
     */
    @Override
    public void showLoading() {
        this.contentView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.refreshView.setVisibility(View.GONE);
        this.loginView.setVisibility(View.GONE);
    }

    /**
     * refreshView is cast to NetErrorView for the no-network display.
     */
    @Override
    public void showNetError() {
        NetErrorHelper.getInstance().bind((NetErrorView)this.refreshView).setNoNetwork().show();
        this.contentView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
        this.loginView.setVisibility(View.GONE);
        this.isDataLoaded = false;
        // Posting a null group tells subscribers that no room should be shown.
        EventBus.getDefault().post(new MyGroupChangedEvent(null));
    }

    public void showLoginView() {
        this.contentView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
        this.refreshView.setVisibility(View.GONE);
        this.loginView.setVisibility(View.VISIBLE);
        this.isDataLoaded = false;
    }

    @Override
    public void showContent() {
        this.contentView.setVisibility(View.VISIBLE);
        this.postToHeader();
        this.loadingView.setVisibility(View.GONE);
        this.refreshView.setVisibility(View.GONE);
        this.loginView.setVisibility(View.GONE);
    }

    /**
     * One room is bound directly. Several rooms clear myGroup, keep the list, show the user's own
     * avatar and name and move to state 65 so the button opens the chooser. An empty list shows
     * the user as having no room (state 13).
     */
    @Override
    public void onMyGroupsLoaded(List<MyGroupInfo> list) {
        if(list.size() == 1) {
            this.bindMyGroup(list.get(0));
        } else if(list.size() > 1) {
            this.myGroup = null;
            this.myGroups = list;
            this.groupIdLayout.setVisibility(View.GONE);
            this.groupIdTagView.setVisibility(View.GONE);
            this.updateState(65);
            String face = UserEnvironment.getUserAvatar();
            String nickName = UserEnvironment.getNickName();
            KuqunUtils2.loadAvatar(this.avatarView, face, Integer.valueOf(R.dimen.au));
            this.nameView.setText(nickName);
        } else {
            this.nameView.setText(UserEnvironment.getNickName());
            KuqunUtils2.loadAvatar(this.avatarView, UserEnvironment.getUserAvatar(), Integer.valueOf(R.dimen.au));
            this.updateState(13);
        }

        this.isDataLoaded = true;
    }

    /**
     * Binds the room and maps status to groupState. With a group id: status 1→61, 0→12, 2→32 for
     * apply type 4 else 22, 3→52 for apply type 5 else 42, -1→14. Without one: 0→13, 2→33 or 23,
     * 3→53 or 43.
     */
    private void bindMyGroup(MyGroupInfo kugou) {
        this.myGroup = kugou;
        KuqunUtils2.loadAvatar(this.avatarView, this.myGroup.imgUrl, Integer.valueOf(R.dimen.au));
        String text;
        // Falls back to the account nickname when the room has none.
        if(!TextUtils.isEmpty(this.myGroup.nickName)) {
            text = this.myGroup.nickName;
        } else {
            text = UserEnvironment.getNickName();
        }

        this.nameView.setText(text);
        boolean isUpdateMainPage = false;
        // A positive or negative group id shows the id row. Only status 1 loads room info, loads
        // the message count once and publishes the room.
        if(this.myGroup.groupId != 0) {
            if(this.myGroup.status == 1) {
                this.presenter.loadRoomInfo();
                this.updateState(61);
                this.groupIdLayout.setVisibility(View.VISIBLE);
                this.setGroupIdText(this.myGroup.groupId, this.myGroup.prettyId);
                if(this.presenter != null && !this.hasLoadedMessageCount) {
                    this.presenter.loadFamilyMessageCount();
                    this.hasLoadedMessageCount = true;
                }
                isUpdateMainPage = true;
            } else if(this.myGroup.status == 0) {
                this.updateState(12);
                this.groupIdLayout.setVisibility(View.VISIBLE);
                this.setGroupIdText(this.myGroup.groupId, this.myGroup.prettyId);
            } else if(this.myGroup.status == 2) {
                if(this.myGroup.applyType == 4) {
                    this.updateState(32);
                } else {
                    this.updateState(22);
                }

                this.groupIdLayout.setVisibility(View.VISIBLE);
                this.setGroupIdText(this.myGroup.groupId, this.myGroup.prettyId);
            } else if(this.myGroup.status == 3) {
                if(this.myGroup.applyType == 5) {
                    this.updateState(52);
                } else {
                    this.updateState(42);
                }

                this.groupIdLayout.setVisibility(View.VISIBLE);
                this.setGroupIdText(this.myGroup.groupId, this.myGroup.prettyId);
            } else if(this.myGroup.status == -1) {
                this.updateState(14);
                this.groupIdLayout.setVisibility(View.VISIBLE);
                this.setGroupIdText(this.myGroup.groupId, this.myGroup.prettyId);
            }

            // Clearing the read mark for any non-rejected status lets a later rejection show its
            // label again.
            if(this.myGroup.status != 3 && this.myGroup.status != -1) {
                BannerUtils.clearRejectTipRead(UserEnvironment.getUserId());
            }
        } else {
            this.groupIdLayout.setVisibility(View.GONE);
            this.groupIdTagView.setVisibility(View.GONE);
            if(this.myGroup.status == 0) {
                this.updateState(13);
            } else if(this.myGroup.status == 2) {
                if(this.myGroup.applyType == 4) {
                    this.updateState(33);
                } else {
                    this.updateState(23);
                }
            } else if(this.myGroup.status == 3) {
                if(this.myGroup.applyType == 5) {
                    this.updateState(53);
                } else {
                    this.updateState(43);
                }
            }

            if(this.myGroup.status != 3) {
                BannerUtils.clearRejectTipRead(UserEnvironment.getUserId());
            }
        }

        // Subscribers get the room only when it is live (status 1 with an id); every other result
        // posts null.
        EventBus.getDefault().post(new MyGroupChangedEvent(isUpdateMainPage?this.myGroup:null));
    }

    /**
     * Sets isLoadingMore before calling the presenter. Without a presenter the flag stays set and
     * the scroll listener stops requesting more.
     */
    private void loadMoreFollowed() {
        this.isLoadingMore = true;
        if(this.presenter != null) {
            this.presenter.loadFollowedPage(++this.followedPage);
        }

    }

    /**
     * Shows up to three avatars from the applied groups.
     */
    @Override
    public void onAppliedGroupsLoaded(List<KuqunGroupInfo> groups) {
        if(groups != null && groups.size() != 0) {
            this.hasAppliedGroups = true;
            List<String> ts = new ArrayList<>();
            int i = 0;
            Iterator<KuqunGroupInfo> iterator = groups.iterator();

            while(iterator.hasNext()) {
                KuqunGroupInfo group = iterator.next();
                ts.add(group.imgUrl);
                ++i;
                // Stops after three URLs. Five groups give three avatars.
                if(i == 3) {
                    break;
                }
            }

            this.appliedHeadsView.setVisibility(View.VISIBLE);
            this.appliedHeadsView.setImageUrls(ts);
        } else {
            // An empty result after a non-empty one keeps the earlier avatars and flag.
            if(this.hasAppliedGroups) {
                return;
            }

            this.appliedHeadsView.setVisibility(View.GONE);
            this.hasAppliedGroups = false;
        }

    }

    /**
     * isLoadingMore is cleared first so the scroll listener may ask again, and hasMoreFollowed
     * follows the success flag.
     */
    @Override
    public void onFollowedGroupsLoaded(List<KuqunGroupInfo> focusedKuQunList, int count, boolean isRefresh, boolean isSuccess) {
        this.hasMoreFollowed = isSuccess;
        this.isLoadingMore = false;
        // With isRefresh false the list replaces the shown page and the title shows the total
        // count; a count of 0 hides the row. With isRefresh true, non-empty results are appended.
        if(!isRefresh) {
            if(focusedKuQunList != null) {
                if(count == 0) {
                    this.followedLayout.setVisibility(View.GONE);
                    this.followedDivider.setVisibility(View.GONE);
                } else {
                    this.followedLayout.setVisibility(View.VISIBLE);
                    this.followedDivider.setVisibility(View.VISIBLE);
                    this.followedTitleView.setText(String.format("我关注的(%d)", new Object[]{Integer.valueOf(count)}));
                    this.setFollowedGroups(focusedKuQunList);
                }
            } else {
                // A null first page hides the row only when both the presenter's followed count
                // and the adapter are empty, so a failed load keeps the groups already shown.
                boolean hasLocalFollow = this.presenter.getFollowedCount() > 0;
                boolean hasAdapterData = this.followedAdapter != null && this.followedAdapter.getItemCount() > 0;
                if(!hasLocalFollow && !hasAdapterData) {
                    this.followedLayout.setVisibility(View.GONE);
                    this.followedDivider.setVisibility(View.GONE);
                }
            }
        } else if(focusedKuQunList != null && focusedKuQunList.size() > 0) {
            this.followedAdapter.addDatas(focusedKuQunList);
        }

    }

    /**
     * A count of 0 hides the row. Otherwise the data is replaced and paging restarts from page 0,
     * so the next load-more asks for page 1.
     */
    @Override
    public void onFollowedGroupsRefreshed(List<KuqunGroupInfo> focusedKuQunList, int count, boolean isSuccess) {
        if(count == 0) {
            this.followedLayout.setVisibility(View.GONE);
            this.followedDivider.setVisibility(View.GONE);
        } else {
            this.followedTitleView.setText(String.format("我关注的(%d)", new Object[]{Integer.valueOf(count)}));
            this.setFollowedGroups(focusedKuQunList);
            this.hasMoreFollowed = isSuccess;
            this.followedPage = 0;
        }

    }

    /**
     * The title shows the full list size, while at most three avatars are drawn. Seven groups give
     * a count of 7 and three avatars.
     */
    @Override
    public void onJoinedGroupsLoaded(List<KuqunGroupInfo> groups) {
        if(groups != null && groups.size() != 0) {
            this.hasJoinedGroups = true;
            List<String> ts = new ArrayList<>();
            int i = 0;
            Iterator<KuqunGroupInfo> iterator = groups.iterator();

            while(iterator.hasNext()) {
                KuqunGroupInfo group = iterator.next();
                ts.add(group.imgUrl);
                ++i;
                if(i == 3) {
                    break;
                }
            }

            this.joinedTitleView.setText(String.format("我加入的(%d)", new Object[]{Integer.valueOf(groups.size())}));
            this.joinedHeadsView.setVisibility(View.VISIBLE);
            this.joinedHeadsView.setImageUrls(ts);
        } else {
            this.hasJoinedGroups = false;
            this.joinedHeadsView.setVisibility(View.GONE);
            this.joinedTitleView.setText(this.getString(R.string.bl));
        }

    }

    /**
     * The info is stored as the row's tag even when null, for handleClick and getMyFamilyId. The
     * row appears only for a positive family id. The unread badge is shown only to the owner.
     */
    @Override
    public void onFamilyInfoLoaded(FamilyResult.FamilyInfo commonConfig) {
        this.familyEntry.setTag(commonConfig);
        if(commonConfig != null && commonConfig.familyId > 0) {
            this.familyEntry.setVisibility(View.VISIBLE);
            this.familyDivider.setVisibility(View.VISIBLE);
            if(commonConfig.ownerId == UserEnvironment.getUserId()) {
                if(commonConfig.unreadCount > 0) {
                    // Counts 1–9 get a 15dp circle. From 10 up, a padded pill with a 7.5dp radius
                    // fits the wider text.
                    if(commonConfig.unreadCount < 10) {
                        this.familyBadgeView.setBackgroundDrawable(KuqunViewUtils.createCircleDrawable(-243405, DisplayUtils.dip2px(this.getActivity(), 15f)));
                    } else {
                        int padding = DrawableUtils.dp2px(4f);
                        this.familyBadgeView.setPadding(padding, 0, padding, 0);
                        this.familyBadgeView.setBackgroundDrawable(DrawableUtils.createSolidDrawable(-243405, DisplayUtils.dip2px(this.getActivity(), 7.5f)));
                    }

                    // Counts above 99 are capped. 150 shows "99+" and 42 shows "42".
                    String unreadText = commonConfig.unreadCount > 99?"99+":String.valueOf(commonConfig.unreadCount);
                    this.familyBadgeView.setText(unreadText);
                    this.familyBadgeView.setVisibility(View.VISIBLE);
                    this.familyBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
                    this.familyBadgeView.setTextColor(Color.WHITE);
                } else {
                    this.familyBadgeView.setText("");
                    // INVISIBLE is used instead of GONE so the row layout keeps its space.
                    this.familyBadgeView.setVisibility(View.INVISIBLE);
                }
            } else {
                this.familyBadgeView.setVisibility(View.INVISIBLE);
            }
        } else {
            this.familyEntry.setVisibility(View.GONE);
            this.familyDivider.setVisibility(View.GONE);
        }

    }

    /**
     * Called when the presenter's chooseGroup finishes. A null result shows a network error and
     * keeps the chooser. Otherwise the room is bound and the dialog reference dropped, so the next
     * showGroupChooseDialog builds a new one.
     */
    @Override
    public void onGroupChosen(MyGroupInfo kugouGroupInfo) {
        this.dismissProgressDialog();
        if(kugouGroupInfo == null) {
            KGCommonApplication.showMsg("网络异常,请稍后重试");
        } else {
            this.bindMyGroup(kugouGroupInfo);
            this.groupChooseDialog = null;
        }
    }

    /**
     * Ignores the given state. With a bound room it asks the presenter to reload with all four
     * flags false.
     */
    @Override
    public void onGroupStateChanged(int state) {
        if(this.myGroup != null && this.presenter != null) {
            this.presenter.loadData(false, false, false, false);
        }
    }

    /**
     * Only a result for the bound room matters. Success marks it disabled locally (status -1,
     * state 14) and publishes no room. Failure reloads from the presenter.
     */
    @Override
    public void onGroupDisabled(int kugouGroupId, boolean isSuccess) {
        if(this.myGroup != null && this.myGroup.groupId == kugouGroupId) {
            if(isSuccess) {
                this.myGroup.status = -1;
                this.updateState(14);
                this.groupIdLayout.setVisibility(View.VISIBLE);
                this.setGroupIdText(this.myGroup.groupId, this.myGroup.prettyId);
                EventBus.getDefault().post(new MyGroupChangedEvent(null));
            } else if(this.presenter != null) {
                this.presenter.loadData(false, false, false, false);
            }

        }
    }

    /**
     * Positive counts go into a format string resource. Zero or negative counts show the plain
     * title.
     */
    @Override
    public void setAppliedCount(int appliedCount) {
        if(appliedCount > 0) {
            this.appliedTitleView.setText(String.format(this.getString(R.string.bv), new Object[]{Integer.valueOf(appliedCount)}));
        } else {
            this.appliedTitleView.setText(this.getString(R.string.bn));
        }

    }

    /**
     * Updates the bound room's name. When its label list exists, the new label is inserted at
     * index 0.
     */
    @Override
    public void onRoomCreated(CreateRoomResult createRoomBean) {
        if(createRoomBean != null && this.myGroup != null) {
            this.myGroup.name = createRoomBean.name;
            if(this.myGroup.labels != null) {
                KuQunLabels label = new KuQunLabels();
                label.labelId = createRoomBean.labelId;
                this.myGroup.labels.add(0, label);
            }
        }

    }

    /**
     * Negative counts leave the badge untouched. Zero and up show it, formatted by countFormat,
     * for example 1500 as "1,500".
     */
    @Override
    public void setFamilyRequestCount(long familyRequest) {
        if(familyRequest >= 0L) {
            this.familyRequestEntry.findViewById(R.id.o1).setVisibility(View.VISIBLE);
            ((TextView)this.familyRequestEntry.findViewById(R.id.o1)).setText(this.countFormat.format(familyRequest));
        }

    }

    @Override
    public void setFamilyMessageCount(long familyMsg) {
        if(familyMsg >= 0L) {
            this.familyMessageEntry.findViewById(R.id.o1).setVisibility(View.VISIBLE);
            ((TextView)this.familyMessageEntry.findViewById(R.id.o1)).setText(this.countFormat.format(familyMsg));
        }

    }

    /**
     * Null is ignored. vipType 1 or 2 selects a VIP icon. With vipType 0, musicPackType 1 or 2
     * selects a pack icon, with a 13dp height for type 1 and 12dp otherwise. Any other mix hides
     * the icon.
     */
    @Override
    public void onMemberInfoLoaded(KuqunMemberInfo kuqunMemberInfo) {
        if(kuqunMemberInfo != null) {
            this.memberInfo = kuqunMemberInfo;
            this.setMemberTags(kuqunMemberInfo.gender, kuqunMemberInfo.tagValue, kuqunMemberInfo.level, kuqunMemberInfo.birthday);
            if(kuqunMemberInfo.vipType == 1 || kuqunMemberInfo.vipType == 2) {
                this.vipIconView.setVisibility(View.VISIBLE);
                this.vipIconView.setImageResource(kuqunMemberInfo.vipType == 1?R.drawable.i4:R.drawable.i3);
                this.vipIconView.setMaxHeight(DisplayUtils.dip2px(this.getContext(), 12f));
            } else if(kuqunMemberInfo.vipType == 0 && (kuqunMemberInfo.musicPackType == 1 || kuqunMemberInfo.musicPackType == 2)) {
                this.vipIconView.setVisibility(View.VISIBLE);
                this.vipIconView.setImageResource(kuqunMemberInfo.musicPackType == 1?R.drawable.h3:R.drawable.h2);
                this.vipIconView.setMaxHeight(DisplayUtils.dip2px(this.getContext(), kuqunMemberInfo.musicPackType == 1?13.0F:12.0F));
            } else {
                this.vipIconView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public DelegateFragment getDelegateFragment() {
        return this;
    }

    @Override
    public int getGroupId() {
        return this.myGroup != null?this.myGroup.groupId:0;
    }

    @Override
    public String getGroupDescription() {
        return this.myGroup != null?this.myGroup.description:"";
    }

    @Override
    public void checkResultCode(int code, ResultCodeHandler.Callback callback) {
        this.presenter.checkResultCode(code, callback);
    }

    /**
     * Returns the family id only when the user owns the family in the row's tag. Members, a
     * missing tag or a missing row give 0.
     */
    @Override
    public int getMyFamilyId() {
        if(this.familyEntry != null) {
            Object json = this.familyEntry.getTag();
            boolean isSelf = json instanceof FamilyResult.FamilyInfo && ((FamilyResult.FamilyInfo)json).ownerId == UserEnvironment.getUserId();
            if(isSelf) {
                return ((FamilyResult.FamilyInfo)json).familyId;
            }
        }

        return 0;
    }

    /**
     * Skips the work when the fragment is not alive or the head views are missing.
     */
    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if(!this.isAlive() || this.appliedHeadsView == null || this.joinedHeadsView == null) {
            return;
        }

        ((TextView)this.liveApplyEntry.findViewById(R.id.o1)).setTextColor(Color.parseColor("#ff9c00"));
        this.appliedHeadsView.updateSkin();
        this.joinedHeadsView.updateSkin();
        // Running updateState again for the current state redraws the live-apply label with the
        // new theme's secondary text colour.
        this.updateState(this.groupState);
        if(this.isFromRadio) {
            this.updateTitleSkin();
        }

        if(this.redirectTipView.getVisibility() == View.VISIBLE) {
            this.redirectTipView.setBackgroundColor(ColorUtils.setAlpha(SkinResourcesUtils.getInstance().getColor(SkinColorType.BASIC_WIDGET), 0.2f));
        }

    }

    @Override
    protected void onReceiveMsgs(MsgEntity[] msgs) {
        if(this.presenter != null) {
            this.presenter.onReceiveMsgs(msgs);
        }

    }

    @Override
    public void onResultCode(int oldPosition, int newPosition) {
        this.dismissProgressDialog();
        if(this.isAlive()) {
            ResultCodeHandler.handle(oldPosition, newPosition, this);
        }

    }

    /**
     * The settings entry shows for any position other than 0. At position 0 it needs a classify
     * tab with children whose id has a tab index other than -1.
     */
    @Override
    public void onTabPositionChanged(int newPosition) {
        KuQunClassifyTabInfo kuQunClassifyTabInfo = KuqunClassifyManager.getInstance().getClassifyTab();
        boolean isShowExternalEntry = false;
        if(kuQunClassifyTabInfo != null) {
            int groupListTabIndex = KuqunClassifyManager.getInstance().getTabIndex(kuQunClassifyTabInfo.id);
            isShowExternalEntry = groupListTabIndex != -1;
        }

        isShowExternalEntry = newPosition != 0 || kuQunClassifyTabInfo != null && CollectionUtils.isNotEmpty(kuQunClassifyTabInfo.children) && isShowExternalEntry;
        this.settingEntry.setVisibility(isShowExternalEntry?View.VISIBLE:View.GONE);
    }

    /**
     * The tip appears only when isMic is false and the name is non-empty. Its background is the
     * skin's widget colour at 0.2 alpha, and onSkinAllChanged repeats that while it is visible.
     */
    @Override
    public void showRedirectTip(boolean isMic, String kugouName) {
        if(!isMic && !TextUtils.isEmpty(kugouName)) {
            this.redirectTipView.setVisibility(View.VISIBLE);
            this.redirectTipView.setText(kugouName);
            this.redirectTipView.setBackgroundColor(ColorUtils.setAlpha(SkinResourcesUtils.getInstance().getColor(SkinColorType.BASIC_WIDGET), 0.2f));
        } else {
            this.redirectTipView.setVisibility(View.GONE);
        }

    }

    private void postToHeader() {
        headerView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * needShowWaitGuide controls only the loading view. The other four flags go to the presenter
     * unchanged.
     */
    private void loadData(boolean needShowWaitGuide, boolean loadAll, boolean loadRec, boolean loadMy, boolean loadJoined) {
        if(needShowWaitGuide) {
            this.showLoading();
        }

        if(this.presenter != null) {
            this.presenter.loadData(loadAll, loadRec, loadMy, loadJoined);
        }

    }

    /**
     * The dialog is built once and later only gets a fresh list. Picking a room opens a confirm
     * dialog and closes the chooser. Cancel reopens the chooser. Confirm shows progress and calls
     * chooseGroup; onGroupChosen closes the progress dialog.
     */
    private void showGroupChooseDialog() {
        if(this.groupChooseDialog == null) {
            this.groupChooseDialog = new GroupChooseDialog(this.getContext(), new GroupChooseDialog.OnGroupChooseListener() {
                @Override
                public void onGroupChoose(final MyGroupInfo follow) {
                    if(follow != null && NetworkUtils.checkNetwork(CoolGroupNewMineFragment.this.getContext())) {
                        new PopDialog.Builder(CoolGroupNewMineFragment.this.getContext())
                                .setTitleVisible(false)
                                .setMessage(CoolGroupNewMineFragment.this.buildConfirmMessage(follow.name))
                                .setPositiveHint("确定")
                                .setOnDialogClickListener(new OnDialogClickListener() {
                                    public void onNegativeClick() {
                                        if(CoolGroupNewMineFragment.this.groupChooseDialog != null && !CoolGroupNewMineFragment.this.groupChooseDialog.isShowing()) {
                                            CoolGroupNewMineFragment.this.groupChooseDialog.show();
                                        }
                                    }

                                    public void onPositiveClick() {
                                        if(CoolGroupNewMineFragment.this.presenter != null) {
                                            CoolGroupNewMineFragment.this.showProgressDialog();
                                            CoolGroupNewMineFragment.this.presenter.chooseGroup(follow);
                                        }
                                    }

                                    public void onOptionClick(OptionItem optionItem) {
                                    }
                                })
                                .setNegativeHint("取消")
                                .setButtonMode(true)
                                .create()
                                .show();
                        if(CoolGroupNewMineFragment.this.groupChooseDialog != null && CoolGroupNewMineFragment.this.groupChooseDialog.isShowing()) {
                            CoolGroupNewMineFragment.this.groupChooseDialog.dismiss();
                        }

                    }
                }
            }, this.myGroups);
        } else {
            this.groupChooseDialog.setGroups(this.myGroups);
        }

        this.groupChooseDialog.show();
    }

    /**
     * Builds the confirm text with the chosen name tinted in the skin's highlight text colour.
     */
    private SpannableString buildConfirmMessage(String kugouName) {
        SpannableString message = new SpannableString(this.getString(R.string.mine_choose_live_room_confirm, new Object[]{kugouName}));
        int color = SkinResourcesUtils.getInstance().getColor(SkinColorType.HIGHLIGHT_TEXT);
        // The highlight assumes the formatted R.string.mine_choose_live_room_confirm text puts the group name at offset 7. A
        // name ending past the text length makes setSpan throw, and a null name fails at length().
        message.setSpan(new ForegroundColorSpan(color), 7, kugouName.length() + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return message;
    }

    // state: the tens digit is the live apply stage, the ones digit tells whether a group exists
    private void updateState(int state) {
        // Records the state first, so handleClick and onSkinAllChanged see it even for codes no
        // case matches.
        this.groupState = state;
        int radius = DisplayUtils.dip2px(this.getContext(), 45f);
        int defaultColor = Color.parseColor("#73d02e");
        int borderColor = ColorUtils.setAlpha(defaultColor, 0.8F);
        int themeColor = SkinResourcesUtils.getInstance().getColor(SkinColorType.SECONDARY_TEXT);

        // The first switch sets the action button and the family-message and voice-card rows. 12,
        // 22, 32, 42 and 52 show the enter label, 61 shows its own label and the two rows, and 65
        // shows the choose label. The rest hide the button.
        switch(state) {
            case 12:
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(this.getString(R.string.be));
                this.actionButton.setBackgroundDrawable(DrawableUtils.createPressedDrawable(defaultColor, borderColor, radius));
                this.familyMessageEntry.setVisibility(View.GONE);
                this.updateVoiceCardEntry(false);
                break;
            case 13:
            case 14:
                this.actionButton.setVisibility(View.GONE);
                this.familyMessageEntry.setVisibility(View.GONE);
                this.updateVoiceCardEntry(false);
                break;
            case 22:
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(this.getString(R.string.be));
                this.actionButton.setBackgroundDrawable(DrawableUtils.createPressedDrawable(defaultColor, borderColor, radius));
                this.familyMessageEntry.setVisibility(View.GONE);
                this.updateVoiceCardEntry(false);
                break;
            case 23:
                this.actionButton.setVisibility(View.GONE);
                this.familyMessageEntry.setVisibility(View.GONE);
                this.updateVoiceCardEntry(false);
                break;
            case 32:
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(this.getString(R.string.be));
                this.actionButton.setBackgroundDrawable(DrawableUtils.createPressedDrawable(defaultColor, borderColor, radius));
                this.familyMessageEntry.setVisibility(View.GONE);
                this.updateVoiceCardEntry(false);
                break;
            case 33:
            case 43:
            case 53:
                this.actionButton.setVisibility(View.GONE);
                this.familyMessageEntry.setVisibility(View.GONE);
                this.updateVoiceCardEntry(false);
                break;
            case 42:
            case 52:
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(this.getString(R.string.be));
                this.actionButton.setBackgroundDrawable(DrawableUtils.createPressedDrawable(defaultColor, borderColor, radius));
                this.familyMessageEntry.setVisibility(View.GONE);
                this.updateVoiceCardEntry(false);
                break;
            case 61:
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(this.getString(R.string.bx));
                this.actionButton.setBackgroundDrawable(DrawableUtils.createPressedDrawable(defaultColor, borderColor, radius));
                this.familyMessageEntry.setVisibility(View.VISIBLE);
                this.updateVoiceCardEntry(true);
                break;
            case 65:
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(this.getString(R.string.mine_choose_live_room));
                this.actionButton.setBackgroundDrawable(DrawableUtils.createPressedDrawable(defaultColor, borderColor, radius));
                this.familyMessageEntry.setVisibility(View.GONE);
                this.updateVoiceCardEntry(false);
                break;
            default:
                break;
        }

        // The flag is read once so both switches agree on whether an auto-apply is pending.
        boolean isApplying = this.autoApplyGroup == 1;
        if(isApplying) {
            this.hasPromptedApply = true;
        }

        // The second switch works on the tens digit: 14 gives 1 and 65 gives 6. Stages 1, 4 and 5
        // may start an auto-apply. Stages 2 and 3 show a review label and a toast. Stage 6 hides
        // the entry and may open the chooser.
        switch(state / 10) {
            case 1:
                this.liveApplyEntry.setVisibility(View.VISIBLE);
                ((TextView)this.liveApplyEntry.findViewById(R.id.o1)).setText("");
                this.autoApplyIfNeeded();
                break;
            case 2:
                this.liveApplyEntry.setVisibility(View.VISIBLE);
                ((TextView)this.liveApplyEntry.findViewById(R.id.o1)).setTextColor(themeColor);
                ((TextView)this.liveApplyEntry.findViewById(R.id.o1)).setText("等待直播审核");
                if(isApplying) {
                    this.showToast("你的直播申请正在审核中，请耐心等待");
                    this.autoApplyGroup = 0;
                }
                break;
            case 3:
                this.liveApplyEntry.setVisibility(View.VISIBLE);
                ((TextView)this.liveApplyEntry.findViewById(R.id.o1)).setTextColor(themeColor);
                ((TextView)this.liveApplyEntry.findViewById(R.id.o1)).setText("等待家族审核");
                if(isApplying) {
                    this.showToast("你的直播申请正在审核中，请耐心等待");
                    this.autoApplyGroup = 0;
                }
                break;
            case 4:
                this.liveApplyEntry.setVisibility(View.VISIBLE);
                ((TextView)this.liveApplyEntry.findViewById(R.id.o1)).setTextColor(Color.parseColor("#ff9c00"));
                ((TextView)this.liveApplyEntry.findViewById(R.id.o1)).setText(BannerUtils.isRejectTipRead(UserEnvironment.getUserId())?"":"直播审核未通过");
                this.autoApplyIfNeeded();
                break;
            case 5:
                this.liveApplyEntry.setVisibility(View.VISIBLE);
                ((TextView)this.liveApplyEntry.findViewById(R.id.o1)).setTextColor(Color.parseColor("#ff9c00"));
                ((TextView)this.liveApplyEntry.findViewById(R.id.o1)).setText(BannerUtils.isRejectTipRead(UserEnvironment.getUserId())?"":"家族已拒绝");
                this.autoApplyIfNeeded();
                break;
            case 6:
                this.liveApplyEntry.setVisibility(View.GONE);
                if(isApplying) {
                    // A pending auto-apply with several rooms opens the chooser through
                    // runOnResume. With one live room it only shows a toast.
                    if(state == 65) {
                        this.runOnResume(new Runnable() {
                            @Override
                            public void run() {
                                CoolGroupNewMineFragment.this.showGroupChooseDialog();
                            }
                        });
                    } else {
                        this.showToast("你已经拥有直播间");
                    }

                    this.autoApplyGroup = 0;
                }
                break;
            default:
                break;
        }

        // Each divider follows its entry's visibility, so they also stay right for states no case
        // changed.
        boolean isShow = this.liveApplyEntry.getVisibility() == View.VISIBLE;
        this.liveApplyDivider.setVisibility(isShow?View.VISIBLE:View.GONE);
        this.familyMessageDivider.setVisibility(this.familyMessageEntry.getVisibility() == View.VISIBLE?View.VISIBLE:View.GONE);
    }

    /**
     * Shown only when the state allows it and VoiceCardConfig is enabled.
     */
    private void updateVoiceCardEntry(boolean canShow) {
        boolean showVoice = false;
        if(canShow && VoiceCardConfig.isEnabled()) {
            showVoice = true;
        }

        this.voiceCardEntry.setVisibility(showVoice?View.VISIBLE:View.GONE);
        this.voiceCardDivider.setVisibility(showVoice?View.VISIBLE:View.GONE);
    }

    /**
     * Opens the user center route with the given id, avatar and name as guest fields and source 0.
     */
    private void openUserCenter(int kugouId, String avatarPic, String familyName) {
        Bundle kuQunModel = new Bundle();
        kuQunModel.putInt("guest_user_id", kugouId);
        kuQunModel.putInt("source", 0);
        kuQunModel.putString("guest_pic", avatarPic);
        kuQunModel.putString("guest_nick_name", familyName);
        UserCenterRouter.getInstance().startFragment("kugou@common@NewestUserCenterMainFragment", kuQunModel);
    }

    /**
     * A non-empty list gives the header 40dp and shows the list. An empty or null list hides it
     * and sets 50dp, keeping the adapter's old data.
     */
    private void setFollowedGroups(List<KuqunGroupInfo> followed) {
        if(followed != null && followed.size() > 0) {
            LinearLayout.LayoutParams paramsExpand = (LinearLayout.LayoutParams)this.followedHeader.getLayoutParams();
            paramsExpand.height = DisplayUtils.dip2px(this.getContext(), 40f);
            this.followedHeader.setLayoutParams(paramsExpand);
            this.followedRecyclerView.setVisibility(View.VISIBLE);
            this.followedAdapter.setDatas(followed);
        } else {
            this.followedRecyclerView.setVisibility(View.GONE);
            LinearLayout.LayoutParams paramsCollapse = (LinearLayout.LayoutParams)this.followedHeader.getLayoutParams();
            paramsCollapse.height = DisplayUtils.dip2px(this.getContext(), 50f);
            this.followedHeader.setLayoutParams(paramsCollapse);
        }

    }

    /**
     * With a positive pretty id it is shown with its digits coloured: for 8888 the span covers the
     * last 4 characters of the converted text. Otherwise a positive group id is shown plainly, and
     * 0 gives empty text.
     */
    private void setGroupIdText(int kuQunId, int kugouId) {
        if(kuQunId > 0 && kugouId > 0) {
            String builder = KuqunUtils2.convertText(String.format("酷群ID：%d", new Object[]{Integer.valueOf(kugouId)}));
            ForegroundColorSpan textColorSpan = new ForegroundColorSpan(-25600);
            SpannableStringBuilder span = new SpannableStringBuilder(builder);
            String kugouRC = String.valueOf(kugouId);
            span.setSpan(textColorSpan, builder.length() - kugouRC.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            this.groupIdView.setText(span);
            this.groupIdTagView.setVisibility(View.VISIBLE);
        } else {
            String builder1 = KuqunUtils2.convertText(kuQunId > 0?String.format("酷群ID：%d", new Object[]{Integer.valueOf(kuQunId)}):"");
            this.groupIdView.setText(builder1);
            this.groupIdTagView.setVisibility(View.GONE);
        }

    }

    /**
     * Called with the member's gender, tag value, level and birthday. Gender 0 and 1 pick an icon
     * and colour for the age view; other values hide it, though a non-empty age shows it again. An
     * empty info tag hides that view.
     */
    private void setMemberTags(int gender, int kugouRC, int kuQunRC, String kugouId) {
        this.levelHelper.setLevel(kuQunRC);
        this.levelHelper.setLevelBackground(kuQunRC);
        if(gender == 0) {
            this.ageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cd, 0, 0, 0);
        } else if(gender == 1) {
            this.ageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dl, 0, 0, 0);
        } else {
            this.ageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        this.ageView.setVisibility(gender == 0 || gender == 1?View.VISIBLE:View.GONE);
        int man = this.getResources().getColor(R.color.g);
        int woman = this.getResources().getColor(R.color.e);
        // Gender 0 takes the colour from R.color.e; every other value takes R.color.g.
        int colAge = gender == 0?woman:man;
        this.ageView.setTextColor(colAge);
        this.ageView.setBackgroundDrawable(DrawableUtils.createStrokeDrawable(this.getContext(), "#00000000", 1f, colAge, 0.5f));
        String age = AvatarLoader.getAge(kugouId);
        if(!TextUtils.isEmpty(kugouId) && !TextUtils.isEmpty(age)) {
            this.ageView.setText(age);
            this.ageView.setVisibility(View.VISIBLE);
        } else {
            this.ageView.setText("");
        }

        this.infoTagView.setBackgroundDrawable(DrawableUtils.createStrokeDrawable(this.getContext(), "#00000000", 1.0f, man, 0.5f));
        String infoTag = AvatarLoader.getInfoTag(String.valueOf(kugouRC));
        if(!TextUtils.isEmpty(infoTag)) {
            this.infoTagView.setText(infoTag);
            this.infoTagView.setVisibility(View.VISIBLE);
        } else {
            this.infoTagView.setVisibility(View.GONE);
        }

    }

    /**
     * From the radio page the path is built from fixed segments plus tabName, for example
     * "/电台/酷群/我的". Otherwise it is the parent DelegateFragment's path plus "/" and tabName, or
     * just "/" and tabName under any other parent.
     */
    @Override
    public String getSourcePath() {
        StringBuilder contentBuilder = new StringBuilder();
        if(!this.isFromRadio) {
            Fragment parent = this.getParentFragment();
            if(parent instanceof DelegateFragment) {
                contentBuilder.append(((DelegateFragment)parent).getSourcePath());
            }
        } else {
            contentBuilder.append("/").append("电台").append("/").append("酷群");
        }

        contentBuilder.append("/").append(this.tabName);
        return contentBuilder.toString();
    }

    /**
     * Needs network and a bound room. The argument is passed through: 1 from the action button for
     * ones-digit-2 states, 2 from onMyRoomClick when live auth is off.
     */
    @Override
    public void enterMyRoom(int isrevise) {
        if(!NetworkUtils.checkNetwork(this.getContext())) {
            return;
        }

        if(this.myGroup != null) {
            int avatarType = AvatarLoader.getRoomType(this.myGroup);
            KuqunMemberActions.startMyRoom(this.getCurrentFragment(), this.myGroup.groupId, this.myGroup.name, avatarType, isrevise, this.myGroup.imgUrl, this.getSourcePath(), 0, this.showRedirectEntry?new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RedirectEvent());
                }
            }:null);
        }

    }

    /**
     * Deferred through runOnResume, and it checks the view and isAlive again when it runs.
     */
    @Override
    public void hideRedirectTip() {
        this.runOnResume(new Runnable() {
            @Override
            public void run() {
                if(CoolGroupNewMineFragment.this.redirectTipView != null && CoolGroupNewMineFragment.this.isAlive()) {
                    CoolGroupNewMineFragment.this.redirectTipView.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void finishIfFromRadio() {
        if(this.isFromRadio) {
            this.finish();
        }
    }

    /**
     * With live auth enabled, the start-live dialog and the redirect launcher are used and the
     * argument is unused. Otherwise progress is shown and the presenter applies with the argument:
     * 1 for first applies, 2 after a rejection.
     */
    private void applyLive(final int isHongbao) {
        if(!NetworkUtils.checkNetwork(this.getContext())) {
            return;
        }

        if(AvatarLoader.isLiveAuthEnabled()) {
            AuthDialogs.showStartLiveDialog(this.getActivity(), this.showRedirectEntry?new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RedirectEvent());
                }
            }:null);
            RedirectLauncher.start(this.getContext(), 4, KuqunVoiceUtils.getRedirectSource(this.getContext()), true, this.getSourcePath());
        } else {
            this.showProgressDialog();
            this.presenter.applyLive(this.getContext(), isHongbao);
        }

    }

    /**
     * ivar1 records "1" when logged in and "0" when not. fo is the parent main fragment's path, or
     * a fixed radio path.
     */
    private void reportPageShow() {
        KuqunTraceTask kuqunStatEvent = new KuqunTraceTask(KGCommonApplication.getContext(), KuqunStatKeys.MINE_PAGE_SHOW);
        kuqunStatEvent.setSvar1(this.tabName);
        kuqunStatEvent.setIvar1(UserEnvironment.isLogin()?"1":"0");
        kuqunStatEvent.setBundleVersion(net.jaltador.small.a.f.d());
        if(!this.isFromRadio) {
            if(this.getParentFragment() instanceof CoolGroupMainFragment) {
                kuqunStatEvent.setFo(((CoolGroupMainFragment)this.getParentFragment()).getSourcePath());
            }
        } else {
            kuqunStatEvent.setFo("/电台/酷群");
        }

        StatisticsReporter.report(kuqunStatEvent);
    }

    /**
     * Runs on the main thread through EventBus's naming convention. It copies the adapter data,
     * removes the first group whose id matches the event, and rebinds. A list that becomes empty
     * collapses the row through setFollowedGroups.
     */
    public void onEventMainThread(KuqunChatEvent event) {
        if(this.followedAdapter != null) {
            List<KuqunGroupInfo> followed = new ArrayList<>(this.followedAdapter.getDatas());
            if(followed.size() > 0) {
                Iterator<KuqunGroupInfo> iterator = followed.iterator();

                while(iterator.hasNext()) {
                    KuqunGroupInfo item = iterator.next();
                    if(item.groupId == event.groupId) {
                        iterator.remove();
                        break;
                    }
                }

                this.setFollowedGroups(followed);
            }
        }

    }

    /**
     * The flag is reset before scheduling so repeated updateState calls queue at most one apply.
     */
    private void autoApplyIfNeeded() {
        if(this.autoApplyGroup == 1) {
            this.autoApplyGroup = 0;
            this.runOnResume(new Runnable() {
                @Override
                public void run() {
                    CoolGroupNewMineFragment.this.onLiveApplyClick();
                }
            });
        }
    }

    /**
     * Only the radio-page variant has its own title. The stub is inflated at most once, and rule 3
     * (BELOW) places the content under the title view id.
     */
    private void initTitleBar(View rootView) {
        if(this.isFromRadio) {
            this.titleBackgroundView = rootView.findViewById(R.id.o3);
            this.titleBackgroundView.setBackgroundDrawable(SkinResourcesUtils.getInstance().getDrawable(SkinDrawableType.TITLE_BACKGROUND));
            if(this.titleBarView == null) {
                this.titleBarView = ((ViewStub)rootView.findViewById(R.id.o4)).inflate();
            }

            this.titleBarView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams paramsExpand = (RelativeLayout.LayoutParams)this.contentView.getLayoutParams();
            paramsExpand.addRule(3, 2131821449);
            this.contentView.setLayoutParams(paramsExpand);
            this.enableTitleDelegate();
            this.initDelegates();
            this.getTitleDelegate().setTitle(KuqunUtils2.convertText("酷群-我的"));
            this.getTitleDelegate().setBackButtonVisible(false);
        }

    }

    /**
     * Called only from the radio path, where initTitleBar enabled the title delegate.
     */
    private void updateTitleSkin() {
        if(this.titleBackgroundView != null) {
            this.titleBackgroundView.setBackgroundDrawable(SkinResourcesUtils.getInstance().getDrawable(SkinDrawableType.TITLE_BACKGROUND));
        }

        this.getTitleDelegate().updateSkin();
    }

    public boolean hasPlayingBar() {
        return false;
    }

    /**
     * An exception from DataCollector is swallowed so the click always reaches handleClick.
     */
    @Override
    public void onClick(View v) {
        try {
            DataCollector.getInstance().onClick(v);
        } catch (Throwable e) {
        }

        this.handleClick(v);
    }

    /**
     * Horizontal spacing for the followed list, with separate values for the first item, the last
     * item and the gaps between items.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int firstSpace;
        private int lastSpace;
        private int middleSpace;

        public SpacingDecoration(int firstSpace, int lastSpace, int middleSpace) {
            this.firstSpace = firstSpace;
            this.lastSpace = lastSpace;
            this.middleSpace = middleSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            if(position == 0) {
                outRect.left = this.firstSpace;
                outRect.right = this.middleSpace;
            } else if(position == count - 1) {
                outRect.left = this.middleSpace;
                outRect.right = this.lastSpace;
            } else {
                outRect.left = this.middleSpace;
                outRect.right = this.middleSpace;
            }

        }
    }

    /**
     * Keeps the fragment in a WeakReference, so the listener registered with MsgCenter does not
     * keep a destroyed fragment alive.
     */
    private static class RemoteMsgCallback extends MsgListener {
        private WeakReference<CoolGroupNewMineFragment> fragmentRef;

        public RemoteMsgCallback(CoolGroupNewMineFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Masked conversations are only logged and keep their id as the return value. Otherwise
         * live fragments pass the messages to the presenter and the method returns 1.
         */
        public int onNewMsgs(MsgEntity[] msgs, boolean isNoti, int conversationId) throws RemoteException {
            if(this.isMasked(2, conversationId)) {
                if(DebugLog.DEBUG) {
                    DebugLog.d("mine_chat", "mask read");
                }
            } else {
                CoolGroupNewMineFragment fragment = this.fragmentRef.get();
                if(fragment != null && fragment.isAlive()) {
                    fragment.onReceiveMsgs(msgs);
                }

                conversationId = 1;
            }

            return conversationId;
        }

        public void onTagChanged(boolean needRefresh, String serverSummary) throws RemoteException {
        }
    }
}
