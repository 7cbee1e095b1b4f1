/*
 * Opens a group chat page after the current user has been logged into that group on the server. A
 * caller passes a group id and extra values to openKuqunChat, which checks run mode, network and
 * app login and then runs OpenChatTask on a background executor. The task sends the member-login
 * request, shows a progress dialog around it and hands an OpenChatHelper.Result to the caller's
 * listener on the UI thread. Listeners that get code 1 call startKuqunChatFragment, which turns
 * the result into a Bundle for KuQunChatFragment. openKuqunChatFragment also maps failure codes to
 * toasts, a message dialog or the join-group flow.
 */
package com.zaltatro.android.kuqun;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.android.app.player.runmode.player.RunModePlayerManager;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.kuqun.detail.KuqunBaseDetailEntity;
import com.zaltatro.android.kuqun.detail.KuqunDetailLoader;
import com.zaltatro.android.kuqun.detail.KuqunInfoFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.GroupDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.MemberLoginChatRequest;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.network.mode.NetworkModeChecker;
import com.zaltatro.common.user.UserManager;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.service.locator.ServiceLocator;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class OpenKuqunChatUtil {

    /**
     * Entry point for a fragment, which must sit in an AbsBaseActivity; otherwise only a debug log
     * is written. When the user is not logged in, a progress dialog on a KuqunInfoFragment is
     * dismissed first, because that path opens the login page and never reports back to the
     * listener. The listener branches on the code the task produced: 1 opens the chat, 3034 offers
     * to join the group, 3012, 3011 and -1 show toasts, and 6 shows the server's message in a
     * one-button dialog. Any other code is ignored.
     */
    public static void openKuqunChatFragment(final AbsFrameworkFragment fragment, final int kugouId, String clubUrl, int extra) {
        if(fragment.getActivity() != null && fragment.getActivity() instanceof AbsBaseActivity) {
            if(!UserEnvironment.isLoggedIn()) {
                dismissProgressOnUi(fragment);
            }
            openKuqunChat((AbsBaseActivity) fragment.getActivity(), kugouId, clubUrl, extra, new OpenChatHelper.Listener() {
                @Override
                public void onResult(OpenChatHelper.Result result) {
                    // Code 1 is checked before the detached case, so startKuqunChatFragment is
                    // called even if the fragment has lost its activity by the time the result
                    // arrives.
                    if(result.code == 1) {
                        startKuqunChatFragment(fragment,result);
                    } else if(fragment.getActivity() == null) {
                        // The fragment has detached, so there is no page to show the outcome on.
                    } else if(result.code == 3034) {
                        joinKuqunGroup(fragment,(AbsBaseActivity) fragment.getActivity(),result.kugouId,result.extra);
                    } else if(result.code == 3012) {
                        ((AbsBaseActivity) fragment.getActivity()).showToast(KGCommonApplication.getContext().getString(R.string.player_go_kuqun_login_result_5));
                    } else if(result.code == 3011) {
                        ((AbsBaseActivity) fragment.getActivity()).showToast("该群状态异常");
                    } else if(result.code == -1) {
                        ((AbsBaseActivity) fragment.getActivity()).showToast(KGCommonApplication.getContext().getString(R.string.us));
                    } else if (result.code == 6){
                        // This is reached only for code 6, which the task sets only when the
                        // server sent a non-empty message, so the dialog never shows blank text.
                        PopMessageDialog dialog = new PopMessageDialog(fragment.getActivity());
                        dialog.setTitleVisible(false);
                        dialog.setMessage(result.message);
                        dialog.setDismissOnClickView(true);
                        dialog.setPositiveHint("我知道了");
                        dialog.setButtonMode(1);
                        dialog.show();
                    }
                }
            });
        } else {
            if(KGLog.isDebug()) {
                KGLog.e("torahlog OpenKuqunChatUtil", "openKuqunChatFragment --- fragment不在UI框架内:" + fragment);
            }
        }
    }

    /** Told the outcome of an open-chat request made with a launch request. */
    public interface ChatOpenCallback {
        void onResult(OpenChatHelper.Result result);
    }

    /** The router's form: the chat id string rides in the source slot, the source as extra. */
    public static void openFragmentChat(AbsFrameworkFragment fragment, int kugroupId, int unread, String chatId,
                                        int fromWhere, int source) {
        openKuqunChatFragment(fragment, kugroupId, chatId, source);
    }

    /** From an activity: the chat opens over the page on top once the member login succeeds. */
    public static void openActivityChat(AbsBaseActivity activity, int kugroupId, int source, String entryFrom,
                                        boolean isPaidVerify) {
        // The KuqunStatEvent only carries the group id, entry tag and source into openChat. With a
        // null callback, opening the chat on success is the only visible effect.
        openChat(activity, new KuqunStatEvent.Builder().setEventId(kugroupId).setTag(entryFrom)
                .setSource(source).build(), null);
    }

    /** Opens the chat a launch request names: its event id is the group, its tag the source. */
    public static void openChat(final AbsBaseActivity activity, KuqunStatEvent event, final ChatOpenCallback callback) {
        // On code 1 the chat is started from whatever fragment is on top of the FragmentStack when
        // the result arrives, not from the activity passed in. If the top is not an
        // AbsFrameworkFragment, nothing opens. The callback, when present, gets every result,
        // success or failure, after that attempt.
        openKuqunChat(activity, event.eventId, event.tag, event.source, new OpenChatHelper.Listener() {
            @Override
            public void onResult(OpenChatHelper.Result result) {
                Object top = com.zaltatro.common.base.FragmentStack.getTopFragment();
                if (result.code == 1 && top instanceof AbsFrameworkFragment) {
                    startKuqunChatFragment((AbsFrameworkFragment) top, result);
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * A null listener makes the whole call do nothing. The chat id is looked up from the message
     * center using the group's tag and travels through the task into a successful result.
     */
    public static void openKuqunChat(AbsBaseActivity activity, int kugouId, String clubUrl, int extra,OpenChatHelper.Listener listener) {
        if(listener != null) {
            loginAndOpenKuqun(activity,kugouId,clubUrl,MsgCenterManager.getChatId(MsgIdUtil.getGroupTag(kugouId),false), extra, listener);
        }
    }

    /**
     * The dismissal always runs on the main thread: when called from another thread it is posted
     * through runOnUITread, otherwise it runs directly. Other fragment types are left alone.
     */
    private static void dismissProgressOnUi(final AbsFrameworkFragment fragment) {
        if(fragment instanceof KuqunInfoFragment) {
            if(Looper.myLooper() != Looper.getMainLooper()) {
                ((DelegateFragment) fragment).runOnUITread(new Runnable() {
                    @Override
                    public void run() {
                        ((DelegateFragment) fragment).dismissProgressDialog();
                    }
                });
            } else {
                ((DelegateFragment) fragment).dismissProgressDialog();
            }
        }
    }

    /**
     * Three gates run in order, and only the last one starts work. If run mode is on, a
     * RunModeEvent is posted and nothing else happens. A failed network check stops here. A
     * logged-out user is sent to the login page. In none of these cases is the listener called, so
     * callers get no result.
     */
    private static void loginAndOpenKuqun(AbsBaseActivity activity, int kugouId, String clubUrl, int chatId, int extra, OpenChatHelper.Listener listener) {
        if(ServiceLocator.getInstance().getService(RunModePlayerManager.class).isRunModeOn()) {
            EventBus.getDefault().post(new com.zaltatro.android.app.player.runmode.RunModeEvent());
        }else if(com.zaltatro.android.netmusic.musicstore.MusicStoreUtil.checkNetwork(activity)) {
            if (!UserEnvironment.isLoggedIn()) {
                KGSystemUtil.startLoginFragment(activity,false,false);
            } else {
                // sendMemberLogin returns its result directly, so the task runs on the executor
                // rather than on the UI thread. The task switches back to the UI thread itself for
                // the dialog and the listener.
                OpenChatTask task =new OpenChatTask(activity,kugouId,clubUrl,chatId,extra,listener);
                BackgroundExecutor.getInstance().execute(task);
            }
        }
    }

    private static class OpenChatTask implements Runnable{

        /**
         * The activity is held weakly so a queued or slow task does not keep a closed activity
         * alive. If it has been collected by the time run starts, the task does nothing and the
         * listener is never called.
         */
        private WeakReference<AbsBaseActivity> activityRef;
        private int kugouId;
        private String clubUrl;
        private int extra;
        private final OpenChatHelper.Listener listener;
        private int chatId;

        public OpenChatTask(AbsBaseActivity activity, int kugouId, String clubUrl, int chatId,int extra, OpenChatHelper.Listener listener) {
            activityRef = new WeakReference<>(activity);
            this.kugouId = kugouId;
            this.clubUrl = clubUrl;
            this.extra = extra;
            this.listener = listener;
            this.chatId = chatId;
        }

        @Override
        public void run() {
            AbsBaseActivity activity = activityRef.get();
            if(activity != null) {
                // A one-element array lets the two UI-thread runnables share a flag. Both are
                // posted in order from this background thread, so the dismissal below reads the
                // flag only after the show step has set it. The task dismisses only a dialog it
                // showed itself and leaves one opened by the caller in place.
                final boolean[] progressShown = {false};
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!activity.isProgressDialogShowing()) {
                            progressShown[0] = true;
                            activity.showProgressDialog(true);
                        }
                    }
                });
               final MemberLoginChatRequest.LoginChatResult loginResult = new MemberLoginChatRequest().sendMemberLogin(this.kugouId, UserEnvironment.getUserId(), UserEnvironment.getNickName(), UserEnvironment.getAvatarUrl(), UserManager.getInstance().getDeviceId());

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressShown[0]) {
                            activity.dismissProgressDialog();
                        }
                        // Status 1 is success. Only this result carries chatId; failure results
                        // leave it at its default.
                        if(loginResult.status == 1) {
                            OpenChatHelper.Result result = new OpenChatHelper.Result();
                            result.code = 1;
                            result.kugouId = kugouId;
                            result.clubUrl = clubUrl;
                            result.chatId = chatId;
                            result.extra = extra;
                            listener.onResult(result);
                        } else {
                            OpenChatHelper.Result result = new OpenChatHelper.Result();
                            result.kugouId = kugouId;
                            result.clubUrl = clubUrl;
                            result.extra = extra;
                            // Server error codes are narrowed to the codes the listeners handle.
                            // 3033 is folded into 3012, and 6 passes only with a non-empty
                            // message. Anything else, including 6 without a message, becomes -1.
                            // For example, errorCode 3033 reaches openKuqunChatFragment as code
                            // 3012 and shows the same toast as 3012.
                            if(3034 == loginResult.errorCode) {
                                result.code = 3034;
                                listener.onResult(result);
                            } else if(3012 == loginResult.errorCode ||
                                    3033 == loginResult.errorCode) {
                                result.code = 3012;
                                listener.onResult(result);
                            } else if(3011 == loginResult.errorCode) {
                                result.code = 3011;
                                listener.onResult(result);
                            } else if(6 == loginResult.errorCode && !TextUtils.isEmpty(loginResult.errorMessage)){
                                result.code = 6;
                                result.message = loginResult.errorMessage;
                                listener.onResult(result);
                            } else {
                                result.code = -1;
                                listener.onResult(result);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * When offline, only a tip is shown and the result is dropped. When online, the result's
     * fields become the arguments of the chat fragment.
     */
    public static void startKuqunChatFragment(AbsFrameworkFragment fragment, OpenChatHelper.Result result) {
        if (!NetworkModeChecker.isOnline()) {
            NetworkModeChecker.showOfflineTip(1011);
        } else {
            Bundle args = OpenChatHelper.toBundle(result);
            fragment.startFragmentFromRecent(KuQunChatFragment.class, args,true);
        }
    }

    /**
     * The type parameter receives the result's extra value and is passed on to the verification
     * page. After the user confirms the dialog, the group detail is loaded off the UI thread and
     * the verify page is opened on the activity's UI thread. Declining or picking an option does
     * nothing.
     */
    private static void joinKuqunGroup(final AbsFrameworkFragment fragment, final AbsBaseActivity activity, final int kugouId, final int type) {
        GroupDialogHelper.showApplyJoinDialog((AbsFrameworkActivity) fragment.getActivity(), new OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        KuqunDetailLoader loader = new KuqunDetailLoader(fragment.getActivity());
                        final KuqunBaseDetailEntity entity = loader.loadDetail(kugouId);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Copies the loaded detail into the group info the verify page
                                // needs. If loadDetail returned null, the resulting
                                // NullPointerException is caught here and the page is not opened.
                                try {
                                    KunQunChatGroupInfo groupInfo = new KunQunChatGroupInfo();
                                    groupInfo.setGroupId(entity.groupId);
                                    groupInfo.setGroupName(entity.groupName);
                                    groupInfo.setGroupImg(entity.imageUrl);
                                    groupInfo.checkMode = entity.inMode;
                                    groupInfo.checkQuestion = entity.question;

                                    KuqunNavigator.openGroupVerify(fragment,groupInfo,fragment,type);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                });
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onOptionClick(DialogOptionItem optionItem) {

            }
        });
    }
}
