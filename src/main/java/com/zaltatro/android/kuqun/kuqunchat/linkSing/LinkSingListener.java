package com.zaltatro.android.kuqun.kuqunchat.linkSing;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * What the link-sing views ask the room to do (own type written from its callers).
 */
public interface LinkSingListener {
    void onChooseSong();

    void onStartSing();

    void onRestartSing();

    void onClose(boolean confirmed);

    void onLinkSingVisibilityChanged(boolean visible);

    void onSingerClick(KuQunMember member);

    void onApplySeat(int seatNo);
}
