// Own type of the module: a failed group application is to be sent again.
package com.zaltatro.android.kuqun.notify.event;

public class RetryEvent {
    public final int groupId;
    public final String content;

    public RetryEvent(int groupId, String content) {
        this.groupId = groupId;
        this.content = content;
    }
}
