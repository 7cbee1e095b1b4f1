// Stand-in for the host app's MusicFeeProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.musicfees;

public class MusicFeeProtocol {
    public MusicFeeProtocol() {
    }
    public static java.lang.Object DEFAULT_QUERY_TYPE;
    /**
     * Asks the billing service for the fees of each song asked, as FeeQueryManager asks it, for a user who has paid
     * for nothing: a free song's status is 3, a paid one's 2; a song the catalogue does not hold has no privilege.
     * No answer: null.
     */
    public com.zaltatro.common.fee.query.entity.FeeQueryResult query(java.util.List a0, java.lang.String a1, java.lang.String a2, int a3) {
        java.util.List<Object> asked = new java.util.ArrayList<>();
        for (Object item : a0) {
            asked.add(new com.zaltatro.common.fees.model.entity.FeeAuthRequest().setHash(((com.zaltatro.common.fee.query.entity.FeeQueryItem) item).hash));
        }
        com.zaltatro.common.fees.model.entity.FeeAuthResult fees = new FeeQueryManager().query(asked, a1, a2, a3, null);
        if (fees == null) {
            return null;
        }
        com.zaltatro.common.fee.query.entity.FeeQueryResult result = new com.zaltatro.common.fee.query.entity.FeeQueryResult();
        for (int i = 0; i < fees.getGoodsList().size(); i++) {
            com.zaltatro.common.fees.model.entity.FeeSong song = (com.zaltatro.common.fees.model.entity.FeeSong) fees.getGoodsList().get(i);
            com.zaltatro.common.fee.query.entity.FeeInfo info = new com.zaltatro.common.fee.query.entity.FeeInfo();
            info.hash = ((com.zaltatro.common.fee.query.entity.FeeQueryItem) a0.get(i)).hash;
            info.privilege = song.getPrivilege();
            info.status = fees.getStatus() > 0 ? (MusicFeesUtils.isFreeSong(song) ? 3 : 2) : 0;
            result.items.add(info);
        }
        return result;
    }
}
