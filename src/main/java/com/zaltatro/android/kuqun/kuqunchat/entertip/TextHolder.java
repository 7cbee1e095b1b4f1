/*
 * Wraps a single string given at construction and returns it from getText.
 */
package com.zaltatro.android.kuqun.kuqunchat.entertip;

public class TextHolder {
    private String text;

    public TextHolder(String text) {

        this.text = text;
    }

    public String getText() {
        return text;
    }
}
