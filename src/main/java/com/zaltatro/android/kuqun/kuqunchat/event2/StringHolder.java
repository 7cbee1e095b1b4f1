/*
 * Carries one string fixed at construction and readable only through getText.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class StringHolder {
    private String text;
    public StringHolder(String text){
        this.text = text;
    }
    public String getText(){
        return text;
    }
}
