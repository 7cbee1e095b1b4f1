/*
 * Holds a parsed resource config: animation type, update time, and the lists of files and
 * directories whose names get encoded.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.config;

import java.util.List;

public class ResConfig {
    public long updateTime;
    public int type;
    public int count;
    public List<String> dirs;
    public List<String> files;
    public List<String> extraFiles;
}
