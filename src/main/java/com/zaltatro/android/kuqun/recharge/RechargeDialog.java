/*
 * A dialog for recharging a custom amount. The virtual keyboard, limited to 0 to 10000, turns each
 * typed value into a bean at 100 coins per yuan. updateRechargeInfo then refreshes the coin, yuan,
 * button and tip texts from that bean. The tip shows a gift description that RechargePannelUtils
 * builds from the panels and first-recharge flag given through the setters, or the rate note when
 * no gift applies. Clicking confirm passes the amount, the selected pay type and whether a gift
 * applies to OnRechargeListener, then sends a trace event.
 */
package com.zaltatro.android.kuqun.recharge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.ktvgift.charge.VirtualKeyboardView;
import com.zaltatro.android.kuqun.kuqunchat.menu.VolumeKeyBaseDialog;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;
import com.zaltatro.android.kuqun.recharge.widget.KuqunCoinItemView;
import com.zaltatro.android.kuqun.recharge.widget.KuqunPayWayView;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsSender;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.List;

public class RechargeDialog extends VolumeKeyBaseDialog implements View.OnClickListener {
    private KuqunTransTextView confirmButton;
    private KuqunCoinItemView coinItemView;
    /**
     * True when the current amount earns a gift description; passed along with the recharge so the
     * listener knows a bonus applies.
     */
    private boolean hasExtraGift;
    private KuqunTransTextView rmbText;
    private TextView tipText;
    private TextView titleText;
    private View backgroundView;
    private int rmbAmount;
    private OnRechargeListener listener;
    private KuqunPayWayView payWayView;
    private VirtualKeyboardView keyboardView;
    private List<RechargePannelBean> pannelBeans;
    private boolean firstRecharge;

    public interface OnRechargeListener {
        void onRecharge(int amount, int channel, boolean hasExtraGift);
    }

    public RechargeDialog(Context context, OnRechargeListener listener) {
        super(context);
        hideTitleBar();
        setButtonsVisible(false);
        goneTitleDivider();
        goneBodyDivider();
        setCanceledOnTouchOutside(true);
        this.listener = listener;
        initViews();
    }

    /**
     * Like setPannels, this only affects the next updateRechargeInfo call; texts already shown are
     * not refreshed.
     */
    public void setFirstRecharge(boolean firstRecharge) {
        this.firstRecharge = firstRecharge;
    }

    public void setPannels(List<RechargePannelBean> pannels) {
        this.pannelBeans = pannels;
    }

    /**
     * Reacts only to the confirm button a_t. The trace event with amount and pay type description
     * is sent even when there is no listener.
     */
    public void onPayClick(View view) {
        if (view.getId() == R.id.a_t) {
            if (this.listener != null) {
                this.listener.onRecharge(this.rmbAmount, this.payWayView.getCurrentPayType(), this.hasExtraGift);
            }
            StatisticsSender.send(new EasyTraceTask(getContext(), KuqunEasyTraceEvents.rechargePageCustomAmountClick).setSvar1(String.valueOf(this.rmbAmount)).setSvar2(this.payWayView.getSelectPayTypeDesc()));
        }
    }

    @Override
    protected View[] createBodyViews() {
        return new View[]{getLayoutInflater().inflate(R.layout.gh, null)};
    }

    private void initViews() {
        this.titleText = (TextView) findViewById(R.id.a_l);
        this.confirmButton = (KuqunTransTextView) findViewById(R.id.a_t);
        this.coinItemView = (KuqunCoinItemView) findViewById(R.id.a_p);
        this.rmbText = (KuqunTransTextView) findViewById(R.id.a_o);
        this.keyboardView = (VirtualKeyboardView) findViewById(R.id.a_u);
        this.payWayView = (KuqunPayWayView) findViewById(R.id.a_r);
        this.tipText = (TextView) findViewById(R.id.a_q);
        this.backgroundView = findViewById(R.id.a_n);
        this.payWayView.setTitleBold(true);
        this.confirmButton.setPressAlpha(0.3f);
        this.confirmButton.setOnClickListener(this);
        // white background with only the top corners rounded
        KuqunViewUtils.setViewBackground(findViewById(R.id.a_k), KuqunViewUtils.createCornerRadiiDrawable(-1, new float[]{DisplayUtils.dip2px(10.0f), DisplayUtils.dip2px(10.0f), DisplayUtils.dip2px(10.0f), DisplayUtils.dip2px(10.0f), 0.0f, 0.0f, 0.0f, 0.0f}));
        KuqunViewUtils.setSolidRoundBackground(this.backgroundView, mContext.getResources().getColor(2131756579), 6.0f);
        KuqunViewUtils.setSolidRoundBackground(this.confirmButton, mContext.getResources().getColor(2131756568), 18.0f);
        this.keyboardView.setRange(0, 10000);
        this.keyboardView.setVirtualInputCallback(new VirtualKeyboardView.VirtualInputCallback() {
            @Override
            public void onValueChanged(int value) {
                // For example, typing 6 gives rmb 6 and 600 coins, shown as "¥6" and "确认充值(6.0元)".
                RechargePannelBean bean = new RechargePannelBean();
                bean.setRmb(value);
                bean.setCoins(value * 100);
                RechargeDialog.this.updateRechargeInfo(bean);
            }
        });
        this.keyboardView.setRange(0, 10000);
        // Fills every text from an empty bean so the dialog is not blank before any key is
        // pressed.
        updateRechargeInfo(new RechargePannelBean());
        // Preselects pay type 1, which getCurrentPayType reports unless the user changes it.
        this.payWayView.setSelectPayType(1);
        this.coinItemView.setValueTextColor(this.mContext.getResources().getColor(2131756595));
    }

    private void updateRechargeInfo(RechargePannelBean pannel) {
        // A null bean or one with negative rmb is ignored and leaves the previous texts in place.
        if (pannel != null && pannel.getRmb() >= 0) {
            this.rmbAmount = (int) pannel.getRmb();
            this.coinItemView.setValueText(String.valueOf(pannel.getCoins()));
            this.rmbText.setText("\u00a5" + this.rmbAmount);
            this.confirmButton.setText("确认充值(" + this.rmbAmount + ".0元)");
            // Uses the panels and flag as last set. With no panels set the description is empty,
            // so the rate note is shown and hasExtraGift is false.
            String giftDesc = RechargePannelUtils.getGiftDescription(this.pannelBeans, this.firstRecharge, this.rmbAmount);
            this.hasExtraGift = !TextUtils.isEmpty(giftDesc);
            String tipTextString = giftDesc;
            if (TextUtils.isEmpty(giftDesc)) {
                tipTextString = KuqunUtils2.convertText("说明：1元=100唱币");
            }
            this.tipText.setText(tipTextString);
        }
    }

    @Override
    public void show() {
        super.show();
        StatisticsSender.send(new EasyTraceTask(getContext(), KuqunEasyTraceEvents.rechargePageCustomAmountExposure));
    }

    @Override
    public void onClick(View view) {
        // An exception from the data collector is swallowed so the pay click still runs.
        try {
            DataCollector.getInstance().onViewClick(view);
        } catch (Throwable th) {
        }
        onPayClick(view);
    }
}
