/*
 * Abstract base for each gift rank tab. It sets up a pull-to-refresh list with loading, error and
 * empty views, plus a header that holds a rules link and two type tabs. Loading starts only after
 * both the view has been created and activate has been called, whichever comes last, and tryLoad
 * then registers a login/logout receiver and loads the first page or shows the error view. As the
 * GiftCallback, it swaps these views on presenter callbacks, and only callbacks whose type equals
 * currentType change what is visible. The click, refresh and broadcast handlers hold the fragment
 * weakly and do nothing once it is no longer alive.
 */
package com.zaltatro.android.kuqun.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.listener.GiftCallback;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.broadcast.ReceiverHelper;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.framework.module.service.ServiceLocator;

import java.lang.ref.WeakReference;

public abstract class KuqunGiftRankSubFragment extends DelegateFragment
		implements GiftCallback {
    /**
     * Zero or one, matching the two header tabs. Only onResult changes it, after the presenter
     * accepts a result for a type.
     */
    protected int currentType = 0;

	protected PullToRefreshListView refreshList;
	protected ListView listView;

	private View loadingView, errorView, emptyView, headerView;
	private HeaderHolder headerHolder;

	private ClickHandler clickHandler;

	private UserStateReceiver userStateReceiver;

	/**
	 * Stays "0" until the arguments or setProvinceCode provide a code.
	 */
	protected String provinceCode = "0";

	protected String provinceName = "";

	/**
	 * tryLoad needs both flags to be true and clears both after it loads. For example, when a tab
	 * is selected again after its first load, activate sets activated, but viewReady stays false,
	 * so no second load happens and province changes rely on reloadData instead.
	 */
	private boolean viewReady = false;
	private boolean activated = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.by, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final Bundle extras = getArguments();
		if (extras != null) {
			// The default "0" is used when the arguments carry no code.
			provinceCode = extras.getString("kuqun_province_adcode", "0");
			provinceName = extras.getString("kuqun_province_name", "");
		}
		// initViews must run first: it creates clickHandler, which HeaderHolder attaches to the
		// header views, and it creates listView, which initHeader inflates into.
		initViews();
		initHeader();
		initListeners();

		viewReady = true;
		// Passing true lets the subclass copy the province into its presenter before tryLoad may
		// start the first load.
		loadIfReady(true);
		tryLoad();
	}

	private void initViews() {
		// list view
		refreshList = (PullToRefreshListView) findViewById(R.id.l5);
		listView = refreshList.getRefreshableView();

		// 外层view
		loadingView = findViewById(R.id.loading);
		errorView =  findViewById(R.id.error_servers);

		// 空数据view
		emptyView = findViewById(R.id.f1);
		// Despite its name, this text is the empty-state message inside emptyView, which
		// subclasses set through showTitle.
		headerText = (TextView) emptyView.findViewById(R.id.l7);
		View emptyBtn = emptyView.findViewById(R.id.l6);
		// 错误处理
		Button btn = (Button) errorView.findViewById(R.id.error_retry);
		// One handler serves the retry button, the empty-state button and the three header views,
		// and it tells them apart by view id.
		clickHandler = new ClickHandler(this);
		btn.setOnClickListener(clickHandler);
		emptyBtn.setOnClickListener(clickHandler);
	}

	private void initHeader() {
		// -- 数据说明和标签
		headerView = getContext().getLayoutInflater().inflate(
				R.layout.bx, listView, false);
		headerHolder = new HeaderHolder(headerView);
		// The header is not selectable and counts as a list position, so item click positions are
		// offset by one header.
		listView.addHeaderView(headerView, null, false);
	}

	/**
	 * listener
	 */
	private void initListeners() {
		// adapter
		setupAdapter();
		// item - click
		listView.setOnItemClickListener(new ItemClickHandler(this));
		// pull - refresh
		refreshList.setOnRefreshListener(new RefreshHandler(this));
	}

	private void registerReceiver() {
		// Registration happens only once per view. onDestroyView clears the field so a new view
		// can register again.
		if (userStateReceiver == null) {
			userStateReceiver = new UserStateReceiver(this);

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zaltatro.android.user_login_success");
			filter.addAction("com.zaltatro.android.user_logout");
			ReceiverHelper.registerReceiver(this.userStateReceiver, filter);
		}
	}

	private void tryLoad() {
		if (viewReady && activated) {
			// 注册receiver
			registerReceiver();

			// Clearing both flags makes any later activate or view creation a no-op until both are
			// set again.
			viewReady = false;
			activated = false;

			// 根据网络状态加载数据
			if (!MusicStoreUtil.checkNetwork(getContext())) {
				// Without a network, the error view is shown for type 0, which is the starting
				// type.
				onStart(0);
			} else {
				// 加载第一页
				loadFirstPage();
			}
		}
	}

	/**
	 * 标记当前tab可用并尝试加载
	 */
	public void activate() {
		activated = true;
		// If the view does not exist yet, false is passed, and the actual load waits for
		// onViewCreated.
		loadIfReady(viewReady);
		tryLoad();
	}

	/**
	 * 重新设置provinceCode
	 */
	public void setProvinceCode(String provinceCode) {
		// Only stores the value. The subclass applies it in loadIfReady or reloadData.
		this.provinceCode = provinceCode;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering and nulling the field keeps the receiver from outliving the view.
		if (userStateReceiver != null) {
			ReceiverHelper.unregisterReceiver(userStateReceiver);
			userStateReceiver = null;
		}
	}

	@Override
	public void onBind(Object data, int type) {
		// The data goes to the subclass first, and the subclass itself discards results for other
		// types.
		onDataLoaded(data, type);

		// This is true only when the type equals currentType. In that case all overlays are hidden
		// and pulling from the top is enabled.
		if (!(type != currentType)) {
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	@Override
	public void onFinish() {
		// These view changes run for any type: the loading view is shown, pulling is disabled and
		// the list is cleared.
		refreshList.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);

		refreshList.setMode(PullToRefreshBase.Mode.DISABLED);

		clearList();
	}

	@Override
	public void onProgress(int type) {
		// Only the visible type switches to the empty view. showTitle below still runs for every
		// type.
		if (type == currentType) {
			refreshList.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);

			refreshList.onRefreshComplete();
			refreshList.setMode(PullToRefreshBase.Mode.DISABLED);

			clearList();
		}

		// 设置不同的文案
		showTitle(type);
	}

	@Override
	public void onStart(int type) {
		// Only the visible type switches to the error view. Tapping retry there triggers resetPage
		// and loadPage.
		if (type == currentType) {
			refreshList.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			refreshList.onRefreshComplete();
			refreshList.setMode(PullToRefreshBase.Mode.DISABLED);

			clearList();
		}
	}

	@Override
	public boolean onResult(boolean isEmpty, int type) {
		// The new type is accepted when its result is not empty or the network is up. For example,
		// an empty result for type 1 while offline leaves currentType at 0 and moves the header
		// selection back to the group tab.
		if (!isEmpty || MusicStoreUtil.checkNetwork(getContext())) {
			currentType = type;
			return true;
		} else {
			headerHolder.kuqunTab.setSelected(currentType == 0);
			headerHolder.userTab.setSelected(currentType == 1);
			return false;
		}
	}

	/**
	 * Assigned in initViews from the empty view.
	 */
	protected TextView headerText;

	/**
	 * 初始化加载参数
	 *
	 * @param viewReady view是否已创建
	 */
	public abstract void loadIfReady(boolean viewReady);

	/**
	 * 初始化adapter
	 */
	public abstract void setupAdapter();

	/**
	 * 刷新空数据提示文案
	 *
	 * @param type
	 */
	public abstract void showTitle(int type);

	/**
	 * 清空列表
	 */
	public abstract void clearList();

	/**
	 * Receives presenter data before onBind updates the views. Results for a type that is not
	 * shown should be ignored.
	 */
	public abstract void onDataLoaded(Object data, int type);

	/**
	 * 加载第一页数据
	 */
	public abstract void loadFirstPage();

	/**
	 * 重新加载列表
	 */
	public abstract void reloadData();

	/**
	 * 加载指定类别的数据
	 */
	public abstract void loadPage(int page, boolean isLoadmore);

	/**
	 * 重置指定页
	 *
	 * @param page
	 */
	public abstract void resetPage(int page);

	/**
	 * 列表项点击
	 */
	public abstract void onItemClick4(int arg2);

	/**
	 * 统计标签切换
	 */
	public abstract void traceTab(int type);

	/**
	 * Starts with the group tab selected to match currentType 0. It must be constructed after
	 * clickHandler exists, because it attaches that handler to all three views.
	 */
	private class HeaderHolder {
		public View ruleView;
		public View userTab, kuqunTab;

		public HeaderHolder(View view) {
			ruleView = view.findViewById(R.id.l2);

			kuqunTab = view.findViewById(R.id.l3);
			userTab = view.findViewById(R.id.l4);
			kuqunTab.setSelected(true);
			userTab.setSelected(false);

			ruleView.setOnClickListener(clickHandler);
			kuqunTab.setOnClickListener(clickHandler);
			userTab.setOnClickListener(clickHandler);
		}
	}

	/**
	 * The weak reference lets the fragment be collected while views still hold this listener.
	 */
	private static class ClickHandler implements View.OnClickListener {
		private WeakReference<KuqunGiftRankSubFragment> fragmentRef;

		public ClickHandler(KuqunGiftRankSubFragment fragment) {
			this.fragmentRef = new WeakReference<KuqunGiftRankSubFragment>(
					fragment);
		}

		@Override
		public void onClick(View btn) {
			KuqunGiftRankSubFragment fragment = fragmentRef.get();
			// Clicks that arrive after the fragment is collected or no longer alive are ignored.
			if (fragment == null || !fragment.isAlive()) {
				return;
			}

			switch (btn.getId()) {
			// Retry and the empty-state button act the same way: they clear the cache for the
			// current type and load it again, but only when the network is up.
			case R.id.error_retry:
			case R.id.l6:
				// 点击重试
				if (MusicStoreUtil.checkNetwork(fragment.getContext())) {
					// 刷新当前类别内容
					fragment.resetPage(fragment.currentType);
					fragment.loadPage(fragment.currentType, false);
				}
				break;

			// The rules page opens in the web fragment service, and only when online.
			case R.id.l2:
				// 活动规则
				if (MusicStoreUtil.checkNetwork(fragment.getContext())) {
					((IKugouWebUtilsDele) ServiceLocator.getInstance().getService(
							IKugouWebUtilsDele.class))
							.openWebFragment(
									"",
									"http://m.musicapp.example/chat/static/rule_group.html",
									false);
				}
				break;

			case R.id.l3:
				// T1
				if (fragment.currentType != 0) {
					fragment.headerHolder.kuqunTab.setSelected(true);
					fragment.headerHolder.userTab.setSelected(false);
					fragment.loadPage(0, false);

					fragment.traceTab(0);
				}
				break;

			case R.id.l4:
				// T2
				if (fragment.currentType != 1) {
					fragment.headerHolder.kuqunTab.setSelected(false);
					fragment.headerHolder.userTab.setSelected(true);
					fragment.loadPage(1, false);

					fragment.traceTab(1);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 控制广播
	 *
	 */
	private static class UserStateReceiver extends BroadcastReceiver {
		/**
		 * Holds the fragment weakly, so a broadcast that arrives late cannot keep it in memory.
		 */
		private WeakReference<KuqunGiftRankSubFragment> fragmentRef;

		public UserStateReceiver(KuqunGiftRankSubFragment fragment) {
			this.fragmentRef = new WeakReference<KuqunGiftRankSubFragment>(
					fragment);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			KuqunGiftRankSubFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {
				return;
			}

			String action = intent.getAction();
			if (("com.zaltatro.android.user_login_success".equals(action)
					|| "com.zaltatro.android.user_logout".equals(action))
					&& MusicStoreUtil.checkNetwork(fragment.getContext())) {
				// 重新加载所有数据
				fragment.resetPage(-1);
				// After every type has been reset, only the current type is loaded again. Other
				// types refetch when they are next selected.
				fragment.loadPage(fragment.currentType, false);
			}
		}
	}

	private static class ItemClickHandler implements AdapterView.OnItemClickListener {
		private WeakReference<KuqunGiftRankSubFragment> fragmentRef;
		
		public ItemClickHandler(KuqunGiftRankSubFragment fragment) {
			this.fragmentRef = new WeakReference<KuqunGiftRankSubFragment>(
					fragment);
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int paramInt,
				long arg3) {

			KuqunGiftRankSubFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {
				return;
			}

			// Row taps are ignored while offline.
			if (MusicStoreUtil.checkNetwork(fragment.getContext())) {
				fragment.onItemClick4((int) paramInt);
			}
		}
	}

	private static class RefreshHandler implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		private WeakReference<KuqunGiftRankSubFragment> fragmentRef;

		public RefreshHandler(KuqunGiftRankSubFragment fragment) {
			this.fragmentRef = new WeakReference<KuqunGiftRankSubFragment>(
					fragment);
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			KuqunGiftRankSubFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {
				return;
			}

			// Resets the pull label each time a pull starts.
			fragment.refreshList
					.getLoadingLayoutProxy(true, false)
					.setPullLabel(
							fragment.getString(R.string.pull_to_refresh_pull_label));
			// Offline, the refresh is simply ended and the list is left unchanged.
			if (!MusicStoreUtil.checkNetwork(fragment.getContext())) {
				fragment.refreshList.onRefreshComplete();
			} else {
				// A pull from the top loads the current type with the load-more flag set to true.
				fragment.loadPage(fragment.currentType, true);
			}
		}

		/**
		 * Pulling up does nothing, and the mode set in onBind allows only pulling from the top.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

}
