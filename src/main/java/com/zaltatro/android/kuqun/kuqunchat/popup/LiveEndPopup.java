/*
 * A full-screen popup shown when a group's live session ends. It presents the admin's avatar and
 * name, a follow button, and buttons to listen to another room, go back home, or stay. The
 * constructor inflates the layout, loads the background, binds text chosen by type and registers
 * on EventBus, and dismiss() undoes that registration, clears pending work and posts
 * PopupDismissEvent. Choosing listen asks the server for a recommended room on a background
 * thread, then on the main thread either closes the popup or opens that room. Each statistic
 * reported here carries statName, so events can be told apart by end type.
 */
package com.zaltatro.android.kuqun.kuqunchat.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunLauncher;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.ScreenRatioBitmapTransform;
import com.zaltatro.android.kuqun.adh5.KuqunAdH5Manager;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.data.PopupDismissEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.protocol.RecLiveRoomProtocol;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.android.common.widget.ConfirmDialog;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.userCenter.UserRelationEvent;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class LiveEndPopup extends PopupWindow implements View.OnClickListener {
    /** Fragment上下文 */
    private DelegateFragment fragment;
    /**
     * The fragment's context, kept for the toasts, dialogs and checks that run after construction.
     */
    private Context context;

    /**
     * 背景*
     */
    private View backgroundView;
    /** 群主头像 */
    private ImageView coverImage;
    /** 群主名字 */
    private TextView nameText;
    /** 关注 */
    private TextView followButton;
    /** 提示文本 */
    private TextView titleText;
    private TextView subtitleText;

    /**
     * Set in bindData: "直播结束" for type 1, "主播下线" for any other type.
     */
    private String statName;

    /** 异步任务管理类 */
    private SubscriptionManager taskManager;
    /**
     * The in-flight recommended-room request. It is also added to taskManager, and dismiss()
     * checks it to decide whether the progress dialog is still up.
     */
    private Subscription subscription;

    public LiveEndPopup(DelegateFragment fragment, int code, int type) {
        super(LayoutInflater.from(fragment.getContext()).inflate(R.layout.a1, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.fragment = fragment;
        this.context = fragment.getContext();
        // The layout is inflated with a null parent, and the popup fills the screen in both
        // directions.
        taskManager = SubscriptionManager.create();
        View contentView = getContentView();
        backgroundView = contentView.findViewById(R.id.ft);
        loadBackground();
        // initViews must run before bindData, because bindData writes into the views that
        // initViews looks up.
        initViews(code, contentView);
        bindData(type);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        // The popup stays registered for UserRelationEvent until dismiss() runs.
        EventBus.getDefault().register(this);
    }

    private void loadBackground() {
        // Only the first URL under this key is used. A missing list, an empty list or an empty
        // first URL falls back to the theme gradient.
        ArrayList<String> urls = KuqunGroupStatusManager.getInstance().getUrlsByKey("kuqun_chat_url");
        if (CollectionUtils.isNotEmpty(urls) && !TextUtils.isEmpty(urls.get(0))) {
            com.bumptech.glide.Glide.with(fragment.getContext())
                    .load(urls.get(0))
                    .asBitmap()
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                    .transform(new BitmapTransformation[]{new ScreenRatioBitmapTransform(fragment)})
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            setBackground(BitmapUtil.toDrawable(fragment.getContext(), resource));
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // When the load fails, the background is just the dark cover with no
                            // image under it.
                            setBackground(null);
                        }
                    });
        } else {
            setBackground(KuqunThemeUtils.getGradientDrawable());
        }
    }

    private void setBackground(Drawable drawable) {
        // A translucent black cover, with alpha 0x4C out of 0xFF, or about 30 percent.
        ColorDrawable cover = new ColorDrawable(0x4C000000);
        if (drawable != null) {
            // LayerDrawable draws its later layers over the earlier ones, so the cover darkens the
            // image.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable, cover});//数组前后就是背景图最顶层
            backgroundView.setBackgroundDrawable(layerDrawable);
        } else {
            backgroundView.setBackgroundDrawable(cover);
        }
    }

    /**
     * 初始化布局控件
     *
     * @param view 布局View
     */
    private void initViews(int code, View view) {
        coverImage = (ImageView) view.findViewById(R.id.fu);
        nameText = (TextView) view.findViewById(R.id.fv);
        followButton = (TextView) view.findViewById(R.id.fw);
        titleText = (TextView) view.findViewById(R.id.fx);
        subtitleText = (TextView) view.findViewById(R.id.fy);
        TextView listenButton = (TextView) view.findViewById(R.id.fz);
        TextView backToHomeButton = (TextView) view.findViewById(R.id.g0);
        TextView stayButton = (TextView) view.findViewById(R.id.g1);

        // Follow and back-home get a half-transparent white stroke. Listen is filled with the
        // theme color for the given code, so the code only affects that button's color.
        KuqunViewUtils.setStrokedRoundBackground(followButton, 0, 10, 0x80FFFFFF, 1);
        KuqunViewUtils.setStrokedRoundBackground(backToHomeButton, 0, 25, 0x80FFFFFF, 1);
        KuqunViewUtils.setSolidRoundBackground(listenButton, KuqunThemeUtils.getThemeColorForMode(context, code), 25);

        followButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        backToHomeButton.setOnClickListener(this);
        stayButton.setOnClickListener(this);
    }

    /**
     * 绑定数据
     */
    private void bindData(int type) {
        // Without an admin, the avatar and name keep what the layout shows and the follow button
        // is hidden.
        KuQunMember adminMember = KuQunMembersManager.getInstance().findAdmin();
        if (adminMember != null) {
            KuqunUtils.loadImageWithRadius(coverImage, adminMember.getAvatarUrl(), R.dimen.ax,
                    -1, DisplayUtils.dpToPx(context, 2));
            nameText.setText(KuQunMemberHelper.getDisplayName(adminMember));
            // The follow button is hidden when isEnabled() returns true or the admin is the
            // current user. Otherwise it is shown.
            followButton.setVisibility(KuqunGroupStatusManager.getInstance().isEnabled()
                    || adminMember.getMemberId() == EnvironmentHelper.getUserId() ? View.INVISIBLE : View.VISIBLE);
        } else {
            followButton.setVisibility(View.INVISIBLE);

        }

        // Type 1 and type 2 each set their own title and subtitle. Any other type leaves the
        // layout's text but is still counted under "主播下线".
        if (type == 1) {
            titleText.setText(R.string.ch);
            subtitleText.setText(R.string.cg);
        } else if (type == 2) {
            titleText.setText(R.string.e6);
            subtitleText.setText(R.string.e5);
        }
        statName = type == 1 ? "直播结束" : "主播下线";
    }

    /**
     * 处理用户点击事件
     *
     * @param v 被点击的View
     */
    public void handleClick(View v) {
        int id = v.getId();
        // Follow passes the group id from the status manager, not the admin's member id. The
        // button's visibility changes later through onEventMainThread.
        if (id == R.id.fw) {
            //关注
            if (fragment instanceof KuQunChatFragment) {
                ((KuQunChatFragment)fragment).followUser(KuqunGroupStatusManager.getInstance().getSafeGroupId());
            }
            StatisticsReporter.reportTask(
                    new EasyTraceTask(fragment.getContext(),
                            KuqunEasyTraceEvents.followKuqunUser)
                            .setSvar1(fragment.getResources().getString(R.string.live_end_page)));
            reportStatistics(KuqunEasyTraceEvents.endPageFollowClick);
        } else if (id == R.id.fz) {
            // Listen stops if the device is offline. It also stops while music plays, because the
            // confirm dialog then decides whether the request runs.
            if (!KuqunUtils.checkOnlineOrPrompt(context)) {
                return;
            }
            if (showContinuePlayDialog()) {
                return;
            }
            requestEndLive();
        } else if (id == R.id.g0) {
            //返回首页
            if (!LoginChecker.check(context)) {
                return;
            }
            // The popup is dismissed before navigating, and only after the login check has passed.
            dismiss();
            KuqunAdH5Manager.getInstance().setShowH5Back(true);
            // When the home fragment is already in the stack, it is reopened from recents with
            // flag_new_instance set. Otherwise a new home fragment is started on top of the last
            // fragment.
            if (fragment != null && fragment.getDelegate() != null && fragment.getDelegate().findFragment(KuQunLauncher.homeFragmentClass) != null) {
                Bundle data = new Bundle();
                data.putBoolean("flag_new_instance", true);
                fragment.startFragmentFromRecent(KuQunLauncher.homeFragmentClass, KuQunLauncher.buildArguments(data, false), true);
            } else {
                fragment.startFragmentWithTarget(fragment.getLastFragment(), KuQunLauncher.homeFragmentClass, KuQunLauncher.buildArguments(new Bundle(), false));
            }
            reportStatistics(KuqunEasyTraceEvents.endPageBackHomeClick);
        } else if (id == R.id.g1) {
            //再待会
            dismiss();
            reportStatistics(KuqunEasyTraceEvents.endPageStayClick);
        }
    }

    public void showAt(View anchor) {
        showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        reportStatistics(KuqunEasyTraceEvents.endPageExposure);
    }

    public void onEventMainThread(UserRelationEvent event) {
        // Only relation events whose target id matches the current group id are handled.
        long followId = KuqunGroupStatusManager.getInstance().getSafeGroupId();
        if (event.getTargetId() != followId) {
            return;
        }
        // A relation type of 1 counts as followed and hides the button. The button is also hidden
        // when the group id equals the current user's id.
        boolean followed = event.getRelationType() == 1;
        followButton.setVisibility(followed || followId == EnvironmentHelper.getUserId() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // If the request is still running when the popup closes, its progress dialog is hidden
        // here, since the result callback will not reach the UI.
        if (subscription != null && !subscription.isUnsubscribed()) {
            fragment.dismissProgressDialog();
        }
        // This clears taskManager, which holds the request subscription, then tells listeners the
        // popup closed, and finally stops receiving events.
        taskManager.clear();
        EventBus.getDefault().post(new PopupDismissEvent());
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求推荐的直播间，成功后关闭弹窗或进入该直播间
     */
    private void requestEndLive() {
        // The progress dialog stays up until the result arrives or dismiss() runs.
        fragment.showProgressDialog();
        subscription = rx.Observable
                .just((Object)null)
                .subscribeOn(Schedulers.computation())
                .map(new Func1<Object, RecLiveRoomProtocol.RecLiveRoomResult>() {
                    @Override
                    public RecLiveRoomProtocol.RecLiveRoomResult call(Object o) {
                        // The fetch runs on the computation scheduler, and the result is delivered
                        // on the main thread.
                        return new RecLiveRoomProtocol().fetchRecLiveRoom(KuqunGroupStatusManager.getInstance().getGroupId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<RecLiveRoomProtocol.RecLiveRoomResult>() {
                    @Override
                    public void call(RecLiveRoomProtocol.RecLiveRoomResult result) {
                        fragment.dismissProgressDialog();
                        // A result that arrives after the popup has closed is ignored, apart from
                        // hiding the progress dialog.
                        if (!isShowing()) {
                            return;
                        }
                        if (result.status == 1) {
                            if (result.roomId > 0) {
                                // If the current group is 100 and the server returns room 205, the
                                // popup closes and room 205 opens. A returned 100, or any id of 0
                                // or below, only closes the popup.
                                if (result.roomId == KuqunGroupStatusManager.getInstance().getGroupId()) {
                                    //直播房间重复，仅退出dialog
                                    dismiss();
                                } else {
                                    dismiss();
                                    KuQunLauncher.startLiveRoom(fragment, result.roomId, 0, "/直播结束页随便看看");
                                }
                            } else {
                                dismiss();
                            }
                        } else {
                            // The server's message is shown only for error code 6 with non-empty
                            // text. Every other failure shows a generic retry toast and leaves the
                            // popup open.
                            if (result.errorCode == 6 && !TextUtils.isEmpty(result.errorMessage)) {
                                ToastUtils.show(context, result.errorMessage);
                            } else {
                                ToastUtils.show(context, "网络错误，请重试");
                            }
                        }
                    }
                });

        taskManager.add(subscription);
        reportStatistics(KuqunEasyTraceEvents.endPageListenClick);
    }

    /**
     * 正在播放时，先显示“继续播放”对话框
     *
     * @return true:是在播放，并已显示对话框；false:不在播放
     */
    private boolean showContinuePlayDialog() {

        // When no music is playing, this returns false at once and the caller sends the request
        // directly.
        if (!DisplayUtils.isMusicPlaying(context)) {
            return false;
        }

        final ConfirmDialog dialog = new ConfirmDialog(context, "继续播放", true);
        dialog.setKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back on key-down closes the dialog and consumes the key, and no request is sent.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return true;
                }

                return false;
            }

        });
        dialog.setNegativeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A failure in click collection is swallowed, so it can never block the
                    // button's action.
                    DataCollector.getInstance().collectClick(v);
                } catch (Throwable e) {
                }
                dialog.close();

            }

        });
        dialog.setPositiveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().collectClick(v);
                } catch (Throwable e) {
                }
                // Confirming sends the same recommended-room request as a direct tap on listen,
                // and then closes the dialog.
                requestEndLive();
                dialog.close();
            }

        });

        dialog.showDialog();
        return true;
    }

    private void reportStatistics(EasyTraceKeys key) {
        // statName has to be set before this is first called. bindData sets it in the constructor,
        // before showAt can report exposure.
        StatisticsReporter.reportTask(
                new EasyTraceTask(key)
                        .setSvar1(statName));
    }

    @Override
    public void onClick(View v) {
        try {
            // Click collection is wrapped so that any error it throws still lets handleClick run.
            DataCollector.getInstance().collectClick(v);
        } catch (Throwable e) {
        }
        handleClick(v);
    }
}
