package com.zaltatro.android.kuqun.kuqunchat.pk.c;

import de.greenrobot.event.EventBus;

/**
 * The current room's game could not start or was taken over (start message, cmd 5).
 */
public class PKErrorEvent {

    private int code;
    private String message;

    public static void publish(int code, String message) {
        PKErrorEvent e = new PKErrorEvent();
        e.code = code;
        e.message = message;
        EventBus.getDefault().post(e);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
