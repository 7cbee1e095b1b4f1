/*
 * Keeps a locally extrapolated playback position for lyrics. updateProcess stores the latest known
 * position with the time it arrived, and getProcess adds the milliseconds elapsed since then. Each
 * update also sets a state: -1 for no position, 1 when the position equals the previous one, and 2
 * otherwise. The listener is told of each state change on the background thread. destroyInstance
 * drops the shared instance, so the next getInstance starts again at -1.
 */
package com.zaltatro.android.kuqun.player.lyric;

import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;

/**
 * 歌词模拟管理者
 */

public class LyricSimulationManager  {
	/**
	 * Volatile so the unlocked first check in getInstance sees a fully built instance.
	 */
	private static volatile LyricSimulationManager instance;
	private long process = -1;
	private PauseStateListener listener;
	private int pauseState = -1;
	private long lastUpdateTime;

	private LyricSimulationManager(){

	}

	public static LyricSimulationManager getInstance(){
		if(instance == null){
			synchronized (LyricSimulationManager.class){
				if(instance == null){
					instance = new LyricSimulationManager();
				}
			}
		}
		return instance;
	}

	public static boolean hasInstance(){
		return instance != null;
	}

	public static synchronized void destroyInstance(){
		instance = null;
	}

	/**
	 * 设置状态改变监听
	 */
	public void setListener(PauseStateListener listener) {
		this.listener = listener;
	}

	/**
	 * 覆盖本地播放进度
	 */
	public void updateProcess(long process){
		if(process != -1 && process == this.process){
			setPauseState(1);
		}else if(process == -1){
			setPauseState(-1);
		}else{
			setPauseState(2);
		}
		this.process = process;
		lastUpdateTime = System.currentTimeMillis();
	}

	public void setPauseState(int state){
		if(pauseState != state){
			notifyPauseStateChanged(state);
		}
		pauseState = state;
	}

	private void notifyPauseStateChanged(final int state) {
		if(listener != null){
			if(DebugLog.isDebug()){
				DebugLog.debug("LyricSimulationManager","notifyPauseStateChanged --- state:" + state);
			}
			BackgroundThread.getInstance().post(new Runnable() {
				@Override
				public void run() {
					// Read when the task runs, so the listener registered at that moment is the
					// one called.
					PauseStateListener current = listener;
					if(current != null){
						current.onPauseStateChanged(state);
					}
				}
			});
		}
	}

	public int isPaused() {
		if(DebugLog.isDebug()){
			DebugLog.debug("LyricSimulationManager","getIsPaused --- isPaused:" + pauseState);
		}
		return pauseState;
	}

	/**
	 * 当前本地播放进度（加上自动计时的过去的进度）
	 */
	public long getProcess(){
		if(process == -1){
			return -1;
		}
		// Example: a position of 30000 stored 1500 ms ago returns 31500.
		long pass = System.currentTimeMillis() - lastUpdateTime;
		if(DebugLog.isDebug()){
			DebugLog.debug("LyricSimulationManager","getProcess --- pass:" + pass + " process:" + process);
		}
		return process + pass;
	}

	public interface PauseStateListener{
		void onPauseStateChanged(int state);
	}
}
