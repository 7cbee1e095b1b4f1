/*
 * Holds pending chat messages in one list per message type, keyed by type in a SparseArray, and
 * accepts only types 1 and 2. takeNext drains type 2 before type 1 and stores what it took in
 * currentItem, which all the current* accessors read. The enqueued flag is set by each accepted
 * enqueue and cleared by clearCurrent or clearAll. One shared instance comes from getInstance.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatMessageQueue {

    /**
     * Setters return this so calls can chain; type is fixed at construction and read directly by
     * the outer class.
     */
    public static class QueuedMessage {
        private int type;
        private SpannableStringBuilder content;
        private String text;
        private int duration;
        private long timestamp;

        public QueuedMessage(int type) {
            this.type = type;
        }

        public QueuedMessage setContent(SpannableStringBuilder content) {
            this.content = content;
            return this;
        }

        public QueuedMessage setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public QueuedMessage setText(String text) {
            this.text = text;
            return this;
        }

        public QueuedMessage setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public int getDuration() {
            return duration;
        }

        public String getText() {
            return text;
        }

        public SpannableStringBuilder getContent() {
            return content;
        }
    }

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile ChatMessageQueue instance = null;
    /**
     * Overwritten by takeNext with its result, so it is null once both queues are empty.
     */
    private QueuedMessage currentItem;
    /**
     * Lists are created lazily in enqueue, one per type, as synchronized lists.
     */
    private SparseArray<List<QueuedMessage>> queues = new SparseArray<>();
    private boolean enqueued;

    public static ChatMessageQueue getInstance() {
        if (instance == null) {
            synchronized (ChatMessageQueue.class) {
                if (instance == null) {
                    instance = new ChatMessageQueue();
                }
            }
        }
        return instance;
    }

    // Only message types 1 and 2 are queued
    public void enqueue(QueuedMessage item, SpannableStringBuilder content) {
        // A null item or empty content is dropped before the type check, so the enqueued flag is
        // left unchanged.
        if (TextUtils.isEmpty(content) || item == null) {
            return;
        }
        if (item.type == 1 || item.type == 2) {
            enqueued = true;
            List<QueuedMessage> queue = queues.get(item.type);
            if (queue == null) {
                queue = Collections.synchronizedList(new ArrayList<QueuedMessage>());
                queues.put(item.type, queue);
            }
            // setContent stores the content on the item and returns the same item, which is what
            // goes into the list.
            queue.add(item.setContent(content));
        }
    }

    // Type 2 messages are taken before type 1
    public QueuedMessage takeNext() {
        // Example: with type 1 holding [a] and type 2 holding [b], calls return b, then a, then
        // null.
        currentItem = dequeue(2);
        if (currentItem == null) {
            currentItem = dequeue(1);
        }
        return currentItem;
    }

    public QueuedMessage dequeue(int type) {
        List<QueuedMessage> queue = queues.get(type);
        if (CollectionUtils.isNotEmpty(queue)) {
            // Removes from the head, so each type is served first in, first out.
            currentItem = queue.remove(0);
            if (currentItem != null && !TextUtils.isEmpty(currentItem.getContent())) {
                return currentItem;
            } else {
                // An item with null or empty content is discarded and the same list is tried
                // again, until a usable item is found or the list runs out.
                return dequeue(type);
            }
        }
        return null;
    }

    public boolean hasQueuedItems() {
        return CollectionUtils.isNotEmpty(queues.get(1)) ||
                CollectionUtils.isNotEmpty(queues.get(2));
    }

    public int currentType() {
        // -1 means no current item.
        return currentItem != null ? currentItem.type : -1;
    }

    public int currentDuration() {
        return currentItem != null ? currentItem.getDuration() : 0;
    }

    public boolean isCurrentSecondary() {
        return currentType() == 2;
    }

    public long currentTimestamp() {
        return currentItem != null ? currentItem.timestamp : 0;
    }

    public boolean hasEnqueued() {
        return enqueued;
    }

    public void setEnqueued(boolean enqueued) {
        this.enqueued = enqueued;
    }

    public void clearCurrent() {
        setEnqueued(false);
        currentItem = null;
    }

    public void clearAll() {
        // Drops every list but leaves currentItem untouched.
        queues.clear();
        enqueued = false;
    }

}
