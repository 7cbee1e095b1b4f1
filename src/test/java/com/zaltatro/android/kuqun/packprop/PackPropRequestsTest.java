package com.zaltatro.android.kuqun.packprop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zaltatro.android.kuqun.packprop.api.PackPropApi;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The backpack's rules: using a bubble pauses the one worn before. In the seed, Mira
 * (10001, signed in) holds two bubbles (records 1 and 2, props 101 and 102) and five roses (record 3,
 * prop 201) in her backpack.
 */
@RunWith(RobolectricTestRunner.class)
public class PackPropRequestsTest {

    @After
    public void stop() {
        Backend.stop();
    }

    private static JSONObject prop(int id) {
        return Store.find(Backend.start().store().data.optJSONArray("props"), "id", id);
    }

    @Test
    public void usingABubblePausesTheOneWornBefore() {
        Backend.start();
        PackPropUseEntity first = PackPropApi.usePropInRoom(2001, 10001, 101, 1).toBlocking().first();
        PackPropUseEntity second = PackPropApi.usePropInRoom(2001, 10001, 102, 2).toBlocking().first();

        assertEquals(1, first.status);
        assertEquals(1, second.status);
        assertEquals(3, prop(1).optInt("status"));
        assertEquals(1, prop(2).optInt("status"));
        assertNotNull(second.getData());
    }
}
