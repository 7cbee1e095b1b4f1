/*
 * Shows the user's followed accounts on two swipe pages: anchors on page 0 and normal users on
 * page 1. Each page is a KqAppFollowedSubFragment whose arguments carry params_type 2 or 3. A
 * FollowListPresenter loads the data and reports back through the FollowListView callbacks. On
 * success the result is split between the two children, and after any outcome their
 * pull-to-refresh is stopped. onViewCreated must run delegates, views, pages and then tabs in that
 * order, because tab sizing reads the pages that setPages creates. The children call reload and
 * isLoadSuccess on this fragment.
 */
package com.zaltatro.android.kuqun.follow.app;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.SwipeCallbacks;
import com.zaltatro.android.common.delegate.SwipeDelegate;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.base.page.PageInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.SystemUtils;

import java.util.ArrayList;

/**
 * 我关注的列表页，分【主播】和【普通用户】两个tab
 */
@PageInfo(id = 732852815)
public class KqAppFollowedListFragment extends DelegateFragment implements FollowListView {
    private SwipeTabView tabView;
    private SwipeViewPage viewPager;
    private KqAppFollowedSubFragment[] subFragments;

    /**
     * Set to page index plus one whenever a page is selected, so page 0 gives 1 and page 1 gives
     * 2.
     */
    private int currentTabType = 2;
    private final String[] titles = { "主播", "普通用户" };
    private boolean isSinglePage = false;
    /**
     * Read from the select_tab argument or bundle; only the values 1 and 2 pass the range check
     * that triggers a switch, and 0 keeps the default page.
     */
    private int selectTab = 0;  // 直接打开的tab
    /**
     * Order matches titles; on restore these tags are the only way getSubFragment finds the
     * existing child fragments.
     */
    private final String[] fragmentTags = { "kq_app_follow_anchor", "kq_app_follow_normal" };

    private View emptyView;

    /**
     * Created in onFragmentInit, so it exists before onViewCreated hands it this fragment as its
     * callback view.
     */
    private FollowListPresenter dataLoader;
    /**
     * When true, the next resume jumps to the first tab and reloads; only a successful load clears
     * it.
     */
    public boolean pendingReload;

    public boolean hasMenu() {
        return false;
    }

    public boolean hasFakeNavigationBar() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasKuqunMiniBar() {
        return true;
    }

    @Override
    protected void onFragmentInit() {
        super.onFragmentInit();
        pendingReload = false;

        this.dataLoader = new FollowListPresenter(); // 加载器
        // Registered as a lifecycle observer of this fragment.
        addLifeCycleObserver(this.dataLoader);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_app_followed_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are optional; without them the page is not single and no tab is preselected.
        if (getArguments() != null) {
            isSinglePage = getArguments().getBoolean("is_single_page", false);
            selectTab = getArguments().getInt("select_tab", 0);
        }
        // Delegates come first because setupSwipePages calls getSwipeDelegate, which exists only
        // after enableSwipeDelegate and initDelegates.
        setupDelegates(view);
        initViews(view);
        setupSwipePages(savedInstanceState);
        if (selectTab > 0 && selectTab < 3) {
            selectTab(selectTab);
        }
        // Runs after the pages exist so getItemCount and the pager's current item are final.
        setupTabs();
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        if (bundle != null) {
            // A missing key gives 0, which fails the range check and leaves the current page
            // unchanged.
            selectTab = bundle.getInt("select_tab", 0);

            if (selectTab > 0 && selectTab < 3) {
                selectTab(selectTab);
            }
        }
    }

    /**
     * 初始化界面ui
     */
    private void initViews(View view) {
        dataLoader.setListView(this); // 数据回调

        emptyView = view.findViewById(R.id.kuqun_followed_empty_view);
        tabView = view.findViewById(R.id.swipe_tab_view);
        viewPager = view.findViewById(R.id.swipe_view_page);

        tabView.setTabIndicatorColor(SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT));
        tabView.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabView.getLayoutParams();
        // Pulls the tab strip up so it sits 45.5dp above the bottom of the top bar's height.
        layoutParams.topMargin = SystemUtils.getTopBarHeight(getContext()) - SystemUtils.dip2px(45.5f);
    }

    /**
     * 初始化tab
     */
    private void setupTabs() {
        tabView.bottomLine.setVisibility(View.GONE);
        tabView.setIndicatorPaddingBottom(SystemUtils.dip2px(5.0f));

        int padding = DisplayUtils.dip2px(getContext(), 10.0f); // 文字左右内边距
        int margin = DisplayUtils.dip2px(getContext(), 15.0f); // tab之间的边距
        // Created lazily once and reused, so every title is measured at the same 20sp size.
        TextPaint paint = null;
        LinearLayout linearLayout = (LinearLayout) tabView.findViewById(R.id.swipe_tab_content);
        linearLayout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int width = 0;
        for (int i = 0; i < tabView.getItemCount(); i++) {
            TextView textView = tabView.getTabTextView(i);
            textView.setTextColor(SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT));
            textView.setPadding(padding, 0, padding, 0);
            if (paint == null) {
                paint = new TextPaint();
                paint.setTextSize(DisplayUtils.sp2px(getContext(), 20.0f));
            }
            // Worked example at density 2: padding is 20px and the margin is 30px; titles
            // measuring 80px and 160px give 120 and 200, plus one margin, for a strip width of
            // 350px.
            width += (int) (paint.measureText(titles[i]) + (padding * 2));
            // 设置textView最小宽度
            textView.setMinimumWidth((int) (paint.measureText(titles[i]) + (padding * 2)));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getChildAt(i).getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Only tabs after the first get a left margin, so n tabs add n−1 margins.
            if (i != 0) {
                params.leftMargin = margin;
                width += margin;
            }
        }
        // 设置整个tabs的宽度
        tabView.getLayoutParams().width = width;
        // Needed so the new wrap-content widths and margins take effect on the container.
        linearLayout.requestLayout();

        // Syncs the indicator with the page the pager shows, including a page chosen by selectTab
        // just before.
        tabView.setCurrentItem(viewPager.getCurrentItem());
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();

        // A skin change can arrive before the views exist, so nothing is touched until tabView is
        // set.
        if (tabView != null) {
            tabView.setTabIndicatorColor(SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT));
            tabView.setBackgroundColor(Color.TRANSPARENT);

            for (int i = 0; i < tabView.getItemCount(); i++) {
                tabView.getTabTextView(i).setTextColor(SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT));
            }
        }
    }

    /**
     * 初始化ViewPager的代理类
     */
    private void setupDelegates(View view) {
        enableTitleDelegate();
        // The listener field is assigned by its initializer during construction, so it is already
        // non-null here.
        enableSwipeDelegate(pageChangeListener);
        initDelegates();

        getTitleDelegate().setTitleVisible(false);
        if (getSwipeDelegate() != null) {
            getSwipeDelegate().setScrollEnabled(true);
        }
    }

    /**
     * 设置viewPager
     */
    private void setupSwipePages(Bundle savedInstanceState) {
        // Keeps an existing array so the entries are simply overwritten when the view is rebuilt.
        if (subFragments == null) {
            subFragments = new KqAppFollowedSubFragment[2];
        }
        SwipeDelegate.PageBuilder builder = new SwipeDelegate.PageBuilder();
        builder.addPage(getSubFragment(savedInstanceState, 0), titles[0], fragmentTags[0]);
        builder.addPage(getSubFragment(savedInstanceState, 1), titles[1], fragmentTags[1]);
        getSwipeDelegate().setPages(builder);
    }

    private KqAppFollowedSubFragment getSubFragment(Bundle savedInstanceState, int index) {
        // After a state restore the framework has already re-created the children, so they are
        // looked up by tag rather than duplicated.
        if (savedInstanceState != null) {
            subFragments[index] = (KqAppFollowedSubFragment) getChildFragmentManager().findFragmentByTag(fragmentTags[index]);
        } else {
            subFragments[index] = new KqAppFollowedSubFragment();
            Bundle args = new Bundle();
            // Index 0 gets params_type 2 (anchors) and index 1 gets 3; the children use this value
            // for exposure reports and isLoadSuccess.
            if (index == 0) {
                args.putInt("params_type", 2);
            } else if (index == 1) {
                args.putInt("params_type", 3);
            }
            subFragments[index].setArguments(args);
        }
        return subFragments[index];
    }

    /**
     * 选择的tab
     */
    private void selectTab(int index) {
        // onNewBundle can arrive before the views exist, and then the request is ignored.
        if (tabView != null && viewPager != null) {
            tabView.setCurrentItem(index);
            viewPager.switchToPage(index, true);
        }
    }

    /**
     * 滚动ViewPager回调
     */
    private SwipeCallbacks.OnPageChangeListener pageChangeListener = new SwipeCallbacks.OnPageChangeListener() {

        @Override
        public void onTabClick(int index) {

        }

        @Override
        public void onPageSelected(int index) {
            // 埋点
            try {
                // Tracking failures are swallowed so they can never block the page-selection
                // handling.
                DataCollector.getInstance().track(KqAppFollowedListFragment.this);
            } catch (Throwable throwable) { }
            handlePageSelected(index);
        }

        public void handlePageSelected(int index) {
            currentTabType = (index + 1);
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LogUtil.log("follow_page", "onFragmentResume");

        // Each existing child is resumed along with this fragment, so its resumed flag follows the
        // parent.
        if (subFragments != null && subFragments.length > 0) {
            for (int i = 0; i < subFragments.length; i++) {
                if (subFragments[i] != null) {
                    subFragments[i].onFragmentResume();
                }
            }
        }
        if (pendingReload) {
            // 需要重新加载时，切回第一个tab并刷新
            selectTab(0);
            dataLoader.loadData();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogUtil.log("follow_page", "onFragmentPause");

        if (subFragments != null && subFragments.length > 0) {
            for (int i = 0; i < subFragments.length; i++) {
                if (subFragments[i] != null) {
                    subFragments[i].onFragmentPause();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // ------------------------------------------------关注回调------------------------------------------------

    /**
     * 数据请求回调
     */
    @Override
    public void onLoadSucceeded(MultiLiveSeatPresenter data) {
        // Child entities go to the anchor tab and the remaining entities to the normal tab; each
        // gets its own new list copy.
        if (subFragments[0] != null) {
            subFragments[0].setData(new ArrayList<>(data.getChildEntities()), data.getSource());
        }
        if (subFragments[1] != null) {
            subFragments[1].setData(new ArrayList<>(data.getRemainingEntities()), data.getSource());
        }
        // Cleared only on success, so after a failed load the next resume tries again.
        pendingReload = false;
        onLoadFinished();
    }

    @Override
    public void onLoadFailed() {
        // No data is pushed on failure, so the children keep their current state and only their
        // refresh indicators stop.
        onLoadFinished();
    }

    /**
     * 数据加载完成回调
     */
    public void onLoadFinished() {
        // A load can finish before setupSwipePages has created the array.
        if (subFragments == null) {
            return;
        }
        for (KqAppFollowedSubFragment subFragment : subFragments) {
            if (subFragment != null) {
                subFragment.stopRefreshing();
            }
        }
    }

    public void reload() {
        dataLoader.loadData();
    }

    public boolean isLoadSuccess(int tabType) {
        // Tab type 2 checks the presenter's error flag for key 3, and any other type checks key 1.
        // The anchor child passes 2 and the normal child passes 3, so it checks key 1.
        return !dataLoader.hasError(tabType == 2 ? 3 : 1);
    }

}
