/*
 * Requests a room's PK summary and turns the response into a result holder. On success it holds
 * the parsed weekly rank; otherwise it holds the response's type and text.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKJsonParser;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKRankEntry;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.BasePkProtocol;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.Hashtable;

/**
 * KuqunAnchorPKSummary
 */
public class PKSummaryProtocol extends BasePkProtocol {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.anchorPkSummary;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... parameterList) {
        // Only the member id and roomId are sent; roomId is boxed from an int, so it is never
        // null.
        params.put("memberid", EnvironmentHelper.getUserId());
        params.put("roomid", parameterList[0]);
    }


    public PKSummaryResult requestSummary(int roomId) {
        PKSummaryResult pkSummaryResult = new PKSummaryResult();
        EmotionResponse response = request(roomId);
        // Status 1 is the only success case. For any other status, detail stays null, and on
        // success type stays 0 and text stays null.
        if (response.status == 1) {
            pkSummaryResult.detail = PKJsonParser.parseWeeklyRank(response.data);
        } else {
            pkSummaryResult.type = response.type;
            pkSummaryResult.text = response.text;
        }
        return pkSummaryResult;
    }

    @Override
    protected String getModuleName() {
        return "KuqunAnchorPKSummary";
    }

    /**
     * As a non-static inner class, each instance keeps a reference to the protocol that created
     * it.
     */
    public class PKSummaryResult {
        public int type;
        public String text;
        public PKRankEntry detail;
    }
}
