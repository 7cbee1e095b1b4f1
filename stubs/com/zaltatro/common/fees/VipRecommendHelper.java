// Stand-in for the host app's VipRecommendHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.fees;

public class VipRecommendHelper {
    public VipRecommendHelper() {
    }
    public static void showVipRecommend(com.zaltatro.framework.service.entity.KGMusicWrapper a0, com.zaltatro.common.fees.VipRecommendCallback a1, com.zaltatro.common.fees.model.entity.FeeSong a2, int a3) {
    }
    /** The VIP offer before a paid song plays: the host's purchase page is not stood in, so nothing opens (not paid). */
    public static void showVipRecommendForPlay(com.zaltatro.framework.service.entity.KGMusicWrapper a0, com.zaltatro.common.fees.VipRecommendCallback a1, java.lang.Object params, java.lang.Object callback, boolean isFeeSong) {
    }
}
