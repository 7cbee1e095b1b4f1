/*
 * Declares what a group-battle view must render: a status code, left and right scores as progress
 * out of a total, subtitle and tags, action-button visibility, a team state, per-side contribution
 * rank lists and a progress colour code.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;

import java.util.List;

public interface GroupBattleView {

    public void reset();

    public void setStatus(int status);

    public void updateRightScore(long progress, long total);

    /**
     * Only the left score takes an animated flag; the right side has no such choice in this
     * contract.
     */
    public void updateLeftScore(long progress, long total, boolean animated);

    public void setSubtitle(String subTitle);
    public void setTags(List<String> tags);
    public void setActionVisible(boolean visible);

    public void setTeamState(int state);

    void setLeftContribution(List<PKContributeResult.Rank> list);

    void setRightContribution(List<PKContributeResult.Rank> list);

    void setProgressColor(int color);
}
