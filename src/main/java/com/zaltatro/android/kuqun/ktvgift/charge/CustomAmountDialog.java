/*
 * Second-recharge panel that lets the user either pick a preset amount from the inherited list or
 * type a custom amount on a virtual keyboard. switchMode is the one place that flips views and
 * layout between the two modes. Clicks on the custom-amount text and the back button call it,
 * dismiss returns to list mode, and non-empty activity data forces custom mode with the back
 * button hidden. Keyboard input becomes a RechargePannelBean at 100 coins per yuan and is selected
 * through the base class. switchMode needs bindViews to have assigned the views first.
 */
package com.zaltatro.android.kuqun.ktvgift.charge;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.List;

/**
 * 二次充值弹出的自定义金额面板
 */
public class CustomAmountDialog extends RechargeDialog {
    /**
     * Shown only in custom mode; its callback, set in bindViews, turns each typed amount into the
     * selected recharge item.
     */
    private VirtualKeyboardView keyboardView;
    private KuqunTransTextView customAmountText;
    private View divider5;
    private TextView titleText;
    private View hintView;
    /**
     * Returns from custom mode to the preset list; hidden whenever activity data forces custom
     * mode.
     */
    private View backButton;
    private View contentLayout;

    public CustomAmountDialog(Activity delegate, DelegateFragment fragment, RechargeDialog2.Listener listener) {
        super(delegate, fragment, listener);
    }

    @Override
    public void setRechargeData(boolean isFirstRecharge, List<RechargePannelBean> rechargeList, long rmb, List<RechargePannelBean> activityList) {
        // The base call runs first; the check below then reads the inherited activityPannelList.
        super.setRechargeData(isFirstRecharge, rechargeList, rmb, activityList);
        // With activity items present the panel opens straight in custom mode, the back button is
        // hidden so the user cannot leave it, and the tip text is replaced by the yuan-to-coin
        // rate.
        if (!CollectionUtils.isEmpty(activityPannelList)) {
            switchMode(true);
            backButton.setVisibility(View.GONE);
            hasTip = false;
            tipText.setText(KuqunUtils2.formatCurrencyText("说明：1元=100唱币"));
        }
    }

    @Override
    public void setActivityBean(RechargeActivityBean activityBean) {
        super.setActivityBean(activityBean);
        if (!CollectionUtils.isEmpty(activityPannelList)) {
            // Clearing bannerUrl also keeps the banner hidden later, because switchMode(false),
            // run on dismiss, shows the banner only when bannerUrl is non-empty.
            bannerUrl = "";
            bannerView.setVisibility(View.GONE);
        }
        // Banner exposure is reported only if the banner is still visible at this point; types 1
        // and 2 carry different labels and any other type reports nothing.
        if (this.bannerView.getVisibility() == View.VISIBLE) {  // 面板广告位曝光
            int type = activityBean.getType();
            if (type == 1) {  // 首充
                StatisticsReporter.onTaskEvent(new EasyTraceTask(KuqunEasyTraceEvents.secondRechargeAdExposure)
                        .setSvar1("首充"));
            } else if (type == 2) {
                StatisticsReporter.onTaskEvent(new EasyTraceTask(KuqunEasyTraceEvents.secondRechargeAdExposure)
                        .setSvar1("大额"));
            }
        }
    }

    public void onViewClick(View view) {
        super.onClick(view);
        int i = view.getId();
        // The ids match bindViews: aaf is the custom-amount text, which enters custom mode, and
        // aae is the back button, which leaves it. The base onClick runs first for every view.
        if (i == R.id.aaf) {
            switchMode(true);
        } else if (i == R.id.aae) {
            switchMode(false);
        }
    }

    @Override
    public void show() {
        super.show();
        StatisticsReporter.onEvent(KuqunEasyTraceEvents.secondRechargePanelExposure);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Returns to list mode so the next show starts there, unless setRechargeData forces custom
        // mode again.
        switchMode(false);
    }

    protected View[] createContentViews() {
        return new View[]{getLayoutInflater().inflate(R.layout.gl, null)};
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        titleText = (TextView) findViewById(R.id.a_l);
        customAmountText = (KuqunTransTextView) findViewById(R.id.aaf);
        divider5 = findViewById(R.id.aah);
        hintView = findViewById(R.id.aag);
        contentLayout = findViewById(R.id.aa1);
        backButton = findViewById(R.id.aae);
        keyboardView = (VirtualKeyboardView) findViewById(R.id.a_u);
        coinItemView.setValueTextColor(mContext.getResources().getColor(2131756595));
        rechargeView.setTitleShow(false);
        keyboardView.setVirtualInputCallback(new VirtualKeyboardView.VirtualInputCallback() {
            @Override
            public void onValueChanged(int inputAmount) {
                RechargePannelBean bean = new RechargePannelBean();
                bean.setRmb(inputAmount);
                // Each yuan buys 100 coins, so typing 25 selects an item with rmb 25 and coins
                // 2500.
                bean.setCoins(inputAmount * 100);
                selectRecharge(bean);
                // Marks that a custom amount was entered, which makes onTipShown also report the
                // custom-amount click event.
                isRechargeBusy = true;
            }
        });
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        customAmountText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected String getPopupTitle() {
        String tip = "";
        if (activityBean != null) {
            int type = activityBean.getType();
            if (type == 1) {  // 首充
                StatisticsReporter.onTaskEvent(new EasyTraceTask(KuqunEasyTraceEvents.secondRechargeAdClick)
                        .setSvar1("首充"));
                tip = "二次充值面板广告位";
            } else if (type == 2) {
                StatisticsReporter.onTaskEvent(new EasyTraceTask(KuqunEasyTraceEvents.secondRechargeAdClick)
                        .setSvar1("大额"));
                tip = "二次充值面板广告位";
            }
        }
        return tip;
    }

    @Override
    protected void onTipShown(String time) {
        // The custom-amount event fires only after keyboard input. The panel click event is
        // reported every time, and both carry the selected amount and the given time.
        if (isRechargeBusy) {
            StatisticsReporter.onTaskEvent(new EasyTraceTask(KuqunEasyTraceEvents.secondRechargeCustomAmountClick)
                    .setSvar1(String.valueOf(selectedRmb)).setSvar2(time));
        }
        StatisticsReporter.onTaskEvent(new EasyTraceTask(KuqunEasyTraceEvents.secondRechargePanelClick)
                .setSvar1(String.valueOf(selectedRmb)).setSvar2(time));
    }

    private void switchMode(boolean isCustomMode) {
        // Entering custom mode limits keyboard input to 0 to 10000, replaces the selection with an
        // empty bean, clears the list selection with -1 and hides the banner. Leaving it restores
        // the banner only if a URL is set and keeps whatever was selected.
        if (isCustomMode) {
            keyboardView.setRange(0, 10000);
            selectRecharge(new RechargePannelBean());
            rechargeView.setSelectedPosition(-1);
            bannerView.setVisibility(View.GONE);
            StatisticsReporter.onEvent(KuqunEasyTraceEvents.secondRechargeCustomAmountExposure);
        } else {
            bannerView.setVisibility(TextUtils.isEmpty(bannerUrl) ? View.GONE : View.VISIBLE);
        }
        setHadSetBgOnce(false);
        // Each visibility is set explicitly from the flag in both directions, so the result does
        // not depend on the previous mode.
        rechargeView.setVisibility(isCustomMode ? View.GONE : View.VISIBLE);
        customAmountText.setVisibility(isCustomMode ? View.GONE : View.VISIBLE);
        divider5.setVisibility(isCustomMode ? View.GONE : View.VISIBLE);
        balanceText.setVisibility(isCustomMode ? View.GONE : View.VISIBLE);
        divider.setVisibility(isCustomMode ? View.VISIBLE : View.GONE);
        backButton.setVisibility(isCustomMode ? View.VISIBLE : View.GONE);
        keyboardView.setVisibility(isCustomMode ? View.VISIBLE : View.GONE);
        hintView.setVisibility(isCustomMode ? View.VISIBLE : View.GONE);
        titleText.setText(isCustomMode ? "自定义金额" : "充值");
        closeButton.setVisibility(isCustomMode ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        RelativeLayout.LayoutParams payParams = (RelativeLayout.LayoutParams) payButton.getLayoutParams();
        Resources resources = getContext().getResources();

        // 自定义模式与普通模式下，标题和去充值按钮的布局不同
        if (isCustomMode) {
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            payParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            payParams.height = resources.getDimensionPixelSize(R.dimen.ag);
        } else {
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            payParams.width = resources.getDimensionPixelSize(R.dimen.a5);
            payParams.height = resources.getDimensionPixelSize(R.dimen.ae);
        }
        payButton.setLayoutParams(payParams);
        // 内容区域的topMargin随模式变化
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // The top margin is 37 dp in custom mode and 30 dp in list mode, converted to pixels.
        contentParams.topMargin = DisplayUtils.dip2px(isCustomMode ? 37f : 30f);
        contentLayout.setLayoutParams(contentParams);
    }

    @Override
    public void onClick(View view) {
        // Click tracking is wrapped so that any failure in it is swallowed and onViewClick still
        // runs.
        try {
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable e) {}
        onViewClick(view);
    }
}
