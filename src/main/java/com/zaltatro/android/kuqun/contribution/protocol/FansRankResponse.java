package com.zaltatro.android.kuqun.contribution.protocol;

import com.zaltatro.android.common.entity.BaseResponse;
import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FansRankResponse extends BaseResponse<FansRankResponse.MembersWrapper> {

    public class MembersWrapper implements INotObfuscateEntity {
        private List<Member> members;
        private String remains;

        public List<Member> getMembers() {
            return members;
        }

        public void setMembers(List<Member> members) {
            this.members = members;
        }

    }

    private int limit;

    /** The trace of a failed request (host fields fs/te), when the server sends one. */
    public Trace trace;

    public static class Trace {
        private String fs;
        private String te;

        public String getFs() {
            return fs;
        }

        public String getTe() {
            return te;
        }
    }

    /** The rank category the presenter keeps in the errcode slot (setErrcode(rankCode)). */
    public int getRankCategory() {
        return getErrorCode();
    }

    /** Seconds left in the rank's period; -1 when the answer gives none. */
    public long getCountdownTime() {
        return data != null && data.remains != null && data.remains.matches("\\d+") ? Long.parseLong(data.remains) : -1;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    //解析data字段，结构为 {"members":[...], "mine":{...}}
    public void parseMembers(String response, int top) {
        // data is replaced on every parse. Entries whose nums and coins are both not above 0 are
        // dropped, and the list is then cut to the first top entries; 60 kept with top 50 leaves
        // indices 0 to 49.
        data = getGson().fromJson(response, MembersWrapper.class);
        List<Member> toDelete;
        if (!isEmpty()) {
            List<Member> members = data.getMembers();
            toDelete = new ArrayList<>();
            for (Member member : members) {
                //去掉数量和贡献值都不大于0的数据
                if (member.getNums() <= 0 && member.getCoins() <= 0) {
                    toDelete.add(member);
                }
            }
            members.removeAll(toDelete);
        }
        if (!isEmpty() && getData().getMembers().size() > top) {
            while (getData().getMembers().size() > top) {
                getData().getMembers().remove(top);
            }
        }
    }

    //添加个人（每个tab页，不一定有个人的贡献榜记录，手动添加一个）
    public void addMember(Member member) {
        // Ignored unless the id is positive. The lookup runs whenever the list is
        // non-empty; it sets rank to the 0-based index of the matching id and copies promotion and
        // changes. The member is always put at index 0, even if already listed.
        if (member.getMember_id() > 0) {
            if (data == null) {
                data = new MembersWrapper();
            }
            if (data.getMembers() == null) {
                data.setMembers(new ArrayList<Member>());
            }
            //根据member id获取member在列表中的排名
            if (CollectionUtils.isNotEmpty(data.getMembers())) {
                int rank = 0;
                for (Member m : data.getMembers()) {
                    if (m.getMember_id() > 0 && m.getMember_id() == member.getMember_id()) {
                        member.setRank(rank);
                        member.setPromotion(m.getPromotion());
                        member.setChanges(m.getChanges());
                        break;
                    }
                    rank++;
                }
            }

            data.getMembers().add(0, member);
        }
    }

    public boolean isEmpty() {
        //无数据
        return getData() == null || !CollectionUtils.isNotEmpty(getData().getMembers());
    }
}
