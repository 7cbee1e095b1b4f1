// Stand-in for the host app's VipRecommendCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.common.fees;

public class VipRecommendCallback extends com.zaltatro.common.playback.PlaybackController {
    public VipRecommendCallback() {
    }
}
