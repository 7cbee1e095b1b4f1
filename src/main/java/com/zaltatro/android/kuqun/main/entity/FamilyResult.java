// Own type of the module, written from its caller (the my page): the user's family as the my page
// shows it (its id, its owner and the owner's unread applications).
package com.zaltatro.android.kuqun.main.entity;

public class FamilyResult {

    public static class FamilyInfo {
        public int familyId;
        public long ownerId;
        public int unreadCount;
    }
}
