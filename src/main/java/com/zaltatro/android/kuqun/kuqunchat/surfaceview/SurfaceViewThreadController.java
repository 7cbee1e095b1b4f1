/*
 * Runs AnimationView drawing on named background HandlerThreads, with several views able to share
 * one thread by name. bindAndStart registers a view, creating the thread on demand, then posts a
 * what=1 draw message. The callback draws a frame and re-posts itself while looping, using the
 * per-view delay or 300 ms. stopDrawing posts what=2, which calls onAnimStopped, unbinds the view
 * and quits the thread once no view maps to it. viewThreads, threadsByName and delays are the
 * shared state, and release tears all of it down.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.common.utils.DebugLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理SurfaceView按线程名绑定到绘制线程的调度，并统一开关动画
 */
public class SurfaceViewThreadController {
    /**
     * volatile plus the second null check inside the lock keeps concurrent first callers from
     * building two instances.
     */
    private volatile static SurfaceViewThreadController instance;

    private SurfaceViewThreadController() {

    }

    public static SurfaceViewThreadController getInstance() {
        if (instance == null) {
            synchronized (SurfaceViewThreadController.class) {
                if (instance == null) {
                    instance = new SurfaceViewThreadController();
                }
            }
        }
        return instance;
    }

    /**
     * Each bound view maps to its thread. A view in this map counts as bound, and binding again is
     * refused until it is removed.
     */
    private ConcurrentHashMap<AnimationView, ThreadInfo> viewThreads = new ConcurrentHashMap<>();//view-thread对应
    /**
     * One entry per live thread, keyed by the name passed to bindAndStart.
     */
    private ConcurrentHashMap<String, ThreadInfo> threadsByName = new ConcurrentHashMap<>();//线程集合

    //控制每个animationView的绘制频率
    private ConcurrentHashMap<AnimationView, Long> delays = new ConcurrentHashMap<>();

    /**
     * 注册view 到 view-thread对应map中，启动view并发送message使用其开始绘制
     *
     * @param loop       是否循环播放这个动画
     * @param delay      注册view及动画后延迟后发送绘制message
     */
    public void bindAndStart(AnimationView view, String threadName, boolean loop, long delay, boolean startDrawNow) {
        if (view == null || TextUtils.isEmpty(threadName)) {
            return;
        }
        // A view that is already bound returns here without restarting; use startDrawing for a
        // bound view.
        if (!registerView(threadName, view)) {
            return;
        }
        ThreadInfo thread = viewThreads.get(view);
        if (isThreadReady(thread)) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("SurfaceViewThreadController", "view-" + view.hashCode() + " 注册绑定到线程 " + threadName + " 是否发送循环message:" + loop);
            }
            // 1: 绘制消息，2: 停止动画消息
            thread.handler.removeMessages(1, view);
            thread.handler.removeMessages(2, view);
            // delay applies only when drawing starts now. Otherwise the view stays bound and idle
            // until startDrawing.
            if (startDrawNow) {
                view.prepareAnim();
                postAnimMessage(view, thread, loop, delay);
            }
        }

    }

    /**
     * 绑定和启动
     */
    public void bindAndStart(AnimationView view, String threadName, boolean loop, boolean startDrawNow) {
        bindAndStart(view, threadName, loop, 0, startDrawNow);
    }

    /**
     * 设置动画帧率
     *
     * @param delay 两次绘制之间的延迟
     */
    public void setDelay(AnimationView view, long delay) {
        // A delay of 0 or less is ignored by the draw loop, which then falls back to 300 ms.
        delays.put(view, delay);
    }

    /**
     * 关闭动画绘制
     */
    public void stopDrawing(AnimationView view) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("SurfaceViewThreadController", "停止绘制 view:" + (view != null ? view.hashCode() : " null"));
        }
        if (isBound(view)) {
            ThreadInfo thread = viewThreads.get(view);
            if (isThreadReady(thread)) {
                thread.handler.removeMessages(1, view);
                thread.handler.removeMessages(2, view);
                // obtainMessage(2, view) leaves arg1 at 0, so this stop message takes the
                // unbind-and-release branch in the callback.
                Message msg = thread.handler.obtainMessage(2, view);
                thread.handler.sendMessage(msg);
            }
        } else if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("SurfaceViewThreadController", "当前要停止动画View: " + (null == view ? "null" : view.hashCode()) + " 没有绑定到线程");
        }
    }

    /**
     * 启动view的绘制
     */
    public void startDrawing(AnimationView animationView, boolean loop) {
        if (isBound(animationView)) {
            ThreadInfo thread = viewThreads.get(animationView);
            if (isThreadReady(thread)) {
                // A pending stop is cancelled. postAnimMessage replaces any pending draw, so a
                // second call does not double the frame rate.
                thread.handler.removeMessages(2, animationView);
                animationView.prepareAnim();
                postAnimMessage(animationView, thread, loop, 0);
            }
        } else {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("SurfaceViewThreadController", "当前要开始动画View不存在绑定线程");
            }
        }
    }

    /**
     * 停止动画，但是view不解绑，可以重新调用{@link #startDrawing(AnimationView, boolean)}重新启动绘制
     */
    public void stopAnimation(AnimationView view) {
        // Only pending messages are dropped. onAnimStopped is not called and the view and thread
        // stay bound, so startDrawing can resume.
        if (isBound(view)) {
            ThreadInfo thread = viewThreads.get(view);
            if (isThreadReady(thread)) {
                thread.handler.removeMessages(1, view);
                thread.handler.removeMessages(2, view);
            }
        } else {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("SurfaceViewThreadController", "当前要停止动画View不存在绑定线程，只停止动画，不解绑");
            }
        }
    }

    /**
     * 释放全局的所有线程
     */
    public static void release() {
        // Quits every thread and drops the instance; the next getInstance builds a fresh, empty
        // controller.
        if (instance != null) {
            instance.releaseAll();
        }
        instance = null;
    }

    /**
     * 线程不存在时创建并启动
     */
    private void ensureThread(String threadName) {
        // Called only from the synchronized registerView, so two registrations under one name
        // cannot both create a thread.
        if (!threadsByName.containsKey(threadName) || threadsByName.get(threadName) == null) {
            ThreadInfo threadInfo = new ThreadInfo();
            threadInfo.name = threadName;
            threadInfo.thread = new HandlerThread(threadName);
            threadInfo.thread.start();
            // The thread is started first; getLooper blocks until its looper exists, so the
            // handler is usable right away.
            threadInfo.handler = new Handler(threadInfo.thread.getLooper(), createCallback());
            threadsByName.put(threadName, threadInfo);
        }
    }

    private Handler.Callback createCallback() {
        return new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // This runs on the view's HandlerThread, so drawFrame, prepareAnim and
                // onAnimStopped execute off the main thread.
                AnimationView view = (AnimationView) msg.obj;
                int loop = msg.arg1;
                switch (msg.what) {
                    case 2:
                        // 停止动画
                        if (isBound(view)) {
                            view.onAnimStopped();
                            // A nonzero arg1 while the group status is not idle restarts the
                            // animation after 50 ms instead of unbinding.
                            if (msg.arg1 != 0 && !KuqunGroupStatusManager.getInstance().isIdle()) {
                                view.prepareAnim();
                                scheduleDraw(view, true, 50);
                            } else {
                                // ThreadInfo is read before unbindView removes the mapping, or the
                                // thread name needed for release would be lost.
                                ThreadInfo info = viewThreads.get(view);
                                unbindView(view);
                                if (info != null && info.name != null) {
                                    String threadName = info.name;
                                    releaseThread(threadName);
                                }
                            }
                        }
                        break;
                    case 1:
                        // 绘制一帧
                        if (isBound(view)) {
                            view.drawFrame();
                            // loop comes from arg1, set to 1 by postAnimMessage when looping. A
                            // setDelay of 50 gives a frame every 50 ms; with no entry, every 300
                            // ms.
                            if (loop == 1) {
                                long mDelay = 300;
                                if (delays.containsKey(view)) {
                                    long delay = delays.get(view);
                                    if (delay > 0) {
                                        mDelay = delay;
                                    }
                                }
                                scheduleDraw(view, true, mDelay);
                            } else {
                                // A single-shot draw is followed by a stop message processed later
                                // on this same thread, which unbinds the view.
                                stopDrawing(view);
                            }
                        }
                        break;
                    default:
                        // Returning false lets the Handler fall through to its own handleMessage
                        // for unknown codes.
                        return false;
                }
                return true;
            }
        };
    }

    /**
     * 安排绘制这个view
     */
    private void scheduleDraw(AnimationView view, boolean loop, long delay) {
        ThreadInfo thread = viewThreads.get(view);
        postAnimMessage(view, thread, loop, delay);
    }

    private void postAnimMessage(AnimationView view, ThreadInfo thread, boolean loop, long delay) {
        if (isThreadReady(thread)) {
            // Removing earlier draw messages for this view keeps at most one pending frame per
            // view.
            thread.handler.removeMessages(1, view);
            Message msg = thread.handler.obtainMessage(1, loop ? 1 : 0, 0, view);
            thread.handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * 注册View到对应名称的线程
     */
    private synchronized boolean registerView(String threadName, AnimationView view) {
        if (viewThreads.containsKey(view) && viewThreads.get(view) != null) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("SurfaceViewThreadController", "当前View:" + (view != null ? view.hashCode() : "null ") + "已经被注册");
            }
            return false;
        }
        ensureThread(threadName);
        ThreadInfo tInfo = threadsByName.get(threadName);
        if (tInfo == null) {
            return false;
        }
        viewThreads.put(view, tInfo);
        return true;
    }


    /**
     * 注册过的View判断
     */
    private boolean isBound(AnimationView view) {
        return view != null && viewThreads.containsKey(view) && viewThreads.get(view) != null;
    }

    /**
     * 判断绑定的线程是不是可以用的
     */
    private boolean isThreadReady(ThreadInfo threadInfo) {
        return threadInfo != null && threadInfo.handler != null;
    }

    /**
     * 解除View的线程绑定
     */
    private void unbindView(AnimationView view) {
        if (view != null) {
            viewThreads.remove(view);
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("SurfaceViewThreadController", "解绑view：" + view.hashCode());
            }
        }
    }

    /**
     * 没有View再绑定这个线程时退出线程
     */
    private synchronized void releaseThread(String threadName) {
        if (TextUtils.isEmpty(threadName)) {
            return;
        }
        ThreadInfo threadInfo = threadsByName.get(threadName);
        // The thread is kept while any view still maps to it, so views sharing a name do not lose
        // their thread when one stops.
        if (threadInfo != null && !viewThreads.containsValue(threadInfo)) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("SurfaceViewThreadController", "thread-" + threadName + "-" + "已经没有View绑定在上面了,可以退出了");
            }
            quitThread(threadInfo);
            threadsByName.remove(threadName);

        }
    }

    /**
     * 退出线程
     */
    private void quitThread(ThreadInfo threadInfo) {
        //清除所有message
        if (threadInfo.handler != null) {
            // Pending messages are cleared before the looper quits, so no queued frame reaches a
            // view afterwards.
            threadInfo.handler.removeCallbacksAndMessages(null);
        }
        if (threadInfo.thread != null) {
            threadInfo.thread.quit();
        }
    }

    /**
     * 释放所有线程
     */
    private void releaseAll() {
        // Every thread is quit before the maps are cleared; otherwise their loopers would keep
        // running with no reference left.
        for (Map.Entry<String, ThreadInfo> entry : threadsByName.entrySet()) {
            quitThread(entry.getValue());
        }
        threadsByName.clear();
        viewThreads.clear();
        delays.clear();
    }

    private class ThreadInfo {
        public String name;
        public HandlerThread thread;
        public Handler handler;
    }

    public interface AnimationView {
        void prepareAnim();

        void drawFrame();

        void onAnimStopped();
    }

}
