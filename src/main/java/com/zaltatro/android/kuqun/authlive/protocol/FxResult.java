package com.zaltatro.android.kuqun.authlive.protocol;

/**
 * Checks a server answer of the FxDataResult shape: it arrived and its code says success.
 */
public class FxResult {

    public static boolean isNetSuceed(FxDataResult<?> result) {
        return result != null && result.isNetSucceed();
    }
}
