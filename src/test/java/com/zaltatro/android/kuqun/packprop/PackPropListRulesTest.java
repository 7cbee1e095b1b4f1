package com.zaltatro.android.kuqun.packprop;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.packprop.api.PackPropApi;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTypeResult;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The backpack list as the panels read it (PackagePropUtils.parsePropTypeList): props waiting to be
 * used (status 2) are set apart, the rest are shown newest first, and the bubbles (type 2) are kept
 * for the bubble manager. Mira (10001) holds the blue (1) and pink (2) bubbles and five roses (3).
 */
@RunWith(RobolectricTestRunner.class)
public class PackPropListRulesTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void pendingPropsAreSetApartAndTheRestShowNewestFirst() throws Exception {
        // the test's own setting: the blue bubble waits to be used
        Store.find(Backend.start().store().data.optJSONArray("props"), "id", 1).put("status", 2);

        PackagePropTypeListEntity list = PackPropApi.getPropTypeList(10001, "").toBlocking().first();
        PackPropTypeResult result = PackagePropUtils.parsePropTypeList(list);

        assertEquals(1, result.header.getStatus());
        assertEquals(1, result.validItems.size());
        assertEquals(1, result.validItems.get(0).getId());
        assertEquals(2, result.allItems.size());
        assertEquals(3, result.allItems.get(0).getId());
        assertEquals(2, result.allItems.get(1).getId());
        assertEquals(2, result.typeTwoItems.size());
    }
}
