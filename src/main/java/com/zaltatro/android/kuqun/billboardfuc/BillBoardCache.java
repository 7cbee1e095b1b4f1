package com.zaltatro.android.kuqun.billboardfuc;

/**
 * The last billboard seen for each group, kept in BillBoardPreference as the entity's JSON, so the
 * send page opens with the current text. save and put are the same write under the names their
 * callers use.
 */
public class BillBoardCache {

    private static String key(int groupId) {
        return "billboard_" + groupId;
    }

    public static void put(int groupId, BillBoardEntity entity) {
        if (entity == null) {
            return;
        }
        BillBoardPreference.getInstance().putString(key(groupId), BillBoardEntity.toJson(entity));
    }

    public static void save(int groupId, BillBoardEntity entity) {
        put(groupId, entity);
    }

    /** null when nothing was kept for the group. */
    public static BillBoardEntity get(int groupId) {
        String json = BillBoardPreference.getInstance().getString(key(groupId), null);
        return json == null ? null : BillBoardEntity.fromJson(json);
    }
}
