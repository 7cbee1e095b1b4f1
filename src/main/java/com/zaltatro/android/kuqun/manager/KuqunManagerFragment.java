/*
 * Screen for a group's management settings: row clicks open sub-pages, the slide menu toggles the
 * guest switch, and the exit button disbands the group. Views are found in onViewCreated and wired
 * in onActivityCreated, which also reads groupId, role and the guest switch from the arguments.
 * The guest toggle is an Rx chain that calls KuqunUpdateLoader on an io thread and updates the
 * menu on the main thread. Disbanding passes from the confirm dialog to WorkHandler on the worker
 * looper, which issues DisbandRequest. DisbandHandler then shows the outcome on the main thread,
 * posting an event and finishing on success.
 */
package com.zaltatro.android.kuqun.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.common.widget.KGSlideMenuSkinLayout;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.CreateKuqunQuesFragment;
import com.zaltatro.android.kuqun.detail.KuqunUpdateLoader;
import com.zaltatro.android.kuqun.kuqunchat.event2.IntHolder;
import com.zaltatro.android.kuqun.kuqunchat.event2.CountHolder;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.manager.chatsetting.KuqunChatLimitFragment;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 群管设置页面
 *
 */
public class KuqunManagerFragment extends DelegateFragment {

    /**
     * Read from the "grouid" argument key and stays 0 when there are no arguments; passed
     * unchanged to the sub-pages, the update loader, the disband request and the dismiss event.
     */
    private int groupId;
    private RelativeLayout createQuesLayout;
    private RelativeLayout setManagerLayout;
    // 群黑名单
    private RelativeLayout disbandLayout;
    // 游客开关
    private KGSlideMenuSkinLayout slideMenu;
    /**
     * Local copy of the server guest switch; it is flipped only after the server update returns
     * status 1, so the slide menu shows the confirmed state.
     */
    private boolean guestSwitchOn;
    private View chatLimitLayout;
    // 解散群聊
    private Button exitButton;
    private WorkHandler workHandler = null;
    private DisbandHandler resultHandler = null;
    /**
     * Defaults to 1 in the constructor; when arguments exist but lack a "role" key, getInt
     * overwrites it with 0.
     */
    private int role;
    /**
     * Holds the latest guest-switch request so onDestroyView can unsubscribe it before the result
     * callback touches views.
     */
    Subscription subscription;

    public KuqunManagerFragment() {
        this.role = 1;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c6, container, false);
    }

    /**
     * Only looks up views here; onActivityCreated sets listeners and visibility and relies on
     * these fields being non-null.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.createQuesLayout = (RelativeLayout) this.findViewById(R.id.mj);
        this.setManagerLayout = (RelativeLayout) this.findViewById(R.id.ml);
        this.disbandLayout = (RelativeLayout) this.findViewById(R.id.mn);
        this.chatLimitLayout = this.findViewById(R.id.mp);
        ((TextView) this.chatLimitLayout.findViewById(R.id.oi)).setText(2131821846);
        this.exitButton = (Button) this.findViewById(R.id.mt);
        this.slideMenu = (KGSlideMenuSkinLayout) this.findViewById(R.id.ms);
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        initTitleDelegate();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Missing keys give 0 for the group and role and false for the guest switch.
            this.groupId = arguments.getInt("grouid");
            this.role = arguments.getInt("role");
            this.guestSwitchOn = arguments.getBoolean("guest_switch");
        }

        // Disband network work runs on the worker looper. resultHandler is built with no looper,
        // so it binds to this thread's looper, the main thread for fragment callbacks.
        workHandler = new WorkHandler(this.getWorkLooper(), this);
        resultHandler = new DisbandHandler(this);
        this.createQuesLayout.setOnClickListener(clickListener);
        this.setManagerLayout.setOnClickListener(clickListener);
        this.disbandLayout.setOnClickListener(clickListener);
        this.chatLimitLayout.setOnClickListener(clickListener);
        this.exitButton.setOnClickListener(clickListener);
        // This setChecked(true) is overridden by setChecked(guestSwitchOn) a few lines below.
        this.slideMenu.setChecked(true);
        // Managers, as judged by KuqunRoleUtils, get neither the manager-setup row nor the disband
        // button; other roles see both.
        if (KuqunRoleUtils.isManager(this.role)) {
            this.setManagerLayout.setVisibility(View.GONE);
            this.exitButton.setVisibility(View.GONE);
        }
        this.slideMenu.setSpecialPagePaletteEnable(true);
        this.slideMenu.setChecked(this.guestSwitchOn);
        this.slideMenu.b();
        this.slideMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Shows progress on subscribe, sends the update on an io thread, then handles the
                // boolean on the main thread; both success and error dismiss the progress dialog.
                subscription = Observable.just(Boolean.valueOf(guestSwitchOn)).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
                    public void call() {
                        showProgressDialog();
                    }
                }).map(new Func1<Boolean, Boolean>() {
                    public Boolean call(Boolean value) {
                        KuqunUpdateLoader loader = new KuqunUpdateLoader(getContext());
                        Hashtable<String, Object> map = new Hashtable(1);
                        // Sends the opposite of the current state as the new value: with
                        // guestSwitchOn true it sends 0, with false it sends 1.
                        map.put("guest_switch", Integer.valueOf(KuqunManagerFragment.this.guestSwitchOn ? 0 : 1));
                        // Success means the loader's result status equals 1; any other status
                        // leaves the switch unchanged.
                        return loader.loadUpdate(KuqunManagerFragment.this.groupId, map).status == 1;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    public void call(Boolean result) {
                        dismissProgressDialog();
                        if (result) {
                            // Flips locally only after confirmed success, then posts a CountHolder
                            // whose count is 1 when guests are now on and 0 when off.
                            guestSwitchOn = !guestSwitchOn;
                            slideMenu.setChecked(guestSwitchOn);
                            slideMenu.b();
                            CountHolder holder = new CountHolder();
                            holder.count = !guestSwitchOn ? 0 : 1;
                            EventBus.getDefault().post(holder);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors only dismiss the dialog; the switch keeps its old state and no event
                    // is posted.
                    public void call(Throwable throwable) {
                        dismissProgressDialog();
                    }
                });
            }
        });
    }

    public void initTitleDelegate() {
        this.enableTitleDelegate();
        this.initDelegates();
        this.getTitleDelegate().f(false);
        this.getTitleDelegate().e(false);
        this.getTitleDelegate().o(false);
        this.getTitleDelegate().a(this.getResources().getString(2131821937));
    }

    public void onDestroyView() {
        super.onDestroyView();
        if (this.subscription != null && !this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }

    }

    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // A userId of 0 counts as logged out: every click redirects to login instead of
            // acting.
            if (UserEnvironment.getUserId() == 0) {
                KGSystemUtil.startLoginFragment(getContext(), false, false);
            } else {
                int id = v.getId();
                // Question setup and manager setup first check the network and do nothing if the
                // check fails; the blacklist and chat-limit rows open without that check.
                if (id == R.id.mj) {
                    if (MusicStoreUtil.checkNetwork(KuqunManagerFragment.this.getContext())) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_create_kuqun", false);
                        bundle.putInt("kuqun_id", KuqunManagerFragment.this.groupId);
                        KuqunManagerFragment.this.startFragment(CreateKuqunQuesFragment.class, bundle);
                    }
                } else if (id == R.id.ml) {
                    if (MusicStoreUtil.checkNetwork(KuqunManagerFragment.this.getContext())) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("kuqun_id", KuqunManagerFragment.this.groupId);
                        KuqunManagerFragment.this.startFragment(KuqunSetManagerFragment.class, bundle);
                    }
                } else if (id == R.id.mn) {
                    KuqunNavigator.openBlacklist(KuqunManagerFragment.this, KuqunManagerFragment.this.groupId);
                } else if (id == R.id.mp) {
                    // Opens the chat-limit page with no arguments, so no group id is passed, and
                    // records a click trace through the background service.
                    KuqunManagerFragment.this.startFragment(KuqunChatLimitFragment.class, null);
                    BackgroundServiceUtil.trace(new EasyTraceTask(KuqunManagerFragment.this.getContext(),
                            EasyTraceKeys.KUQUN_CHAT_LIMIT_CLICK));
                } else if (id == R.id.mt) {
                    // Disbanding goes through the captcha dialog; the request starts only from its
                    // confirm callback.
                    KuqunManagerFragment.this.showManagerDialog();
                }
            }
        }
    };
    /**
     * Broadcasts the disbanded group's id on the default EventBus; called only after a status 1
     * result.
     */
    private void postDismissEvent() {
        EventBus.getDefault().post(new IntHolder(this.groupId));
    }

    /**
     * Turns a disband result into UI feedback on the thread that created it, reaching the fragment
     * through the enclosing instance.
     */
    class DisbandHandler extends Handler {
        private final WeakReference<KuqunManagerFragment> fragmentRef;

        public DisbandHandler(KuqunManagerFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 carries the KuqunResult from WorkHandler, or null when the request
                // threw.
                case 1:
                    KuqunManagerFragment.this.dismissProgressDialog();
                    KuqunResult result = (KuqunResult) msg.obj;
                    if (result != null) {
                        // Status 1: shows a success toast, posts the disband event, then closes
                        // this page.
                        if (result.status == 1) {
                            KuqunManagerFragment.this.showToastLong("解散成功");
                            KuqunManagerFragment.this.postDismissEvent();
                            KuqunManagerFragment.this.finish();
                        } else {
                            // For other statuses, errcode 0 gives the generic failure toast, and
                            // 3001–3004, 3011, 3018, 3031 and 3032 each map to a fixed message.
                            // Any other code shows nothing.
                            if (result.errcode == 0) {
                                KuqunManagerFragment.this.showToastLong("解散失败");
                                return;
                            }

                            if (result.errcode >= 3001 && result.errcode <= 3004) {
                                ToastUtil.showToast(KGCommonApplication.getContext(), "您无法进行这项操作");
                                return;
                            }

                            if (result.errcode == 3011) {
                                ToastUtil.showToast(KGCommonApplication.getContext(), "群组未能正常使用");
                                return;
                            }

                            if (result.errcode == 3018) {
                                ToastUtil.showToast(KGCommonApplication.getContext(), "当前帐号异常，无法进行这项操作");
                                return;
                            }

                            if (result.errcode == 3031) {
                                ToastUtil.showToast(KGCommonApplication.getContext(), "当前有其他人正在进行激活操作，请稍后再试");
                                return;
                            }

                            if (result.errcode == 3032) {
                                ToastUtil.showToast(KGCommonApplication.getContext(), "内部繁忙");
                                return;
                            }
                        }

                        return;
                    }

                    // Reached only for a null result, for example after the request threw in
                    // WorkHandler.
                    KuqunManagerFragment.this.showToastLong("解散失败");
                default:
            }
        }
    }

    /**
     * Static, with a weak reference, so queued work does not keep the fragment alive; runs on the
     * worker looper passed in onActivityCreated.
     */
    static class WorkHandler extends Handler {
        private final WeakReference<KuqunManagerFragment> fragmentRef;

        public WorkHandler(Looper looper, KuqunManagerFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference(fragment);
        }

        public void handleMessage(Message msg) {
            KuqunManagerFragment fragment = this.fragmentRef.get();
            switch (msg.what) {
                case 1:

                    try {
                        DisbandRequest request = new DisbandRequest(fragment.getContext());
                        KuqunResult result = request.queryDisband(fragment.groupId);
                        // Drops any undelivered result before posting this one, so the UI handles
                        // only the newest outcome.
                        fragment.resultHandler.removeMessages(1);
                        fragment.resultHandler.obtainMessage(1, result).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any exception a null result is posted, which DisbandHandler shows as
                        // a failure toast.
                        fragment.resultHandler.obtainMessage(1, null).sendToTarget();
                    }

                default:
            }
        }
    }

    /**
     * Created lazily in showManagerDialog and set back to null whenever confirm or cancel
     * dismisses it, so the next tap builds a fresh dialog.
     */
    private DisbandCaptchaDialog managerDialog;
    private DisbandCaptchaDialog.ConfirmCallback confirmCallback = new DisbandCaptchaDialog.ConfirmCallback() {
        public void onConfirm() {
            // Without network nothing happens and the dialog stays open.
            if (MusicStoreUtil.checkNetwork(KuqunManagerFragment.this.getContext())) {
                if (KuqunManagerFragment.this.workHandler != null) {
                    KuqunManagerFragment.this.showProgressDialog();
                    // Removing pending messages first means repeated confirms leave at most one
                    // queued disband request.
                    KuqunManagerFragment.this.workHandler.removeMessages(1);
                    KuqunManagerFragment.this.workHandler.sendEmptyMessage(1);
                }

                if (KuqunManagerFragment.this.managerDialog != null) {
                    KuqunManagerFragment.this.managerDialog.dismiss();
                    KuqunManagerFragment.this.managerDialog = null;
                }
            }

        }

        public void onCancel() {
            if (KuqunManagerFragment.this.managerDialog != null) {
                KuqunManagerFragment.this.managerDialog.dismiss();
                KuqunManagerFragment.this.managerDialog = null;
            }

        }
    };
    /**
     * Reuses the dialog while one is still held; setCanceledOnTouchOutside(false) keeps outside
     * touches from cancelling it.
     */
    private void showManagerDialog() {
        if (this.managerDialog == null) {
            this.managerDialog = new DisbandCaptchaDialog(this.getContext());
            this.managerDialog.setCanceledOnTouchOutside(false);
            this.managerDialog.setDismissOnClickView(false);
            this.managerDialog.setCallback(confirmCallback);
        }

        this.managerDialog.show();
    }
}
