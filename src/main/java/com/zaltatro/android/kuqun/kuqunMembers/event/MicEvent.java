package com.zaltatro.android.kuqun.kuqunMembers.event;

/**
 * The result of a mic switch (type 1: the link was closed), as LinkLivePresenter reads it.
 */
public class MicEvent {
    public int type;
    public boolean success;

    public MicEvent(int type, boolean success) {
        this.type = type;
        this.success = success;
    }
}
