/*
 * Measures how long one paid track, keyed by its mix id, is listened to with paused stretches
 * excluded, and reports that duration with membership and live status as a trace event. Callers
 * start, pause and end in sequence; starting the same id while paused resumes it, and starting
 * another id first ends and reports the current one.
 */
package com.zaltatro.android.kuqun.player.stats;

import android.os.SystemClock;

import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

public class FeeSongTraceHelper {

    private long startTime;
    private long pauseStartTime;
    private long mixId;
    private boolean paused;
    private int groupId;
    private boolean isLive;

    public void startFeeSong(long mixID,int groupId,boolean isLive){
        // Resume path: moving startTime forward by the pause length keeps elapsed time free of
        // pauses; e.g. start 10000, pause 15000, resume 18000 gives startTime 13000, so ending at
        // 20000 reports 7000.
        if(mixID==mixId&&paused&&startTime>0&&pauseStartTime>0){
            paused=false;
            startTime+=SystemClock.elapsedRealtime()-pauseStartTime;//累计计算 两次时间的间隔
            pauseStartTime=0;
            if(DebugLog.isTraceEnabled()){
                DebugLog.debug("devtwolog KuqunPlaySongTraceHelper","startPlayFeeSong -"+"暂停后重新开始"+" mixID:"+mixID);
            }
            return;
        }
        if(mixId>0){
            if(DebugLog.isTraceEnabled()){
                DebugLog.debug("devtwolog KuqunPlaySongTraceHelper","startPlayFeeSong - 先结束旧的:"+mixId);
            }
            endFeeSong();
        }
        if(DebugLog.isTraceEnabled()){
            DebugLog.debug("devtwolog KuqunPlaySongTraceHelper","startPlayFeeSong -开始"+" mixID:"+mixID+" groupID:"+groupId+" isLive:"+isLive);
        }
        this.paused=false;
        this.pauseStartTime=0;
        this.groupId=groupId;
        this.isLive=isLive;
        this.mixId=mixID;
        this.startTime=SystemClock.elapsedRealtime();
    }

    public void pauseFeeSong(long mixID){
        if(mixID==mixId){
            if(DebugLog.isTraceEnabled()){
                DebugLog.debug("devtwolog KuqunPlaySongTraceHelper","pauseFeeSong -  isPausing："+paused+"暂停"+"mixID:"+mixID);
            }
            // Repeated pauses keep the first pause time so the whole pause is excluded.
            if(!paused){
                paused=true;
                pauseStartTime=SystemClock.elapsedRealtime();
            }
        }else  if(0!=mixId){
            // A pause for a different id while one is tracked is logged and ignored.
            DebugLog.error("devtwolog 错误调用");
        }
    }

    public void endFeeSong(){
        // Nothing is reported unless a track was started; the fields below are reset either way.
        if(startTime>0&&mixId>0){
            String isVip;
            if(EnvironmentHelper.getVipType()>0){
                isVip="会员";
            }else{
                isVip="非会员";
            }
            long pausedTime=0;
            // Ending while still paused subtracts the ongoing pause too.
            if(paused&&pauseStartTime>0){
                pausedTime=SystemClock.elapsedRealtime()-pauseStartTime;
            }
            String duration=String.valueOf((SystemClock.elapsedRealtime()-startTime)-pausedTime);

            String isDjLive="非直播中";
            // Counted as live if the start call said so or the playback service reports a DJ live
            // or live show at end time.
            if(isLive||PlaybackServiceUtil.getKuqunDjLiveStatus()||PlaybackServiceUtil.isKuqunPlayingLiveShow()){
                isDjLive="直播中";
            }

            StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.listenPaidSong)
                    .setSvar1(isVip).setSvar2(isDjLive).setAbsSvar3(String.valueOf(mixId)).setIvar1(String.valueOf(groupId))
                    .setIvarr2(duration));
            if(DebugLog.isTraceEnabled()){
                DebugLog.info("devtwolog KuqunPlaySongTraceHelper","endPlayFeeSong -结束"+" mixID:"+mixId+" isVip:"+isVip+
                        " duration:"+duration);
            }
        }
        this.startTime=0;
        this.pauseStartTime=0;
        this.mixId=0;
        this.groupId=0;
        this.paused=false;
        this.isLive=false;
    }
}
