/*
 * Carries out the mine page's actions through the hosting fragment, which supplies the context,
 * activity, source path, presenter and navigation. Most handlers follow one pattern: return early
 * when the network check fails, often also when the user is not logged in, report a click
 * statistic, then fill a Bundle and call fragment.startFragment with a destination fragment class.
 * The handlers differ in where the statistic is reported relative to the checks, so some clicks
 * are counted even when nothing opens. openRecharge may first run an asynchronous preparation
 * step. openRedirect wires an auth listener into the presenter.
 */
package com.zaltatro.android.kuqun.main.mykuqun.action;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunAuthRequest;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.ChatToastUtils;
import com.zaltatro.android.kuqun.create.family.KuqunKBeanUtil;
import com.zaltatro.android.kuqun.dialog.KuqunLoginHelper;
import com.zaltatro.android.kuqun.follow.app.KqAppFollowedListFragment;
import com.zaltatro.android.kuqun.authlive.dialog.AuthDialogs;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;
import com.zaltatro.android.kuqun.main.more.CoolGroupMoreListFragment;
import com.zaltatro.android.kuqun.main.mykuqun.CoolGroupNewMineFragment;
import com.zaltatro.android.kuqun.main.mykuqun.KuqunMineSettingFragment;
import com.zaltatro.android.kuqun.main.mykuqun.contract.MineGroupPresenter;
import com.zaltatro.android.kuqun.main.recentlisten.RecentListenKuqunListFragment;
import com.zaltatro.android.kuqun.main.redirect.GroupRedirectEvent;
import com.zaltatro.android.kuqun.main.redirect.RedirectHelper;
import com.zaltatro.android.kuqun.packprop.KuqunPackPropFragment;
import com.zaltatro.android.kuqun.recharge.KuqunRechargeFragment;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.voicecard.KuqunVoiceCardFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.android.common.helper.KtvPrepareHelper;

import de.greenrobot.event.EventBus;

public class MineActionsImpl implements MineActions {

    /**
     * The only state this class holds; every handler reaches the UI through it.
     */
    private CoolGroupNewMineFragment fragment;

    public MineActionsImpl(CoolGroupNewMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void openKuqunHome() {
        // Reports the click and launches with the current user id, with no network or login gate,
        // unlike most other handlers.
        StatisticsReporter.report(new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.myPageAvatarClick));
        KuQunLauncher.launch(EnvironmentHelper.getUserId());
    }

    @Override
    public void openFollowedList() {
        // Aborts before any statistic is sent when the network check fails.
        if (!DisplayUtils.checkNetwork(fragment.getContext())) {
            return;
        }
        StatisticsReporter.report(new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.myPageFollowingAllClick));
        // A second event is traced through BackgroundServiceUtil in addition to the
        // StatisticsReporter event above.
        BackgroundServiceUtil.trace(KuqunEasyTraceEvents.myTabMoreGroupsClick);
        Bundle bundle = new Bundle();
        // Opens the list in single-page mode on tab index 1, passing the host's source path under
        // the same identifier keys that openRecentListen and openMoreList use.
        bundle.putBoolean("is_single_page", true);
        bundle.putInt("select_tab", 1);
        bundle.putString("key_identifier", fragment.getSourcePath());
        bundle.putBoolean("key_use_identifier_source", false);
        fragment.startFragment(KqAppFollowedListFragment.class, bundle);
    }

    @Override
    public void login(String action) {
        // Passes the caller's action through, together with a fixed source label.
        KGSystemUtil.startLoginFragment(fragment.getContext(), action, "酷群");
    }

    @Override
    public void openSetting() {
        fragment.startFragment(KuqunMineSettingFragment.class, new Bundle());
    }

    @Override
    public void openRedirect(int type, KuqunLoginHelper.KuqunActionHost host) {
        // Only a MineGroupPresenter can take the listener; for any other presenter type this
        // method does nothing, and no report is sent either.
        if (fragment.presenter instanceof MineGroupPresenter) {
            ((MineGroupPresenter) fragment.presenter).setAuthResultListener(new AuthDialogs.AuthResultListener() {
                @Override
                public void onAuthConfirmed(boolean alreadyAuth) {
                    // On confirmation it starts with type 2 and hands over a Runnable that posts a
                    // GroupRedirectEvent on the default EventBus for subscribers elsewhere to
                    // react to.
                    new KuqunAuthRequest().startKuqunWithType(fragment.getActivity(), 2, new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new GroupRedirectEvent());
                        }
                    });
                }

                // Cancelling is deliberately a no-op.
                @Override
                public void onAuthCancelled(boolean alreadyAuth) {
                }
            });
            // The install report is sent at once when the listener is registered, before any auth
            // result arrives, and carries whether the app is installed.
            RedirectHelper.reportRedirectInstall(fragment.getContext(),
                    4, KuqunAuthRequest.isKuqunAppInstalled((Context) fragment.getContext()),
                    true, fragment.getSourcePath());
        }
    }

    @Override
    public void openLiveRoom() {
        // Unlike most handlers, this one checks the network against the activity rather than the
        // context. A logged-out user gets a silent return here, with no login prompt.
        if (!DisplayUtils.checkNetwork(fragment.getActivity()))
            return;
        if (!EnvironmentHelper.isLogin()) {
            return;
        }
        ChatToastUtils.start(EnvironmentHelper.getUserId());
    }

    @Override
    public void openRecharge() {
        // Both events are reported before the network and login checks, so they are counted even
        // when the handler aborts.
        StatisticsReporter.report(new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.myPageCoinClick));
        StatisticsReporter.report(new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.myPageRechargeClick));
        if (!DisplayUtils.checkNetwork(fragment.getActivity()))
            return;
        if (!EnvironmentHelper.isLogin()) {
            return;
        }

        // If the preparation step is already done, the recharge page opens at once. Otherwise it
        // opens from the onReady callback, and a failure shows a message instead.
        if (KtvPrepareHelper.isReady()) {
            fragment.startFragment(KuqunRechargeFragment.class, new Bundle());
        } else {
            // The preparing flag is raised before the asynchronous prepare call starts.
            KtvPrepareHelper.setPreparing(true);
            KtvPrepareHelper.prepare(fragment.getContext(), "KuqunMineActionHandlerImpl", new KtvPrepareHelper.Callback() {
                @Override
                public void onReady() {
                    fragment.startFragment(KuqunRechargeFragment.class, new Bundle());
                }

                @Override
                public void onFailed(String errorMsg) {
                    // The message is resolved through the application context, so it does not
                    // depend on the fragment still being attached.
                    KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.lp));
                }
            });
        }
    }

    @Override
    public void openFamilyCreate() {
        // As in openRecharge, the click is counted before the gates.
        StatisticsReporter.report(new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.myPageBeanClick));
        if (!DisplayUtils.checkNetwork(fragment.getActivity()))
            return;
        if (!EnvironmentHelper.isLogin()) {
            return;
        }
        KuqunKBeanUtil.gotoKBeanProperty(0, fragment.getContext());
    }

    @Override
    public void openPackProp(KuQunRoom room) {
        if (!DisplayUtils.checkNetwork(fragment.getContext()))
            return;
        Bundle bundle = new Bundle();
        // A null room still opens the page, but with no room id argument.
        if (room != null) {
            bundle.putInt("pack_prop_roomId", room.groupId);
        }
        fragment.startFragment(KuqunPackPropFragment.class, bundle);
    }

    @Override
    public void openVoiceCard(KuQunRoom room) {
        if (!(DisplayUtils.checkNetwork(fragment.getContext())))
            return;
        // A null room or a non-positive groupId opens nothing and shows no feedback.
        if (room != null && room.groupId > 0) {
            Bundle args = new Bundle();
            // Opens the card for the current user in non-guest, non-modify mode, bound to the
            // room's group.
            args.putBoolean("is_guest", false);
            args.putInt("groupId", room.groupId);
            args.putBoolean("is_modify", false);
            args.putLong("kugouId", EnvironmentHelper.getUserId());
            fragment.startFragment(KuqunVoiceCardFragment.class, args);
        }
    }

    @Override
    public void openRecentListen() {
        if (!DisplayUtils.checkNetwork(fragment.getActivity()))
            return;
        if (!EnvironmentHelper.isLogin()) {
            return;
        }
        // Here the statistic is sent only after both gates pass.
        StatisticsReporter.report(new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.myPageRecentListenClick));
        Bundle bundle = new Bundle();
        bundle.putString("key_identifier", fragment.getSourcePath());
        bundle.putBoolean("key_use_identifier_source", false);
        fragment.startFragment(RecentListenKuqunListFragment.class, bundle);
    }

    @Override
    public void openMoreList(boolean hasGroups) {
        if (!DisplayUtils.checkNetwork(fragment.getActivity()))
            return;
        if (!EnvironmentHelper.isLogin()) {
            return;
        }
        // The statistic is reported in both branches below.
        StatisticsReporter.report(new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.myPageGuardedClick));
        // With no groups the user sees a toast and no page opens.
        if (!hasGroups) {
            KGCommonApplication.showMsg(fragment.getContext().getString(R.string.mine_no_joined_group));
        } else {
            Bundle bundle = new Bundle();
            // PAGE_TYPE 0 selects the list mode; the identifier keys match the other list pages.
            bundle.putInt("PAGE_TYPE", 0);
            bundle.putString("key_identifier", fragment.getSourcePath());
            bundle.putBoolean("key_use_identifier_source", false);
            fragment.startFragment(CoolGroupMoreListFragment.class, bundle);
        }
    }
}
