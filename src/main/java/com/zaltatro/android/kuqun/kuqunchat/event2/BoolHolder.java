/*
 * Carries one boolean fixed at construction and exposed only through getFlag.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class BoolHolder {
    private boolean flag = false;
    public BoolHolder(boolean flag){
        this.flag = flag;
    }
    public boolean getFlag(){
        return flag;
    }
}
