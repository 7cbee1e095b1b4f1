package com.zaltatro.android.kuqun.kuqunchat.pk.c;

import de.greenrobot.event.EventBus;

/**
 * The room's PK status message (type 196): the status, an error code (0 when none) and its text.
 */
public class PKStateEvent {

    private int status;
    private int actionType;
    private String message;

    public static void dispatch(int status, int errCode, String error) {
        PKStateEvent e = new PKStateEvent();
        e.status = status;
        e.actionType = errCode;
        e.message = error;
        EventBus.getDefault().post(e);
    }

    public int getStatus() {
        return status;
    }

    public int getActionType() {
        return actionType;
    }

    public String getMessage() {
        return message;
    }
}
