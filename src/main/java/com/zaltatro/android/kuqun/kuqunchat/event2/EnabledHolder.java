/*
 * Carries one public, mutable boolean named enabled, set by the constructor.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class EnabledHolder {
    public boolean enabled;
    public EnabledHolder(boolean enabled){
        this.enabled = enabled;
    }
}
