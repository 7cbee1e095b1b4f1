package com.zaltatro.android.kuqun;

import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.android.app.player.runmode.RunModeEvent;
import com.zaltatro.android.app.player.runmode.player.RunModePlayerService;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.billboardfuc.SendBillBoardFragment;
import com.zaltatro.android.kuqun.blacklist.KuqunBlacklistFragment;
import com.zaltatro.android.kuqun.create.KuqunSelectSongMainFragment;
import com.zaltatro.android.kuqun.detail.KuqunEditInfoFragment;
import com.zaltatro.android.kuqun.detail.KuqunInfoFragment;
import com.zaltatro.android.kuqun.detail.KuqunInfoLoadTask;
import com.zaltatro.android.kuqun.detail.KuqunVeriDetailFragment;
import com.zaltatro.android.kuqun.exitKuqun.ExitKuqunFragment;
import com.zaltatro.android.kuqun.kuqunMembers.KuQunPersonActiveFragment;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunInviteContactsFragment;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMembersActiveFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.inform.InformGroupFragment;
import com.zaltatro.android.kuqun.manager.KuqunManagerFragment;
import com.zaltatro.android.kuqun.nickname.ChangeNicknameFragment;
import com.zaltatro.android.kuqun.songlist.KuQunSonglistFragment;
import com.zaltatro.android.kuqun.songlist.KuQunVisitorFragment;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.msgcenter.event.UnreadChangedEvent;
import com.zaltatro.common.network.check.NetworkChecker;
import com.zaltatro.common.userinfo.SetOrBindPhoneActivity;
import com.zaltatro.common.userinfo.SetPasswordActivity;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.router.FragmentRouter;
import com.zaltatro.framework.router.service.ServiceLocator;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executors;

/**
 * 酷群跳转类
 */
public class KuqunNavigator {

    /**
     *  邀请好友
     */
    public static void openInviteContacts(DelegateFragment fragment, KunQunChatGroupInfo groupInfo, KuqunRoleUtils userRole) {
        // Does nothing if any argument is null.
        if (groupInfo != null && userRole != null && fragment != null) {
            Bundle args = new Bundle();
            args.putInt("groupid", groupInfo.getGroupId());
            args.putInt("memberid", (int) userRole.memberId);
            args.putString("groupName", groupInfo.getGroupName());
            args.putString("groupUrl", groupInfo.getGroupImg());
            args.putInt("role", userRole.role);
            fragment.startFragment(KuqunInviteContactsFragment.class, args);
        }
    }


    /**
     * 查看歌单
     */
    public static void openSonglist(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(KuQunSonglistFragment.class, args);
    }

    /**
     *  游客列表
     */
    public static void openVisitorList(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(KuQunVisitorFragment.class, args);
    }

    /**
     *  打开Flexo页面
     *
     * @param hasMenu 是否有menu
     * @param hasTitleMenu 是否添加menu
     * @param hasPlayBar 是否需要显示底部播放栏
     */
    public static void openFelxoWebPage(DelegateFragment fragment, Bundle args, boolean hasMenu, boolean hasTitleMenu,
                                        boolean hasPlayBar) {
        // The flags are written into the caller's bundle, so args must not be null and is changed in
        // place.
        args.putBoolean("felxo_fragment_has_menu", hasMenu);
        args.putBoolean("felxo_fragment_has_title_menu", hasTitleMenu);
        args.putBoolean("felxo_fragment_has_playing_bar", hasPlayBar);
        startFelxoWeb(fragment, args);
    }

    /**
     *  通过路由打开Felxo网页
     */
    public static void startFelxoWeb(DelegateFragment fragment, Bundle args) {
        // Opens the page by its router key instead of a class reference.
        FragmentRouter.getInstance().startFragment("kugou@common@KGFelxoWebFragment", args);
    }

    /**
     *  退出酷群
     */
    public static void openExitKuqun(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(ExitKuqunFragment.class, args);
    }

    /**
     *  酷群公告
     */
    public static void openBillboardSend(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(SendBillBoardFragment.class, args);
    }

    /**
     *  群活跃
     */
    public static void openActiveMembers(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(KuqunMembersActiveFragment.class, args);
    }

    /**
     *  修改群昵称
     */
    public static void openChangeNickname(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(ChangeNicknameFragment.class, args);
    }

    /**
     *  个人活跃
     */
    public static void openPersonActive(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(KuQunPersonActiveFragment.class, args);
    }

    /**
     *  编辑酷群信息（管理界面）
     */
    public static void openEditInfo(AbsFrameworkFragment fragment, Bundle args) {
        fragment.startFragment(KuqunEditInfoFragment.class, args);
    }

    /**
     *  酷群管理
     */
    public static void openManager(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(KuqunManagerFragment.class, args);
    }

    /**
     *  跳转到群聊页
     */
    public static void openGroupChatById(AbsFrameworkFragment fragment, int id, boolean isReplace) {
        // The unread count is read here, before openChatWithReplace resets it to 0, so the chat
        // page receives the old count.
        int count = MsgCenterManager.getUnreadCount(MsgIdUtil.getGroupTag(id), false);
        openChatWithReplace(fragment, id, count, null, null, null, isReplace);
    }

    /**
     * 从最近会话打开群聊页
     */
    public static void openChatFromRecent(AbsFrameworkFragment fragment, int id, Bundle args) {
        // With no network, a tip is shown and the group is not marked read. This path skips the
        // run-mode check that openChatWithReplace makes.
        if (!NetworkChecker.isAvailable()) {
            NetworkChecker.showTips(1011);
            return;
        }
        markGroupRead(id);
        fragment.startFragmentFromRecent(KuQunChatFragment.class, args, true);
    }

    /**
     *  打开群聊页
     */
    public static void openChat(AbsFrameworkFragment fragment, int id, int count, String groupName, String groupLogo,
                                String source) {
        openChatWithReplace(fragment, id, count, groupName, groupLogo, source, false);
    }

    /** From the my-groups list: no unread count; the row's chat mode is not part of the opening. */
    public static void openChat(AbsFrameworkFragment fragment, int id, String groupName, String groupLogo,
                                String chatMode, String source) {
        openChat(fragment, id, 0, groupName, groupLogo, source);
    }

    public static void openChatWithReplace(AbsFrameworkFragment fragment, int id, int count, String groupName,
                                           String groupLogo, String source, boolean isReplace) {
        if (!NetworkChecker.isAvailable()) {
            NetworkChecker.showTips(1011);
            return;
        }
        // While run mode is running, only a RunModeEvent is posted; the chat does not open and
        // unread counts stay as they are.
        if (ServiceLocator.getInstance().get(RunModePlayerService.class).isRunning()) {
            EventBus.getDefault().post(new RunModeEvent());
        } else {
            Bundle args = new Bundle();
            // "grouid" is the group-id key used by every opener in this class.
            args.putInt("grouid", id);
            args.putBoolean("flag_new_instance", true);
            args.putInt("unreadcount", count);
            args.putString("groupname", groupName);
            args.putString("groupnimg", groupLogo);
            args.putString("source", source);
            // Unread is cleared after the count has been stored in args.
            markGroupRead(id);
            if (isReplace) {
                fragment.replaceFragment(KuQunChatFragment.class, args, true);
            } else {
                fragment.startFragmentFromRecent(KuQunChatFragment.class, args, true);
            }
        }
    }

    /**
     * A user whose real name is verified goes on to name the new group.
     */
    public static void showAuthenticated(DelegateFragment fragment) {
        fragment.startFragment(com.zaltatro.android.kuqun.create.CreateKuqunNameFragment.class, null);
    }

    /**
     * A user without a bound phone and without a verified real name is sent to the real-name
     * form before a group can be created.
     */
    public static void showRealNameAuth(DelegateFragment fragment) {
        fragment.startFragment(com.zaltatro.android.kuqun.authlive.KuqunAuthLiveInfoFragment.class, null);
    }

    /** A followed anchor's live room: its group's chat (the live itself is the room's). */
    public static void enterLiveRoom(DelegateFragment fragment, int roomId, Object liveInfo, String source) {
        openChatWithSource(fragment, roomId, source);
    }

    public static void openChatWithSource(AbsFrameworkFragment fragment, int id, String source) {
        // Passes -1 as the count.
        openChatWithSourceAndCount(fragment, id, source, -1);
    }

    public static void openChatWithSourceAndCount(AbsFrameworkFragment fragment, int id, String source, int count) {
        OpenKuqunChatUtil.openKuqunChatFragment(fragment, id, source, count);
    }


    /**
     *  跳转到酷群举报界面
     */
    public static void openInformGroup(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(InformGroupFragment.class, args);
    }

    /**
     * 打开黑名单
     */
    public static void openBlacklist(AbsFrameworkFragment fragment, int id) {
        Bundle args = new Bundle();
        args.putInt("grouid", id);
        fragment.startFragment(KuqunBlacklistFragment.class, args);
    }

    /**
     *  打开验证页面
     */
    public static void openGroupVerify(final AbsFrameworkFragment fragment, final KunQunChatGroupInfo groupInfo,
                                       final AbsFrameworkFragment chatFragment, int fromWhere) {
        // checkMode 3 loads group info on a new single-thread executor, and only when the network
        // check passes. Mode 4 only shows a toast. Any other mode opens the verify page directly.
        if (groupInfo.checkMode == 3) {
            if (MusicStoreUtil.checkNetwork(fragment.getActivity())) {
                Executors.newSingleThreadExecutor()
                        .execute(new KuqunInfoLoadTask(fragment, groupInfo, chatFragment, fromWhere));
            }
        } else if (groupInfo.checkMode == 4) {
            ToastUtil.show(fragment.getActivity().getApplicationContext(), fragment.getString(2131821952));
        } else {
            // The chat fragment is handed over through a static field, set before the verify page
            // starts.
            KuqunInfoFragment.instance = chatFragment;
            Bundle args = new Bundle();
            args.putInt("grouid", groupInfo.getGroupId());
            args.putString("groupname", groupInfo.getGroupName());
            args.putString("groupnimg", groupInfo.getGroupImg());
            // 回答问题时，需要回答的问题和模式
            args.putString("kuqun_check_question", groupInfo.checkQuestion);
            args.putInt("kuqun_check_mode", groupInfo.checkMode);
            args.putInt("from_where", fromWhere);
            fragment.startFragment(KuqunVeriDetailFragment.class, args);
        }
    }

    /**
     * 群成员的dj选歌
     */
    public static void openDjSelectSongForMember(DelegateFragment fragment, KunQunChatGroupInfo groupInfo, KuqunRoleUtils kuqunRoleLegacyImpl) {
        // Does nothing on null arguments or when the network check fails.
        if (fragment != null && groupInfo != null && kuqunRoleLegacyImpl != null) {
            if (MusicStoreUtil.checkNetwork(fragment.getContext())) {
                openDjSelectSong(fragment, groupInfo.getGroupId(), kuqunRoleLegacyImpl.role);
            }
        }
    }

    public static void openDjSelectSong(DelegateFragment fragment, int groupId, int role) {
        Bundle args = new Bundle();
        args.putBoolean("isfromdj", true);
        args.putInt("grouid", groupId);
        // memid is the current user's id, not the role's memberId.
        args.putInt("memid", UserEnvironment.getUserId());
        args.putInt("role", role);
        fragment.startFragment(KuqunSelectSongMainFragment.class, args);
    }

    /**
     * 贡献歌曲
     */
    public static void openContributeSong(DelegateFragment fragment, KunQunChatGroupInfo groupInfo, KuqunRoleUtils kuqunRoleLegacyImpl) {
        if (fragment != null && groupInfo != null && kuqunRoleLegacyImpl != null) {
            if (MusicStoreUtil.checkNetwork(fragment.getContext())) {
                Bundle args = new Bundle();
                args.putBoolean("isfromcontribute", true);
                args.putInt("grouid", groupInfo.getGroupId());
                args.putInt("memid", UserEnvironment.getUserId());
                args.putString("nickname", kuqunRoleLegacyImpl.nickname);
                args.putInt("role", kuqunRoleLegacyImpl.role);
                fragment.startFragment(KuqunSelectSongMainFragment.class, args);
            }
        }
    }

    /**
     * Resets the group's unread count to 0 and posts UnreadChangedEvent so subscribers can refresh
     * their counts.
     */
    private static void markGroupRead(int id) {
        MsgCenterManager.setUnreadCount(MsgIdUtil.getGroupTag(id), 0L);
        EventBus.getDefault().post(new UnreadChangedEvent(true));
    }

    /**
     * 绑定手机
     */
    public static void openBindPhone(AbsFrameworkFragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), SetOrBindPhoneActivity.class);
        intent.putExtra("is_jump_once", true);
        intent.putExtra("is_from", "from_create_kuqun");
        fragment.startActivity(intent);
    }

    /**
     * 设置密码
     */
    public static void openSetPassword(AbsFrameworkFragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), SetPasswordActivity.class);
        intent.putExtra("is_jump_to_bind_mobile", true);
        intent.putExtra("is_from", "from_create_kuqun");
        fragment.startActivity(intent);
    }

    /**
     * 打开退群
     */
    public static void openExitKuqunForMember(DelegateFragment fragment, KuqunRoleUtils kuqunRoleLegacyImpl, KunQunChatGroupInfo groupInfo) {
        // Checks the network first, then silently does nothing if the role or group info is null.
        if (DeviceUtils.checkNetwork(fragment.getActivity())) {
            if (kuqunRoleLegacyImpl != null && groupInfo != null) {
                Bundle args = new Bundle();
                args.putInt("memid", (int) kuqunRoleLegacyImpl.memberId);
                args.putInt("grouid", groupInfo.getGroupId());
                args.putInt("role", kuqunRoleLegacyImpl.role);
                args.putString("nickname", kuqunRoleLegacyImpl.nickname);
                KuqunNavigator.openExitKuqun(fragment, args);
            }
        }
    }
}
