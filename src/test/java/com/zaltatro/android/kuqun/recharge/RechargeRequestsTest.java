package com.zaltatro.android.kuqun.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.ktvgift.protocol.KuqunGetKBProtocol;
import com.zaltatro.android.kuqun.ktvgift.protocol.KuqunRechargeSSAProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * What a recharge asks before paying: the real-name check and the coin balance. Nothing is paid by
 * the stand-ins: Mira (10001, signed in) is not authenticated and holds no coins unless the test sets
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeRequestsTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void theRealNameCheckStopsAnUnauthenticatedUser() throws Exception {
        Backend.start();
        KuqunRechargeSSAProtocol.SSAResult unchecked = KuqunRechargeSSAProtocol.requestRecharge(30)
                .toBlocking().first();
        assertTrue(unchecked.isNetSucceed());
        assertEquals(10, unchecked.data.realAuth);

        // the test's own setting: Mira passed the real-name check
        Backend.start().store().user(10001).put("real_auth", 0);
        assertEquals(0, KuqunRechargeSSAProtocol.requestRecharge(30).toBlocking().first().data.realAuth);
    }

    @Test
    public void theBalanceIsWhatTheUserHolds() throws Exception {
        Backend.start();
        KuqunGetKBProtocol.KBDetailsResult nothing = KuqunGetKBProtocol.getKBDetails().toBlocking().first();
        assertEquals(1, nothing.status);
        assertEquals(0, nothing.data.coin);

        Backend.start().store().user(10001).put("coins", 250);
        assertEquals(250, KuqunGetKBProtocol.getKBDetails().toBlocking().first().data.coin);
        assertFalse(Backend.start().misses().toString().contains("KUQUN_GET_KB"));
    }
}
