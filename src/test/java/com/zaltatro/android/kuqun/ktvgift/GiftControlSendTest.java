/*
 * Tests how GiftControl sends a gift and reports the result, using a backend store whose coins and
 * gift log the tests read and change directly. Each test builds a control with a listener that
 * writes into the two fields, calls the control, runs the main looper, and then checks the fields
 * and the store. Backend.stop runs after every test. The last two tests check the transfer info's
 * copy and the combo state without a control.
 */
package com.zaltatro.android.kuqun.ktvgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.ktvgift.control.GiftControl;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftComboState;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftTransferInfo;
import com.zaltatro.android.kuqun.ktvgift.entity.SendGiftParam;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Backend;

/**
 * Sending a gift to a member the way the gift panel's presenter does it: GiftControl hands the request
 * to the panel presenter and reports the outcome to its listener. The seed's Microphone (gift 2) costs
 * 10 coins; Mira (10001, signed in) holds none unless the test gives her some.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftControlSendTest {

    /**
     * Holds the error code and gift id from onGiftSendFailed; both stay 0 unless a failure is
     * reported, so 0 in slot 0 means no failure.
     */
    private final int[] failed = {0, 0};
    /**
     * Holds the info from whichever success callback ran last; it stays null if only the failure
     * callback runs.
     */
    private GiftTransferInfo sent;

    @After
    public void stop() {
        Backend.stop();
    }

    /**
     * Every callback only records into the fields, so one test can check both what was reported
     * and what was not.
     */
    private GiftControl control() {
        return new GiftControl(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication(), 1,
                new GiftControl.GiftActionListener() {
                    @Override
                    public void onGiftSendSuccess(int giftNum, int giftId, GiftTransferInfo info) {
                        sent = info;
                    }

                    @Override
                    public void onGiftSendFailed(int errorCode, int giftId, String errorMessage, GiftTransferInfo info) {
                        failed[0] = errorCode;
                        failed[1] = giftId;
                    }

                    @Override
                    public void onGiftSent(int giftNum, int mode, GiftItem item, GiftTransferInfo info) {
                        sent = info;
                    }

                    @Override
                    public void onGiftBatchSent(int giftNum, int shift, GiftTransferInfo info) {
                        sent = info;
                    }
                });
    }

    /**
     * Mira (10001) sends one Microphone (gift 2) to Noor (10002) in group 2001, in mode 0 with
     * empty details.
     */
    private static SendGiftParam microphoneToNoor() {
        return new SendGiftParam.Builder().users(10001, 2001, 10002).gift(1, 2).mode(0).details("").build();
    }

    @Test
    public void aGiftTheSenderCannotPayIsRefusedAndNothingIsLogged() throws Exception {
        Backend.start();
        // Counts the gift log entries before the send; a missing log counts as 0, so the later
        // comparison also holds when no log exists yet.
        int logged = Backend.start().store().data.optJSONArray("giftlog") == null ? 0
                : Backend.start().store().data.getJSONArray("giftlog").length();

        control().sendGiftRequest(new GiftTransferInfo.Builder().gift(2, "", "Microphone", 0).build(), microphoneToNoor());
        // Runs pending looper work, so the listener has already been called by the time of the
        // asserts.
        HostScreens.settle();

        assertNull(sent);
        assertEquals(2801, failed[0]);
        assertEquals(2, failed[1]);
        JSONArray log = Backend.start().store().data.optJSONArray("giftlog");
        // The log length must not change, so a refused send wrote no entry.
        assertEquals(logged, log == null ? 0 : log.length());
    }

    @Test
    public void aPaidGiftReachesTheMemberAndCostsItsPrice() throws Exception {
        // the test's own setting: Mira holds 25 coins
        Backend.start().store().user(10001).put("coins", 25);

        control().sendGiftRequest(new GiftTransferInfo.Builder().gift(2, "", "Microphone", 0).build(), microphoneToNoor());
        HostScreens.settle();

        assertNotNull(sent);
        assertEquals(0, failed[0]);
        // 25 coins minus the Microphone's 10 leaves 15.
        assertEquals(15, Backend.start().store().user(10001).getLong("coins"));
        JSONArray log = Backend.start().store().data.getJSONArray("giftlog");
        assertEquals(10002, log.getJSONObject(log.length() - 1).getLong("receiverid"));
    }

    @Test
    public void aSearchByAControlOfAnotherModeAnswersNotFound() throws Exception {
        Backend.start();
        boolean[] notFound = {false};
        new GiftControl(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication(), 2, null)
                .findGiftById(2, (found, result) -> notFound[0] = !found && result == null);
        HostScreens.settle();
        assertTrue(notFound[0]);
    }

    @Test
    public void aCopyOfAnInfoWithoutJsonIsItsOwn() throws Exception {
        GiftTransferInfo info = new GiftTransferInfo.Builder().gift(2, "", "Microphone", 0).build();
        GiftTransferInfo copy = info.copy();
        GiftTransferInfo clone = (GiftTransferInfo) info.clone();
        // Each object gets a different box id, so a shared value would show up in the asserts.
        copy.setGiftBoxId(7);
        clone.setGiftBoxId(8);
        // The original keeps 0 after the copy and the clone change theirs.
        assertEquals(0, info.getGiftBoxId());
        assertEquals(7, copy.getGiftBoxId());
    }

    @Test
    public void aComboStateWithoutABatchSizeIsNotReached() {
        GiftComboState state = new GiftComboState();
        // Only count is set and no batch size is given, so the batch cannot count as reached even
        // with 3 taps.
        state.count = 3;
        assertFalse(state.isBatchReached());
    }
}
