/*
 * Remembers the last audio state it was given and forwards states to the shared playback
 * controller: setState pushes state 2 directly, while changeState pushes state 1 from a background
 * thread, optionally after a 500 ms wait.
 */
package com.zaltatro.android.kuqun.player.stats;

import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.framework.service.PlaybackController;

public class AudioStateController {

    /**
     * Starts at -1, the value reset restores, which changeState treats like state 2.
     */
    private int lastState=-1;
    private boolean firstRun=true;
    public void setState(int state){
        // Checks the previously recorded state, not the incoming one.
        if(lastState!=2){
            PlaybackController.getInstance().setAudioState(2);
        }
        lastState=state;
    }

    public void changeState(final int state,final boolean delay){
        if(lastState==2||lastState==-1||delay) {
            if(firstRun){
                firstRun=false;
                PlaybackController.getInstance().setAudioStateEnabled(true);
            }

            BackgroundThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if(delay){
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    PlaybackController.getInstance().setAudioState(1);
                }
            });
        }
        lastState=state;
    }

    public void reset(){
        lastState=-1;
    }

}
