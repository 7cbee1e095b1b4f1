/*
 * Console dialog for a group chat, made of a two-page pager of song layouts, a play button, a menu
 * button and a volume seek bar. Their behaviour depends on the member's role position, whether the
 * current user is an admin, and whether the room is live. Callers open it with showFor, and later
 * changes arrive through updateState, setLiveMode and onPlayerStateChanged. Volume input from the
 * seek bar or hardware keys goes to the system volume, the link volume, a group-wide control value
 * or a -5 to 5 RTMP music level, depending on feature flags and role. Dismissing releases the
 * pages, and the next show builds a fresh adapter.
 */
package com.zaltatro.android.kuqun.playlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zaltatro.android.app.widget.CirclePageIndicator;
import com.zaltatro.android.common.utils.VolumeUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLinkHelper;
import com.zaltatro.android.kuqun.kuqunchat.menu.VolumeKeyBaseDialog;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.reporter.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;

public class AnchorConsoleDialog extends VolumeKeyBaseDialog implements View.OnClickListener {
	/**
	 * Role position of the current member, consulted through MemberRoleUtils on every refresh and
	 * input; it stays -1 until showFor or updateState sets it.
	 */
	private int position = -1;
	private  final ViewPager viewPager;
	private KuqunChatMenuViewPagerAdapter pagerAdapter;
	private View rootPanel;
	private ImageView playButton;
	private ImageView menuButton;
	private KGSeekBar volumeSeekBar;
	private int maxVolume;
	private KuQunChatFragment chatFragment;
	private boolean isLive;
	private View tipView;
	private Drawable pauseDrawable;
	private Drawable playDrawable;
	private int layoutMode;
	private int groupId;
	private long memberId;
	private boolean showLyric;

	public AnchorConsoleDialog(KuQunChatFragment fragment, int layoutMode, int groupId, long memberId, boolean showLyric) {
		super(fragment.getContext());
		this.chatFragment = fragment;
		this.layoutMode = layoutMode;
		this.groupId = groupId;
		this.memberId = memberId;
		this.showLyric = showLyric;
		View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.h5, null);
		setCanceledOnTouchOutside(true);
		setTitleView((View) null);
		setTitleVisible(false);
		setButtonText("关闭");
		viewPager = (ViewPager) view.findViewById(R.id.adl);
		pagerAdapter = new KuqunChatMenuViewPagerAdapter(fragment, layoutMode);
		// Pushes group, member, layout mode and lyric flag into both pages before they are first
		// shown.
		pagerAdapter.setup(groupId, memberId, layoutMode, showLyric);
		viewPager.setAdapter(pagerAdapter);
		CirclePageIndicator pagerIndicator = (CirclePageIndicator) view.findViewById(R.id.adm);
		pagerIndicator.setViewPager(viewPager);
		pagerIndicator.setVisibility(View.VISIBLE);
		initViews(view);
		setBodyView(view);
		(getLayout().findViewById(R.id.bx8)).setVisibility(View.GONE);
		(findViewById(com.zaltatro.android.kuqun.R.id.j0o)).setVisibility(View.GONE);
	}

	private void initViews(View view) {
		rootPanel = view.findViewById(R.id.adn);
		playButton = (ImageView) view.findViewById(R.id.ado);
		playButton.setOnClickListener(this);
		playDrawable = getContext().getResources().getDrawable(R.drawable.eb);// 播放
		pauseDrawable = getContext().getResources().getDrawable(R.drawable.ec);// 暂停
		menuButton = (ImageView) view.findViewById(R.id.adp);
		menuButton.setOnClickListener(this);
		volumeSeekBar = (KGSeekBar) view.findViewById(R.id.by);
		volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);

		int volume = DisplayUtils.getCurrentVolume(getContext());
		maxVolume = DisplayUtils.getMaxVolume(getContext());

		// The seek bar runs from 0 to the maximum read here, and maxVolume is reused as the
		// divisor when a drag is mapped to the RTMP level.
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(volume);

		volumeSeekBar.setPlayedProgressColor(KuqunThemeUtils.getThemeColor(this.getContext()));
		tipView = view.findViewById(R.id.adq);
	}

	@Override
	public void show() {
		if (!isShowing()) {
			// dismiss nulls the adapter, so reopening the same dialog rebuilds it from the stored
			// group, member, mode and lyric settings.
			if (pagerAdapter == null) {
				pagerAdapter = new KuqunChatMenuViewPagerAdapter(chatFragment, layoutMode);
				pagerAdapter.setup(groupId, memberId, layoutMode, showLyric);
				viewPager.setAdapter(pagerAdapter);
			}
			// 1 means playing and 2 not playing, matching the check in updatePlayButton.
			updatePlayButton(PlaybackServiceUtil.isPlaying() ? 1 : 2);
			super.show();
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
			// Detaches and releases the pages after closing. Showing this same dialog again sets
			// up a new adapter.
			releaseResources();
		}
	}

	public void showFor(int position, boolean isLive) {
		// If the dialog is already open, show does nothing and only the refresh below runs with
		// the new position and live flag.
		show();
		this.position = position;
		this.isLive = isLive;
		refreshPanel();
		syncVolume();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshTheme();
	}

	public void refreshTheme() {
		getRoot().setBackground(KuqunThemeUtils.getTopRoundedDrawable());

		volumeSeekBar.setPlayedProgressColor(KuqunThemeUtils.getThemeColor(getContext()));

	}

	public void pauseItems() {
		if (pagerAdapter != null) {
			pagerAdapter.pauseLayouts();
		}

	}

	public void releaseResources() {
		viewPager.setAdapter(null);
		if (pagerAdapter != null) {
			pagerAdapter.release();
			pagerAdapter = null;
		}
	}


	public void updateState(int position) {
		if (isShowing()) {
			this.position = position;

			// Losing console rights or admin status closes the dialog; refreshPanel still runs,
			// but with the dialog closed it skips the theme refresh.
			if (!MemberRoleUtils.canUseConsole(position) || !KuQunMembersManager.getInstance().isCurrentAdmin()) {
				dismiss();
			}

			refreshPanel();
		}
	}


	public void setLiveMode(boolean isLive) {
		this.isLive = isLive;

		refreshPanel();
	}


	public void updatePlayButton(int status) {
		boolean isPlay = status == 1 ? true : false;
		if (KuQunMembersManager.getInstance().isCurrentAdmin()) {
			// For admins the status argument is ignored, and a group timer second of 1 means
			// playing.
			isPlay = KuqunGroupStatusManager.getInstance().getTimerSecond() == 1;
		}

		// While playing, the button offers pause, and otherwise it offers play.
		playButton.setImageDrawable(isPlay ? pauseDrawable : playDrawable);
		playButton.setContentDescription(isPlay ? "暂停" : "播放");
	}


	public void setVolumeProgress(int progress) {
		if (volumeSeekBar != null) {
			volumeSeekBar.setProgress(progress);
		}
	}

	public void onPlayerStateChanged(int mask) {
		// Bit 1 resyncs volume and bit 2 refreshes the admin play button; a mask of 3 does both.
		if ((mask & 1) > 0) {
			syncVolume();
		}
		if ((mask & 2) > 0 && KuQunMembersManager.getInstance().isCurrentAdmin()) {
			updatePlayButton(KuqunGroupStatusManager.getInstance().getTimerSecond());
		}

	}

	private void refreshPanel() {
		// Anchors and admins always see the panel, and mic applicants see it only when the room is
		// not live. For any other role the visibility is left as it was.
		if (MemberRoleUtils.isAnchor(position) || KuQunMembersManager.getInstance().isCurrentAdmin()) {
			rootPanel.setVisibility(View.VISIBLE);
		} else if (MemberRoleUtils.canApplyMic(position)) {
			rootPanel.setVisibility(isLive ? View.GONE : View.VISIBLE);
		}

		// With needCheck false the tip is never shown: it is left alone for a live anchor and
		// hidden otherwise.
		showTip(false);

		if (isShowing()) {
			refreshTheme();
		}

	}

	/**
	 * 显示提示
	 */
	private void showTip(boolean needCheck) {
		if (MemberRoleUtils.isAnchor(position) && isLive) {
			// The tip appears only when needCheck is true and the preference check returns false.
			// It then fades, hides itself when the animation ends and is marked as shown.
			if (!needCheck || KuqunPreferences.isShowVolumeConsoleTip()) {
				return;
			}
			KuqunViewUtils.setSolidRoundBackground(tipView.findViewById(R.id.adr), 0x99000000, 15f);
			tipView.setVisibility(View.VISIBLE);
			ObjectAnimator va = GiftAnimations.fadeAnimator(tipView, 1, 0, 3000, 0);
			va.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					tipView.setVisibility(View.GONE);
				}
			});
			va.start();
			KuqunPreferences.markVolumeConsoleTipShown();
		} else {
			tipView.setVisibility(View.GONE);
		}
	}

	// 同步当前的音量进度条
	private void syncVolume() {
		if (KuQunMembersManager.getInstance().isCurrentAdmin()) {
			int sys = VolumeUtils.getMaxVolume(getContext());
			// Example: with sys 15 and a control value of 60, progress becomes 15 * 60 / 100 = 9,
			// integer division dropping any fraction.
			int controlValue = KuqunGroupStatusManager.getInstance().getTimerCount();
			// 控制器输入的是0-100，换算成0-sys的范围
			setVolumeProgress(sys * controlValue / 100);
		} else {
			int volume = DisplayUtils.getCurrentVolume(mContext);
			volumeSeekBar.setProgress(volume);
		}
	}

	private void adjustVolume(int keyCode, boolean adjust) {
		int maxSystemVolume = VolumeUtils.getMaxVolume(getContext());

		int curVolume = DisplayUtils.getCurrentVolume(getContext());

		// Each key press moves one step, and the result is clamped to 0..maxSystemVolume below.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			curVolume += 1;
		} else {
			curVolume -= 1;
		}
		if (curVolume > maxSystemVolume) {
			curVolume = maxSystemVolume;
		} else if (curVolume < 0) {
			curVolume = 0;
		}
		// An admin's seek bar shows the group control value, so it is not overwritten with the
		// device volume here.
		if (!KuQunMembersManager.getInstance().isCurrentAdmin()) {
			setVolumeProgress(curVolume);
		}

		if (adjust) {
			// Maps 0..max onto -5..5; with max 15 and curVolume 9, 9 * 10 / 15 - 5 = 1.
			PlaybackServiceUtil.setMusicVolumeForKuqunRtmp(curVolume * 10 / maxSystemVolume - 5, 5);
		} else if (MemberRoleUtils.isAnchor(position)) {
			if (KuqunPlaybackHelper.isNoticeEnabled() || isLive) {
				// Sent as a percentage, so 9 of 15 gives 60; a zero maximum gives 0.
				int percent = maxSystemVolume == 0 ? 0 : curVolume * 100 / maxSystemVolume;
				ManageLinkHelper.setVolume(percent, true);
			}
		}

		VolumeUtils.setVolume(curVolume);
	}

	/**
	 * 音量显示监听
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			StatisticsReporter.report(EasyTraceKeys.CONSOLE_VOLUME_ADJUST);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags act, so setProgress calls from syncVolume and setVolumeProgress do
			// not feed back into the volume.
			if (fromUser) {
				boolean isEvent = false;
				if (KuqunUtils.isPlayerFeatureOn()) {
					if(MemberRoleUtils.isAnchor(position)){
						if(DebugLog.isDebug()){
							DebugLog.debug("torahlog AnchorConsoleDialog","onProgressChanged --- 连麦:"+KuqunPlaybackHelper.isNoticeEnabled() + " --- 直播:"+isLive + ", progress = " + progress);
						}
						// The anchor's link volume changes only when notice is enabled or the room
						// is live.
						if (KuqunPlaybackHelper.isNoticeEnabled() || isLive) {
							int percent = toPercent(seekBar,progress);
							ManageLinkHelper.setVolume(percent, true);
						}
					}else {
						if (KuQunMembersManager.getInstance().isCurrentAdmin()) {
							// The percentage becomes the group control value that syncVolume reads
							// back, and isEvent keeps the device volume unchanged.
							isEvent = true;
							int percent = toPercent(seekBar,progress);
							KuqunGroupStatusManager.getInstance().setTimerCount(percent);
							KuqunPlaybackHelper.setVolumeFor(percent, 0L);

						}
					}
				} else {
					// Uses the same -5..5 mapping as adjustVolume, with the seek bar's maximum as
					// divisor.
					PlaybackServiceUtil.setMusicVolumeForKuqunRtmp(progress * 10 / maxVolume - 5, 5);
				}
				if (!isEvent) {
					VolumeUtils.setVolume(progress);
				}
				// A user drag is the only place the tip can be shown.
				showTip(true);
			}
		}

		private int toPercent(SeekBar seekBar,int progress) {
			int percent = 0;
			int max = seekBar.getMax();
			if(max!=0){
				// Example: progress 9 of max 15 gives 60; a zero max yields 0.
				percent = progress*100/max;
			}
			return percent;
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && isShowing()) {
			if (KuqunUtils.isPlayerFeatureOn()) {
				// With the feature on and notice off, the dialog applies and consumes the key.
				// With notice on, the chat fragment gets it first, and the base dialog gets it
				// only if the fragment declines.
				if (!KuqunPlaybackHelper.isNoticeEnabled()) {
					adjustVolume(keyCode, false);
					return true;
				}else{
					if (chatFragment.onKeyDown(keyCode, event)) {
                        return true;
                    }
				}

			} else {
				// The key is applied here and still passed on to the base dialog.
				adjustVolume(keyCode, true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		try {
			// Errors from click collection are swallowed so they never stop handleClick.
			DataCollector.getInstance().onViewClick(v);
		} catch (Throwable er) {
		}

		handleClick(v);
	}

	public void handleClick(View v) {

		switch (v.getId()) {
			case R.id.ado:
				boolean isAdmin = KuQunMembersManager.getInstance().isCurrentAdmin();
				// In a live room, play clicks from members who are neither anchor nor admin do
				// nothing.
				if(isLive && !MemberRoleUtils.isAnchor(position) && !isAdmin){
				}else{
					if(isAdmin){
						ManageLinkHelper.syncPlayback(true);
					}else {
						StatisticsReporter.report(EasyTraceKeys.CONSOLE_PLAY_CLICK);
						// Login is demanded only when group playback is active but the player is
						// not playing.
						if (PlaybackServiceUtil.isKuqunPlaying()&&!PlaybackServiceUtil.isPlaying() && !LoginChecker.checkLogin(this.getContext())) {
							return;
						}
						// The fragment acts only while its live state status is 1.
						if (chatFragment.getLiveState().getStatus() == 1){
							chatFragment.onPlayButtonClick();
						}
					}
				}
				break;
			case R.id.adp:
				if (!LoginChecker.checkLogin(this.getContext())) {
					return;
				}
				// Mic applicants qualify only while the room is not live.
				boolean hasConnectPermission = !isLive && MemberRoleUtils.canApplyMic(position);

				isAdmin = KuQunMembersManager.getInstance().isCurrentAdmin();
				if (MemberRoleUtils.isAnchor(position) || hasConnectPermission || isAdmin) {
					StatisticsReporter.report(EasyTraceKeys.CONSOLE_MENU_CLICK);
					if (chatFragment.getLiveState().getStatus() == 1) {
						if (isAdmin) {
							// Admins send the group id from the status manager instead of opening
							// the mic flow.
							KuqunPlaybackHelper.setLiveCode(KuqunGroupStatusManager.getInstance().getGroupId());
						} else {
							chatFragment.onMicButtonClick();
						}
					}
				} else {
					// Members without a qualifying role get a toast.
					chatFragment.showToast(R.string.ah);
				}
				break;
		}

	}

}
