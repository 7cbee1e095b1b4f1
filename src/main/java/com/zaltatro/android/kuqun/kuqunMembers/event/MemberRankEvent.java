package com.zaltatro.android.kuqun.kuqunMembers.event;

import com.zaltatro.android.kuqun.kuqunMembers.data.MemberDataSource;

/**
 * Posted when the contacts' rank was computed (type 1); the data source is null when there was
 * nothing to rank.
 */
public class MemberRankEvent {
    public int type;
    public MemberDataSource dataSource;

    public MemberRankEvent(int type, MemberDataSource dataSource) {
        this.type = type;
        this.dataSource = dataSource;
    }
}
