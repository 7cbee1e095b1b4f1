// Stand-in for the host app's UserAccountEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.useraccount;

public class UserAccountEvent {
    public UserAccountEvent() {
    }
    public int getEventType() {
        return 0;
    }
}
