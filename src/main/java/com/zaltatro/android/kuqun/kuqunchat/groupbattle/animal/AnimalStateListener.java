/*
 * Callback interface for animation start/end and queue fill/clear events; every method has a
 * default that only writes a debug log when debug logging is on, so implementers override just the
 * events they need.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal;

import com.zaltatro.common.utils.DebugLog;

public interface  AnimalStateListener {

    /**
     * The type argument is only logged here.
     */
    default void onAnimalStart(int type){
        if(DebugLog.isDebug()){
            DebugLog.d("OnAnimaltionStateListener","onAnimalPerStart --- "+type);
        }
    }

    default void onAnimalEnd(){
        if(DebugLog.isDebug()){
            DebugLog.d("OnAnimaltionStateListener","onAnimalPerEnd --- ");
        }
    }
    default void onQueueHasData(){
        if(DebugLog.isDebug()){
            DebugLog.d("OnAnimaltionStateListener","onQueueHasData --- ");
        }
    }
    default void onQueueClear(){
        if(DebugLog.isDebug()){
            DebugLog.d("OnAnimaltionStateListener","onQueueClear --- ");
        }
    }
}
