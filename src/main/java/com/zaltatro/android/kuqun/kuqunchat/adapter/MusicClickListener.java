/*
 * Dispatches clicks from song-request cards by view id: reject and approve call
 * KuqunMusicItem.submitSong with status 0 or 1 and log a trace event, while play toggles group
 * playback of the tagged song. Every branch first needs the message entity stored under
 * messageTagKey; without it the click is ignored.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.view.View;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.SongRequestMsg;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

class MusicClickListener implements View.OnClickListener {

	final KuqunMusicItem musicItem;

	MusicClickListener(KuqunMusicItem musicItem) {
		this.musicItem = musicItem;
	}

	@Override
	public void onClick(View v) {
		// Tracking failures are swallowed so the click is still handled.
		try {
			DataCollector.getInstance().trackClick(v);
		} catch (Throwable t) {
		}
		this.handleClick(v);
	}

	public void handleClick(View v) {
		KuqunMsgEntityForUI entity = (KuqunMsgEntityForUI) v.getTag(BaseMsgAdapter.messageTagKey);
		if (entity == null) {
			return;
		}
		SongRequestMsg msg = (SongRequestMsg) entity.getExtra();

		if (v.getId() == R.id.fq) { //拒绝
			// Rejection passes no song, because submitSong's DJ-mode checks apply only to
			// approval.
			musicItem.submitSong(0, null, msg, entity);
			BackgroundServiceUtil
					.trace(new EasyTraceTask(musicItem.fragment.getContext(),
							EasyTraceKeys.KUQUN_SONG_REQUEST_REJECT));
		} else if (v.getId() == R.id.fr) { //同意
			KGMusic music = (KGMusic) v.getTag();
			musicItem.submitSong(1, music, msg, entity);
			BackgroundServiceUtil
					.trace(new EasyTraceTask(musicItem.fragment.getContext(),
							EasyTraceKeys.KUQUN_SONG_REQUEST_APPROVE));
		} else if (v.getId() == R.id.fk) { //play
			// When checkLoginOrRedirect returns true, the click stops here.
			if (KuqunUtils.checkLoginOrRedirect(musicItem.context)) {
				return;
			}
			final KGMusic music = (KGMusic) v.getTag();
			if (music == null) {
				return;
			}
			// Login is required only when group playback is not already active.
			if (!PlaybackServiceUtil.isKuqunPlayingSong()) {
				if (!LoginChecker.checkLogin(musicItem.fragment.getContext())) {
					return;
				}
			}
			// Runs off the UI thread and reads the playback state again there. If this hash is the
			// one playing, playback pauses; otherwise this song is played instead.
			BackgroundThread.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// 切换该点歌的播放状态
					if (PlaybackServiceUtil.isKuqunPlayingSong()
							&& PlaybackServiceUtil.isSameWithKuqunPlaySong(music.getHash())) {
						PlaybackServiceUtil.pause();
					} else {
						PlaybackServiceUtil.playKuqunSong(music);
					}
				}
			});
		}
	}
}
