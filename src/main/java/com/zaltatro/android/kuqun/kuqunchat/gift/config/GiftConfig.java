package com.zaltatro.android.kuqun.kuqunchat.gift.config;

/**
 * Parsed from a surface animation's config.txt: the frame sequence and where its files lie.
 */
public class GiftConfig {
    public int imageCount;
    public String dirName;
    public String fileName;
    public String dirPath;
    public String filePath;
    public float durationSec;
    /** Seconds per image of a sequence. */
    public float frameDuration;
    public int boxHeight;
    public int boxOffset;
    public int startFrame;

    public int frameCount;
    public String framesDirName;
    public String thumbFileName;
    public String framesDirPath;
    public String thumbPath;
}
