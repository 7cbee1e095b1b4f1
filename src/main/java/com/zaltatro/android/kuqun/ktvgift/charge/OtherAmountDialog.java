/*
 * First-recharge panel whose preset amount list is expanded or collapsed by toggleVisibility,
 * which also swaps the arrow drawable beside rmbText. Clicks pass through onClick for tracking and
 * then reach onViewClick. dismiss collapses an expanded list so that the next show opens
 * collapsed. bindViews restyles the inherited coin and list views, and show and the tip report
 * first-recharge statistics.
 */
package com.zaltatro.android.kuqun.ktvgift.charge;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * 首充充值面板
 */
public class OtherAmountDialog extends RechargeDialog {
    public OtherAmountDialog(Activity activity, DelegateFragment fragment, RechargeDialog2.Listener listener) {
        super(activity, fragment, listener);
    }

    public void onViewClick(View view) {
        super.onClick(view);
        // Only the a_n view toggles the list; every click first goes to the base onClick.
        if (view.getId() == R.id.a_n) {
            toggleVisibility();
        }
    }

    @Override
    public void show() {
        super.show();
        StatisticsReporter.onEvent(KuqunEasyTraceEvents.firstRechargePanelExposure);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Collapsing goes through toggleVisibility so that the list and its arrow drawable stay in
        // step.
        if (rechargeView.getVisibility() == View.VISIBLE) {
            toggleVisibility();
        }
    }

    protected View[] createContentViews() {
        return new View[]{getLayoutInflater().inflate(R.layout.gj, null)};
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        coinItemView.setValueTextBold(true);
        coinItemView.setValueTextColor(0xFFE73978);
        // The value text is made bold, with an explicit ARGB colour and size 40.
        coinItemView.setValueTextSize(40);

        rechargeView.setTitle("其他金额", mContext.getResources().getColor(2131756594), 14f, true);
        rechargeView.setItemMargin(false, DisplayUtils.dip2px(10f), DisplayUtils.dip2px(5f));
        rechargeView.setRechargeItemHeight(DisplayUtils.dip2px(60f));
        rechargeView.setItemBackColor(0xFFFFFFFF);

        // 金额选择面板的背景设为灰色圆角
        Drawable background = KuqunViewUtils.createRoundColorDrawable(0xFFEEEEEE, (float) DisplayUtils.dip2px(6f));
        KuqunViewUtils.setViewBackground(rechargeView, background);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // divider is registered here; its clicks reach onViewClick, which acts only on the a_n id.
        divider.setOnClickListener(this);
    }

    @Override
    protected void onTipShown(String time) {
        // Reports the first-recharge button click with the selected amount and the given time.
        StatisticsReporter.onTaskEvent(new EasyTraceTask(KuqunEasyTraceEvents.firstRechargePanelButtonClick)
                .setSvar1(String.valueOf(selectedRmb)).setSvar2(time));
    }

    private void toggleVisibility() {
        Drawable drawable;
        // The list's current visibility decides the direction: a visible list is collapsed with
        // drawable cj, otherwise it is expanded with ck.
        if (rechargeView.getVisibility() == View.VISIBLE) {
            rechargeView.setVisibility(View.GONE);
            drawable = mContext.getResources().getDrawable(R.drawable.cj);
        } else {
            rechargeView.setVisibility(View.VISIBLE);
            drawable = mContext.getResources().getDrawable(R.drawable.ck);
        }
        // The drawable is set and rmbText refreshed only when the resource lookup returns a
        // non-null drawable.
        if (drawable != null) {
            rmbText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            rmbText.refresh();
        }
    }

    @Override
    protected String getPopupTitle() {
        return "首充面板广告位";
    }

    @Override
    public void onClick(View view) {
        try {
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable e) {}
        onViewClick(view);
    }
}
