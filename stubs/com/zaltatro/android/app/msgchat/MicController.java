// Stand-in for the host chat page's seat mic controller: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat;

public interface MicController {
    /** Asks to set the mic of a seat (type 1: the seat's mic) to state (1 on, 0 off). */
    void changeMicStatus(Object groupId, long userId, int seatNo, int type, int state);
}
