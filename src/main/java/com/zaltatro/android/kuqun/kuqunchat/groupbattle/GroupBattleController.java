/*
 * Declares the operations of a group-battle controller: lifecycle (start, pause, stop, release),
 * binding to a GroupBattleView, reacting to status codes, member changes and incoming MsgEntity
 * messages, and loading battle info and showing or hiding results.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

public interface GroupBattleController {

    public void start();

    public void onStatusChanged(int status);

    public void bindView(GroupBattleView view);

    public void onMessageReceived(MsgEntity message);

    public void setPaused(boolean isPaused);
    public void stop();
    public void release();

    boolean isRunning();

    void refresh();

    void showResult();

    void hideResult();

    void resetState();

    void closeGroupBattle(int status);

    void requestGroupBattleInfo();

    boolean isInfoLoaded();

    void onMembersChanged(boolean attached);

    void refreshHostControls();
}
