/*
 * A plain holder for the member's own card list with review states; cards stays null until
 * setCards is called.
 */
package com.zaltatro.android.kuqun.voicecard.entity;

import java.util.List;

/**
 * The member's own cards.
 */
public class VoiceCardMineBean {
    private List<VoiceCardStatusBean> cards;

    public List<VoiceCardStatusBean> getCards() {
        return cards;
    }

    public void setCards(List<VoiceCardStatusBean> cards) {
        this.cards = cards;
    }
}
