package com.zaltatro.android.kuqun.main;

import java.util.HashMap;
import java.util.Map;

/**
 * The tab a main page was left on, by key ("start_kuqun"): where the next start of the page is
 * counted from.
 */
public class KuqunStartStat {
    private static final KuqunStartStat INSTANCE = new KuqunStartStat();
    private final Map<String, Integer> records = new HashMap<>();

    public static KuqunStartStat getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String key, int index) {
        records.put(key, index);
    }
}
