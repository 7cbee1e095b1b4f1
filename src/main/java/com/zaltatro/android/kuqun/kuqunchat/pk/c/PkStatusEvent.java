/*
 * Carries a PK status code and the operator's uid; publish() posts it on the default EventBus.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.c;

import de.greenrobot.event.EventBus;

public class PkStatusEvent {

    private int status;
    private long uid;

    public static void publish(int status, long operator) {
        PkStatusEvent e = new PkStatusEvent();
        e.status = status;
        e.uid = operator;
        EventBus.getDefault().post(e);
    }

    public int getStatus() {
        return status;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Status code 2 counts as started; every other code does not.
     */
    public boolean isStarted() {
        return status == 2;
    }
}
