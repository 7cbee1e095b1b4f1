/*
 * Adds two kinds of local system messages to the group chat fragment: join tips and a one-shot
 * activity message. A join tip is built by buildJoinMsg and inserted through addMessages, then
 * recorded as a bit in joinFlags so that canSendJoinType suppresses repeats. scheduleJoinCheck
 * posts a type 2 tip after a delay, but only if the user is still in the same group. The activity
 * message waits until group readiness, member readiness and a positive addActive have all been
 * set, in any order. Static helpers open member screens after login checks, build a badge drawable
 * and bind the nameplate.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.JoinMsg;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessageSender;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MemberJoinHelper {

    private KuQunChatFragment chatFragment;
    // bit 1: join type 1 shown, bit 2: join type 2 shown, bit 4: join type 3 shown
    private volatile int joinFlags;
    /**
     * Pending activity amount. It is consumed and zeroed the first time sendActiveMsg finds both
     * ready flags set.
     */
    private int addActive;
    /**
     * Set by setGroupReady and setMemberReady, and cleared only by reset.
     */
    private boolean groupReady, memberReady;

    private SubscriptionManager subscriptions;

    public MemberJoinHelper(KuQunChatFragment chatFragment) {
        this.chatFragment = chatFragment;
        subscriptions = SubscriptionManager.create();
    }


    /**
     * Types other than 1, 2 and 3 leave the flags unchanged.
     */
    private void addJoinFlag(int joinType) {
        if (joinType == 1)
            joinFlags |= 1;
        else if (joinType == 2)
            joinFlags |= 2;
        else if (joinType == 3)
            joinFlags |= 4;
    }

    /**
     * Type 2 is blocked if a type 1 or type 2 tip was already shown. For example, with joinFlags
     * 1, type 1 gives false, type 2 gives false (1 & 3 is 1) and type 3 gives true. Unknown types
     * give false unless no flag is set yet.
     */
    private boolean canSendJoinType(int joinType) {
        if (joinFlags == 0) return true;
        if (joinType == 1) {
            return (joinFlags & 1) == 0;
        } else if (joinType == 2) {
            return (joinFlags & 3) == 0;
        } else if (joinType == 3) {
            return (joinFlags & 4) == 0;
        }
        return false;
    }

    public void sendJoinTip(int joinType) {
        if (DebugLog.isEnabled()) {
            DebugLog.log("xinshen_member", "sendJoinTipMsg 1111 joinType = " + joinType);
        }
        // A tip is only posted when the members manager reports more members and this type is not
        // suppressed.
        if (KuQunMembersManager.getInstance().hasMoreMembers() && canSendJoinType(joinType)) {
            if (DebugLog.isEnabled()) {
                DebugLog.log("xinshen_member", "sendJoinTipMsg 2222 joinType = " + joinType);
            }
            KuqunMsgEntityForUI entity = buildJoinMsg(joinType);
            if (entity != null) {
                ArrayList<KuqunMsgEntityForUI> items = new ArrayList<>(1);
                KuqunMsgEntityForUI uiItem = new KuqunMsgEntityForUI(entity);
                items.add(uiItem);
                chatFragment.addMessages(items);
                // The flag is set only after a message was actually added. When buildJoinMsg
                // returns null, a later call can still try again.
                addJoinFlag(joinType);
                String sVar1 = "";
                if (joinType == 1) {
                    sVar1 = "\u516c\u5c4f\u5165\u56e2\u6d88\u606f-" + "\u5173\u6ce8";
                } else if (joinType == 2) {
                    sVar1 = "\u516c\u5c4f\u5165\u56e2\u6d88\u606f-" + "\u8fdb\u623f";
                } else if (joinType == 3) {
                    sVar1 = "\u516c\u5c4f\u5165\u56e2\u6d88\u606f-" + "\u9001\u793c";
                }
                // The trace label depends on the join type; any other type reports an empty label.
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.publicScreenFishTeamJoinExposure).setSvar1(sVar1));
            }
        }
    }

    public void onJoinTipUpdated(int joinType, int version) {
    }

    /**
     * Stops quietly when either login check fails. It launches the member center only when the own
     * member setting, the current group info and a positive group id are all available.
     */
    public static void openMemberCenter(final DelegateFragment field) {
        if (!LoginChecker.check(field.getContext())) {
            return;
        }
        if (KuqunUtils.checkLoginOrRedirect(field.getContext())) {
            return;
        }
        MemberRoleUtils member = KuQunMembersManager.getInstance().getMySetting();
        KunQunChatGroupInfo info = KuqunGroupStatusManager.getInstance().getCurrentGroupInfo();
        int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        if (member != null && info != null && groupId > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("groupid", groupId);
            bundle.putLong("memberid", member.userId);
            bundle.putString("groupName", info.getGroupName());
            bundle.putString("groupUrl", info.getGroupUrl());
            bundle.putInt("role", member.role);
            bundle.putInt("group_capacity", info.getCapacity());
            KuQunLauncher.startMemberCenter(field, bundle);
        }
    }

    /**
     * Users whose role allows joining get the join screen with request code 101 and the given
     * content. Other roles get a toast instead.
     */
    public static void sendInvite(final DelegateFragment field, String content) {
        if (!LoginChecker.check(field.getContext())) {
            return;
        }
        if (KuqunUtils.checkLoginOrRedirect(field.getContext())) {
            return;
        }
        MemberRoleUtils member = KuQunMembersManager.getInstance().getMySetting();
        KunQunChatGroupInfo info = KuqunGroupStatusManager.getInstance().getCurrentGroupInfo();
        if (member != null && info != null) {
            if (KuqunUtils2.canJoin(member.role)) {
                KuQunLauncher.startJoinFragment(field, info, field, 101, content);
            } else {
                ToastUtils.show(field.getContext(), "您已经加入鱼团");
            }
        }
    }

    /**
     * The group id is captured now and compared when the delay ends, so a group switch during the
     * wait drops the tip. canSendJoinType is checked both here and again inside sendJoinTip.
     */
    public void scheduleJoinCheck(int delaySeconds) {
        final int curGroupId = KuqunGroupStatusManager.getInstance().getGroupId();
        if (KuQunMembersManager.getInstance().hasMoreMembers() && canSendJoinType(2)) {
            // The delayed callback runs on an Rx scheduler thread, not the caller's. This is why
            // joinFlags, which it updates through sendJoinTip, is volatile.
            Subscription subscription = Observable.just(curGroupId)
                    .delay(delaySeconds, TimeUnit.SECONDS)
                    .map(new Func1<Integer, Object>() {
                        @Override
                        public Object call(Integer groupId) {
                            // only show the tip if the user is still in the same group
                            if (groupId == KuqunGroupStatusManager.getInstance().getGroupId()) {
                                sendJoinTip(2);
                            }
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe();
            // The subscription is kept so that release can clear it together with any others still
            // pending.
            subscriptions.add(subscription);
        }
    }

    /**
     * The activity message may fire right away if both ready flags are already set.
     */
    public void setAddActive(int addActive, int joinType) {
        this.addActive = addActive;
        sendActiveMsg(joinType);
    }

    public void setGroupReady(int joinType) {
        groupReady = true;
        sendActiveMsg(joinType);
    }

    public void setMemberReady(int joinType) {
        memberReady = true;
        sendActiveMsg(joinType);
    }

    private void sendActiveMsg(int joinType) {
        // Example: setAddActive(5, t) and setGroupReady(t) post nothing. setMemberReady(t) then
        // posts a message carrying addActive 5, and addActive becomes 0, so repeated ready calls
        // post nothing until a new positive addActive arrives.
        if (groupReady && memberReady && addActive > 0) {
            if (chatFragment != null && chatFragment.isAlive()) {
                String extra = "";
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("addActive", addActive);
                    obj.put("msgtype", 2147483640);
                    extra = obj.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If JSON building failed, extra stays empty and no message is added.
                if (!TextUtils.isEmpty(extra)) {
                    KuqunMsgEntityForUI msg = KuqunMessageSender.buildMessageWithText(KuqunGroupStatusManager.getInstance().getGroupId(), 2147483640, 0L, extra);
                    ArrayList<KuqunMsgEntityForUI> items = new ArrayList<>(1);
                    items.add(msg);
                    chatFragment.addMessages(items);
                }
            }
            // The amount is cleared even when the fragment is gone, so it is never posted later.
            addActive = 0;
        }
    }

    /**
     * Returns null when the members manager finds no admin. Otherwise it builds a message whose
     * JSON carries the join type and the group remark.
     */
    public static KuqunMsgEntityForUI buildJoinMsg(int joinType) {
        if (KuQunMembersManager.getInstance().findAdmin() != null) {
            JoinMsg join = new JoinMsg();
            join.setMsgType(2147483641);
            join.setJoinType(joinType);
            join.setRemark(KuqunGroupStatusManager.getInstance().getRemark());
            KuqunMsgEntityForUI tip = KuqunMessageSender.buildMessageWithText(KuqunGroupStatusManager.getInstance().getGroupId(), 2147483641, 0L, join.toJson());
            tip.msgtype = 2147483641;
            // The uid field holds the safe group id narrowed to int, and groupId holds the plain
            // group id.
            tip.uid = (int) KuqunGroupStatusManager.getInstance().getSafeGroupId();
            tip.groupId = KuqunGroupStatusManager.getInstance().getGroupId();
            return tip;
        }
        return null;
    }

    /**
     * Layers the tinted e8 drawable over a 15dp circle filled with bgColor.
     */
    public static Drawable createBadgeDrawable(Resources resources, int bgColor, int fgColor) {
        int size = DisplayUtils.dp2px(15.0F);
        GradientDrawable background = KuqunViewUtils.createCircleDrawable(bgColor, size);
        Drawable mark = resources.getDrawable(R.drawable.e8);
        if (mark != null) {
            // mutate gives this drawable its own state, so the SRC_IN filter does not recolour
            // other uses of the same resource.
            mark.mutate();
            mark.setColorFilter(fgColor, PorterDuff.Mode.SRC_IN);
        }
        LayerDrawable layer = new LayerDrawable(new Drawable[]{background, mark});
        // Bounds are set to the layer's minimum size so the drawable can be used without a caller
        // calling setBounds.
        layer.setBounds(0, 0, layer.getMinimumWidth(), layer.getMinimumHeight());
        return layer;
    }

    /**
     * The nameplate is hidden when the current group has no remark, and shown with the remark as
     * its name otherwise.
     */
    public static void bindNameplate(KuqunNameplateView nameplate) {
        String remark = KuqunGroupStatusManager.getInstance().getRemark();
        if (!TextUtils.isEmpty(remark)) {
            nameplate.setName(remark);
            nameplate.setVisibility(View.VISIBLE);
        } else {
            nameplate.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the helper to its initial state: no join tip marked as shown and the activity
     * message waiting for all three inputs again.
     */
    void reset() {
        joinFlags = 0;
        groupReady = false;
        memberReady = false;
        addActive = 0;
    }

    /**
     * Resets state and clears the subscriptions added by scheduleJoinCheck.
     */
    public void release() {
        reset();
        subscriptions.clear();
    }
}
