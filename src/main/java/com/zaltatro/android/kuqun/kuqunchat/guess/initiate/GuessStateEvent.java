/*
 * Holds one integer state, set by the constructor, in a public non-final field.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.initiate;

public class GuessStateEvent {

    public int state;

    public GuessStateEvent(int state) {
        this.state = state;
    }
}
