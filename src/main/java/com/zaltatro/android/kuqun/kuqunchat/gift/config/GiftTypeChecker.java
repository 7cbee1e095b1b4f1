package com.zaltatro.android.kuqun.kuqunchat.gift.config;

/**
 * Only types 1 and 19 count as animated, and 19 alone is mp4.
 */
public class GiftTypeChecker {
  // 19: mp4 动画
  public static boolean isMp4Type(int type) {
    return type == 19;
  }

  // 1: zip 动画, 19: mp4 动画
  public static boolean isAnimatedType(int type) {
    return type == 1
            || type == 19;
  }
}
