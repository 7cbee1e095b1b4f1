// Stand-in for the host app's VipRecommendHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.fees;

public class VipRecommendHelper {
    public VipRecommendHelper() {
    }
    public static void showVipRecommend(com.zaltatro.framework.service.entity.KGMusicWrapper a0, com.zaltatro.common.fees.VipRecommendCallback a1, com.zaltatro.common.fees.model.entity.FeeSong a2, int a3) {
    }
}
