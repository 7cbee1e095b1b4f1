/*
 * Wraps one public boolean that any holder may read or change.
 */
package com.zaltatro.android.kuqun.main;

public class FlagBox {
    public boolean flag;
    public FlagBox(boolean flag){
        this.flag = flag;
    }
}
