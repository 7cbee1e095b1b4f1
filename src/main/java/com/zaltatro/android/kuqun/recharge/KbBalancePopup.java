/*
 * Shows a popup under an anchor view with three balance figures (recharge, dou and free) fetched
 * through KuqunGetKBProtocol. show places the window and calls loadBalanceInfo. That method
 * throttles requests with lastRequestTime and refreshIntervalMs, fetches on an io thread and
 * writes results on the main thread through showBalances, where -1 marks an unknown value. A
 * successful result is also posted on EventBus as a GiftSendState. dismiss unsubscribes through
 * the SubscriptionManager, and resetRefreshTimer lets an owner force the next show to fetch again.
 */
package com.zaltatro.android.kuqun.recharge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.ktvgift.request.GiftSendState;
import com.zaltatro.android.kuqun.ktvgift.protocol.KuqunGetKBProtocol;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.skinpro.entity.SkinColors;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Popup window that displays the current balance details.
 */
public class KbBalancePopup extends PopupWindow {

    private TextView rechargeValue;
    private TextView douValue;
    private TextView freeValue;
    private TextView coinLabel;
    private TextView douLabel;
    private TextView freeLabel;
    private View contentLayout;
    private SubscriptionManager subscriptions;
    /**
     * Minimum gap in milliseconds between two detail requests; a show inside this window keeps
     * whatever the text views already hold.
     */
    private static long refreshIntervalMs = 30000;
    /**
     * Zero is the value resetRefreshTimer and dismiss write to make the next load eligible again.
     */
    private long lastRequestTime = 0L;
    /**
     * Kept only so dismiss can tell whether the last request was still running.
     */
    private Subscription pendingRequest;

    public KbBalancePopup(Context context) {
        // Inflated without a parent, with the height fixed at 70dp; the width passed here is
        // replaced a few lines below.
        super(LayoutInflater.from(context).inflate(R.layout.bg, null), ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(70.0f));
        setFocusable(true);
        setTouchable(true);
        // Focusable and outside-touchable, with a background drawable set, so a touch outside the
        // window closes it; the transparent drawable supplies that background without painting
        // anything.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Example: a 1080px screen where 40dp is 120px gives a popup 960px wide.
        setWidth(DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(40.0f));

        View contentView = getContentView();
        contentLayout = contentView.findViewById(R.id.pc);
        // Applied here and again on every show, so the colors follow the skin that is current at
        // display time.
        applyBackgroundStyle();

        rechargeValue = contentView.findViewById(R.id.pd);
        coinLabel = contentView.findViewById(R.id.pe);
        douValue = contentView.findViewById(R.id.pf);
        douLabel = contentView.findViewById(R.id.pg);
        freeValue = contentView.findViewById(R.id.ph);
        freeLabel = contentView.findViewById(R.id.pi);

        coinLabel.setText(KuqunUtils2.formatText("充值唱币余额"));
        douLabel.setText(KuqunUtils2.formatHighlight(KuqunUtils2.formatText("唱豆转唱币余额")));
        freeLabel.setText("获赠余额");
        subscriptions = SubscriptionManager.getInstance();
    }

    public void show(View anchor) {
        if (!EnvironmentHelper.isLogin()) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Puts the window's top edge just below the anchor: an anchor at screen y 300 with height
        // 48 gives y 348.
        showAtLocation(anchor, Gravity.TOP, 0, location[1] + anchor.getHeight());
        // The fetch starts after the window is visible, so previous values or empty text show
        // until the result arrives.
        loadBalanceInfo();
        StatisticsReporter.report(new EasyTraceTask(anchor.getContext(),
                KuqunEasyTraceEvents.rechargePageBalanceDetailExposure));
        applyBackgroundStyle();
    }

    private void loadBalanceInfo() {
        // Example: last request at 100000 ms; a show at 120000 skips it (20000 < 30000), and a
        // show at 130000 fetches.
        if (!isRefreshDue()) {
            return;
        }
        // Stamped before subscribing, so a request that ends in an error still counts against the
        // interval.
        lastRequestTime = SystemClock.elapsedRealtime();

        Subscription subscription = KuqunGetKBProtocol.getKBDetails().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunGetKBProtocol.KBDetailsResult>() {


            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any error sets all three figures to "--".
                showBalances(-1L, -1L, -1L);
            }

            @Override
            public void onNext(KuqunGetKBProtocol.KBDetailsResult detailsResult) {
                handleResult(detailsResult);
            }

            public void handleResult(KuqunGetKBProtocol.KBDetailsResult result) {
                // Only status 1 with non-null data counts as success; every other response clears
                // the figures to "--".
                if (result != null && result.status == 1 && result.data != null) {
                    GiftSendState giftSendState = new GiftSendState(result.data.coin);
                    giftSendState.setTimes(result.data.recharge, result.data.dou, result.data.free);
                    // The coin value and the three figures go out on the default EventBus before
                    // the views update.
                    de.greenrobot.event.EventBus.getDefault().post(giftSendState);
                    showBalances(result.data.recharge, result.data.dou, result.data.free);
                } else {
                    showBalances(-1L, -1L, -1L);
                }
            }
        });
        // The manager is what dismiss unsubscribes; the local reference only serves the
        // still-running check.
        pendingRequest = subscription;
        subscriptions.add(subscription);
    }

    private boolean isRefreshDue() {
        return SystemClock.elapsedRealtime() - lastRequestTime >= refreshIntervalMs;
    }

    private void showBalances(long recharge, long dou, long free) {
        // Only the exact value -1 turns into "--"; 0 and other negatives are printed as numbers.
        rechargeValue.setText(recharge != -1L ? String.valueOf(recharge) : "--");
        douValue.setText(dou != -1L ? String.valueOf(dou) : "--");
        freeValue.setText(free != -1L ? String.valueOf(free) : "--");
    }

    public void resetRefreshTimer() {
        lastRequestTime = 0L;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A request still in flight is about to be cancelled, so the timer is cleared and the next
        // show fetches instead of waiting out the interval with no result.
        if (pendingRequest != null && !pendingRequest.isUnsubscribed()) {
            lastRequestTime = 0L;
        }
        if (subscriptions != null) {
            subscriptions.unsubscribeAll();
        }
    }

    private void applyBackgroundStyle() {
        if (contentLayout != null) {
            int background = SkinManager.getInstance().getColor(SkinColors.POPUP_BACKGROUND);
            // Black at 10% alpha forms the thin border around the skin background, with corner
            // radius 8 and stroke width 0.5.
            int stroke = SkinColorUtils.withAlpha(Color.parseColor("#000000"), 0.1f);
            KuqunViewUtils.setStrokedRoundBackground(contentLayout, background, 8.0f, stroke, 0.5f);
        }
    }

}
