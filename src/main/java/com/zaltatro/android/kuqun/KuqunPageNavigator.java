/*
 * Static entry points that open Kuqun pages. Most of them put string-keyed extras into a Bundle
 * and pass it to startFragment on the caller's fragment, while the group-entry methods first pass
 * a series of gates before the slide fragment appears. openGroupChecked runs its gates in a fixed
 * order (network access, run mode, canEnterRoom, the continue-play dialog) and only then reaches
 * openGroupMain. openGroupMain clears the group's unread count, shows the page and resets
 * KuQunHelper's entering flag. showContinuePlayDialog can put that last step off until the user
 * confirms, and its confirm button then either resumes openGroupMain or starts the chat through
 * KuqunChatUtil.
 */
package com.zaltatro.android.kuqun;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.android.app.player.runmode.RunModeEvent;
import com.zaltatro.android.app.player.runmode.player.RunModePlayer;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.authlive.KuqunAuthLiveInfoFragment;
import com.zaltatro.android.kuqun.billboardfuc.SendBillBoardFragment;
import com.zaltatro.android.kuqun.blacklist.KuqunBlacklistFragment;
import com.zaltatro.android.kuqun.create.KuqunSelectSongMainFragment;
import com.zaltatro.android.kuqun.create.family.KuqunFamilyDetailsFragment;
import com.zaltatro.android.kuqun.create.family.KuqunFamilyWriteIDFragment;
import com.zaltatro.android.kuqun.detail.KuqunJoinTask;
import com.zaltatro.android.kuqun.detail.KuqunVeriDetailFragment;
import com.zaltatro.android.kuqun.exitKuqun.ExitKuqunFragment;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMembersActiveFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.inform.InformGroupFragment;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideKuqunFragment;
import com.zaltatro.android.kuqun.main.prein.KuqunPreInKuqunLiveFragment;
import com.zaltatro.android.kuqun.manager.KuqunManagerFragment;
import com.zaltatro.android.kuqun.nickname.ChangeNicknameFragment;
import com.zaltatro.android.kuqun.songlist.KuQunSonglistFragment;
import com.zaltatro.android.netmusic.musicstore.NetworkChecker;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.ConfirmDialog;
import com.zaltatro.common.environment.EnvironmentInfo;
import com.zaltatro.common.msgcenter.MsgCenterStore;
import com.zaltatro.common.msgcenter.entity.GroupMsgTag;
import com.zaltatro.common.msgcenter.event.MsgUnreadChangedEvent;
import com.zaltatro.common.network.access.NetworkAccess;
import com.zaltatro.common.userinfo.SetOrBindPhoneActivity;
import com.zaltatro.common.userinfo.SetPasswordActivity;
import com.zaltatro.common.utils.ServerClock;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.router.UserCenterLauncher;
import com.zaltatro.framework.router.service.ServiceLocator;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KuqunPageNavigator {

    /**
     * Fragment class opened by every group-entry path in this class (enterGroup and
     * openGroupMain), so changing it changes where all of them land.
     */
    public static final Class<? extends Fragment> slideFragmentClass = SlideKuqunFragment.class;
    /**
     * Holds the killedFragment passed to openVerifyOrJoin when it opens the verification page. It
     * is public and static, is assigned only in that branch of this class, and keeps the reference
     * until it is reassigned.
     */
    public static AbsFrameworkFragment sourceFragment = null;

    public static void openSonglist(DelegateFragment fragment, Bundle bundle) {
        fragment.startFragment(KuQunSonglistFragment.class, bundle);
    }

    /**
     * Writes the three display flags into the caller's bundle in place, so the bundle must be
     * non-null and the caller sees the added keys; the page is then opened by route.
     */
    public static void openWebWithFlags(DelegateFragment fragment, Bundle bundle, boolean hasMenu, boolean hasTitleMenu,
            boolean hasPlayingBar) {
        bundle.putBoolean("felxo_fragment_has_menu", hasMenu);
        bundle.putBoolean("felxo_fragment_has_title_menu", hasTitleMenu);
        bundle.putBoolean("felxo_fragment_has_playing_bar", hasPlayingBar);
        openFelxoWebFragment(fragment, bundle);
    }

    public static void openFelxoWebFragment(DelegateFragment fragment, Bundle bundle) {
        // Launches by route string through UserCenterLauncher; fragment is not used.
        UserCenterLauncher.getInstance().launch("kugou@common@KGFelxoWebFragment", bundle);
    }

    /**
     * 退群
     */
    public static void openExitKuqun(DelegateFragment fragment, Bundle bundle) {
        fragment.startFragment(ExitKuqunFragment.class, bundle);
    }

    /**
     * 群里的发布公告页面
     */
    public static void openSendBillBoard(DelegateFragment fragment, Bundle bundle) {
        fragment.startFragment(SendBillBoardFragment.class, bundle);
    }

    /**
     * 群成员活跃度列表
     */
    public static void openMembersActive(DelegateFragment fragment, Bundle bundle) {
        fragment.startFragment(KuqunMembersActiveFragment.class, bundle);
    }

    /**
     * 更改昵称
     */
    public static void openChangeNickname(DelegateFragment fragment, Bundle bundle) {
        fragment.startFragment(ChangeNicknameFragment.class, bundle);
    }

    /**
     * 群管理列表
     */
    public static void openManager(DelegateFragment fragment, Bundle bundle) {
        fragment.startFragment(KuqunManagerFragment.class, bundle);
    }

    /**
     * 进酷群
     */
    public static void enterGroup(AbsFrameworkFragment fragment, int groupid, Bundle bundle) {
        // Only the network gate applies here. Unlike openGroupChecked, this path skips the
        // run-mode, canEnterRoom and continue-play checks, and it always adds the page rather than
        // replacing one.
        if (!NetworkAccess.isAllowed()) {
            NetworkAccess.showBlockedTip(1011);
            return;
        }

        // The unread badge is cleared only after access is allowed, so a blocked attempt leaves
        // the count untouched.
        clearGroupUnread(groupid);
        fragment.startFragmentFromRecent(slideFragmentClass, bundle, true);
    }

    public static void enterGroupWithInfo(AbsFrameworkFragment fragment, int groupid, int unreadcount, String groupname, String gropimgurl, String enterType) {
        // Puts -1 in the role slot and marks the image as disabled, then takes the fully gated
        // path without replacing the current page.
        Bundle bundle = createGroupBundle(groupid, unreadcount, groupname, gropimgurl, -1, enterType);
        bundle.putInt("groupnimg_disable", 1);
        openGroupChecked(fragment, groupid, false, bundle);
    }

    /**
     * Each gate returns early without opening anything. A blocked network shows a tip, run mode
     * posts a RunModeEvent, a refused canEnterRoom returns silently, and a shown dialog postpones
     * the open until its confirm button is pressed. Because the dialog is offered only after the
     * earlier checks pass, its confirm can go straight to openGroupMain without checking again.
     */
    public static void openGroupChecked(AbsFrameworkFragment fragment, int groupid, boolean isReplace, Bundle bundle) {
        if (!NetworkAccess.isAllowed()) {
            NetworkAccess.showBlockedTip(1011);
            return;
        }

        if (ServiceLocator.getInstance().get(RunModePlayer.class).isRunMode()) {
            EventBus.getDefault().post(new RunModeEvent());
            return;

        }

        if (!KuqunUtils2.canEnterRoom(fragment.getActivity())) {
            return;
        }

        // Passing true makes the dialog's confirm call openGroupMain with this same fragment,
        // bundle and isReplace, so a confirmed dialog ends exactly where the fall-through below
        // would.
        if (showContinuePlayDialog(true, fragment, null, bundle, isReplace, null)) {
            return;
        }
        openGroupMain(fragment, groupid, bundle, isReplace);
    }

    /**
     * Final step shared by the direct path and the dialog-confirm path. When isReplace is true the
     * current page is swapped out; otherwise the slide page is added from recent.
     */
    private static void openGroupMain(AbsFrameworkFragment fragment, int groupid, Bundle bundle, boolean isReplace) {
        clearGroupUnread(groupid);
        if (isReplace) {
            fragment.replaceFragment(slideFragmentClass, bundle, true);
        } else {
            fragment.startFragmentFromRecent(slideFragmentClass, bundle, true);
        }
        // Resets the entering flag once the page has been requested; none of the early returns in
        // openGroupChecked reach this line.
        KuQunHelper.setEntering(false);
    }

    /**
     * Builds the bundle the slide page reads, under fixed keys: the group id goes under grouid and
     * repeatGroup under kuqun_chat_role. Example: createGroupBundle(12, 3, name, url, -1, src)
     * gives grouid 12, unreadcount 3, kuqun_chat_role -1 and flag_new_instance true.
     */
    public static Bundle createGroupBundle(int groupid, int unreadcount, String groupname, String gropimgurl, int repeatGroup, String enterType) {
        Bundle bundle = new Bundle();
        bundle.putInt("grouid", groupid);
        bundle.putBoolean("flag_new_instance", true);
        bundle.putInt("unreadcount", unreadcount);
        bundle.putString("groupname", groupname);
        bundle.putString("groupnimg", gropimgurl);
        bundle.putString("source", enterType);
        bundle.putInt("kuqun_chat_role", repeatGroup);

        return bundle;
    }


    /**
     * Delegates with labelid -1, and enterGroupWithLabel passes that on together with room type 0.
     */
    public static void enterGroupSimple(AbsFrameworkFragment fragment, int groupid, int unreadcount, String groupname) {
        enterGroupWithLabel(fragment, groupid, unreadcount, groupname, -1);
    }


    public static void enterGroupWithLabel(AbsFrameworkFragment fragment, int groupid, int unreadcount, String groupname, int labelid) {
        KuqunChatUtil.enterKuqunChat(fragment, groupid, unreadcount, groupname, labelid, 0);
    }

    /**
     * Same entry as enterGroupWithLabel, but with label -1 and the caller's room type in place of
     * 0.
     */
    public static void enterGroupWithRoom(AbsFrameworkFragment fragment, int groupid, int unreadcount, String groupname, int roomtype) {
        KuqunChatUtil.enterKuqunChat(fragment, groupid, unreadcount, groupname, -1, roomtype);
    }

    public static void enterGroupWithBundle(AbsFrameworkFragment fragment, int groupid, Bundle bundle) {
        KuqunChatUtil.enterKuqunChatWithBundle(fragment, groupid, bundle, 0);
    }

    //举报群聊
    public static void openInformGroup(DelegateFragment fragment, Bundle bundle) {
        fragment.startFragment(InformGroupFragment.class, bundle);
    }

    /**
     * 进入群黑名单
     */
    public static void openBlacklist(AbsFrameworkFragment fragment, int groupId) {
        // Only the group id is passed, under the same grouid key the other group pages read.
        Bundle bundle = new Bundle();
        bundle.putInt("grouid", groupId);
        fragment.startFragment(KuqunBlacklistFragment.class, bundle);
    }

    /**
     * Branches on the group's checkMode: 3 runs a join task in the background, 4 only shows a
     * toast, and any other value opens the verification page with the group's id, name, image,
     * question, mode and fromWhere.
     */
    public static void openVerifyOrJoin(AbsFrameworkFragment fragment, KunQunChatGroupInfo kunQunGroupInfo,
                                        AbsFrameworkFragment killedFragment, int fromWhere) {
        if (kunQunGroupInfo.checkMode == 3) {
            // With no network, no join task is started.
            if (NetworkChecker.checkNetwork(fragment.getActivity())) {
                // Each call creates its own single-thread executor for its one task. Calling
                // shutdown right after execute still lets that task run, and the thread then ends
                // instead of waiting for more work.
                ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
                singleThreadExecutor.execute(new KuqunJoinTask(fragment, kunQunGroupInfo, killedFragment, fromWhere));
                singleThreadExecutor.shutdown();
            }
        } else if (kunQunGroupInfo.checkMode == 4) {
            ToastUtil.showToast(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.kuqun_check_mode_4_tips));
        } else {
            // Set only on this branch and before the page opens, so the verification page starts
            // with sourceFragment already holding killedFragment.
            sourceFragment = killedFragment;

            Bundle bundle = new Bundle();
            bundle.putInt("grouid", kunQunGroupInfo.getGroupId());
            bundle.putString("groupname", kunQunGroupInfo.getGroupName());
            bundle.putString("groupnimg", kunQunGroupInfo.getGroupImg());
            bundle.putString("kuqun_check_question", kunQunGroupInfo.checkQuestion);
            bundle.putInt("kuqun_check_mode", kunQunGroupInfo.checkMode);
            bundle.putInt("from_where", fromWhere);

            fragment.startFragment(KuqunVeriDetailFragment.class, bundle);
        }
    }

    /**
     * 选歌
     */
    public static void openSelectSongMain(DelegateFragment fragment, KunQunChatGroupInfo groupInfo, MemberRoleUtils roleUtils) {
        // A null argument or a failed network check makes this a no-op; otherwise the DJ page gets
        // the caller's role from roleUtils.
        if (fragment != null && groupInfo != null && roleUtils != null && NetworkChecker.checkNetwork(fragment.getContext())) {
            openSelectSongForDj(fragment, groupInfo.getGroupId(), roleUtils.role);
        }
    }

    /**
     * Flags the page with isfromdj and stores the current user id from EnvironmentInfo as memid.
     */
    public static void openSelectSongForDj(DelegateFragment fragment, int groupId, int role) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isfromdj", true);
        bundle.putInt("grouid", groupId);
        bundle.putInt("memid", EnvironmentInfo.getUserId());
        bundle.putInt("role", role);

        fragment.startFragment(KuqunSelectSongMainFragment.class, bundle);
    }

    /**
     * 提交歌曲
     */
    public static void openContributeSong(DelegateFragment fragment, KunQunChatGroupInfo groupInfo, MemberRoleUtils roleUtils) {
        // Same guards as openSelectSongMain and the same page class, but the bundle carries
        // isfromcontribute instead of isfromdj and adds roleUtils.nickname.
        if (fragment != null && groupInfo != null && roleUtils != null && NetworkChecker.checkNetwork(fragment.getContext())) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isfromcontribute", true);
            bundle.putInt("grouid", groupInfo.getGroupId());
            bundle.putInt("memid", EnvironmentInfo.getUserId());
            bundle.putString("nickname", roleUtils.nickname);
            bundle.putInt("role", roleUtils.role);

            fragment.startFragment(KuqunSelectSongMainFragment.class, bundle);
        }
    }


    //清除酷群红点
    private static void clearGroupUnread(int groupid) {
        // Sets the group's unread count to zero in the message store, then posts
        // MsgUnreadChangedEvent on the default EventBus so subscribers can refresh. Both steps run
        // on every entry through enterGroup and openGroupMain.
        MsgCenterStore.setUnreadCount(GroupMsgTag.forGroup(groupid), 0L);
        EventBus.getDefault().post(new MsgUnreadChangedEvent(true));
    }

    public static void openSetPhone(AbsFrameworkFragment fragment) {
        // Both account activities get is_from set to from_create_kuqun; this one also gets
        // is_jump_once.
        Intent intent = new Intent(fragment.getActivity(), SetOrBindPhoneActivity.class);
        intent.putExtra("is_jump_once", true);
        intent.putExtra("is_from", "from_create_kuqun");
        fragment.startActivity(intent);
    }

    public static void openSetPassword(AbsFrameworkFragment fragment) {
        // Adds is_jump_to_bind_mobile next to the same is_from value that openSetPhone uses.
        Intent intent = new Intent(fragment.getActivity(), SetPasswordActivity.class);
        intent.putExtra("is_jump_to_bind_mobile", true);
        intent.putExtra("is_from", "from_create_kuqun");
        fragment.startActivity(intent);
    }

    //群成员退出群聊
    public static void openKuqunChatAsMember(DelegateFragment fragment, MemberRoleUtils roleUtils, KunQunChatGroupInfo groupInfo) {
        // fragment must be non-null. The network is checked before the null checks, so with no network
        // the arguments are never inspected.
        if (!ServerClock.isNetworkReady(fragment.getActivity())) {
            return;
        }

        // Missing role or group info ends the call silently, after the network check has passed.
        if (roleUtils == null || groupInfo == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // memid comes from roleUtils.userId cast to int, while nickname comes from
        // KuQunMemberHelper rather than from roleUtils.
        bundle.putInt("memid", (int) roleUtils.userId);
        bundle.putInt("grouid", groupInfo.getGroupId());
        bundle.putInt("role", roleUtils.role);
        bundle.putString("nickname", KuQunMemberHelper.getSelfDisplayName());
        openExitKuqun(fragment, bundle);
    }

    public static void openPreInLive(AbsFrameworkFragment fragment, int groupid, String groupname, int labelid, int roomtype,
                                     String gropimgurl, String enterType, int unreadcount) {
        // Opens a pre-entry page instead of the chat. labelid and roomtype go under
        // kuqun_old_label_id and bundle_jump_room_type, and the other fields reuse the keys of
        // createGroupBundle.
        Bundle bundle = new Bundle();
        bundle.putInt("grouid", groupid);
        bundle.putString("groupname", groupname);
        bundle.putInt("kuqun_old_label_id", labelid);
        bundle.putInt("bundle_jump_room_type", roomtype);
        bundle.putInt("unreadcount", unreadcount);
        bundle.putString("groupnimg", gropimgurl);
        bundle.putString("source", enterType);
        fragment.startFragment(KuqunPreInKuqunLiveFragment.class, bundle);
    }

    /**
     * Returns false without showing anything when ServerClock says not to show the dialog, and
     * true once it is shown. The activity is taken from fragment if present, otherwise from mActivity.
     */
    public static boolean showContinuePlayDialog(final boolean toGroupMainNotInGroup, final AbsFrameworkFragment fragment, final AbsBaseActivity mActivity,
                                                 final Bundle bundle, final boolean isReplace, final OpenKuqunChatUtil.ChatOpenCallback callback) {

        final FragmentActivity activity;
        boolean isShow = false;
        if (fragment != null) {
            activity = fragment.getActivity();
        } else {
            activity = mActivity;
        }

        // When ServerClock declines, isShow is still false, which tells callers such as
        // openGroupChecked to carry on opening by themselves.
        if (!ServerClock.shouldShowContinuePlay(activity)) {
            return isShow;
        }

        // Only the activity path closes a progress dialog here; a caller that passes a fragment
        // has none closed.
        if (fragment == null && mActivity != null) {
            mActivity.dismissProgressDialog();
        }

        final ConfirmDialog dialog = new ConfirmDialog(activity, "继续播放", true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed on key down and closes the dialog without running either
                // button's action, so the pending open is dropped.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Cancel only dismisses the dialog, so the group is not opened.
        dialog.setCancelClickListener(new View.OnClickListener() {

            public void handleClick(View v) {
                dialog.dismiss();
            }

            @Override
            public void onClick(View view) {
                // Click tracking runs first and any Throwable it throws is swallowed, so a
                // tracking failure never stops the dismiss.
                try {
                    com.zaltatro.common.datacollect.DataCollector.getInstance().trackClick(view);
                } catch (Throwable e) {

                }

                handleClick(view);
            }

        });
        dialog.setConfirmClickListener(new View.OnClickListener() {

            public void handleClick(View v) {
                // bundle must be non-null by the time confirm is pressed, because its grouid
                // drives both branches.
                int grouid = bundle.getInt("grouid");
                // Confirm reuses fragment for the group-main path and mActivity plus callback for the
                // chat path, so each path needs its own argument set.
                if (toGroupMainNotInGroup) {
                    openGroupMain(fragment, grouid, bundle, isReplace);
                } else {
                    // Bundle getters return null or 0 for missing keys, so a bundle without
                    // from_where passes 0 to the chat start.
                    String source = bundle.getString("source");
                    int unreadcount = bundle.getInt("unreadcount");
                    int fromWhere = bundle.getInt("from_where");

                    KuqunChatUtil.startKuqunChatNoSeat(mActivity, grouid, source, unreadcount, fromWhere, callback);
                }

                // Dismissed on both branches, after the open has been requested.
                dialog.dismiss();
            }

            @Override
            public void onClick(View view) {
                // Same tracking guard as the cancel button, so the open below still runs if
                // tracking throws.
                try {
                    com.zaltatro.common.datacollect.DataCollector.getInstance().trackClick(view);
                } catch (Throwable e) {

                }

                handleClick(view);
            }

        });

        dialog.show();
        // Returning true right after show tells the caller that the dialog's buttons now decide
        // whether the open happens.
        return true;
    }

    /**
     * Stores the group id under groupid rather than the grouid key used by the group pages above,
     * and fills both listen-sing fields with empty strings.
     */
    public static void openAuthLiveInfo(AbsFrameworkFragment fragment, int authsourcetype, int groupid, String reason) {
        Bundle bundle = new Bundle();
        bundle.putInt("auth_source_type", authsourcetype);
        bundle.putInt("groupid", groupid);
        bundle.putString("auth_fail_reason", reason);
        bundle.putString("listen_sing_url", "");
        bundle.putString("listen_sing_time", "");
        fragment.startFragment(KuqunAuthLiveInfoFragment.class, bundle);
    }

    public static void openAuthLiveInfoWithBundle(AbsFrameworkFragment fragment, Bundle bundle) {
        fragment.startFragment(KuqunAuthLiveInfoFragment.class, bundle);
    }

    /**
     * Same keys as openAuthLiveInfo, plus create_family_id_if_leader, and without the listen-sing
     * fields.
     */
    public static void openFamilyWriteId(AbsFrameworkFragment fragment, int authsourcetype, int groupid, String reason, int createflag) {
        Bundle bundle = new Bundle();
        bundle.putInt("auth_source_type", authsourcetype);
        bundle.putInt("groupid", groupid);
        bundle.putString("auth_fail_reason", reason);
        bundle.putInt("create_family_id_if_leader", createflag);
        fragment.startFragment(KuqunFamilyWriteIDFragment.class, bundle);
    }

    /**
     * The caller supplies the whole bundle; no keys are added here.
     */
    public static void openFamilyDetails(AbsFrameworkFragment fragment, Bundle bundle) {
        fragment.startFragment(KuqunFamilyDetailsFragment.class, bundle);
    }
}
