/*
 * Each method receives one kind of result. The isCard or seatIndex parameter lets the receiver
 * match a response to its request. onSeatsUpdated gets only a status, and onSupplyScoreResult gets
 * a ScoreResult instead of an EmotionResponse.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk;

import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.AddScoreProtocol.ScoreResult;

/**
 * What PkMatchController reports, on the main thread, for each request it sent.
 */
public interface PKCallback {

    void onGameSwitchResult(EmotionResponse res, boolean isCard);

    void onMatchResult(EmotionResponse res, boolean isCard);

    void onApplySeatResult(EmotionResponse res, int seatIndex);

    void onRemoveMemberResult(EmotionResponse res, int seatIndex);

    void onSeatsUpdated(int status);

    void onSupplyScoreResult(ScoreResult res);
}
