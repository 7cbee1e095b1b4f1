/*
 * One timed round in a PK game, with its start and length in seconds and its gift and reward
 * display data. PKManager checks isActiveAt against elapsed game time to pick the current task.
 * Identity rests on a random id chosen at construction, not on the task's fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data;

import com.zaltatro.common.utils.DebugLog;

import java.util.UUID;

public class PKRoundTask {

    private int id = 0;
    private int round;
    private int startSeconds;
    private int lastSeconds;
    private String giftImg;
    private String giftName;
    private int pkRatio;
    private String rewardText;

    public PKRoundTask() {
        try {
            // A random id per instance: two tasks parsed from the same JSON are still unequal.
            id = UUID.randomUUID().hashCode();
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public boolean isActiveAt(long leftMillis) {
        // The argument is elapsed game time in milliseconds. The window includes the start and
        // excludes the end: start 60 and last 30 cover 60000 to 89999.
        return leftMillis >= startSeconds * 1000 && leftMillis < (startSeconds + lastSeconds) * 1000;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public long getStartMillis() {
        return startSeconds * 1000;
    }

    public void setStartSeconds(int startSeconds) {
        this.startSeconds = startSeconds;
    }

    public int getLastMillis() {
        return lastSeconds * 1000;
    }

    public void setLastSeconds(int lastSeconds) {
        this.lastSeconds = lastSeconds;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getPkRatio() {
        return pkRatio;
    }

    public void setPkRatio(int pkRatio) {
        this.pkRatio = pkRatio;
    }

    public String getRewardText() {
        return rewardText;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PKRoundTask task = (PKRoundTask) o;
        // Only the id is compared, which matches hashCode returning the id.
        return id == task.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
