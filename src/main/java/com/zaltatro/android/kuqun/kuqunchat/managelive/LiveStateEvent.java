// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.managelive;

public class LiveStateEvent {
    public LiveStateEvent() {
    }
}
