package com.zaltatro.android.kuqun.kuqunchat.heartbeat.settle;

/**
 * The heart levels of a confession: the heart value a pair must reach for each level, and the
 * animation the level plays.
 */
public class HeartBeatLevels {

    public static class Level {
        public final int min;
        public final int level;
        public final int animId;
        public final String animName;

        Level(int min, int level, int animId, String animName) {
            this.min = min;
            this.level = level;
            this.animId = animId;
            this.animName = animName;
        }
    }

    private static final Level[] LEVELS = {
            new Level(52, 1, 1, "心心相印"),
            new Level(520, 2, 2, "爱的告白"),
            new Level(1314, 3, 3, "一生一世"),
    };

    public static int getMaxLevel() {
        return LEVELS[LEVELS.length - 1].level;
    }

    /** The first level the value has not reached yet; the last one once it is passed. */
    public static Level next(long value) {
        for (Level level : LEVELS) {
            if (value < level.min) {
                return level;
            }
        }
        return LEVELS[LEVELS.length - 1];
    }
}
