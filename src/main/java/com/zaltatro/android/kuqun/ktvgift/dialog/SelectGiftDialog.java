/*
 * Runs a bottom-sheet gift picker: a tab strip over a swipeable pager where, for send type 1, page
 * 0 is a GiftPropPanel backpack and every later page is a GiftPageView for one gift category. The
 * constructor builds views and listeners and shows a loading header; setGiftData later builds the
 * pages, tab labels and initial selection, and setPackPropData feeds the backpack page. Taps flow
 * from the pages into sendGift or selectPackPropItem, which fill instance fields that the send and
 * use buttons read in handleClick and useSelectedProp. Results leave through GiftSendListener,
 * GiftSendCallback, EventBus posts, or numbered messages on the shared Handler. setGiftData must
 * run before page-change callbacks, since those index pagers by page.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.imagedialog.ImagePreviewDialog;
import com.zaltatro.android.kuqun.ktvgift.GiftPageView;
import com.zaltatro.android.kuqun.ktvgift.GiftPagerBase;
import com.zaltatro.android.kuqun.ktvgift.KuqunGiftSwipeTabView;
import com.zaltatro.android.kuqun.ktvgift.GiftSendDelegate.GiftSendCallback;
import com.zaltatro.android.kuqun.ktvgift.KtvReadyCallback;
import com.zaltatro.android.kuqun.ktvgift.control.GiftControl;
import com.zaltatro.android.kuqun.ktvgift.dialog.banner.GiftBannerHolder;
import com.zaltatro.android.kuqun.ktvgift.dialog.seat.SeatPanel;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftCategory;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftItem;
import com.zaltatro.android.kuqun.kuqunchat.data.UserIdHolder;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.s.LotteryStub;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.packprop.PackPropGiftBatchSendButton;
import com.zaltatro.android.kuqun.packprop.PackPropManager;
import com.zaltatro.android.kuqun.packprop.PackagePropUtils;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchResult;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTypeResult;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseResult;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypes;
import com.zaltatro.android.kuqun.packprop.gift.GiftPropPanel;
import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.android.kuqun.recharge.widget.KuqunCoinItemView;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.stats.KuqunStatEvent;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.glide.RoundedCornerTransform;
import com.zaltatro.ktv.api.KtvApi;
import com.zaltatro.ktv.dialog.KtvInputDialog;
import com.zaltatro.ktv.framework.common.utils.ListUtils;
import com.zaltatro.ktv.util.view.ClickUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectGiftDialog extends BaseGiftDialog implements View.OnClickListener, GiftDialogCallbacks, ViewPager.e, SwipeTabView.OnTabSelectedListener, SwipeViewPage.OnSwipeListener {

    /**
     * Static, so these selection positions are shared by every instance and outlive a rebuilt
     * dialog; selectInitialGift writes the page within the first category here.
     */
    public static int selectedGiftPage;
    /**
     * selectInitialGift sets this to 1, the first category's tab when the backpack holds tab 0.
     */
    public static int selectedGiftTab;
    /**
     * Id of the first category in the last list accepted by setGiftData.
     */
    public static long firstCategoryId;
    /**
     * resetPackProp sets this back to 0 when it clears the prop selection.
     */
    public static int selectedPropPage;
    public static int selectedPropTab;
    /**
     * 次数刷新的时间间隔长度，默认为10分钟
     */
    private long refreshIntervalMs;
    Activity activity;
    /**
     * Supplies the target member id (getTimestamp), combo and animation state, the item count used
     * for web jumps, and asynchronous KtvApi access; layout, send and prop logic all consult it.
     */
    private final GiftDialogCallbacks.GiftSelectionCallback ktvProvider;
    private KuqunGiftSwipeTabView tabView;
    private SwipeViewPage giftViewPager;
    /**
     * Receives the final send with the total price; giftSelectListener below hears each selection
     * and can stop a send from the send button.
     */
    private GiftSendListener sendListener;
    private GiftSendCallback giftSelectListener;
    private View bannerView;
    private ImageView bannerImage;
    private View contentLayout;
    private View topInfoView;
    /**
     * Switches the header area between loading, failure and nothing, while contentLayout is hidden
     * or shown to match.
     */
    private LoadStateHelper headerView;
    private GiftControl giftListener;
    /**
     * Kept parallel with pageViews: index i in both is the same page, and with send type 1 page i
     * ≥ 1 shows category i - 1.
     */
    private List<GiftPagerBase> pagers;
    private GiftPagerAdapter pagerAdapter;
    private View musicStoreButton;
    /**
     * Index into pagers of the visible page; initViews sets it to 1 so the first gift category
     * opens instead of the backpack.
     */
    private int currentPage = 0;
    private KuqunCoinItemView coinItemView;
    private TextView giftCountView;
    private TextView sendButton;
    private List<View> pageViews = new ArrayList<>();
    /**
     * Count chooser for normal gifts; batchCountSpinner is the one for batch prop sends, built on
     * the first press of the batch button.
     */
    private ListPickerDialog countSpinner;
    private ListPickerDialog batchCountSpinner;
    private DelegateFragment fragment;
    private List<GiftCategory> giftPageData;
    /**
     * These fields hold the currently selected gift; sendGift fills them and the send-button
     * branch of handleClick reads them.
     */
    private int giftCount = 1;
    private int giftId = 1;
    private int giftFlag = 0;
    private int giftUnitPrice = 0;
    private String giftName = "";
    private String giftIcon = "";
    private int giftSubId = 0;
    /**
     * Number of pages built by setGiftData: the categories plus the backpack.
     */
    private int tabCount = 3;
    private int sendGiftType;
    private View closeButton;
    Handler handler;
    private final boolean ready = true;
    /**
     * Set from outside through setNeedsRefresh; refreshPropEffect and refreshPropOverlay consume
     * it by sending state true once and clearing it.
     */
    private boolean needsRefresh = false;
    private View normalGiftView;
    private View packPropPanel;
    private TextView useButton;
    private TextView expireTextView;
    private PackPropGiftBatchSendButton packPropSendButton;
    private KtvInputDialog customCountInput;
    private KtvInputDialog batchCountInput;
    private ImageView avatarView;
    private TextView nameView;
    private TextView memberActionView;
    /**
     * Cached so a backpack page rebuilt by setGiftData can be refilled without new data.
     */
    private PackPropTypeResult packPropData;
    private GiftBannerHolder anchorCardView;
    /**
     * Backpack prop currently chosen, or null; cleared by setPackPropData, resetPackProp,
     * onNoProps and onPropRemoved.
     */
    private PackagePropItem selectedPropItem;
    /**
     * Created only when the provider reports combo enabled, then reused.
     */
    private SeatPanel giftMemberPanel;
    /**
     * Passed as the mode argument of onSendGift.
     */
    private int selectedGiftMode;
    /**
     * Forwards a tap on any gift page to sendGift with the automatic flag false.
     */
    private GiftPageView.GiftSelectListener pageGiftListener = new GiftPageView.GiftSelectListener() {
        @Override
        public void onGiftSelected(GiftItem giftItem, int index, int page) {
            sendGift(giftItem, index, page, false);
        }
    };
    /**
     * 道具面板相关回调
     */
    private GiftPropPanel.PropPanelListener propPanelListener = new GiftPropPanel.PropPanelListener() {
        @Override
        public void onPropSelected(PackagePropItem item, int index) {
            selectPackPropItem(item, index);
        }

        @Override
        public void onRetryRequested() {
            // A retry asks for state false through message 11, the same request refreshPropEffect
            // makes for an unloaded panel.
            setPropPanelState(false);
        }

        @Override
        public void onOverlayShown() {
            // Removing any pending message 12 first keeps at most one queued.
            if (handler != null) {
                handler.removeMessages(12);
                handler.obtainMessage(12).sendToTarget();
            }
        }

        @Override
        public void onNoProps() {
            selectedPropItem = null;
            useButton.setVisibility(View.GONE);
            packPropSendButton.setVisibility(View.GONE);
        }

        @Override
        public void onOverlayVisibilityChanged(boolean show) {
            // The overlay view is shown only while the backpack page is current, so a late
            // callback cannot show it over a gift page.
            boolean isVisible = show && currentPage == 0;
            findViewById(R.id.abp).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPropsLoaded() {
            if (currentPage == 0) {
                // A type 5 prop with more than one piece gets the batch send button; for example
                // prop_num 3 shows the batch button, prop_num 1 shows the plain use button.
                if (selectedPropItem != null && selectedPropItem.getType() == 5) {
                    boolean useSpinner = selectedPropItem.getProp_num() > 1;
                    useButton.setVisibility(useSpinner ? View.GONE : View.VISIBLE);
                    packPropSendButton.setVisibility(useSpinner ? View.VISIBLE : View.GONE);
                } else {
                    useButton.setVisibility(View.VISIBLE);
                    packPropSendButton.setVisibility(View.GONE);
                }
            }
        }
    };
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation bannerCropTransform;
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation bannerRoundTransform;
    /**
     * When 1, closing by cancel, outside tap or the bare banner area posts a LotteryStub, and the
     * close button may copy it into selectedCount.
     */
    private int openSource;
    private int selectedCount;
    private ListPickerDialog.OnItemSelectListener countSelectListener = new ListPickerDialog.OnItemSelectListener() {

        @Override
        public void onItemSelected(int position) {
            // Position 0 opens free entry; other positions parse their label. A parse failure
            // leaves giftCount unchanged, and the count label is refreshed in every case.
            if (0 == position) {
                showCustomCountInput();
            } else if (position > 0 && position < countSpinner.names.length) {
                try {
                    giftCount = Integer.parseInt(countSpinner.names[position]);
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
            updateGiftCountText();
        }
    };
    /**
     * Turns swiping back on; the page-selected callback posts this 100 ms after each page change.
     */
    private Runnable enableSlidingRunnable = new Runnable() {

        @Override
        public void run() {
            giftViewPager.setSlidingEnabled(true);
        }
    };

    public SelectGiftDialog(Activity sourceActivity, DelegateFragment fragment,
                            GiftControl giftControl, Handler handler,
                            int giftType,
                            final GiftDialogCallbacks.GiftSelectionCallback ktvProvider) {
        super(sourceActivity);
        // Fixes the sheet at 435 dp before any view lookup.
        setDialogHeight(DisplayUtils.dpToPx(435));
        activity = sourceActivity;
        this.fragment = fragment;
        giftListener = giftControl;
        this.handler = handler;
        sendGiftType = giftType;
        this.ktvProvider = ktvProvider;
        // The config value is in minutes; the default 10 gives 10 * 60 * 1000 = 600000 ms for
        // isRefreshTimeout.
        refreshIntervalMs = ConfigManager.getInstance().getInt(KuqunConfigKeys.GIFT_PANEL_INTERVAL, 10) * 60 * 1000;
        // initViews must come first because bindListeners attaches to the views it looks up.
        initViews();
        bindListeners();
    }

    public SelectGiftDialog(Activity activity, DelegateFragment fragment,
                            GiftControl giftControl, Handler handler, int giftType, boolean coinHidden,
                            GiftDialogCallbacks.GiftSelectionCallback ktvProvider) {
        this(activity, fragment, giftControl, handler, giftType, ktvProvider);
        // True hides the coin row and its sibling view.
        setCoinVisible(coinHidden);
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater) {
        // Inflated without a parent; the base dialog places the returned view.
        View view = layoutInflater.inflate(R.layout.gq, null);
        view.setTag(805306114, 306274791);
        return view;
    }

    private boolean isLiveMode() {
        return true;
    }

    @Override
    protected void onShown() {
        // Balance refresh and tab re-selection happen before the base class finishes showing.
        if (giftListener != null) {
            giftListener.refreshKbBalance(false);
        }
        tabView.refreshSelection();
        if (DebugLog.isVerbose()) {
            DebugLog.d("torahlog SelectGiftDialog", "onShow - needReInitBg:" + needReInitBg);
        }
        super.onShown();
    }

    @Override
    protected void onDismissed() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.d("SelectGiftDialog", "onDismiss");
        }
        super.onDismissed();

        // Releases the seat panel after base handling; the panel object is kept and shown again on
        // the next layout pass.
        if (giftMemberPanel != null) {
            giftMemberPanel.release();
        }
    }

    /**
     * Looks up every view once, creates the count spinner and the empty pager adapter, and leaves
     * the dialog in the loading state until data arrives.
     */
    private void initViews() {
        contentContainer = (ViewGroup) findViewById(R.id.aaz);
        normalGiftView = findViewById(R.id.abe);
        // add prop panel
        packPropPanel = findViewById(R.id.abl);
        useButton = (TextView) findViewById(R.id.abn);
        expireTextView = (TextView) findViewById(R.id.abm);
        packPropSendButton = (PackPropGiftBatchSendButton) findViewById(R.id.abo);
        bannerView = findViewById(R.id.pu);
        bannerImage = (ImageView) findViewById(R.id.ab0);
        headerView = new LoadStateHelper(findViewById(2131907470));
        contentLayout = findViewById(R.id.ab1);
        giftViewPager = (SwipeViewPage) findViewById(R.id.abd);
        closeButton = findViewById(R.id.abc);
        musicStoreButton = findViewById(R.id.abh);
        coinItemView = (KuqunCoinItemView) findViewById(R.id.abg);
        tabView = (KuqunGiftSwipeTabView) findViewById(R.id.abb);
        tabView.setOnTabSelectedListener(this);
        tabView.setSendGiftType(sendGiftType);
        tabView.setLiveMode(isLiveMode());
        giftCountView = (TextView) findViewById(R.id.abj);//送礼个数选择数字文字
        sendButton = (TextView) findViewById(R.id.abk);//赠送按钮
        pagers = new ArrayList<>();
        pagerAdapter = new GiftPagerAdapter();
        countSpinner = new ListPickerDialog(activity, R.layout.f_, sendGiftType);
        coinItemView.setValueTextColor(0xFFFFB92D);
        // Opens on the first gift category rather than the backpack.
        currentPage = 1;
        // Loading header stays until setGiftData calls loadBanner or dismissLoading shows the
        // failure view.
        showEmptyState();
        if (hasGiftData()) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isShowing() && sendGiftType != 1) {
                        setGiftData(giftPageData);
                    }
                }
            }, 100);
        }
        // Chooses the header layout and content height before the first show.
        refreshTopInfoLayout(false);
        float radius = DisplayUtils.dpToPx(10);
        // The same 10 dp radius feeds the banner clip below, where only the two top corners are
        // rounded (GradientDrawable radii run as x,y pairs from top-left clockwise).
        KuqunViewUtils.setSolidRoundBackground(musicStoreButton, 0x33FFFFFF, 10.0f);

        View bannerClip = findViewById(R.id.ab2);
        KuqunViewUtils.setViewBackground(bannerClip,
                KuqunViewUtils.createCornerRadiiDrawable(0x19000000, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));

        // Theme backgrounds need the views found above, so this runs last.
        applyDialogStyle();
    }

    @Override
    public boolean toggle() {
        return restoreCurrentPage(false);
    }

    public boolean restoreCurrentPage(boolean ui) {
        // Header layout is recomputed before the page is restored because it changes
        // contentLayout's height.
        refreshTopInfoLayout(ui);
        // set current page
        if (null != giftViewPager && null != giftViewPager.getAdapter()
                && giftViewPager.getAdapter().getCount() > currentPage) {
            // Skipped until setGiftData has set an adapter with that many pages; setGiftData then
            // moves to currentPage itself.
            giftViewPager.setCurrentItem(currentPage);
        }
        return super.toggle();
    }

    public void setOpenSource(int source) {
        this.openSource = source;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /**
     * Becomes true whenever the top info card switches between shown and hidden; in this class it
     * is only logged.
     */
    private boolean needReInitBg;

    /**
     * Picks one of three header layouts: a target card (gift available, combo off), the seat panel
     * (combo on), or neither, and sizes contentLayout to match.
     */
    private void refreshTopInfoLayout(boolean uiRefresh) {
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        if (ktvProvider.isGiftAvailable() && !ktvProvider.isComboEnabled()) {
            // The card's views are looked up on first use and cached.
            if (topInfoView == null) {
                topInfoView = findViewById(R.id.ab3);
                avatarView = (ImageView) findViewById(R.id.ab5);
                nameView = (TextView) findViewById(R.id.ab_);
                memberActionView = (TextView) findViewById(R.id.ab7);
                anchorCardView = new GiftBannerHolder(topInfoView, activity);
            } else if (topInfoView.getVisibility() == View.GONE) {
                needReInitBg = true;
            }
            // Looks the target up by the getTimestamp id; with no match the raw id is shown as the
            // name and the avatar URL stays empty.
            KuQunMember member = KuQunMemberHelper.getMemberById(ktvProvider.getTimestamp());
            String avatarUrl = "";
            String name = "";
            if (member != null) {
                avatarUrl = member.getAvatarUrl();
                name = KuQunMemberHelper.getDisplayName(member);
            } else {
                name = "" + ktvProvider.getTimestamp();
            }
            // only show open button on self
            boolean isSelf = (KuQunMembersManager.getInstance().getGroupId() == ktvProvider.getTimestamp()
                    && KuQunMembersManager.getInstance().getGroupId() != 0);
            if (isSelf) {
                anchorCardView.loadBanner(KuQunMembersManager.getInstance().getDisplayName());
            }
            anchorCardView.setOpenButtonVisible(isSelf);
            topInfoView.setVisibility(View.VISIBLE);
            KuqunUtils2.loadImage(avatarView, avatarUrl, R.dimen.ae);
            nameView.setText(name);
            KuqunViewUtils.setSolidRoundBackground(memberActionView, 0x33FFFFFF, 11.f);
            memberActionView.setOnClickListener(this);
            topInfoView.setOnClickListener(this);

            // Card and seat panel are never shown together.
            if (null != giftMemberPanel) {
                giftMemberPanel.hide();
            }
            // 375 dp for content with a card or seat panel, 325 dp with neither.
            lp.height = KuqunViewUtils.dpToPx(375);
        } else {
            if (topInfoView != null && topInfoView.getVisibility() == View.VISIBLE) {
                topInfoView.setVisibility(View.GONE);
                needReInitBg = true;
            }

            if (ktvProvider.isComboEnabled()) {
                if (null == giftMemberPanel) {
                    giftMemberPanel = new SeatPanel(getContext(), contentView);
                }
                giftMemberPanel.show(uiRefresh);

                lp.height = KuqunViewUtils.dpToPx(375);
            } else {
                if (null != giftMemberPanel) {
                    giftMemberPanel.hide();
                }
                lp.height = KuqunViewUtils.dpToPx(325);
            }
        }

        // Reassigning the params makes the height change take effect.
        contentLayout.setLayoutParams(lp);

        if (DebugLog.isVerbose()) {
            DebugLog.d("torahlog SelectGiftDialog", "refreshTopInfoLayout - " + needReInitBg);
        }
    }

    /**
     * Gives the count view a transparent fill, a 2 dp theme-colored border and rounded left
     * corners only, so with the send button's right-rounded shape the two read as one pill.
     */
    private void applySendButtonBackground() {
        int radiusPx = DisplayUtils.dpToPx(15);
        int backgroundColor = 0;
        int themeColor = KuqunThemeUtils.getThemeColor(getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        int stroke = themeColor;
        drawable.setStroke(DisplayUtils.dpToPx(2), stroke);
        float[] radii = new float[8];
        radii[0] = radiusPx;
        radii[1] = radiusPx;
        radii[2] = 0;
        radii[3] = 0;
        radii[4] = 0;
        radii[5] = 0;
        radii[6] = radiusPx;
        radii[7] = radiusPx;
        drawable.setCornerRadii(radii);
        KuqunViewUtils.setViewBackground(giftCountView, drawable);
    }

    /**
     * Send button rounds only its right corners while the count view is visible; otherwise it gets
     * a fully rounded 15 dp solid shape.
     */
    private void updateSendButtonBackground() {
        if (giftCountView.getVisibility() == View.VISIBLE) {
            int radiusPx = DisplayUtils.dpToPx(15);
            int themeColor = KuqunThemeUtils.getThemeColor(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(themeColor);
            float[] radii = new float[8];
            radii[0] = 0;
            radii[1] = 0;
            radii[2] = radiusPx;
            radii[3] = radiusPx;
            radii[4] = radiusPx;
            radii[5] = radiusPx;
            radii[6] = 0;
            radii[7] = 0;
            drawable.setCornerRadii(radii);
            KuqunViewUtils.setViewBackground(sendButton, drawable);
        } else {
            KuqunViewUtils.setViewBackground(sendButton, createCornerDrawable(15));
        }
    }

    /**
     * Wires every click target to onClick, the retry and spinner callbacks, the batch send button
     * and the cancel listener.
     */
    private void bindListeners() {
        giftViewPager.setOnPageChangeListener(this);
        giftViewPager.setSwipeListener(this);
        musicStoreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        giftCountView.setOnClickListener(this);
        useButton.setOnClickListener(this);
        bannerView.setOnClickListener(this);
        musicStoreButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        headerView.getRootView().setOnClickListener(this);
        // Taps on the root container route to handleClick, which closes the dialog.
        findViewById(R.id.aaz).setOnClickListener(this);

        headerView.setRetryListener(new View.OnClickListener() {

            public void onRetryClick(View view) {
                // Without network the retry only shows a toast and the failure view stays.
                if (!ScreenUtils.isNetworkConnected(context)) {
                    ToastUtils.showToast(context, 2131432045);
                    return;
                }
                // Back to loading; only send type 1 asks giftListener for a new list, so other
                // types stay loading until setGiftData is called.
                showEmptyState();
                if (giftListener != null) {
                    if (sendGiftType == 1) {
                        giftListener.loadGiftList();
                    }
                }
            }

            @Override
            public void onClick(View view) {
                try {
                    // Errors from data collection are swallowed so the retry still runs.
                    DataCollector.getInstance().collect(view);
                } catch (Throwable e) {
                }
                onRetryClick(view);
            }
        });
        countSpinner.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != giftCountView) {
                    // Restores the closed-state arrow when the spinner closes; handleClick swaps
                    // in the open-state drawable while it is shown.
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.ck);
                    if (null != drawable) {
                        giftCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                }
            }
        });
        packPropSendButton.setListener(new PackPropGiftBatchSendButton.OnSendListener() {
            @Override
            public void onSend() {
                // Built on the first press and reused afterwards.
                if (null == batchCountSpinner) {
                    String[] names = {"自定义", "20", "10", "5", "2", "1"};
                    String[] desc = new String[6];
                    // Empty descriptions so only the count labels show.
                    Arrays.fill(desc, "");
                    batchCountSpinner = new ListPickerDialog(activity, R.layout.f_, sendGiftType, names, desc, true);
                    batchCountSpinner.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            packPropSendButton.setSpinnerExpand(false);
                        }
                    });

                    batchCountSpinner.setOnItemSelectListener(new ListPickerDialog.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // Position 0 opens free entry for the batch count; other positions
                            // parse their label into the batch button, and parse failures are
                            // logged and ignored.
                            if (0 == position) {
                                showBatchCountInput();
                            } else if (position > 0 && position < batchCountSpinner.names.length) {
                                try {
                                    int count = Integer.parseInt(batchCountSpinner.names[position]);
                                    packPropSendButton.setSpinnerCount(count);
                                } catch (Exception e) {
                                    DebugLog.e(e);
                                }
                            }
                        }
                    });
                }

                packPropSendButton.setSpinnerExpand(true);
                batchCountSpinner.show2();

            }

            @Override
            public void onSendCount(int count) {
                // Only type 5 props go through the batch path; asking for more than held, such as
                // 5 with 3 in stock, shows a toast and sends nothing.
                if (selectedPropItem != null && selectedPropItem.getType() == 5) {
                    if (count > selectedPropItem.getProp_num()) {
                        ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.q));
                        return;
                    }

                    useSelectedProp();
                }
            }
        });

        // Cancel, from back or outside touch, also posts the close event when openSource is 1.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.d("SelectGiftDialog", "onCancel");
                }
                postCloseEvent();
            }
        });
    }

    private void resetGiftSelection() {
        // The listener is reinstalled after the adapter reset, and the count returns to 1.
        countSpinner.resetAdapter();
        countSpinner.setOnItemSelectListener(countSelectListener);

        giftCount = 1;
        updateGiftCountText();
    }

    private Drawable createCornerDrawable(float radiusInDp) {
        return KuqunViewUtils.createSolidRoundDrawable(KuqunThemeUtils.getThemeColor(getContext()),
                radiusInDp);
    }

    /**
     * 更新显示礼物个数
     */
    private void updateGiftCountText() {
        // Null-checked because sendGift and listeners can call this at any time.
        if ((null != giftCountView)) {
            giftCountView.setText(String.valueOf(giftCount));
        }
    }

    public void setCoinValue(long coinValue) {
        if (null != coinItemView) {
            coinItemView.setValueText(String.valueOf(coinValue));
        }
    }

    public void applyDialogStyle() {
        // Replaces the earlier contentContainer lookup with the window decor view and stops if
        // there is none.
        contentContainer = (ViewGroup) getWindow().getDecorView();
        if (null == contentContainer) {
            return;
        }
        KuqunViewUtils.applyBackgroundColorFilter(contentContainer, 2130848647);

        // One top-rounded drawable backs both the content area and the header.
        Drawable background = KuqunThemeUtils.getTopRoundedDrawable();
        KuqunViewUtils.setViewBackground(contentLayout, background);
        headerView.setBackground(background);

        // Count view first, then the send button, whose shape depends on the count view's
        // visibility.
        applySendButtonBackground();
        updateSendButtonBackground();
        KuqunViewUtils.setViewBackground(useButton, createCornerDrawable(17.5f));

        if (null != giftMemberPanel) {
            giftMemberPanel.refreshTheme();
        }

        if (null != packPropSendButton) {
            packPropSendButton.refreshBackgrounds();
        }
    }

    /**
     * 隐藏banner
     */
    public void hideBanner() {
        bannerImage.setVisibility(View.GONE);
    }

    /**
     * Asks every pager to notifyDataChanged; null entries are skipped.
     */
    public void onPause() {
        if (ListUtils.isNotEmpty(pagers)) {
            for (GiftPagerBase pagerBase : pagers) {
                if (pagerBase != null) {
                    pagerBase.notifyDataChanged();
                }
            }
        }
    }

    public boolean hasGiftData() {
        return ListUtils.isNotEmpty(giftPageData);
    }

    /**
     * Builds or refills the pages from the category list, selects the initial gift, sets tab
     * labels and widths, moves to currentPage and shows content.
     */
    public void setGiftData(List<GiftCategory> giftPageData2) {
        // A null list or a null first category leaves the dialog as it is.
        if (giftPageData2 == null || giftPageData2.get(0) == null) {
            return;
        }
        // True when pages were already shown, which lets the page reset below apply only to
        // reloads.
        boolean isPagerReload = giftViewPager.getAdapter() != null;
        // Pages are rebuilt only for send type 1; other types keep existing pagers and only refill
        // them.
        if (sendGiftType == 1) {
            // For example 4 categories give 5 pages, page 0 being the backpack.
            tabCount = giftPageData2.size() + 1;    // 多出一个背包
            pageViews.clear();

            int oldPageSize = pagers.size();
            pagers.clear();

            for (int i = 0; i < tabCount; i++) {
                GiftPagerBase pager = null;
                if (i == 0) {
                    // add backpack
                    pager = new GiftPropPanel(activity, i, propPanelListener);
                } else {
                    pager = new GiftPageView(activity, i, pageGiftListener, sendGiftType, ktvProvider);
                }
                pagers.add(pager);
                pageViews.add(pager.getView());
            }

            // On a reload with a different page count, the old index could land on another
            // category, so it resets to the first category.
            if (isPagerReload && oldPageSize != pagers.size()) {
                currentPage = 1;
            }

            // Detaching the adapter first makes the pager drop its old views before the new list
            // is instantiated.
            giftViewPager.setAdapter(null);
            pagerAdapter.setPageViews(pageViews);
            giftViewPager.setAdapter(pagerAdapter);

            // Keeps every page attached so switching tabs never destroys one.
            giftViewPager.setOffscreenPageLimit(pageViews.size());
        }

        // Clamps a stale index; for example currentPage 6 with 5 pagers becomes 1.
        if (currentPage > pagers.size() - 1) {
            currentPage = 1;
        }

        giftPageData = giftPageData2;
        firstCategoryId = giftPageData.get(0).getId();
        // Starts the clock that isRefreshTimeout measures.
        lastRefreshTime = DisplayUtils.getCurrentTime();

        // 处理多余的一个背包
        if (ListUtils.isNotEmpty(pagers)) {
            int newIndex = 0;
            // Gift page i receives category i - 1; the prop panel is refilled from cached
            // packPropData when present.
            for (int i = 0; i < tabCount; i++) {
                if (i < pagers.size() && pagers.get(i) != null) {
                    GiftPagerBase tmpPager = pagers.get(i);
                    if (tmpPager instanceof GiftPageView) {
                        newIndex = i - 1;
                        if (newIndex < giftPageData.size()) {
                            GiftCategory category = giftPageData.get(newIndex);
                            ((GiftPageView) tmpPager).setGiftList(category);
                        }
                    } else if (tmpPager instanceof GiftPropPanel) {
                        if (packPropData != null) {
                            ((GiftPropPanel) tmpPager).showPropData(packPropData);
                        }
                    }
                }
            }
        }

        // Runs after the pages hold their lists, since it sets the page and highlight on
        // pagers.get(1).
        selectInitialGift();

        ArrayList<CharSequence> list = new ArrayList<CharSequence>();
        // Tab labels are built parallel to pageViews: index 0 gets the backpack label, later
        // indexes their category name.
        for (int i = 0; i < pageViews.size(); i++) {
            if (i == 0) {
                list.add("包裹");
            } else {
                int index = i - 1;
                if (index < giftPageData.size() && index >= 0) {
                    list.add(giftPageData.get(index).getName());
                }
            }
        }
        tabView.setTabArray(list);

        // 处理标签按钮的宽度
        if (sendGiftType == 1) {
            // Width adjustment runs only for send type 1, the layout with a backpack tab.
            adjustTabWidths(list, giftPageData, true);
        }
        tabView.setCurrentItem(currentPage);
        giftViewPager.setCurrentItem(currentPage);

        loadBanner();
        // A pager already on page 0 may not report a page selection, so the footer and close
        // button are set here directly.
        if (currentPage == 0) {
            updatePanelVisibility(currentPage);
            // 包裹页时处理关闭按钮是否显示
            closeButton.setVisibility(hasNextPage() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 选中上次选择的礼物，找不到时选中第一个有价格的礼物
     */
    private void selectInitialGift() {
        // Reads the last saved gift id; -1 is passed as the default when none is saved.
        int lastGiftId = KuqunPreferences.getSelectedGiftId(-1);
        int defaultGiftId = -1;
        // Only the first category is searched; a null or empty first category leaves selection
        // untouched.
        if (giftPageData.get(0) == null || ListUtils.isEmpty(giftPageData.get(0).getGifts())) {
            return;
        }
        final int n = giftPageData.get(0).getGifts().size();
        // Remembers the first index with a positive price and stops early at the saved id.
        for (int i = 0; i < n; i++) {
            GiftItem item = giftPageData.get(0).getGifts().get(i);
            if (null == item) {
                continue;
            }
            if ((-1 == defaultGiftId) && (item.getPrice() > 0)) {
                defaultGiftId = i;
            }
            if (item.getId() == lastGiftId) {
                // Flat index to page and slot: with a page size of 8, index 10 is page 1, slot 2.
                int page = selectedGiftPage = i / SelectGiftPageAdapter.pageSize;
                selectedGiftTab = 1;
                pagers.get(1).setCurrentPage(page);
                // Selection is flagged as automatic (true) so the listener can tell it from a tap.
                sendGift(item, i % SelectGiftPageAdapter.pageSize, 0, true);
                return;
            }
        }
        // With no priced gift the first index is used.
        if (defaultGiftId == -1) {
            defaultGiftId = 0;
        }
        int defaultPage = selectedGiftPage = defaultGiftId / SelectGiftPageAdapter.pageSize;
        selectedGiftTab = 1;
        GiftItem item = giftPageData.get(0).getGifts().get(defaultGiftId);
        // A null gift at the fallback index only resets the count controls.
        if (null == item) {
            resetSelection();
            return;
        }
        // Saved so the next open finds it by id.
        KuqunPreferences.saveSelectedGiftId(item.getId());
        pagers.get(1).setCurrentPage(defaultPage);
        sendGift(item, defaultGiftId % SelectGiftPageAdapter.pageSize, 0, true);
    }

    /**
     * Shows the failure view with its retry and keeps content hidden.
     */
    public void dismissLoading() {
        headerView.showFailure();
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Loading view with content and banner hidden; setGiftData leaves it through loadBanner.
     */
    public void showEmptyState() {
        headerView.showLoading();
        contentLayout.setVisibility(View.GONE);
        hideBanner();
    }

    /**
     * Hides the header, shows content, then shows the banner image only when the recharge activity
     * has a banner URL.
     */
    public void loadBanner() {
        headerView.hideAll();
        contentLayout.setVisibility(View.VISIBLE);
        RechargeActivityBean activityBean = KuqunGroupStatusManager.getInstance().getRechargeActivity();
        if (activityBean == null || TextUtils.isEmpty(activityBean.getBanner())) {
            hideBanner();
        } else {
            // Both transforms are built once and reused.
            if (bannerRoundTransform == null) {
                bannerCropTransform = new com.bumptech.glide.load.resource.bitmap.CenterCrop(context);
                float radius = DisplayUtils.dpToPx(10);
                bannerRoundTransform = new RoundedCornerTransform(context, new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            }

            // Center-crop first, then round the top corners; the source image is cached on disk.
            Glide.with(context)
                    .load(activityBean.getBanner())
                    .transform(bannerCropTransform, bannerRoundTransform)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(bannerImage);

            bannerImage.setVisibility(View.VISIBLE);
        }
        // Exposure is reported on every load, including when no banner is shown.
        trackBannerExposure();
    }

    /**
     * True hides the coin view and the abf view beside it.
     */
    private void setCoinVisible(boolean isGold) {
        if (null != coinItemView) {
            coinItemView.setVisibility(isGold ? View.GONE : View.VISIBLE);
            findViewById(R.id.abf).setVisibility(isGold ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 处理礼物面板中标签按钮的宽度
     */
    private void adjustTabWidths(ArrayList<CharSequence> list, List<GiftCategory> pList, boolean hasBackPack) {
        // Index from giftListener; shifted by one below because the backpack is tab 0.
        int selectIndex = giftListener.countMatchingGifts(
                1,
                pList);
        // 背包占据第一个标签
        if (hasBackPack) {
            selectIndex = selectIndex + 1;
        }
        // 单个标签默认宽度
        int tabDefaultWidth = ScreenUtils.dpToPx(getContext(), 60);
        // 消除1.2倍缩放时文字宽度的影响
        int textWidthExtra = (int) (tabDefaultWidth - ScreenUtils.getDp(getContext(), 15) * 2 * 1.2f) / 2;
        int textWidthSelected = ScreenUtils.dpToPx(getContext(), 15);
        int totalWidth = 0;
        for (int i = 0; i < list.size(); i++) {
            TextView tabTitle = tabView.getTabTitle(i);
            if (tabTitle != null && tabTitle.getPaint() != null) {
                // Measured text is scaled by 1.2 before comparing; at density 1 a 60 px title
                // becomes 72, over 60, so an ordinary tab gets 72 + 2 × textWidthExtra.
                float tabTitleWidth = (tabTitle.getPaint().measureText(list.get(i).toString())) * 1.2f;
                if (tabTitleWidth > tabDefaultWidth) {
                    // 超过默认宽度，扩张标签宽度
                    int extra = selectIndex == i ? textWidthSelected * 2 : textWidthExtra * 2;
                    ViewGroup.LayoutParams layoutParams = tabView.getTabView(i).getLayoutParams();
                    layoutParams.width = (int) Math.ceil(tabTitleWidth) + extra;
                    totalWidth += layoutParams.width;
                } else {
                    // 默认宽度之内，复原标签宽度
                    int selectExtra = selectIndex == i ? textWidthSelected * 2 : 0;
                    ViewGroup.LayoutParams layoutParams = tabView.getTabView(i).getLayoutParams();
                    layoutParams.width = selectExtra + tabDefaultWidth;
                    totalWidth += layoutParams.width;
                }
            }
        }
        // tab的最小宽度为180dp
        int min = ScreenUtils.dpToPx(getContext(), 180);
        // 设置tab的父视图宽度
        tabView.getLayoutParams().width = Math.max(min, totalWidth);
    }

    @Override
    public void dismiss() {
        // Acts only when showing; stopGiftManager runs after the base dismissal, and any exception
        // is logged.
        try {
            if (isShowing()) {
                super.dismiss();
                if (giftListener != null) {
                    giftListener.stopGiftManager();
                }
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    /**
     * Overloads are told apart by parameter type: this one sets the final-send listener, the next
     * one the selection callback.
     */
    public void setGiftSelectListener(GiftSendListener giftSelectListener) {
        sendListener = giftSelectListener;
    }

    public void setGiftSelectListener(GiftSendCallback delegate) {
        giftSelectListener = delegate;
    }

    /**
     * 选择礼物
     *
     * @param giftItem 礼物item
     * @param index    item索引
     * @param page     页码
     */
    private void sendGift(GiftItem giftItem, int index, int page, boolean v) {
        // Records a selection without sending; the send button later uses the stored fields. A
        // null gift changes nothing.
        if (giftItem == null) {
            return;
        }
        giftName = giftItem.getName();
        giftId = giftItem.getId();
        giftFlag = giftItem.getFlag();
        giftUnitPrice = giftItem.getPrice();
        giftSubId = giftItem.getSubId();
        giftIcon = giftItem.getIcon();
        selectedGiftMode = giftItem.getMode();

        // 重新设置数量
        resetGiftSelection();
        if (giftSelectListener != null) {
            // Reports the gift with position 0 and the automatic flag v, true from
            // selectInitialGift and false from taps.
            giftSelectListener.onGiftSelected(giftItem, 0, v);
        }

        // Every gift page is given the slot index to highlight.
        for (GiftPagerBase items : pagers) {
            if (items instanceof GiftPageView) {
                ((GiftPageView) items).updateAdapterPage(index);
            }
        }

        if (sendGiftType == 1) {
            // For send type 1, a gift for which isGiftAvailableFor(id, 2) is true hides the count
            // chooser and forces count 1; any other shows it.
            if (giftListener != null && giftListener.isGiftAvailableFor(giftId, 2)) {
                resetSelection();
            } else {
                giftCountView.setVisibility(View.VISIBLE);
                updateSendButtonBackground();
            }
        }
    }

    /**
     * 选中道具
     *
     * @param item  使用的道具
     * @param index 道具的索引
     */
    private void selectPackPropItem(PackagePropItem item, int index) {
        // Highlights the prop in the backpack panel, records it, then refreshes the use button,
        // expiry text and panel navigation. A null item changes nothing.
        if (item == null) {
            return;
        }

        GiftPropPanel panel = null;
        // If several prop panels exist, the last one found is used for the expiry and navigation
        // calls.
        for (GiftPagerBase pagerBase : pagers) {
            if (pagerBase instanceof GiftPropPanel) {
                panel = (GiftPropPanel) pagerBase;
                ((GiftPropPanel) pagerBase).selectPage(index);
            }
        }

        selectedPropItem = item;

        updateUseButton(selectedPropItem);
        updateExpireText(selectedPropItem, panel);

        if (panel != null) {
            panel.refreshNavigation();
        }


    }


    private void updateExpireText(PackagePropItem item, GiftPropPanel panel) {
        // Remaining time is expiretime minus the panel's getBalance value, e.g. 5000 - 3000 =
        // 2000, formatted with the item; -1 means no timer.
        if (null != item && panel != null && expireTextView != null) {
            // Type 3 always shows the text, falling back to a fixed string when inactive or
            // untimed; other types hide it unless timed and status 0.
            if (item.getType() == 3) {
                expireTextView.setVisibility(View.VISIBLE);
                if (item.getStatus() == 0 && item.getExpiretime() != -1) {
                    long expire = item.getExpiretime() - panel.getBalance();
                    expireTextView.setText(PackagePropUtils.getExpireText(expire, item));
                } else {
                    expireTextView.setText(getContext().getResources().getString(R.string.eb));
                }
            } else {
                if (item.getStatus() == 0 && item.getExpiretime() != -1) {
                    expireTextView.setVisibility(View.VISIBLE);
                    long expire = item.getExpiretime() - panel.getBalance();
                    expireTextView.setText(PackagePropUtils.getExpireText(expire, item));

                } else {
                    expireTextView.setVisibility(View.GONE);
                }
            }
        } else {
            if (expireTextView != null) {
                expireTextView.setVisibility(View.GONE);
            }
        }
    }

    private void updateUseButton(PackagePropItem item) {

        // The button is re-enabled on every call; only the cancel branch can disable it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) useButton.getLayoutParams();
        useButton.setEnabled(true);
        if (null != item) {
            // Active cancelable props get an 80 dp cancel label, disabled for single-use types.
            if ((item.getStatus() == 1)
                    && PackagePropTypes.isCancelable(item.getType())) {
                params.width = DisplayUtils.dpToPx(80);
                useButton.setText("取消使用");
                if (PackagePropTypes.isSingleUseType(item.getType())) {
                    useButton.setEnabled(false);
                }
                useButton.setVisibility(View.VISIBLE);
                packPropSendButton.setVisibility(View.GONE);
            } else if (PackagePropTypes.isGiftType(item.getType())) {
                // Multi-piece gift props other than type 6 switch to the batch button reset to 1;
                // this branch keeps the previous width.
                if (item.getProp_num() > 1 && item.getType() != 6) {
                    useButton.setVisibility(View.GONE);
                    packPropSendButton.setVisibility(View.VISIBLE);
                    packPropSendButton.setSpinnerCount(1);
                } else {
                    useButton.setText("赠送");
                    useButton.setVisibility(View.VISIBLE);
                    packPropSendButton.setVisibility(View.GONE);
                }
            } else {
                params.width = DisplayUtils.dpToPx(65);
                useButton.setText("使用");
                packPropSendButton.setVisibility(View.GONE);
                useButton.setVisibility(View.VISIBLE);
            }
        } else {
            // With no prop the footer returns to the default use state and the expiry text is
            // hidden.
            params.width = DisplayUtils.dpToPx(65);
            useButton.setText("使用");
            expireTextView.setVisibility(View.GONE);
            useButton.setVisibility(View.VISIBLE);
            packPropSendButton.setVisibility(View.GONE);
        }
        // Params are reapplied so a width change in any branch takes effect.
        useButton.setLayoutParams(params);
    }

    /**
     * 选中礼物重置
     */
    private void resetSelection() {
        // Hides the count chooser, reshapes the send button to full round, and resets the count to
        // 1.
        giftCountView.setVisibility(View.GONE);
        updateSendButtonBackground();

        giftCount = 1;
    }


    /**
     * 设置道具的数据
     *
     * @param propTypeResult 道具数据
     */
    public void setPackPropData(PackPropTypeResult propTypeResult) {
        // Caches the data and clears the old selection; if setGiftData has not built the backpack
        // yet, it applies the cached data later.
        this.packPropData = propTypeResult;
        this.selectedPropItem = null;   // 重置上一次选中的道具
        updateUseButton(null);
        expireTextView.setVisibility(View.GONE);

        if (pagers != null && pagers.size() > 0 && pagers.get(0) instanceof GiftPropPanel) {
            ((GiftPropPanel) pagers.get(0)).showPropData(packPropData);
        }
    }

    public void handleClick(View view) {
        // Clicks within 500 ms of the previous one are ignored.
        if (ClickUtils.isFastClick(500)) {
            return;
        }
        // The music store button requires login and then sends message 97.
        if (view.getId() == R.id.abh) {
            boolean isLogined = LoginChecker.isLoggedIn(activity);
            if (!isLogined) {
                return;
            }
            handler.sendEmptyMessage(97);
        } else if (view.getId() == R.id.abk) {
            // When the selection callback returns true for this count, the send stops here and
            // sendListener is not called.
            if (giftSelectListener != null &&
                    giftSelectListener.isGiftAvailable(0, giftCount)) {
                return;
            }

            if (sendListener != null) {
                // The seventh argument is the total: unit price 10 and count 5 give 50.
                sendListener.onSendGift(giftId, giftCount, giftName, giftIcon, giftSubId, giftUnitPrice * giftCount, giftFlag, selectedGiftMode);
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.giftPanelSendClick).setSvar1("赠送"));
            }
        } else if (view.getId() == R.id.abj) {
            if (null != giftCountView && null != countSpinner) {
                // Showing the spinner swaps in the open-state arrow; the spinner's dismiss
                // listener restores the other.
                countSpinner.show2();
                Drawable drawable = activity.getResources().getDrawable(R.drawable.cj);
                if (null != drawable) {
                    giftCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            }
        } else if (view.getId() == R.id.ab3 || view.getId() == R.id.ab7) {
            // The header card and its action label post the target id for other components.
            EventBus.getDefault().post(new UserIdHolder(ktvProvider.getTimestamp()));
        } else if (view.getId() == R.id.abn) {
            useSelectedProp();
        } else if (view.getId() == R.id.pu) {
            // With a banner showing, the area opens the popup image when a popup URL exists;
            // tapping that image requires login and sends message 97 with arg1 2.
            if (bannerImage.getVisibility() == View.VISIBLE) {
                final RechargeActivityBean activityBean = KuqunGroupStatusManager.getInstance().getRechargeActivity();
                if (activityBean != null && !TextUtils.isEmpty(activityBean.getPopupUrl())) {
                    ImagePreviewDialog popup = new ImagePreviewDialog(fragment);
                    popup.setOnImageClickListener(new ImagePreviewDialog.OnImageClickListener() {
                        @Override
                        public void onClicked() {
                            boolean isLogined = LoginChecker.isLoggedIn(activity);
                            if (!isLogined) {
                                return;
                            }
                            Message msg = handler.obtainMessage(97);
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                        }
                    });
                    popup.showImage(activityBean.getPopupUrl(), 0);
                    popup.setStatInfo(true, true, "礼物面板广告位");
                }
                StatisticsReporter.report(KuqunEasyTraceEvents.giftPanelAdClick);
            } else {
                // With no banner the area acts as an outside tap and closes.
                closeWithEvent();
            }
        } else if (view.getId() == R.id.abc) {
            // The close button copies openSource into selectedCount only when it is 1 and
            // giftListener reports availability for 1.
            if (giftListener.isGiftAvailable(1)) {
                if (this.openSource == 1) {
                    selectedCount = this.openSource;
                }
            }
            dismiss();
        } else if (view.getId() == R.id.aaz) {
            // The root container closes with the close event.
            closeWithEvent();
        }
    }

    private void showCustomCountInput() {
        // KtvApi arrives asynchronously from the provider; the input dialog is created on first
        // use and reused.
        ktvProvider.onGiftSelected(new KtvReadyCallback() {
            @Override
            public void onKtvReady(KtvApi ktvApi, boolean ready) {
                if (null == customCountInput) {
                    customCountInput = ktvApi.createKtvInputDialog(activity, new KtvInputDialog.OnInputListener() {

                        @Override
                        public void onInput(View v, String text) {
                            try {
                                // Text that is not an integer keeps the previous count.
                                giftCount = Integer.parseInt(text);
                            } catch (Exception e) {
                                DebugLog.e(e);
                            }
                            updateGiftCountText();

                        }
                    });
                    customCountInput.init(2, 5,
                            "请输入礼物个数",
                            new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // On input dismissal restoreCurrentPage(true) refreshes the
                                    // header and ends in the base toggle.
                                    restoreCurrentPage(true);
                                }
                            });

                }
                // Hides the seat panel in combo mode, then dismisses this dialog, which also stops
                // the gift manager, before showing the input.
                if (!customCountInput.isShowing()) {
                    if (ktvProvider.isComboEnabled() && giftMemberPanel != null) {
                        giftMemberPanel.hide();
                    }
                    dismiss();
                    customCountInput.showFromBottom();
                }
            }
        }, false);
    }

    private void showBatchCountInput() {
        // Same flow as showCustomCountInput, but the value goes to the batch button and the seat
        // panel is not hidden.
        ktvProvider.onGiftSelected(new KtvReadyCallback() {
            @Override
            public void onKtvReady(KtvApi ktvApi, boolean ready) {
                if (null == batchCountInput) {
                    batchCountInput = ktvApi.createKtvInputDialog(activity, new KtvInputDialog.OnInputListener() {

                        @Override
                        public void onInput(View v, String text) {
                            try {
                                // Text that is not an integer leaves the batch button's count
                                // unchanged.
                                int count = Integer.parseInt(text);
                                packPropSendButton.setSpinnerCount(count);
                            } catch (Exception e) {
                                DebugLog.e(e);
                            }

                        }
                    });
                    batchCountInput.init(2, 5,
                            "请输入礼物个数",
                            new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    restoreCurrentPage(true);
                                }
                            });

                }
                if (!batchCountInput.isShowing()) {
                    dismiss();
                    batchCountInput.showFromBottom();
                }
            }
        }, false);
    }

    /**
     * 道具的使用事件的触发
     */
    private void useSelectedProp() {
        // 没有选中时
        if (null == selectedPropItem) {
            // With nothing selected only a message is shown.
            KGCommonApplication.showMsg("未选中道具");
            return;
        }
        // Branch order decides a type matching several predicates: usable types first, then type
        // 1, gift types, single-use types.
        if (PackagePropTypes.isUsableType(selectedPropItem.getType())) {
            if (null != handler) {
                // Status 1 asks to cancel; status 3 sends message 15 with arg1 1 at once; status 0
                // asks to confirm use. Without a handler nothing happens.
                if (selectedPropItem.getStatus() == 1) {
                    // 撤销已经使用的道具
                    showUseConfirm(true, selectedPropItem);
                } else if (selectedPropItem.getStatus() == 3) {
                    reportPropUsage(selectedPropItem, false);
                    handler.removeMessages(15);
                    Message msg = handler.obtainMessage(15, selectedPropItem);
                    msg.arg1 = 1;
                    msg.sendToTarget();
                    StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.giftPanelSendClick).setSvar1("使用"));
                } else if (selectedPropItem.getStatus() == 0) {
                    // 直接使用
                    showUseConfirm(false, selectedPropItem);
                    StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.giftPanelSendClick).setSvar1("使用"));
                }
            }

        } else if (selectedPropItem.getType() == 1) {
            // Type 1 opens the prop's jump URL, passing the provider's getItemCount value, only
            // when the URL is non-empty.
            if (null != selectedPropItem.getExtra() && !TextUtils.isEmpty(selectedPropItem.getExtra().jump_url)) {
                reportPropUsage(selectedPropItem, false);
                KuqunUtils.openRoomWeb(ktvProvider.getItemCount(), selectedPropItem.getExtra().jump_url);
            }
        } else if (PackagePropTypes.isGiftType(selectedPropItem.getType())) {
            if (null != selectedPropItem.getGiftInfoBean()) {
                // In combo mode with a seat panel, gift props can go only when just the host is
                // selected.
                if (ktvProvider.isComboEnabled() && (null != giftMemberPanel && !giftMemberPanel.isOnlyHostSelected())) {
                    KuqunUtils.showMessage("只能选择主播打赏");
                    return;
                }
                // Message 16 replaces any pending one and carries the prop.
                handler.removeMessages(16);
                Message msg = handler.obtainMessage(16, selectedPropItem);
                if (selectedPropItem.getType() == 5
                        && packPropSendButton.isShown()) {
                    // The batch count applies only to type 5 while the batch button is on screen;
                    // otherwise 1.
                    msg.arg1 = packPropSendButton.getGiftCount();   // 支持数量的使用
                } else {
                    msg.arg1 = 1;
                }
                msg.sendToTarget();
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.giftPanelSendClick).setSvar1("赠送"));
            }
        } else if (PackagePropTypes.isSingleUseType(selectedPropItem.getType())) {
            // Single-use props act only at status 0, and an idle group gets a message instead of
            // the confirm dialog.
            if (selectedPropItem.getStatus() == 0) {
                if (KuqunGroupStatusManager.getInstance().isIdle()) {
                    KGCommonApplication.showMsg(context.getResources().getString(R.string.e8));
                } else {
                    showUseConfirm(false, selectedPropItem);
                    StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.giftPanelSendClick).setSvar1("使用"));
                }
            }
        } else {
            KGCommonApplication.showMsg("当前版本暂不支持该道具");
        }
    }

    private void reportPropUsage(PackagePropItem selectedPropItem, boolean cancel) {
        // The event chosen depends on cancel; svar1 carries the prop id.
        KuqunStatEvent easyTrace = new KuqunStatEvent(getContext(),
                cancel ? KuqunEasyTraceEvents.bundleCancelPropUse : KuqunEasyTraceEvents.bundleUsePropClick);
        easyTrace.setSvar1(String.valueOf(selectedPropItem.getProp_id()));
        StatisticsReporter.report(easyTrace);
    }

    private void showUseConfirm(final boolean cancel, final PackagePropItem item) {
        // Nothing is shown once the activity is finishing.
        if (null != item && !activity.isFinishing()) {

            LocalFileDialog dialog = null;
            // Single-use types get a plain confirm dialog; others a use/cancel dialog driven by
            // the cancel flag.
            if (PackagePropTypes.isSingleUseType(item.getType())) {
                dialog = PackagePropUtils.createConfirmDialog(activity, item);
            } else {
                dialog = PackagePropUtils.createCancelUseDialog(activity, item, cancel);
            }

            dialog.setOnDialogClickListener(new DialogClickListener() {
                @Override
                public void onPositiveClick() {
                    // Sends the item captured when the dialog opened, but only while some prop is
                    // still selected.
                    if (null != selectedPropItem) {
                        reportPropUsage(selectedPropItem, cancel);
                        handler.removeMessages(15);
                        Message msg = handler.obtainMessage(15, item);
                        // arg1 is 0 for cancel, 1 for use.
                        msg.arg1 = cancel ? 0 : 1;
                        msg.sendToTarget();
                    }
                }

                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onOptionClick(DialogOption option) {
                }
            });
            dialog.show();
        }
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        // Passes scroll progress to the tab view so its indicator follows the pager.
        tabView.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onTabSelected(int position) {
        // A tab tap is passed to the pager's a method with true.
        giftViewPager.a(position, true);
    }

    @Override
    public void a(int page, boolean selected) {
        // Records the page and syncs the tab, then locks swiping until 100 ms after the last page
        // change, since each call drops the pending unlock before reposting it.
        currentPage = page;
        tabView.setCurrentItem(page);
        handler.removeCallbacks(enableSlidingRunnable);
        giftViewPager.setSlidingEnabled(false);
        handler.postDelayed(enableSlidingRunnable, 100);

        // Backpack effects, footer and close button follow the new page; this indexes pagers, so
        // pages must exist.
        refreshPropEffect(page);
        updatePanelVisibility(page);
        // 设置关闭按钮的显示隐藏逻辑
        closeButton.setVisibility(hasNextPage() ? View.GONE : View.VISIBLE);
    }

    public void setCurrentGiftPage(int index) {
        // The pager's a method is called with false, then the target page's inner position resets
        // to its first screen.
        giftViewPager.a(index, false);
        if (ListUtils.isNotEmpty(pagers) && index < pagers.size()) {
            pagers.get(index).setCurrentPage(0);
        }
    }

    private void refreshPropEffect(int index) {
        // Only acts on the backpack page: an unloaded panel or an animating provider requests
        // state false; otherwise a pending needsRefresh requests true once.
        GiftPagerBase base = pagers.get(index);
        if (base instanceof GiftPropPanel) {
            GiftPropPanel panel = (GiftPropPanel) base;
            if (!panel.isLoaded() || ktvProvider.isAnimating()) {
                setPropPanelState(false);
                needsRefresh = false;
            } else {
                if (needsRefresh) {
                    setPropPanelState(true);
                    needsRefresh = false;
                }
            }
        }
    }

    private void updatePanelVisibility(int index) {
        // The backpack page shows the prop footer and others the gift footer; the overlay view
        // follows the panel's overlay state only on the backpack.
        GiftPagerBase base = pagers.get(index);
        boolean isPropPanel = base instanceof GiftPropPanel;
        packPropPanel.setVisibility(isPropPanel ? View.VISIBLE : View.GONE);
        normalGiftView.setVisibility(isPropPanel ? View.GONE : View.VISIBLE);
        if (isPropPanel) {
            GiftPropPanel panel = (GiftPropPanel) base;
            panel.refreshStatistics();
            if (null != propPanelListener) {
                propPanelListener.onOverlayVisibilityChanged(panel.isOverlayShown());
            }
        } else {
            if (null != propPanelListener) {
                propPanelListener.onOverlayVisibilityChanged(false);
            }
        }
    }

    public void resetPackProp() {
        // Clears the prop selection only when the backpack has items and either a prop is selected
        // or it is off its first screen.
        if (CollectionUtils.isNotEmpty(pagers)) {
            GiftPagerBase first = pagers.get(0);
            if (first instanceof GiftPropPanel) {
                GiftPropPanel propPanel = (GiftPropPanel) first;
                if (propPanel.hasPropItems()) {
                    if (selectedPropItem != null
                            || propPanel.getCurrentPage() != 0) {
                        selectedPropPage = 0;

                        propPanel.selectPage(-1);
                        propPanel.setCurrentPage(0);
                        selectedPropItem = null;
                        updateUseButton(null);
                        updateExpireText(null, propPanel);
                    }
                }
            }
        }
    }

    public void refreshPropOverlay() {
        // Requests state true only while the visible page is the backpack, and consumes the
        // pending refresh.
        if (!ListUtils.isEmpty(pagers)) {
            if (currentPage < pagers.size() && pagers.get(currentPage) instanceof GiftPropPanel) {
                setPropPanelState(true);
                needsRefresh = false;
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Errors from data collection are ignored so the click is still handled.
            DataCollector.getInstance().collect(view);
        } catch (Throwable t) {
            // ignored
        }
        handleClick(view);
    }

    private void setPropPanelState(boolean state) {
        if (handler != null) {
            // Removing pending message 11 first keeps only the latest state queued; arg1 is 1 for
            // true, 0 for false.
            handler.removeMessages(11);
            Message message = handler.obtainMessage(11);
            message.arg1 = state ? 1 : 0;
            message.sendToTarget();
        }
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public void onPropUsed(boolean cancel, PackPropUseResult result) {
        // Acts only when page 0 is the backpack: updates its balance, footer, bubble state and
        // expiry text.
        if (pagers.get(0) instanceof GiftPropPanel) {
            GiftPropPanel panel = (GiftPropPanel) pagers.get(0);
            panel.updateBalance(cancel, result);
            updateUseButton(selectedPropItem);
            if (cancel) {
                PackPropManager.getInstance().cancelBubble(result.item);
            } else {
                PackPropManager.getInstance().useBubble(result.item);
                // A type 3 prop whose result count is 0 gets its own message; single-use types get
                // a success message.
                if (result.item.getType() == 3 && result.count == 0) {
                    KGCommonApplication.showMsg("该皮肤已在你的直播间生效");
                }
                if (PackagePropTypes.isSingleUseType(result.item.getType())) {
                    KGCommonApplication.showMsg("使用成功");
                }
            }
            updateExpireText(result.item, panel);

        }
    }

    public void onPropRemoved(PackPropBatchResult removal) {
        // Matching uses reference identity, so a different object for the same prop keeps the
        // selection.
        if (pagers.get(0) instanceof GiftPropPanel) {
            ((GiftPropPanel) pagers.get(0)).updateSelectedProps(removal);
            if (selectedPropItem == removal.item) {
                selectedPropItem = null;
            }
            updateUseButton(selectedPropItem);
        }
    }

    public boolean hasPackPropData() {
        return (null != packPropData);
    }

    public List<Long> getSelectedMembers() {
        // Null when no seat panel was ever created.
        if (giftMemberPanel != null) {
            return giftMemberPanel.getSelectedIds();
        }
        return null;
    }

    private long lastRefreshTime;

    public boolean isRefreshTimeout() {
        // False until setGiftData sets lastRefreshTime; with 600000 ms, data loaded at t times out
        // from t + 600001.
        return ((DisplayUtils.getCurrentTime() - lastRefreshTime) > refreshIntervalMs) && (lastRefreshTime > 0);
    }

    public void trackBannerExposure() {
        // A shown banner whose URL has since vanished is hidden instead of reported; the panel
        // exposure event is sent every time.
        if (null != bannerImage && bannerImage.getVisibility() == View.VISIBLE) {
            RechargeActivityBean activityBean = KuqunGroupStatusManager.getInstance().getRechargeActivity();
            if (activityBean != null && !TextUtils.isEmpty(activityBean.getBanner())) {
                StatisticsReporter.report(KuqunEasyTraceEvents.giftPanelAdExposure);
            } else {
                hideBanner();
            }
        }
        StatisticsReporter.report(KuqunEasyTraceEvents.giftPanelExposure);
    }

    /**
     * 判断礼物面板是否还有上一页
     */
    public boolean hasPrevPage() {
        // True on every page after the backpack.
        return currentPage > 0;
    }

    /**
     * 判断礼物面板是否还有下一页
     */
    public boolean hasNextPage() {
        // False only on the last page; with 5 pages, page 4 is last and shows the close button.
        return currentPage != pageViews.size() - 1;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    private void postCloseEvent() {
        // Posts only when openSource is 1.
        if (openSource == 1) {
            EventBus.getDefault().post(new LotteryStub());
        }
    }

    private void closeWithEvent() {
        postCloseEvent();
        dismiss();
    }

    @Override
    public void aj_(int value) {
    }

    @Override
    public void b_(int value) {
    }

    /**
     * Holds its own copy of the view list, so the dialog clearing pageViews in setGiftData leaves
     * the adapter's pages intact until setPageViews.
     */
    private class GiftPagerAdapter extends PagerAdapter {
        private List<View> pageViews = new ArrayList<>();

        public GiftPagerAdapter() {
            super();
        }

        public void setPageViews(List<View> views) {
            // Null is ignored; otherwise the list is replaced and the pager told to refresh.
            if (views != null) {
                pageViews.clear();
                pageViews.addAll(views);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Out-of-range positions are ignored.
            if (position >= 0 && position < pageViews.size()) {
                container.removeView(pageViews.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view as the page key, which isViewFromObject matches by identity.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface GiftSendListener {
        /**
         * giftGoldValue is the unit price times the count; mode is the gift's mode from sendGift.
         */
        void onSendGift(int giftId, int giftCount, String giftName, String giftIcon, int giftSubId, int giftGoldValue, int giftFlag, int mode);
    }
}
