/*
 * Pairs a count with a scale factor in two public, mutable fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.data;

/**
 * 批量礼物大小控制
 */
public class GiftScaleInfo {
    public int count;
    public float scale;
}
