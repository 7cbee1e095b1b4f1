/*
 * Report-type row: display name, type code (-1 until set), checked flag.
 */
package com.zaltatro.android.kuqun.kuqunchat.inform;

public class InformTypeItem {
    public boolean checked;
    public String name;
    public int type = -1;
}
