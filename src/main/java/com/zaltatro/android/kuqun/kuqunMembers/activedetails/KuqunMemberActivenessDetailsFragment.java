/*
 * Shows one group member's activeness: rank, level, progress to the next level, today's gain and a
 * task list, plus a bottom button that downloads, installs or opens a companion app. onViewCreated
 * creates the ActivenessPresenter with this fragment, reads the arguments, builds the views, calls
 * loadData and registers for EventBus events. The public showLoading, showError, showContent and
 * showTaskResult switch between the loading, failure and content views and fill the list header.
 * The redirect listener stores each reported state in redirectState, and handleRedirectAction acts
 * on it when the button is tapped; all clicks pass through onClick into onViewClick.
 */
package com.zaltatro.android.kuqun.kuqunMembers.activedetails;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.app.AppNavigator;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.KuqunMemberActions;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunVoiceUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.stat.KuqunStatKeys;
import com.zaltatro.android.kuqun.kuqunMembers.activedetails.entity.ActivenessTaskItem;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.menu.KuQunDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunExitEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberRoleChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.MemberJoinHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.main.redirect.AppRedirectController;
import com.zaltatro.android.kuqun.main.redirect.RedirectLauncher;
import com.zaltatro.android.kuqun.main.redirect.RedirectManager;
import com.zaltatro.android.kuqun.nameplate.BaseKuqunFragment;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView;
import com.zaltatro.common.base.annotation.FragmentInfo;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.dialog8.OptionItem;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.statistics.report.StatisticsReporter;
import com.zaltatro.common.tracker.LoadStateTracker;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.android.netmusic.musicstore.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.statusbar.StatusBarUtils;
import com.zaltatro.common.widget.KGLoadFailureCommonView1;
import com.zaltatro.common.widget.TintedBitmapDrawable;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

@FragmentInfo(id = 736044489)
public class KuqunMemberActivenessDetailsFragment extends BaseKuqunFragment implements View.OnClickListener {
    /**
     * Created in onViewCreated before loadData runs, because loadData asks it for the data of
     * groupId and the member's id.
     */
    private ActivenessPresenter presenter;
    /**
     * Exactly one of these three is meant to be visible at a time; showLoading, showError and
     * showContent set which one.
     */
    private View loadingView;
    private KGLoadFailureCommonView1 failureView;
    private View contentView;
    /**
     * Header widgets looked up in createHeaderView and filled by showTaskResult once data arrives.
     */
    private TextView rankText;
    private TextView defeatText;
    private TextView activeText;
    private KuqunNameplateView nameplateView;
    private TextView todayText;

    private TextView levelText;
    private TextView nextLevelText;
    private ProgressBar progressBar;
    private ListView listView;
    private View progressLayout;

    /**
     * The member whose details are shown. readArguments falls back to the current user when the
     * arguments carry none, so later code calls member.getMemberId() directly.
     */
    private KuQunMember member;
    private TaskAdapter taskAdapter;

    private int groupId;
    /**
     * Must be set before createHeaderView runs, since the progress background and the TaskAdapter
     * both take this color.
     */
    private int themeColor;

    @Override
    protected int getLayoutId() {
        return R.layout.fw;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here. readArguments comes before initViews because the header reads member
        // for the avatar and name, and initViews comes before loadData because showLoading touches
        // loadingView.
        super.onViewCreated(view, savedInstanceState);
        presenter = new ActivenessPresenter(this);
        readArguments();
        initViews(view);
        loadData();
        // Paired with unregister in onDestroyView, so the onEventMainThread handlers only fire
        // while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected String getTitleText() {
        return "团员详情";
    }

    /**
     * Missing int keys read as 0. A fromSource of 0 is reported as 未知 by reportStatistics, and a
     * groupId of 0 is passed on as is.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        member = arguments.getParcelable("memberInfo");
        groupId = arguments.getInt("groupId");
        fromSource = arguments.getInt("KuqunMemberActivenessDetailsFragment_from");
        if (member == null) {
            // member 不能为null
            member = KuQunMemberHelper.fetchMemberInfo(UserEnvironment.getUserId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register from onViewCreated; redirectController is only non-null when
        // RedirectLauncher was enabled in initViews.
        EventBus.getDefault().unregister(this);
        if (redirectController!=null) {
            redirectController.release(false);
        }
    }

    /**
     * Runs on first display and again from the failure view's retry click, so every load starts
     * from the loading state.
     */
    private void loadData() {
        showLoading();
        presenter.loadActiveness(groupId, member.getMemberId());
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        getTitleDelegate().setExtraButtonVisible(false);
        getTitleDelegate().setMenuIcon(R.drawable.kuqun_ic_dots);
        getTitleDelegate().setOnMenuClickListener(new TitleDelegate.OnMenuClickListener() {
            @Override
            public void onCreateMenu(Menu menu) {
            }

            @Override
            public void onMenuItemClick(MenuItem menuItem) {

            }

            // Three cases. On your own page, an owner or manager is sent elsewhere and other roles
            // get the member dialog in mode false. On another member's page, the full mute dialog
            // gets the viewer's role.
            @Override
            public void onMenuButtonClick(View v) {
                if (member != null) {
                    if (member.getMemberId() == UserEnvironment.getUserId()) {
                        if (MemberRoleUtils.isOwner(member.getRole()) ||
                            MemberRoleUtils.isManagerRole(member.getRole())) {
                            AppNavigator.open(KuqunMemberActivenessDetailsFragment.this, "酷群");
                        } else {
                            // The dialog is built lazily and reused. setMember is called on every
                            // click, so a role changed by MemberRoleChangedEvent is shown.
                            if (menuDialog == null) {
                                menuDialog = new MemberOpDialogHelper(KuqunMemberActivenessDetailsFragment.this);
                            }
                            menuDialog.setMember(member);
                            menuDialog.showDialogWithMode(false);
                        }
                    } else {
                        // 弹出对方的菜单面板
                        if (menuDialog == null) {
                            menuDialog = new MemberOpDialogHelper(KuqunMemberActivenessDetailsFragment.this);
                        }
                        menuDialog.setMember(member);
                        MemberRoleUtils memberRoles = KuqunMemberManager.getInstance().getMemberRoles();
                        // A role of -1 stands in when the member roles are not yet known, the same
                        // fallback reportStatistics uses.
                        menuDialog.showMuteDialogFull(false, memberRoles== null ? -1 : memberRoles.role, false, false, true);
                    }
                }
            }
        });
        getTitleDelegate().setDividerVisible(false);
        getTitleDelegate().setBackgroundColor(Color.WHITE);
        getTitleDelegate().setTitleColor(Color.BLACK);
        getTitleDelegate().setBackIcon(new TintedBitmapDrawable(getResources(),
                R.drawable.icon_close, Color.BLACK));
        // The tinted drawable and the color filter both force the back icon black on the white
        // title bar.
        getTitleDelegate().getBackView().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    }

    private void initViews(View view) {
        // Read first so createHeaderView, called further down, already has the color.
        themeColor = getResources().getColor(R.color.an);
        loadingView = view.findViewById(R.id.kugou_loading_layout);
        failureView = (KGLoadFailureCommonView1) view.findViewById(2131825756);
        failureView.setTextColor(Color.BLACK);
        contentView = view.findViewById(R.id.a6r);
        // The retry click first passes through click tracking, then calls loadData again via
        // onRetryClick.
        failureView.setOnClickListener(new View.OnClickListener() {

            public void onRetryClick(View v) {
                loadData();
            }

            @Override
            public void onClick(View v) {
                // Tracking is wrapped so an exception there never stops the retry.
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                    // 采集失败不影响点击处理
                }
                onRetryClick(v);
            }
        });
        // ---流程相关---
        listView = (ListView) view.findViewById(R.id.a6s);
        taskAdapter = new TaskAdapter(getActivity(), themeColor);

        // The header and footer are added before setAdapter, as older ListView versions require.
        // Passing false makes them non-selectable.
        listView.addHeaderView(createHeaderView(), null, false);
        listView.addFooterView(createFooterView(), null, false);
        listView.setAdapter(taskAdapter);

        bottomLayout = view.findViewById(R.id.a6t);
        actionButton = (Button) view.findViewById(R.id.a6u);
        // The pressed state is the same color at alpha 127, roughly half opacity, with 18dp
        // rounded corners from the selector.
        int pressed = Color.argb(127, Color.red(0xFFDD2E74),
                Color.green(0xFFDD2E74), Color.blue(0xFFDD2E74));
        actionButton.setBackgroundDrawable(DrawableUtils.createSelector(0xFFDD2E74, pressed, DrawableUtils.dp2px(18.0F)));
        actionButton.setOnClickListener(this);
        // When redirect is disabled, the bottom bar is hidden and redirectController stays null,
        // which is why every lifecycle method null-checks it.
        if (!RedirectLauncher.isEnabled()) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            initRedirectController();
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private View createFooterView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.a, listView, false);
    }

    /**
     * Builds the list header. It only loads an avatar for a non-empty URL, and only sets the name
     * when member is non-null. Clicks on the avatar go to onClick, which opens the member profile.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.b, listView, false);
        // member 相关信息
        View userView = headerView.findViewById(R.id.ag);
        ImageView iv_topIcon = (ImageView) userView.findViewById(R.id.ai);
        iv_topIcon.setOnClickListener(this);
        ImageView iv_rankIcon = (ImageView) userView.findViewById(R.id.aj);
        TextView infoText = (TextView) userView.findViewById(R.id.ak);
        if (member != null) {
            if (!TextUtils.isEmpty(member.getAvatarUrl())) {
                KuqunUtils.loadAvatar(iv_topIcon, member.getAvatarUrl(), Integer.valueOf(R.dimen.ag));
            }
            infoText.setText(KuQunMemberHelper.getDisplayName(member));
        }
        rankText = (TextView) userView.findViewById(R.id.am);
        nameplateView = (KuqunNameplateView) userView.findViewById(R.id.al);

        // 活跃度进度相关
        progressLayout = headerView.findViewById(R.id.an);
        // The progress block gets a rounded rectangle in themeColor with a 6dp radius.
        progressLayout.setBackgroundDrawable(DrawableUtils.createRoundRect(themeColor, DrawableUtils.dp2px(6.0F)));
        defeatText = (TextView) headerView.findViewById(R.id.ap);
        levelText = (TextView) headerView.findViewById(R.id.aq);
        nextLevelText = (TextView) headerView.findViewById(R.id.ar);
        activeText = (TextView) headerView.findViewById(R.id.at);
        progressBar = (ProgressBar) headerView.findViewById(R.id.as);
        todayText = (TextView) headerView.findViewById(R.id.au);

        iv_rankIcon.setImageDrawable(DrawableUtils.createCircleStroke(67.0F, "#00ffffff", "#ff64ba7d",1.5f));
        return headerView;
    }

    private AppRedirectController redirectController;

    /**
     * The listener maps redirect states to button text: 1 or 4 show the open-app prompt, 2 starts
     * the download text at 0%, and 3 asks to install. It saves each state for
     * handleRedirectAction. Afterwards the redirect manager is marked active and an exposure is
     * reported with the app-installed flag.
     */
    private void initRedirectController() {
        redirectController = new AppRedirectController(getActivity(), true, new AppRedirectController.NoOpRedirectListener() {
            @Override
            public void onStateChanged(int state) {
                redirectState = state;
                if (actionButton != null) {
                    if (state == 1 || state == 4) {
                        actionButton.setText("打开鱼声app，增加更多活跃度");
                    } else if (state == 2) {
                        // The % sign is supplied as an argument to %s, so the format string needs
                        // no escaped percent; onProgress reuses the same pattern.
                        actionButton.setText(String.format("下载中%d%s", 0, "%"));
                    } else if (state == 3) {
                        actionButton.setText("点击安装");
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                if (actionButton != null) {
                    actionButton.setText(String.format("下载中%d%s", progress, "%"));
                }
            }
        });
        RedirectManager.getInstance().setActive(true);
        boolean allowUserUse = KuqunVoiceUtils.isAppInstalled(getContext());
        // The 5 here is the same value later passed to reportDownload, download and reportOpen.
        RedirectLauncher.reportExposure(getContext(), 5, allowUserUse, !GuideManager.getInstance().isGuideShowing(), getSourcePath());
    }

    /**
     * The title menu is hidden so it cannot be used before the member's data has loaded.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        getTitleDelegate().setMenuVisible(false);
    }

    /**
     * The failure view is shown through LoadStateTracker rather than by setting its visibility
     * directly.
     */
    public void showError() {
        loadingView.setVisibility(View.GONE);
        LoadStateTracker.create().with(failureView).build().show();
        contentView.setVisibility(View.GONE);
        getTitleDelegate().setMenuVisible(false);
    }

    /**
     * Statistics are reported each time content is shown, so a successful retry reports again.
     */
    public void showContent() {
        reportStatistics();
        loadingView.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
        LoadStateTracker.create().with(failureView).build().hide();

        contentView.setVisibility(View.VISIBLE);
        getTitleDelegate().setMenuVisible(true);
    }

    /**
     * isMeOwner becomes 1 only when the displayed member's id equals memberRoles.userId, and is
     * sent as 主态 versus 客态. Without roles, role stays -1 for getRoleName. fromSource 1 and 2 map
     * to named sources, and anything else to 未知.
     */
    private void reportStatistics() {
        MemberRoleUtils memberRoles = KuqunMemberManager.getInstance().getMemberRoles();
        int isMeOwner = 0;
        int role = -1;
        if (memberRoles != null) {
            role = memberRoles.role;
            if (member != null && member.getMemberId() == memberRoles.userId) {
                isMeOwner = 1;
            }
        }
        String from = "";
        if (fromSource == 1) {
            from = "活跃度增加消息通知";
        } else if (fromSource == 2) {
            from = "成员列表页";
        } else {
            from = "未知";
        }
        StatisticsReporter.report(new EasyTraceTask(KuqunStatKeys.ACTIVENESS_DETAILS_SHOW)
                .setSvar1(AvatarLoader.getRoleName(role))
                .setSvar2(isMeOwner == 1 ? "主态" : "客态")
                .setFo(from));
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(KuqunExitEvent event) {
        finish();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(MemberRoleChangedEvent event) {
        // Only the displayed member's role is updated. The open dialog, if one was ever created,
        // is refreshed to match.
        if (member!=null && member.getMemberId() == event.memberId) {
            member.setRole(event.role);
            if (menuDialog != null) {
                menuDialog.refresh();
            }
        }
    }

    /**
     * Resume and pause are forwarded from both the fragment-level and the activity-level callbacks
     * below.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (redirectController != null) {
            redirectController.resume();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (redirectController != null) {
            redirectController.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (redirectController != null) {
            redirectController.resume();
        }
        // A light status bar is only set when this fragment is the current one, so it does not
        // change the bar for another fragment on top.
        if (getCurrentFragment() != null && getCurrentFragment() instanceof KuqunMemberActivenessDetailsFragment) {
            StatusBarUtils.setLightMode(getActivity().getWindow(), true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (redirectController != null) {
            redirectController.pause();
        }
    }

    @Override
    public int getStatusBarActionType() {
        return 1;
    }


    private MemberOpDialogHelper menuDialog;
    private KuQunDialogHelper confirmDialog;
    /**
     * Last state from the redirect listener. It starts at 0 and is 0 or 2 while nothing else is
     * set, and handleRedirectAction has no branch for those values, so taps then do nothing.
     */
    private int redirectState;
    private int fromSource;

    /**
     * With null data, the task list is emptied and the error view shown. Otherwise the header
     * fields are filled from data and the list from uiList.
     */
    public void showTaskResult(KuqunActivenessProtocol.TaskResult result) {
        if (result.data != null) {
            taskAdapter.setData(result.uiList);
            //排名第8名
            rankText.setVisibility(View.VISIBLE);
            rankText.setText("群内等级排名第"+result.data.rank+"名");
            defeatText.setVisibility(View.VISIBLE);
            defeatText.setText("打败了群内"+result.data.defeat+"的人");
            // Current and next level labels. For example, level 5 gives LV.5 and LV.6.
            levelText.setText(String.format(Locale.CHINA, "LV.%d" , result.data.level));
            nextLevelText.setText(String.format(Locale.CHINA, "LV.%d" , result.data.level+1));
            // The bar is scaled to at most 1000 steps. For example, range 4000 and more 1000 give
            // progress 3000, then 3000*1000/4000 = 750 out of 1000. A range of 800 keeps 800 as
            // max unscaled.
            int progress = (int) (result.data.range - result.data.more);
            int max = (int) result.data.range;
            if (result.data.range > 1000) {
                progress = (int) (progress * 1000 / result.data.range);
                max = 1000;
            }
            progressBar.setMax(max);
            progressBar.setProgress(progress);
            // 当前活跃度总值3945，距离下一级还需要4550
            SpannableString hightLight = new SpannableString(
                    String.format(Locale.CHINA, "当前活跃度总值%d，距离下一级还需要%d", result.data.active, result.data.more));
            // The prefix 当前活跃度总值 is 7 characters, so the active number occupies 7 up to 7 plus its
            // digit count. For example, active 3945 colors characters 7 to 11 white.
            hightLight.setSpan(new ForegroundColorSpan(Color.WHITE), 7, String.valueOf(result.data.active).length() + 7,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The second span covers the trailing digits of more, counting from the end. For
            // example, more 4550 colors the last 4 characters.
            hightLight.setSpan(new ForegroundColorSpan(Color.WHITE),
                    hightLight.length() - String.valueOf(result.data.more).length(),
                    hightLight.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            activeText.setText(hightLight);
            // Non-negative values get a plus sign and negative ones keep their own minus. For
            // example, 3 shows as +3, 0 as +0 and -2 as -2.
            if (result.data.today >= 0) {
                todayText.setText("+"+result.data.today);
            } else {
                todayText.setText("" + result.data.today);
            }
            MemberJoinHelper.bindNameplate(nameplateView);
            nameplateView.setLevel(result.data.level);
            // The nameplate shows the owner flag only when the member's role is 1.
            nameplateView.setOwner(member != null && member.getRole() == 1);
        } else {
            taskAdapter.setData(new ArrayList<ActivenessTaskItem>());
            showError();
        }
    }

    private Button actionButton;
    private View bottomLayout;

    // 状态：1 未安装，2 下载中，3 等待安装，4 已安装
    final void handleRedirectAction() {
        if (redirectState == 3) {//等待安装
            RedirectManager.getInstance().install(getSourcePath());
            if (redirectController != null) {
                redirectController.stopDownload();
            }
        }else if (redirectState == 1) {
            if (SystemUtils.isNetworkConnected(getContext())) {
                RedirectLauncher.reportDownload(
                        getContext(),
                        5,
                        false,
                        getSourcePath());
                RedirectManager.getInstance().download(getSourcePath(), 5, GuideManager.getInstance().isGuideShowing());
                if (redirectController != null) {
                    redirectController.startDownload();
                }
                StatisticsReporter.report(new EasyTraceTask(KuqunStatKeys.ACTIVENESS_OPEN_APP).setSvar1("下载App"));
            }
        }else if (redirectState == 4) {
            RedirectLauncher.reportOpen(getContext(), 5, !GuideManager.getInstance().isGuideShowing(), getSourcePath());
            // Ownership is checked against the group info held by KuQunMemberManager, compared
            // with the current user id.
            if (KuQunMemberManager.getInstance().getGroupInfo().getOwnerId() == UserEnvironment.getUserId()) {
                new KuqunVoiceUtils().openApp(getActivity(),0, null, true);
            } else {
                new KuqunVoiceUtils().openGroupInApp(getActivity(),groupId,
                        new EasyTraceTask(KuqunStatKeys.ACTIVENESS_OPEN_APP).setSvar1("跳转App"),
                        new EasyTraceTask(KuqunStatKeys.ACTIVENESS_OPEN_APP).setSvar1("下载App"));
            }
        }
    }

    public void onViewClick(View view) {
        if (view.getId() == R.id.a6u) {
            // While a live session is running, the action needs confirming first, and only the
            // positive button goes on to handleRedirectAction.
            if (KuqunMemberManager.getInstance().isInLive() && PlaybackServiceUtil.getKuqunLiveStatus()) {
                // 如果当前正在直播中，要弹窗
                if (confirmDialog == null) {
                    confirmDialog = new KuQunDialogHelper(KuqunMemberActivenessDetailsFragment.this);
                }
                confirmDialog.showConfirmDialog("你当前正在直播中，确定打开鱼声App？", "确定", "取消", new OnDialogClickListener() {
                    @Override
                    public void onOptionClick(OptionItem optionItem) {

                    }

                    @Override
                    public void onPositiveClick() {
                        handleRedirectAction();
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
            } else {
                handleRedirectAction();
            }
        } else if (view.getId() == R.id.ai) {
            // The profile only opens for a non-zero member id with a network available, using the
            // group name from KuQunMemberManager.
            if (member != null && member.getMemberId() != 0 && NetworkUtils.checkAvailable(getContext())) {
                String key = KuQunMemberManager.getInstance().getGroupInfo().getGroupName();
                KuqunMemberActions.showMemberProfile(groupId, key, member.getMemberId(), member.getAvatarUrl());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Click tracking is wrapped so that an exception there never stops onViewClick from
        // running.
        try {
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable e) {
            // 采集失败不影响点击处理
        }
        onViewClick(view);
    }
}
