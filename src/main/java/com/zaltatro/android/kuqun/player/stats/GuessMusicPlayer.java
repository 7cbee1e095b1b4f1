/*
 * Plays a list of guess-music clips one after another on its own handler thread, then hands
 * playback back to the group. A set-music message pauses normal playback and prepares the clip at
 * a position and start offset, then schedules a play message; the play message starts the clip and
 * schedules the next set-music message 8 s later. Past the last clip it stops guess playback and
 * resumes the group player. The handler and stop() both synchronize on this instance, and the
 * volatile stop flag makes any message still queued or dispatching do nothing.
 */
package com.zaltatro.android.kuqun.player.stats;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.player.KuqunPlayer;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.service.util.PlaybackEngine;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class GuessMusicPlayer
{
    private int mCurrentPosition;

    /**
     * Parallel to playTimes: clip i starts at playTimes[i] seconds, or 0 when playTimes is
     * shorter.
     */
    private KGMusic[] musicList;

    private int[] playTimes;

    private final int setMusicWhat = 1;

    private final int playMusicWhat = 2;

    private boolean mIsPlaying = false;

    private GuessMusicHandler mUIHandler = null;

    /**
     * True until start and again after stop; checked under the lock at the top of every handled
     * message.
     */
    private volatile boolean mIsStop = true;

    private KuqunPlayer kuqunPlayer;

    private long firstSongDelay=3000;

    public GuessMusicPlayer(KuqunPlayer kuqunPlayer) {
        this.kuqunPlayer = kuqunPlayer;
    }

    /**
     * Creates the handler thread lazily on first use and reuses it afterwards.
     */
    private GuessMusicHandler getHandler() {
        if (mUIHandler == null) {
            HandlerThread ht = new HandlerThread("KuqunGuessMusic");
            ht.start();
            mUIHandler = new GuessMusicHandler(ht.getLooper());
        }
        return mUIHandler;
    }

    public boolean start(KGMusic[] musics, int[] times,long firstSongDelay) {
        // An empty list starts nothing and leaves the state unchanged.
        if (musics.length == 0) {
            return false;
        }

        mIsStop = false;
        setPlaying(true);
        mCurrentPosition = 0;
        this.musicList = musics;
        this.playTimes = times;
        this.firstSongDelay=firstSongDelay;
        scheduleSetMusic(0, mCurrentPosition);

        return true;
    }

    private void scheduleSetMusic(long delay, int position) {
        if (musicList == null || musicList.length == 0) {
            return;
        }
        // Removing pending messages of the same kind first keeps at most one queued per kind.
        getHandler().removeMessages(setMusicWhat);
        Message msg = getHandler().obtainMessage();
        msg.what = setMusicWhat;
        msg.arg1 = position;
        getHandler().sendMessageDelayed(msg, delay);
    }

    private void schedulePlayMusic(long delay, String hash) {
        getHandler().removeMessages(playMusicWhat);
        Message msg = getHandler().obtainMessage();
        msg.what = playMusicWhat;
        msg.obj = hash;
        getHandler().sendMessageDelayed(msg, delay);
    }

    private class GuessMusicHandler extends Handler
    {
        public GuessMusicHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            synchronized (GuessMusicPlayer.this) {
            if (mIsStop) {
                return;
            }

            switch (msg.what)
            {
                case setMusicWhat:
                {
                    mCurrentPosition = msg.arg1;
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.debug("devone_kuqun_guess", "MSG_SET_MUSIC mCurrentPosition = " + mCurrentPosition);
                    }

                    if (mCurrentPosition < musicList.length) {
                        long startTime = SystemClock.elapsedRealtime();
                        int playTime = (mCurrentPosition < playTimes.length) ? playTimes[mCurrentPosition] : 0;
                        kuqunPlayer.setGuessMusicMode(true);
                        PlaybackServiceUtil.pause();
                        // Offset is converted from seconds to milliseconds for the engine.
                        PlaybackEngine.getInstance().prepareGuessMusic(musicList[mCurrentPosition], false, playTime * 1000);

                        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                        // Preparation time is subtracted so the clip starts a fixed time after
                        // this message ran: with firstSongDelay 3000 and 200 ms of preparation the
                        // first clip plays 2800 ms later; later clips use 4000. A negative result
                        // is sent as zero by Handler.
                        long delay=0;
                        if(mCurrentPosition==0){
                            delay=firstSongDelay-elapsedTime;
                        }else{
                            delay=4000 - elapsedTime;
                        }
                        schedulePlayMusic(delay,musicList[mCurrentPosition].getHash());
                    } else {
                        setPlaying(false);
                        kuqunPlayer.resumeKuqunPlay(PlaybackServiceUtil.getCurrentKuqunId());
                    }

                    break;
                }
                case playMusicWhat: {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.debug("devone_kuqun_guess", "MSG_PLAY_MUSIC mCurrentPosition = " + mCurrentPosition);
                    }
                    String hash = (String) msg.obj;
                    // An empty hash neither plays nor schedules the next clip, so the sequence
                    // stops advancing here.
                    if (!TextUtils.isEmpty(hash)) {
                        PlaybackEngine.getInstance().playGuessMusic(hash);
                        scheduleSetMusic(8000, mCurrentPosition + 1);
                    }
                    break;
                }
            }
            }
        }
    }

    public void setPlaying(boolean isPlaying) {
        boolean changed = mIsPlaying != isPlaying;
        mIsPlaying = isPlaying;

        // The engine is stopped only on a change from playing to not playing.
        if (changed && !mIsPlaying) {
            PlaybackEngine.getInstance().stopGuessMusic();
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public synchronized void stop() {
        mIsStop = true;
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        setPlaying(false);
    }

}
