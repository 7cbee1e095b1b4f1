// Stand-in for the host app's MusicFeesDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.common.musicfees;

public class MusicFeesDelegate extends com.zaltatro.common.fees.VipRecommendCallback {
    public MusicFeesDelegate() {
    }
}
