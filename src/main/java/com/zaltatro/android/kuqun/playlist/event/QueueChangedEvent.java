/*
 * Event carrying one flag that tells subscribers whether the displayed play queue should be
 * cleared.
 */
package com.zaltatro.android.kuqun.playlist.event;

/**
 * 播放状态可能有所变化，通知ui变化(比如队列内容变化以及是否是dj模式等)
 */

public class QueueChangedEvent {
    public boolean clearQueue;

    /**
     * @param clearQueue 是否清空播放列表
     */
    public QueueChangedEvent(boolean clearQueue){
        this.clearQueue = clearQueue;
    }
}
