// Stand-in for the host app's MusicFeesUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.musicfees;

/**
 * Every boolean check here answers false except isFreeSong, which is true only for a non-null song
 * whose fee type equals 0; both page openers do nothing.
 */
public class MusicFeesUtils {
    public MusicFeesUtils() {
    }
    public static boolean isFreeFeeType(int a0) {
        return false;
    }
    public static boolean checkBuyRequired(com.zaltatro.framework.service.entity.KGMusicWrapper a0, boolean a1) {
        return false;
    }
    public static boolean isCopyrightRestricted(com.zaltatro.common.fees.model.entity.FeeSong a0) {
        return false;
    }
    public static boolean isCopyrightRestrictionIgnored() {
        return false;
    }
    public static boolean isFreeSong(com.zaltatro.common.fees.model.entity.FeeSong a0) {
        return a0 != null && Integer.valueOf(0).equals(a0.getFeeType());
    }
    public static boolean isFreeLimited(com.zaltatro.common.fees.model.entity.FeeSong a0) {
        return false;
    }
    public static boolean isOwned(com.zaltatro.common.fees.model.entity.FeeSong a0) {
        return false;
    }
    public static void openVipPage(android.content.Context a0, int a1, int a2, java.lang.Object a3, int a4) {
    }
    public static boolean isLimited() {
        return false;
    }
    public static boolean isPlayForbidden(java.lang.Object a0) {
        return false;
    }
    public static boolean needsPayment(java.lang.Object a0) {
        return false;
    }
}
