/*
 * Drives hold-to-talk voice recording: a press on the bound view checks login and the record
 * permission and schedules a start, the service listener confirms it and shows the panel, and a 60
 * s CountDownTimer shows the last ten seconds and stops recording when it ends. Sliding more than
 * 300 pixels up marks the take cancelled, and release decides whether to stop, reset or abort the
 * recorder. touchState, recordStatus, canSend and remainingSeconds are shared by touch events,
 * handler messages, the timer and the listener callbacks. The panel is inflated from a ViewStub on
 * first start, and every show method returns early until then.
 */
package com.zaltatro.android.kuqun.kuqunchat.q;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.activity.AbsBaseFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.VoiceRecordCallback;
import com.zaltatro.android.kuqun.kuqunchat.KuqunVoiceCallback;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.KGConstants;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.permission.Action;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.service.ipc.IKGRecordListener;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 按住说话
 */
public class VoiceRecordDelegate implements View.OnTouchListener {

	private final String TAG = "KuqunVoiceRecordDelegate";

	private AbsBaseFragment host;
	private View rootView;
	private View recordPanel;
	private android.widget.FrameLayout stateFrame;
	private android.widget.ImageView micIcon;
	private RelativeLayout countDownLayout;
	private TextView countDownText;
	private TextView hintText;
	private ImageView waveIcon;
	private AnimationDrawable waveAnimation;

	/**
	 * Checked by MSG_START_RECORD and the completion callback, so a finger lifted during the 50 ms
	 * start delay never starts recording.
	 */
	private int touchState = 3; // 手势状态 1 手指按下 2手指移动 3 手指松开
	/**
	 * Goes 0 to 1 when the handler starts recording and 1 to 2 when the service reports the start;
	 * it becomes 3 once ten or fewer seconds remain, 4 in the cancel area, and release resets it
	 * to 0.
	 */
	private int recordStatus = 0; // 录音状态 0录音结束 1录音开始 2录音中 3录音超时 4录音取消
	/**
	 * Set true by startRecording and false on cancel or a too-short release; sendVoice forwards a
	 * file only while it is true.
	 */
	private boolean canSend = true;
	private RecordHandler handler;
	private VoiceRecordCallback recordCallback;

	public VoiceRecordDelegate(AbsBaseFragment host, View rootView, VoiceRecordCallback recordCallback) {
		this.host = host;
		this.rootView = rootView;
		this.recordCallback = recordCallback;
		handler = new RecordHandler(this);
	}

	public void bindTouch(View voiceView) {
		if (voiceView != null) {
			voiceView.setOnTouchListener(this);
		}
	}

	/**
	 * Holds the delegate weakly, so pending delayed messages do not keep it reachable; messages
	 * that arrive after it is collected are dropped.
	 */
	private static class RecordHandler extends Handler {

		private static final int MSG_START_RECORD = 1;
		private static final int MSG_DISMISS_RECORD_PANEL = 2;

		private WeakReference<VoiceRecordDelegate> ref;

		public RecordHandler(VoiceRecordDelegate activity) {
			ref = new WeakReference<VoiceRecordDelegate>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			VoiceRecordDelegate outter = ref.get();
			if (outter == null) {
				return;
			}
			switch (msg.what) {
			case MSG_START_RECORD:
				if (DebugLog.isDebug) {
					DebugLog.info(outter.TAG, "Voice Record MSG_START_RECORD " + outter.touchState);
				}
				removeMessages(MSG_START_RECORD);
				if (outter.touchState != 3) {
					outter.recordStatus = 1;
					if (DebugLog.isDebug) {
						DebugLog.info(outter.TAG, "Voice Record onRecordStart called");
					}
					outter.startRecording();
				}
				break;
			case MSG_DISMISS_RECORD_PANEL:
				removeMessages(MSG_DISMISS_RECORD_PANEL);
				outter.resetRecordView();
				break;
			}
		}
	}

	private float touchStartY = -1;
	/**
	 * These callbacks may run off the UI thread, so view work is posted to the UI thread and the
	 * start transition shares a lock with the release path.
	 */
	private IKGRecordListener recordListener = new IKGRecordListener.Stub() {

		@Override
		public void onKuqunRecordStart() throws RemoteException {
			if (DebugLog.isDebug) {
				DebugLog.info(TAG, "Voice Record onKuqunRecordStart " + recordStatus);
			}
			boolean started;
			// Only status 1 moves to 2; if release already reset it to 0 under the same lock, a
			// late start report changes nothing and shows no panel.
			synchronized (VoiceRecordDelegate.this) {
				started = recordStatus == 1;
				if (started) {//录音开始
					recordStatus = 2;//录音中
				}
			}
			if (started) {
				host.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (DebugLog.isDebug) {
							DebugLog.info(TAG, "Voice Record onKuqunRecordStart UIThread " + recordStatus);
						}
						if (recordStatus == 2) {
							inflateViews();
							recordPanel.setVisibility(View.VISIBLE);
							showRecordingView();
							lastTickSeconds = -1;
							countDownTimer.start();
						}
					}
				});
			}
		}

		@Override
		public void onRecordInfo(int code, int info) throws RemoteException {
		}

		@Override
		public void onRecordError(int code, int info) throws RemoteException {
		}

		@Override
		public void onKuqunRecordComplete(final long duration, final String path) throws RemoteException {
			// The panel is dismissed here only while the finger is still down, for example after
			// the timer stopped recording; release handles it otherwise.
			sendVoice(1, path, duration);
			if (touchState != 3) {
				handler.sendEmptyMessage(RecordHandler.MSG_DISMISS_RECORD_PANEL);
			}
		}
	};

	private void inflateViews() {
		// A ViewStub inflates only once, so this null check makes later starts reuse the views
		// found the first time.
		if (rootView != null && recordPanel == null) {
			ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.u3);
			viewStub.inflate();
			recordPanel = rootView.findViewById(R.id.fye);
			stateFrame = (android.widget.FrameLayout) rootView.findViewById(R.id.fyb);
			micIcon = (android.widget.ImageView) rootView.findViewById(R.id.a91);
			countDownLayout = (RelativeLayout) rootView.findViewById(R.id.fyd);
			countDownText = (TextView) rootView.findViewById(R.id.fyg);
			hintText = (TextView) rootView.findViewById(R.id.fyh);

			waveIcon = (ImageView) rootView.findViewById(R.id.a90);
			waveAnimation = (AnimationDrawable) waveIcon.getBackground();
		}
	}

	private void showCancelView() {
		if (DebugLog.isDebug) {
			DebugLog.info(TAG, "Voice Record showCancelView");
		}
		if (recordPanel == null) return;
		stateFrame.setVisibility(View.VISIBLE);
		countDownLayout.setVisibility(View.GONE);
		micIcon.setImageResource(R.drawable.dqw);
		waveIcon.setVisibility(View.GONE);
		waveAnimation.stop();
		hintText.setText("松开手指，取消发送");
		hintText.setBackgroundResource(2130838176);
	}

	private void showRecordingView() {
		if (DebugLog.isDebug) {
			DebugLog.info(TAG, "Voice Record showRecordingView");
		}
		if (recordPanel == null) return;
		// Skipped during the countdown so moving the finger back does not hide the remaining
		// seconds.
		if (recordStatus != 3) {
			stateFrame.setVisibility(View.VISIBLE);
			countDownLayout.setVisibility(View.GONE);
			micIcon.setImageResource(R.drawable.dqx);
			waveIcon.setVisibility(View.VISIBLE);
			waveAnimation.start();
			hintText.setText("手指上滑，取消操作");
			hintText.setBackgroundResource(2130848647);
		}
	}

	private void showCountDownView(long time) {
		if (DebugLog.isDebug) {
			DebugLog.info(TAG, "Voice Record showCountDownView");
		}
		if (recordPanel == null) return;
		if (recordStatus != 4) {
			stateFrame.setVisibility(View.GONE);
			countDownLayout.setVisibility(View.VISIBLE);
			countDownText.setText(String.valueOf(time));
		}
	}

	private void showRecordTooShort() {
		if (DebugLog.isDebug) {
			DebugLog.info(TAG, "Voice Record showRecordTooShort");
		}
		if (recordPanel == null) return;
		stateFrame.setVisibility(View.VISIBLE);
		countDownLayout.setVisibility(View.GONE);
		micIcon.setImageResource(R.drawable.dqy);
		waveIcon.setVisibility(View.GONE);
		waveAnimation.stop();
		hintText.setText("时间太短，请长按说话");
		hintText.setBackgroundResource(2130848647);
	}

	private void showRecordTooLong() {
		if (DebugLog.isDebug) {
			DebugLog.info(TAG, "Voice Record showRecordTooLong");
		}
		if (recordPanel == null) return;
		stateFrame.setVisibility(View.VISIBLE);
		countDownLayout.setVisibility(View.GONE);
		micIcon.setImageResource(R.drawable.dqy);
		waveIcon.setVisibility(View.GONE);
		waveAnimation.stop();
		hintText.setText("时间太长");
		hintText.setBackgroundResource(2130848647);
	}

	private void resetRecordView() {
		if (recordPanel == null) return;
		recordPanel.setVisibility(View.GONE);

		// Restores the normal look for the next time the panel is shown, then stops the animation
		// that showRecordingView may have started.
		showRecordingView();
		waveAnimation.stop();
	}

	/**
	 * Returns true for every event so the view keeps receiving the rest of the gesture.
	 */
	public boolean handleTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {//按住
			if (!LoginChecker.check(host.getActivity())) {
				return true;
			}
			touchStartY = event.getRawY();

			touchState = 1;
			checkPermissionAndRecord();
			v.setPressed(true);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {//移动到
			touchState = 2;
			// Moves are ignored until the service has confirmed the start.
			if (recordStatus == 1 || recordStatus == 0) return true;

			// Example: a press at raw Y 1200 moved to 850 is 350 pixels up, over 300, so the take
			// is cancelled; moving back to 950 is only 250 up and restores status 2 unless the
			// countdown is showing.
			if (touchStartY - event.getRawY() > 300.0F) {//大于300像素 ，手指移至取消发送区
				recordStatus = 4;//取消录音
				showCancelView();
			} else {
				if (recordStatus != 3) {//倒计时未结束，手指移回，恢复上滑取消界面
					recordStatus = 2;
				}
				showRecordingView();
			}
		} else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
			// Drops a pending start, so a tap shorter than the 50 ms delay never reaches the
			// recorder.
			handler.removeMessages(RecordHandler.MSG_START_RECORD);
			int recordStatusCache;
			// Read and reset under the same lock as onKuqunRecordStart, so a start reported after
			// this point cannot move the status to recording.
			synchronized (this) {
				recordStatusCache = recordStatus;//用缓存保存状态
				recordStatus = 0;
			}
			touchStartY = -1;//手指松开，复位
			touchState = 3;

			// remainingSeconds is -1 before the first tick, and the first tick reports about 60000
			// ms, giving 59 or 60; a release before the next tick, about one second in, counts as
			// too short, and clearing canSend keeps its file from being forwarded.
			if (remainingSeconds >= 59) {
				showRecordTooShort();
				canSend = false;
				handler.sendEmptyMessageDelayed(RecordHandler.MSG_DISMISS_RECORD_PANEL, 1000);
			} else {
				resetRecordView();
			}

			if (recordStatusCache == 1 || recordStatusCache == 0) {//录音尚未真正开始，重置即可
				PlaybackServiceUtil.resetKGRecord();
				cancelCountDown();
			} else if (recordStatusCache == 4) {
				// canSend is cleared before aborting, so any completion that still arrives is not
				// sent; abortRecord reports the cancel to recordCallback.
				canSend = false;//取消发送
				abortRecord();//取消任务
				PlaybackServiceUtil.resetKGRecord();
			} else if (remainingSeconds >= 0) {//松手
				cancelCountDown();
				PlaybackServiceUtil.stopKGRecord();
			} else {
				PlaybackServiceUtil.resetKGRecord();
			}
			v.setPressed(false);
		}
		return true;
	}

	private void checkPermissionAndRecord() {
		if (DebugLog.isDebug) {
			DebugLog.debug(TAG, "checkPermissionAndRecord: ");
		}
		// With the permission, the start is scheduled 50 ms out; otherwise it is requested and the
		// same delayed start runs on grant, where the touchState check drops it if the finger was
		// already lifted.
		if (KGPermission.hasPermissions(host, new String[]{Manifest.permission.RECORD_AUDIO})) {
			if (handler != null) {
				handler.sendEmptyMessageDelayed(RecordHandler.MSG_START_RECORD, 50);
			}
		} else {
			KGPermission.with(host).runtime().permission(new String[]{Manifest.permission.RECORD_AUDIO})
					.onGranted(new Action<List<String>>() {
						@Override
						public void onAction(List<String> data) {
							if (handler != null) {
								handler.sendEmptyMessageDelayed(RecordHandler.MSG_START_RECORD, 50);
							}
						}
					}).onDenied(new Action<List<String>>() {
				@Override
				public void onAction(List<String> data) {
					KGCommonApplication.showLongMsg("请检查录音权限");
				}
			}).start();
		}
	}

	private void startRecording() {
		canSend = true;
		PlaybackServiceUtil.setKGRecordListener(recordListener);
		// The file name ends in the current time in milliseconds; the 61000 ms limit is one second
		// beyond the 60 s countdown, whose onFinish stops recording.
		PlaybackServiceUtil.startRecordForKuqun(KGConstants.KUQUN_RECORD_PATH + System.currentTimeMillis(), 60 * 1000 + 1000);
	}

	private long remainingSeconds = -1;
	private long lastTickSeconds = -1;
	private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, so 9400 ms left gives 9.
			remainingSeconds = millisUntilFinished / 1000;
			if (remainingSeconds <= 10 && recordStatus != 4) {//取消录音 状态不能转为倒计时
				recordStatus = 3;//录音超时倒计时
				// lastTickSeconds keeps the countdown view redrawn at most once per whole second.
				if (lastTickSeconds != remainingSeconds) {
					lastTickSeconds = remainingSeconds;
					host.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showCountDownView(remainingSeconds);
						}
					});
				}
			}
		}

		@Override
		public void onFinish() {
			// remainingSeconds goes back to -1, so the later release takes the reset branch, while
			// canSend stays true, so the file from this stop can still pass sendVoice.
			cancelCountDown();
			PlaybackServiceUtil.stopKGRecord();
			host.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showRecordTooLong();
				}
			});
		}
	};

	private void cancelCountDown() {
		countDownTimer.cancel();
		remainingSeconds = -1;
	}

	private void abortRecord() {
		countDownTimer.cancel();
		remainingSeconds = -1;
		if (callback != null) {
			callback.onRecordAborted();
		}
	}

	private KuqunVoiceCallback callback = new KuqunVoiceCallback() {
		@Override
		public void onVoiceRecorded(int messageType, String path, int duration) {
			recordCallback.onRecordEnd(messageType, path, duration);
		}

		@Override
		public void onRecordAborted() {
			recordCallback.onRecordCancel();
		}
	};

	private void sendVoice(int messageType, String path, long duration) {
		if (canSend && callback != null) {
			// The cast happens before the division, and the result is truncated to whole seconds
			// with a floor of one: 2500 ms gives 2, and 400 ms gives 0 and then 1.
			int dura = (int) duration / 1000;
			if (dura <= 0) {
				dura = 1;
			}
			callback.onVoiceRecorded(messageType, path, dura);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Errors from the collector are swallowed so touch handling always proceeds.
			DataCollector.getInstance().collectTouch(v, event);
		} catch (Throwable e) {
		}
		return handleTouch(v, event);
	}
}
