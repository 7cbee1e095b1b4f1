/*
 * Buffers a chat's history messages, plus live messages that arrive while history is still
 * loading, and replays them one at a time in ascending msgid order through HistoryMsgCallback,
 * with paced and jittered delays. init() must run first: it builds the priority queue, the msgid
 * map and a one-shot latch, then starts a worker thread that waits up to 10 seconds for
 * dispatchMessages() to release the latch. Live messages from addHistoryMessages() and history
 * from dispatchMessages() share that queue. The worker drains it and clears running once it is
 * empty, and stop() ends it early.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.support.v4.util.ArrayMap;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.KuqunMsgFilter;
import com.zaltatro.common.msgcenter.utils.MsgListUtil;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 历史消息托管分发
 */
public class KuqunHistoryMsgDispatcher {

    private final String logTag = "KuqunHistoryMsgDispatcher";
    private DispatchThread dispatchThread;
    private volatile boolean running = true;
    /**
     * Set by the worker when the latch wait expires; after that, dispatchMessages() hands lists
     * straight to onMessages instead of queueing them.
     */
    private volatile boolean timedOut = false;
    /**
     * Highest msgid seen on either input path.
     */
    private volatile long maxMsgId = 0;
    /**
     * Keys the msgids that arrived through addHistoryMessages so dispatchMessages can skip history
     * copies of them; history entries themselves are not recorded here.
     */
    private ArrayMap<Long, KuqunMsgEntityForUI> messageMap;
    private PriorityBlockingQueue<KuqunMsgEntityForUI> messageQueue;
    /**
     * Counted down once, by the first dispatchMessages call that arrives before the timeout.
     */
    private CountDownLatch initLatch;

    // 延迟相关常量
    private final int initialDelay = 700;      // 初始延迟时间（700ms）
    private final int minDelay = 1_000;        // 最小延迟时间（1000ms）
    /**
     * Upper clamp for the jittered delay; each addHistoryMessages call lowers it by 100, but not
     * below 1000.
     */
    private int maxDelay = 1_500 ;       // 最大延迟时间（1500ms）
    /**
     * Base for the next jittered delay; the worker stores each computed delay back here, so pacing
     * drifts from one message to the next.
     */
    private volatile AtomicInteger currentDelay = new AtomicInteger(initialDelay);  // 当前延迟时间，线程安全
    Random random = new Random();           // 随机数生成器，用于事件间隔

    private HistoryMsgCallback callback;

    public KuqunHistoryMsgDispatcher(HistoryMsgCallback callback){
        this.callback = callback;
    }

    public void init() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(logTag,"消息托管初始化.....");
        }
        messageMap = new ArrayMap<>();
        initLatch = new CountDownLatch(1);
        // Orders by msgid ascending, so poll() always yields the oldest queued message; equal ids
        // compare as 0.
        messageQueue = new PriorityBlockingQueue<>(20, new Comparator<KuqunMsgEntityForUI>() {
            @Override
            public int compare(KuqunMsgEntityForUI o1, KuqunMsgEntityForUI o2) {
                return compareMsgId(o1,o2);
            }
            public int compareMsgId(KuqunMsgEntityForUI o1, KuqunMsgEntityForUI o2) {
                if (o1.msgid > o2.msgid) {
                    return 1;
                } else if (o1.msgid < o2.msgid){
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        // Reset here so init() can be called again after stop().
        running = true;
        timedOut = false;
        dispatchThread = new DispatchThread();
        dispatchThread.start();
    }

    public interface HistoryMsgCallback {
        void onMessage(KuqunMsgEntityForUI message);
        void onMessages(List<KuqunMsgEntityForUI> messages);
    }

    public void addHistoryMessages(List<KuqunMsgEntityForUI> onLineMsgBeans) {
        if(onLineMsgBeans != null){
            // More live traffic speeds up the replay: for example, 700 becomes 600 and a 1500
            // ceiling becomes 1400. This applies once per call, not once per message.
            currentDelay.getAndAdd(-100);  //缩短分发间隔
            maxDelay = Math.max((maxDelay-100), 1_000);  //缩短分发间隔上限
            for(KuqunMsgEntityForUI entity : onLineMsgBeans){
                if (DebugLog.isEnabled()) {
                    DebugLog.log(logTag,"历史消息初始化过程中接受到的长链消息:" + entity.msgid + " " + entity.message);
                }
                messageQueue.add(entity);
                messageMap.put(entity.msgid, entity);
                if(entity.msgid > maxMsgId){
                    maxMsgId = entity.msgid;
                }
            }
        }
    }

    /**
     * The toArray snapshot is in the queue's internal heap order, not sorted by msgid, and the
     * queue itself is left unchanged.
     */
    public List<KuqunMsgEntityForUI> mergeWithQueued(List<KuqunMsgEntityForUI> kkMsgs){
        ArrayList<KuqunMsgEntityForUI> queuedMsgs = new ArrayList<>(Arrays.asList(messageQueue.toArray(new KuqunMsgEntityForUI[messageQueue.size()])));
        return MsgListUtil.mergeMessages(queuedMsgs,kkMsgs);
    }

    /**
     * 用发送结果更新队列中对应的消息
     */
    public void updateQueuedMsg(KuqunMsgEntityForUI entity) {
        for(KuqunMsgEntityForUI old :  messageQueue){
            // Matches on tempId and ignores -1; only the first match is updated.
            if(old != null && old.getTempId() == entity.getTempId() && old.getTempId() != -1){
                // The entry must leave the heap before its msgid changes, then be re-added so its
                // position reflects the new id; re-adding is skipped if the worker already polled
                // it.
                boolean removed = messageQueue.remove(old);
                old.setBubbleStatus(entity.getBubbleStatus());
                old.msgid = entity.msgid;
                if(removed){
                    messageQueue.add(old);
                }
                break;
            }
        }
    }

    /**
     * 收到历史消息后加入队列并释放等待
     */
    public void dispatchMessages(List<KuqunMsgEntityForUI> entities) {
        // dispatchMessages can be called before init(); it gives init one 100 ms chance, then
        // drops the list.
        if(messageQueue == null){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(messageQueue == null){
                return;
            }
        }
        if (entities != null) {
            // Only the first delivery before the timeout is queued; once the latch is at zero and
            // no timeout occurred, later lists are ignored.
            if(initLatch != null && initLatch.getCount() > 0 && !timedOut) {
                for(KuqunMsgEntityForUI entity : entities){

                    if(messageMap.get(entity.msgid) != null){  //排除已在队列中的消息，避免重复
                        continue;
                    }
                    messageQueue.add(entity);
                    if(entity.msgid > maxMsgId){
                        maxMsgId = entity.msgid;
                    }
                }
                // Releases the worker even when every entity was a duplicate.
                initLatch.countDown();
            } else if (timedOut && callback != null) {
            	//当服务器返回消息记录时线程已经超时和结束了，需要消息更新到上层ui
                callback.onMessages(entities);
            }
        }
    }

    public boolean isRunning(){
        return running;
    }

    public long getMaxMsgId() {
        return maxMsgId;
    }

    public void stop(){
        running = false;
        if(dispatchThread != null){
            // The interrupt wakes the worker from await or sleep, and it then exits through the
            // InterruptedException handler.
            dispatchThread.interrupt();
        }
        if(messageMap != null){
            messageMap.clear();
        }
        if(messageQueue != null){
            messageQueue.clear();
        }
    }

    private class DispatchThread extends Thread {
        @Override
        public void run() {
            try {
                // await returns false when 10 seconds pass without a countDown.
                timedOut = !initLatch.await(10, TimeUnit.SECONDS);
                if (DebugLog.isEnabled()) {
                    DebugLog.log(logTag,timedOut ? "获取历史消息超时了" : "历史消息拉取成功,释放等待");
                }
                int currentType = 0;
                // If nothing was queued, the loop never runs and running is cleared below.
                while(messageQueue.size() > 0 && running) {

                    if(callback != null){
                        KuqunMsgEntityForUI message = messageQueue.poll();
                        if(message != null){
                            currentType = message.msgtype;
                            callback.onMessage(message);
                            if (DebugLog.isEnabled()) {
                                DebugLog.log(logTag,"发出消息:"+message.msgid + " "+message.message);
                            }
                        }

                        if(messageQueue.size() == 0){
                            if (DebugLog.isEnabled()) {
                                DebugLog.log(logTag,"历史消息已分发完毕,消息托管模式将退出");
                            }
                            running = false;
                            break;
                        }

                        // Messages whose type is not a bubble type go out after only 10 ms.
                        if(!KuqunMsgFilter.containsBubbleType(currentType)){
                            sleep(10);
                            continue;
                        }

                        // Jitter: random.nextInt(400) - 200 gives -200..199, so a base of 700
                        // yields 500..899 before clamping to [500, maxDelay]; for example, 700 +
                        // 150 = 850 is kept as is.
                        int adjustedDelay = currentDelay.get() + random.nextInt(400) - 200;  // 随机波动范围 ±200ms
                        adjustedDelay = Math.max(500, Math.min(maxDelay, adjustedDelay));  // 确保在最小和最大节流范围内
                        //记录本次间隔
                        currentDelay.getAndSet(adjustedDelay);
                        sleep(adjustedDelay);
                    }
                }
                running = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


}
