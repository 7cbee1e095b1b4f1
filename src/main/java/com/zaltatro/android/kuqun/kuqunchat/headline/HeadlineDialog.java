/*
 * Shows a headline popup with sender and receiver avatars and names, the gift's coin value, image
 * and count, a countdown that closes the dialog, and an optional panel for a next gift. While
 * shown, it observes HeadlineViewModel and listens on EventBus, and each successful result rebinds
 * every view through bindData. Tapping watchButton starts a chain: network and login checks, a
 * coin balance fetch, a posted GiftSendState that returns through onEvent, a gift lookup with a
 * balance check, a lock request, then the gift send and dismissal. Tapping shareButton jumps to
 * the headline's room, and failure branches report a failed trace event.
 */
package com.zaltatro.android.kuqun.kuqunchat.headline;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.rx.ResultSubscriber;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.ktvgift.control.GiftControl;
import com.zaltatro.android.kuqun.ktvgift.request.GiftSendState;
import com.zaltatro.android.kuqun.ktvgift.protocol.KuqunGetKBProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunGiftManager;
import com.zaltatro.android.kuqun.kuqunchat.data.GiftInfo;
import com.zaltatro.android.kuqun.kuqunchat.data.KuqunChatMessage;
import com.zaltatro.android.kuqun.kuqunchat.data.ToggleCount;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.headline.protocol.HeadlineProtocol;
import com.zaltatro.android.kuqun.kuqunchat.headline.protocol.Result;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.menu.BaseWindowDialog;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.page.LoadingContract;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.statistics.task.base.BaseTraceTask;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ViewClickUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.shortvideo.util.DrawableBuilder;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HeadlineDialog extends BaseWindowDialog implements View.OnClickListener, HeadlineViewModel.HeadlineObserver {

    /**
     * Opaque colour shared by the value-text span and the button and outline drawables.
     */
    private final int themeColor = 0xFFE73978;
    private final AbsFrameworkFragment hostFragment;
    private TextView shareButton, countdownText, valueText, countText, titleText,
            subtitleText, nameText, tipText, sendToText, giftCountText;
    private ImageView avatarView, giftImage;
    private View actionLayout, giftPanel;
    private AvatarViewHolder firstHolder, secondHolder;
    private CountDownTimer countDownTimer;
    /**
     * The last message bound, or null until the first bind; the send flow, the jump and the trace
     * tasks read it later.
     */
    private HeadlineMessageInfo headlineData;

    public HeadlineDialog(AbsFrameworkFragment host) {
        super(host.getHostActivity(), 2131624161);
        hostFragment = host;
        setCanceledOnTouchOutside(true);
        // initViews has to run in the constructor so every view field is set before show or
        // bindData touches it.
        initViews();
    }

    public void bindData(HeadlineMessageInfo headlineMessage) {
        // A null message returns early, so the previous contents and the running countdown stay as
        // they were.
        if (headlineMessage == null) return;
        headlineData = headlineMessage;
        titleText.setText(headlineMessage.getSenderNickname());
        subtitleText.setText(headlineMessage.getReceiverNickname());
        firstHolder.bindAvatar(headlineMessage.getSenderImg());
        secondHolder.bindAvatar(headlineMessage.getReceiverImg());

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(themeColor);
        StyleSpan fontSpan = new StyleSpan(Typeface.BOLD);
        String coinText = KuqunUtils2.replaceCoinName("唱币");
        SpannableStringBuilder span = new SpannableStringBuilder("价值" + headlineMessage.getGiftCoins() + coinText);
        // The span starts at index 2, just after the two-character prefix, and ends before the
        // coin suffix. For example, with 520 coins and a suffix of length n, the text is the
        // prefix plus "520" plus the suffix, and the range covers only "520".
        span.setSpan(colorSpan, 2, span.length() - coinText.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(fontSpan, 2, span.length() - coinText.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        valueText.setText(span);
        nameText.setText(headlineMessage.getGiftName());
        countText.setText("x" + headlineMessage.getGiftNums());
        Glide.with(hostFragment).load(ImageUrlUtils.formatUrl(headlineMessage.getGiftImg())).error(R.drawable.cg).into(avatarView);

        // There are three cases. If the safe group id equals the user's own id, the action row is
        // hidden. If the current group differs from the headline's room, both the actions and
        // shareButton, which jumps to that room, are shown. Otherwise the actions are shown
        // without shareButton.
        if (KuqunGroupStatusManager.getInstance().getSafeGroupId() == EnvironmentHelper.getUserId()) {
            actionLayout.setVisibility(View.GONE);
        } else if (KuqunGroupStatusManager.getInstance().getGroupId() != headlineMessage.getRoomId()) {
            actionLayout.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            actionLayout.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        }

        // Each bind restarts the countdown from the new message's spare time and rebuilds the gift
        // panel.
        startCountdown(headlineMessage);
        bindGift(headlineMessage);
    }

    private void startCountdown(HeadlineMessageInfo data) {
        // The old timer is cancelled so that a rebind never leaves a second timer ticking, and an
        // earlier one can't dismiss the dialog early.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        // Spare time is in seconds and is scaled to milliseconds, with one tick per second. For
        // example, 30 gives 30000 ms, and a tick at 29999 ms shows "29秒" because of integer
        // division. A value of zero or less makes CountDownTimer call onFinish at once, which
        // dismisses the dialog.
        this.countDownTimer = new CountDownTimer(data.getSpareTime() * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(millisUntilFinished / 1000L + "秒");
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        this.countDownTimer.start();
    }

    private void bindGift(HeadlineMessageInfo data) {
        // If there is no next gift to offer, the panel is hidden and nothing else in it is filled.
        if (data == null || data.getNextGift() == null) {
            giftPanel.setVisibility(View.GONE);
            return;
        }
        giftPanel.setVisibility(View.VISIBLE);
        Result.Gift gift = data.getNextGift();
        KuQunMember admin = KuQunMembersManager.getInstance().findAdmin();
        // If no admin member is found, a fixed label is used as the recipient name.
        String adminName = admin != null ? KuQunMemberHelper.getDisplayName(admin) : "主播";
        sendToText.setText("送给" + adminName);
        giftCountText.setText("x" + gift.nums);
        Glide.with(hostFragment).load(ImageUrlUtils.formatUrl(gift.img)).error(R.drawable.cg).into(giftImage);
        tipText.setText(data.getTips());
    }

    /**
     * EventBus delivers this on the main thread while the dialog is registered. Disabled toggles
     * are ignored, and enabled ones request fresh headlines.
     */
    public void onEventMainThread(ToggleCount event) {
        if (!event.isEnabled()) return;
        refreshHeadline();
    }

    @Override
    public void show() {
        super.show();
        // The observer is added before the request, so the result of that request reaches
        // onHeadlineResult.
        HeadlineViewModel.getInstance().addObserver(this);
        refreshHeadline();
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The timer is cancelled so it can't fire after the dialog is gone. Unregistering from
        // EventBus and the view model stops further events and results from rebinding a closed
        // dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        HeadlineViewModel.getInstance().removeObserver(this);
    }

    @Override
    public void onHeadlineResult(boolean success, String error, HeadlineMessageInfo data) {
        if (success) {
            bindData(data);
        } else {
            hideGiftPanel();
        }
    }

    private void refreshHeadline() {
        HeadlineViewModel.getInstance().requestHeadlines();
    }

    private void hideGiftPanel() {
        giftPanel.setVisibility(View.GONE);
    }

    private void initViews() {
        shareButton = (TextView) findViewById(R.id.le);
        TextView watchButton = (TextView) findViewById(R.id.lf);
        countdownText = (TextView) findViewById(R.id.kz);
        valueText = (TextView) findViewById(R.id.lc);
        countText = (TextView) findViewById(R.id.la);
        avatarView = (ImageView) findViewById(R.id.l8);
        ImageView sendButton = (ImageView) findViewById(R.id.l0);
        View topLine = findViewById(R.id.l_);
        View bottomLine = findViewById(R.id.lb);
        actionLayout = findViewById(R.id.ld);
        tipText = (TextView) findViewById(R.id.lk);
        titleText = (TextView) findViewById(R.id.l5);
        subtitleText = (TextView) findViewById(R.id.l6);
        nameText = (TextView) findViewById(R.id.l9);
        giftPanel = findViewById(R.id.lg);
        sendToText = (TextView) findViewById(R.id.lh);
        giftImage = (ImageView) findViewById(R.id.li);
        giftCountText = (TextView) findViewById(R.id.lj);
        firstHolder = new AvatarViewHolder(findViewById(R.id.l2));
        secondHolder = new AvatarViewHolder(findViewById(R.id.l3));

        // watchButton gets a filled rounded rectangle, shareButton a 2dp outline with the same
        // 18dp radius, and tipText a translucent dark rounded background.
        watchButton.setBackgroundDrawable(
                new DrawableBuilder().setRadius(KuqunViewUtils.dp2px(18.0F))
                        .setShape(GradientDrawable.RECTANGLE).setSolidColor(themeColor)
                        .build());
        shareButton.setBackgroundDrawable(
                new DrawableBuilder().setStrokeColor(themeColor).setShape(GradientDrawable.RECTANGLE)
                        .setStrokeWidth(KuqunViewUtils.dp2px(2.0F)).setRadius(KuqunViewUtils.dp2px(18.0F)).build());
        tipText.setBackgroundDrawable(
                new DrawableBuilder().setSolidColor(0xCC000000).setRadius(KuqunViewUtils.dp2px(10.0F))
                        .setShape(GradientDrawable.RECTANGLE).build());
        topLine.setBackgroundDrawable(KuqunViewUtils.createGradientDrawable(3, new int[]{0xFFFFFF, 0x4C888888}));
        bottomLine.setBackgroundDrawable(KuqunViewUtils.createGradientDrawable(4, new int[]{0xFFFFFF, 0x4C888888}));
        shareButton.setOnClickListener(this);
        watchButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Taps on the dialog's own layout also reach handleClick. No id branch matches them, so
        // their only effect is hiding a visible tip.
        getLayout().setOnClickListener(this);
    }

    public void handleClick(View view) {
        // If the host fragment is gone, any tap just closes the dialog, because every later branch
        // uses the host.
        if (hostFragment == null || !hostFragment.isAlive()) {
            dismiss();
            return;
        }
        // A visible tip is hidden first. A tap on the send button that hides the tip stops there,
        // while other views go on to their own branch.
        if (tipText.getVisibility() == View.VISIBLE) {
            tipText.setVisibility(View.GONE);
            if (view.getId() == R.id.l0) {
                return;
            }
        }
        if (view.getId() == R.id.le) {
            sendHeadlineMessage();
        } else if (view.getId() == R.id.lf) {
            confirmPay();
        } else if (view.getId() == R.id.l0) {
            // An empty tip means no headline data has arrived yet. The tap asks for a refresh,
            // shows a retry message and disables the button for 1000 ms so repeated taps don't
            // flood requests.
            if (TextUtils.isEmpty(tipText.getText())) {
                refreshHeadline();
                KGCommonApplication.showMsg("请稍后重试");
                ViewClickUtil.disableTemporarily(view, 1000L);
            } else {
                tipText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void confirmPay() {
        // When offline, a failure is reported and no request is made.
        if (!DisplayUtils.isNetworkAvailable(hostFragment.getHostActivity())) {
            reportResult(false);
        } else if (!KuqunUtils.checkLoginOrRedirect(hostFragment.getHostActivity())) {
            ((LoadingContract.LoadingView) hostFragment).showLoading();
            fetchCoinBalance();
        }
    }

    private void reportResult(boolean status) {
        StatisticsReporter.report(buildTraceTask(status));
    }

    private BaseTraceTask buildTraceTask(boolean success) {
        // The trace records the outcome in svar1 and the gift as name*nums in svar2. For example,
        // a gift named A with nums 3 gives "A*3", and svar2 stays empty when there is no next
        // gift.
        HeadlineMessageInfo msg = headlineData;
        String giftData = "";
        if (msg != null && msg.getNextGift() != null) {
            Result.Gift gift = msg.getNextGift();
            giftData = gift.name + "*" + gift.nums;
        }
        return new EasyTraceTask(KuqunEasyTraceEvents.newHeadlineGrabClick)
                .setSvar1(success ? "成功" : "失败")
                .setSvar2(giftData);
    }

    private void fetchCoinBalance() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks can touch views and the host.
        KuqunGetKBProtocol.getKBDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<KuqunGetKBProtocol.KBDetailsResult>() {
                    @Override
                    public void onNext(KuqunGetKBProtocol.KBDetailsResult details) {
                        onResult(details);
                    }

                    public void onResult(KuqunGetKBProtocol.KBDetailsResult details) {
                        // A balance counts only when status is 1 and data is present. The posted
                        // state (state 1) is handled by onEvent, which carries on the send flow,
                        // so loading is dismissed on this path only when the dialog is no longer
                        // registered to receive it.
                        if (details != null && details.status == 1 && details.data != null) {
                            GiftSendState state = new GiftSendState(details.data.coin);
                            state.setTimes(details.data.recharge, details.data.dou, details.data.free);
                            state.setState(1);
                            boolean registered = EventBus.getDefault().isRegistered(HeadlineDialog.this);
                            EventBus.getDefault().post(state);
                            if (!registered) {
                                ((LoadingContract.LoadingView) hostFragment).dismissLoading();
                            }
                            return;
                        }
                        ((LoadingContract.LoadingView) hostFragment).dismissLoading();
                        // A missing or failed balance ends the chain: loading is dismissed, a
                        // toast is shown and a failure is reported.
                        ToastUtils.show(hostFragment.getHostActivity(), KuqunUtils2.replaceCoinName("获取唱币余额失败"));
                        reportResult(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ((LoadingContract.LoadingView) hostFragment).dismissLoading();
                        // A network error ends the chain the same way as a missing balance.
                        ToastUtils.show(hostFragment.getHostActivity(), KuqunUtils2.replaceCoinName("获取唱币余额失败"));
                        reportResult(false);
                    }
                });
    }

    /**
     * This is reached from the post in fetchCoinBalance while the dialog is registered. Only state
     * 1 continues the send flow.
     */
    public void onEvent(GiftSendState state) {
        if (state.getState() != 1) return;
        HeadlineMessageInfo msg = headlineData;
        // Without a valid headline, the chain ends: loading is dismissed, data is refreshed and a
        // failure is reported.
        if (msg == null || !msg.isValid()) {
            ((LoadingContract.LoadingView) hostFragment).dismissLoading();
            KGCommonApplication.showMsg("网络错误，请稍后重试");
            refreshHeadline();
            reportResult(false);
        } else {
            // state.getId() becomes the balance argument that sendGift checks the gift price
            // against.
            sendGift(msg.getNextGift().id, msg.getNextGift().nums, state.getId());
        }
    }

    private void sendGift(int giftId, final int count, final long balance) {
        final long groupId = KuqunGroupStatusManager.getInstance().getSafeGroupId();
        KuqunGiftManager.getInstance()
                .sendGiftAfterLogin(groupId, giftId, new GiftControl.GiftSearchCallback() {
                    @Override
                    public void onGiftFound(boolean found, GiftInfo result) {
                        // If the host has died by the time the lookup returns, the callback does
                        // nothing more.
                        if (hostFragment == null || !hostFragment.isAlive()) return;
                        if (found) {
                            // The balance has to cover price times count. For example, price 10
                            // and count 3 need 30, so a balance of 25 dismisses loading and the
                            // gift panel and reports a failure without a toast.
                            if (balance < result.price * count) {
                                ((LoadingContract.LoadingView) hostFragment).dismissLoading();
                                KuqunGiftManager.getInstance().dismissPanel();
                                reportResult(false);
                            } else {
                                sendGiftOrder(result, count);
                            }
                        } else {
                            reportResult(false);
                            ((LoadingContract.LoadingView) hostFragment).dismissLoading();
                            KGCommonApplication.showMsg("礼物信息错误，请手动送出");
                        }
                    }
                });
    }

    private void sendGiftOrder(final GiftInfo result, final int count) {
        final long groupId = KuqunGroupStatusManager.getInstance().getSafeGroupId();
        // A lock is requested for this user and group before any coins are spent, and only a
        // successful result goes on to the actual send.
        HeadlineProtocol.requestLock(
                EnvironmentHelper.getUserId(),
                KuqunGroupStatusManager.getInstance().getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<KuqunNetResult>() {
                    @Override
                    public void onNext(KuqunNetResult netResult) {
                        onResult(netResult);
                    }

                    public void onResult(KuqunNetResult netResult) {
                        if (hostFragment == null || !hostFragment.isAlive()) return;
                        if (KuqunNetResult.isNetSuceed(netResult)) {
                            ((LoadingContract.LoadingView) hostFragment).dismissLoading();
                            // Both a success and a failure trace task are passed, so the send can
                            // report whichever outcome occurs. The dialog then closes.
                            KuqunGiftManager.getInstance()
                                    .sendGiftWithStats(result.giftId, count, groupId, result.giftName,
                                            result.price * count, result.giftImage, result.giftType,
                                            buildTraceTask(true), buildTraceTask(false));
                            dismiss();
                        } else {
                            ((LoadingContract.LoadingView) hostFragment).dismissLoading();
                            // The server's error text is shown when present, otherwise a generic
                            // network message.
                            String errMsg = netResult != null ? netResult.error : null;
                            if (TextUtils.isEmpty(errMsg)) errMsg = "网络错误，请稍后重试";
                            reportResult(false);
                            KGCommonApplication.showMsg(errMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The base subscriber's error handling runs first, then this flow's own
                        // cleanup and failure report.
                        super.onError(throwable);
                        reportResult(false);
                        ((LoadingContract.LoadingView) hostFragment).dismissLoading();
                        KGCommonApplication.showMsg("网络错误，请稍后重试");
                    }
                });
    }

    private void sendHeadlineMessage() {
        HeadlineMessageInfo msg = headlineData;
        // Without bound data, there is no room to jump to, so only an error message is shown.
        if (msg != null) {
            int targetGroupId = msg.getRoomId();
            String headlineType = HeadlineMessageInfo.getGiftTypeText(msg.getGiftType());
            // The watch click is reported with the gift type text before any room check, so it is
            // recorded even when entering the room is refused.
            StatisticsReporter.report(
                    new EasyTraceTask(KuqunEasyTraceEvents.newHeadlineWatchClick)
                            .setSvar1(headlineType));
            if (!KuqunUtils2.checkEnterRoom(hostFragment.getHostActivity())) return;
            // The jump message targets the headline's room. hostFragment has to be a
            // KuQunChatFragment here, or the casts fail.
            KuqunChatMessage header = new KuqunChatMessage(2, targetGroupId, "/直播间头条消息");
            // If the fragment does not handle the jump request itself, it performs the jump
            // directly.
            if (!((KuQunChatFragment) hostFragment).handleJumpRequest(1, header)) {
                ((KuQunChatFragment) hostFragment).performJump(header);
            }
        } else {
            KGCommonApplication.showMsg("数据错误");
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Any failure in click collection is swallowed, so handleClick always runs.
            DataCollector.getInstance().collectClick(view);
        } catch (Throwable throwable) {
        }
        handleClick(view);
    }

    /**
     * This supplies the dialog's layout, whose ids initViews looks up.
     */
    protected int onCreateLayout() {
        return R.layout.kuqun_headline_dialog;
    }
}
