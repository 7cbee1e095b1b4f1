/*
 * Runs the slide-in right-side menu of a group chat screen. The constructor finds every row view
 * and registers this class as their click listener. updateView caches the caller's role info and
 * group info, fills the rows, and picks which rows show from the group state and the user's role.
 * onClick first closes the menu and then sends the tapped row to a page, dialog, share or network
 * request; most branches return early while the cached group or role info is null, so updateView
 * should run before the menu is used. animateShow and animateHide move the panel with a view
 * Animation while a ValueAnimator fades the shadow through FadeListener.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.app.msgchat.helper.MsgChatIdHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.KGSlideMenuSkinLayout;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.detail.KuqunInfoFragment;
import com.zaltatro.android.kuqun.follow.FollowJoinController;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.event2.Sentinel;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.DisbandDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupNotifyDialog;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.KuQunEditProfileProtocol;
import com.zaltatro.android.kuqun.kuqunchat.rightmenu.KuqunMenuItemView;
import com.zaltatro.android.kuqun.kuqunchat.rightmenu.OnSlideMenuClickListener;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.msgcenter.setting.MsgSettingUtil;
import com.zaltatro.common.preferences.PreferenceUtil;
import com.zaltatro.common.share.model.ShareCustomContent;
import com.zaltatro.common.user.UserManager;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.router.FragmentRouter;
import com.zaltatro.framework.module.service.ServiceLocator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareDispatcher;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 群右侧滑动菜单
 */
public class KuQunChatRightMenu implements View.OnClickListener {

    private DelegateFragment fragment;
    private TextView groupIdText;
    private KuqunMenuItemView memberInfoItem;
    private KuqunMenuItemView songCountItem;
    private KuqunMenuItemView profileItem;
    private KuqunMenuItemView notifyItem;
    private KuqunMenuItemView nicknameItem;
    private KuqunMenuItemView memberCountItem;
    private KuqunMenuItemView guestSwitchItem;
    private KuqunMenuItemView slideMenuItem;
    private KuqunMenuItemView exitItem;
    private KuqunMenuItemView remindItem;
    /**
     * Outer container; isShowing reads its visibility, so it counts as showing from the start of
     * the show animation until the end of the hide animation.
     */
    private View panelView;
    private FollowJoinController followManager;
    private View backgroundView;
    private View shadowView;
    /**
     * The sliding panel itself; it is also clickable, and a tap on it runs the animated hide in
     * onClick.
     */
    private View menuPanel;
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Runs from 0 to 1 over the show animation's duration; only its animated fraction is used, by
     * FadeListener, to set the shadow alpha.
     */
    private ValueAnimator alphaAnimator;
    /**
     * Shared by show and hide; each animation flips its reverse flag before starting, so one
     * instance serves both directions.
     */
    private FadeListener alphaListener;

    private ImageView avatarView;
    private TextView groupNameText;
    private TextView levelText;
    private TextView activityText;
    private TextView feedbackText;
    private TextView shareText;
    private ImageView groupImage;
    private KuqunMenuItemView memberListItem;
    private LinearLayout itemsLayout;
    /**
     * Cached by updateView, updateGroupHeader and setGroupInfo; click branches read this field,
     * not a value passed in.
     */
    private KunQunChatGroupInfo groupInfo;
    /**
     * Cached role info whose members list feeds the member count and the self lookup; setNickname
     * edits it in place.
     */
    private KuqunRoleUtils selfInfo;
    private RelativeLayout infoLayout;
    private KuqunMenuItemView adminItem;
    /**
     * Run by onHideFinished, so it fires after an animated hide and also after the instant hide on
     * most row clicks.
     */
    private KuqunAction dismissListener;
    /**
     * Receives a fixed tag string when the notify row is tapped while the network is up.
     */
    private StringCallback callback;
    /**
     * Request value for the slide switch; it is set on the main thread just before the request and
     * read by the IO-thread map step.
     */
    private int slideState;

    public KuQunChatRightMenu(DelegateFragment fragment, View parentView,
                              FollowJoinController followManager) {
        this.fragment = fragment;
        this.followManager = followManager;
        initViews(parentView);
    }

    /**
     * Finds each row and wires its click handling; the slide switch row gets no plain click
     * listener and reports through setSlideMenuClickListener instead.
     */
    private void initViews(View parentView) {
        panelView = parentView.findViewById(R.id.kuqun_right_menu_container);
        fragment.addIgnoredView(panelView);

        // Both animations must load before alphaAnimator is built below, because the fade copies
        // showAnimation's duration.
        showAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.kuqun_right_menu_in);
        hideAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.kuqun_right_menu_out);
        groupIdText = (TextView)parentView.findViewById(R.id.kuqun_menu_group_id);
        memberInfoItem = (KuqunMenuItemView)parentView.findViewById(R.id.kuqun_menu_member_active);
        memberInfoItem.setOnClickListener(this);
        songCountItem = (KuqunMenuItemView)parentView.findViewById(R.id.kuqun_menu_song_list);
        songCountItem.setOnClickListener(this);
        profileItem = (KuqunMenuItemView)parentView.findViewById(R.id.kuqun_menu_billboard);
        profileItem.setOnClickListener(this);
        notifyItem = (KuqunMenuItemView)parentView.findViewById(R.id.kuqun_menu_notify);
        notifyItem.setOnClickListener(this);
        nicknameItem = (KuqunMenuItemView)parentView.findViewById(R.id.kuqun_menu_nickname);
        nicknameItem.setOnClickListener(this);
        memberCountItem = (KuqunMenuItemView)parentView.findViewById(R.id.kuqun_menu_member_count);
        memberCountItem.setOnClickListener(this);
        guestSwitchItem = (KuqunMenuItemView)parentView.findViewById(R.id.kuqun_menu_manage);
        guestSwitchItem.setOnClickListener(this);
        slideMenuItem = (KuqunMenuItemView)parentView.findViewById(R.id.kuqun_menu_slide_switch);
        remindItem = (KuqunMenuItemView)parentView.findViewById(R.id.kuqun_menu_remind);
        remindItem.setOnClickListener(this);
        exitItem = (KuqunMenuItemView)parentView.findViewById(R.id.kuqun_menu_exit);
        exitItem.setOnClickListener(this);
        slideMenuItem.setSlideMenuClickListener(new OnSlideMenuClickListener() {
            // Handles a tap on the slide switch: it works out the requested value, sends it on an
            // IO thread, and flips the switch only if the server reports success.
            @Override
            public void onSlideMenuClick(final View v) {
                // The cast below needs a KGSlideMenuSkinLayout; any other view, or null, is
                // ignored.
                if (v == null || !(v instanceof KGSlideMenuSkinLayout)) {
                    return;
                }
                final KGSlideMenuSkinLayout child = (KGSlideMenuSkinLayout) v;
                // With no network the tap does nothing, and the switch keeps its state.
                if (!MusicStoreUtil.isNetworkAvailable(fragment.getActivity())) {
                    return;
                }
                if (getGroupInfo() == null) {
                    return;
                }
                // The stored message mode and the switch's current checked state choose the value
                // sent: mode 0 gives 2 if checked and 3 if not, and any other mode gives 0 if
                // checked and 1 if not.
                int playMode = MsgSettingUtil.getMsgMode(MsgIdUtil.getGroupTag(
                        getGroupInfo().getGroupId()));
                if (playMode == 0) {
                    if (child.isChecked()) {
                        slideState = 2;
                    }else {
                        slideState = 3;
                    }
                }else {
                    if (child.isChecked()) {
                        slideState = 0;
                    }else {
                        slideState = 1;
                    }
                }
                // This progress dialog is dismissed at the start of applyResult, whatever the
                // result turns out to be.
                fragment.showProgressDialog();

                rx.Observable.just((Object)null).subscribeOn(Schedulers.io())
                        .map(new Func1<Object, KuqunResult>() {
                            public KuqunResult requestProfile(Object o) {
                                // Runs on the IO scheduler and reads the groupInfo field and
                                // slideState at the moment the work executes.
                                return new KuQunEditProfileProtocol().getEditProfile(groupInfo.getGroupId(),
                                        slideState);
                            }

                            @Override
                            public KuqunResult call(Object o) {
                                return requestProfile(o);
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<KuqunResult>() {
                            public void applyResult(KuqunResult result) {
                                fragment.dismissProgressDialog();
                                // Only status 1 counts as success; a null result or any other
                                // status leaves the switch as it was.
                                if (result == null || result.status != 1) {
                                    return;
                                }
                                // Flips the checked state and redraws the skin to match, mirroring
                                // the change the server accepted.
                                if (child.isChecked()) {
                                    child.setChecked(false);
                                    child.updateSkin();
                                } else {
                                    child.setChecked(true);
                                    child.updateSkin();
                                }
                                // After a successful change, the role value currently held by the
                                // playback service is passed back to it.
                                PlaybackServiceUtil.updateKuqunMemberRole(PlaybackServiceUtil.getKuqunMemberRole());
                            }

                            @Override
                            public void call(KuqunResult result) {
                                applyResult(result);
                            }
                        });
            }
        });
        backgroundView = parentView.findViewById(R.id.kuqun_right_menu_bg);
        shadowView = parentView.findViewById(R.id.kuqun_right_menu_shadow);
        menuPanel = parentView.findViewById(R.id.kuqun_right_menu_panel);
        menuPanel.setOnClickListener(this);

        // The integer range is irrelevant; FadeListener reads only getAnimatedFraction.
        alphaAnimator = ValueAnimator.ofInt(0, 1).setDuration(
                showAnimation.getDuration());
        // The listener holds this menu through a weak reference.
        alphaListener = new FadeListener(this);

        avatarView = (ImageView) parentView.findViewById(R.id.kuqun_menu_avatar);
        avatarView.setOnClickListener(this);
        groupNameText = (TextView) parentView.findViewById(R.id.kuqun_menu_group_name);
        levelText = (TextView) parentView.findViewById(R.id.kuqun_menu_group_level);
        levelText.setOnClickListener(this);
        activityText = (TextView) parentView.findViewById(R.id.kuqun_menu_group_active);
        activityText.setOnClickListener(this);
        feedbackText = (TextView) parentView.findViewById(R.id.kuqun_menu_feedback);
        feedbackText.setOnClickListener(this);
        shareText = (TextView) parentView.findViewById(R.id.kuqun_menu_share);
        shareText.setOnClickListener(this);
        groupImage = (ImageView) parentView.findViewById(R.id.kuqun_menu_group_image);
        memberListItem = (KuqunMenuItemView) parentView.findViewById(R.id.kuqun_menu_messages);
        memberListItem.setOnClickListener(this);
        itemsLayout = (LinearLayout) parentView.findViewById(R.id.kuqun_right_menu_items);
        infoLayout = (RelativeLayout) parentView.findViewById(R.id.kuqun_menu_group_info);
        infoLayout.setOnClickListener(this);
        adminItem = (KuqunMenuItemView)parentView.findViewById(R.id.kuqun_menu_blacklist);
        adminItem.setOnClickListener(this);
    }

    public void setCallback(StringCallback callback) {
        this.callback = callback;
    }

    void setDismissListener(KuqunAction dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setBackground(Drawable drawable) {
        backgroundView.setBackgroundDrawable(drawable);
    }

    /**
     * Checks the outer container rather than menuPanel, so this is already true while the show
     * animation runs.
     */
    public boolean isShowing() {
        return panelView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shared end state for both hide paths; it hides the panel and the container, then notifies
     * the dismiss listener if one is set.
     */
    private void onHideFinished() {
        menuPanel.setVisibility(View.INVISIBLE);
        panelView.setVisibility(View.INVISIBLE);
        if (dismissListener != null)
            dismissListener.execute();
    }

    /**
     * A new end listener replaces the old one on each call, so only the last hide started runs
     * onHideFinished.
     */
    public void animateHide() {
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onHideFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Clearing first stops a running show animation before the hide starts.
        menuPanel.clearAnimation();
        menuPanel.startAnimation(hideAnimation);

        // Cancelling and removing old listeners before restarting keeps a reversed fade from a
        // previous show from still updating the shadow.
        if (alphaAnimator != null) {
            if (alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }

            alphaAnimator.removeAllUpdateListeners();
            if (alphaListener != null) {
                // reverse false makes FadeListener use 1 - fraction, so the shadow fades from 1 to
                // 0.
                alphaListener.setReverse(false);
                alphaAnimator.addUpdateListener(alphaListener);
            }

            alphaAnimator.start();
        }
    }

    /**
     * The container is made visible first so the sliding panel can be seen; menuPanel itself is
     * marked VISIBLE only when the animation ends.
     */
    public void animateShow() {
        panelView.setVisibility(View.VISIBLE);

        showAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        menuPanel.clearAnimation();
        menuPanel.startAnimation(showAnimation);

        if (alphaAnimator != null) {
            if (alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }

            alphaAnimator.removeAllUpdateListeners();
            if (alphaListener != null) {
                // reverse true makes the shadow alpha equal the fraction, fading in from 0 to 1;
                // at fraction 0.25 the alpha is 0.25 here and 0.75 when hiding.
                alphaListener.setReverse(true);
                alphaAnimator.addUpdateListener(alphaListener);
            }

            alphaAnimator.start();
        }
    }

    public void setShadowAlpha(float alpha) {
        if (shadowView != null) {
            shadowView.setAlpha(alpha);
        }
    }

    public KunQunChatGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(KunQunChatGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public KuqunRoleUtils getMemberInfo() {
        return selfInfo;
    }

    public void setMemberInfo(KuqunRoleUtils info) {
        this.selfInfo = info;
    }

    /**
     * Linear scan of the cached members for the entry whose user id equals the signed-in user id;
     * returns null when the list is null or empty, or when no entry matches.
     */
    private KuQunMember getSelfMember() {
        if (selfInfo != null && selfInfo.members != null
                && selfInfo.members.size() > 0) {
            for (KuQunMember member : selfInfo.members) {
                if (member.getUserId() == UserEnvironment.
                        getUserId()) {
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * A count of zero or less clears the text; a count of 12 shows "共12首".
     */
    public void setSongCount(int count) {
        if (count <= 0) {
            songCountItem.setValueStr("");
        }else {
            songCountItem.setValueStr("共" + count + "首");
        }
    }

    /**
     * Ignores an empty nickname and does nothing unless both caches are set; otherwise it writes
     * the nickname into the cached role info and re-runs the whole updateView.
     */
    public void setNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return;
        }

        if (getMemberInfo() == null || getGroupInfo() == null) {
            return;
        }

        KuqunRoleUtils info = getMemberInfo();
        info.nickname = nickname;
        updateView(info, getGroupInfo());
    }

    /**
     * Both arguments must be non-null, or nothing changes. The caches are set first so click
     * handlers see the new data, then every row is filled and row visibility is rebuilt from
     * scratch.
     */
    public void updateView(KuqunRoleUtils info, KunQunChatGroupInfo groupInfo) {
        if (info == null || groupInfo == null) {
            return;
        }
        setMemberInfo(info);
        setGroupInfo(groupInfo);

        setSongCount(groupInfo.songCount);

        groupNameText.setText(groupInfo.getGroupName());

        Glide.with(fragment).load(groupInfo
                .getGroupImageUrl()).into(groupImage);

        // The member activity number is shown with a "点" suffix, for example 35 becomes "35点".
        memberInfoItem.setValueStr(info.memberActive + "点");
        // Falls back to the account nickname when the group nickname is empty.
        if (!TextUtils.isEmpty(info.nickname)) {
            nicknameItem.setValueStr(info.nickname);
        }else {
            nicknameItem.setValueStr(UserManager.getInstance().getNickName());
        }
        // msgState 1 or 3 turns the switch on; any other value leaves the switch in whatever state
        // it already had.
        if (info.msgState == 1) {
            slideMenuItem.setSlideMenuState(true);
        }else if (info.msgState == 3){
            slideMenuItem.setSlideMenuState(true);
        }

        /* 设置消息提醒 */
        BackgroundExecutor.getInstance().execute(new Runnable() {

            // Holds the remind type read on the background thread so the UI runnable below can
            // apply it.
            int type;
            @Override
            public void run() {
                // Skipped for a group id of 0 or less. An unset remind type is replaced by the
                // default and written back, so later reads find a stored value. The task waits for
                // the fragment's first start before it posts setRemindMode to the UI thread.
                if (groupInfo.getGroupId() > 0) {
                    type = MsgSettingUtil.getRemindType(MsgIdUtil.getGroupTag(
                            groupInfo.getGroupId()));
                    if (type == MsgSettingUtil.REMIND_UNSET) {
                        type = MsgChatIdHelper.getDefaultRemindType();
                        MsgSettingUtil.setRemindType(
                                MsgIdUtil.getGroupTag(groupInfo.getGroupId()),
                                type);
                    }

                    fragment.waitForFragmentFirstStart();
                    fragment.runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            setRemindMode(type);
                        }
                    });
                }
            }
        });

        updateGroupHeader(groupInfo);

        /** 群成员数量 */
        int memberNum = countOrdinaryMembers(info);

        // Guests are excluded from memberNum. With 50 non-guests and a capacity of 50 the tip
        // shows and the row reads "50/50"; with 49 the tip is gone and the row reads "49/50".
        int capacity = groupInfo.getCapacity();
        if (memberNum >= capacity) {
            memberCountItem.setTipVisibility(View.VISIBLE);
        }else {
            memberCountItem.setTipVisibility(View.GONE);
        }
        memberCountItem.setValueStr(memberNum + "/" + capacity);

        // The follow controller updates its join state from the same role and group state used
        // here.
        followManager.refreshJoinState(info.role, groupInfo.getGroupState());

        // For a group in state 2, only the exit row stays visible; owners see the disband label
        // and everyone else sees the leave label.
        if (groupInfo.getGroupState() == 2) {// 群已解散
            if (KuqunRoleUtils.isOwner(info.role)) {
                exitItem.setKeyStr("解散群");
            }else {
                exitItem.setKeyStr("退出群");
            }
            memberInfoItem.setVisibility(View.GONE);
            songCountItem.setVisibility(View.GONE);
            profileItem.setVisibility(View.GONE);
            notifyItem.setVisibility(View.GONE);
            nicknameItem.setVisibility(View.GONE);
            memberCountItem.setVisibility(View.GONE);
            guestSwitchItem.setVisibility(View.GONE);
            slideMenuItem.setVisibility(View.GONE);
            remindItem.setVisibility(View.GONE);
            memberListItem.setVisibility(View.GONE);
            itemsLayout.setVisibility(View.GONE);
            adminItem.setVisibility(View.GONE);
            exitItem.setVisibility(View.VISIBLE);
            exitItem.setCurLineType(1);
        }else {
            // Every row is made visible again first, because an earlier call may have hidden rows;
            // the role switch below then hides or restyles rows for roles 0, 1 and 2, and any
            // other role.
            exitItem.setKeyStr("退出群");
            memberInfoItem.setVisibility(View.VISIBLE);
            songCountItem.setVisibility(View.VISIBLE);
            profileItem.setVisibility(View.VISIBLE);
            notifyItem.setVisibility(View.VISIBLE);
            // The red dot shows until the notify row has been tapped once with the network up,
            // which sets the preference.
            notifyItem.setRedDotTips(!PreferenceUtil.isNotifyTipClicked(false));
            nicknameItem.setVisibility(View.VISIBLE);
            memberCountItem.setVisibility(View.VISIBLE);
            guestSwitchItem.setVisibility(View.VISIBLE);
            slideMenuItem.setVisibility(View.VISIBLE);
            adminItem.setVisibility(View.VISIBLE);
            remindItem.setVisibility(View.VISIBLE);
            exitItem.setVisibility(View.VISIBLE);
            memberListItem.setVisibility(View.VISIBLE);
            itemsLayout.setVisibility(View.VISIBLE);
            switch (info.role) {
                case 0:
                    songCountItem.setCurLineType(1);
                    memberCountItem.setCurLineType(2);
                    profileItem.setVisibility(View.GONE);
                    notifyItem.setVisibility(View.GONE);
                    remindItem.setCurLineType(1);
                    memberInfoItem.setCurLineType(1);
                    nicknameItem.setCurLineType(1);
                    guestSwitchItem.setVisibility(View.GONE);
                    slideMenuItem.setCurLineType(2);
                    adminItem.setVisibility(View.GONE);
                    memberListItem.setCurLineType(1);
                    exitItem.setCurLineType(1);
                    break;
                case 1:
                    memberInfoItem.setVisibility(View.GONE);
                    songCountItem.setCurLineType(1);
                    memberCountItem.setCurLineType(1);
                    profileItem.setCurLineType(1);
                    notifyItem.setCurLineType(2);
                    remindItem.setCurLineType(1);
                    nicknameItem.setCurLineType(1);
                    guestSwitchItem.setCurLineType(1);
                    slideMenuItem.setCurLineType(1);
                    adminItem.setVisibility(View.GONE);
                    memberListItem.setVisibility(View.GONE);
                    // Role 1 loses the exit row, the member activity row, the member list row and
                    // the admin row, but keeps the guest switch row.
                    exitItem.setVisibility(View.GONE);
                    break;
                case 2:
                    songCountItem.setCurLineType(1);
                    memberCountItem.setCurLineType(1);
                    profileItem.setCurLineType(2);
                    notifyItem.setVisibility(View.GONE);
                    remindItem.setCurLineType(1);
                    memberInfoItem.setCurLineType(1);
                    nicknameItem.setCurLineType(1);
                    guestSwitchItem.setVisibility(View.GONE);
                    slideMenuItem.setCurLineType(2);
                    adminItem.setCurLineType(1);
                    memberListItem.setCurLineType(1);
                    exitItem.setCurLineType(1);
                    break;
                // Any role other than 0, 1 or 2 keeps only the song count, member count and member
                // list rows.
                default:
                    memberCountItem.setCurLineType(1);
                    songCountItem.setCurLineType(1);
                    profileItem.setVisibility(View.GONE);
                    notifyItem.setVisibility(View.GONE);
                    remindItem.setVisibility(View.GONE);
                    memberInfoItem.setVisibility(View.GONE);
                    nicknameItem.setVisibility(View.GONE);
                    guestSwitchItem.setVisibility(View.GONE);
                    slideMenuItem.setVisibility(View.GONE);
                    adminItem.setVisibility(View.GONE);
                    exitItem.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Binds Glide to the application context, unlike updateView, which binds it to the fragment.
     */
    public void loadGroupImage(String url) {
        Glide
                .with(KGCommonApplication.getContext()).load(url)
                .into(groupImage);
    }

    /**
     * Counts members whose role is not a guest role; a null role object or an empty list gives 0.
     */
    private int countOrdinaryMembers(KuqunRoleUtils roleUtils) {
        int count = 0;
        if (roleUtils != null && CollectionUtils.isNotEmpty(roleUtils.members)) {
            for (KuQunMember member : roleUtils.members) {
                if (!KuqunRoleUtils.isGuest(member.getRole())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Mode 0 and any unknown mode show the "on" text, 1 shows mute and 2 shows off. The raw mode
     * is stored as the row's tag, even for unknown values, and the remind click reads it back to
     * preselect the dialog.
     */
    public void setRemindMode(int mode) {
        switch (mode) {
            case 0:
                remindItem.setValueStr("开启提醒");
                break;
            case 1:
                remindItem.setValueStr("静音模式");
                break;
            case 2:
                remindItem.setValueStr("关闭提醒");
                break;
            default:
                remindItem.setValueStr("开启提醒");
                break;
        }
        if (remindItem != null) {
            remindItem.setTag(mode);
        }
    }

    /**
     * Also replaces the cached groupInfo. The activity text changes only when the new value is
     * non-empty, so an empty value leaves the old text in place.
     */
    public void updateGroupHeader(KunQunChatGroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        setGroupInfo(groupInfo);
        //群号
        groupIdText.setText(Integer.toString(groupInfo.getGroupId()));

        //群活跃度
        if (!TextUtils.isEmpty(groupInfo.getActiveValue())) {
            // For example, an active value of "120" shows as "群活跃度: 120".
            activityText.setText("群活跃度: " + groupInfo.getActiveValue());
        }

        //群等级
        levelText.setText("LV: " + groupInfo.getLevel());
    }

    /**
     * The exit row is the one click that does not close the menu at once.
     */
    private static boolean isNotExitId(int viewId) {
        return viewId != R.id.kuqun_menu_exit;
    }

    /**
     * The closing step runs before any null checks, so the menu hides even when a branch then
     * returns early. A tap on the panel animates out; any other id except the exit row hides
     * instantly and runs the dismiss listener; the exit row leaves the menu open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (isShowing()) {
            if (id == R.id.kuqun_right_menu_panel) {
                animateHide();
            } else if (isNotExitId(id)) {
                onHideFinished();
            }
        }
        // The avatar and the header block both open the group info page, and both need the group
        // and role caches.
        if (id == R.id.kuqun_menu_avatar || id == R.id.kuqun_menu_group_info) {
            if (selfInfo == null || groupInfo == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("grouid", groupInfo.getGroupId());
            bundle.putInt("role", selfInfo.role);
            // from_where is a fixed value; the page opened here receives it unchanged.
            bundle.putInt("from_where", 101);
            fragment.startFragment(KuqunInfoFragment.class,bundle);
        }else if (id == R.id.kuqun_menu_group_active) {
            openActivePage(fragment,groupInfo);
            BackgroundServiceUtil
                    .trace(new EasyTraceTask(fragment.getContext(),
                            EasyTraceKeys.CLICK_GROUP_ACTIVE));
        }else if (id == R.id.kuqun_menu_group_level) {
            openLevelPage();
            BackgroundServiceUtil
                    .trace(new EasyTraceTask(fragment.getContext(),
                            EasyTraceKeys.CLICK_GROUP_LEVEL));
        }else if (id == R.id.kuqun_menu_member_active) {
            // Only group info is required here, unlike the other page branches.
            if (groupInfo == null) {
                return;
            }
            Bundle bundle = new Bundle();
            // Can put a null member when the current user is not in the loaded member list. This
            // branch does not check selfInfo for null.
            bundle.putParcelable("memberInfo", getSelfMember());
            bundle.putInt("groupId", groupInfo.getGroupId());
            KuqunNavigator.openPersonActive(fragment, bundle);
            BackgroundServiceUtil
                    .trace(new EasyTraceTask(fragment.getContext(),
                            EasyTraceKeys.CLICK_MEMBER_ACTIVE));
        }else if (id == R.id.kuqun_menu_song_list) {
            if (selfInfo == null || groupInfo == null) {
                return;
            }
            Bundle bundle = new Bundle();
            // memberId is cast to int before it goes into the bundle.
            bundle.putInt("memid", (int) selfInfo.memberId);
            bundle.putInt("grouid", groupInfo.getGroupId());
            bundle.putInt("role", selfInfo.role);
            // Non-guests open the song list; guests open the visitor list, which also gets the
            // group's name, image, join question and join mode.
            if (!KuqunRoleUtils.isGuest(selfInfo.role)) {
                KuqunNavigator.openSonglist(fragment, bundle);
            }else {
                bundle.putString("groupname",groupInfo.getGroupName());
                bundle.putString("groupnimg",groupInfo.getGroupImageUrl());
                bundle.putString("kuqun_check_question", groupInfo.question);
                bundle.putInt("kuqun_check_mode", groupInfo.inMode);
                KuqunNavigator.openVisitorList(fragment, bundle);
            }
            BackgroundServiceUtil
                    .trace(new EasyTraceTask(fragment.getContext(),
                            EasyTraceKeys.CLICK_SONG_LIST));
        }else if (id == R.id.kuqun_menu_billboard) {
            if (selfInfo == null || groupInfo == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("memid", (int) selfInfo.memberId);
            bundle.putInt("grouid", groupInfo.getGroupId());
            KuqunNavigator.openBillboardSend(fragment, bundle);
        }else if (id == R.id.kuqun_menu_nickname) {
            // Without network a toast shows and the branch stops before the null checks.
            if (!MusicStoreUtil.isNetworkAvailable(fragment.getContext())) {
                fragment.showToast(2131823054);
                return;
            }
            if (selfInfo == null || groupInfo == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("memid", (int) selfInfo.memberId);
            bundle.putInt("grouid", groupInfo.getGroupId());
            String defaultNickName = UserManager.getInstance().getNickName();
            bundle.putString("nickname",
                    !TextUtils.isEmpty(selfInfo.nickname) ? selfInfo.nickname : defaultNickName);
            KuqunNavigator.openChangeNickname(fragment, bundle);
        }else if (id == R.id.kuqun_menu_member_count) {
            if (!MusicStoreUtil.isNetworkAvailable(fragment.getContext())) {
                fragment.showToast(2131823054);
                return;
            }
            if (selfInfo == null || groupInfo == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("groupid", groupInfo.getGroupId());
            bundle.putInt("memberid", (int) selfInfo.memberId);
            bundle.putString("groupName", groupInfo.getGroupName());
            bundle.putString("groupUrl", groupInfo.getGroupImageUrl());
            bundle.putInt("role", selfInfo.role);

            // This count includes guests, unlike the row text: with 10 loaded members of whom 2
            // are guests, the row shows 8 while the bundle gets 10.
            int memCount = selfInfo.members != null ? selfInfo.members.size() : 0;
            bundle.putInt("group_member_count", memCount);
            bundle.putInt("group_capacity", groupInfo.getCapacity());

            KuqunNavigator.openActiveMembers(fragment, bundle);
            BackgroundServiceUtil
                    .trace(new EasyTraceTask(KGCommonApplication.getContext(),
                            EasyTraceKeys.CLICK_MEMBER_COUNT));
        }else if (id == R.id.kuqun_menu_share) {
            // shareGroup does its own null and network checks and returns silently if any fail.
            KuQunChatRightMenu.shareGroup(fragment, groupInfo, selfInfo);
            BackgroundServiceUtil
                    .trace(new EasyTraceTask(KGCommonApplication.getContext(),
                            EasyTraceKeys.CLICK_SHARE_GROUP));
            KuQunUtils.onMenuItemOpened();
        }else if (id == R.id.kuqun_menu_manage) {
            if (selfInfo == null || groupInfo == null) {
                return;
            }
            // Roles that cannot manage are ignored even though the row may be visible.
            if (!KuqunRoleUtils.canManage(selfInfo.role)) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("grouid", groupInfo.getGroupId());
            // guestSwitch 1 maps to true and any other value to false.
            bundle.putBoolean("guest_switch", 1 ==
                    groupInfo.guestSwitch ? true : false);
            bundle.putInt("role", selfInfo.role);
            KuqunNavigator.openManager(fragment, bundle);
            BackgroundServiceUtil
                    .trace(new EasyTraceTask(KGCommonApplication.getContext(),
                            EasyTraceKeys.CLICK_GROUP_MANAGE));
        }else if (id == R.id.kuqun_menu_exit) {
            if (selfInfo == null || groupInfo == null) {
                return;
            }

            // Non-owners get the follow controller's join dialog without a network check; owners
            // need the network before the disband dialog opens.
            if (!KuqunRoleUtils.isOwner(selfInfo.role)) {
                followManager.showJoinDialog();
                return;
            } else if (!MusicStoreUtil.isNetworkAvailable(fragment.getContext())) {
                fragment.showToast(2131823054);
                return;
            }
            DisbandDialogHelper disbandHelper = new DisbandDialogHelper(fragment);
            disbandHelper.setGroupInfo(groupInfo);
            disbandHelper.showDisbandDialog();
        }else if (id == R.id.kuqun_menu_feedback) {
            // With no network this returns silently, without a toast.
            if (!MusicStoreUtil.isNetworkAvailable(fragment.getContext())) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("canSwipe", false);
            bundle.putBoolean("isFromCoolGroupFeedback", true);
            bundle.putString("enter_from", "酷群");
            FragmentRouter.getInstance().startFragment(fragment.getContext(), "kugou@common@FeedBackFragment", bundle);
            KuQunUtils.onMenuItemOpened();
        }else if (id == R.id.kuqun_menu_remind) {
            // Uses the same positive group id rule as the background remind task in updateView.
            if (groupInfo == null ||
                    groupInfo.getGroupId() <= 0){
                return;
            }

            final GroupNotifyDialog dialog = new GroupNotifyDialog(fragment
                    .getContext());
            dialog.setListener(new GroupNotifyDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final int selectedIndex) {
                    // The row text changes at once and persistence runs in the background; the
                    // save result is only logged in debug builds, and the text is not changed back
                    // if the save fails.
                    setRemindMode(selectedIndex);
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean success = MsgSettingUtil.setRemindType(MsgIdUtil.
                                    getGroupTag(groupInfo.getGroupId()), selectedIndex);
                            if (KGLog.isDebug) {
                                KGLog.log("menulog KuQunChatRightMenuWindow", "更新消息设置 --- succeed:" + success
                                        + " index:" + selectedIndex);
                            }
                        }
                    });
                    dialog.dismiss();
                }
            });

            // v is the remind row, whose tag setRemindMode sets to the current mode, so the dialog
            // opens with that option selected.
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                int currentIndex = (Integer)v.getTag();
                dialog.setSelectedIndex(currentIndex);
                dialog.updateTipText(currentIndex);
            }

            dialog.showFromBottom();
        }else if (id == R.id.kuqun_menu_messages) {
            if (selfInfo == null || groupInfo == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("grouid", groupInfo.getGroupId());
            KuqunNavigator.openInformGroup(fragment,bundle);
            KuQunUtils.onMenuItemOpened();
            // Roles 3 and -1 are traced as visitors and all other roles as members.
            if (selfInfo.role != 3 && selfInfo.role != -1) {
                BackgroundServiceUtil
                        .trace(new EasyTraceTask(KGCommonApplication.getContext(),
                                EasyTraceKeys.CLICK_GROUP_MESSAGES, "群成员"));
            }else {
                BackgroundServiceUtil
                        .trace(new EasyTraceTask(KGCommonApplication.getContext(),
                                EasyTraceKeys.CLICK_GROUP_MESSAGES, "游客"));
            }
        }else if (id == R.id.kuqun_menu_blacklist) {
            if (groupInfo == null) {
                return;
            }
            KuqunNavigator.openBlacklist(fragment, groupInfo.getGroupId());
        }else if (id == R.id.kuqun_menu_notify) {
            // Only with network up does the tap clear the red dot, save the clicked flag, post a
            // Sentinel event on the default EventBus and call the callback; otherwise it only
            // closes the menu.
            if (MusicStoreUtil.isNetworkAvailable(fragment.getContext())) {
                notifyItem.setRedDotTips(false);
                PreferenceUtil.setNotifyTipClicked(true);
                EventBus.getDefault().post(new Sentinel());
                if (callback != null) {
                    callback.onResult("KuQunChatRightMenuWindow.java#onClick");
                }
            }
        }
    }

    /**
     * Fades the shadow from the animator's fraction and holds the menu weakly, so updates are
     * dropped once the menu has been collected.
     */
    private static class FadeListener implements ValueAnimator.AnimatorUpdateListener{

        private WeakReference<KuQunChatRightMenu> viewRef;
        private boolean reverse;

        public void setReverse(boolean reverse) {
            this.reverse = reverse;
        }

        public FadeListener(KuQunChatRightMenu view) {
            viewRef = new WeakReference<KuQunChatRightMenu>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            KuQunChatRightMenu view = viewRef.get();
            if (view != null) {
                float fraction = animation.getAnimatedFraction();
                // reverse true gives a fade in (alpha equals fraction); false gives a fade out
                // (alpha equals 1 - fraction).
                float alpha =  reverse ? fraction : 1 - fraction;
                view.setShadowAlpha(alpha);
            }
        }
    }

    /**
     * Returns silently on null input or no network. Owners and non-owners get different title and
     * content strings; a non-owner's title is formatted with the leader's nickname, and the share
     * is dropped if there is no leader or the nickname is empty. The content and the bundle go to
     * the ShareDispatcher found through ServiceLocator.
     */
    public static void shareGroup(DelegateFragment fragment, KunQunChatGroupInfo groupInfo,
                                  KuqunRoleUtils roleUtils) {
        if (groupInfo == null || roleUtils == null) {
            return;
        }
        if (fragment == null) {
            return;
        }
        if (!MusicStoreUtil.isNetworkAvailable(fragment.getActivity())) {
            return;
        }

        boolean isOwner = KuqunRoleUtils.isOwner(roleUtils.role);

        String shareTitle = fragment.getString(isOwner ? 2131821910 : 2131821911);
        if (!isOwner) {
            KuQunMember leader = KuQunGroupMembersManager.getInstance().findSpecialMember();
            if (leader == null || TextUtils.isEmpty(leader.getNickName())) {
                return;
            }
            shareTitle = String.format(shareTitle, leader.getNickName());
        }

        String shareContent = fragment.getString(isOwner ? 2131821906 : 2131821907);

        //跳转相关的业务参数
        ShareCustomContent customContent = new ShareCustomContent();
        // The title and image come from the group; the tag, source and type fields are fixed
        // values for this share path.
        customContent.setTitle(shareTitle);
        customContent.setImageUrl(groupInfo.getGroupImageUrl());
        //jumpurl
        customContent.setJumpUrl("http://www.share-landing.example");
        customContent.setShareTag("share_kuqun");
        customContent.setContent(shareContent);
        customContent.sourceId = "21";
        customContent.typeId = "7";

        // Extra data handed to the dispatcher alongside the share content, including the sharer's
        // nickname and role.
        Bundle bundle = new Bundle();
        bundle.putInt("groupid", groupInfo.getGroupId());
        bundle.putString("nickName", UserEnvironment.getNickName());
        bundle.putInt("memberid", (int) roleUtils.memberId);
        bundle.putString("groupName", groupInfo.getGroupName());
        bundle.putString("groupUrl", groupInfo.getGroupImageUrl());
        bundle.putInt("role", roleUtils.role);
        bundle.putBoolean("from_kuqun", true);

        ShareDispatcher dispatcher = ServiceLocator.getInstance().getService(ShareDispatcher.class);
        dispatcher.share(fragment.getActivity(), customContent, bundle);
    }

    /**
     * Takes the active-page URL from config, appends the group id as a parameter and opens it in a
     * web page; returns silently on null info or fragment.
     */
    public static void openActivePage(DelegateFragment fragment, KunQunChatGroupInfo info) {
        if (KGLog.isDebug) KGLog.debug("devlog", "open the active fragment");
        if (info == null || fragment == null) {
            return;
        }
        String url = ConfigManager.getInstance().getConfig(AppConfigKeys.KUQUN_GROUP_ACTIVE_URL);
        Hashtable<String, Object> map = new Hashtable<>();
        map.put("groupid", info.getGroupId());
        url = KuQunUtils.appendUrlParams(url, map);
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putString("web_title", fragment.getResources().getString(2131821882));
        KuqunNavigator.openFelxoWebPage(fragment, bundle, false, false, false);
    }


    /**
     * Same flow as openActivePage, but with the level URL config key and the cached groupInfo.
     */
    private void openLevelPage() {
        if (KGLog.isDebug) KGLog.debug("devlog", "open the level fragment");
        if (getGroupInfo() == null) {
            return;
        }
        String url = ConfigManager.getInstance().getConfig(AppConfigKeys.KUQUN_GROUP_LEVEL_URL);
        Hashtable<String, Object> map = new Hashtable<>();
        map.put("groupid", getGroupInfo().getGroupId());
        url = KuQunUtils.appendUrlParams(url, map);
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putString("web_title", fragment.getResources().getString(2131821889));
        KuqunNavigator.openFelxoWebPage(fragment, bundle, false, false, false);
    }
}
