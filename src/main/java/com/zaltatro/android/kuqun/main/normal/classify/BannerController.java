/*
 * Runs a looping, auto-advancing image banner inside a CoolGroupNormalFragment. The constructor
 * finds the pager, indicator and indicator container under the given root and wires three
 * listeners into the pager. bindBanner must run before anything is shown: it stores the banner
 * data, sizes the container from the banner's width/height ratio and builds or reuses the
 * adapters. The listeners read that shared bannerData together with the fragment's state. They
 * keep the dot indicator in step, report exposures and clicks, and send a click either to a group
 * chat or to a web page. release detaches the pager callbacks once the banner is discarded.
 */
package com.zaltatro.android.kuqun.main.normal.classify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.infiniteloopvp.AutoRunViewPagerForInListView;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.main.CoolGroupBannerAdapter;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;
import com.zaltatro.android.kuqun.main.normal.CoolGroupNormalFragment;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.framework.module.service.ServiceLocator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

public class BannerController {
    /**
     * Holds the real banner items; pagerAdapter wraps it so the pager can loop. bindBanner
     * rebuilds both only when the incoming banner differs from the stored one.
     */
    private CoolGroupBannerAdapter bannerAdapter;
    public InfiniteLoopPagerAdapter pagerAdapter;
    private boolean paused = false;
    /**
     * Consulted by the pager before it auto-advances. Returns true only when the fragment exists,
     * its menu is closed, it is not stopped, the banner view is attached to a window and the
     * fragment says it is showing for this home or non-home placement.
     */
    private AutoRunViewPagerForInListView.OnPreNextPageListener preNextPageListener = new AutoRunViewPagerForInListView.OnPreNextPageListener() {
        public boolean canGoNextPage() {
            return BannerController.this.fragment != null && !BannerController.this.fragment.isMenuOpen() && !BannerController.this.fragment.stopped && ViewCompat.isAttachedToWindow(BannerController.this.bannerView) && BannerController.this.fragment.isShowing(BannerController.this.fromHome);
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Set when a user drag starts and cleared on the next idle state; it only feeds the debug
        // log below.
        private boolean isFromDrag = false;

        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (BannerController.this.viewPager != null && BannerController.this.bannerAdapter != null) {
                    // getCurrentItem is a position in the looping adapter's virtual range, so it
                    // is reduced modulo the real count: item 7 with 3 banners is banner 1. The
                    // count > 0 check avoids a modulo by zero when there are no banners.
                    int pos = BannerController.this.viewPager.getCurrentItem();
                    int count = BannerController.this.pagerAdapter.getRealCount();
                    if (count > 0) {
                        int newPos = pos % count;
                        if (DebugLog.isDebug) {
                            DebugLog.debug("BLUE", "onPageScrollStateChanged-idle pos is :" + newPos + ", isFromDrag? " + this.isFromDrag);
                        }
                        if (this.isFromDrag) {
                            this.isFromDrag = false;
                        }
                    }
                }
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                this.isFromDrag = true;
            }
        }

        public void onPageScrolled(int i, float v, int i1) {
            // Every scroll callback calls stopAutoRun and then startAutoRun around the indicator
            // update.
            BannerController.this.viewPager.stopAutoRun();
            if (!(BannerController.this.indicator == null || BannerController.this.viewPager == null)) {
                // getRealPos gives the index among the real banners, so the highlighted dot
                // follows the loop instead of the virtual position.
                BannerController.this.indicator.setIndicatorOffset(BannerController.this.viewPager.getRealPos());
                // With a single banner the indicator is set to INVISIBLE, so a lone dot is
                // hidden but keeps its layout space. Otherwise it is VISIBLE.
                BannerController.this.indicator.setVisibility(BannerController.this.bannerAdapter.getCount() == 1 ? View.INVISIBLE : View.VISIBLE);
            }
            BannerController.this.viewPager.startAutoRun();
        }

        // The exposure event carries the id of the whole banner set plus the tab name, not the
        // page's index. It is sent only while the fragment is not stopped, is showing for this
        // placement and is visible to the user.
        public void trackPageExposure(int position) {
            if (BannerController.this.fragment != null && !BannerController.this.fragment.stopped && BannerController.this.fragment.isShowing(BannerController.this.fromHome) && BannerController.this.fragment.userVisible) {
                StatisticsReporter.report(new EasyTraceTask(BannerController.this.fragment.getContext(), KuqunEasyTraceEvents.kuqunHomeBannerExposure).setSvar1(String.valueOf(BannerController.this.bannerData.bannerId)).setSvar2(BannerController.this.fragment.getTabName()));
            }
        }

        public void onPageSelected(int position) {
            // Data collection is wrapped in a catch-all so that a failure there never blocks the
            // exposure report.
            try {
                DataCollector.getInstance().trackPageChange(this);
            } catch (Throwable th) {
            }
            trackPageExposure(position);
        }
    };
    private Context context;
    private CoolGroupNormalFragment fragment;
    private boolean fromHome;
    private KuQunBannerBean bannerData;
    private View bannerView;
    public CircleFlowIndicator indicator;
    private View indicatorContainer;
    private AutoRunViewPagerForInListView.OnItemClickListener clickListener = new AutoRunViewPagerForInListView.OnItemClickListener() {
        public void handleItemClick(View view, int position) {
            // Proceeds only with a context and fragment, a passing LoginChecker.check, non-null
            // data and items, and a position below the item count. The position must therefore
            // already be a real index, not a virtual looping one.
            if (BannerController.this.context != null && BannerController.this.fragment != null && LoginChecker.check(BannerController.this.context) && BannerController.this.bannerData != null && BannerController.this.bannerData.items != null && position < BannerController.this.bannerData.items.size()) {
                KuQunBannerBean.BannerItem item = BannerController.this.bannerData.items.get(position);
                if (item != null && item.jumpData != null) {
                    // The click is traced before dispatch. It is recorded even when nothing then
                    // opens: a jumpType other than 1 or 2, a groupId of 0, or an empty url.
                    BackgroundServiceUtil.trace(new EasyTraceTask(BannerController.this.context, KuqunEasyTraceEvents.kuqunHomeBannerClick).setSvar1(String.valueOf(BannerController.this.bannerData.bannerId)).setSvar2(BannerController.this.fragment.getTabName()));
                    switch (item.jumpType) {
                        case 1:
                            if (item.jumpData.groupId != 0) {
                                // jumpType 1 opens the group chat for groupId. The extra argument
                                // is this fragment's source path with "/banner" appended.
                                KuQunLauncher.startKuQunChat(BannerController.this.fragment, item.jumpData.groupId, 0, BannerController.this.buildCustomIdentifier());
                                return;
                            }
                            return;
                        case 2:
                            if (!TextUtils.isEmpty(item.jumpData.url)) {
                                // jumpType 2 opens item.jumpData.url through the web service, with
                                // a bundle holding a false flag and the same source-path
                                // identifier.
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("felxo_fragment_has_playing_bar", false);
                                bundle.putString("key_custom_identifier", BannerController.this.buildCustomIdentifier());
                                ServiceLocator.getInstance().getService(IKugouWebUtilsDele.class).openWebPage("", item.jumpData.url, bundle);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
            }
        }

        public void onItemClick(View view, int position) {
            try {
                DataCollector.getInstance().trackItemClick(view, position);
            } catch (Throwable th) {
            }
            handleItemClick(view, position);
        }
    };
    private AutoRunViewPagerForInListView viewPager;

    public View getBannerView() {
        return this.bannerView;
    }

    /**
     * The fragment's context is captured once here and reused by the click handler and the
     * adapter. The three views are found by id under root, so root must contain all of them.
     */
    public BannerController(CoolGroupNormalFragment fragment, View root, boolean atHome) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.fromHome = atHome;
        this.bannerView = root;
        this.indicatorContainer = this.bannerView.findViewById(R.id.pu);
        this.viewPager = (AutoRunViewPagerForInListView) this.bannerView.findViewById(R.id.pv);
        this.indicator = (CircleFlowIndicator) this.bannerView.findViewById(R.id.pw);
        setupIndicatorStyle(root);
        // 5000 is passed as the pager's auto-advance interval.
        this.viewPager.setAutoRunInterval(5000);
        this.viewPager.setOnPreNextPageListener(this.preNextPageListener);
        this.viewPager.setOnItemClickListener(this.clickListener);
        this.viewPager.setOnPageChangeListener(this.pageChangeListener);
    }

    /**
     * Builds two 7dp circle bitmaps for the dots: opaque white for the current page and
     * semi-transparent white for the rest. It also adds 8dp of top padding and a 3dp gap between
     * dots.
     */
    private void setupIndicatorStyle(View root) {
        int diameter = ScreenUtils.dp2px(root.getContext(), 7.0f);
        Drawable currentDrawable = KuqunViewUtils.createColorStringDrawable("#ffffff", diameter);
        Drawable commonDrawable = KuqunViewUtils.createColorStringDrawable("#99ffffff", diameter);
        Bitmap currentBitmap = BitmapUtil.drawableToBitmap(currentDrawable);
        Bitmap commonBitmap = BitmapUtil.drawableToBitmap(commonDrawable);
        int vPadding = ScreenUtils.dp2px(root.getContext(), 8.0f);
        this.indicator.setPadding(0, vPadding, 0, 0);
        this.indicator.setCircleFlowIndicatorCommonBitmap(commonBitmap);
        this.indicator.setCircleFlowIndicatorCurrentBitmap(currentBitmap);
        this.indicator.setIndicatorPadding(DisplayUtils.dip2px(root.getContext(), 3.0f));
    }

    /**
     * Precondition: data is non-null and data.width is non-zero. A zero width makes the double
     * ratio infinite or NaN before the cast to int.
     */
    public void bindBanner(KuQunBannerBean data) {
        boolean isSame = true;
        // On the first bind isSame stays true, so the adapter is created only because
        // bannerAdapter is still null.
        if (this.bannerData != null) {
            isSame = isSameBanner(this.bannerData, data);
        }
        this.bannerData = data;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.viewPager.getLayoutParams();
        // The height keeps the banner's aspect ratio at the available width. With a 1080px screen
        // and 30px margins each side, maxWidth is 1020; a 690x240 banner gives 1020 * 240 / 690 ≈
        // 354.8, truncated to 354. Note that it is the indicator container's height that is set.
        double maxWidth = (double) ((ScreenUtils.getScreenWidth(this.fragment.getContext()) - lp.leftMargin) - lp.rightMargin);
        double bannerHeight = (double) data.height;
        double bannerWidth = (double) data.width;
        double realHeight = maxWidth * (bannerHeight / bannerWidth);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) this.indicatorContainer.getLayoutParams();
        lp2.width = -1;
        lp2.height = (int) realHeight;
        this.indicatorContainer.requestLayout();
        // For a different banner, auto-run is stopped and pagerAdapter is dropped so the next
        // block rebuilds it around the new items. For the same banner, the old adapter keeps its
        // earlier list, which isSameBanner found equal item by item.
        if (this.bannerAdapter == null || !isSame) {
            if (!isSame) {
                this.bannerAdapter = null;
            }
            this.bannerAdapter = new CoolGroupBannerAdapter(this.context, data.items);
            if (!isSame) {
                this.viewPager.stopAutoRun();
                this.pagerAdapter = null;
            }
        }
        // A fresh looping adapter starts at item 0, and the indicator is reset to the new count
        // and position. When the adapter is reused, only the data change and the count are
        // refreshed.
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new InfiniteLoopPagerAdapter(this.bannerAdapter);
            this.viewPager.setAdapter(this.pagerAdapter);
            this.viewPager.setCurrentItem(0);
            this.pagerAdapter.notifyDataSetChanged();
            this.indicator.setCount(this.bannerAdapter.getCount());
            this.indicator.setIndicatorOffset(this.viewPager.getRealPos());
            this.indicator.requestLayout();
        } else {
            this.pagerAdapter.notifyDataSetChanged();
            this.indicator.setCount(this.bannerAdapter.getCount());
            this.indicator.requestLayout();
        }
        // With one banner the indicator is INVISIBLE, so it keeps its space; the same rule runs on
        // each scroll.
        this.indicator.setVisibility(this.bannerAdapter.getCount() == 1 ? View.INVISIBLE : View.VISIBLE);
        this.viewPager.resetAutoRun();
    }

    /**
     * Returns false if either side or its item list is null, so null items always force a rebuild.
     * Otherwise it compares the id, size and item count, then each item's image url, jump type,
     * jumpData presence, url and groupId in order. TextUtils.equals counts two nulls as equal.
     * Each item must be non-null, since it is dereferenced.
     */
    private boolean isSameBanner(KuQunBannerBean left, KuQunBannerBean right) {
        if (left == null || right == null || left.items == null || right.items == null) {
            return false;
        }
        if (left.bannerId != right.bannerId) {
            return false;
        }
        if (left.width != right.width) {
            return false;
        }
        if (left.height != right.height) {
            return false;
        }
        if (left.items.size() != right.items.size()) {
            return false;
        }
        int index = 0;
        for (int i = left.items.size(); index < i; i = i) {
            if (!TextUtils.equals(left.items.get(index).imageUrl, right.items.get(index).imageUrl)) {
                return false;
            }
            if (left.items.get(index).jumpType != right.items.get(index).jumpType) {
                return false;
            }
            if ((left.items.get(index).jumpData == null) != (right.items.get(index).jumpData == null)) {
                return false;
            }
            if (left.items.get(index).jumpData != null && !TextUtils.equals(left.items.get(index).jumpData.url, right.items.get(index).jumpData.url)) {
                return false;
            }
            if (left.items.get(index).jumpData != null && left.items.get(index).jumpData.groupId != right.items.get(index).jumpData.groupId) {
                return false;
            }
            index++;
        }
        return true;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void startAutoRun() {
        if (this.viewPager != null) {
            this.viewPager.startAutoRun();
        }
    }

    public void stopAutoRun() {
        if (this.viewPager != null) {
            this.viewPager.stopAutoRun();
        }
    }

    /**
     * Call this when the banner is discarded. The pager then stops consulting the fragment-state
     * gate and stops reporting page changes.
     */
    public void release() {
        this.clickListener = null;
        this.preNextPageListener = null;
        if (this.viewPager != null) {
            this.viewPager.setOnPreNextPageListener(null);
            this.viewPager.setOnPageChangeListener(null);
        }
    }

    public boolean isFromHome() {
        return this.fromHome;
    }

    /**
     * Uses the parent fragment's source path when a parent exists, else this fragment's own, and
     * appends "/banner". A parent path "A/B" gives "A/B/banner". The parent must be a
     * DelegateFragment or the cast throws.
     */
    private String buildCustomIdentifier() {
        String parentPath;
        DelegateFragment parent = (DelegateFragment) this.fragment.getParentFragment();
        if (parent != null) {
            parentPath = parent.getSourcePath();
        } else {
            parentPath = this.fragment.getSourcePath();
        }
        return parentPath + "/banner";
    }
}
