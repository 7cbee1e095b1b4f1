/*
 * Shows group-status, tip and prompt dialogs for a chat fragment. handleGroupState decides from
 * the group state whether to block the page with a status dialog; its positive button finishes the
 * fragment. The instance methods share one PopMessageDialog, which is created on first use and
 * reconfigured on each call. They reach the fragment through a weak reference and return silently
 * once it is gone or no longer alive. The static methods build a new dialog on each call.
 */
package com.zaltatro.android.kuqun.kuqunchat.membermenu;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.dialog8.OptionRow;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.utils.ToastUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：群聊状态弹框辅助类
 */
public class GroupDialogHelper {

    /**
     * Weak, so the helper does not keep a destroyed fragment alive. Once it is cleared, get()
     * returns null and the instance methods return early.
     */
    private WeakReference<AbsFrameworkFragment> fragmentRef;
    /**
     * Shared by showGroupStateDialog, showApplyAnchorDialog and showCertifyPendingDialog. Each
     * call overwrites its title, buttons, message and listener, so the last call decides what it
     * shows.
     */
    private PopMessageDialog dialog;

    public GroupDialogHelper(AbsFrameworkFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Returns false for null info or for states -1, 1 and 2, and true for any other state, such as
     * 0 or 3. It returns true even if showGroupStateDialog then exits early because the fragment
     * is gone or hidden.
     */
    public boolean handleGroupState(KunQunChatGroupInfo groupInfo, KuqunMsgEntityForUI item) {
        boolean result = false;
        if (groupInfo == null || groupInfo.getGroupState() == -1
                || groupInfo.getGroupState() == 2
                || groupInfo.getGroupState() == 1) {
            result = false;
        } else {
            showGroupStateDialog(groupInfo, item);
            result = true;
        }
        return result;
    }

    private void showGroupStateDialog(KunQunChatGroupInfo groupInfo, KuqunMsgEntityForUI item) {
        final AbsFrameworkFragment fragment = fragmentRef.get();
        // The fragment must be alive and visible, otherwise no dialog appears.
        if (fragment == null || !fragment.isAlive() || !fragment.isVisible() || groupInfo == null) {
            return;
        }
        int groupState = groupInfo.getGroupState();
        if (groupState == -1) {
            ToastUtil.showToast(fragment.getActivity(), "获取群信息失败");
            return;
        }

        if (dialog == null) {
            dialog = new PopMessageDialog(fragment.getActivity());
        }
        // These defaults are set on every call because the dialog instance is reused. The branches
        // below change only the button mode, message and positive hint.
        dialog.setTitle("提示");
        dialog.setTitleVisible(true);
        dialog.setDismissOnClickView(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setPositiveHint("离开群聊页");
        dialog.setNegativeHint("申请加入");
        // States 0 and 3 get fixed texts. Other states depend on the item's msgtype, 123 or 108.
        // If nothing matches, the message from the dialog's earlier use is left in place.
        if (groupState == 0) {
            dialog.setButtonMode(1);
            dialog.setMessage("该群已被解散或违规被关闭，无法进入。");
        } else if (groupState == 3) {
            dialog.setButtonMode(1);
            dialog.setMessage("该群资料未通过审核，已关小黑屋，暂不能进入。");
        } else if (item != null && item.msgtype == 123) {
            dialog.setButtonMode(1);
            dialog.setPositiveHint(fragment.getString(2131823076));
            // The item's message is parsed as JSON. Type 2 selects one string resource; any other
            // type, including a missing one (optInt gives 0), selects the other. On a parse error
            // the message is left unchanged and the dialog is still shown.
            try {
                String msg = item.message;
                JSONObject j = new JSONObject(msg);
                int type = j.optInt("type");
                if (type == 2) {
                    dialog.setMessage(fragment.getString(2131821966));
                } else {
                    dialog.setMessage(fragment.getString(2131821938));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For msgtypes 123 and 108, unlike states 0 and 3, a KuQunChatFragment also enters the
            // channel while the dialog is shown.
            if (fragment instanceof KuQunChatFragment) {
                ((KuQunChatFragment) fragment).enterChannel();
            }
        } else if (item != null && 108 == item.msgtype) {
            dialog.setButtonMode(1);
            dialog.setPositiveHint(fragment.getString(2131823076));
            dialog.setMessage(fragment.getString(2131821938));
            if (fragment instanceof KuQunChatFragment) {
                ((KuQunChatFragment) fragment).enterChannel();
            }
        }

        // The positive button finishes the fragment, leaving the group page. Negative and option
        // clicks do nothing. The listener is replaced on every call.
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onOptionClick(OptionRow option) {
            }

            @Override
            public void onPositiveClick() {
                fragment.finish();
            }

            @Override
            public void onNegativeClick() {
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Closes only the shared instance. Dialogs built by the static methods are not tracked here.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Same as showTipDialogWithListener with no click listener.
     */
    public static void showTipDialog(int tag, DelegateFragment fragment) {
        showTipDialogWithListener(tag, fragment, null);
    }

    /**
     * 显示知道了弹窗，可为按钮添加点击事件
     *
     * @param tag 0：语音广播提示，1：点歌提示
     */
    public static void showTipDialogWithListener(int tag, DelegateFragment fragment, OnDialogClickListener listener) {
        // Nothing is shown for a null or dead fragment. A tag other than 0 or 1 shows the dialog
        // with no message set.
        if (fragment != null && fragment.isAlive()) {
            PopMessageDialog dialog = new PopMessageDialog(fragment.getContext());
            dialog.setTitle("提示");
            dialog.setDismissOnClickView(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButtonMode(1);
            dialog.setPositiveHint("我知道了");
            dialog.setOnDialogClickListener(listener);
            if (tag == 0) {
                dialog.setMessage("长按该按钮，对手机话筒说话，可以向全体群成员发送语音广播。");
            } else if (tag == 1) {
                dialog.setMessage("当前模式下，您可以点歌，群主会处理您的点歌。");
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * The activity must be non-null. A new two-button dialog is built on each call, and both
     * buttons are left to the caller's listener.
     */
    public static void showApplyJoinDialog(AbsFrameworkActivity activity, OnDialogClickListener listener) {
        PopMessageDialog dialog = new PopMessageDialog(activity.getActivity());
        dialog.setTitle("提示");
        dialog.setDismissOnClickView(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonMode(2);
        dialog.setMessage("抱歉，群主不允许游客进入该群，但可以申请成为群成员");
        dialog.setPositiveHint("申请加入");
        dialog.setNegativeHint("取消");
        dialog.setOnDialogClickListener(listener);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showApplyAnchorDialog(KunQunChatGroupInfo groupInfo, OnDialogClickListener listener) {
        final AbsFrameworkFragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isAlive() || !fragment.isVisible() || groupInfo == null) {
            return;
        }
        // Closes the shared dialog first, in case a status or certify prompt from an earlier call
        // is showing. The null check below then creates it only on first use.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (dialog == null) {
            dialog = new PopMessageDialog(fragment.getActivity());
        }
        dialog.setTitle("温馨提示");
        dialog.setTitleVisible(true);
        dialog.setDismissOnClickView(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonMode(2);
        dialog.setMessage("需要申请成为主播才能开启语音直播");
        dialog.setPositiveHint("申请成为主播");
        dialog.setNegativeHint("取消");
        dialog.setOnDialogClickListener(listener);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Unlike showApplyAnchorDialog, this only requires the fragment to be alive, not visible. The
     * title is hidden and only the negative hint is set.
     */
    public void showCertifyPendingDialog(OnDialogClickListener listener) {
        final AbsFrameworkFragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isAlive()) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (dialog == null) {
            dialog = new PopMessageDialog(fragment.getActivity());
        }
        dialog.setTitle("");
        dialog.setTitleVisible(false);
        dialog.setDismissOnClickView(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonMode(0);
        dialog.setMessage("您的酷群已经提交认证，请耐心等待认证结果。结果将在3个工作日内发送，可以在消息中心-群通知查看。");
        dialog.setNegativeHint("我知道了");
        dialog.setOnDialogClickListener(listener);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
