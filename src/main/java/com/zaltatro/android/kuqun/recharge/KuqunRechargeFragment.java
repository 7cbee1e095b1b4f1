/*
 * Drives the recharge page: a data presenter loads pannels, the balance and an activity banner,
 * and reports back through RechargeCallback, which switches the page among loading, content and
 * error views. onFragmentInit creates the presenter, onViewCreated binds views and attaches the
 * callback, and onActivityCreated issues the first request. A pannel picked in the grid, or an
 * amount chosen in RechargeDialog, goes to startRecharge, which lazily builds one
 * RechargeController. That controller's callbacks drive a progress dialog, refresh the balance and
 * clear the first-charge flag. The fragment stays registered on EventBus while its view exists, so
 * a banner image click can preselect a pannel.
 */
package com.zaltatro.android.kuqun.recharge;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.family.KuqunKBeanUtil;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.imagedialog.ImageClickEvent;
import com.zaltatro.android.kuqun.imagedialog.ImagePreviewDialog;
import com.zaltatro.android.kuqun.ktvgift.GiftPanelCallback;
import com.zaltatro.android.kuqun.ktvgift.charge.RechargeController;
import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;
import com.zaltatro.android.kuqun.recharge.widget.KuqunPayWayView;
import com.zaltatro.android.kuqun.recharge.widget.KuqunRechargeView;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.skinpro.entity.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.glide.RoundedCornerTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment that presents the recharge interface, enabling selection of recharge pannels,
 * payment method and recharge confirmation.
 */
@com.zaltatro.common.base.page.PageInfo(id = 431845574)
public class KuqunRechargeFragment extends DelegateFragment implements View.OnClickListener, RechargeCallback {

    private ImageView closeButton;
    private ImageView iconView;
    private View kbInfoButton;
    private TextView balanceText;
    private KuqunRechargeView rechargeView;
    private View amountSelector;
    private TextView tipText;
    private ImageView bannerView;
    private View loadingView;
    private View contentView;
    private View errorView;
    private KuqunTransTextView recordButton;
    private KuqunPayWayView payWayView;
    private KuqunTransTextView confirmButton;
    private KbBalancePopup balancePopup;
    private RechargeDataViewModel presenter;
    /**
     * Set by the grid listener; the confirm button reads its rmb and does nothing while this is
     * null.
     */
    private RechargePannelBean selectedPannel;
    /**
     * Created on the first recharge with its receiver registered, and released in onDestroyView.
     */
    private RechargeController chargeTask;
    private KGProgressDialog progressDialog;
    private RechargeDialog amountDialog;
    /**
     * Full list as loaded, first-recharge pannels included; it feeds the bonus lookup and the
     * amount dialog.
     */
    private List<RechargePannelBean> pannelList;
    private RechargeActivityBean activityBean;
    /**
     * True when the selected pannel has a bonus description; passed to the controller on confirm.
     */
    private boolean hasBonusTip;
    /**
     * Whether the most recently started recharge came from the amount dialog.
     */
    private boolean lastRechargeFromDialog;
    /**
     * Comes from onPannelLoaded and is cleared once the controller reports through setLoading.
     */
    private boolean firstCharge = false;
    /**
     * The first resume reports nothing; the initial exposure is reported from onActivityLoaded.
     */
    private boolean firstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gk, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be balanced by the unregister in onDestroyView; it is what delivers ImageClickEvent
        // to onEventMainThread.
        de.greenrobot.event.EventBus.getDefault().register(this);
        initViews(view);
        if (presenter != null) {
            presenter.setCallback(this);
        }
        if (progressDialog == null) {
            progressDialog = new KGProgressDialog(getContext());
        }
    }

    private void initViews(final View view) {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("充值");
        getTitleDelegate().setRightTextVisible(true);
        getTitleDelegate().setRightText("交易记录");
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setOnRightTextClickListener(new TitleDelegate.OnRightTextClickListener() {

            @Override
            public void onRightTextClick(View v) {
                // Without network or login the tap is ignored silently.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    return;
                }
                if (!EnvironmentHelper.isLogin()) {
                    return;
                }
                KuqunKBeanUtil.openRechargeHistory();
            }
        });

        loadingView = view.findViewById(2131890057);
        contentView = view.findViewById(R.id.aa4);
        errorView = view.findViewById(2131891393);
        errorView.findViewById(2131891391).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The collector call is wrapped so that a tracking failure cannot stop the
                        // retry.
                        try {
                            DataCollector.getInstance().onViewClick(v);
                        } catch (Throwable t) {
                        }
                        // Retry puts the page back into the loading state before requesting again;
                        // the presenter callbacks decide what shows next.
                        errorView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        requestRechargeInfo();
                    }
                });

        // The page starts in loading and stays there until onPannelLoaded or onLoadFailed switches
        // it.
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        bannerView = view.findViewById(R.id.a_z);
        bannerView.setOnClickListener(this);

        balanceText = view.findViewById(R.id.aa6);
        closeButton = view.findViewById(R.id.aa5);
        KuqunUtils2.applyDefaultStyle(closeButton);
        iconView = view.findViewById(R.id.aa8);
        iconView.setColorFilter(SkinManager.getInstance().getColor(SkinColors.THEME_ACCENT));
        kbInfoButton = view.findViewById(R.id.aa7);
        kbInfoButton.setOnClickListener(this);

        rechargeView = view.findViewById(R.id.aa9);
        rechargeView.setListener(new KuqunRechargeView.OnRechargeListener() {

            @Override
            public void onRechargeSelected(RechargePannelBean pannelBean) {
                if (pannelBean != null) {
                    // Each selection enables confirm and rebuilds its label from the pannel's rmb
                    // followed by ".0元".
                    selectedPannel = pannelBean;
                    confirmButton.setEnabled(true);
                    StringBuilder sb = new StringBuilder();
                    sb.append("确认充值(").append(pannelBean.getRmb()).append(".0元").append(")");
                    confirmButton.setText(sb);

                    // Looks up a bonus text in the full pannel list for this amount and the
                    // first-charge state; an empty result falls back to the default rate note and
                    // clears hasBonusTip.
                    String bonusText = RechargePannelUtils.getGiftDescription(pannelList, firstCharge, (int) pannelBean.getRmb());
                    hasBonusTip = !TextUtils.isEmpty(bonusText);
                    String message = TextUtils.isEmpty(bonusText) ? KuqunUtils2.formatText("说明：1元=100唱币").toString() : bonusText;
                    tipText.setText(message);
                }
            }
        });

        amountSelector = view.findViewById(R.id.aa_);
        ((ImageView) view.findViewById(R.id.aab)).setColorFilter(SkinManager.getInstance().getColor(SkinColors.THEME_ACCENT),
                PorterDuff.Mode.SRC_IN);
        amountSelector.setOnClickListener(this);

        tipText = view.findViewById(R.id.aac);
        payWayView = view.findViewById(R.id.a_r);
        // Pay type 1 is preselected; confirm later reads whatever type is current.
        payWayView.setSelectPayType(1);

        recordButton = view.findViewById(R.id.aa0);
        confirmButton = view.findViewById(R.id.aad);
        // Must run after confirmButton and recordButton are assigned, because it styles both.
        refreshButtonStyles();
        // Confirm starts enabled even with nothing selected; handleClick ignores it until a pannel
        // is chosen.
        confirmButton.setEnabled(true);
        confirmButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
    }

    @Override
    protected void onFragmentInit() {
        super.onFragmentInit();
        presenter = new RechargeDataViewModel();
        // Registered as a lifecycle observer so the presenter follows the fragment's lifecycle.
        addLifeCycleObserver(presenter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load; the same request is repeated by the error view's retry.
        requestRechargeInfo();
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasFakeNavigationBar() {
        return false;
    }

    /**
     * Called at setup and on every skin change, so the 18dp rounded backgrounds and text colors
     * track the theme.
     */
    private void refreshButtonStyles() {
        Drawable enabledBackground = KuqunViewUtils
                .createColorRoundDrawable(SkinManager.getInstance().getColor(SkinColors.THEME_PRIMARY),
                        (float) DisplayUtils.dpToPx(18.0f));
        Drawable disabledBackground = KuqunViewUtils
                .createColorRoundDrawable(SkinManager.getInstance().getColor(SkinColors.DISABLED_BACKGROUND),
                        (float) DisplayUtils.dpToPx(18.0f));

        StateListDrawable backgroundDrawable = new StateListDrawable();
        // Enabled and disabled states each get their own drawable, so the button's look follows
        // setEnabled alone.
        backgroundDrawable.addState(new int[]{android.R.attr.state_enabled}, enabledBackground);
        backgroundDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledBackground);
        confirmButton.setBackgroundDrawable(backgroundDrawable);

        int[][] textStates = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled}
        };
        int[] textColors = new int[]{
                SkinManager.getInstance().getColor(SkinColors.THEME_ACCENT),
                Color.WHITE
        };
        ColorStateList textColorStateList = new ColorStateList(textStates, textColors);
        confirmButton.setTextColor(textColorStateList);

        // The record button uses the secondary text color at half alpha for both text and overlay.
        int mutedColor = SkinManager.getInstance().getColorWithAlpha(SkinColors.TEXT_SECONDARY, 0.5f);
        recordButton.setTextColor(mutedColor);
        recordButton.setOverlayColor(mutedColor);
    }

    public void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.aa7) {
            // One popup is reused, so its refresh timer survives between shows.
            if (balancePopup == null) {
                balancePopup = new KbBalancePopup(getContext());
            }
            balancePopup.show(v);
            return;
        }
        if (id == R.id.aa_) {
            // The dialog is built once, but pannels and the first-charge flag are pushed again
            // before every show so it reflects the latest load.
            if (amountDialog == null) {
                RechargeDialog dialog = new RechargeDialog(getContext(), new RechargeDialog.OnRechargeListener() {

                    @Override
                    public void onRecharge(int amount, int payType, boolean hasBonus) {
                        // Recharges started here are marked as coming from the dialog, so
                        // setLoading knows to close it.
                        startRecharge(amount, true, payType, hasBonus);
                    }
                });
                amountDialog = dialog;
            }
            amountDialog.setPannels(pannelList);
            amountDialog.setFirstRecharge(firstCharge);
            amountDialog.show();
            return;
        }
        if (id == R.id.aad) {
            if (selectedPannel != null) {
                // The recharge starts before the click trace, which records the amount and the
                // selected pay type description.
                startRecharge((int) selectedPannel.getRmb(), false,
                        payWayView.getCurrentPayType(), hasBonusTip);
                EasyTraceTask easyTraceTask = new EasyTraceTask(getContext(),
                        KuqunEasyTraceEvents.rechargePageButtonClick);
                easyTraceTask.setSvar1(String.valueOf(selectedPannel.getRmb()));
                easyTraceTask.setSvar2(payWayView.getSelectPayTypeDesc());
                StatisticsReporter.report(easyTraceTask);
                return;
            }
            return;
        }
        if (id == R.id.a_z) {
            // Banner taps are ignored with no activity, type 0 or an empty popup URL, and also
            // once the fragment is no longer alive.
            if (activityBean == null || activityBean.getType() == 0 || TextUtils.isEmpty(activityBean.getPopupUrl())) {
                return;
            }
            if (!isAlive()) {
                return;
            }
            ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(this);
            // activity type 1 opens the popup with target id -1, others with 0
            int targetId = activityBean.getType() == 1 ? -1 : 0;
            imagePreviewDialog.showImage(activityBean.getPopupUrl(), targetId);
            // -1 is the target value onEventMainThread checks for on ImageClickEvent.
            imagePreviewDialog.setStatInfo(true, targetId == -1, "充值页广告位");
            return;
        }
        if (id == R.id.aa0) {
            KuQunLauncher.launch();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Wrapped so that a tracking failure never stops handleClick from running.
            com.zaltatro.common.datacollect.DataCollector.getInstance().onViewClick(v);
        } catch (Throwable t) {
        }
        handleClick(v);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Every resume after the first reports the page exposure again.
        if (!firstResume) {
            reportPageShow();
        }
        firstResume = false;
    }

    @Override
    public void onPannelLoaded(boolean isFirstCharge, int packageId, long userId, List<RechargePannelBean> pannels) {
        // A null list is ignored, which leaves the page in its current state.
        if (pannels == null) {
            return;
        }
        firstCharge = isFirstCharge;
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // A copy is stored and wrapped read-only, so later changes to the caller's list cannot
        // reach the dialog or the bonus lookup.
        pannelList = Collections.unmodifiableList(new ArrayList<>(pannels));
        // Users past their first charge get the list with first-recharge pannels removed; the
        // result goes through limitPannels with 6, and index 0 is selected.
        List<RechargePannelBean> visiblePannels = isFirstCharge ? pannels : RechargePannelUtils.removeFirstRecharge(pannels);
        rechargeView.setRechargeList(RechargePannelUtils.limitPannels(visiblePannels, 6));
        rechargeView.setSelectedIndex(0);
    }

    @Override
    public void onBalanceLoaded(long balance) {
        // A negative balance shows "--".
        balanceText.setText(balance >= 0L ? String.valueOf(balance) : "--");
        if (balancePopup != null) {
            // A new balance clears the popup's timer, so its next show fetches fresh detail
            // instead of waiting out its interval.
            balancePopup.resetRefreshTimer();
        }
    }

    @Override
    public void onActivityLoaded(RechargeActivityBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getBanner())) {
            // Clearing activityBean makes banner taps no-ops and makes the exposure report use the
            // "无" type.
            activityBean = null;
            bannerView.setVisibility(View.GONE);
        } else {
            activityBean = bean;
            bannerView.setVisibility(View.VISIBLE);
            float radius = DisplayUtils.dpToPx(6.0f);
            // The banner is center-cropped and then given 6dp rounded corners.
            Glide.with(this)
                    .load(bean.getBanner())
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{
                            new com.bumptech.glide.load.resource.bitmap.CenterCrop(getContext()),
                            new RoundedCornerTransform(getContext(), radius, radius)
                    })
                    .into(bannerView);
        }
        // Reported here so the exposure carries the activity type, whether or not a banner exists.
        reportPageShow();
    }

    /**
     * Delivered on the main thread by EventBus's method-name convention; a target of -1 selects
     * the pannel at index 1, but only for a first charge.
     */
    public void onEventMainThread(ImageClickEvent event) {
        if (event.getTargetId() == -1 && firstCharge) {
            selectPanel(1);
        }
    }

    private void reportPageShow() {
        EasyTraceTask easyTraceTask = new EasyTraceTask(getContext(),
                KuqunEasyTraceEvents.rechargePageExposure);
        // Type 1 maps to "首充", type 2 to "大额", and anything else, or no activity, to "无".
        String typeDesc = "无";
        if (activityBean != null) {
            if (activityBean.getType() == 1) {
                typeDesc = "首充";
            }
            if (activityBean.getType() == 2) {
                typeDesc = "大额";
            }
        }
        easyTraceTask.setSvar1(typeDesc);
        StatisticsReporter.report(easyTraceTask);
    }

    @Override
    public void onLoadFailed(String message) {
        // The message is not shown; the error view with its retry button takes over the page.
        errorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chargeTask != null) {
            // The receiver is unregistered and the reference dropped, so a recharge after the view
            // is recreated builds a fresh controller.
            chargeTask.unregisterReceiver();
            chargeTask = null;
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    private void requestRechargeInfo() {
        if (presenter != null) {
            presenter.requestRechargePannels(EnvironmentHelper.getUserId(), true, 1);
        }
    }

    private void selectPanel(int index) {
        if (rechargeView != null) {
            rechargeView.setSelectedIndex(index);
        }
    }

    private void startRecharge(final int rmb, final boolean fromDialog, int payType, boolean hasBonus) {
        // A zero or negative amount, or a failed login check, starts nothing.
        if (rmb <= 0 || !LoginChecker.isLoggedIn(getContext())) {
            return;
        }
        if (chargeTask == null) {
            GiftPanelCallback callback = new GiftPanelCallback() {

                @Override
                public void onFail(final String message) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When the dialog is hidden, the message is shown in it. When it
                                // is already showing, it is dismissed and onFail runs again, which
                                // posts another runnable that then shows it with the new message.
                                if (progressDialog != null && !progressDialog.isShowing()) {
                                    progressDialog.setLoadingText(message);
                                    progressDialog.show();
                                } else if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    onFail(message);
                                }
                            }
                        });
                    } catch (Exception e) {
                        DebugLog.error(e);
                    }
                }

                @Override
                public void onShow() {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only closes the progress dialog; nothing is shown.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } catch (Exception e) {
                        DebugLog.error(e);
                    }
                }

                @Override
                public void setLoading(boolean isLoading) {
                    // isLoading is ignored. The progress dialog is closed, the amount dialog is
                    // closed only for recharges started from it, the balance is refetched (which
                    // reaches onBalanceLoaded), and the first-charge flag is cleared.
                    onShow();
                    if (lastRechargeFromDialog && amountDialog != null && amountDialog.isShowing()) {
                        amountDialog.dismiss();
                    }
                    if (presenter != null) {
                        presenter.fetchKbBalance();
                    }
                    firstCharge = false;
                }

                @Override
                public void onHide() {
                    // Unlike setLoading, this closes the amount dialog whatever the recharge's
                    // origin.
                    if (amountDialog != null && amountDialog.isShowing()) {
                        amountDialog.dismiss();
                    }
                }
            };
            chargeTask = new RechargeController(getActivity(), callback);
            chargeTask.registerReceiver();
        }
        // Set before requestRecharge so that any callback fired during the request sees the right
        // origin.
        lastRechargeFromDialog = fromDialog;
        chargeTask.requestRecharge(payType, rmb, hasBonus);
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Both custom views and the buttons are re-themed; the state drawables are rebuilt from
        // the new skin colors.
        if (rechargeView != null) {
            rechargeView.updateSkin();
        }
        if (payWayView != null) {
            payWayView.updateSkin();
        }
        refreshButtonStyles();
    }
}
