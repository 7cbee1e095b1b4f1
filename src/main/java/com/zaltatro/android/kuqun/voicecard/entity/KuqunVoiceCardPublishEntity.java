/*
 * Response entity returned when a voice card is published: it extends the base entity and carries
 * a nested PushResult whose only field is the new card id, held as a BigInteger.
 */
package com.zaltatro.android.kuqun.voicecard.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.math.BigInteger;

public class KuqunVoiceCardPublishEntity extends KuqunVoiceCardBaseEntity {
    private PushResult data;

    public PushResult getData() {
        return data;
    }

    public void setData(PushResult data) {
        this.data = data;
    }

    public static class PushResult implements PtcBaseEntity {
        private BigInteger cardId;

        public BigInteger getCardId() {
            return cardId;
        }

        public void setCardId(BigInteger cardId) {
            this.cardId = cardId;
        }
    }
}
