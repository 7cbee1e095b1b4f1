package com.zaltatro.android.kuqun.main.songadd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.KuqunEmptyHolder;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;
import com.zaltatro.android.kuqun.player.KuqunTrack;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.dialog8.BaseListDialog;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SongListDialog extends BaseListDialog {

	/**
	 * The shared selection singleton, read by rows to decide highlighting.
	 */
	private final KuqunSongSelection searchView;
	private final DelegateFragment fragment;
	private PlayHandler playHandler;

	private UiHandler uiHandler;
	/**
	 * Hash of the track most recently started by PlayHandler; UiHandler dismisses the progress
	 * dialog only for a play event with this hash, and the start-failure path resends it.
	 */
	private String pendingHash;
	protected ListView listView = null;

	protected SongAdapter adapter = null;

	private int selectedIndex = 0;

	/**
	 * Passed to the playback service when a track starts; it reports state changes back through
	 * uiHandler.
	 */
	private final KuqunTrack playCallback = new VoicePlayCallback(this);
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Each play icon carries its KGSong as the tag, so the song reaches the work thread as
			// message.obj.
			playHandler.sendMessage(playHandler.obtainMessage(1, view.getTag()));
		}
	};

	List<KGSong> songs;

	/**
	 * A null or empty songs list leaves songs null, so the adapter shows no rows; more than three
	 * results add the option row.
	 */
	public SongListDialog(final DelegateFragment fragment, List<KGSong> songs) {
		super(fragment.getContext());
		this.fragment = fragment;
		titleView = (TextView) getTitleArea().findViewById(R.id.dialog_titlebar_normal);
		inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.kuqun_search_list, null);
		setBodyViews(new View[]{view});
		listView = (ListView) view.findViewById(R.id.listview);
		searchView = KuqunSongSelection.getInstance();
		// Play checks and playback start run on the fragment's work looper, not the UI thread.
		playHandler = new PlayHandler(fragment.getWorkLooper(), this, playCallback);
		uiHandler = new UiHandler(this);
		adapter = new SongAdapter();
		listView.setAdapter(adapter);
		ViewCompat.setOverScrollMode(listView, ViewCompat.OVER_SCROLL_NEVER);
		if(songs!=null && songs.size() > 0) {
			this.songs = songs;
			if(songs.size()>3)//大于3则展示跳转更多的页面
			addOptionRow("查看更多");
		}
	}

	protected View createFooterView() {
		return getLayoutInflater().inflate(R.layout.add_line_divider, null);
	}

	private TextView titleView;
	private final LayoutInflater inflater;

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Checked against the adapter count, so positions past the third row return null even when
	 * songs holds more entries.
	 */
	public KGSong getSong(int index) {
		if (adapter != null && index >= 0 && index < adapter.getCount()) {
			return adapter.getSong(index);
		}
		return null;
	}

	/**
	 * EventBus calls this on the main thread when the selection changes, so highlight state is
	 * redrawn.
	 */
	public void onEventMainThread(KuqunEmptyHolder event) {
        if (adapter != null)
		    adapter.notifyDataSetChanged();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is tied to the window, so the dialog stops receiving events once detached.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	private class SongAdapter extends BaseAdapter {

		@Override
		public Object getItem(int paramInt) {
			return getSong(paramInt);
		}

		@Override
		public int getCount() {
			// Capped at three rows: 10 results give 3 rows, 2 give 2, null gives 0.
			int count = 0;
			if(songs == null) {
				count = 0;
			} else if(songs.size() <= 3) {
				count = songs.size();
			} else {
				//展示三条数据
				count = 3;
			}
			return count;
		}

		public KGSong getSong(int index) {
			// No bounds check; the outer getSong and getView only pass positions below getCount.
			return songs.get(index);
		}

		@Override
		public long getItemId(int paramInt) {
			return paramInt;
		}

		@Override
		public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
			ViewHolder vh = null;
			// A recycled row is reused only when it carries a ViewHolder tag; otherwise a new row
			// is inflated and its ViewHolder sets itself as the tag.
			if (convertView != null) {
				Object tag = convertView.getTag();
				if ((tag instanceof ViewHolder)) {
					vh = (ViewHolder) tag;
				}
			}

			if (vh == null) {
				convertView = inflater.inflate(R.layout.kuqun_search_song_item, null);
				vh = new ViewHolder(convertView);
			}
			KGSong song = getSong(paramInt);
			if (song == null) {
				convertView = null;
			} else {
				vh.titleView.setText(song.getSongName());
				vh.subtitleView.setText(song.getSingerName());
				// An extra tip replaces the singer name and uses the secondary color, though the
				// selection branch below sets the subtitle color again.
				if (!TextUtils.isEmpty(song.getExtraTip())) {
					vh.subtitleView.setText(song.getExtraTip());
					vh.subtitleView.setTextColor(SkinColorManager.getInstance()
							.getColor(SkinColorKey.SECONDARY_TEXT));
				}
				if (containsSong(searchView.songs, song)) {
					vh.actionButton.setVisibility(View.VISIBLE);
					vh.titleView.setTextColor(SkinColorManager.getInstance()
							.getColor(SkinColorKey.HIGHLIGHT));
					vh.subtitleView.setTextColor(SkinColorManager.getInstance()
							.getColor(SkinColorKey.HIGHLIGHT));
				} else {
					vh.actionButton.setVisibility(View.INVISIBLE);
					if (KuQunUtils.isCopyrightRestricted(song))
						vh.titleView.setTextColor(SkinColorManager.getInstance()
								.getColor(SkinColorKey.SECONDARY_TEXT));
					else
						vh.titleView.setTextColor(SkinColorManager.getInstance()
								.getColor(SkinColorKey.PRIMARY_TEXT));
					vh.subtitleView.setTextColor(SkinColorManager.getInstance()
							.getColor(SkinColorKey.SECONDARY_TEXT));
				}
				// The play drawable appears only when this song is the current kuqun track and it
				// is playing.
				if(PlaybackServiceUtil.isSameWithKuqunPlaySong(song.getHash()) && PlaybackServiceUtil.isKuqunPlayingSong()) {
					vh.icon.setImageResource(R.drawable.kuqun_icon_play);
				}else {
					vh.icon.setImageResource(R.drawable.kuqun_icon_pause);
				}
				// The click listener forwards this tag to PlayHandler.
				vh.icon.setTag(song);
				vh.icon.setOnClickListener(clickListener);

			}
			return convertView;
		}

	}

	/**
	 * Runs on the work looper; message what 1 carries a KGSong to start or toggle.
	 */
	static class PlayHandler extends Handler {

		private final KuqunTrack playCallback;
		private final WeakReference<SongListDialog> ownerRef;

		public PlayHandler(Looper workLooper, SongListDialog owner, KuqunTrack callback) {
			super(workLooper);
			ownerRef = new WeakReference(owner);
			this.playCallback = callback;
		}

		@Override
		public void handleMessage(Message message) {
			final SongListDialog owner = ownerRef.get();
			// Skip the work once the dialog has been collected or closed.
			if (owner == null || !owner.isShowing())
				return;
			int what = message.what;

			switch (what) {
				case 1:
					KGSong kgSong;
					if (message.obj != null) {
						kgSong = (KGSong) message.obj;
					} else {
						return;
					}
					// Same track: pause if playing, otherwise resume after the network check,
					// which reports problems to uiHandler as what 4.
					if (PlaybackServiceUtil.isSameWithKuqunPlaySong(kgSong.getHash())) {
						if (PlaybackServiceUtil.isKuqunPlayingSong()) {
							PlaybackServiceUtil.pausePlayVoice();
						} else {
							if (KuQunUtils.checkNetworkForPlay(owner.getContext(), owner.uiHandler, 4)) {
								PlaybackServiceUtil.startPlayKuqunVoice();
							}
						}
					} else {
						if (KuQunUtils.isCopyrightRestricted(kgSong)) {
							owner.uiHandler.removeMessages(2);
							owner.uiHandler.obtainMessage(2, 1, 0).sendToTarget();
							return;
						}
						if (KuQunUtils.checkNetworkForPlay(owner.getContext(), owner.uiHandler, 4)) {
							// Progress UI has to be shown on the UI thread; UiHandler dismisses it
							// later.
							owner.fragment.runOnUITread(new Runnable() {
								@Override
								public void run() {
									owner.fragment.showProgressDialog();
								}
							});
							// Results 1 and 2 end in a toast via what 2, 3 starts playback, and 0
							// shows a network-error toast via what 3.
							int result = KuQunUtils.checkPlayPermission(kgSong.getKGMusic());
							if (result == 1) {
								owner.uiHandler.removeMessages(2);
								owner.uiHandler.obtainMessage(2, 1, 0).sendToTarget();
							} else if (result == 2) {
								owner.uiHandler.removeMessages(2);
								owner.uiHandler.obtainMessage(2, 2, 0).sendToTarget();
							} else if (result == 3) {
								// Recorded before starting so the play event can be matched by
								// hash to close the progress dialog.
								owner.pendingHash = kgSong.getHash();
								playKuqunMusic(kgSong.getKGMusic());
							} else if (result == 0) {
								owner.uiHandler.removeMessages(3);
								owner.uiHandler.sendEmptyMessage(3);
							}
						}
					}
					break;
				default:
			}
		}

		private void playKuqunMusic(KGMusic music) {
			final SongListDialog owner = ownerRef.get();
			// Without a hash nothing can play: stop any voice and send what 2 with code 0, which
			// closes the progress dialog without a toast.
			if (music == null || music.getHashValue() == null  || TextUtils.isEmpty(music.getHashValue())){
				PlaybackServiceUtil.stopPlayVoice();
				if (owner != null) {
					owner.uiHandler.removeMessages(2);
					owner.uiHandler.obtainMessage(2, 0, 0).sendToTarget();
				}
				return;
			}
			try {
				PlaybackServiceUtil.startPlayKuqunKGMusic(music, playCallback);
			} catch (Exception e1) {
				e1.printStackTrace();
				if (owner != null) {
					// On failure, post a play event with arg1 4 for the pending hash so UiHandler
					// closes the progress dialog and shows the play error.
					owner.uiHandler.removeMessages(1);
					owner.uiHandler.obtainMessage(1, 4, 0, owner.pendingHash).sendToTarget();
				}
			}
		}
	}

	/**
	 * Bound to the looper of the thread that creates it; what 1 is a play event, 2 a permission
	 * toast, 3 a network failure and 4 a network tip.
	 */
	static class UiHandler extends Handler {

		private final WeakReference<SongListDialog> ownerRef;

		public UiHandler(SongListDialog callback) {
			ownerRef = new WeakReference(callback);
		}

		@Override
		public void handleMessage(Message message) {
			final SongListDialog callback = ownerRef.get();
			if (callback == null || !callback.isShowing())
				return;
			int what = message.what;
			String result;
			int code;
			switch (what) {
				case 1:
					result = (String) message.obj;
					// Only the event for the track this dialog started closes the progress dialog;
					// rows refresh for every event so play icons update.
					if (result != null && !TextUtils.isEmpty(result)
							&& result.equals(callback.pendingHash)) {
						callback.fragment.dismissProgressDialog();
					}
					if (callback.adapter != null)
						callback.adapter.notifyDataSetChanged();
					if (message.arg1 == 4) {
						MusicStoreUtil.onPlayError(callback.getContext());
					}
					break;
				case 2:
					callback.fragment.dismissProgressDialog();
					code = message.arg1;
					// arg1 2 and 1 each show their toast; 0 only closes the progress dialog.
					if (code == 2) {
						callback.fragment
								.showToast("该歌曲收费，暂无法试听");
					} else {
						if (code == 1) {
							callback.fragment
									.showToast("版权公司不给我们这首歌了，换其他歌曲试试吧！");
						}
					}
					break;
				case 3:
					callback.fragment.dismissProgressDialog();
					callback.fragment.showToast("网络不佳，请重试");
					break;
				case 4:
					code = message.arg1;
					KuQunUtils.showNetworkTip(callback.fragment.getContext(), code);
					break;
				default:
			}
		}
	}

	/**
	 * False for a song without a hash or for an empty selection; otherwise matches on the hash
	 * key.
	 */
	private boolean containsSong(HashMap<String, KGSong> searchResult, KGSong kgSong) {
		if (kgSong == null || kgSong.getHash() == null
				|| TextUtils.isEmpty(kgSong.getHash()))
			return false;
		if (searchResult == null || searchResult.size() == 0)
			return false;
		return searchResult.containsKey(kgSong.getHash());
	}

	private class ViewHolder {

		public ImageView icon;

		public TextView titleView;

		public TextView subtitleView;

		public ImageView actionButton;

		public ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.kuqun_song_play_icon);
			titleView = (TextView) view.findViewById(R.id.kuqun_song_title);
			subtitleView = (TextView) view.findViewById(R.id.kuqun_song_subtitle);
			actionButton = (SkinCommonIconBtn) view.findViewById(R.id.kuqun_song_selected_icon);
			view.setTag(this);
		}

	}

	/**
	 * Forwards playback events to uiHandler, removing queued what 1 messages first so only the
	 * newest event waits.
	 */
	private static class VoicePlayCallback extends KuqunTrack {

		private WeakReference<SongListDialog> ownerRef;

		public VoicePlayCallback(SongListDialog callback) {
			super(1);
			ownerRef = new WeakReference(callback);

		}

		@Override
		public void onPlayStateChanged(String hash, boolean status)
				throws RemoteException {
			final SongListDialog callback = ownerRef.get();
			if (callback == null || !callback.isShowing())
				return;
			// Events with status false are ignored.
			if (status) {
				callback.uiHandler.removeMessages(1);
				callback.uiHandler.obtainMessage(1, hash).sendToTarget();
			}
		}

		@Override
		public void onPlayProgressChanged(String hash, int event, boolean status, int pos)
				throws RemoteException {
			final SongListDialog callback = ownerRef.get();
			if (callback == null || !callback.isShowing())
				return;
			if (status) {
				callback.uiHandler.removeMessages(1);
				callback.uiHandler.obtainMessage(1, event, 0, hash).sendToTarget();
				// Any event other than 5 unregisters this callback, so it stops after the first
				// such event; event 5 keeps it registered.
				if (event != 5) {
					PlaybackServiceUtil.unregistVoicePlayCallback(this);
				}
			}
		}

	}
}
