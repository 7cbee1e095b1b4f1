package com.zaltatro.android.kuqun.kuqunchat.gift.svga;

import java.util.List;

/**
 * One group of gift resources (0: big gifts, 1: configured resources), as the server sends it and
 * as it is cached in the group's config file.
 */
public class GiftResConfig {
    public long timestamp;
    public int resVersion;
    public List<Integer> forbiddenIds;
    public List<DownloadResItem> items;
}
