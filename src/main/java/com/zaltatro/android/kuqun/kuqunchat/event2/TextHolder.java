/*
 * Carries one string fixed at construction, readable only through getText.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class TextHolder {
    private String text;
    public TextHolder(String text){
        this.text = text;
    }
    public String getText(){
        return text;
    }
}
