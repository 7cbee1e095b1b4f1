/*
 * Mutable holder for one option; type stays -1 unless assigned.
 */
package com.zaltatro.android.kuqun.kuqunchat.inform;

public class InformItem {


    public String text;
    public boolean selected;
    public int type = -1;


}
