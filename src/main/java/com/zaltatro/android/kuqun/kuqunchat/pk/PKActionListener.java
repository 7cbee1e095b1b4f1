package com.zaltatro.android.kuqun.kuqunchat.pk;

import android.graphics.Point;

import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkTeam;

/**
 * What the PK views report to KuqunPKDelegate: seat taps, the game switch, matching, seat
 * requests, the reset after a result, the game menu and a thrown supply.
 */
public interface PKActionListener {

    void onSeatClick(int roleType, boolean isOccupy, boolean showAction);

    void onToggleGame(boolean toggleable, boolean btnInit);

    void onMatchClick(boolean isCard);

    void onApplySeat(boolean isEnable, int seatIndex, PkTeam seatData);

    void onResetSeats();

    void onMenuClick(boolean isGift);

    void onSupplyScore(Point giftPoint, int userTimes, long seatId, long groupId);
}
