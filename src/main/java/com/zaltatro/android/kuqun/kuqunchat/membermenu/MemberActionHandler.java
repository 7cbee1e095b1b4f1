/*
 * Drives the action menu for one group member: a caller sets the member, group info and source
 * type, then shows an options dialog whose clicks come back to onClick. onClick routes to private
 * chat, the profile page, a report screen, the member's activity page, a friendship check or a
 * kick. Each network call (kick, blacklist, friendship check, friend request) runs on
 * BackgroundExecutor and hands its result back through the fragment's runOnUITread, with the
 * fragment's progress dialog shown meanwhile. The member and groupInfo fields are shared state
 * read by every action, so they must be set before showMemberDialog or onClick. A successful kick
 * posts a MemberHolder on the default EventBus.
 */
package com.zaltatro.android.kuqun.kuqunchat.membermenu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.util.AddFriendErrorHelper;
import com.zaltatro.android.app.msgchat.widget.AddFriendDialog;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.blacklist.api.AddBlackListApi;
import com.zaltatro.android.kuqun.kuqunMembers.KuQunPersonActiveFragment;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMembersActiveFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberHolder;
import com.zaltatro.android.kuqun.kuqunchat.protocol.KickoutApi;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.dialog8.BaseOptionDialog;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.commonui.ChatDependInfo;
import com.zaltatro.common.msgcenter.entity.FriendshipResult;
import com.zaltatro.common.msgcenter.protocol.AddFriendProtocol;
import com.zaltatro.common.msgcenter.protocol.FriendshipCheckProtocol;
import com.zaltatro.common.setting.UserManager;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.router.FragmentRouter;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

/**
 * Acts as the click listener of the options dialog it creates, passing itself into
 * GroupOptionsDialog so that every option tap lands in onClick.
 */
public class MemberActionHandler implements View.OnClickListener {
    /**
     * Host fragment supplying the context, progress dialog, toasts, UI-thread posting and
     * navigation; nearly every method dereferences it.
     */
    private DelegateFragment fragment;
    /**
     * Optional; null when built with the one-argument constructor, in which case sendFriendRequest
     * skips both callback calls.
     */
    private GroupDialogCallback callback;


    /**
     * Read by kick, blacklist, friend request, chat, profile and activity actions for the group id
     * and name; must be set before those run.
     */
    private KunQunChatGroupInfo groupInfo;
    /**
     * The member the menu currently acts on; showMemberDialog does nothing while it is null.
     */
    private KuQunMember member;

    /**
     * Passed to the options dialog and checked with MemberRoleUtils.isOwner, so it holds a role
     * value, used here to pick which kick trace is sent.
     */
    private int sourceType;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setMember(KuQunMember member) {
        this.member = member;
    }

    public KunQunChatGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(KunQunChatGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * The last options dialog shown; kept so dismissKickDialog can close it after an action starts
     * or succeeds.
     */
    private BaseOptionDialog kickDialog;

    public MemberActionHandler(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    public MemberActionHandler(DelegateFragment fragment, GroupDialogCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * 删除人员提示
     */
    public PopMessageDialog buildDialog(KuQunMember member) {
        // Display name falls back from group nickname to personal nickname to the numeric id; with
        // both nicknames empty and user id 1001, name becomes "1001".
        String name = "";
        if (!TextUtils.isEmpty(member.getGroupNickname()))//群昵称
            name = member.getGroupNickname();
        else if (!TextUtils.isEmpty(member.getNickname()))//个人昵称
            name = member.getNickname();
        else
            name = member.getUserId() + "";
        PopMessageDialog dialog = new PopMessageDialog(fragment.getContext());
        dialog.setTitleVisible(false);
        // The body layout also holds the checkbox that isCheckBoxChecked reads later, so the two
        // methods must agree on that layout.
        View bodyView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.aa, null);
        TextView content = (TextView) bodyView.findViewById(R.id.cb);
        content.setText(fragment.getString(2131821933, name));
        dialog.setBodyView(bodyView);
        // Keeps the confirm dialog open after a button tap, so it closes only on a successful kick
        // or on the explicit dismiss in onNegativeClick.
        dialog.setDismissOnClickView(false);
        return dialog;
    }

    public boolean isCheckBoxChecked(PopMessageDialog dialog) {
        // Looks the checkbox up in the dialog body built by buildDialog; a body without it counts
        // as unchecked.
        CheckBox checkBox = (CheckBox) dialog.getBodyArea().findViewById(R.id.cc);
        if (checkBox != null)
            return checkBox.isChecked();
        return false;
    }

    /**
     * 删除人员，勾选时同时加入黑名单
     */
    public void removeMember(final KuQunMember member) {
        // The flag comes from isGuest on the member's role and later selects the guest-kick traces
        // and the last argument of kickMember.
        final boolean isManager = MemberRoleUtils.isGuest(member.getRole());
        // The dialog text and isManager use the parameter, while the request below reads the
        // member field, so callers pass the same member that is stored in the field.
        final PopMessageDialog dialog = buildDialog(member);
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                // Nothing happens on confirm without network, a stored member or group info; the
                // dialog stays open because it does not dismiss on click.
                if (MusicStoreUtil.checkNetwork(fragment.getContext()) && MemberActionHandler.this.member != null
                        && getGroupInfo() != null) {
                    // Read on the UI thread before the background task starts, since the checkbox
                    // state decides whether a blacklist request follows the kick.
                    final boolean isAdd = isCheckBoxChecked(dialog);
                    // Trace selection only: guests get a kick-guest trace plus an owner or admin
                    // variant on the chat page; non-guests get an owner trace on the chat page or
                    // a confirm trace on the active-members page.
                    if (isManager) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication
                                .getContext(), EasyTraceKeys.KICK_GUEST));
                        if (fragment != null && fragment instanceof KuQunChatFragment) {
                            if (MemberRoleUtils.isOwner(sourceType)) {
                                BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication
                                        .getContext(), EasyTraceKeys.CHAT_OWNER_KICK_GUEST, "群聊页群主踢游客"));
                            } else {
                                BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication
                                        .getContext(), EasyTraceKeys.CHAT_ADMIN_KICK_GUEST, "群聊页管理员踢游客"));
                            }
                        }
                    } else {
                        if (fragment != null && fragment instanceof KuQunChatFragment) {
                            if (MemberRoleUtils.isOwner(sourceType)) {
                                BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication
                                        .getContext(), EasyTraceKeys.CHAT_OWNER_KICK_MEMBER, "群聊页群主踢成员"));
                            }
                        } else if (fragment != null && fragment instanceof KuqunMembersActiveFragment) {
                            BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication
                                    .getContext(), EasyTraceKeys.MEMBERS_ACTIVE_KICK_CONFIRM));
                        }


                    }
                    // Shown here and dismissed in the UI-thread callback, whatever the kick
                    // result.
                    fragment.showProgressDialog();
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            KickoutApi api = new KickoutApi();
                            // Blocking network call, which is why it runs on BackgroundExecutor
                            // rather than the UI thread.
                            final KickoutApi.KickResult result = api.kickMember(UserEnvironment.getUserId(),
                                    groupInfo.getGroupId(),
                                    MemberActionHandler.this.member.getUserId(),
                                    MemberActionHandler.this.member.getGroupNickname(), isManager);
                            //通知已踢人
                            final String toast;
                            // The blacklist request is sent only when the kick reported status 1
                            // and the box was checked, thanks to short-circuiting; if it fails,
                            // the toast still reports a plain removal.
                            if (result.status == 1 && isAdd && new AddBlackListApi().addMember(UserManager.getInstance().getUserId(), groupInfo
                                    .getGroupId(), MemberActionHandler.this.member.getUserId()).isSuccess()) {
                                toast = "已成功移除并加入黑名单";
                            } else {
                                toast = "已成功移除";
                            }
                            // Views, toasts and dialogs are touched only from this runnable, after
                            // the background work finishes.
                            fragment.runOnUITread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fragment.isProgressDialogShowing()) {
                                        fragment.dismissProgressDialog();
                                    }
                                    // On success both the confirm dialog and the options dialog
                                    // close; on failure the confirm dialog stays open so the user
                                    // can retry, and the server message is preferred over the
                                    // generic retry text.
                                    if (result.status == 1) {
                                        ToastUtil.showToast(fragment.getActivity(), toast);
                                        dialog.dismiss();
                                        dismissKickDialog();
                                        // Other screens listening on the default EventBus learn
                                        // from this MemberHolder that the member was removed.
                                        EventBus.getDefault().post(new MemberHolder(MemberActionHandler.this.member));//通知相关界面成员已被移除
                                        if (isManager) {
                                            BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(),
                                                    EasyTraceKeys.KICK_GUEST_SUCCESS));
                                        }
                                    } else if (!TextUtils.isEmpty(result.errorMessage)) {
                                        ToastUtil.showToast(fragment.getActivity(), result.errorMessage);
                                    } else {
                                        ToastUtil.showToast(fragment.getActivity(), "请稍后重试");
                                    }
                                }

                            });
                        }
                    });

                }

            }

            @Override
            public void onOptionClick(DialogOptionItem item) {

            }

            @Override
            public void onNegativeClick() {
                // Needed because setDismissOnClickView(false) stops the dialog from closing itself
                // on a button tap.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a fresh options dialog each time from sourceType and the member's role, and stores it
     * in kickDialog so later actions can close it.
     */
    public void showMemberDialog() {
        if (member != null) {
            kickDialog = new GroupOptionsDialog(fragment.getContext(), this, sourceType, member.getRole());
            kickDialog.setHeaderView((View) null);
            kickDialog.setNegativeText("取消");
            kickDialog.setTitleVisible(false);
            // This variant can be closed by tapping outside; showMemberDialogWithFlag leaves that
            // setting to the dialog's default.
            kickDialog.setCanceledOnTouchOutside(true);
            kickDialog.show();
        }
    }

    public void showMemberDialogWithFlag(boolean isFriend) {
        if (member != null) {
            // Same as showMemberDialog but passes isFriend through to the options dialog.
            kickDialog = new GroupOptionsDialog(fragment.getContext(), this, sourceType, member.getRole(), isFriend);
            kickDialog.setHeaderView((View) null);
            kickDialog.setNegativeText("取消");
            kickDialog.setTitleVisible(false);
            kickDialog.show();
        }
    }

    /**
     * Asks for a verification remark, then sends the friend request in the background; reached
     * from checkFriendship once the check finds the users are not friends.
     */
    public void sendFriendRequest() {
        final AddFriendDialog dialog = new AddFriendDialog(fragment.getContext());
        dialog.setTitle("添加好友");
        dialog.setTipText("你需发送验证申请，等对方通过。");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                // The network is checked twice, once before reading the remark and again together
                // with the member check; either failing leaves the dialog open.
                if (MusicStoreUtil.checkNetwork(fragment.getContext())) {
                    final String remark = dialog.getInputText();
                    //加好友逻辑
                    if (MusicStoreUtil.checkNetwork(fragment.getContext()) && member != null) {
                        fragment.showProgressDialog();
                        BackgroundExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The request carries the remark and the group name along with the
                                // member's id and the same constant 5 used in the other calls.
                                final AddFriendProtocol.Result response = new AddFriendProtocol().request(member.getUserId(),
                                        5, remark, groupInfo.getGroupName());
                                fragment.runOnUITread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fragment.isProgressDialogShowing()) {
                                            fragment.dismissProgressDialog();
                                        }
                                        // A null response is treated as a network failure; a non-1
                                        // status is turned into text by AddFriendErrorHelper from
                                        // the error code.
                                        if (response != null) {
                                            if (response.status == 1) {
                                                ToastUtil.showToast(fragment.getActivity(), "已发送好友申请，等待对方验证");

                                                dialog.dismiss();
                                                // The options dialog is closed only after a
                                                // successful request, together with the input
                                                // dialog.
                                                dismissKickDialog();
                                            } else {
                                                String hint = AddFriendErrorHelper.getErrorMessage(response.errorCode);
                                                ToastUtil.showToast(fragment.getActivity(), hint);
                                            }

                                        } else {
                                            ToastUtil.showToast(fragment.getActivity(), "网络异常，请稍后重试");
                                        }

                                    }
                                });
                            }
                        });


                    }
                }
            }

            @Override
            public void onOptionClick(DialogOptionItem item) {

            }

            @Override
            public void onNegativeClick() {

            }
        });
        // onConfirm fires as soon as the dialog is set up, before the user types anything, and
        // onCancel fires on every dismissal, including the one after a successful request.
        if (callback != null) {
            callback.onConfirm();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialog.show();
    }

    /**
     * Safe to call repeatedly: it only closes kickDialog when it exists and is still showing.
     */
    private void dismissKickDialog() {
        if (kickDialog != null && kickDialog.isShowing()) {
            kickDialog.dismiss();
        }
    }

    /**
     * Callback contract for member events; only onMemberRemove and onMemberBlock must be
     * implemented.
     */
    public interface MemberActionListener {
        void onMemberRemove(KuQunMember member);

        void onMemberBlock(KuQunMember member);

        /** A tap on a member in a message card (share cards); listeners that open nothing keep this. */
        default void onMemberClick(KuQunMember member) {
        }

        /**
         * Long press is optional too; the default does nothing.
         */
        default void onMemberLongClick(KuQunMember member) {
        }
    }

    @Override
    public void onClick(View v) {
        // The options dialog is closed first, so the menu disappears even when the network check
        // below fails and no action runs.
        dismissKickDialog();
        if (MusicStoreUtil.checkNetwork(fragment.getContext())) {
            // Chat branch: traces, then opens the chat fragment with a ChatDependInfo carrying the
            // member's avatar and id plus the group's id and name; getGroupInfo() is dereferenced
            // without a null check here.
            if (v.getId() == R.id.b) {
                if (member != null) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.MEMBER_PRIVATE_CHAT,
                            "私聊"));
                    if (fragment != null && fragment instanceof KuqunMembersActiveFragment) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.MEMBERS_ACTIVE_PRIVATE_CHAT));
                    }
                    if (MusicStoreUtil.checkNetwork(fragment.getContext())) {
                        ChatDependInfo chatDependInfo = new ChatDependInfo(null, member.getAvatarUrl(), member.getUserId(),
                                5);
                        chatDependInfo.groupId = getGroupInfo().getGroupId();
                        chatDependInfo.groupName = getGroupInfo().getGroupName();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("chat_depend_info", chatDependInfo);
                        FragmentRouter.getInstance().startFragment("kugou@common@ChatFragment", bundle);

                    }
                }
            } else if (v.getId() == R.id.c) {//如果已经是好友则弹出提示
                // Friend branch: sends two traces, one of them instant, then checkFriendship
                // decides between a notice and the request dialog.
                BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.MEMBER_ADD_FRIEND,
                        "加为好友"));
                BackgroundServiceUtil.instantTrace(EasyTraceTask.create(KGCommonApplication.getContext(), EasyTraceKeys.ADD_FRIEND_SOURCE,
                        "全网"), KGCommonApplication.getContext());
                if (fragment != null && fragment instanceof KuqunMembersActiveFragment) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.MEMBERS_ACTIVE_ADD_FRIEND));
                }
                checkFriendship();

            } else if (v.getId() == R.id.e) {
                //判断是否游客被移除出群
                if (member != null && KuqunMemberHelper.isNotInGroup(member)) {
                    // A member already outside the group only gets a notice; otherwise
                    // removeMember opens the kick confirmation.
                    fragment.showToastCenter("该成员已被踢出群");
                } else {
                    if (fragment != null && fragment instanceof KuqunMembersActiveFragment) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.MEMBERS_ACTIVE_KICK));
                    }
                    removeMember(member);
                }
            } else if (v.getId() == R.id.d) {
                BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.MEMBER_REPORT,
                        "举报"));
                if (fragment != null && fragment instanceof KuqunMembersActiveFragment) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.MEMBERS_ACTIVE_REPORT));
                }
                //举报
                if (getGroupInfo() != null && member != null) {
                    Bundle argmentV = new Bundle();
                    // The id is narrowed to int before being put into the bundle, so any id beyond
                    // the int range would be truncated.
                    argmentV.putInt("guest_user_id", (int) member.getUserId());
                    // The report screen is opened only when both group info and member are set.
                    argmentV.putInt("userFrom", 5);
                    FragmentRouter.getInstance().startActivity(fragment.getActivity(),
                            "kugou@common@ReportDetailActivity", argmentV);
                }
            } else if (v.getId() == R.id.g) {
                //查看详细资料
                if (member != null) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.MEMBER_PROFILE,
                            "个人信息"));
                    if (fragment != null && fragment instanceof KuqunMembersActiveFragment) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.MEMBERS_ACTIVE_PROFILE));
                    }
                    Bundle bundle = new Bundle();
                    // Profile branch: passes the same chat info as the chat branch plus source 5
                    // and the int-narrowed member id.
                    ChatDependInfo chatDependInfo = new ChatDependInfo(null, member.getAvatarUrl(), member.getUserId(),
                            5);
                    chatDependInfo.groupId = getGroupInfo().getGroupId();
                    chatDependInfo.groupName = getGroupInfo().getGroupName();
                    bundle.putSerializable("chat_depend_info", chatDependInfo);
                    bundle.putInt("source", 5);
                    bundle.putInt("guest_user_id", (int) member.getUserId());
                    FragmentRouter.getInstance().startFragment("kugou@common@NewestUserCenterMainFragment", bundle);
                }

            } else if (v.getId() == R.id.f) {//查看他的群动态

                if (member != null) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.MEMBER_PERSON_ACTIVE));
                    Bundle bundle = new Bundle();
                    // Passes the whole member object, so KuQunMember must be Parcelable, with the
                    // group id in a separate int entry.
                    bundle.putParcelable("memberInfo", member);
                    bundle.putInt("groupId", getGroupInfo().getGroupId());
                    fragment.startFragment(KuQunPersonActiveFragment.class, bundle);
                }
            }
        }

    }

    /**
     * Runs the friendship check in the background and, on the UI thread, either shows an
     * already-friends notice, opens sendFriendRequest or shows a network error.
     */
    public void checkFriendship() {
        // Shown before the background task and dismissed at the end of the UI-thread callback in
        // all three outcomes.
        fragment.showProgressDialog(true);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the member field, so the member must be set before this runs; 5 is the
                // same constant passed to the chat and request calls.
                final FriendshipResult result = new FriendshipCheckProtocol().check(member.getUserId(), 5);
                fragment.runOnUITread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            if (result.isFriend()) {
                                ToastUtil.showToast(fragment.getActivity(), "你们已经是好友了");
                            } else {
                                // The friend request dialog opens before the progress dialog below
                                // is dismissed, since both run in this same callback.
                                sendFriendRequest();
                            }
                        } else {
                            ToastUtil.showToast(fragment.getActivity(), "网络异常，请稍后重试");
                        }
                        fragment.dismissProgressDialog();
                    }
                });
            }
        });
    }
}
