/*
 * Carries one public, mutable boolean named active, set by the constructor.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class ActiveHolder {
    public boolean active;
    public ActiveHolder(boolean active){
        this.active = active;
    }
}
