// Stand-in for the host app's GuessGameHandler (receives the info of a guess game that the room loaded): the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat;

public interface GuessGameHandler {
    void onGuessGameInfo(Object info);
}
