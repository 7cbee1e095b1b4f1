// Stand-in for the host app's KtvSendGift: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvSendGift {
    public KtvSendGift() {
    }
    private int targetId;
    /** Gifts go to user targetId (type a0) in group a2 from now on. */
    public Object update(int a0, int targetId, int a2, String a3) {
        this.targetId = targetId;
        return null;
    }
    /**
     * Shows the gift panel for the target. The KTV module's panel is not in this build: the stand-in shows
     * the module's own copy of it (ktvgift), which the room's gift manager builds for the target.
     */
    public void show() {
        com.zaltatro.android.kuqun.ktvgift.KtvGiftPresenter panel =
                com.zaltatro.android.kuqun.kuqunchat.KuqunGiftManager.getInstance().ensurePanel(targetId, 0, false);
        if (panel instanceof com.zaltatro.android.kuqun.ktvgift.GiftSendDelegate) {
            ((com.zaltatro.android.kuqun.ktvgift.GiftSendDelegate) panel).showGiftDialog(-1);
        }
    }
}
