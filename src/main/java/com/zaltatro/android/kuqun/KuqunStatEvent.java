/*
 * Carries the fields of one statistics event and reports it by handing its EasyTraceTask to
 * StatisticsReporter.trace. The nested Builder collects values through chained setters, and
 * build() copies them into a new event. Both the builder and the event can report. Each does
 * nothing when no task has been set.
 */
package com.zaltatro.android.kuqun;

import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

public class KuqunStatEvent {
    int eventId;
    String tag;
    int category;
    int duration;
    int source;
    int flags;
    Object payload;
    boolean sticky;
    int priority;
    EasyTraceTask task;

    /**
     * The parameter order puts sticky before payload, and task before priority, which differs from
     * the field order. build() passes its values in this signature order, so any new caller must
     * follow the signature rather than the field list.
     */
    public KuqunStatEvent(int eventId, String tag, int category,
                          int duration, int source, int flags,
                          boolean sticky, Object payload,
                          EasyTraceTask easyTraceTask, int priority) {
        this.eventId = eventId;
        this.tag = tag;
        this.category = category;
        this.duration = duration;
        this.source = source;
        this.flags = flags;
        this.sticky = sticky;
        this.payload = payload;
        this.task = easyTraceTask;
        this.priority = priority;
    }

    public static class Builder {
        int eventId;
        String tag;
        int category;
        /**
         * These are the defaults for fields that are never set: duration -1, source 0, sticky
         * false and priority 0. eventId, category and flags start at 0, and tag, payload and task
         * start at null.
         */
        int duration = -1;
        int source = 0;
        int flags;
        boolean sticky = false;
        Object payload;
        EasyTraceTask task;
        int priority = 0;
        /**
         * This flag is kept only on the builder. build() does not copy it and neither report()
         * method reads it, so it can be seen only through isReportEnabled.
         */
        private boolean reportEnabled;

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCategory(int category) {
            this.category = category;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }
        public Builder setReportEnabled(boolean enabled) {
            this.reportEnabled = enabled;
            return this;
        }
        public boolean isReportEnabled(){return this.reportEnabled;}
        public Builder setSource(int source) {
            this.source = source;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        public Builder setPayload(Object payload) {
            this.payload = payload;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public int getEventId() {
            return eventId;
        }

        public String getTag() {
            return tag;
        }
        public Builder setTask(EasyTraceTask task) {
            this.task = task;
            return this;
        }

        public KuqunStatEvent build() {
            return new KuqunStatEvent(eventId, tag, category, duration, source, flags, sticky, payload, task, priority);
        }
        /**
         * Reports straight from the builder without calling build(). Only the task matters here,
         * so every other builder value plays no part.
         */
        public void report() {
            if (task != null) {
              StatisticsReporter.trace(task);
            }
        }
    }
    public void report() {
        if (task != null) {
            StatisticsReporter.trace(task);
        }
    }

}
