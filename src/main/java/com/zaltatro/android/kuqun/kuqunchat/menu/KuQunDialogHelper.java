/*
 * Builds and shows the confirm and notice dialogs of the live-room chat screen. Instance methods
 * share one lazily created WidthScaledDialog. Each first dismisses it, then resets title, buttons,
 * texts and listener before showing, so the newest call replaces whatever the previous one
 * displayed. The fragment is held weakly, and every instance method returns silently when it is
 * gone or not alive; some also return when it is not visible. Static helpers instead build a fresh
 * LocalFileDialog per call and leave the shared one alone. handleEnter decides from the group
 * status whether the join dialog is needed, and getEnterMessage picks its text.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.graphics.Color;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.ExitLiveRoomEvent;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class KuQunDialogHelper {
    /**
     * Shared dialog reused by all instance methods; null until ensureDialog first runs.
     */
    private LocalFileDialog dialog;
    /**
     * Weak so the helper does not keep the fragment reachable; every instance method reads it once
     * and checks it before use.
     */
    private WeakReference<AbsFrameworkFragment> fragmentRef;

    public KuQunDialogHelper(AbsFrameworkFragment fragment) {
        this.fragmentRef = new WeakReference<AbsFrameworkFragment>(fragment);
    }

    /**
     * Returns false and shows nothing for a null info or a status of -1, 1 or 2. Any other status,
     * such as 0 or 3, calls showJoinDialog and returns true, even if that method then shows
     * nothing because the fragment is gone or hidden.
     */
    public boolean handleEnter(KunQunChatGroupInfo info, KuqunMsgEntityForUI msg) {
        if (info == null || info.getStatus() == -1) return false;
        if (info.getStatus() == 2) return false;
        if (info.getStatus() == 1) return false;

        showJoinDialog(info, msg);
        return true;
    }

    private void showJoinDialog(KunQunChatGroupInfo info, KuqunMsgEntityForUI msg) {
        AbsFrameworkFragment fragment = fragmentRef.get();
        // Visibility is required as well as liveness, so a hidden fragment gets no dialog.
        if (fragment != null && fragment.isAlive() && fragment.isVisible()) {
            if (info == null) return;

            if (info.getStatus() == -1) {
                ToastUtils.show(fragment.getActivity(), "获取群信息失败");
                return;
            }

            // Closes anything this helper already shows, then reuses the same instance with every
            // setting below re-applied.
            dismissDialog();
            ensureDialog(fragment);
            dialog.setTitle("提示");
            dialog.setTitleVisible(true);
            dialog.setDismissOnClickView(true);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be cancelled, so the buttons are the only way to close it; no
            // other method in this class calls setCancelable.
            dialog.setCancelable(false);
            dialog.setButtonMode(2);
            dialog.setPositiveHint("离开直播间");
            dialog.setNegativeHint("申请加入");
            // The text depends on the status and the triggering message; for example, status 3
            // gives the fixed closed-room text whatever msg holds.
            dialog.setMessage(getEnterMessage(fragment, info.getStatus(), msg));

            // Status 3 or 0 takes precedence over the message type; only other statuses look at
            // msg. Those three message types also swap the positive text for a resource string and
            // tell a KuQunChatFragment that the live has ended.
            if (info.getStatus() == 3 || info.getStatus() == 0) {
                dialog.setButtonMode(1);
            } else if (msg != null && (123 == msg.msgtype || 108 == msg.msgtype || 0x7ffffff6 == msg.msgtype)) {
                dialog.setButtonMode(1);
                dialog.setPositiveHint(fragment.getString(2131433257));
                if(fragment instanceof KuQunChatFragment) {
                    ((KuQunChatFragment) fragment).onLiveOver();
                }
            }

            dialog.setOnDialogClickListener(new DialogClickListener() {

                @Override
                public void onPositiveClick() {
                    // The exit event is posted before the fragment is finished; the negative and
                    // option callbacks are empty.
                    de.greenrobot.event.EventBus.getDefault().post(new ExitLiveRoomEvent());
                    fragment.finish();
                }

                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onOptionClick(DialogOption item) {

                }

            });

            if (!dialog.isShowing())
                dialog.show();
        }
    }

    /**
     * Maps a status code and an optional message to the dialog text. Codes 0 and 3 have fixed
     * texts and never touch fragment. Other codes read msg by type, and anything unmatched,
     * including a null msg, falls back to the generic error text. fragment must be non-null
     * whenever a resource string is read.
     */
    public static String getEnterMessage(AbsFrameworkFragment fragment, int code, KuqunMsgEntityForUI msg) {
        if (code == 0) {
            return "该直播间已被解散或违规被关闭，无法进入。";
        } else if (code == 3) {
            return "该直播间存在违规消息，已关小黑屋，暂不能进入。";
        } else {
            if (msg != null) {
                if (123 == msg.msgtype) {
                    try {
                        // optInt yields 0 when the key is absent, so only an explicit type 2 picks
                        // the first resource. For example, {"type":2} gives 2131429606, while {}
                        // gives 2131429589, the same string that type 108 uses.
                        int type = new JSONObject(msg.message).optInt("type");
                        if (type == 2) {
                            return fragment.getString(2131429606);
                        } else {
                            return fragment.getString(2131429589);
                        }
                    } catch (JSONException e) {
                        DebugLog.e(e);
                        return "直播间状态异常";
                    }
                } else if (108 == msg.msgtype) {
                    return fragment.getString(2131429589);
                } else if (0x7ffffff6 == msg.msgtype) {
                    String message = msg.message;
                    // A null or empty message text falls back to resource b5.
                    if (TextUtils.isEmpty(message)) {
                        message = fragment.getString(R.string.b5);
                    }
                    return message;
                }
            }
        }
        return "直播间状态异常";
    }

    /**
     * Builds a new dialog on every call and leaves the helper's shared dialog untouched; the
     * caller's listener handles both buttons.
     */
    public static void showApplyDialog(AbsFrameworkActivity activity, DialogClickListener listener) {
        LocalFileDialog dialog = new LocalFileDialog(activity.getActivity());
        dialog.setTitle("提示");
        dialog.setDismissOnClickView(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonMode(2);
        dialog.setMessage("抱歉，主播不允许游客进入该群，但可以申请加入鱼团");
        dialog.setPositiveHint("申请加入");
        dialog.setNegativeHint("取消");
        dialog.setOnDialogClickListener(listener);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Same pattern as showApplyDialog, with the caller's message and button texts; the dialog is
     * returned so the caller can attach its listener afterwards.
     */
    public static LocalFileDialog showDialog(AbsFrameworkFragment fragment, String message, String positive, String negative,
                                             boolean cancelable, DialogClickListener listener) {
        LocalFileDialog dialog = new LocalFileDialog(fragment.getActivity());
        dialog.setTitle("提示");
        dialog.setDismissOnClickView(true);
        // cancelable only controls touch-outside cancelling; setCancelable is not called, so the
        // back key keeps the dialog's default behaviour.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setButtonMode(2);
        dialog.setMessage(message);
        dialog.setPositiveHint(positive);
        dialog.setNegativeHint(negative);
        dialog.setOnDialogClickListener(listener);
        if (!dialog.isShowing())
            dialog.show();
        return dialog;
    }

    /**
     * Same fresh-dialog pattern as showApplyDialog, asking the user to confirm a first-time
     * download before continuing.
     */
    public static void showDownloadDialog(AbsFrameworkActivity activity, DialogClickListener listener) {
        LocalFileDialog dialog = new LocalFileDialog(activity.getActivity());
        dialog.setTitle("提示");
        dialog.setDismissOnClickView(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonMode(2);
        dialog.setMessage("首次使用连麦功能需要下载约5M文件，是否继续？");
        dialog.setPositiveHint("继续");
        dialog.setNegativeHint("暂时不用");
        dialog.setOnDialogClickListener(listener);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Only hides the shared dialog; the instance is kept for the next show call, and nothing
     * happens before one has been created.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Created once with the activity of the first fragment passed in; later calls with any
     * fragment reuse it, and the style is applied only at creation.
     */
    private void ensureDialog(AbsFrameworkFragment fragment) {
        if (dialog == null) {
            dialog = new WidthScaledDialog(fragment.getActivity());
            dialog.setDialogStyle(false, R.drawable.i);
        }
    }

    /**
     * Requires a live and visible fragment. The message checks run in order: code 3 takes
     * precedence even during a group battle, then the battle role is checked, and every other case
     * gets the default text.
     */
    public void showExitDialog(DialogClickListener listener, int code) {
        AbsFrameworkFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAlive() && fragment.isVisible()) {
            dismissDialog();
            ensureDialog(fragment);
            dialog.setTitle("退出直播间");
            dialog.setTitleVisible(true);
            dialog.setDismissOnClickView(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButtonMode(2);

            if (code == 3) {
                dialog.setMessage("你当前正在等待连麦中，确定退出并取消申请？");
            }else if (GroupBattleUtils.isPlayerRoleTwo()){
                dialog.setMessage("您正在团战中，确认丢下队友要逃跑吗？");
            }else {
                dialog.setMessage("你当前正在连麦中，确定退出并断开连麦？");
            }
            dialog.setPositiveHint("确定");
            dialog.setNegativeHint("取消");
            dialog.setOnDialogClickListener(listener);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Like showExitDialog but with a fixed message, no visibility check, and touch-outside
     * cancelling allowed.
     */
    public void showLeaveDialog(DialogClickListener listener) {
        AbsFrameworkFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAlive()) {
            dismissDialog();
            ensureDialog(fragment);
            dialog.setTitle("退出直播间");
            dialog.setTitleVisible(true);
            dialog.setDismissOnClickView(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setButtonMode(2);
            dialog.setMessage("你当前正在直播中，确定退出？");
            dialog.setNegativeHint("取消");
            dialog.setPositiveHint("确定");
            dialog.setOnDialogClickListener(listener);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Same shape as showLeaveDialog, with texts for leaving while a request awaits the host's
     * approval; the listener decides what each button does.
     */
    public void showRedPacketExitDialog(DialogClickListener listener) {
        AbsFrameworkFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAlive()) {
            dismissDialog();
            ensureDialog(fragment);
            dialog.setTitle("退出直播间");
            dialog.setTitleVisible(true);
            dialog.setDismissOnClickView(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setButtonMode(2);
            dialog.setMessage("猜歌红包已提交申请，正在等待主播同意，退出将取消申请?");
            dialog.setNegativeHint("继续等待");
            dialog.setPositiveHint("确认退出");
            dialog.setOnDialogClickListener(listener);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Hides the title; this is why every other method sets title visibility explicitly instead of
     * relying on the shared dialog's last state.
     */
    public void showCloseDialog(DialogClickListener listener) {
        AbsFrameworkFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAlive() && fragment.isVisible()) {
            dismissDialog();
            ensureDialog(fragment);
            dialog.setTitleVisible(false);
            dialog.setDismissOnClickView(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButtonMode(2);
            dialog.setMessage("关闭后将清空所有连麦申请，确定要关闭吗?");
            dialog.setPositiveHint("确认关闭");
            dialog.setNegativeHint("取消");
            dialog.setOnDialogClickListener(listener);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Generic untitled two-button dialog; the shorter confirm overloads route here.
     */
    public void showMessageDialog(String message, String positiveHint, String negativeHint, DialogClickListener listener) {
        AbsFrameworkFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAlive()) {
            dismissDialog();
            ensureDialog(fragment);
            dialog.setTitleVisible(false);
            dialog.setDismissOnClickView(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setButtonMode(2);
            dialog.setMessage(message);
            dialog.setNegativeHint(negativeHint);
            dialog.setPositiveHint(positiveHint);
            dialog.setOnDialogClickListener(listener);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Text colour and gravity are set after show, on the view returned by getmText; no other
     * method here sets the message colour.
     */
    public void showTitledDialog(String title, String message, String positiveHint, String negativeHint, int msgGravity, DialogClickListener listener) {
        AbsFrameworkFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAlive()) {
            dismissDialog();
            ensureDialog(fragment);
            dialog.setTitle(title);
            dialog.setTitleVisible(true);
            dialog.setDismissOnClickView(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setButtonMode(2);
            dialog.setMessage(message);
            dialog.setNegativeHint(negativeHint);
            dialog.setPositiveHint(positiveHint);
            dialog.setOnDialogClickListener(listener);
            if (!dialog.isShowing()) {
                dialog.show();
            }
            dialog.getmText().setTextColor(Color.parseColor("#888888"));
            dialog.setMessageGravity(msgGravity);
        }
    }


    // ---- confirms under the names the chat menus and the PK panel call them ----

    /** A confirm with the usual texts. */
    public void showConfirmDialog(DialogClickListener listener) {
        // Fixed confirm texts, shown through the untitled path.
        showMessageDialog("确定要继续吗？", "确定", "取消", listener);
    }

    public void showConfirmDialog(String message, String positiveHint, String negativeHint, DialogClickListener listener) {
        showMessageDialog(message, positiveHint, negativeHint, listener);
    }

    /** Titled confirm; the positive colour is the dialog's own. */
    public void showConfirmDialog(String title, String message, String positiveHint, String negativeHint, int positiveColor, DialogClickListener listener) {
        // Routes to the titled dialog with the message centred.
        showTitledDialog(title, message, positiveHint, negativeHint, android.view.Gravity.CENTER, listener);
    }
}
