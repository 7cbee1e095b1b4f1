/*
 * Shows and drives the guide screen's photo banner: an auto-advancing looping pager plus a dot
 * indicator over a photo list. The constructor styles the indicator and surrounding views, then
 * wires page-change, click and scroll-limit listeners, and then builds the adapters through
 * refreshAdapter. currentPos is the selected index within the real photo list; the page listener
 * writes it and the scroll checker reads it. The owning fragment pauses, resumes or releases
 * auto-run through the public methods.
 */
package com.zaltatro.android.kuqun.main.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.widget.infiniteloopvp.AutoRunViewPagerForInListView;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter;
import com.zaltatro.android.kuqun.KuqunAppConfig;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.List;

public class GuideBannerController {
    private List<GuideResult.PhotoInfo> photoList;
    private KuqunMainGuideFragment guideFragment;
    private AutoRunViewPagerForInListView viewPager;
    private CircleFlowIndicator indicator;
    private InfiniteLoopPagerAdapter loopAdapter;
    private KuqunGuideImageLoopAdapter adapter;
    /**
     * Starts at 0 to match the setCurrentItem(0) done when the loop adapter is first attached.
     */
    private int currentPos = 0;

    GuideBannerController(KuqunMainGuideFragment fragment, View.OnClickListener listener, View root, boolean isFullscreen, List<GuideResult.PhotoInfo> photoList) {
        guideFragment = fragment;
        this.photoList = photoList;
        // The banner container is made visible before its children are styled and filled.
        root.findViewById(R.id.kuqun_guide_banner_layout).setVisibility(View.VISIBLE);
        viewPager = root.findViewById(R.id.kuqun_guide_banner_pager);
        indicator = root.findViewById(R.id.kuqun_guide_banner_indicator);
        // Indicator and layout are styled here, but the indicator count is only set later by
        // refreshAdapter.
        setupIndicator(fragment.getContext());
        adjustLayout(root, isFullscreen);
        viewPager.setAutoRunInterval(3000);
        viewPager.setOnPreNextPageListener(new AutoRunViewPagerForInListView.OnPreNextPageListener() {
            @Override
            public boolean canGoNextPage() {
                // Auto-advance happens only while the fragment exists, its menu is closed, its
                // page is showing and there is at least one photo.
                return guideFragment != null && !guideFragment.isMenuOpen() && guideFragment.isPageShowing && CollectionUtils.isNotEmpty(photoList);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean fromDrag = false;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Auto-run is paused around the indicator update and resumed afterwards, so the
                // indicator tracks the real position on every scroll callback.
                viewPager.stopAutoRun();
                if (indicator != null && viewPager != null) {
                    indicator.setIndicatorOffset(viewPager.getRealPos());
                    // INVISIBLE rather than GONE, so a single-photo banner keeps the indicator's
                    // space but shows no dots.
                    indicator.setVisibility(adapter.getCount() == 1 ? View.INVISIBLE : View.VISIBLE);
                }
                viewPager.resumeAutoRun();
            }

            public void handlePageSelected(int position) {
                if (loopAdapter != null) {
                    // Maps the looping adapter position onto the real list, e.g. 4 photos and
                    // pager position 9 give currentPos 1.
                    currentPos = position % loopAdapter.getRealCount();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // fromDrag is set when a drag starts and cleared at the next idle state, so the
                // idle log reports whether that settle came from a user drag.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (viewPager != null && adapter != null) {
                        int pos = viewPager.getCurrentItem();
                        int size = loopAdapter.getRealCount();
                        // Guards the modulo below against an empty photo list.
                        if (size > 0) {
                            pos = pos % size;

                            if (DebugLog.DEBUG) {
                                DebugLog.log("BLUE", "onPageScrollStateChanged-idle pos is :" + pos + ", isFromDrag? " + fromDrag);
                            }

                            if (fromDrag) {
                                fromDrag = false;
                            }
                        }
                    }
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {

                    fromDrag = true;
                }

            }

            @Override
            public void onPageSelected(int position) {
                // data-collection hook; any failure is ignored
                try {
                    ((DataCollector) null).getTracker().trackPageChange(this);
                } catch (Throwable e) {

                }
                // Runs after the tracking hook whatever it threw, so currentPos stays in step with
                // the pager.
                handlePageSelected(position);
            }
        });

        viewPager.setOnClickListener(new AutoRunViewPagerForInListView.OnPageClickListener() {

            public void handlePageClick(View v, int pos) {
                if (listener != null) {
                    // The outer listener receives the pager itself rather than the page view, and
                    // the page index is not passed on.
                    listener.onClick(viewPager);
                }
            }

            @Override
            public void onPageClick(View v, int pos) {
                // data-collection hook; any failure is ignored
                try {
                    ((DataCollector) null).getTracker().trackItemClick(v, pos);
                } catch (Throwable e) {

                }
                handlePageClick(v, pos);
            }
        });

        viewPager.setScrollChecker(new AutoRunViewPagerForInListView.ScrollChecker() {

            @Override
            public boolean canScrollLeft() {
                // Blocks swiping left on the first real photo, so the banner does not wrap
                // backwards.
                return currentPos > 0;
            }

            @Override
            public boolean canScrollRight() {
                // Because && binds tighter than ||, a non-fullscreen banner can always scroll
                // right. A fullscreen banner stops at the last real photo: with 4 photos, it is
                // blocked when currentPos is 3.
                return !isFullscreen || loopAdapter != null && currentPos != loopAdapter.getRealCount() - 1;
            }
        });
        // Adapters are built last, after every listener is attached.
        refreshAdapter();

    }

    /**
     * Builds two rounded colour drawables with a 5dp radius and turns them into bitmaps: the
     * darker one for the current dot and the lighter one for the others. Dots are spaced 3dp
     * apart.
     */
    private void setupIndicator(Context context) {
        int radius = ScreenUtils.dip2px(context, 5.0F);
        Drawable drawableBg = KuqunViewUtils.createColorStringDrawable("#4c000000", radius);
        Drawable drawableSm = KuqunViewUtils.createColorStringDrawable("#19000000", radius);

        Bitmap current = BitmapUtil.drawableToBitmap(drawableBg);
        Bitmap common = BitmapUtil.drawableToBitmap(drawableSm);
        indicator.setPadding(0, 0, 0, 0);
        indicator.setCircleFlowIndicatorCommonBitmap(common);
        indicator.setCircleFlowIndicatorCurrentBitmap(current);
        indicator.setIndicatorPadding(DisplayUtils.dip2px(context, 3.0F));
    }

    /**
     * Styles the bottom mask, app name, tip and button. The casts assume the tip and button sit in
     * a LinearLayout and the mask, bottom layout and indicator in a FrameLayout; any other parent
     * throws ClassCastException.
     */
    private void adjustLayout(View root, boolean isFullscreen) {
        View maskView = root.findViewById(R.id.kuqun_guide_banner_mask);
        View bottomLayout = root.findViewById(R.id.kuqun_guide_bottom_layout);
        View bottomTip = bottomLayout.findViewById(R.id.kuqun_guide_bottom_tip);
        View bottomButton = bottomLayout.findViewById(R.id.kuqun_guide_bottom_btn);
        ((TextView) bottomLayout.findViewById(R.id.kuqun_guide_app_name)).setText(KuqunAppConfig.getAppName() + "App");
        GradientDrawable maskDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0x4C000000});
        KuqunViewUtils.setBackground(maskView, maskDrawable);
        Drawable bgDrawable = KuqunViewUtils.createRoundDrawable(guideFragment.getContext(), "#df2973", 20.0F);
        KuqunViewUtils.setBackground(bottomButton, bgDrawable);

        ViewGroup.LayoutParams tipParams = bottomTip.getLayoutParams();
        ((LinearLayout.LayoutParams) tipParams).width = ViewGroup.LayoutParams.WRAP_CONTENT;
        bottomTip.setLayoutParams(tipParams);

        ViewGroup.LayoutParams buttonParams = bottomButton.getLayoutParams();
        ((LinearLayout.LayoutParams) buttonParams).width = DisplayUtils.dp2px(200f);
        ((LinearLayout.LayoutParams) buttonParams).height = DisplayUtils.dp2px(36f);
        bottomButton.setLayoutParams(buttonParams);
        int[] params = DisplayUtils.getScreenSize(guideFragment.getContext());
        if (isFullscreen) {
            // In fullscreen the status-bar and title-bar heights are removed, so the ratio test
            // uses the height actually available.
            params[1] = params[1] - (DisplayUtils.getStatusBarHeight() + DisplayUtils.getTitleBarHeight());
        }
        int h = params[1];
        int w = params[0];
        // True for screens taller than 16:9, e.g. 1080x2340 gives 21060 > 17280, which enlarges
        // the mask and lifts the bottom layout and indicator.
        if (h * 9 > w * 16) {
            ViewGroup.LayoutParams lp = maskView.getLayoutParams();
            ((FrameLayout.LayoutParams) lp).height = DisplayUtils.dp2px(180f);
            maskView.setLayoutParams(lp);
            ViewGroup.LayoutParams lp2 = bottomLayout.getLayoutParams();
            ((FrameLayout.LayoutParams) lp2).bottomMargin = DisplayUtils.dp2px(60f);
            bottomLayout.setLayoutParams(lp2);
            ViewGroup.LayoutParams lp3 = indicator.getLayoutParams();
            ((FrameLayout.LayoutParams) lp3).bottomMargin = DisplayUtils.dp2px(132f);
            indicator.setLayoutParams(lp3);
        }
    }

    /**
     * Creates a new image adapter on every call. The infinite-loop wrapper and the pager binding
     * are made only on the first call; later calls just notify and recount. Auto-run is stopped
     * for the update and restarted at the end.
     */
    private void refreshAdapter() {

        adapter = new KuqunGuideImageLoopAdapter(guideFragment.getContext(), photoList);
        viewPager.stopAutoRun();
        if (loopAdapter == null) {
            loopAdapter = new InfiniteLoopPagerAdapter(adapter);
            viewPager.setAdapter(loopAdapter);
            viewPager.setCurrentItem(0);//默认显示第一张
            loopAdapter.notifyDataSetChanged();
            indicator.setCount(adapter.getCount());
            // The indicator offset is synced only on first attach, right after the pager is set to
            // item 0.
            indicator.setIndicatorOffset(viewPager.getRealPos());
            indicator.requestLayout();
        } else {
            loopAdapter.notifyDataSetChanged();
            indicator.setCount(adapter.getCount());
            indicator.requestLayout();
        }
        indicator.setVisibility(adapter.getCount() == 1 ? View.INVISIBLE : View.VISIBLE);
        viewPager.startAutoRun();

    }

    public void resumeAutoRun() {
        if (viewPager != null)
            viewPager.resumeAutoRun();
    }

    public void stopAutoRun() {
        if (viewPager != null)
            viewPager.stopAutoRun();
    }

    public void release() {
        // Stops auto-run and detaches the pre-next-page and page-change listeners from the pager.
        stopAutoRun();
        if (viewPager != null) {
            viewPager.setOnPreNextPageListener(null);
            viewPager.setOnPageChangeListener(null);
        }
    }
}
