/*
 * Holds a message for the web dialog: a numeric type and its text content.
 */
package com.zaltatro.android.kuqun.kuqunchat.s;

public class H5Message {
    public String content;
    public int type;

    public H5Message(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
