/*
 * Abstract base for one gift ranking list shown in a pull-to-refresh ListView. Subclasses supply
 * the adapter, data loading and list state hooks. onViewCreated reads the province and sub rank
 * type from the arguments, then builds the list, the header (countdown format and province button
 * chosen by sub rank type), a footer spacer and the listeners. Loading waits until both the view
 * exists and onVisible has been called; loadIfReady then clears both flags, so one load runs per
 * view creation. Results come back through onDataLoaded, showErrorView and showNetError, which
 * change the visible state only for currentType. Scroll direction reaches onScrollStarted and
 * onScrollStopped through FragmentHandler. Every listener holds the fragment weakly and checks
 * isAlive before acting.
 */
package com.zaltatro.android.kuqun.gift.framgent.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.BitmapDecoder;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.widget.ScrollDirectionListener;
import com.zaltatro.android.kuqun.gift.widget.GiftRankHeaderView;
import com.zaltatro.android.kuqun.gift.widget.ProvinceView;
import com.zaltatro.android.kuqun.main.normal.ui.header.TopHeaderView;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import java.lang.ref.WeakReference;

/**
 * 酷群礼物榜单子页面基类
 */
public abstract class KuqunGiftRankSubFragment extends DelegateFragment implements
        com.zaltatro.android.kuqun.gift.callback.GiftRankCallback
{

    /**
     * Created in initViews. It turns list scrolls into handler messages.
     */
    private ScrollDirectionListener scrollListener;
    /**
     * Message what=1 calls onScrollStarted and what=2 calls onScrollStopped.
     */
    public FragmentHandler messageHandler;
    /** 省份编码 */
    protected String provinceAdcode = "0";
    /** 省份名称 */
    protected String provinceName = "";
    /** 下拉刷新列表 */
    protected PullToRefreshListView refreshListView;
    protected ListView listView;
    protected TopHeaderView listAdapter;
    /** 列表头部布局 */
    protected GiftRankHeaderView headerView;
    /** 省份选择面板 */
    protected ProvinceView provinceView;
    /** 子榜单类型 */
    protected int subRankType;
    /** 当前榜单类型（可由 updateRankType 更新） */
    protected int currentType;
    /** 可见时参与底部留白高度的计算 */
    protected View anchorView;
    private View loadingView;
    protected View netErrorView;
    protected View retryView;
    /** 异常提示文字控件 */
    protected TextView errorText;
    private ClickListener clickListener;
    /**
     * viewCreated and userVisible must both be true for loadIfReady to load. Both are cleared once
     * it does.
     */
    private boolean viewCreated = false;
    private boolean userVisible = false;
    private LoginReceiver loginReceiver;
    /** 列表底部留白视图 */
    private Space footerSpace;
    protected View extraView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null)
        {
            // Missing keys fall back to "0", "" and 0. Without any arguments, the fields keep
            // these same starting values.
            provinceAdcode = getArguments().getString("kuqun_province_adcode", "0");
            provinceName = getArguments().getString("kuqun_province_name", "");
            subRankType = getArguments().getInt("sub_rank_type", 0);
            currentType = subRankType;
        }

        // initViews must run first because the header and footer are added to its listView.
        // initList runs last, in setupListeners, after the header and footer exist; older Android
        // versions need those views added before an adapter is set.
        initViews();     // 初始化 ListView
        initHeader();    // 初始化榜单头部（倒计时、省份等）
        addFooterSpace();// 添加底部留白
        setupListeners();// 绑定事件监听
        viewCreated = true;
        // If onVisible has already arrived, userVisible is true and the load happens right here.
        // Otherwise it waits for onVisible.
        setInitialLoad(true);
        loadIfReady();   // 若页面可见则立即加载数据
    }

    /**
     * 初始化列表视图：PullToRefreshListView、加载状态视图、滚动监听器
     */
    protected void initViews()
    {
        this.refreshListView = (PullToRefreshListView) this.findViewById(R.id.a5d);
        this.listView = this.refreshListView.getRefreshableView();
        BitmapDecoder.applyRefreshStyle(this.refreshListView);

        this.loadingView = this.findViewById(R.id.ngc);
        this.netErrorView = this.findViewById(R.id.p5b);
        this.retryView = this.findViewById(R.id.cl);
        // The error text lives inside the retry view, so it is looked up there and not in the
        // fragment root.
        this.errorText = (TextView) this.retryView.findViewById(R.id.a5e);
        this.clickListener = new ClickListener(this);
        // Both error views share one listener, which checks the view id to decide what to do.
        this.netErrorView.setOnClickListener(this.clickListener);
        this.retryView.setOnClickListener(this.clickListener);
        this.messageHandler = new FragmentHandler(this);
        // Each direction first removes the opposite direction's pending message. Only the newest
        // direction is then delivered, and an older opposite callback cannot fire after it.
        this.scrollListener = new ScrollDirectionListener()
        {
            @Override
            protected void onScrollDown()
            {
                messageHandler.removeMessages(2);
                messageHandler.sendEmptyMessage(1);
            }

            @Override
            protected void onScrollUp()
            {
                messageHandler.removeMessages(1);
                messageHandler.sendEmptyMessage(2);
            }
        };
        this.listView.setOnScrollListener(this.scrollListener);
    }

    /**
     * 初始化榜单头部视图
     */
    protected void initHeader()
    {
        this.headerView = new GiftRankHeaderView(getContext());
        // Sub rank type 2 uses countdown format 2 and no province button. Type 0 uses format 1 and
        // type 1 uses format 0, and both get the province panel. Any other value skips both
        // branches, and the header is added with its defaults.
        if(subRankType == 2)
        {
            this.headerView.setCountDownFormat(2);
            this.headerView.setProvinceBtnShow(false);
        }
        else if(subRankType == 0 || subRankType == 1)
        {
            this.headerView.setCountDownFormat(subRankType == 0 ? 1 : 0);
            this.headerView.setProvinceBtnShow(true);
            initProvinceView();
            // When the header's province toggle changes, the province panel is opened or closed to
            // match.
            headerView.setListener(new GiftRankHeaderView.ProvinceSelectListener()
            {
                @Override
                public void onSelectChanged(boolean isAreaSelected)
                    {
                        setProvinceVisible(isAreaSelected);
                    }
                });
            }
            // The header is not selectable, so tapping it does not fire the item listener. It
            // still counts in the positions given to onListItemClick.
            this.listView.addHeaderView(this.headerView, null, false);
            this.headerView.setHeaderMenuShow(false);
    }

    /**
     * 初始化省份选择面板，子类可重写
     *
     * @see #setProvinceVisible(boolean)
     */
    protected void initProvinceView() {}

    /**
     * 绑定列表项点击事件和刷新监听
     */
    private void setupListeners()
    {
        initList();
        this.listView.setOnItemClickListener(new ItemClickListener(this));
        this.refreshListView.setOnRefreshListener(new RefreshListener(this));
    }

    /**
     * 处理列表项点击事件的回调，由子类实现特定逻辑
     *
     * @param position 列表中的位置（包含 HeaderView）
     */
    public abstract void onListItemClick(final int position);

    @Override
    public void onFragmentResume()
    {
        super.onFragmentResume();
    }

    @Override
    protected void onSkinAllChanged()
    {
        super.onSkinAllChanged();
        if(this.headerView != null)
        {
            this.headerView.refreshDividerColor();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(this.loginReceiver != null)
        {
            // Removes the broadcast registration made in registerLoginReceiver.
            com.zaltatro.common.broadcast.BroadcastUtil.unregisterReceiver(this.loginReceiver);
        }
        if(this.messageHandler != null)
        {
            // Clears every pending scroll message, so no callback runs after the view is gone.
            this.messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 创建并添加底部留白 View
     */
    private void addFooterSpace()
    {
        if(this.footerSpace == null)
        {
            // The Space is wrapped in a FrameLayout. The wrapper takes the AbsListView params a
            // footer needs, while the Space keeps FrameLayout params whose height
            // updateFooterSpace can change.
            FrameLayout wrapper = new FrameLayout(this.getContext());
            AbsListView.LayoutParams wrapperParams = new AbsListView.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapper.setLayoutParams(wrapperParams);
            this.footerSpace = new Space(this.getContext());
            FrameLayout.LayoutParams spaceParams = new FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            this.footerSpace.setLayoutParams(spaceParams);
            wrapper.addView(this.footerSpace);
            this.listView.addFooterView(wrapper);
            // The spacer starts hidden and appears only when updateFooterSpace finds a nearly full
            // screen.
            this.footerSpace.setVisibility(View.GONE);
        }
    }

    /**
     * 更新底部留白高度
     * <p>
     * 在列表 post 的任务中，通过 {@link #calculateFooterHeight(View)} 计算所需高度
     * </p>
     */
    private void updateFooterSpace()
    {
        // The spacer is hidden first, then measured again in a posted task. That task runs after
        // the list has laid out the new data, so the visible positions and child bottoms are
        // current.
        this.footerSpace.setVisibility(View.GONE);
        this.listView.post(new Runnable()
        {
            @Override
            public void run()
            {
                BaseAdapter adapter = getListAdapter();
                // Either null means there is nothing to measure, and the spacer simply stays
                // hidden.
                if (adapter == null) {
                    return;
                } else if (listView == null){
                    return;
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                // Checks that every row fits on one screen. For example, with 10 adapter rows and
                // 1 header, the last visible position must be at least 10 and the first must be 0.
                // Because the first visible position is 0, the child index used next equals the
                // list position.
                if(listView.getLastVisiblePosition() >= adapter.getCount() + listView.getHeaderViewsCount() - 1 &&
                        listView.getFirstVisiblePosition() == 0)
                {  //列表内容已全部显示在一屏内
                    View lastChild = listView.getChildAt(listView.getLastVisiblePosition());
                    int footerSpaceHeight = calculateFooterHeight(lastChild);
                    if(footerSpaceHeight > 0)
                    {
                        if(LogUtil.isDebugEnabled())
                        {
                            LogUtil.debug("", "检测到出现屏幕刚好无法滚动的情况 footerSpaceHeight = " + footerSpaceHeight);
                        }
                        params.height = footerSpaceHeight;
                        footerSpace.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        params.height = 0;
                        footerSpace.setVisibility(View.GONE);
                    }
                }
                else
                {
                    params.height = 0;
                    footerSpace.setVisibility(View.GONE);
                }
                footerSpace.setLayoutParams(params);
            }
        });
    }

    /**
     * 计算底部留白高度
     *
     * @param lastChild 列表最后一项的 View
     *
     * @return 需要填充的留白高度（像素），范围 ≥ 0
     */
    private int calculateFooterHeight(View lastChild)
    {
        // Padding is added only while anchorView is showing. A null or GONE anchor, or no last
        // child, always gives 0.
        if (this.anchorView != null && this.anchorView.getVisibility() != View.GONE && lastChild != null) {
            int touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
            int centerThreshold = ScreenUtils.dpToPx(65.0f);
            int childBottom = lastChild.getBottom();
            int listViewHeight = this.listView.getHeight();
            // Example with a 65px threshold: a list height of 1000 and a child bottom of 980 give
            // 20 + 3 × 8 = 44 for an 8px touch slop. A bottom of 900 lies outside the band and
            // gives 0. A bottom of 1050 gives -26, which is clamped to 0.
            if(childBottom <= listViewHeight + centerThreshold && childBottom >= listViewHeight - centerThreshold)
            {
                // With this height added, the content ends at the list height plus three touch
                // slops, so a drag can move it past the slop.
                return Math.max(listViewHeight - childBottom + touchSlop * 3, 0);
            }
        }
        return 0;
    }

    /**
     * 设置省份选择面板的可见性
     * <ul>
     *   <li>{@code true}：显示省份面板，禁用下拉刷新</li>
     *   <li>{@code false}：隐藏省份面板，取消选中状态，启用下拉刷新</li>
     * </ul>
     *
     * @param visible 是否显示省份选择面板
     */
    protected void setProvinceVisible(boolean visible)
    {
        if(this.provinceView != null)
        {
            if(visible)
            {
                // The cast assumes the panel's parent is a FrameLayout. The top margin places the
                // panel just below the header's original height.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.provinceView.getLayoutParams();
                if(this.headerView != null)
                {
                    layoutParams.topMargin = this.headerView.getOriginHeaderHeight();
                }
                this.provinceView.setLayoutParams(layoutParams);
                this.provinceView.setVisibility(View.VISIBLE);
                if(this.refreshListView != null)
                {
                    // Pull-to-refresh is turned off while the panel is open, so a drag inside it
                    // does not refresh the list.
                    this.refreshListView.setPullToRefreshEnabled(false);
                }
            }
            else
            {
                this.provinceView.setVisibility(View.GONE);
                if(this.headerView != null)
                {
                    // Closing the panel also resets the header's province icon to the unselected
                    // state.
                    this.headerView.setProvinceSelectIcon(false);
                }
                if(this.refreshListView != null)
                {
                    this.refreshListView.setPullToRefreshEnabled(true);
                }
            }
        }
    }

    /**
     * 注册登录/登出广播接收器，用于用户切换时刷新榜单数据
     */
    protected void registerLoginReceiver()
    {
        // The receiver is registered only once, while the field is null. It listens for login
        // success and logout.
        if(this.loginReceiver == null)
        {
            this.loginReceiver = new LoginReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zaltatro.android.user_login_success");
            filter.addAction("com.zaltatro.android.user_logout");
            com.zaltatro.common.broadcast.BroadcastUtil.registerReceiver(this.loginReceiver, filter);
        }
    }

    /**
     * 当 View 创建完成且页面可见时，触发实际的数据加载
     */
    protected void loadIfReady()
    {
        if(this.viewCreated && this.userVisible)
        {
            this.registerLoginReceiver();
            // Both flags are cleared before loading. A later onVisible alone cannot reload,
            // because viewCreated becomes true again only in onViewCreated.
            this.viewCreated = false;
            this.userVisible = false;
            if (!com.zaltatro.android.netmusic.musicstore.NetworkChecker.checkNetwork(this.getContext())) {
                // Without network, the network error view is shown for subRankType. It appears
                // only if that still equals currentType.
                this.showNetError(this.subRankType);
            } else {
                this.loadFromNetwork();
            }
        }
    }

    /**
     * Tab 可见回调
     * 设置 userVisible = true，触发 loadIfReady → loadData
     */
    @Override
    public void onVisible()
    {
        this.userVisible = true;
        // viewCreated is still true only if the load has not happened yet, so the initial-load
        // flag is passed as true just in that case.
        this.setInitialLoad(this.viewCreated);
        this.loadIfReady();
    }

    /**
     * 加载数据的入口方法，仅在 Tab 可见时由 {@link #loadIfReady()} 调用
     */
    public abstract void loadFromNetwork();

    /**
     * 设置是否允许加载的标志位
     */
    public abstract void setInitialLoad(boolean enabled);

    /**
     * 设置省份编码
     *
     * @param provinceAdcode 省份编码
     */
    public void setProvinceAdcode(String provinceAdcode)
    {
        this.provinceAdcode = provinceAdcode;
    }

    /**
     * 设置省份名称
     *
     * @param provinceName 省份中文名称
     */
    public void setProvinceName(String provinceName)
    {
        this.provinceName = provinceName;
    }

    /**
     * 初始化列表数据适配器
     */
    public abstract void initList();

    /**
     * 获取当前列表数据适配器的统一查询入口
     */
    public abstract BaseAdapter getListAdapter();

    /**
     * 在显示加载或错误视图时重置内部状态
     */
    public abstract void updateListState();

    /**
     * 数据重置回调
     */
    public abstract void refreshData();

    /**
     * 刷新指定榜单类型的数据
     */
    public abstract void reload(int type);

    /**
     * 错误视图显示后的回调
     */
    public abstract void notifyRankChanged(int type);

    /**
     * 动态更新当前榜单类型
     */
    @Override
    public boolean updateRankType(boolean enabled, int type)
    {
        // The flag is ignored. Any type is accepted and the call always returns true.
        this.currentType = type;
        return true;
    }

    /**
     * 加载指定类型的榜单数据
     *
     * @param type  榜单类型
     * @param reset 是否为下拉刷新
     */
    public abstract void loadData(int type, boolean reset);

    /**
     * 接收已加载的榜单数据并更新到 Adapter
     */
    public abstract void setData(Object data, int type);

    /**
     * 获取当前显示的榜单类型
     */
    @Override
    public int getCurrentType()
    {
        return this.currentType;
    }

    @Override
    public void onDataLoaded(Object data, int type)
    {
        // The data is handed to the subclass whatever its type. The loading and error views are
        // hidden only when the type is the one on screen.
        setData(data, type);
        if(type == this.currentType)
        {
            this.loadingView.setVisibility(View.GONE);
            this.netErrorView.setVisibility(View.GONE);
            this.retryView.setVisibility(View.GONE);
            // Turns pull-down refresh back on, which the loading and error states had disabled.
            this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // New data can change the content height, so the footer spacer is measured again.
            updateFooterSpace();
        }
    }

    @Override
    public void showLoadingView()
    {
        // Unlike the error methods, this one does not check the rank type.
        this.refreshListView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.netErrorView.setVisibility(View.GONE);
        this.retryView.setVisibility(View.GONE);
        this.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        setHeaderEnabled(false);
        updateListState();
    }

    @Override
    public void showErrorView(int type)
    {
        if(type == this.currentType)
        {
            this.refreshListView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
            this.netErrorView.setVisibility(View.GONE);
            this.retryView.setVisibility(View.VISIBLE);
            // Ends any pull-to-refresh still running, so its indicator does not stay on screen.
            this.refreshListView.onRefreshComplete();
            this.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            setHeaderEnabled(false);
            updateListState();
            // Runs after the retry view has been made visible, because applyHeaderMargin skips
            // hidden views.
            applyHeaderMargin(this.retryView);
        }
        // Called for every type, including types that are not currently shown.
        notifyRankChanged(type);
    }

    @Override
    public void showNetError(int type)
    {
        if(type == this.currentType)
        {
            this.refreshListView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
            this.netErrorView.setVisibility(View.VISIBLE);
            this.retryView.setVisibility(View.GONE);
            this.refreshListView.onRefreshComplete();
            this.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            setHeaderEnabled(false);
            updateListState();
            // Places the network error view below the header. Unlike showErrorView, this does not
            // call notifyRankChanged.
            applyHeaderMargin(this.netErrorView);
        }
    }

    /**
     * 内部 Handler，分发滚动事件到对应的 Fragment 方法
     */
    protected static class FragmentHandler extends android.os.Handler
    {
        /**
         * A weak reference lets the fragment be collected even while messages are pending.
         * Messages for a collected fragment are dropped.
         */
        private WeakReference<KuqunGiftRankSubFragment> fragmentRef;

        public FragmentHandler(KuqunGiftRankSubFragment fragment)
        {
            // The handler is created in initViews, so it delivers on that thread's Looper.
            this.fragmentRef = new WeakReference(fragment);
        }

        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            KuqunGiftRankSubFragment fragment = this.fragmentRef.get();
            switch (msg.what)
            {
                case 1:
                    if(fragment != null)
                        fragment.onScrollStarted();
                    break;
                case 2:
                    if(fragment != null)
                        fragment.onScrollStopped();
            }
        }
    }

    /**
     * 向上滚动时的处理回调
     */
    protected void onScrollStopped() { }

    /**
     * 向下滚动时的处理回调
     */
    protected void onScrollStarted() { }

    /**
     * 设置头部视图下侧控件是显示或隐藏
     */
    protected void setHeaderEnabled(boolean enabled)
    {
        if (this.headerView != null)
        {
            this.headerView.setBottomViewVisible(enabled);
        }
    }

    /**
     * 将可见视图的顶部外边距设为头部的原始高度
     */
    protected void applyHeaderMargin(View... views)
    {
        if(this.headerView != null)
        {
            int headerHeight = this.headerView.getOriginHeaderHeight();
            for (int i = 0, len = views.length; i < len; i ++) {
                View v = views[i];
                // Hidden views are skipped, so callers must set visibility before calling this.
                // The cast assumes a FrameLayout parent.
                if (v.getVisibility() == View.VISIBLE)
                {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                    params.topMargin = headerHeight;
                    v.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * 登录/登出状态变化广播接收器
     * <p>
     * 登录成功或登出时刷新当前榜单数据
     * </p>
     */
    private static class LoginReceiver extends BroadcastReceiver
    {
        private WeakReference<KuqunGiftRankSubFragment> fragmentRef;

        public LoginReceiver(KuqunGiftRankSubFragment fragment)
        {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            KuqunGiftRankSubFragment fragment = this.fragmentRef.get();
            // Broadcasts that arrive after the fragment is gone or no longer alive are ignored.
            if((fragment == null) || (!fragment.isAlive())) return;
            String action = intent.getAction();
            if("com.zaltatro.android.user_login_success".equals(action) ||
                    "com.zaltatro.android.user_logout".equals(action))
            {
                // Without network the broadcast is ignored and nothing is reloaded. With network,
                // reload is called with -1 and then the current type is loaded without a reset.
                if (com.zaltatro.android.netmusic.musicstore.NetworkChecker.checkNetwork(fragment.getContext())) {
                    fragment.reload(-1);
                    fragment.loadData(fragment.currentType, false);
                }
            }
        }
    }

    /**
     * 点击事件监听器，处理网络错误页和重试页的点击
     * <p>
     * 点击 netErrorView 或 retryView 时：检测网络 → 重新加载数据
     * </p>
     */
    private static class ClickListener implements View.OnClickListener
    {
        private WeakReference<KuqunGiftRankSubFragment> fragmentRef;

        public ClickListener(KuqunGiftRankSubFragment fragment)
        {
            this.fragmentRef = new WeakReference(fragment);
        }

        public void onClick(View view)
        {
            try {
                // Any failure in click tracking is swallowed so that it never blocks the retry.
                com.zaltatro.common.datacollect.DataCollector.getInstance().trackClick(view);
            } catch (Throwable e) { }
            KuqunGiftRankSubFragment fragment = this.fragmentRef.get();
            if((fragment != null) && (fragment.isAlive()))
            {
                int viewId = view.getId();
                if(viewId == R.id.p5b || viewId == R.id.cl)
                {
                    // Without network the tap does nothing, and the error view stays as it is.
                    if (com.zaltatro.android.netmusic.musicstore.NetworkChecker.checkNetwork(fragment.getContext())) {
                        fragment.reload(fragment.currentType);
                        fragment.loadData(fragment.currentType, false);
                    }
                }
            }
        }
    }

    /**
     * 列表项点击事件监听器，转发到子类实现 {@link #onListItemClick(int)}
     */
    private static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener
    {
        private WeakReference<KuqunGiftRankSubFragment> fragmentRef;

        public ItemClickListener(KuqunGiftRankSubFragment fragment)
        {
            this.fragmentRef = new WeakReference(fragment);
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            try
            {
                // Any failure in item click tracking is swallowed so that it never blocks the
                // click.
                com.zaltatro.common.datacollect.DataCollector.getInstance().trackItemClick(parent, view, position, id);
            } catch (Throwable e) { }
            KuqunGiftRankSubFragment fragment = this.fragmentRef.get();
            if((fragment != null) && (fragment.isAlive()))
            {
                // The position includes the header rows.
                fragment.onListItemClick(position);
            }
        }
    }

    /**
     * 下拉刷新事件监听器，转发到 {@link #loadData(int, boolean)}
     * <p>
     * 设置下拉提示文字 → 检测网络 → 重新加载数据
     * </p>
     */
    private static class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
    {
        private WeakReference<KuqunGiftRankSubFragment> fragmentRef;

        public RefreshListener(KuqunGiftRankSubFragment fragment)
        {
            this.fragmentRef = new WeakReference(fragment);
        }

        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            KuqunGiftRankSubFragment fragment = this.fragmentRef.get();
            if((fragment != null) && (fragment.isAlive()))
            {
                // The pull label is set again on each pull, before the network check.
                fragment.refreshListView.getLoadingLayoutProxy(true, false).setPullLabel(fragment.getString(R.string.bmo));
                if (!com.zaltatro.android.netmusic.musicstore.NetworkChecker.checkNetwork(fragment.getContext())) {
                    // Without network the refresh ends at once, so the indicator does not spin
                    // forever.
                    fragment.refreshListView.onRefreshComplete();
                } else {
                    // reset is true here, unlike the retry and login paths.
                    fragment.loadData(fragment.currentType, true);
                }
            }
        }

        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { }
    }
}
