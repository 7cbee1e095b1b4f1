package com.zaltatro.android.kuqun.kuqunchat.pk.c;

import de.greenrobot.event.EventBus;

/**
 * A game socket failure (code 301 or 303) while a PK game is active.
 */
public class PKFailEvent {

    private int code;
    private String message;

    public static void publish(int code, String message) {
        PKFailEvent e = new PKFailEvent();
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
