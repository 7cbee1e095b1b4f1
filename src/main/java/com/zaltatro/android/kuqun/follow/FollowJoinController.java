/*
 * Drives a join/follow button group for one target and group. A subclass supplies trace keys and
 * the onFollowStateChanged callback; the host calls setTargetAndGroup, bind and then
 * refreshJoinState, which decides visibility and may fetch the follow status once. Button changes
 * go either to follow or unfollow requests through followCallback, or to confirm dialogs and
 * navigation. Results come back through the inner FollowListener, which calls the subclass,
 * updates the follow button and may show a toast. unbind drops the fragment and button references,
 * so later calls skip all UI work.
 */
package com.zaltatro.android.kuqun.follow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.groups.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.userCenter.UserCenterEvent;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.ViewUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.ktv.android.common.dialog.DialogUtils;

public abstract class FollowJoinController {
    /**
     * Null before bind and after unbind; refreshJoinState, bindButtonListeners and the listener
     * callbacks all check it before use.
     */
    private KuqunJoinFollowButtonGroup buttonGroup;
    /**
     * Created once per controller and reused across bind/unbind cycles. It carries status fetches
     * and follow changes, and its isBusy flag gates onFollowChanged.
     */
    private CreateFormData followCallback = new FollowListener();
    private DelegateFragment fragment;
    private int groupId;
    /**
     * setTargetAndGroup clears this, and every refreshJoinState sets it, whether the buttons end
     * up shown or hidden. So if the first refresh after a new target hides the buttons, no status
     * fetch happens until setTargetAndGroup is called again.
     */
    private boolean initialized;
    private int targetId;

    public void setTargetAndGroup(int targetId, int groupId) {
        this.targetId = targetId;
        this.groupId = groupId;
        this.initialized = false;
    }

    protected void applyButtonState(KuqunJoinFollowButtonGroup layout, boolean joinable) {
        // The join button state is the inverse of joinable, so a manager or owner, who is not
        // joinable, gets true; subclasses may override this mapping.
        layout.setJoinButtonState(!joinable);
    }

    /**
     * Example: a role that KuqunRoleUtils reports as owner or manager gives false; any other role
     * gives true.
     */
    static boolean isJoinable(int role) {
        return !KuqunRoleUtils.isManager(role) && !KuqunRoleUtils.isOwner(role);
    }

    public void refreshJoinState(int role, int isMember) {
        boolean show;
        // The buttons show only when isMember is exactly 1 and KuqunRoleUtils does not treat the
        // role as a member. For example, isMember 1 with a non-member role shows them, while
        // isMember 0 hides them for every role.
        if (isMember == 1 && !KuqunRoleUtils.isMember(role)) {
            show = true;
        } else {
            show = false;
        }
        boolean joinable = isJoinable(role);
        ViewUtil.setVisible(this.buttonGroup, show);
        if (this.buttonGroup != null) {
            applyButtonState(this.buttonGroup, joinable);
        }
        // Fetches the follow status only on the first visible refresh after setTargetAndGroup, so
        // repeated refreshes do not repeat the request.
        if (show && !this.initialized) {
            this.followCallback.fetchFollowStatus(this.targetId);
        }
        this.initialized = true;
    }

    /**
     * Registers the callback before wiring the listeners, so results from actions started by those
     * listeners have a receiver. Pair each bind with unbind to release the fragment.
     */
    public void bind(DelegateFragment fragment, KuqunJoinFollowButtonGroup buttonGroup) {
        this.fragment = fragment;
        this.buttonGroup = buttonGroup;
        this.followCallback.register();
        bindButtonListeners();
    }

    public void unbind() {
        this.fragment = null;
        this.buttonGroup = null;
        this.followCallback.unregister();
    }

    private Activity getActivity() {
        return this.fragment == null ? null : this.fragment.getActivity();
    }

    private void bindButtonListeners() {
        if (this.buttonGroup != null) {
            // Any change of the follow toggle, whether checked or unchecked, goes straight to
            // onFollowChanged.
            this.buttonGroup.setFollowButtonOnClickListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    FollowJoinController.this.onFollowChanged(isChecked);
                }
            });
            this.buttonGroup.setJoinButtonOnClickListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the join button starts the verify flow through enterGroup;
                    // unchecking it shows the confirm dialog from showJoinDialog.
                    if (isChecked) {
                        FollowJoinController.this.enterGroup();
                    } else {
                        FollowJoinController.this.showJoinDialog();
                    }
                }
            });
        }
    }

    /**
     * Nothing happens without a bound fragment, while followCallback is busy, or with no network.
     * A follow is sent at once and traced. An unfollow waits for the dialog's confirm click, but
     * its trace is recorded as soon as the dialog is shown, even if the user never confirms.
     */
    public void onFollowChanged(boolean follow) {
        if (this.fragment != null) {
            Context context = this.fragment.getContext();
            if (!this.followCallback.isBusy() && DeviceUtils.isNetworkAvailable(context)) {
                if (follow) {
                    BackgroundServiceUtil.trace(getFollowTraceEvent());
                    this.followCallback.setFollowState(this.targetId, true);
                    return;
                }
                DialogUtils.showConfirmDialog(context, context.getString(R.string.o), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FollowJoinController.this.followCallback.setFollowState(FollowJoinController.this.targetId, false);
                    }
                });
                BackgroundServiceUtil.trace(getUnfollowTraceEvent());
            }
        }
    }

    public void showJoinDialog() {
        if (this.fragment != null) {
            // The click handler reads the current group info and member group at click time, not
            // when the dialog opened. The join trace is recorded when the dialog is shown.
            DialogUtils.showConfirmDialog(getActivity(), this.fragment.getString(R.string.n), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    KunQunChatGroupInfo info = GroupStatusManager.getInstance().getCurrentGroupInfo();
                    KuqunRoleUtils currentGroup = KuQunGroupMembersManager.getInstance().getCurrentGroup();
                    KuqunNavigator.openExitKuqunForMember(FollowJoinController.this.fragment, currentGroup, info);
                }
            });
            BackgroundServiceUtil.trace(getJoinTraceEvent());
        }
    }

    /** The group that joining enters: the room's current group; a page of another group gives its own. */
    protected KunQunChatGroupInfo getJoinGroupInfo() {
        return GroupStatusManager.getInstance().getCurrentGroupInfo();
    }

    /**
     * Copies the chosen fields of the join group into a fresh KunQunChatGroupInfo, mapping inMode
     * to checkMode and question to checkQuestion. It passes that copy, the fragment's previous
     * fragment and this.groupId to the verify screen. It relies on getJoinGroupInfo returning
     * non-null.
     */
    private void enterGroup() {
        if (this.fragment != null) {
            KunQunChatGroupInfo info = getJoinGroupInfo();
            AbsFrameworkFragment lastFragment = this.fragment.getLastFragment();
            KunQunChatGroupInfo ngroupInfo = new KunQunChatGroupInfo();
            ngroupInfo.setGroupId(info.getGroupId());
            ngroupInfo.setGroupName(info.getGroupName());
            ngroupInfo.setGroupImg(info.getGroupImg());
            ngroupInfo.groupType = info.groupType;
            ngroupInfo.groupStatus = info.groupStatus;
            ngroupInfo.checkMode = info.inMode;
            ngroupInfo.checkQuestion = info.question;
            KuqunNavigator.openGroupVerify(this.fragment, ngroupInfo, lastFragment, this.groupId);
        }
    }

    protected abstract EasyTraceKeys getJoinTraceEvent();

    protected abstract EasyTraceKeys getUnfollowTraceEvent();

    protected abstract EasyTraceKeys getFollowTraceEvent();

    /**
     * Called by FollowListener for every result on the current target, before the follow button is
     * updated. joined is true only when the result carried group id 2.
     */
    protected abstract void onFollowStateChanged(boolean followed, boolean joined);

    public final class FollowListener extends CreateFormData { // public: EventBus calls its onEvent method by reflection
        protected void onFollowResult(int targetId, boolean followed, int groupId) {
            // Results for any other target id are ignored.
            if (targetId == FollowJoinController.this.targetId) {
                boolean join;
                // Only a groupId of exactly 2 counts as joined. onEventMainThread always passes 1,
                // so results arriving through it never show a toast.
                if (groupId == 2) {
                    join = true;
                } else {
                    join = false;
                }
                FollowJoinController.this.onFollowStateChanged(followed, join);
                if (FollowJoinController.this.buttonGroup != null) {
                    FollowJoinController.this.buttonGroup.setFollowButtonState(followed);
                }
                Activity act = FollowJoinController.this.getActivity();
                if (join && act != null) {
                    int resId;
                    // The message text comes from the application context, but the toast is shown
                    // on the bound activity, and only while one exists.
                    Context ctx = KGCommonApplication.getContext();
                    if (followed) {
                        resId = R.string.s;
                    } else {
                        resId = R.string.u;
                    }
                    String msg = ctx.getString(resId);
                    ToastUtil.show(act, msg);
                }
            }
        }

        /**
         * Shows the server-supplied message only for the current target and only while an activity
         * is bound; the button state is left as it is.
         */
        protected void onFollowFailed(int targetId, boolean followed, String toastMsg, int ext1) {
            if (targetId == FollowJoinController.this.targetId) {
                Activity act = FollowJoinController.this.getActivity();
                if (act != null) {
                    ToastUtil.show(act, toastMsg);
                }
            }
        }

        /**
         * Handles only events whose source equals the logged-in user id and whose type passes
         * isSpecialType. It narrows userId to int as the target, uses loggedIn as the followed
         * state, and passes group id 1, so no toast appears.
         */
        public void onEventMainThread(UserCenterEvent e) {
            if (e.source == UserEnvironment.getUserId() && isSpecialType(e.type)) {
                onFollowResult((int) e.userId, e.loggedIn, 1);
            }
        }
    }
}
