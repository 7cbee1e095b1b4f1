/*
 * Holds one recently listened group: its id and an optional time string. Equality and hash use
 * only groupId, so entries with the same id but different times count as duplicates.
 */
package com.zaltatro.android.kuqun.main.recentlisten.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.io.Serializable;

public class RecentListen implements PtcBaseEntity, Serializable {

    public int groupId;
    public String time;

    public RecentListen(int groupId) {
        this.groupId = groupId;
    }

    public RecentListen(int groupId, String time) {
        this.groupId = groupId;
        this.time = time;
    }

    @Override
    public String toString() {
        return "playing kuqun id : " + groupId + "  time : " + time;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RecentListen) {
            RecentListen item = (RecentListen) obj;
            return this.groupId == item.groupId;
        }
        return false;
    }

    /**
     * Uses only groupId to stay consistent with equals; for example, groupId 3 gives (3 + 37) * 37
     * = 1480.
     */
    @Override
    public int hashCode() {
        return (groupId + 37) * 37;
    }
}
