package com.zaltatro.android.kuqun.kuqunchat.adapter.extra;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;

/**
 * The approve/reject part of a song request row (type 1).
 */
public class MusicContentHolder extends ExtraMsgHolder {

    public MusicContentHolder(int type, KuqunMsgEntityForUI entity) {
        super(type, entity);
    }
}
