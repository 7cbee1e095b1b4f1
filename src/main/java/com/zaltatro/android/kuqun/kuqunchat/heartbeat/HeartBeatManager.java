package com.zaltatro.android.kuqun.kuqunchat.heartbeat;

import com.zaltatro.android.kuqun.kuqunchat.heartbeat.confession.SeatValue;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankResult;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.settle.HeartBeatLevels;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.settle.HeartBeatSettleData;
import com.zaltatro.common.environment.CommonEnv;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * The room's heart-beat round as the guess pages ask about it: whether one is running. Held as
 * one instance (INSTANCE, as the callers reach it); the round sets it when it starts and ends.
 * The round's state (step, host, choices, confession pairs, result) is kept here for the
 * heart-beat layout and its confession view, which read it through the static members.
 */
public class HeartBeatManager {

    public static final HeartBeatManager INSTANCE = new HeartBeatManager();

    /** Step of the round: 1 waiting, 2 introduce, 3 choose, 4 reveal, 5 confession, 6 settle. */
    private static int step = 1;
    private static long stepDuration;
    private static long stepStartTime;
    private static long hostUserId;
    private static boolean chooseModeEnabled;
    private static int chooseSeatNumber;
    private static final Map<Long, Long> hostUserList = new HashMap<>();
    private static final List<Pair<SeatValue, SeatValue>> seatValuePairs = new ArrayList<>();
    private static final List<Integer> lockedSeats = new ArrayList<>();
    private static HeartBeatRankResult.HeartBeadRankInfo rankInfo;
    private static HeartBeatRankResult.HeartBeadRankInfo finalUser;
    private static HeartBeatSettleData settleData;

    /** Whether the mics of the round are locked (a taken seat's toast depends on it). */
    public static boolean isMicLocked;

    private volatile boolean heartBeating;

    private HeartBeatManager() {
    }

    public boolean isHeartBeating() {
        return heartBeating;
    }

    public void setHeartBeating(boolean heartBeating) {
        this.heartBeating = heartBeating;
    }

    /** The layout shows seat n in view n: the number passes on unchanged. */
    public static int mapSeatNumber(int seatNumber) {
        return seatNumber;
    }

    public static boolean isActive() {
        return INSTANCE.heartBeating;
    }

    public static boolean isHeartBeatRunning() {
        return INSTANCE.heartBeating;
    }

    /** A PK game holds the seats (a seat may be reserved for its player): taps go to the seats as usual. */
    public static boolean isInGame() {
        return com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPkManager.getInstance().isActive();
    }

    public static boolean isConfessing() {
        return step == 5;
    }

    public static int getStep() {
        return step;
    }

    public static void setStep(int newStep) {
        step = newStep;
        stepStartTime = SystemClock.elapsedRealtime();
    }

    public static long getStepDuration() {
        return stepDuration;
    }

    public static void setStepDuration(long millis) {
        stepDuration = millis;
    }

    public static long getStepStartTime() {
        return stepStartTime;
    }

    public static long getHostUserId() {
        return hostUserId;
    }

    public static void setHostUserId(long userId) {
        hostUserId = userId;
    }

    public static boolean isHost() {
        return hostUserId != 0 && hostUserId == CommonEnv.getUserId();
    }

    public static boolean isChooseModeEnabled() {
        return chooseModeEnabled;
    }

    public static void setChooseModeEnabled(boolean enabled) {
        chooseModeEnabled = enabled;
    }

    public static int getChooseSeatNumber() {
        return chooseSeatNumber;
    }

    public static void setChooseSeatNumber(int seatNumber) {
        chooseSeatNumber = seatNumber;
    }

    /** Who chose whom (user id to chosen user id), as the host sees it. */
    public static Map<Long, Long> getHostUserList() {
        return hostUserList;
    }

    public static List<Pair<SeatValue, SeatValue>> getSeatValuePairs() {
        return seatValuePairs;
    }

    public static boolean isSeatLocked(int seatNumber) {
        return lockedSeats.contains(seatNumber);
    }

    /** Pairs that chose each other: both their seats are held by the confession. */
    public static void setSeatValuePairs(List<Pair<SeatValue, SeatValue>> pairs) {
        seatValuePairs.clear();
        lockedSeats.clear();
        if (pairs != null) {
            seatValuePairs.addAll(pairs);
            for (Pair<SeatValue, SeatValue> pair : pairs) {
                lockedSeats.add(pair.getFirst().seatNumber());
                lockedSeats.add(pair.getSecond().seatNumber());
            }
        }
    }

    public static HeartBeatRankResult.HeartBeadRankInfo getRankInfo() {
        return rankInfo;
    }

    public static void setRankInfo(HeartBeatRankResult.HeartBeadRankInfo info) {
        rankInfo = info;
    }

    public static HeartBeatRankResult.HeartBeadRankInfo getFinalUser() {
        return finalUser;
    }

    public static void setFinalUser(HeartBeatRankResult.HeartBeadRankInfo info) {
        finalUser = info;
    }

    public static void clearFinalUser() {
        finalUser = null;
    }

    /** The level whose animation a heart value reaches next (null above the last one). */
    public static HeartBeatLevels.Level getAnimate(long totalValue) {
        return HeartBeatLevels.next(totalValue);
    }

    public static HeartBeatLevels.Level getAnimate(int totalValue) {
        return HeartBeatLevels.next(totalValue);
    }

    /** A result that came while the room was paused, shown when it comes back. */
    public static void postSettleData(HeartBeatSettleData data) {
        settleData = data;
    }

    public static HeartBeatSettleData takeSettleData() {
        HeartBeatSettleData data = settleData;
        settleData = null;
        return data;
    }

    /** A new round: the choices and pairs of the last one are gone. */
    public static void resetRound() {
        chooseSeatNumber = 0;
        hostUserList.clear();
        setSeatValuePairs(null);
    }
}
