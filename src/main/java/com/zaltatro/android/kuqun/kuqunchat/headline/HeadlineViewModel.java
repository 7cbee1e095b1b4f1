/*
 * Process-wide singleton that collects headline gift messages from two sources. requestHeadlines
 * fetches one headline on the io scheduler and delivers the outcome to registered observers on the
 * main thread. addGiftMessage parses pushed JSON and announces it through EventBus. Both sources
 * insert at index 0, so getNewestMessage reads the newest message first. release clears both
 * lists, unsubscribes the pending request and drops the instance, so the next getInstance builds a
 * fresh one.
 */
package com.zaltatro.android.kuqun.kuqunchat.headline;

import android.text.TextUtils;

import com.zaltatro.android.rxsupport.ResultSubscriber;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunMsgParserUtil;
import com.zaltatro.android.kuqun.kuqunchat.ChatMessageQueue;
import com.zaltatro.android.kuqun.kuqunchat.data.ToggleCount;
import com.zaltatro.android.kuqun.kuqunchat.headline.protocol.HeadlineProtocol;
import com.zaltatro.android.kuqun.kuqunchat.headline.protocol.Result;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HeadlineViewModel {

    public interface HeadlineObserver {
        void onHeadlineResult(boolean success, String msg, HeadlineMessageInfo messageInfo);
    }

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile HeadlineViewModel sInstance;

    /**
     * Guards against overlapping requests; it is reset only in onNext or onError.
     */
    private boolean requesting = false;
    private Subscription subscription;
    private final List<HeadlineObserver> observers = Collections.synchronizedList(new ArrayList<HeadlineObserver>());
    private final List<HeadlineMessageInfo> messages = Collections.synchronizedList(new ArrayList<HeadlineMessageInfo>());

    private HeadlineViewModel() {
    }

    public static HeadlineViewModel getInstance() {
        if (sInstance == null) {
            synchronized (HeadlineViewModel.class) {
                if (sInstance == null) {
                    sInstance = new HeadlineViewModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * Locks on the class, the same monitor getInstance uses when it creates the instance.
     */
    public synchronized static void release() {
        HeadlineViewModel model = sInstance;
        if (model != null) {
            model.messages.clear();
            model.observers.clear();
            if (model.subscription != null) {
                model.subscription.unsubscribe();
            }
        }
        sInstance = null;
    }

    /**
     * A call made while a request is in flight returns without starting another request or
     * notifying anyone.
     */
    public void requestHeadlines() {
        if (requesting) {
            return;
        }
        requesting = true;

        // nanoTime is converted to milliseconds; it is monotonic, so the elapsed time is
        // unaffected by wall-clock changes.
        final long requestStartTime = System.nanoTime() / 1000 / 1000;  // 请求开始时间（ms）

        subscription = HeadlineProtocol.requestInfo(EnvironmentHelper.getUserId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResultSubscriber<Result>() {
                    @Override
                    public void onNext(Result result) {
                        requesting = false;
                        if (KuqunNetResult.isNetSuceed(result) && result.isDataAvailable()) {
                            final long requestEndTime = System.nanoTime() / 1000 / 1000;
                            int timeMillisec = (int) (requestEndTime - requestStartTime);
                            // Any round trip longer than 20000 ms gets no correction at all.
                            if (timeMillisec > 20 * 1000) { // 请求时间超过20s时修正时间为0
                                timeMillisec = 0;
                            }
                            // Half the round trip rounded to whole seconds: 3000 ms gives
                            // (1500+500)/1000 = 2, and 2999 ms gives (1499+500)/1000 = 1.
                            int sec =  (timeMillisec / 2 + 500) / 1000;  // 取请求耗时的一半，四舍五入为秒
                            if (DebugLog.isDebug()) {
                                DebugLog.log("torahlog HeadLineViewModel", "onNext --- 修正时间（s）:" + sec);
                            }

                            HeadlineMessageInfo headlineMessageInfo = HeadlineMessageInfo.fromResult(result);
                            if (headlineMessageInfo != null && headlineMessageInfo.isValid()) {
                                // Example: spare_time 30 with a 3000 ms round trip leaves 28
                                // seconds.
                                headlineMessageInfo.setSpareTime(headlineMessageInfo.getSpareTime() - sec);       // 依据请求时延修正spareTime
                                notifyNewMessage(headlineMessageInfo);
                            } else {
                                // A successful response whose data cannot be built into a valid
                                // message is reported as a failure carrying the server's error
                                // text, if there is one.
                                notifyFailure(result);
                            }
                        } else {
                            notifyFailure(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The flag is reset after the base handler, so a later call can try again.
                        super.onError(e);
                        requesting = false;
                        notifyFailure(null);
                    }
                });
    }

    /**
     * Uses a fixed default text when there is no result or its error is empty; with no observers
     * nothing happens.
     */
    private void notifyFailure(Result errorResult) {
        if (observers.size() > 0) {
            String errorMessage = "网络错误，请稍后重试";
            if (errorResult != null && !TextUtils.isEmpty(errorResult.error)) {
                errorMessage = errorResult.error;
            }
            for (HeadlineObserver observer : observers) {
                observer.onHeadlineResult(false, errorMessage, null);
            }
        }
    }

    private void notifyNewMessage(HeadlineMessageInfo headlineMessageInfo) {
        // Stored at the front even when no observer is registered, so getNewestMessage can pick it
        // up later.
        messages.add(0, headlineMessageInfo);
        if (DebugLog.isDebug()) {
            DebugLog.log("torahlog HeadLineViewModel", "onDataSucceed---observerList:" + headlineMessageInfo + " " +
                    observers.size());
        }
        if (observers.size() > 0) {
            for (HeadlineObserver observer : observers) {
                observer.onHeadlineResult(true, null, headlineMessageInfo);
            }
        }
    }


    /**
     * Null and already-registered observers are ignored, so each observer is notified at most once
     * per event.
     */
    public void addObserver(HeadlineObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(HeadlineObserver observer) {
        observers.remove(observer);
    }


    /**
     * Unparseable or invalid payloads are dropped without any event; accepted ones keep the push
     * timestamp as their receive time.
     */
    public void addGiftMessage(JSONObject json, long timestamp) {
        HeadlineMessageInfo messageInfo = HeadlineMessageInfo.fromJson(json);
        if (messageInfo != null && messageInfo.isValid()) {
            messageInfo.setReceiveTime(timestamp);
            messages.add(0, messageInfo);

            // 宝箱礼物时插入高亮消息
            int heightlightEnqueued;
            // The three JSON params fill the format's three %s in order: sender nickname, group
            // name, gift name.
            if (messageInfo.isTreasureBox()) {

                JSONArray params = new JSONArray();
                params.put(messageInfo.getSenderNickname());
                params.put(messageInfo.getGroupName());
                params.put(messageInfo.getGiftName());

                ChatMessageQueue.QueuedMessage queuedMessage = new ChatMessageQueue.QueuedMessage(2)
                        .setDuration(Integer.MAX_VALUE - 2)
                        .setText(messageInfo.getGiftImg())
                        .setTimestamp(timestamp);

                // Read before showHighlightedMessage runs, so it reflects the queue as it was
                // before this message.
                heightlightEnqueued = ChatMessageQueue.getInstance().hasEnqueued() ? 1 : 0;

                KuqunMsgParserUtil.showHighlightedMessage(queuedMessage, "%s在%s直播间送出礼物%s", params);
            } else {
                // Events that are not treasure boxes always post 1 as the second ToggleCount
                // value.
                heightlightEnqueued = 1;
            }

            EventBus.getDefault().post(new ToggleCount(true, heightlightEnqueued));
        }
    }

    /**
     * Returns the newest valid message, or null once the list is empty. With remove true, a valid
     * head is taken and the rest of the list is cleared. With remove false, the list stays as it
     * is. An invalid head is discarded in both modes and the search repeats. Example: [invalid, A,
     * B] with remove true returns A and leaves the list empty; with remove false it returns A and
     * leaves [A, B].
     */
    public HeadlineMessageInfo getNewestMessage(boolean remove) {
        HeadlineMessageInfo messageInfo = null;
        if (DebugLog.isDebug()) {
            DebugLog.log("torahlog HeadLineViewModel", "getNewestMessageInfo size = " + messages.size());
        }
        if (CollectionUtils.isNotEmpty(messages)) {
            if (remove) {
                messageInfo = messages.remove(0);
            } else {
                messageInfo = messages.get(0);
            }
            if (messageInfo != null && messageInfo.isValid()) {
                if (remove) {
                    messages.clear();
                }
            } else {
                if (!remove) {
                    // equals is reflexive, so this removes the first equal element, which is the
                    // head just read.
                    messages.remove(messageInfo);
                }
                return getNewestMessage(remove);
            }
        }
        return messageInfo;
    }

}
