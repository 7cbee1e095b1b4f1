/*
 * Protocol result for a PK contribution ranking; data.list holds Rank entries with contribution
 * value, member id, nickname and avatar.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean;

import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.android.kuqun.kuqunMembers.activedetails.entity.ProtocolResult;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.List;

public class PKContributeResult extends ProtocolResult {

    private Data data;

    /**
     * True only for a successful network result with a non-null, non-empty list.
     */
    public boolean hasData() {
        return isNetSucceed() && data != null && ListUtils.isNotEmpty(data.list);
    }

    /**
     * Does not check data, so callers check hasData first; otherwise a missing data object throws
     * here.
     */
    public List<Rank> getRankData() {
        return data.list;
    }

    public static class Data implements INotObfuscateEntity {
        private List<Rank> list;
    }

    public static class Rank implements INotObfuscateEntity {
        public int contris;//累计贡献值
        public long memberid;//成员id
        public String name;//成员昵称
        public String img;//头像
    }
}
