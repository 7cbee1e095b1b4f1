/*
 * Builds the member-operation dialogs of a group chat screen and turns their button clicks into
 * actions such as kicking, reporting, opening profiles, sending gifts and changing admins. The
 * helper keeps one current member, set through setMember, and one current menu dialog, which
 * dismissDialog closes. Clicks go from onClick to handleClick, which dispatches on the clicked
 * view's id. Network actions (kick, blacklist, admin change) run on BackgroundThread and then
 * return to the UI thread with runOnUiThread, where they close the progress dialog, show a toast
 * and post EventBus events. The skin flag, set when a menu is shown, also styles later confirm
 * dialogs.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.blacklist.protocol.AddBlacklistRequest;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMembersLevelFragment;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.data.DelayedMemberEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.IndexOffset;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberEntry;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberKickedEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberListChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.RefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLinkHelper;
import com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPkManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PkStatusEvent;
import com.zaltatro.android.kuqun.kuqunchat.protocol.KickMemberProtocol;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.manager.ApplyModeDialog;
import com.zaltatro.android.kuqun.manager.KuqunManagerRequest;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;
import com.zaltatro.android.kuqun.manager.KuqunSetManagerFragment;
import com.zaltatro.android.kuqun.nameplate.KuqunSetNameplateFragment;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.widget.CheckBoxWithTextPadding;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.commonui.ChatDependInfo;
import com.zaltatro.common.user.UserConfig;
import com.zaltatro.common.statistics.key.StatisticsKey;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.ConnectionUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.router.PageRouter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

/**
 * 群成员操作弹窗管理类
 * 处理踢人、成员信息等弹窗逻辑
 */
public class MemberOpDialogHelper implements View.OnClickListener {

    /**
     * Host fragment. It supplies the context, strings, progress dialog, UI-thread posting and
     * navigation, and the instanceof checks on it choose which statistics are reported.
     */
    private DelegateFragment fragment;
    /**
     * Latest menu dialog from showMuteDialogFull, showModeDialog or showMemberInfoDialog. The
     * kick, confirm, disconnect and unfollow dialogs are held only in locals, so dismissDialog
     * never closes them.
     */
    private android.app.Dialog dialog;
    /**
     * Target of member operations, set by setMember. Many paths return early while it is null, so
     * set it before showing a member menu or card.
     */
    private KuQunMember member;
    /**
     * Handed to each MemberCardDialog when it is built. Set it before calling a showPersonalOp
     * method, because each card reads it only once, at creation.
     */
    private VolumeKeyDialog.VolumeKeyListener listener;
    /**
     * Starts true and is overwritten by showMuteDialogFull and showModeDialog, so it keeps the
     * value from the last menu shown. When false, createMemberDialog and showConfirmDialog use the
     * alternate drawable, layout and checkbox skin.
     */
    private boolean skin = true;

    public interface MemberOpCallback {
        void onMemberAction(KuQunMember member);
        void onMemberSelected(KuQunMember member);
    }

    public MemberOpDialogHelper(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns the current user's role from the members manager's own settings. It returns 0 when
     * no manager instance has been created or it has no settings, and the isInstanceCreated check
     * keeps getInstance from being reached in that case.
     */
    public int getCurrentRole() {
        MemberRoleUtils mySetting = null;
        if (KuQunMembersManager.isInstanceCreated())
            mySetting = KuQunMembersManager.getInstance().getMySetting();
        return mySetting == null ? 0 : mySetting.role;
    }

    public void setMember(KuQunMember member) {
        this.member = member;
    }

    /**
     * Read fresh on every call, so it reflects the group current at that moment. It returns null
     * when no status manager instance exists, and the callers here check for null before using the
     * result in most paths.
     */
    public KunQunChatGroupInfo getGroupInfo() {
        return KuqunGroupStatusManager.hasInstance()
                ? KuqunGroupStatusManager.getInstance().getCurrentGroupInfo()
                : null;
    }

    /**
     * Picks the display name in order: title, then nickname, then the member id as text. For
     * example, an empty title with nickname "Ann" gives "Ann", and both empty with id 42 gives
     * "42". Skin chooses the layout, and showCheckBox chooses the string and whether the checkbox
     * shows.
     */
    public LocalFileDialog createMemberDialog(KuQunMember member, boolean showCheckBox) {
        String name;
        if (!TextUtils.isEmpty(member.getTitle())) {
            name = member.getTitle();
        } else if (!TextUtils.isEmpty(member.getNickName())) {
            name = member.getNickName();
        } else {
            name = member.getMemberId() + "";
        }
        LocalFileDialog firstDialog = new LocalFileDialog(fragment.getContext());
        if (!skin) {
            firstDialog.setSkinStyle(false, R.drawable.i);
        }
        firstDialog.setTitleVisible(false);
        View view = null;
        if (!skin) {
            view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.c8, null);
        } else {
            view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.c7, null);
        }
        // Both layouts must define these ids, because the views are looked up the same way
        // whichever layout was inflated.
        TextView tv = view.findViewById(R.id.sc);
        CheckBoxWithTextPadding cb = view.findViewById(R.id.sd);
        if (!skin) {
            cb.setCanSkinEnable(false);
            cb.updateSkin();
        }
        if (showCheckBox) {
            tv.setText(fragment.getString(R.string.c7, name));
            cb.setVisibility(View.VISIBLE);
        } else {
            tv.setText(fragment.getString(R.string.a, name));
            cb.setVisibility(View.GONE);
        }
        firstDialog.setBodyView(view);
        // Keeps the dialog open after a button click, so it stays up while the kick request runs.
        // It is closed explicitly on success or on the negative button.
        firstDialog.setDismissOnClickView(false);
        return firstDialog;
    }

    /**
     * Returns true when the checkbox is ticked, and also when it is hidden (GONE), so a hidden box
     * counts as checked. It returns false only when the box is visible and unticked, or when no
     * view with that id exists in the body.
     */
    public boolean isCheckBoxChecked(LocalFileDialog dialog) {
        CheckBox cb1 = dialog.getBodyArea().findViewById(R.id.sd);
        return cb1 != null && (cb1.isChecked() || cb1.getVisibility() == View.GONE);
    }

    /**
     * Shows a confirm dialog with the blacklist checkbox. On positive, it sends the kick request
     * off the UI thread and optionally blacklists the member. Inside the listener, member refers
     * to this parameter, not the field.
     */
    public void showKickDialog(KuQunMember member) {
        // Computed once from the member type and reused for the request, the statistics and the
        // success event.
        final boolean isGuest = MemberRoleUtils.isGuest(member.getMemberType());
        final LocalFileDialog dialog = createMemberDialog(member, true);
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                // These early returns leave the dialog open, because dismiss-on-click is off.
                if (!LoginChecker.check(fragment.getContext()))
                    return;

                if (getGroupInfo() == null)
                    return;

                // The checkbox is read here on the UI thread, before the background task starts,
                // and the captured value decides the blacklist step later.
                final boolean checkBoxChecked = isCheckBoxChecked(dialog);
                trackKickStat(isGuest);

                // Closed again in either UI-thread callback, the success branch or
                // showFailedDialog.
                fragment.showProgressDialog();
                BackgroundThread.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        KickMemberProtocol protocol = new KickMemberProtocol();
                        // Runs synchronously on the background thread. The check below treats
                        // status 1 as success, and any other status goes to showFailedDialog.
                        KickMemberProtocol.KickMemberResult result =
                                protocol.kickMember(EnvironmentHelper.getUserId(),
                                        getGroupInfo().getGroupId(),
                                        member.getMemberId(),
                                        member.getTitle(),
                                        isGuest);

                        if (result.status != 1) {
                            showFailedDialog(result);
                            return;
                        }
                        // Publishes PkStatusEvent with code 4 only when the PK manager lists the
                        // kicked member.
                        if (KuqunPkManager.getInstance().containsUser(member.getMemberId())) {
                            PkStatusEvent.publish(4, member.getMemberId());
                        }
                        String str = "踢出群成功";
                        // The blacklist request runs only after a successful kick. If it fails,
                        // the kick still stands and only the toast text changes.
                        if (checkBoxChecked) {
                            if (new AddBlacklistRequest().addMember(UserConfig.getInstance().getUserId(), getGroupInfo().getGroupId(), member.getMemberId()).isSuccess()) {
                                str = "已成功踢出群并加入黑名单";
                            } else {
                                str = "已成功踢出群，加入黑名单失败";
                            }
                        }
                        // This final copy lets the UI-thread Runnable capture the chosen message.
                        final String toast = str;
                        fragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (fragment.isProgressDialogShowing()) {
                                    fragment.dismissProgressDialog();
                                }
                                ToastUtils.show(fragment.getActivity(), toast);
                                // Closes both the kick confirm dialog and the stored menu dialog.
                                dialog.dismiss();
                                dismissDialog();
                                // MemberKickedEvent is posted before MemberListChangedEvent. For
                                // guests, a success statistic follows.
                                EventBus.getDefault().post(new MemberKickedEvent(member));
                                EventBus.getDefault().post(new MemberListChangedEvent());
                                if (isGuest) {
                                    StatisticsReporter.reportEvent(EasyTraceKeys.kickGuestSuccess);
                                }
                            }
                        });
                    }

                    // On failure, only the progress dialog is closed and the kick dialog stays
                    // open for another try. The server's error text is shown when it is non-empty,
                    // and the generic network message otherwise.
                    private void showFailedDialog(KickMemberProtocol.KickMemberResult result) {
                        final KickMemberProtocol.KickMemberResult click = result;
                        fragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (fragment.isProgressDialogShowing()) {
                                    fragment.dismissProgressDialog();
                                }
                                if (!TextUtils.isEmpty(click.error)) {
                                    ToastUtils.show(fragment.getActivity(), click.error);
                                } else {
                                    ToastUtils.show(fragment.getActivity(), "网络错误，请稍后重试");
                                }

                            }
                        });
                    }
                });
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onOptionClick(DialogOption option) {

            }
        });
        dialog.show();
    }

    /**
     * For guests, kickGuest is always reported, and in the chat fragment an owner or admin task is
     * added depending on getCurrentRole. For non-guests, the chat fragment reports only when the
     * user is the owner, and any other host reports only when it is the members-level fragment.
     */
    private void trackKickStat(boolean isGuest) {
        if (isGuest) {
            StatisticsReporter.reportEvent(EasyTraceKeys.kickGuest);
            if (fragment != null && fragment instanceof KuQunChatFragment) {
                if (MemberRoleUtils.isOwner(getCurrentRole())) {
                    StatisticsReporter.reportTask(new EasyTraceTask(
                            KGCommonApplication.getContext(),
                            EasyTraceKeys.chatOwnerKickGuest,
                            "群聊页群主踢游客"
                    ));
                } else {
                    StatisticsReporter.reportTask(new EasyTraceTask(
                            KGCommonApplication.getContext(),
                            EasyTraceKeys.chatAdminKickGuest,
                            "群聊页管理员踢游客"
                    ));
                }
            }
        } else {
            if (fragment != null && fragment instanceof KuQunChatFragment) {
                if (MemberRoleUtils.isOwner(getCurrentRole())) {
                    StatisticsReporter.reportTask(new EasyTraceTask(
                            KGCommonApplication.getContext(),
                            EasyTraceKeys.chatOwnerKickMember,
                            "群聊页群主踢成员"
                    ));
                }
            } else {
                if (fragment != null && fragment instanceof KuqunMembersLevelFragment) {
                    StatisticsReporter.reportTask(new EasyTraceTask(
                            KGCommonApplication.getContext(),
                            EasyTraceKeys.levelPageKickMember
                    ));
                }
            }
        }
    }

    /**
     * Uses skin true and showOption true, and shows the subscribe option only when the menu is for
     * the user themself.
     */
    public void showMuteDialog(boolean isMyself, int currentSpeakMode) {
        showMuteDialogFull(isMyself, currentSpeakMode, true, true, isMyself);
    }

    public void showMuteDialogFull(final boolean isMyself,
                    final int currentSpeakMode,
                    boolean skin,
                    boolean showOption,
                    boolean showSubscribeOption) {
        if (member == null) {
            return;
        }

        // Closes any previous menu before the new one replaces the stored reference, so at most
        // one menu from this path is open.
        dismissDialog();
        this.skin = skin;
        MemberMenuDialog menuDialog = new MemberMenuDialog(
                fragment.getContext(),
                this,
                currentSpeakMode,
                member,
                isMyself,
                skin,
                showOption,
                showSubscribeOption);
        dialog = menuDialog;
        menuDialog.setExtraView((View) null);
        menuDialog.setNegativeText("取消");
        menuDialog.setTitleVisible(false);
        dialog.show();
    }

    /**
     * Both variants go through showModeDialog. Invite uses mode 2 and forces skin off, while
     * showDialogWithMode uses mode 1 with the caller's skin.
     */
    public void showInviteDialog() {
        showModeDialog(false, 2);
    }

    public void showDialogWithMode(boolean skin) {
        showModeDialog(skin, 1);
    }

    private void showModeDialog(boolean skin, int mode) {
        dismissDialog();
        this.skin = skin;
        MemberMenuDialog menuDialog = new MemberMenuDialog(fragment.getContext(), this, skin, mode);
        dialog = menuDialog;
        menuDialog.setExtraView((View) null);
        menuDialog.setNegativeText("取消");
        menuDialog.setTitleVisible(false);
        dialog.show();
    }

    /**
     * Shows the manager menu for the current member and stores it as the current dialog. The
     * window animation is set only when getWindow returns a window, before show.
     */
    public void showMemberInfoDialog() {
        if (member == null) {
            return;
        }
        ManagerMenuDialog menuDialog = new ManagerMenuDialog(
                fragment.getContext(),
                this,
                member);
        dialog = menuDialog;
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.d);
        }
        menuDialog.setExtraView((View) null);
        menuDialog.setNegativeText("取消");
        menuDialog.setTitleVisible(false);
        dialog.show();
    }

    /**
     * Closes only the stored menu dialog, and only while it is showing. Calling it again or with
     * no dialog does nothing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the current menu first, then requires login for every id except g and k before
     * dispatching on the view id. Ids that match no branch do nothing beyond the dismiss and login
     * check.
     */
    public void handleClick(View v) {
        dismissDialog();
        // 检查登录
        if (v.getId() != R.id.g && v.getId() != R.id.k) {
            if (!LoginChecker.check(fragment.getContext()))
                return;
        }

        if (v.getId() == R.id.h) {  // 私聊
            if (member == null) {
                return;
            }
            // A statistics key stored as the view's tag under aq overrides the default keys. It
            // must be an EasyTraceKeys instance, and it is passed on as a StatisticsKey.
            if (v.getTag(R.id.aq) != null && v.getTag(R.id.aq) instanceof EasyTraceKeys) {
                StatisticsReporter.reportTask(new EasyTraceTask(
                        KGCommonApplication.getContext(),
                        (StatisticsKey) v.getTag(R.id.aq)));
            } else {
                StatisticsReporter.reportTask(new EasyTraceTask(
                        KGCommonApplication.getContext(),
                        EasyTraceKeys.privateChat,
                        "私聊"
                ));
                if (fragment != null && fragment instanceof KuqunMembersLevelFragment) {
                    StatisticsReporter.reportTask(new EasyTraceTask(
                            KGCommonApplication.getContext(),
                            EasyTraceKeys.levelPagePrivateChat));
                }
            }
            // Builds the chat target from the member's avatar and id with type 5 and adds the
            // current group's id and name before routing to the chat page.
            ChatDependInfo chatDependInfo = new ChatDependInfo(
                    null,
                    member.getAvatarUrl(),
                    member.getMemberId(),
                    5
            );
            chatDependInfo.groupId = getGroupInfo().getGroupId();
            chatDependInfo.groupName = getGroupInfo().getGroupName();
            Bundle bundle = new Bundle();
            bundle.putSerializable("chat_depend_info", chatDependInfo);
            PageRouter.getInstance().startFragment("kugou@common@ChatFragment", bundle);

        } else if (v.getId() == R.id.n) {  // 踢人
            if (fragment != null && fragment instanceof KuqunMembersLevelFragment) {
                StatisticsReporter.reportTask(new EasyTraceTask(KGCommonApplication.getContext(),EasyTraceKeys.levelPageKickClick));
            }
            // Passes the field member straight to showKickDialog, so the member must be set before
            // this button is clicked.
            showKickDialog(member);

        } else if (v.getId() == R.id.k) {
            if (v.getTag(R.id.aq) != null && v.getTag(R.id.aq) instanceof EasyTraceKeys) {
                StatisticsReporter.reportTask(new EasyTraceTask(
                        KGCommonApplication.getContext(),
                        (StatisticsKey) v.getTag(R.id.aq)));
            } else {
                StatisticsReporter.reportTask(new EasyTraceTask(
                        KGCommonApplication.getContext(),
                        EasyTraceKeys.report,
                        "举报"
                ));
                if (fragment != null && fragment instanceof KuqunMembersLevelFragment) {
                    StatisticsReporter.reportTask(new EasyTraceTask(
                            KGCommonApplication.getContext(),
                            EasyTraceKeys.levelPageReport));
                }
            }
            // The report statistics above are sent even when this check then stops the action.
            if (getGroupInfo() == null || member == null) {
                return;
            }
            boolean isMySelf = false;
            // A Boolean tag under y chooses between reporting the group (true) and reporting the
            // member as a user (false). A missing tag, or one of another type, counts as false.
            if (v.getTag(R.id.y) != null && v.getTag(R.id.y) instanceof Boolean) {
                isMySelf = (boolean) v.getTag(R.id.y);
            }
            if (isMySelf) {
                if (getGroupInfo() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("grouid", getGroupInfo().getGroupId());
                com.zaltatro.android.kuqun.KuQunLauncher.openGroupReport(fragment, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("guest_user_id", member.getMemberId());
                bundle.putInt("userFrom", 5);
                PageRouter.getInstance().startActivity(fragment.getActivity(), "kugou@common@ReportDetailActivity", bundle);
            }

        } else if (v.getId() == R.id.s) {
            if (member == null) {
                return;
            }
            if (v.getTag(R.id.aq) != null && v.getTag(R.id.aq) instanceof EasyTraceKeys) {
                StatisticsReporter.reportTask(new EasyTraceTask(
                        KGCommonApplication.getContext(),
                        (StatisticsKey) v.getTag(R.id.aq)));
            } else {
                StatisticsReporter.reportTask(new EasyTraceTask(
                        KGCommonApplication.getContext(),
                        EasyTraceKeys.profile,
                        "个人信息"
                ));
                if (fragment != null && fragment instanceof KuqunMembersLevelFragment) {
                    StatisticsReporter.reportTask(new EasyTraceTask(
                            KGCommonApplication.getContext(),
                            EasyTraceKeys.levelPageProfile));
                }
            }
            com.zaltatro.android.kuqun.KuQunLauncher.openUserProfile(member.getMemberId());

        } else if (v.getId() == R.id.r) {
            if (member == null) {
                return;
            }
            StatisticsReporter.reportTask(new EasyTraceTask(
                    KGCommonApplication.getContext(),
                    EasyTraceKeys.memberPageClick
            ));
            KuQunLauncher.openMemberPage(
                    fragment,
                    member,
                    KuqunGroupStatusManager.getInstance().getGroupId(),
                    2);

        } else if (v.getId() == R.id.ju) { // 送礼物
            // While a guide is showing, the click shows the guide with a label instead of acting,
            // and returns.
            if (GuideManager.getInstance().isGuideShowing()){
                GuideManager.showGuide(fragment.getSourcePath(),
                        KuqunGroupStatusManager.getInstance().getCurrentGroupInfo().getGroupId(),
                            "体验群送礼");
                return;
            }

            // The gift target is the member stored as the view's plain tag, not the member field.
            KuQunMember tag = (KuQunMember) v.getTag();
            if (tag != null) {
                // ownerAvatarGiftClick is reported when getSafeGroupId equals the tagged member's
                // id, and micUserGiftClick otherwise. Either way, a MemberEntry with true is then
                // posted.
                if(KuqunGroupStatusManager.getInstance().getSafeGroupId() == tag.getMemberId())
                {
                    StatisticsReporter.reportEvent(KuqunEasyTraceEvents.ownerAvatarGiftClick);
                }
                else {
                    StatisticsReporter.reportEvent(KuqunEasyTraceEvents.micUserGiftClick);
                }
                EventBus.getDefault().post(new MemberEntry(tag, true));
            } else {
                DebugLog.e("torahlog MemberOpDialogHelper", "onClick --- 送礼用户为空:");
            }

        } else if (v.getId() == R.id.jt) { // @TA
            if (GuideManager.getInstance().isGuideShowing()){
                GuideManager.showGuide(fragment.getSourcePath(),
                        KuqunGroupStatusManager.getInstance().getGroupId(),
                        "体验群@人");
                return;
            }

            KuQunMember tag = (KuQunMember) v.getTag();
            if (tag != null) {
                // Posts a RefreshEvent first, then a DelayedMemberEvent carrying the tagged
                // member's nickname and the value 600.
                EventBus.getDefault().post(new RefreshEvent());
                EventBus.getDefault().post(new DelayedMemberEvent(tag.getNickname(), 600L));
            }

        } else if (v.getId() == R.id.g) {
            // This branch skips the login check. It opens nickname settings with the user's member
            // id and group id, preferring the in-group nickname and falling back to the account
            // nickname when that is empty.
            MemberRoleUtils roleInfo = KuQunMembersManager.getInstance().getMySetting();
            KunQunChatGroupInfo info = KuqunGroupStatusManager.getInstance().getCurrentGroupInfo();
            if (roleInfo == null || info == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("memid", roleInfo.memberId);
            bundle.putInt("grouid", info.getGroupId());
            String nickname = UserConfig.getInstance().getNickname();
            bundle.putString("nickname", !TextUtils.isEmpty(roleInfo.nickname) ? roleInfo.nickname : nickname);
            KuQunLauncher.openNicknameSetting(fragment, bundle);

        } else if (v.getId() == R.id.o) {
            KuQunLauncher.openUserProfile(EnvironmentHelper.getUserId());

        } else if (v.getId() == R.id.i) {
            MemberRoleUtils roleInfo = KuQunMembersManager.getInstance().getMySetting();
            KunQunChatGroupInfo info = KuqunGroupStatusManager.getInstance().getCurrentGroupInfo();
            if (roleInfo == null || info == null) {
                return;
            }
            // Only non-owners get the confirm dialog and its exposure statistic, and for owners
            // the click does nothing more.
            if (!MemberRoleUtils.isOwner(roleInfo.role)) {
                showConfirmDialog();
                StatisticsReporter.reportEvent(EasyTraceKeys.roleConfirmShow);
            }

        } else if (v.getId() == R.id.ao) {  // 设置管理员
            setAdmin(true);

        } else if (v.getId() == R.id.b) {   // 取消管理员
            setAdmin(false);

        } else if (v.getId() == R.id.a1) {   // 管理员设置
            if (getGroupInfo() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("kuqun_id",getGroupInfo().getGroupId());
                fragment.startFragment(KuqunSetManagerFragment.class, bundle);
            }

        } else if (v.getId() == R.id.a0) {  // 牌匾设置
            if (getGroupInfo() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("grouid", getGroupInfo().getGroupId());
                fragment.startFragment(KuqunSetNameplateFragment.class, bundle);
            }

        } else if (v.getId() == R.id.a1j) {  // 申请加入群设置
            // Opens the apply-mode dialog with the current group id and group type, and only when
            // a status manager instance exists.
            if (KuqunGroupStatusManager.hasInstance()) {
                int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
                int groupType = KuqunGroupStatusManager.getInstance().getCurrentGroupInfo().groupType;
                ApplyModeDialog applyModeDialog = new ApplyModeDialog(fragment, groupId, groupType);
                applyModeDialog.show();
            }

        } else if (v.getId() == R.id.aa) { // 群标签说明
            new ConfirmDialog(fragment.getContext())
                    .setTitleText("鱼团是什么")
                    .setMessageText(fragment.getContext().getString(R.string.cs))
                    .show();
        }
    }

    /**
     * Styled by the current skin flag. The positive button reads the group info and the user's own
     * settings at click time, not when the dialog opens, and passes both to confirmRoleAction.
     */
    private void showConfirmDialog() {
        LocalFileDialog firstDialog = new LocalFileDialog(fragment.getContext());
        if (!skin) {
            firstDialog.setSkinStyle(false, R.drawable.i);
        }
        String message = fragment.getString(R.string.ag);
        firstDialog.setTitleVisible(false);
        firstDialog.setMessage(message);
        firstDialog.setButtonMode(2);
        firstDialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                KunQunChatGroupInfo info = KuqunGroupStatusManager.getInstance().getCurrentGroupInfo();
                MemberRoleUtils role = KuQunMembersManager.getInstance().getMySetting();
                KuQunLauncher.confirmRoleAction(fragment, role, info);
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onOptionClick(DialogOption option) {

            }
        });
        firstDialog.show();
    }

    public void openUserPhoto(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", userId);
        bundle.putBoolean("is_from_kuqun_chat_fragment", true);
        PageRouter.getInstance().startFragment("kugou@common@UserPhotoFragment", bundle);
    }

    /**
     * Sends an admin add (isAdd true) or removal request off the UI thread, and shows the progress
     * dialog while the request runs.
     */
    private void setAdmin(final boolean isAdd) {
        final KunQunChatGroupInfo info = getGroupInfo();
        if (info == null || member == null) {
            return;
        }

        fragment.showProgressDialog();
        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KuqunManagerRequest request = new KuqunManagerRequest();
                final KuqunResult response = request.fetchSettings(getGroupInfo().getGroupId(), (int) member.getMemberId(), isAdd);
                fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.dismissProgressDialog();
                        // Status 1 is success: it shows a toast, posts an IndexOffset with 2 when
                        // added or 0 when removed plus the member id, and closes the menu. On
                        // failure, errcode 6 shows the server text when it is non-empty, errcode
                        // 3017 shows the admin-limit message, and any other code shows the generic
                        // one.
                        if (response.status == 1) {
                            fragment.showToast(isAdd ? "设置管理员成功" : "已取消该管理员");
                            EventBus.getDefault().post(new IndexOffset(isAdd ? 2 : 0, member.getMemberId()));
                            dismissDialog();
                        } else {
                            if (response.errcode == 6 && !TextUtils.isEmpty(response.error)) {
                                fragment.showToast(response.error);
                            } else if (response.errcode == 3017) {
                                fragment.showToast("当前管理员已达人数上限");
                            } else {
                                fragment.showToast("网络异常，请稍后重试");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any Throwable from the click collector is swallowed, so handleClick runs for every
        // click.
        try {
            DataCollector.getInstance().collectClick(v);
        } catch (Throwable t) {
            // do nothing
        }
        handleClick(v);
    }

    /** The member's role changed: a menu built for the old role is closed (the next one is built anew). */
    public void refresh() {
        dismissDialog();
    }

    public void setListener(VolumeKeyDialog.VolumeKeyListener listener) {
        this.listener = listener;
    }

    /**
     * All three showPersonalOp variants report the avatar popup exposure and build a
     * MemberCardDialog with this helper passed twice. They differ only in the show call. This one
     * passes isHost, the default one passes just the member, and the role variant passes 2, the
     * role and isHost after a login check.
     */
    public void showPersonalOp(boolean isHost) {
        if (member == null){
            return;
        }
        StatisticsReporter.reportEvent(KuqunEasyTraceEvents.avatarPopupExposure);
        MemberCardDialog dlg = new MemberCardDialog(fragment, this, this);
        dlg.setKeyListener(listener);
        dlg.showMember(member, isHost);
    }

    public void showPersonalOpDefault(){
        if (member == null){
            return;
        }
        StatisticsReporter.reportEvent(KuqunEasyTraceEvents.avatarPopupExposure);
        MemberCardDialog dlg = new MemberCardDialog(fragment, this, this);
        dlg.setKeyListener(listener);
        dlg.showForMember(member);
    }

    public void showPersonalOpWithRole(int role, boolean isHost) {
        if (member == null){
            return;
        }
        // When checkLoginOrRedirect returns true, the card is not shown and no exposure is
        // reported.
        if (KuqunUtils.checkLoginOrRedirect(fragment.getContext())){
            return;
        }

        StatisticsReporter.reportEvent(KuqunEasyTraceEvents.avatarPopupExposure);
        MemberCardDialog dlg = new MemberCardDialog(fragment, this, this);
        dlg.setKeyListener(listener);
        dlg.showMemberAt(member, 2, role, isHost);
    }

    /**
     * The positive action is chosen in order. A forced disconnect reports the user's status
     * through ManageLinkHelper. Otherwise, a manager disconnecting someone else sends an operator
     * switch, or shows a message when the player feature is off. Every other case sets the local
     * mic state to 0.
     */
    public void showDisconnectDialog(final long userId, boolean isManageLinkDialog) {
        final boolean isForced = isManageLinkDialog;
        
        final LocalFileDialog dialog = new LocalFileDialog(fragment.getContext());
        dialog.setSkinStyle(false, R.drawable.i);
        dialog.setTitleVisible(true);
        dialog.setTitle("断开连麦");
        // The message is built once, when the dialog is created, so later state changes do not
        // update it.
        dialog.setMessage(getDisconnectMessage(userId, isForced));
        dialog.setDismissOnClickView(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                if (isForced) {
                    ManageLinkHelper.reportUserStatus(userId);
                } else if (KuQunMembersManager.getInstance().isManager() && userId != EnvironmentHelper.getUserId()) {
                    if (KuqunUtils.isPlayerFeatureOn()) {
                        KuqunPlaybackHelper.sendOperatorSwitch(userId, false);
                    } else {
                        KuqunUtils.showMessage("未找到连麦模块，无法断开连麦");
                    }
                } else {
                    KuqunPlaybackHelper.setMicState(0);
                }
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onOptionClick(DialogOption option) {

            }
        });
        dialog.show();
    }

    /**
     * Returns the battle warning only when the group is live, the battle state passes
     * isRoleTwoOrThree, the user is the current user and the disconnect is not forced. For
     * example, a non-forced self-disconnect while live in such a state gets the warning, and the
     * same call when not live gets the plain question.
     */
    private String getDisconnectMessage(final long userId, final boolean isForced) {
        int battleState = KuqunGroupStatusManager.getInstance().getBattleState();
        boolean isAtLive = KuqunGroupStatusManager.getInstance().isLive();
        boolean atBattle = isAtLive && GroupBattleUtils.isRoleTwoOrThree(battleState);
        if (atBattle && userId == EnvironmentHelper.getUserId() && !isForced) {
            return "您正在团战中，确认丢下队友要逃跑吗？";
        }
        return "确定断开连麦?";
    }
    
    /**
     * The positive button runs onConfirm only when the network is available and onConfirm is
     * non-null. Otherwise the click does nothing here.
     */
    public void showUnfollowDialog(Runnable onConfirm) {
        LocalFileDialog firstDialog = new LocalFileDialog(fragment.getContext());
        firstDialog.setSkinStyle(false, R.drawable.i);
        firstDialog.setTitleVisible(false);
        firstDialog.setMessage("确认取消关注?");
        firstDialog.setButtonMode(2);
        firstDialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                if (ConnectionUtils.isNetworkAvailable(fragment.getContext())) {
                    if (onConfirm != null) {
                        onConfirm.run();
                    } 
                }
            }

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onOptionClick(DialogOption option) {

            }
        });
        firstDialog.show();
    }
}
