package com.zaltatro.android.kuqun.kuqunchat.guess.result;

import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRankResult;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Results of finished guess games by game id, kept for the process: the red packet items the result
 * pages show and the rank entries the game presenter shows. put takes either list.
 */
public class GuessResultCache {

    private static final GuessResultCache INSTANCE = new GuessResultCache();

    private final Map<String, List<GuessResult.Item>> items = new HashMap<>();
    private final Map<String, List<GuessRankResult.GuessRankEntry>> entries = new HashMap<>();

    public static GuessResultCache getInstance() {
        return INSTANCE;
    }

    public synchronized List<GuessResult.Item> get(String gameId) {
        return items.get(gameId);
    }

    public synchronized List<GuessRankResult.GuessRankEntry> getEntries(String gameId) {
        return entries.get(gameId);
    }

    @SuppressWarnings("unchecked")
    public synchronized void put(String gameId, List<?> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (list.get(0) instanceof GuessRankResult.GuessRankEntry) {
            entries.put(gameId, (List<GuessRankResult.GuessRankEntry>) list);
        } else {
            items.put(gameId, (List<GuessResult.Item>) list);
        }
    }
}
