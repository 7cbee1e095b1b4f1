/*
 * Holds a limit switch with two counts and a separate paused flag. The two has-methods report a
 * count only while the switch is on and the count is above zero. clearLimits turns the switch off
 * and zeroes both counts, and resetAll also clears paused.
 */
package com.zaltatro.android.kuqun.kuqunchat;

public class ChatLimitState {
    private boolean enabled;
    private int primaryCount;
    private int secondaryCount;
    private boolean paused;

    public void setLimits(boolean enabled, int primary, int secondary) {
        this.enabled = enabled;
        this.primaryCount = primary;
        this.secondaryCount = secondary;
    }

    public boolean hasPrimary() {
        return enabled && primaryCount > 0;
    }

    public boolean hasSecondary() {
        return enabled && secondaryCount > 0;
    }

    public int getPrimaryCount() {
        return primaryCount;
    }

    public int getSecondaryCount() {
        return secondaryCount;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The player took the room's group: a change flags a play-state update for handlePlayState. */
    public void onKuqunInfoUpdated(boolean changed) {
        // Only a true change sets paused; false leaves it as it was, so clearing it takes
        // setPaused(false) or resetAll.
        if (changed) {
            setPaused(true);
        }
    }

    public void clearLimits() {
        this.enabled = false;
        this.primaryCount = 0;
        this.secondaryCount = 0;
    }

    public void resetAll() {
        clearLimits();
        setPaused(false);
    }
}
