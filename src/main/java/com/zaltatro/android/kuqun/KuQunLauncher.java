/*
 * Gathers the module's entry points into a few paths. Most room launches fill an extra Bundle with
 * their own keys and pass it to openRoom, which drops calls that have no fragment or a
 * non-positive group id, builds the base group bundle and lets the extra keys override it. start
 * and showContinuePlayDialog share the continue-play decision: when the server clock asks for it,
 * a ConfirmDialog holds the open back, and its confirm listener later opens the detail page or the
 * chat. The page and account openers hand off to KuqunNavigator, KuqunPageNavigator, FragmentStack
 * or the router, which takes a string page name.
 */
package com.zaltatro.android.kuqun;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.detail.KuqunInfoFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunMembers.activedetails.KuqunMemberActivenessDetailsFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.pendant.KuqunWebDialog;
import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.packprop.KuqunPackPropFragment;
import com.zaltatro.android.kuqun.recharge.KuqunRechargeFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.ConfirmDialog;
import com.zaltatro.common.base.FragmentStack;
import com.zaltatro.common.base.NavigationUtils;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.ServerClock;
import com.zaltatro.framework.router.FragmentRouter;

/**
 * Opens the module's pages from anywhere: a group's room, its detail page, the module's home,
 * member and management pages. Group rooms open through KuqunPageNavigator, so the network, run
 * mode and continue-play checks apply on every path.
 */
public class KuQunLauncher {
    /** The module's home page. */
    public static final Class<? extends Fragment> homeFragmentClass = CoolGroupMainFragment.class;
    /**
     * Points at the same home page class as homeFragmentClass.
     */
    public static final Class<? extends Fragment> ENTRY_FRAGMENT = CoolGroupMainFragment.class;
    /** The page that shows a group's room. */
    public static final Class<? extends Fragment> fragmentClass = KuqunPageNavigator.slideFragmentClass;
    /** The room page takes the events the host dispatches to the module's menu. */
    public static final Class<? extends Fragment> menuCallback = KuqunPageNavigator.slideFragmentClass;
    /** What pops an ad up over a page. */
    public static final Class<?> AD_POPUP_DELEGATE = KuqunWebDialog.class;

    /** Config key of the group battle's rules page. */
    private static final com.zaltatro.common.config.ConfigKey GROUP_BATTLE_RULE_URL =
            new com.zaltatro.common.config.ConfigKey("listen.h5.kugroup_group_battle_rule");

    /**
     * Every member is static, so the class is never instantiated.
     */
    private KuQunLauncher() {
    }

    /** Marks the arguments as a fresh page; showTip asks the page to show its entry tip. */
    public static Bundle buildArguments(Bundle args, boolean showTip) {
        // A non-null args is reused, not copied, so the caller's own Bundle gets both flags
        // written into it.
        Bundle bundle = args == null ? new Bundle() : args;
        bundle.putBoolean("flag_new_instance", true);
        bundle.putBoolean("show_tip", showTip);
        return bundle;
    }

    // ---- a group's room ----

    private static void openRoom(AbsFrameworkFragment fragment, int groupId, String groupName, String source,
                                 Bundle extra) {
        // Each room path through here stops silently for a null fragment or a group id of 0 or
        // below, so nothing opens and no error is raised.
        if (fragment == null || groupId <= 0) {
            return;
        }
        // The base bundle is built from the group id, name and source; extra is merged afterwards,
        // and because putAll overwrites, any key it shares with the base bundle wins.
        Bundle bundle = KuqunPageNavigator.createGroupBundle(groupId, 0, groupName, null, -1, source);
        if (extra != null) {
            bundle.putAll(extra);
        }
        KuqunPageNavigator.openGroupChecked(fragment, groupId, false, bundle);
    }

    public static void launch(DelegateFragment fragment, int groupId, String groupName, String source, int roomType) {
        Bundle extra = new Bundle();
        // The room type goes under "roomtype" and is merged over the base group bundle in
        // openRoom.
        extra.putInt("roomtype", roomType);
        openRoom(fragment, groupId, groupName, source, extra);
    }

    /** Opens the room that a launch request names: its event id is the group, its tag the source. */
    public static void launch(AbsFrameworkFragment fragment, KuqunStatEvent.Builder request) {
        // The request is built once here. Its flags go under "kuqun_chat_role" and its source
        // under "from_where", while eventId serves as the group id and tag as the source string.
        KuqunStatEvent event = request.build();
        Bundle extra = new Bundle();
        extra.putInt("kuqun_chat_role", event.flags);
        extra.putInt("from_where", event.source);
        openRoom(fragment, event.eventId, null, event.tag, extra);
        // The report runs after openRoom returns, so it is sent even when openRoom returned early
        // for a null fragment or a non-positive event id.
        event.report();
    }

    /**
     * Opens a member's activeness details in the group (the room's "activeness +N, see details" tip hands the
     * signed-in member, fromWhere 1; the page counts 2 as the member list).
     */
    public static void launch(DelegateFragment fragment, KuQunMember member, int groupId, int fromWhere) {
        // The member travels as a Parcelable under "memberInfo", beside the group id and the from
        // value the details page reads.
        Bundle bundle = new Bundle();
        bundle.putParcelable("memberInfo", member);
        bundle.putInt("groupId", groupId);
        bundle.putInt("KuqunMemberActivenessDetailsFragment_from", fromWhere);
        fragment.startFragment(KuqunMemberActivenessDetailsFragment.class, bundle);
    }

    /** Opens the module's home as the given user's. */
    public static void launch(long userId) {
        // The home page gets the fresh-instance flag with no tip and reads the user id under
        // "memid". It is opened through FragmentStack, so no calling fragment is needed.
        Bundle bundle = buildArguments(new Bundle(), false);
        bundle.putLong("memid", userId);
        FragmentStack.open(homeFragmentClass, bundle);
    }

    /** Opens the coin recharge page. */
    public static void launch() {
        // Opens from the fragment stack with fresh-instance arguments and no entry tip.
        FragmentStack.open(KuqunRechargeFragment.class, buildArguments(new Bundle(), false));
    }

    public static void startChat(DelegateFragment fragment, int groupId, Object extraInfo, String source, int sourceType) {
        Bundle extra = new Bundle();
        extra.putInt("from_where", sourceType);
        // The key is written only for a non-null extraInfo, and then as its String.valueOf text;
        // for example Integer 7 is stored as "7".
        if (extraInfo != null) {
            extra.putString("extra_info", String.valueOf(extraInfo));
        }
        openRoom(fragment, groupId, null, source, extra);
    }

    /**
     * The unread count goes under "unreadcount" for the room to read.
     */
    public static void startKuQunChat(AbsFrameworkFragment fragment, int groupId, int unread, String source) {
        Bundle extra = new Bundle();
        extra.putInt("unreadcount", unread);
        openRoom(fragment, groupId, null, source, extra);
    }

    public static void startGroupChat(AbsFrameworkFragment fragment, int groupId, String groupName, String source) {
        openRoom(fragment, groupId, groupName, source, null);
    }

    /**
     * Same as startKuQunChat.
     */
    public static void jumpToGroup(AbsFrameworkFragment fragment, int groupId, int unread, String source) {
        startKuQunChat(fragment, groupId, unread, source);
    }

    /**
     * The caller's live status goes under "live_status".
     */
    public static void startRoom(AbsFrameworkFragment fragment, int groupId, int status, String source) {
        Bundle extra = new Bundle();
        extra.putInt("live_status", status);
        openRoom(fragment, groupId, null, source, extra);
    }

    public static void startLiveRoom(AbsFrameworkFragment fragment, int roomId, int status, String source) {
        // The room id is passed straight through as the group id.
        startRoom(fragment, roomId, status, source);
    }

    public static void enterRoom(AbsFrameworkFragment fragment, int groupId, Bundle args) {
        // args supplies the source and is then merged whole over the base bundle, so every key it
        // carries replaces the base value of the same name. A null args gives a null source and no
        // extra keys.
        openRoom(fragment, groupId, null, args == null ? null : args.getString("source"), args);
    }

    /** Opens a group's room from the page on top. */
    public static void jumpToPersonalGroup(int groupId) {
        // Opens only when the top page is an AbsFrameworkFragment. For any other top page, or
        // none, nothing happens.
        Object top = FragmentStack.getTopFragment();
        if (top instanceof AbsFrameworkFragment) {
            openRoom((AbsFrameworkFragment) top, groupId, null, "", null);
        }
    }

    public static void openKuqunFragment(AbsFrameworkFragment fragment, int groupId, Bundle args) {
        // Unlike the openRoom paths there is no group id check here. The caller's args is written
        // into, with "grouid" set to groupId, before KuqunPageNavigator.enterGroup gets it.
        Bundle bundle = args == null ? new Bundle() : args;
        bundle.putInt("grouid", groupId);
        KuqunPageNavigator.enterGroup(fragment, groupId, bundle);
    }

    public static void openKuqunRoom(AbsFrameworkFragment fragment, int groupId, int unread, String url, int source) {
        Bundle extra = new Bundle();
        extra.putInt("unreadcount", unread);
        extra.putInt("from_where", source);
        extra.putString("web_url", url);
        // The url goes under "web_url", and the source string is always empty on this path.
        openRoom(fragment, groupId, null, "", extra);
    }

    /** A chat session the host starts: the chat id is the group, the rest is passed to the room. */
    public static void startKuqunSession(AbsFrameworkFragment fragment, int chatId, int source, String extraJson,
                                         String resourceFrom, String startTime, int startDelaySec) {
        // The session fields go into the extra bundle, and resourceFrom becomes the source string.
        Bundle extra = new Bundle();
        extra.putInt("from_where", source);
        extra.putString("extra_json", extraJson);
        extra.putString("start_time", startTime);
        extra.putInt("start_delay_sec", startDelaySec);
        openRoom(fragment, chatId, null, resourceFrom, extra);
    }

    /**
     * Opens the room of the activity's page when the continue-play dialog is not needed; otherwise
     * the dialog decides. openDetail opens the group's main page instead of the chat.
     */
    public static void start(AbsBaseActivity activity, int category, boolean openDetail, Bundle args, boolean showTip) {
        // The fragment is null when the top page is not an AbsFrameworkFragment; openGroupMain
        // then opens nothing, though the chat path still gets the activity.
        Object top = FragmentStack.getTopFragment();
        AbsFrameworkFragment fragment = top instanceof AbsFrameworkFragment ? (AbsFrameworkFragment) top : null;
        // args must not be null: the group id and source are read from it here, before any check.
        KuqunStatEvent chatEvent = new KuqunStatEvent.Builder()
                .setEventId(args.getInt("grouid"))
                .setTag(args.getString("source"))
                .setCategory(category)
                .build();
        // When the dialog shows, the open is left to its confirm button, so nothing opens now.
        if (showContinuePlayDialog(openDetail, fragment, activity, args, showTip, chatEvent, null)) {
            return;
        }
        if (openDetail) {
            openGroupMain(fragment, args.getInt("grouid"), args, showTip);
        } else {
            OpenKuqunChatUtil.openChat(activity, chatEvent, null);
        }
    }

    /**
     * Shows the continue-play dialog when the server clock asks for it. Confirm opens the group's
     * main page (openDetail) or the chat; cancel and back open nothing. Returns whether it showed.
     */
    public static boolean showContinuePlayDialog(boolean openDetail, AbsFrameworkFragment fragment,
                                                 AbsBaseActivity baseActivity, Bundle args, boolean showTip,
                                                 KuqunStatEvent chatEvent,
                                                 OpenKuqunChatUtil.ChatOpenCallback callback) {
        // When the server clock does not ask for the dialog, this returns false and the caller
        // opens the page itself.
        if (!ServerClock.shouldShowContinuePlay(baseActivity)) {
            return false;
        }
        ConfirmDialog dialog = new ConfirmDialog(baseActivity, "继续播放", true);
        // The back key closes the dialog without opening anything.
        dialog.setOnKeyListener(new BackKeyDismiss());
        dialog.setCancelClickListener(new DismissClick(dialog));
        // The confirm listener holds every argument, so the open it makes later matches the one
        // start would have made.
        dialog.setConfirmClickListener(new ConfirmClick(openDetail, args, fragment, showTip, baseActivity,
                chatEvent, callback, dialog));
        dialog.show();
        return true;
    }

    private static void openGroupMain(AbsFrameworkFragment fragment, int groupId, Bundle args, boolean showTip) {
        // With a null fragment nothing opens. args gets the fresh-instance and tip flags through
        // buildArguments before the room page starts.
        if (fragment != null) {
            fragment.startFragmentFromRecent(KuqunPageNavigator.slideFragmentClass, buildArguments(args, showTip), true);
        }
    }

    private static final class BackKeyDismiss implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                             KeyEvent event) {
            // Only the back key's down event is consumed and closes the dialog. Other keys, and
            // the back key's up event, return false and go on to the dialog's own key handling.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                dialogInterface.dismiss();
                return true;
            }
            return false;
        }
    }

    private static final class DismissClick implements View.OnClickListener {
        final /* synthetic */ ConfirmDialog dialog;

        DismissClick(ConfirmDialog dialog) {
            this.dialog = dialog;
        }

        public void handleClick(View v) {
            this.dialog.dismiss();
        }

        @Override
        public void onClick(View v) {
            // Click tracking is wrapped so that any Throwable it throws is swallowed and the
            // dialog still closes.
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable ignored) {
            }

            handleClick(v);
        }
    }

    private static final class ConfirmClick implements View.OnClickListener {
        final /* synthetic */ Bundle val$args;
        final /* synthetic */ AbsBaseActivity val$baseActivity;
        final /* synthetic */ OpenKuqunChatUtil.ChatOpenCallback val$callback;
        final /* synthetic */ KuqunStatEvent val$chatEvent;
        final /* synthetic */ ConfirmDialog dialog;
        final /* synthetic */ AbsFrameworkFragment val$fragment;
        final /* synthetic */ boolean val$openDetail;
        final /* synthetic */ boolean val$showTip;

        ConfirmClick(boolean openDetail, Bundle args, AbsFrameworkFragment fragment, boolean showTip, AbsBaseActivity baseActivity, KuqunStatEvent chatEvent, OpenKuqunChatUtil.ChatOpenCallback callback, ConfirmDialog dialog) {
            this.val$openDetail = openDetail;
            this.val$args = args;
            this.val$fragment = fragment;
            this.val$showTip = showTip;
            this.val$baseActivity = baseActivity;
            this.val$chatEvent = chatEvent;
            this.val$callback = callback;
            this.dialog = dialog;
        }

        public void handleClick(View v) {
            if (this.val$openDetail) {
                // The group id is read from args at click time, so a change made to the bundle
                // before the click is what opens.
                int groupId = this.val$args.getInt("grouid");
                openGroupMain(this.val$fragment, groupId, this.val$args, this.val$showTip);
            } else {
                OpenKuqunChatUtil.openChat(this.val$baseActivity, this.val$chatEvent, this.val$callback);
            }
            // The dialog closes after the open has been started, on both branches.
            this.dialog.dismiss();
        }

        @Override
        public void onClick(View v) {
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable ignored) {
            }

            handleClick(v);
        }
    }

    // ---- a group's pages ----

    public static void openKuqunDetail(AbsFrameworkFragment fragment, int groupId, Bundle args) {
        // The fragment must not be null. The caller's args is written into, with "grouid" set, and
        // no group id check is made.
        Bundle bundle = args == null ? new Bundle() : args;
        bundle.putInt("grouid", groupId);
        fragment.startFragment(KuqunInfoFragment.class, bundle);
    }

    public static void startBlackList(AbsFrameworkFragment fragment, int groupId) {
        KuqunNavigator.openBlacklist(fragment, groupId);
    }

    public static void startAdminSetting(DelegateFragment fragment, Bundle args) {
        KuqunNavigator.openManager(fragment, args);
    }

    public static void startPublishNotice(DelegateFragment fragment, Bundle args) {
        KuqunNavigator.openBillboardSend(fragment, args);
    }

    public static void openGroupReport(DelegateFragment fragment, Bundle args) {
        KuqunNavigator.openInformGroup(fragment, args);
    }

    public static void openNicknameSetting(DelegateFragment fragment, Bundle args) {
        KuqunNavigator.openChangeNickname(fragment, args);
    }

    public static void startMemberCenter(DelegateFragment fragment, Bundle args) {
        KuqunNavigator.openActiveMembers(fragment, args);
    }

    /** A guest asks to join: the verification page or the join itself, as the group's check mode says. */
    public static void startJoinFragment(DelegateFragment fragment, KunQunChatGroupInfo info,
                                         DelegateFragment killedFragment, int fromWhere, String content) {
        // The verify-or-join choice is made by KuqunPageNavigator from the group info. content is
        // not passed on.
        KuqunPageNavigator.openVerifyOrJoin(fragment, info, killedFragment, fromWhere);
    }

    /** Opens the song library; false when the user may not pick songs or the page cannot open. */
    public static boolean startSongLibrary(DelegateFragment fragment, KunQunChatGroupInfo info, MemberRoleUtils member) {
        // False comes only from a null fragment, info or member; once the song page has been
        // handed off, the result is always true.
        if (fragment == null || info == null || member == null) {
            return false;
        }
        KuqunPageNavigator.openSelectSongForDj(fragment, info.getGroupId(), member.role);
        return true;
    }

    /** Leaving the group (or giving up a role) after the user confirmed it. */
    public static void confirmRoleAction(DelegateFragment fragment, MemberRoleUtils role, KunQunChatGroupInfo info) {
        if (fragment == null || role == null || info == null) {
            return;
        }
        // The exit page reads the group id, the member's role and the group name from these keys.
        Bundle bundle = new Bundle();
        bundle.putInt("grouid", info.getGroupId());
        bundle.putInt("role", role.role);
        bundle.putString("groupname", info.getGroupName());
        KuqunNavigator.openExitKuqun(fragment, bundle);
    }

    /** The backpack of props for the room. */
    public static void startBackpack(AbsFrameworkFragment fragment, int roomId, boolean fromRoom) {
        // The backpack page reads the room id under "pack_prop_roomId" and whether it was opened
        // from the room under "from_room".
        Bundle bundle = new Bundle();
        bundle.putInt("pack_prop_roomId", roomId);
        bundle.putBoolean("from_room", fromRoom);
        fragment.startFragment(KuqunPackPropFragment.class, bundle);
    }

    /** The group-creation page; code 2 carries the name the user typed. */
    public static void openKuqunPage(AbsFrameworkFragment fragment, int code, int sourceType, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("auth_source_type", sourceType);
        // Only code 2 passes the typed name on; every other code gets an empty group name.
        bundle.putString("groupname", code == 2 ? name : "");
        // The creation page is started by its string route name through the router, not by its
        // class.
        FragmentRouter.getInstance().startFragment("kugou@moduleTingKuqun@CreateKuqunNameFragment", bundle);
    }

    public static void jumpToFamilyIDFragment(AbsFrameworkFragment fragment, int type, int extendsId, String command,
                                              int cmdMask) {
        KuqunPageNavigator.openFamilyWriteId(fragment, type, extendsId, command, cmdMask);
    }

    // ---- the user's account and other pages of the host ----

    public static void startVerifyMobile(AbsFrameworkFragment fragment, String from) {
        // Verifying and binding a mobile number both open the same phone-setting page, and from is
        // not passed on.
        KuqunPageNavigator.openSetPhone(fragment);
    }

    public static void startBindMobile(AbsFrameworkFragment fragment, String from) {
        KuqunPageNavigator.openSetPhone(fragment);
    }

    public static void openCreateKuqun(KuQunChatFragment fragment, String from) {
        // Creating a group first sends the user to the phone page.
        startVerifyMobile(fragment, from);
    }

    public static void openJoinKuqun(KuQunChatFragment fragment, String from) {
        // Joining a group first sends the user to the phone page.
        startBindMobile(fragment, from);
    }

    public static void openUserProfile(long userId) {
        // The cast keeps only the low 32 bits of the user id, so an id above Integer.MAX_VALUE
        // reaches the profile page as a different int.
        NavigationUtils.startUserInfoPage((int) userId, 5, "酷群", false);
    }

    public static void showMemberInfo(long memberId) {
        openUserProfile(memberId);
    }

    public static void openMemberPage(DelegateFragment fragment, KuQunMember member, int groupId, int fromWhere) {
        // A null member opens nothing. For any other member only the member id is used.
        if (member != null) {
            openUserProfile(member.getMemberId());
        }
    }

    public static void startWebPage(Bundle args) {
        // The host's web page is opened by its route name with the caller's arguments unchanged.
        FragmentRouter.getInstance().startFragment("kugou@common@KGFelxoWebFragment", args);
    }

    /** The rules page of the group battle. */
    public static void openGroupBattlePage() {
        Bundle bundle = new Bundle();
        // The rules page URL is read from config at call time and passed to the web page under
        // "web_url".
        bundle.putString("web_url", com.zaltatro.common.config.ConfigManager.getInstance().getConfig(GROUP_BATTLE_RULE_URL));
        startWebPage(bundle);
    }

    public static void showCoinsTip(int tipRes) {
        // The string resource is resolved through the application context, so no page or activity
        // is needed to show the message.
        KuqunUtils.showMessage(KGCommonApplication.getContext().getString(tipRes));
    }
}
