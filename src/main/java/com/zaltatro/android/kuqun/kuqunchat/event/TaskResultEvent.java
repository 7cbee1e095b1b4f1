package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Result of a task on the web page: its type, organization id and message.
 */
public class TaskResultEvent {
    public final int type;
    public final int organizationId;
    public final String message;

    public TaskResultEvent(int type, int organizationId, String message) {
        this.type = type;
        this.organizationId = organizationId;
        this.message = message;
    }
}
