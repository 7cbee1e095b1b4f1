/*
 * Dialog for buying coins. The caller supplies the tier lists, an id for the balance line and an
 * optional activity banner. The user picks a tier and a pay type, and the pay button passes the
 * amount to a RechargeController. setRechargeData should run before setActivityBean, because the
 * mode it stores decides whether the banner is shown. Tier picks flow from KuqunRechargeView's
 * listener into selectRecharge, which sets the labels, the tip and the selectedRmb and hasTip
 * fields that the pay click reads. The controller reports back through panelCallback, which drives
 * a progress dialog on the UI thread and forwards loading state to the listener.
 */
package com.zaltatro.android.kuqun.ktvgift.charge;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.imagedialog.ImagePreviewDialog;
import com.zaltatro.android.kuqun.ktvgift.GiftPanelCallback;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.KuQunGuessInitiateFragment;
import com.zaltatro.android.kuqun.kuqunchat.menu.VolumeKeyBaseDialog;
import com.zaltatro.android.kuqun.recharge.RechargePannelUtils;
import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;
import com.zaltatro.android.kuqun.recharge.widget.KuqunCoinItemView;
import com.zaltatro.android.kuqun.recharge.widget.KuqunPayWayView;
import com.zaltatro.android.kuqun.recharge.widget.KuqunRechargeView;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.common.widget.base.NavigationBarHeight;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.glide.RoundedCornerTransform;

import java.util.List;

public class RechargeDialog extends VolumeKeyBaseDialog implements View.OnClickListener, RechargeDialog2 {

    protected ImageView bannerView;
    protected TextView tipText;
    protected TextView balanceText;
    protected KuqunTransTextView payButton;
    protected KuqunTransTextView rmbText;
    protected KuqunRechargeView rechargeView;
    protected View divider;
    protected View closeButton;
    protected KuqunCoinItemView coinItemView;

    /**
     * Whole-yuan amount of the selected tier, cast from the bean's rmb. It stays 0 until a valid
     * tier is chosen, and the pay click is ignored while it is 0 or below.
     */
    protected int selectedRmb;
    /**
     * Set by setRechargeData. It picks the list selectRecharge reads tips from, the banner type
     * setActivityBean accepts, and whether a tap on the popup image resets the selection.
     */
    protected boolean isBalanceMode;
    protected List<RechargePannelBean> pannelList;
    /**
     * Tier list actually shown in rechargeView; pannelList is read only for tips in balance mode.
     */
    protected List<RechargePannelBean> activityPannelList;
    protected RechargeActivityBean activityBean;
    /**
     * Reset to empty by each setActivityBean call and set again only when the banner is shown.
     */
    protected String bannerUrl;
    protected boolean isRechargeBusy;
    /**
     * True when the selected tier has a gift description; it is passed to requestRecharge.
     */
    protected boolean hasTip;

    private KuqunPayWayView payWayView;
    private Activity activity;
    /**
     * Shows the messages passed to onFail and is dismissed by onShow.
     */
    private final KGProgressDialog loadingDialog;
    private DelegateFragment fragment;
    /**
     * Created on the first pay click that passes the login check and reused after that; show and
     * dismiss touch its receiver only once it exists.
     */
    private RechargeController payDialog;
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation roundBannerTransform;
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation plainBannerTransform;
    protected RechargeDialog2.Listener listener;

    public RechargeDialog(Activity activity, DelegateFragment fragment, RechargeDialog2.Listener listener) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
        loadingDialog = new KGProgressDialog(this.activity);
        // A 10dp radius fills the first four entries of the corner array and the other four are 0.
        // The content panel in bindViews uses the same layout.
        float tr = DisplayUtils.dpToPx(10.0F);
        roundBannerTransform = new RoundedCornerTransform(activity, new float[]{tr, tr, tr, tr, 0.0F, 0.0F, 0.0F, 0.0F});
        plainBannerTransform = new com.bumptech.glide.load.resource.bitmap.CenterCrop(activity);

        // bindListeners must come after bindViews because it attaches to the views that bindViews
        // fetched; clicks on close, banner and pay all end up in onClick.
        initDialogStyle();
        setTitleVisible(false);
        hideButtons();
        goneBodyDivider();

        setCanceledOnTouchOutside(true);
        bindViews();
        bindListeners();
        resizeLayoutForMiui12();
    }

    protected void bindViews() {
        bannerView = (ImageView) findViewById(R.id.a_z);
        tipText = (TextView) findViewById(R.id.a_q);
        balanceText = (TextView) findViewById(R.id.aa2);
        payButton = (KuqunTransTextView) findViewById(R.id.a_t);
        rechargeView = (KuqunRechargeView) findViewById(R.id.aa3);
        divider = findViewById(R.id.a_n);
        coinItemView = (KuqunCoinItemView) findViewById(R.id.a_p);
        rmbText = (KuqunTransTextView) findViewById(R.id.a_o);
        payWayView = (KuqunPayWayView) findViewById(R.id.a_r);
        payWayView.setTitleBold(true);
        // Pay type 1 is preselected before the user chooses one.
        payWayView.setSelectPayType(1);
        payButton.setPressAlpha(0.3f);
        closeButton = findViewById(R.id.aa0);
        closeButton.setOnClickListener(this);
        View contentView = findViewById(R.id.a_k);
        float radius = DisplayUtils.dpToPx(10.0F);
        KuqunViewUtils.setViewBackground(contentView, KuqunViewUtils.createCornerRadiiDrawable(
                Color.WHITE,
                new float[]{radius, radius, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F}));
        KuqunViewUtils.setSolidRoundBackground(divider, 0x7FEEEEEE, 6);
        KuqunViewUtils.setSolidRoundBackground(payButton, 0xFFE73A78, 18);
    }

    @Override
    public void resizeLayoutForMiui12() {
        // Appends a white NavigationBarHeight view below the dialog content; it does nothing when
        // there is no main layout.
        LinearLayout bottomDialogMain = getBottomDialogMain();
        if (bottomDialogMain != null) {
            NavigationBarHeight navigationBarHeight = NavigationBarHeight.create(mContext);
            navigationBarHeight.setBackgroundColor(Color.WHITE);
            bottomDialogMain.addView(navigationBarHeight);
        }
    }

    protected void bindListeners() {
        bannerView.setOnClickListener(this);
        payButton.setOnClickListener(this);
        rechargeView.setListener(new KuqunRechargeView.OnRechargeListener() {
            @Override
            public void onRechargeSelected(RechargePannelBean item) {
                // The selection first updates price, tip and selectedRmb, then clears the busy
                // flag.
                selectRecharge(item);
                isRechargeBusy = false;
            }
        });
    }

    @Override
    public void setRoomId(long roomId) {
        // Room ids go through the same formatting as user ids, so both end up in the balance line.
        setUserId(roomId);
    }

    @Override
    public void setUserId(long userId) {
        String s = mContext.getResources().getString(R.string.c6, Long.valueOf(userId));
        s = KuqunUtils2.formatText(s).toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        // Colors everything from the fourth character to the end, and the first three characters
        // keep the default color. The formatted text must be at least three characters long, or
        // setSpan rejects the range.
        ssb.setSpan(new ForegroundColorSpan(0xFFE73A78),
                3, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceText.setText(ssb);
    }

    @Override
    public void setRechargeData(boolean isBalanceRecharge, List<RechargePannelBean> dataList, long remainCoins,
            List<RechargePannelBean> activityList) {
        isBalanceMode = isBalanceRecharge;
        pannelList = dataList;
        activityPannelList = activityList;

        // The activity list, not dataList, fills the tier view.
        rechargeView.setData(activityPannelList);

        // A null or empty activity list leaves the view's selection as it was.
        if(CollectionUtils.isNotEmpty(activityList)) {
            int selectPos = 0;
            if(remainCoins > 0) { // 选中第一个不少于 remainCoins 的档位，没有则选最后一个
                // Example with tiers of 100, 600 and 1000 coins: remainCoins 500 stops at index 1,
                // and 2000 matches none so index 2 is kept. remainCoins of 0 or below skips the
                // loop and selects index 0.
                selectPos = Math.max(0, activityList.size() - 1);
                for(int i = 0; i < activityList.size(); i++) {
                    RechargePannelBean bean = activityList.get(i);
                    if(remainCoins <= bean.getCoins()) {
                        selectPos = i;
                        break;
                    }
                }
            }
            rechargeView.setSelectedPosition(selectPos);
        }
    }

    @Override
    public void setActivityBean(RechargeActivityBean activityBean) {
        setHadSetBgOnce(false);
        this.bannerUrl = "";
        this.activityBean = activityBean;
        // No activity, no banner url or type 0 hides the banner.
        if(this.activityBean == null || TextUtils.isEmpty(this.activityBean.getBanner()) || this.activityBean.getType() == 0) {
            this.bannerView.setVisibility(View.GONE);
            return;
        }
        int type = this.activityBean.getType();
        // Type 1 banners belong to balance mode and type 2 to the other mode; any other pairing
        // hides the banner. For example, type 2 while isBalanceMode is true hides it.
        if(isBalanceMode && type != 1
                        || !isBalanceMode && type != 2){
            this.bannerView.setVisibility(View.GONE);
            return;
        } else {
            bannerUrl = this.activityBean.getBanner();
            this.bannerView.setVisibility(View.VISIBLE);
            // Glide applies the transforms in order, center-crop first and then the rounded
            // corners. SOURCE keeps the downloaded original in the disk cache.
            Glide.with(activity).load(bannerUrl)
                    .transform(plainBannerTransform, roundBannerTransform)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(this.bannerView);
        }
    }

    public void onActionClick(View view) {
        int i = view.getId();
        // Banner click opens the popup image only when the activity has a popup url.
        if(i == R.id.a_z) {
            if(this.activityBean == null || TextUtils.isEmpty(this.activityBean.getPopupUrl())) {
                return;
            }

            ImagePreviewDialog dialog = new ImagePreviewDialog(fragment);
            dialog.setOnImageClickListener(new ImagePreviewDialog.OnImageClickListener() {
                @Override
                public void onClicked() {
                    // In balance mode, tapping the preview image moves the tier selection back to
                    // the first entry.
                    if (isBalanceMode) {
                        rechargeView.setSelectedPosition(0);
                    }
                }
            });
            dialog.showImage(this.activityBean.getPopupUrl(), 0);
            // The stats get getPopupTitle, which is empty here and can be overridden.
            dialog.setStatInfo(true, isBalanceMode, getPopupTitle());
        } else if(i == R.id.a_t) { // 确认充值
            // No valid tier is selected yet, so nothing is charged.
            if(selectedRmb <= 0) {
                return;
            }
            if(LoginChecker.checkLogin(activity)) {
                if(payDialog == null) {
                    payDialog = new RechargeController(activity, panelCallback);
                }
                // Sends the current pay type, the whole-yuan amount and whether a gift tip
                // applies, then passes the pay type description to onTipShown.
                payDialog.requestRecharge(payWayView.getCurrentPayType(), selectedRmb, hasTip);
                onTipShown(payWayView.getSelectPayTypeDesc());
            }
        } else if(i == R.id.aa0) {
            // The close button dismisses the dialog.
            dismiss();
        }
    }

    /**
     * Empty hook called after each recharge request with the pay type description; subclasses can
     * override it.
     */
    protected void onTipShown(String paytype) {

    }

    /**
     * The RechargeController reports through this callback. onShow and onFail post their work with
     * runOnUiThread because they touch the progress dialog, and any exception from posting is only
     * logged.
     */
    private GiftPanelCallback panelCallback = new GiftPanelCallback() {

        @Override
        public void onShow() {
            try {
                RechargeDialog.this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            } catch(Exception e) {
                DebugLog.printException(e);
            }

        }

        @Override
        public void onHide() {
            // Dismisses only when the host is a KuQunGuessInitiateFragment; with any other host
            // the dialog stays open.
            if(fragment instanceof KuQunGuessInitiateFragment && isShowing()) {
                dismiss();
            }
        }

        @Override
        public void setLoading(boolean state) {
            // Every loading change, true or false, first dismisses the progress dialog through
            // onShow, then reports the state to the listener.
            onShow();
            if(listener != null) {
                listener.onStateChanged(state);
            }
        }

        @Override
        public void onFail(final String msg) {
            try {
                RechargeDialog.this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // A hidden progress dialog is shown with the message. One already showing
                        // is dismissed and onFail runs again, posting a new run that finds it
                        // hidden and shows the new text.
                        if(loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.setLoadingText(msg);
                            loadingDialog.show();
                        } else if(loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                            onFail(msg);
                        }
                    }
                });
            } catch(Exception e) {
                DebugLog.printException(e);
            }
        }
    };

    /**
     * Empty title for the preview stats; subclasses can supply one.
     */
    protected String getPopupTitle() {
        return "";
    }

    /**
     * 选中充值的列表中的某条
     */
    protected void selectRecharge(RechargePannelBean item) {
        setHadSetBgOnce(false);
        // A null bean or a negative rmb resets the tip to the default text and clears hasTip. It
        // keeps the previous selectedRmb, price and button text.
        if(item == null || item.getRmb() < 0) {
            hasTip = false;
            tipText.setText(KuqunUtils2.formatText("说明：1元=100唱币"));
        } else {
            selectedRmb = (int) item.getRmb();
            coinItemView.setValueText(String.valueOf(item.getCoins()));
            // Example: rmb 6 gives selectedRmb 6, price text ¥6 and button text 确认充值(6.0元).
            int r = (int) item.getRmb();
            rmbText.setText(new StringBuilder("¥").append(r));
            payButton.setText(new StringBuilder("确认充值")
                    .append("(").append(r).append(".0元").append(")"));

            // In balance mode the tip comes from the full list, otherwise from the shown activity
            // list. hasTip records whether a description was found, before the default text
            // replaces an empty one.
            String tipString = RechargePannelUtils.getGiftDescription(isBalanceMode ? pannelList : activityPannelList, isBalanceMode, r);
            hasTip = !TextUtils.isEmpty(tipString);
            if(TextUtils.isEmpty(tipString))
                tipString = KuqunUtils2.formatText("说明：1元=100唱币").toString();
            tipText.setText(tipString);
        }
    }

    @Override
    public void show() {
        // The receiver is registered only if a pay click has already created the controller. A
        // controller created while the dialog is open is first registered on the next show.
        super.show();
        if(payDialog != null) {
            payDialog.registerReceiver();
        }
    }

    @Override
    public void dismiss() {
        // Unregisters after the window is dismissed whenever a controller exists.
        super.dismiss();
        if(payDialog != null) {
            payDialog.unregisterReceiver();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Any Throwable from tracking is swallowed so analytics never stop the click from
            // reaching onActionClick.
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable e) {
        }
        onActionClick(v);
    }
}
