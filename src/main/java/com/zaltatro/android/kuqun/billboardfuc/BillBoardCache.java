package com.zaltatro.android.kuqun.billboardfuc;

import java.util.HashMap;
import java.util.Map;

/**
 * The last billboard loaded or published for each group, kept for the process' lifetime: the room
 * saves the one it loads, the edit page starts from it.
 */
public class BillBoardCache {
    private static final Map<Integer, BillBoardEntity> CACHE = new HashMap<>();

    public static synchronized BillBoardEntity get(int groupId) {
        return CACHE.get(groupId);
    }

    public static synchronized void put(int groupId, BillBoardEntity entity) {
        if (entity == null) {
            CACHE.remove(groupId);
        } else {
            CACHE.put(groupId, entity);
        }
    }

    public static void save(int groupId, BillBoardEntity entity) {
        put(groupId, entity);
    }
}
