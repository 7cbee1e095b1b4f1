package com.zaltatro.android.kuqun.adh5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad panel's frequency rule: an ad page shown to a user waits its limit (hours) before it
 * shows again; within its interval a type 1 ad also stops at its count; other users and other
 * pages are not held back.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunAdH5ShowInfoTest {

    private static KuqunAdH5Result.KuqunAdH5Item item(String json) {
        return new Gson().fromJson(json, KuqunAdH5Result.KuqunAdH5Item.class);
    }

    @Test
    public void aShownAdWaitsItsLimitForThatUserOnly() {
        long later = ServerTimeManager.getInstance().getCurrentTime() + 3600 * 24;
        KuqunAdH5Result.KuqunAdH5Item ad = item("{\"url\":\"http://ad/1\",\"type\":2,\"limitTime\":2}");
        KuqunAdH5Result.KuqunAdH5Item daily = item("{\"url\":\"http://ad/2\",\"type\":1,\"limitTime\":0,"
                + "\"count\":1,\"intervalEndTime\":" + later + "}");
        KuqunAdH5ShowInfo info = new KuqunAdH5ShowInfo();
        assertTrue(info.checkAdH5CanShow(ad, 10001));

        info.addAdShowInfo(10001, ad, true);
        assertFalse(info.checkAdH5CanShow(ad, 10001));
        assertTrue(info.checkAdH5CanShow(ad, 10002));

        info.addAdShowInfo(10001, daily, true);
        assertFalse(info.checkAdH5CanShow(daily, 10001));
        assertFalse(info.checkAdH5CanShow(item("{\"url\":\"\"}"), 10001));
    }
}
