package com.zaltatro.android.kuqun.kuqunchat.heartbeat.level;

import com.zaltatro.android.kuqun.R;

/**
 * The heart picture of each level, from HeartLevelRange.minLevel to maxLevel.
 */
public class HeartImages {

    private static final int[] LEVEL_IMAGES = {R.drawable.heart_level_0, R.drawable.heart_level_1,
            R.drawable.heart_level_2, R.drawable.heart_level_3};

    public static int[] levelImages() {
        return LEVEL_IMAGES;
    }
}
