/*
 * Runs the group discovery and search list: a filter bar of category, location and sort tabs, a
 * pull-to-refresh list, and paged loading of results. Filter picks, pull-to-refresh, retries and
 * scrolling near the end send load requests to a worker handler on the owner fragment's work
 * looper, and results come back as messages to a UI handler. Each request carries a timestamp, and
 * only the latest one is run or shown. Location comes from the location service, or from the cache
 * when permission or the fix fails; city data comes from the history cache or the network, and the
 * location tab is filled once both are ready. Call initViews before initAndLoad,
 * bindSelectListeners and registerPlayStateReceiver, and call releaseResources last.
 */
package com.zaltatro.android.kuqun.main.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.widget.HeightChangeEvent;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideNextManager;
import com.zaltatro.android.kuqun.dialog.LocationHelper;
import com.zaltatro.android.kuqun.main.KuqunPreference;
import com.zaltatro.android.kuqun.main.RankRefreshEvent;
import com.zaltatro.android.kuqun.main.category.BaseLivePresenter;
import com.zaltatro.android.kuqun.main.category.CategoryPage;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.discovery.protocol.CityLoader;
import com.zaltatro.android.kuqun.main.discovery.parser.CityParser;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.normal.presenter.LocationResult;
import com.zaltatro.android.kuqun.main.recentLive.view.RecentLiveView;
import com.zaltatro.android.kuqun.player.KuqunPlayCallback;
import com.zaltatro.android.kuqun.search.ViewCategory;
import com.zaltatro.android.kuqun.search.ViewLocation;
import com.zaltatro.android.kuqun.search.ViewSort;
import com.zaltatro.android.kuqun.search.adapter.ChildAdapter;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.android.kuqun.search.entity.SearchResult;
import com.zaltatro.android.kuqun.search.request.SearchResultRequest;
import com.zaltatro.android.kuqun.widget.ErrorTip;
import com.zaltatro.android.common.widget.ExpandTabView;
import com.zaltatro.android.netmusic.discovery.ui.AbsScrollListener;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.LocalBroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.location.LocationInfo;
import com.zaltatro.common.location.LocationRequest;
import com.zaltatro.common.location.PermissionUtils;
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.report.EventReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LocationService;
import com.zaltatro.common.utils.LocationStats;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.loading.LoadingManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Subscription;

/**
 * 酷群发现/搜索列表：筛选栏、定位与分页加载。
 */
public class KuqunDiscoveryDelegate implements ExpandTabView.OnButtonClickListener {

	/**
	 * Marks the playing group in the adapter when a play-state broadcast arrives. It holds the
	 * delegate only weakly, so a registered receiver does not keep a closed page in memory.
	 */
	private static class PlayStateReceiver extends BroadcastReceiver {

		private final WeakReference<KuqunDiscoveryDelegate> discoveryRef;

		public PlayStateReceiver(KuqunDiscoveryDelegate discovery) {
			discoveryRef = new WeakReference<>(discovery);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			KuqunDiscoveryDelegate discovery = discoveryRef.get();
			// Broadcasts can still arrive after the owner fragment is gone, so they are ignored
			// unless the fragment is alive.
			if (discovery != null && discovery.ownerFragment != null && discovery.ownerFragment.isAlive()) {
				String action = intent.getAction();
				if ("com.zaltatro.android.music.playstatechanged".equals(action)) {
					// The adapter marks a row only while a group is both the current source and
					// actually playing; passing 0 clears any mark.
					if (PlaybackServiceUtil.isKuqunPlaying() && PlaybackServiceUtil.isPlaying()) {
						discovery.adapter.updatePlayingState(PlaybackServiceUtil.getCurrentKuqunId());
					} else {
						discovery.adapter.updatePlayingState(0);
					}
					discovery.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Receives one location fix for the delegate. It fills the request's coordinates and city tag,
	 * then starts a fresh load and asks the UI to try filling the location tab.
	 */
	public static class LocationCallback implements LocationService.LocationListener {

		private boolean firstLocation;
		private WeakReference<KuqunDiscoveryDelegate> discoveryRef;

		public LocationCallback(boolean firstLocation, KuqunDiscoveryDelegate discovery) {
			this.firstLocation = firstLocation;
			discoveryRef = new WeakReference<>(discovery);
		}

		@Override
		public void onLocationResult(LocationInfo locationInfo) {
			KuqunDiscoveryDelegate discovery = discoveryRef.get();
			if (locationInfo == null || discovery == null || !discovery.ownerFragment.isAlive()) {
				return;
			}
			KuqunUtils2.logStep("location");
			discovery.locationFetched = true;
			int code = locationInfo.getErrorCode();
			LocationStats.report(code, 4, discovery.sourceType == 3 ? 132 : 130);
			// A nonzero error code means the fix failed, so the cached location is used and the
			// load is started from there.
			if (code != 0) {
				discovery.loadLocationFromCache();
				return;
			}
			discovery.locationReady = true;
			discovery.requestInfo.longitude = locationInfo.getLongitude();
			discovery.requestInfo.latitude = locationInfo.getLatitude();
			discovery.requestInfo.tag = locationInfo.getCityCode();
			// A city the user picked earlier is kept; the fix's city code fills adcode only when
			// no area has been chosen yet.
			if (TextUtils.isEmpty(discovery.requestInfo.adcode)) {
				discovery.requestInfo.adcode = discovery.requestInfo.tag;
			}
			// The new timestamp makes any load queued earlier stale, so only this location's load
			// runs.
			KuqunUtils2.sendMessage(discovery.workHandler, 1, discovery.updateRequestTime());
			KuqunUtils2.sendMessage(discovery.uiHandler, UI_MSG_LOAD_LOC);
		}
	}

	/**
	 * Applies worker results and status changes to the views on the main thread. Each message is
	 * dropped once the delegate is gone or the owner fragment is dead.
	 */
	private static class UiHandler extends Handler {

		private WeakReference<KuqunDiscoveryDelegate> discoveryRef;

		public UiHandler(KuqunDiscoveryDelegate discovery) {
			discoveryRef = new WeakReference<>(discovery);
		}

		@Override
		public void handleMessage(Message msg) {
			KuqunDiscoveryDelegate discovery = discoveryRef.get();
			if (discovery != null && discovery.ownerFragment != null && discovery.ownerFragment.isAlive()) {
				switch (msg.what) {
					case UI_MSG_L_ALL:
						// arg2 is the page the worker loaded. If paging was reset since then, the
						// page differs and the stale result is dropped.
						if (msg.arg2 == discovery.requestInfo.page) {
							SearchResult result = (SearchResult) msg.obj;
							if (DebugLog.isDebug) {
								DebugLog.info("kq_page",
										(new StringBuilder()).append("").append(discovery.requestInfo.page).toString());
							}

							// Page 1 replaces the list and sets the adapter again; later pages are
							// appended to the rows already shown.
							if (discovery.requestInfo.page == 1) {
								discovery.adapter.setItems(result.childBeans);
								// The footer is added only while more pages remain; resetPaging
								// removes it again before the next first page.
								if (!discovery.noMoreData) {
									discovery.listView.addFooterView(discovery.footerView, null, false);
								}
								discovery.listView.setAdapter(discovery.adapter);
								discovery.refreshList.onRefreshComplete();
							} else if (discovery.requestInfo.page > 1) {
								discovery.adapter.appendItems(result.childBeans);
							}
							discovery.refreshList.onRefreshComplete();
							discovery.loadingMore = false;
							DebugLog.info("kq_page", (new StringBuilder()).append("").append(discovery.noMoreData)
									.toString());
							discovery.hideFooterLoading();
							discovery.adapter.notifyDataSetChanged();
							discovery.showListView();
						}
						break;
					case UI_MSG_LOAD_LOC:
						// The location tab needs both the city list and a finished location
						// lookup, whichever comes last. The tab is bound only once, and
						// locationReady or discovery mode lets it use the located city.
						if (discovery.cityReady && discovery.locationFetched) {
							if (!discovery.locationView.hasData()) {
								discovery.locationView.bindData(discovery.cityEntity,
										discovery.locationReady || !discovery.searchMode, discovery.requestInfo.tag);
							}
							// The user tapped the location tab before data existed and
							// ensureLocation held it closed, so it is now opened by clicking its
							// button.
							if (discovery.locationPending) {
								discovery.locationPending = false;
								discovery.ownerFragment.dismissProgress();
								discovery.tabView.getButton(discovery.tabViews.indexOf(discovery.locationView))
										.performClick();
							}
						}
						break;
					case UI_MSG_LOAD_CATEGORY:
						CategoryPage categoryResponse = (CategoryPage) msg.obj;
						discovery.categoryView.setData(categoryResponse);
						if (discovery.categoryPending) {
							discovery.categoryPending = false;
							discovery.ownerFragment.dismissProgress();
							discovery.tabView.getButton(discovery.tabViews.indexOf(discovery.categoryView))
									.performClick();
						}
						break;
					// arg1 1 comes from a failed or empty load and arg2 is the page after
					// rollback. A later page failing (page 3 returns to 2) keeps the list. When
					// page 1 fails, arg2 becomes 0; a failed login check sends no args. Both of
					// these cases show the loading view.
					case UI_MSG_L_MORE:
						discovery.loadingMore = false;
						discovery.hideFooterLoading();
						discovery.refreshList.onRefreshComplete();
						if (msg.arg1 == 1 && msg.arg2 != 0) {
							break;
						} else {
							discovery.showLoadingView();
							break;
						}
					case UI_MSG_NO_ROOM:
						discovery.ownerFragment.showToast((String) msg.obj);
						discovery.loadingMore = false;
						discovery.hideFooterLoading();
						discovery.refreshList.onRefreshComplete();
						discovery.ownerFragment.dismissProgress();
						break;
					case UI_MSG_NO_DATA:
						discovery.hideFooterLoading();
						discovery.showListView();
						discovery.ownerFragment.showToast("没有更多主播");
						break;
					case UI_MSG_AT_EXCEPTION:
						discovery.loadingMore = false;
						discovery.hideFooterLoading();
						discovery.refreshList.onRefreshComplete();
						ErrorTip tip = (ErrorTip) msg.obj;
						discovery.showEmptyTip(tip.titleRes, tip.subTitleRes, tip.iconRes, 18, tip.showTabs);
						break;
					case UI_MSG_PLAY_STATE_CHANGED:
						KGMusic item = PlaybackServiceUtil.getKuqunCurSong();
						int position = discovery.adapter.findPositionById(PlaybackServiceUtil.getCurrentKuqunId());
						if (item != null && !TextUtils.isEmpty(item.getSongName()) && position != -1) {
							discovery.adapter.itemAt(position).song = item.getSongName();
							discovery.adapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Runs loads and city lookups on the fragment's work looper, so network and cache work stays
	 * off the main thread. What 1 loads the next page, and 4 loads the city data.
	 */
	private static class WorkHandler extends Handler {

		private WeakReference<KuqunDiscoveryDelegate> discoveryRef;

		public WorkHandler(Looper looper, KuqunDiscoveryDelegate discovery) {
			super(looper);
			discoveryRef = new WeakReference<>(discovery);
		}

		@Override
		public void handleMessage(Message msg) {
			KuqunDiscoveryDelegate discovery = discoveryRef.get();
			if (discovery != null && discovery.ownerFragment != null && discovery.ownerFragment.isAlive()) {
				// Without a login nothing is requested; the UI gets a bare L_MORE, which leaves
				// the loading view showing.
				if (!LoginChecker.check(discovery
						.ownerFragment.getActivity())) {
					KuqunUtils2.sendMessage(discovery.uiHandler, UI_MSG_L_MORE);
					return;
				}
				switch (msg.what) {
					case 1:
						discovery.handleLoadResult(msg);
						break;
					case 4:
						discovery.loadCityData();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Listens for changes in group playback and forwards them to the UI handler, so the row's song
	 * name is updated on the main thread.
	 */
	private static class PlayCallback extends KuqunPlayCallback {

		private WeakReference<KuqunDiscoveryDelegate> discoveryRef;

		public PlayCallback(KuqunDiscoveryDelegate discovery) {
			super(1);
			discoveryRef = new WeakReference<>(discovery);
		}

		@Override
		public void onPlayChanged(int arg0) {
			KuqunDiscoveryDelegate discovery = discoveryRef.get();
			if (discovery != null) {
				if (DebugLog.isDebug) {
					DebugLog.info("kq-play",
							(new StringBuilder()).append("SearchResult--")
									.append(PlaybackServiceUtil.getDisplayName()).toString());
				}
				KuqunUtils2.sendMessage(discovery.uiHandler, UI_MSG_PLAY_STATE_CHANGED);
			}
		}
	}

	/**
	 * what codes for uiHandler messages. The worker handler uses its own plain codes, 1 and 4.
	 */
	private static final int UI_MSG_L_ALL = 0;
	private static final int UI_MSG_L_MORE = 1;
	private static final int UI_MSG_NO_DATA = 3;
	private static final int UI_MSG_AT_EXCEPTION = 8;
	private static final int UI_MSG_NO_ROOM = 9;
	private static final int UI_MSG_LOAD_CATEGORY = 4;
	private static final int UI_MSG_LOAD_LOC = 10;
	private static final int UI_MSG_PLAY_STATE_CHANGED = 5;
	private ArrayList<View> tabViews;
	private boolean pageLoaded;
	/**
	 * resultOffset and totalCount come from the last non-error result. The scroll listener stops
	 * loading once the offset reaches the total.
	 */
	private int resultOffset;
	private View errorView;
	private View loadingView;
	/**
	 * True while a page load is in flight. It keeps scrolling from queueing a second load, and
	 * each UI outcome clears it.
	 */
	private boolean loadingMore = false;
	/**
	 * Set once a loaded page reaches the total or an empty page ends the list. It stops scroll
	 * loads and hides the footer until resetPaging.
	 */
	private boolean noMoreData = false;
	private ChildAdapter adapter;
	private PullToRefreshListView refreshList;
	private ListView listView;
	private TextView errorText;
	private TextView errorSubText;
	private RequestInfo requestInfo;
	private ViewCategory categoryView;
	/**
	 * Stamp of the most recent load request. The worker skips or discards any load whose message
	 * carries a different stamp.
	 */
	private long requestTime;
	private int totalCount;
	private boolean categoryPending = false;
	/**
	 * The user asked for the location tab while city data was missing; the tab opens, or an error
	 * is shown, when the city lookup finishes.
	 */
	private boolean locationPending = false;
	private View footerView;
	private View footerLoadingContainer;
	private CommonLoadingView footerLoadingView;
	private boolean refreshing = false;
	private UiHandler uiHandler;
	private Subscription subscription;
	private WorkHandler workHandler;
	private ExpandTabView tabView;
	private DelegateFragment ownerFragment;
	private PlayStateReceiver playStateReceiver;
	private KuqunPlayCallback playCallback;
	/**
	 * True once a location attempt has ended, whether by a fix or by the cache. It gates filling
	 * the location tab together with cityReady.
	 */
	private boolean locationFetched;
	private CityEntity cityEntity;
	/**
	 * True after city data parsed with non-empty ranges and provinces.
	 */
	private boolean cityReady;
	private ViewLocation locationView;
	private ViewSort sortView;
	private boolean searchMode;
	/**
	 * True when coordinates from a fix or the cache are in requestInfo.
	 */
	private boolean locationReady;
	/**
	 * Static, so it is shared by every delegate in the process. The first page report of the
	 * process is marked as a first visit and later ones are not.
	 */
	private static boolean firstVisit = true;
	/**
	 * 搜索来源；
	 */
	private int sourceType;

	/**
	 * Fragment used to open chats and to build source paths. Call resolveHostFragment or
	 * getHostFragment before either is used.
	 */
	private DelegateFragment hostFragment;

	private BaseLivePresenter voicePresenter;

	/** The list's side of a group's voice, as the category lists have it: the tapped row's animation runs while it plays. */
	private class VoiceRowView implements RecentLiveView {
		/**
		 * Animation of the row whose voice was last tapped, taken from the adapter.
		 */
		private AnimationDrawable playingAnim;

		@Override
		public void hideLoadMore() {
			// Picks up the adapter's current playing animation. showProgress and hideProgress act
			// on that animation and do nothing while it is null.
			playingAnim = adapter.getPlayingAnim();
		}

		@Override
		public void showProgress() {
			if (playingAnim != null) {
				playingAnim.start();
			}
		}

		@Override
		public void hideProgress() {
			if (playingAnim != null) {
				playingAnim.stop();
				// Stopping leaves the current frame showing, so the first frame is selected again
				// to reset the row icon.
				playingAnim.selectDrawable(0);
			}
		}

		@Override
		public boolean isActive() {
			// Lets the presenter skip view updates once the owner fragment is gone.
			return ownerFragment.isAlive();
		}

		@Override
		public void showError() {
		}

		@Override
		public void showItems(ArrayList<ChildBean> childBeans) {
		}

		@Override
		public void showEmpty() {
		}

		@Override
		public void showLoadMore() {
		}

		@Override
		public void showRetry() {
		}
	}

	/**
	 * Only stores arguments and creates the play callback. Views, handlers and listeners are set
	 * up later by initViews and initAndLoad.
	 */
	public KuqunDiscoveryDelegate(DelegateFragment owner, boolean searchMode, int sourceType) {
		ownerFragment = owner;
		this.searchMode = searchMode;
		this.sourceType = sourceType;
		playCallback = new PlayCallback(this);
	}

	public void resolveHostFragment() {
		hostFragment = getHostFragment();
	}

	/**
	 * Resolves the fragment once and caches it. It is the parent fragment when that is a
	 * DelegateFragment, otherwise the owner itself.
	 */
	public DelegateFragment getHostFragment() {
		if (hostFragment == null) {
			Fragment parentFragment = ownerFragment.getParentFragment();
			if (parentFragment instanceof DelegateFragment) {
				hostFragment = (DelegateFragment) parentFragment;
			} else {
				hostFragment = ownerFragment;
			}
		}
		return hostFragment;
	}

	/**
	 * Closes any open tab popup; safe before initViews because dismissTabPopups checks for a null
	 * tab bar.
	 */
	public void collapseTabs() {
		dismissTabPopups();
	}

	/**
	 * Hides the tabs, list and empty texts and shows the error container; initAndLoad and
	 * retryLoad use it while a load starts.
	 */
	public void showErrorView() {
		tabView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		errorSubText.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
		ownerFragment.dismissProgress();
	}

	public void showLoadingView() {
		tabView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.INVISIBLE);
		errorSubText.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		ownerFragment.dismissProgress();
	}

	/**
	 * The filter tabs show with the list only in search mode.
	 */
	public void showListView() {
		tabView.setVisibility(searchMode ? View.VISIBLE : View.GONE);
		listView.setVisibility(View.VISIBLE);
		errorSubText.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		ownerFragment.dismissProgress();
	}

	/**
	 * With the flag false, or in search mode, the empty text replaces the list, and tabs show only
	 * for a true flag in search mode. A true flag in discovery mode keeps the list visible but
	 * clears it and posts a RankRefreshEvent.
	 */
	private void updateEmptyState(boolean errorNumberOfWarningOrError) {
		boolean discoveryEmpty = !errorNumberOfWarningOrError || searchMode;
		tabView.setVisibility((errorNumberOfWarningOrError && searchMode) ? View.VISIBLE : View.GONE);
		errorText.setVisibility(discoveryEmpty ? View.VISIBLE : View.GONE);
		listView.setVisibility(discoveryEmpty ? View.GONE : View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		ownerFragment.dismissProgress();
		// The list is emptied and the adapter set again, so no rows from an earlier filter stay
		// under the empty state.
		if (!discoveryEmpty) {
			EventBus.getDefault().post(new RankRefreshEvent(true));
			adapter.setItems(null);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			hideFooterLoading();
		}
	}

	/**
	 * Shows an empty or error tip: a title, an optional subtitle (0 means none) and an icon drawn
	 * above the title. The icon is decoded from the resource on each call.
	 */
	private void showEmptyTip(int textResId, int subTextResId, int iconResId, int drawablePaddingDp, boolean errorNumberOfWarningOrError) {
		updateEmptyState(errorNumberOfWarningOrError);
		int id = iconResId;
		errorText.setText(KuqunUtils2.toDisplayText(ownerFragment.getString(textResId)));
		errorSubText.setVisibility(subTextResId == 0 ? View.GONE : View.VISIBLE);
		errorSubText.setText(KuqunUtils2.toDisplayText(subTextResId == 0 ? "" : ownerFragment.getString(subTextResId)));
		// drawablePaddingDp is in dp and converted to pixels for the current density. For example, 18 dp at
		// density 2.0 gives 36 px.
		errorText.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, drawablePaddingDp,
				ownerFragment.getResources().getDisplayMetrics()));
		BitmapFactory.Options options = null;
		// When the first value from getScreenSize is at most 360, the icon is decoded at half
		// width and half height, a quarter of the pixels.
		if (DisplayUtils.getScreenSize(ownerFragment.getActivity())[0] <= 360) {
			options = new BitmapFactory.Options();
			options.inSampleSize = 2;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(ownerFragment.getResources(), id, options);
		BitmapDrawable bitmapdrawable = new BitmapDrawable(ownerFragment.getResources(), bitmap);
		errorText.setCompoundDrawablesWithIntrinsicBounds(null, bitmapdrawable, null, null);
	}

	/**
	 * Needs initViews first, because showErrorView uses its views. Both handlers are created here,
	 * so nothing can send messages before this call.
	 */
	public void initAndLoad() {
		workHandler = new WorkHandler(ownerFragment.getWorkLooper(), this);
		uiHandler = new UiHandler(this);
		// City data is loaded up front only when online and the start_kuqun preference reads 0.
		// Otherwise it is fetched after the first load or when the location tab is opened.
		if (EnvManager.isOnline() && KuqunPreference.getInstance().getInt("start_kuqun", 2) == 0) {
			KuqunUtils2.sendMessage(workHandler, 4);
		}
		showErrorView();
	}

	/**
	 * Finds and wires all views. It creates the adapter, the tab views, requestInfo and the
	 * footer, so every other method depends on it running first.
	 */
	public void initViews(View view) {
		// Registered for HeightChangeEvent; onEvent unregisters after the first usable height.
		EventBus.getDefault().register(this);
		playStateReceiver = new PlayStateReceiver(this);
		PlaybackServiceUtil.registKuqunPlayCallback(playCallback);
		errorText = (TextView) view.findViewById(R.id.a7s);
		errorSubText = (TextView) view.findViewById(R.id.ae7);
		errorText.setOnClickListener(new View.OnClickListener() {
			public void retryClick(View view) {
				retryLoad();
			}

			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().onClick(v);
				} catch (Throwable e) {
				}
				retryClick(v);
			}
		});
		tabView = (ExpandTabView) view.findViewById(R.id.s7);
		tabViews = new ArrayList<>(2);
		tabView.setOnButtonClickListener(this);
		categoryView = new ViewCategory(ownerFragment.getContext());
		// Tab order decides the tab indexes: discovery mode has category, location, sort (location
		// is 1), search mode has location, sort (location is 0). onSelectionChanged relies on
		// this.
		if (!searchMode) {
			tabViews.add(categoryView);
		}
		locationView = new ViewLocation(ownerFragment.getActivity());
		sortView = new ViewSort(ownerFragment.getActivity());

		tabViews.add(locationView);
		tabViews.add(sortView);
		tabView.setValue(tabViews);
		requestInfo = new RequestInfo();
		refreshList = (PullToRefreshListView) (Object) view.findViewById(R.id.s5);
		listView = refreshList.getRefreshableView();
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ListView> pulltorefreshbase) {
				refreshList.getLoadingLayoutProxy(true, false).setPullLabel(ownerFragment.getString(2131433654));
				if (!LoginChecker.check(ownerFragment.getContext())) {
					refreshList.onRefreshComplete();
					return;
				} else {
					// Paging is reset before location starts. The location result, whether from a
					// fix or the cache, then sends the load that fills page 1.
					resetPaging();
					refreshing = true;
					ApmManager.getInstance().startTiming(
							searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY, -2L);
					startLocation();
					ApmManager.getInstance().markTiming(
							searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY, -2L);
					return;
				}
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> pulltorefreshbase) {
			}
		});
		KuqunUtils.setPullLabel(refreshList);
		// The adapter keeps the owner's current fragment and the source type for its rows.
		adapter = new ChildAdapter(ownerFragment.getCurrentFragment(), sourceType);
		// As in the category lists (KuqunCategoryBaseFragment): a row's 收听 plays or stops the group's
		// voice, the adapter's item action opens the group.
		voicePresenter = new BaseLivePresenter(new VoiceRowView(), ownerFragment) {
			@Override
			public void load(RequestInfo requestInfo) {
			}
		};
		adapter.setListener(new ChildAdapter.OnChildActionListener() {
			@Override
			public void onPlayClick(int position) {
				voicePresenter.playVoice(adapter.itemAt(position));
			}

			@Override
			public void onItemClick2(int id) {
				voicePresenter.onChildClick(adapter.findById(id), getChatSource(id));
			}
		});
		loadingView = view.findViewById(R.id.bas);

		errorView = view.findViewById(R.id.bam);
		// This local CommonLoadingView lives inside the error container and is separate from the
		// loadingView field.
		CommonLoadingView loadingView = (CommonLoadingView) (Object) errorView.findViewById(R.id.d8p);
		if (searchMode) {
			loadingView.getLoadingPresenter().setTimeSpec(LoadingManager.timeSearch);
		}
		Button retry = (Button) view.findViewById(R.id.x53);
		retry.setOnClickListener(new View.OnClickListener() {
			public void retryClick(View view) {
				retryLoad();
			}

			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().onClick(v);
				} catch (Throwable e) {
				}
				retryClick(v);
			}
		});
		// The footer must exist before results arrive, because the page-1 handler adds it to the
		// list.
		initFooter();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void handleItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				DisplayUtils.hideSoftInput(ownerFragment.getActivity());
				if (!KuqunUtils2.canEnter(ownerFragment.getContext())) {
					return;
				}
				EasyTraceTask task = new EasyTraceTask(EasyTraceKeys.KUQUN_DISCOVERY_ITEM_CLICK);
				EventReporter.reportTask(task.setSource(buildSourcePath(searchMode)));
				int count = adapter.getCount();
				// Positions include header rows, so they are shifted first. With one header,
				// position 1 is adapter index 0.
				int index = position - listView.getHeaderViewsCount();
				// Rejects the footer row (index equal to count) and anything outside the adapter's
				// items.
				if (index != -1 && index != count && index < count) {
					ChildBean bean = adapter.itemAt(index);
					if (bean != null && bean.groupId != 0) {
						// The current rows are handed over together with the tapped group, and the
						// chat is then opened from the host fragment.
						SlideNextManager.getInstance().loadFromChildBeans(adapter.getItems(), bean.groupId);
						KuQunLauncher.startChat(hostFragment, bean.groupId, bean.extraInfo,
								getChatSource(bean.groupId), sourceType);
						if (sourceType == 3) {
							EventReporter.reportKey(EasyTraceKeys.KUQUN_ENTER_FROM_SOURCE_3);
						} else if (sourceType == 4) {
							EventReporter.reportKey(EasyTraceKeys.KUQUN_ENTER_FROM_SOURCE_4);
						}
					}
				}
			}

			@Override
			public void onItemClick(AdapterView adapterView, View view, int position, long id) {
				try {
					DataCollector.getInstance().onItemClick(adapterView, view, position, id);
				} catch (Throwable e) {
				}
				handleItemClick(adapterView, view, position, id);
			}
		});
		// Starts the next page load when the user scrolls to the last row. scrollState is
		// inherited from AbsScrollListener.
		listView.setOnScrollListener(new AbsScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

				int headerCount = listView.getHeaderViewsCount();
				int footerCount = listView.getFooterViewsCount();
				int headerFooterCount = headerCount + footerCount;
				// No load is started while idle, when the adapter is empty (only
				// headers and footers counted), before the last item is visible, while a load
				// runs, when the offset has reached the total, or after the last page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || headerFooterCount == totalItemCount || firstVisibleItem + visibleItemCount <= totalItemCount - 1 || loadingMore || totalCount - resultOffset <= 0 ||
						noMoreData) {
				} else if (requestInfo.page * requestInfo.pageSize > totalCount) {
					// The page after the current one would start past the total, so a toast is
					// shown instead of a load. For example, page 3 of 20 against a total of 50
					// gives 60 > 50.
					KuqunUtils2.sendMessage(uiHandler, UI_MSG_NO_DATA);
				} else if (!LoginChecker.check(ownerFragment.getContext())) {
					return;
				} else {
					// Set before sending, so further scroll events while the load is queued do not
					// send duplicates.
					loadingMore = true;
					showFooterLoading();
					KuqunUtils2.sendMessage(workHandler, 1, updateRequestTime());
				}
				if (DebugLog.isDebug) {
					DebugLog.info("onScroll",
							(new StringBuilder()).append(headerFooterCount).append(", ").append(totalItemCount).append(", ")
									.append(firstVisibleItem).append(", ").append(visibleItemCount).append(", mScrollState = ")
									.append(scrollState)
									.toString());
				}
			}

			@Override
			public void onScrollStateUpdated(int newState) {
				// Image loads pause during a fling and resume on any other state, so images are
				// not fetched for rows scrolled past quickly.
				if (newState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					Glide.with(ownerFragment).pauseRequests();
				} else {
					Glide.with(ownerFragment).resumeRequests();
				}
			}
		});
	}

	/**
	 * Applies the primary text skin color to the rows; does nothing before initViews creates the
	 * adapter.
	 */
	public void refreshSkin() {
		if (adapter != null) {
			adapter.setSkinColor(SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Copies each tab view's current text to its button. The category tab exists only outside
	 * search mode.
	 */
	public void updateTabTitles() {
		if (DebugLog.isDebug) {
			DebugLog.info("kq_title_set", "set tab title");
		}
		if (!searchMode) {
			tabView.setButtonText(categoryView.getShowText(), tabViews.indexOf(categoryView));
		}
		tabView.setButtonText(locationView.getShowText(), tabViews.indexOf(locationView));
		tabView.setButtonText(sortView.getShowText(), tabViews.indexOf(sortView));
	}

	public void collapseTabsOnResume() {
		dismissTabPopups();
	}

	@Override
	public boolean onSelectionChanged(int tabIndex, boolean fromUser) {
		boolean result = true;
		if (tabIndex == 0) {
			if (searchMode) {
				result = ensureLocation(fromUser);
			}
		} else if (tabIndex == 1 && !searchMode) {
			result = ensureLocation(fromUser);
		}
		return result;
	}

	/**
	 * 展开地址栏前检查结果；
	 */
	private boolean ensureLocation(boolean fromUser) {
		// A user tap on the location tab with no city data shows progress, requests the data, and
		// returns false to keep the tab closed. UI_MSG_LOAD_LOC reopens it later. Selections not
		// made by the user always pass.
		if (fromUser) {
			if (!locationView.hasData()) {
				ownerFragment.showProgress();
				KuqunUtils2.sendMessage(workHandler, 4);
				locationPending = true;
				return false;
			}
			locationPending = false;
		}
		return true;
	}

	/**
	 * Retries only with a login. It shows the error container, requests city data if it is
	 * missing, and restarts location, whose result sends the load.
	 */
	private void retryLoad() {
		if (LoginChecker.check(ownerFragment.getContext())) {
			showErrorView();
			if (!locationView.hasData()) {
				KuqunUtils2.sendMessage(workHandler, 4);
			}
			ApmManager.getInstance().startTiming(searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY,
					-2L);
			startLocation();
			ApmManager.getInstance().markTiming(searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY,
					-2L);
		}
	}

	/**
	 * Prepares for a fresh first page. page 0 means the next load asks for page 1, and the
	 * location flags are cleared so the location tab waits for a new lookup.
	 */
	public void resetPaging() {
		refreshing = false;
		requestInfo.page = 0;
		noMoreData = false;
		// Blocks scroll loads until the first page result clears the flag.
		loadingMore = true;
		pageLoaded = false;
		locationFetched = false;
		locationReady = false;
		// The page-1 result adds the footer back only if more pages remain.
		listView.removeFooterView(footerView);
	}

	/**
	 * Loads one page on the worker thread and reports the outcome to the UI handler. On an error
	 * it sends L_MORE; on an empty page, a tip, L_MORE or the end toast; on data, L_ALL. The APM
	 * fs parameter is 7 for an error, 5 for a zero total and 6 for success.
	 */
	private void handleLoadResult(Message message) {
		ApmManager.getInstance().markTiming(searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY, -2L);
		if (DebugLog.isDebug) {
			DebugLog.debug("kq_loacation", "start get group info");
		}
		SearchResultRequest request = new SearchResultRequest(ownerFragment.getActivity());
		// The page counter advances before the request and is undone on an error or empty result,
		// so the same page is asked for again next time. For example, if page 2 fails, it returns
		// to 1 and the next load retries page 2. A load queued before the latest stamp is skipped,
		// so it cannot move the page counter after a reset.
		if (requestTime != ((Long) message.obj).longValue()) {
			return;
		}
		requestInfo.page++;
		if (DebugLog.isDebug) {
			DebugLog.info("kq_page_re", "" + requestInfo.page);
		}

		// A blocking network call, which is why this runs on the work looper.
		SearchResult searchresult = request.search(searchMode, requestInfo);

		if (DebugLog.isDebug) {
			DebugLog.debug("kq_loacation", "end get group info");
		}

		ownerFragment.waitForFragmentFirstStart();
		// The stamp is checked again after the call. If a newer request was stamped meanwhile,
		// this outcome sends nothing to the UI.
		if (searchresult == null || searchresult.error) {
			if (requestTime == ((Long) message.obj).longValue()) {
				ApmManager.getInstance().setResult(searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY,
						false);
				ApmManager.getInstance().addParam(searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY,
						"fs", "7");
				requestInfo.page--;
				Message message1 = Message.obtain();
				message1.what = UI_MSG_L_MORE;
				message1.arg1 = 1;
				message1.arg2 = requestInfo.page;
				KuqunUtils2.sendMessage(uiHandler, message1);
			}
		} else {
			// Empty page: the counter rolls back and the total decides the outcome. With pageSize
			// 20 and total 45, an empty page 3 rolls back to 2, and 40 < 45 sends L_MORE. With
			// total 40, 40 is not less than 40, so the list ends.
			if (searchresult.childBeans == null || searchresult.childBeans.size() == 0) {
				if (requestTime == ((Long) message.obj).longValue()) {
					requestInfo.page--;
					totalCount = searchresult.total;
					resultOffset = searchresult.extendCount;
					// A total of zero means there are no results at all, so the empty tip is
					// shown; tabs stay visible only in search mode.
					if (totalCount == 0) {
						ApmManager.getInstance().setResult(
								searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY, true);
						ApmManager.getInstance().addParam(
								searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY, "fs", "5");
						ErrorTip errorTip = new ErrorTip(2130839083, 2131428101);
						errorTip.showTabs = searchMode;
						KuqunUtils2.sendMessage(uiHandler, UI_MSG_AT_EXCEPTION, errorTip);
					} else if (requestInfo.page * requestInfo.pageSize < totalCount) {
						Message message2 = Message.obtain();
						message2.what = UI_MSG_L_MORE;
						message2.arg1 = 1;
						message2.arg2 = requestInfo.page;
						KuqunUtils2.sendMessage(uiHandler, message2);
					} else {
						// The end toast goes through UI_MSG_NO_ROOM, which also stops the footer
						// and the refresh indicator.
						noMoreData = true;
						Message.obtain(uiHandler, UI_MSG_NO_ROOM, "没有更多数据").sendToTarget();
					}
				}
			} else if (requestTime == ((Long) message.obj).longValue()) {
				ApmManager.getInstance().setResult(searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY,
						true);
				ApmManager.getInstance().addParam(searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY,
						"fs", "6");
				Message message3 = Message.obtain();
				message3.obj = searchresult;
				message3.arg2 = requestInfo.page;
				totalCount = searchresult.total;
				resultOffset = searchresult.extendCount;
				message3.what = UI_MSG_L_ALL;
				// The last page is reached when it covers the total. Page 3 of 20 against 45 gives
				// 60 >= 45, so noMoreData is set and no footer is added later.
				if (requestInfo.page * requestInfo.pageSize >= totalCount) {
					if (DebugLog.isDebug) {
						DebugLog.info("kq_page", (new StringBuilder()).append(requestInfo.page).append(" -- ").append
								(totalCount).toString
										());
					}
					noMoreData = true;
				}
				pageLoaded = true;
				KuqunUtils2.sendMessage(uiHandler, message3);
			}
		}
		// Reached after every outcome of a current request, so the page state is reported once per
		// load that was not skipped.
		reportPageState();
		// City data is still requested after each load until the location tab has data.
		if (!locationView.hasData()) {
			KuqunUtils2.sendMessage(workHandler, 4);
		}
		ApmManager.getInstance().endTiming(searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY, -2L);
	}

	/**
	 * Adds the discovery page state to APM; does nothing in search mode. Pull-to-refresh reports
	 * para 3; otherwise the start_kuqun preference decides between 1 and 2.
	 */
	private void reportPageState() {
		if (!searchMode) {
			ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_DISCOVERY, "state_1",
					firstVisit ? String.valueOf(1) : String.valueOf(2));
			firstVisit = false;
			// refreshing is set only by pull-to-refresh, after its resetPaging call; any filter
			// change resets it.
			if (refreshing) {
				ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_DISCOVERY, "para", String.valueOf(3));
			} else {
				ApmManager.getInstance().addParam(ApmDataEnum.KUQUN_DISCOVERY, "para",
						KuqunPreference.getInstance().getInt("start_kuqun", 0) == 2 ? String.valueOf(1)
								: String.valueOf(2));
			}
		}
	}

	/**
	 * Each filter change follows the same steps: stop the refresh indicator, update requestInfo,
	 * reset paging, show progress, and send a newly stamped load. Call it after initViews.
	 */
	public void bindSelectListeners() {
		locationView.setOnSelectListener(new ViewLocation.OnLocationSelectListener() {
			@Override
			public void onCitySelected(String name) {
				updateTabText(locationView, name);
			}

			@Override
			public void onProvinceCitySelected(String name, String adcode) {
				refreshList.onRefreshComplete();
				requestInfo.setArea(name);
				requestInfo.adcode = adcode;
				resetPaging();
				ownerFragment.showProgressDialog(false);
				ApmManager.getInstance().startTiming(
						searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY, -2L);
				KuqunUtils2.sendMessage(workHandler, 1, updateRequestTime());
			}

			@Override
			public void onCodeSelected(long code) {
				refreshList.onRefreshComplete();
				requestInfo.setRange(code);
				// Picking a range goes back to the located city's code, so an area picked earlier
				// no longer applies.
				requestInfo.adcode = requestInfo.tag;
				resetPaging();
				ownerFragment.showProgressDialog(false);
				ApmManager.getInstance().startTiming(
						searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY, -2L);
				KuqunUtils2.sendMessage(workHandler, 1, updateRequestTime());
			}
		});
		sortView.setOnSelectListener(new ViewSort.OnSortSelectListener() {
			@Override
			public void onSortSelected(int sortType, String showText) {
				String r = ownerFragment.getString(2131428074);
				refreshList.onRefreshComplete();
				updateTabText(sortView, showText);
				requestInfo.sortType = sortType;
				resetPaging();
				ownerFragment.showProgressDialog(false);
				ApmManager.getInstance().startTiming(
						searchMode ? ApmDataEnum.KUQUN_SEARCH : ApmDataEnum.KUQUN_DISCOVERY, -2L);
				KuqunUtils2.sendMessage(workHandler, 1, updateRequestTime());
				// The sort pick is traced with a key for sort type 1 or a shared key for every
				// other type.
				if (sortType == 1) {
					BackgroundServiceUtil.trace(new EasyTraceTask(ownerFragment.getContext(),
							EasyTraceKeys.KUQUN_SORT_TYPE_1, r));
				} else {
					BackgroundServiceUtil.trace(new EasyTraceTask(ownerFragment.getContext(),
							EasyTraceKeys.KUQUN_SORT_OTHER, r));
				}
			}
		});
		categoryView.setOnSelectListener(new ViewCategory.OnCategorySelectListener() {
			@Override
			public void onCategorySelected(CategoryPage.CategoryLabel label) {
				refreshList.onRefreshComplete();
				updateTabText(categoryView, label.getText());
				requestInfo.labelId = label.getId();
				resetPaging();
				ownerFragment.showProgressDialog(false);
				KuqunUtils2.sendMessage(workHandler, 1, updateRequestTime());
			}
		});
	}

	/**
	 * Compares by identity, so only the exact tab view instances in tabViews match; -1 when
	 * absent.
	 */
	private int indexOfTab(View tab) {
		for (int i = 0; i < tabViews.size(); i++) {
			if (tabViews.get(i) == tab) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Closes any popup, then sets the button text only when the tab exists and the text differs.
	 */
	private void updateTabText(View tabView, String text) {
		dismissTabPopups();
		int pos = indexOfTab(tabView);
		if (pos >= 0 && !this.tabView.getButtonText(pos).equals(text)) {
			this.tabView.setButtonText(text, pos);
		}
	}

	/**
	 * Null-safe, so it can run before initViews.
	 */
	private void dismissTabPopups() {
		if (tabView != null) {
			tabView.collapseContent();
		}
	}

	/**
	 * Needs playStateReceiver from initViews; releaseResources unregisters it.
	 */
	public void registerPlayStateReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.zaltatro.android.music.playstatechanged");
		LocalBroadcastHelper.register(playStateReceiver, intentfilter);
	}

	/**
	 * The footer starts hidden; showFooterLoading and hideFooterLoading toggle its loading
	 * container as page loads start and end.
	 */
	private void initFooter() {
		LayoutInflater layoutinflater = (LayoutInflater) ownerFragment.getContext().getSystemService(Context
				.LAYOUT_INFLATER_SERVICE);
		footerView = layoutinflater.inflate(2130973302, null);
		footerLoadingContainer = footerView.findViewById(R.id.u0);
		footerLoadingView = (CommonLoadingView) (Object) footerView.findViewById(R.id.qm6);
		if (searchMode) {
			footerLoadingView.getLoadingPresenter().setTimeSpec(LoadingManager.timeSearch);
		}
		footerLoadingContainer.setVisibility(View.GONE);
	}

	private void hideFooterLoading() {
		footerLoadingContainer.setVisibility(View.GONE);
		footerLoadingView.getLoadingPresenter().stopAnim();
	}

	private void showFooterLoading() {
		footerLoadingContainer.setVisibility(View.VISIBLE);
		footerLoadingView.getLoadingPresenter().startAnimWithTimer();
	}

	/**
	 * Returns null when the sort tab has no text. Otherwise it joins the host's source path, made
	 * to end in a slash, with a label string chosen by mode.
	 */
	private String getChatSource(int position) {
		if (sortView == null || TextUtils.isEmpty(sortView.getShowText())) {
			return null;
		}
		StringBuilder chatSource = new StringBuilder(KuqunUtils.ensureTrailingSlash(hostFragment.getSourcePath()));
		if (!searchMode) {
			chatSource.append(hostFragment.getString(2131428082));
		} else {
			chatSource.append(hostFragment.getString(2131428113));
		}
		if (DebugLog.isDebug) {
			DebugLog.info("kqsrc", "Discovery getChatSource:" + chatSource);
		}
		return chatSource.toString();
	}

	/**
	 * Runs on the worker. It reads the cached city bytes first and uses the network loader only
	 * when the cache is missing or empty.
	 */
	private void loadCityData() {
		byte[] cachedBytes = HistoryCache.getInstance(ownerFragment.getContext()).getBytes("kuqun_city_cache");
		CityEntity cityentity = null;
		if (cachedBytes != null && cachedBytes.length != 0) {
			cityentity = new CityParser().parseCityData(cachedBytes);
		} else {
			CityLoader loader = new CityLoader(ownerFragment.getContext());
			cityentity = loader.loadCities();
		}
		// Data counts only when it did not fail and has both ranges and provinces; otherwise
		// cityReady stays false and the tab cannot be filled.
		if (cityentity != null && !cityentity.failed && cityentity.ranges != null && cityentity.ranges.size() != 0
				&& cityentity.provinces != null &&
				cityentity.provinces.size() != 0) {
			cityEntity = cityentity;
			cityReady = true;
			Message message = Message.obtain();
			message.what = UI_MSG_LOAD_LOC;
			message.obj = cityentity;
			// Pending LOAD_LOC messages are removed first, so repeated city loads do not bind the
			// tab several times.
			uiHandler.removeMessages(UI_MSG_LOAD_LOC);
			uiHandler.sendMessage(message);
		} else {
			cityReady = false;
			// Only a waiting tab tap gets the failure toast. The tabs are closed through postToUi
			// because this code runs on the work looper.
			if (locationPending) {
				locationPending = false;
				ownerFragment.dismissProgress();
				ownerFragment.showFailToast("请求位置数据失败");
				ownerFragment.postToUi(new Runnable() {
					@Override
					public void run() {
						tabView.hideAll();
					}
				});
			}
		}
	}

	/**
	 * Each new load takes the current time as its stamp; handleLoadResult skips any message
	 * stamped earlier.
	 */
	private long updateRequestTime() {
		requestTime = System.currentTimeMillis();
		return requestTime;
	}

	/**
	 * Stops everything initViews and initAndLoad started: the receiver, the play callback,
	 * location, and pending handler messages. Needs initAndLoad to have created the handlers.
	 */
	public void releaseResources() {
		LocalBroadcastHelper.unregister(playStateReceiver);
		PlaybackServiceUtil.unregistKuqunPlayCallback(playCallback);
		if (subscription != null && subscription.isUnsubscribed()) {
			subscription.unsubscribe();
			subscription = null;
		}
		LocationService.getInstance().stop();
		workHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		// onEvent may already have unregistered this object, so an error here is only logged.
		try {
			EventBus.getDefault().unregister(this);
		} catch (Throwable e) {
			if (DebugLog.isDebug) {
				DebugLog.error("kqlog", e);
			}
		}
	}

	public ListView getListView() {
		return listView;
	}

	public RequestInfo getRequestInfo() {
		return requestInfo;
	}

	public void setKeyword(String keyword) {
		requestInfo.keyword = keyword;
	}

	/**
	 * Starts a load of the next page with a new stamp, using the current requestInfo; resetPaging
	 * first makes it page 1.
	 */
	public void requestRefresh() {
		KuqunUtils2.sendMessage(workHandler, 1, updateRequestTime());
	}

	/**
	 * Uses the last location LocationHelper holds, sets the same fields and messages as a
	 * successful fix, and always returns true.
	 */
	public boolean loadLocationFromCache() {
		LocationResult locationResult = LocationHelper.getLocationInfo();
		double latitude = locationResult.latitude;
		double longitude = locationResult.longitude;
		String tag = String.valueOf(locationResult.adcode);
		locationFetched = true;
		locationReady = true;
		requestInfo.longitude = longitude;
		requestInfo.latitude = latitude;
		requestInfo.tag = tag;
		if (TextUtils.isEmpty(requestInfo.adcode)) {
			requestInfo.adcode = requestInfo.tag;
		}
		KuqunUtils2.sendMessage(workHandler, 1, updateRequestTime());
		KuqunUtils2.sendMessage(uiHandler, UI_MSG_LOAD_LOC);
		return true;
	}

	/**
	 * Needs a login. Without location permission it goes straight to the cache; otherwise the fix
	 * result arrives in LocationCallback.
	 */
	private void startLocation() {
		if (LoginChecker.check(ownerFragment.getContext())) {
			if (!PermissionUtils.hasLocationPermission(ownerFragment)) {
				if (DebugLog.isLoggable()) {
					DebugLog.info("KuqunDiscoveryDelegate", "startLocation - 无定位权限，使用缓存");
				}
				loadLocationFromCache();
			} else {
				if (DebugLog.isLoggable()) {
					DebugLog.info("KuqunDiscoveryDelegate", "startLocation - 有定位权限");
				}
				ApmManager.getInstance().startTiming(ApmDataEnum.KUQUN_LOCATION, -2L);
				LocationService locationservice = LocationService.getInstance();
				locationservice.setMode(2);
				locationservice.start(new LocationCallback(firstVisit, this), LocationRequest.create
						("KuqunDiscoveryDelegate"));
			}
		}
	}

	/**
	 * The first nonzero height sets the popup height of the location and category tabs;
	 * unregistering then makes later events irrelevant.
	 */
	public void onEvent(HeightChangeEvent event) {
		if (event != null && event.getHeight() != 0) {
			int height = event.getHeight();
			locationView.setHeight(height);
			categoryView.setHeight(height);
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Traces the switch being turned on or off.
	 */
	public void traceModeSwitch(boolean mode) {
		if (mode) {
			BackgroundServiceUtil.trace(new EasyTraceTask(ownerFragment.getContext(),
					EasyTraceKeys.KUQUN_SWITCH_ON));
		} else {
			BackgroundServiceUtil.trace(new EasyTraceTask(ownerFragment.getContext(),
					EasyTraceKeys.KUQUN_SWITCH_OFF));
		}
	}

	/**
	 * Builds a path of the form /first label/second label, where the second label depends on the
	 * flag; item clicks pass searchMode for it.
	 */
	private String buildSourcePath(boolean isRecommendPage) {
		StringBuilder path = new StringBuilder();
		path.append("/");
		path.append(ownerFragment.getString(2131428070));
		path.append("/");
		if (!isRecommendPage) {
			path.append(ownerFragment.getString(2131428082));
		} else {
			path.append(ownerFragment.getString(2131433933));
		}
		return path.toString();
	}
}
