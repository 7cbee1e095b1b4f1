/*
 * Shows a list of recommended songs and lets the user preview one by tapping it. onViewCreated
 * lets the base class build the list first, then requestData shows the loading page and posts a
 * request to PlayHandler on the work looper, which calls waitForFragmentFirstStart and hands off
 * to UiHandler on the main thread to call the presenter. Song taps take the same route:
 * PlayHandler checks the network and starts, pauses or resumes playback, and PlayCallback posts
 * playback updates back through UiHandler to refresh the list and dismiss the progress dialog.
 * Results arrive through showSongs and the show*State methods, which also toggle the tip views. A
 * SongInfoEvent closes the page, and onDestroyView unregisters everything and clears both
 * handlers.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.utils.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.event.SongInfoEvent;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.base.KuqunLinkSingListBaseFragment;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.base.LinkSingRecommendContracts;
import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtils;
import com.zaltatro.common.base.annotation.FragmentInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.colors.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.utils.SkinModeUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 
 * 推荐歌曲界面
 *
 */
@FragmentInfo(id = 746299618)
public class KuqunLinkSingRecFragment extends KuqunLinkSingListBaseFragment
implements LinkSingRecommendContracts.SongListView{
	
	private View retryView;
	/**
	 * Created lazily in requestData and then kept, so a retry reuses the same presenter; it is
	 * null until the first request, which is why loadMore and handleClick check it.
	 */
	private RecommendPresenter recPresenter;
	private ImageButton backButton;
	private TextView tipText;
	private View tipLayout;
	
	/**
	 * Null until initContentViews runs; showSongs and getPageSize treat null as no data.
	 */
	private SongAdapter songAdapter;
	/**
	 * Bound to the looper returned by getWorkLooper(); it takes data requests and song taps.
	 */
	private PlayHandler playHandler;
	/**
	 * Built without a looper argument, so it binds to the looper of the thread running
	 * onViewCreated, the main thread, and its messages may touch views.
	 */
	private UiHandler uiHandler;
	/**
	 * Best hash of the last song sent to playMusic; written in PlayHandler and compared with the
	 * reported url in UiHandler's MSG_PLAYING to decide when to dismiss the progress dialog.
	 */
	private String playingHash = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ah, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// super must run first because it builds listView, which initContentViews gives an
		// adapter; handlers are created before requestData because requestData posts to
		// playHandler.
		initHandlers();
		enableDelegates();
		initDelegates();
		initContentViews(view);
		requestData();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}
	
	private void initHandlers() {
		// A registration failure is only logged, and the page then never closes on SongInfoEvent.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			DebugLog.printException("torahlog", e);
		}
		uiHandler = new UiHandler(this);
		playHandler = new PlayHandler(getWorkLooper(), this);
		
		// The callback is registered up front only when the second player is already playing;
		// otherwise it is handed over with each playMusic call.
		if (PlaybackServiceUtil.isSecondPlayerPlay()) {
			PlaybackServiceUtil.registVoicePlayCallback(playCallback);
		}
	}
	
	private void initContentViews(View v) {
		tipText = (TextView) v.findViewById(R.id.l8);
		tipLayout = v.findViewById(R.id.l9);
		backButton = (ImageButton) v.findViewById(R.id.title_bar_back);
		retryView = v.findViewById(R.id.l6);
		backButton.setOnClickListener(this);
		retryView.setOnClickListener(this);
		songAdapter = new SongAdapter(getContext());
		listView.setAdapter(songAdapter);
		songAdapter.setOnSongPlayListener(new SongAdapter.OnSongPlayListener() {
			@Override
			public void onSongPlay(Song song) {
				if (DebugLog.isDebug()) {
					DebugLog.logInfo("KuqunLinkSingRecFragment", "song:"+song.getHighHash()+" "+song.getSongName());
				}
				
				// Dropping any pending play message first means a burst of taps made before the
				// work looper runs plays only the last song tapped.
				playHandler.removeMessages(PlayHandler.MSG_PLAY);
				playHandler.obtainMessage(PlayHandler.MSG_PLAY, song).sendToTarget();
			}
		});
		
		//重试按钮补额外样式
		TextView retryText = (TextView) v.findViewById(R.id.l7);
		final Drawable drawable = getResources().getDrawable(R.drawable.aiq);
		// setCompoundDrawables uses the drawable's current bounds, so without setting them to the
		// intrinsic size the icon would not show.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Dark skins keep the icon's own colors and a fixed background; other skins tint the icon
		// with the primary text color through SRC_IN and use a rounded background with a 15 dp
		// radius.
		if (SkinModeUtils.isDarkSkin()) {
			retryText.setTextColor(Color.parseColor("#FFFFFF"));
			retryText.setCompoundDrawables(drawable, null, null, null);
			retryView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ba));
		} else {
			int color = SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT);
			retryText.setTextColor(color);
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			retryText.setCompoundDrawables(drawable, null, null, null);
			retryView.setBackgroundDrawable(DrawableUtils.createRoundDrawable(SkinManager.getInstance()
					.getColor(SkinColors.BUTTON_BACKGROUND), DisplayUtils.dip2px(15f)));
		}
	}
	
	private void requestData() {
		// The loading page is shown and the tips hidden before anything is posted, so a retry from
		// the error or empty page starts from the loading view.
		showLoadingPage();
		if (recPresenter == null) {
			recPresenter = new RecommendPresenter(this);
		}
		// Removing a pending request first keeps repeated calls from queueing more than one.
		playHandler.removeMessages(PlayHandler.MSG_REQUEST_DATA);
		playHandler.sendEmptyMessage(PlayHandler.MSG_REQUEST_DATA);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		// Voice playback is stopped only when the second player is playing and no live show is;
		// the callback is unregistered either way.
		if (PlaybackServiceUtil.isSecondPlayerPlay()) {
			if (!PlaybackServiceUtil.isKuqunPlayingLiveShow()) {
				PlaybackServiceUtil.stopPlayVoice();
			}
		}
		PlaybackServiceUtil.unregistVoicePlayCallback(playCallback);
		// Clearing both queues keeps pending taps, requests or playback updates from running after
		// the view is gone.
		playHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
	}
	
	public void handleClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.title_bar_back) {
			finish();
		} else if (viewId == R.id.l6) {
			if (recPresenter != null) {
				recPresenter.hideLoading();
			}
		} else if (viewId == R.id.e1 || viewId == R.id.a5c || viewId == R.id.f9v) {
			requestData();
		}
	}

	@Override
	public void loadMore() {
		if (recPresenter != null) {
			recPresenter.setLoadingVisible(true);
		}
	}

	public void showLoadingPage() {
		showLoadingState();
		tipText.setVisibility(View.GONE);
		tipLayout.setVisibility(View.GONE);
	}

	@Override
	public void showEmptyState() {
		showNoData();
		tipText.setVisibility(View.GONE);
		tipLayout.setVisibility(View.GONE);
	}

	@Override
	public void showErrorState() {
		super.showErrorState();
		tipText.setVisibility(View.GONE);
		tipLayout.setVisibility(View.GONE);
	}

	@Override
	public void showContentState() {
		showList();
		tipLayout.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
	}

	@Override
	public void showFooterLoading() {
		showLoading();
	}

	@Override
	public void hideFooterLoading() {
		hideLoading();
	}

	@Override
	public void showSongs(List<Song> list, boolean change) {
		if (songAdapter == null) {
			return;
		}
		if (list == null) {
			return;
		}
		if (!isAlive()) {
			return;
		}
		
		if (!change) {
			songAdapter.setData(list);
		} else {
			songAdapter.addData(list);
		}
		songAdapter.notifyDataSetChanged();
	}

	@Override
	public DelegateFragment getFragment() {
		return this;
	}

	@Override
	public int getPageSize() {
		return songAdapter != null ? songAdapter.getCount() : 0;
	}
	
	/**
	 * Static with a weak reference so a queued message does not keep the fragment reachable; every
	 * message is ignored once the fragment is gone or not alive.
	 */
	private static class PlayHandler extends Handler {
		
		private static final int MSG_PLAY = 1;
		private static final int MSG_REQUEST_DATA = 2;
		
		private final WeakReference<KuqunLinkSingRecFragment> fragmentRef;
		
		public PlayHandler(Looper looper, KuqunLinkSingRecFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<KuqunLinkSingRecFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			KuqunLinkSingRecFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {
				return;
			}
			
			Song song;
			KGMusic music;
			switch (msg.what) {
			case MSG_REQUEST_DATA:
				// The wait runs on the work looper, and the presenter call is then passed to
				// UiHandler so it runs on the main thread.
				fragment.waitForFragmentFirstStart();
				fragment.uiHandler.removeMessages(UiHandler.MSG_REQUEST_DATA);
				fragment.uiHandler.sendEmptyMessage(UiHandler.MSG_REQUEST_DATA);
				break;
	
			case MSG_PLAY:
				song = (Song) msg.obj;
				if (song == null) {
					return;
				}
				music = new KGMusic();
				music.setHashValue(song.getBestHash());
				// Tapping the song that is already the kuqun song toggles it: pause if it is
				// playing, otherwise resume if the network check passes. For example, a tap on A
				// plays it, a second tap pauses it, a third resumes it, and a tap on B goes on
				// below.
				if (PlaybackServiceUtil.isSameWithKuqunPlaySong(music.getHashValue())) {
					if (PlaybackServiceUtil.isKuqunPlayingSong()) {
						PlaybackServiceUtil.pausePlayVoice();
					} else {
						if (fragment.ensureNetwork(fragment.getContext())) {
							PlaybackServiceUtil.startPlayKuqunVoice();
						}
					}
					return;
				}
				// A new song needs the network; the progress dialog is then posted and the hash
				// recorded before playback starts, so the MSG_PLAYING that follows can match it.
				if (!fragment.ensureNetwork(fragment.getContext())) {
					return;
				}
				fragment.uiHandler.removeMessages(UiHandler.MSG_SHOW_PROGRESS);
				fragment.uiHandler.sendEmptyMessage(UiHandler.MSG_SHOW_PROGRESS);
				fragment.playingHash = music.getHashValue();
				fragment.playMusic(music);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * These message codes are separate from PlayHandler's; MSG_REQUEST_DATA is 3 here and 2 there.
	 */
	private class UiHandler extends Handler {
		
		private static final int MSG_PLAYING = 1;
		private static final int MSG_SHOW_PROGRESS = 2;
		private static final int MSG_REQUEST_DATA = 3;
		
		private final WeakReference<KuqunLinkSingRecFragment> fragmentRef;
		
		public UiHandler(KuqunLinkSingRecFragment fragment) {
			fragmentRef = new WeakReference<KuqunLinkSingRecFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			KuqunLinkSingRecFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {
				return;
			}
			
			switch (msg.what) {
			case MSG_SHOW_PROGRESS:
				showProgressDialog();
				break;
			case MSG_REQUEST_DATA:
				if (fragment.recPresenter != null) {
					fragment.recPresenter.setLoadingVisible(false);
				}
				break;
	
			case MSG_PLAYING:
				//更新播放状态信息
				String hash = (String) msg.obj;
				// The dialog is dismissed only when the reported url equals playingHash, but the
				// list is refreshed for every update so rows can redraw.
				if (hash != null && !TextUtils.isEmpty(hash)) {
					if (hash.equals(fragment.playingHash)) {
						fragment.dismissProgressDialog();
					} 
				}
				if (songAdapter != null) {
					songAdapter.notifyDataSetChanged();
				}
				//处理播放状态
				int status = msg.arg1;
				if (status == 4) {
					MusicStoreUtils.showPlayErrorTip(getContext());
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 播放监听
	 * 
	 */
	private static class PlayCallback extends VoicePlayCallback {
		
		/**
		 * Weak reference so a callback registered with PlaybackServiceUtil does not keep the
		 * fragment reachable; calls after the fragment is gone are dropped.
		 */
		private WeakReference<KuqunLinkSingRecFragment> fragmentRef;
		
		public PlayCallback(KuqunLinkSingRecFragment fragment) {
			super(1);
			fragmentRef = new WeakReference<KuqunLinkSingRecFragment>(fragment);
		}

		@Override
		public void onPlayStart(String url, boolean isPlaySong) throws RemoteException {
			KuqunLinkSingRecFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			if (DebugLog.enabled) {
				DebugLog.logDebug("KuqunLinkSingRecFragment", "isPlaySong = " + isPlaySong + " url:" + url);
			}
			if (isPlaySong) {
				// Only song playback is forwarded, and a pending MSG_PLAYING is removed first so
				// only the latest state is handled.
				fragment.uiHandler.removeMessages(UiHandler.MSG_PLAYING);
				fragment.uiHandler.obtainMessage(UiHandler.MSG_PLAYING, url).sendToTarget();
			}
		}

		@Override
		public void onPlayStatusChanged(String url, int status, boolean isPlaySong, int isAd) throws RemoteException {
			KuqunLinkSingRecFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			if (DebugLog.enabled) {
				DebugLog.logDebug("KuqunLinkSingRecFragment", "isPlaySong = " + isPlaySong + ", status = " + status);
			}
			if (isPlaySong) {
				fragment.uiHandler.removeMessages(UiHandler.MSG_PLAYING);
				fragment.uiHandler.obtainMessage(UiHandler.MSG_PLAYING, status, 0, url).sendToTarget();
				// Any status other than 5 unregisters this callback; playMusic hands the same
				// object to the next playback start.
				if (status != 5) {
					PlaybackServiceUtil.unregistVoicePlayCallback(fragment.playCallback);
				}
			}
		}
	}
	
	/**
	 * One instance per fragment, created with it, so the same object is registered, passed to
	 * playback and unregistered.
	 */
	private VoicePlayCallback playCallback = new PlayCallback(this);
	
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		if (songAdapter != null) {
			// Lets the rows redraw their backgrounds for the new skin.
			songAdapter.refreshBackground();
		}
	}
	
	@Override
	public boolean hasPlayingBar() {
		return false;
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	/**
	 * 收到事件后关闭页面
	 * @param event
	 */
	public void onEventMainThread(final SongInfoEvent event) {
		// EventBus delivers this on the main thread because of the onEventMainThread name; any
		// non-null event closes the page.
		if(event!=null){
			finish();
		}
	}
	
	private void playMusic(KGMusic music) {
		// A missing or empty hash stops voice playback instead of starting anything, and an
		// exception from the start call is only logged.
		if (music == null || music.getHashValue() == null || TextUtils.isEmpty(music.getHashValue())) {
			PlaybackServiceUtil.stopPlayVoice();
			return;
		}
		try {
			PlaybackServiceUtil.startPlayKuqunKGMusic(music, playCallback);
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		}
	}
	
	/**
	 * 检查网络
	 */
	private boolean ensureNetwork(final Context context) {
		// Returns true only when the device has a network and EnvManager reports online. With no
		// network a toast is shown; with a network but offline, the offline dialog is posted
		// through runOnUiThread because this runs on the work looper.
		if (DisplayUtils.isNetworkAvailable(context)) {
			if (EnvManager.isOnline()) {
				return true;
			}else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DisplayUtils.showOfflineModeDialog(context);
					}
				});
			}
		} else {
			showToast(R.string.azl);
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// Tracking failures are swallowed so handleClick always runs.
		try {
			DataCollector.getInstance().trackClick(v);
		} catch (Throwable e) {
		}
		handleClick(v);
	}
	
}
