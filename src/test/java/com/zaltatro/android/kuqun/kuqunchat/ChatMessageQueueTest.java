/*
 * Tests the enter-tip queue: tips go in with a type and optional duration, takeNext hands them
 * out, and the current-tip accessors describe whichever tip was taken last.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The queue the room's enter tips are shown from: secondary tips (type 2) go before plain ones
 * (type 1), other types and empty tips are never shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageQueueTest {
    private final ChatMessageQueue queue = ChatMessageQueue.getInstance();

    /**
     * The queue is a shared singleton, so both its queued items and its current tip are cleared
     * before each test.
     */
    @Before
    public void empty() {
        queue.clearAll();
        queue.clearCurrent();
    }

    @Test
    public void secondaryTipsGoFirstAndOthersAreDropped() {
        queue.enqueue(new ChatMessageQueue.QueuedMessage(1).setDuration(3), new SpannableStringBuilder("Mira joined"));
        queue.enqueue(new ChatMessageQueue.QueuedMessage(2).setDuration(5), new SpannableStringBuilder("VIP Leo joined"));
        // Type 3 and the empty tip below are the two items that must be dropped, leaving only two
        // tips to take.
        queue.enqueue(new ChatMessageQueue.QueuedMessage(3), new SpannableStringBuilder("not a tip"));
        queue.enqueue(new ChatMessageQueue.QueuedMessage(1), new SpannableStringBuilder(""));

        assertEquals("VIP Leo joined", queue.takeNext().getContent().toString());
        assertTrue(queue.isCurrentSecondary());
        assertEquals(5, queue.currentDuration());
        assertEquals("Mira joined", queue.takeNext().getContent().toString());
        assertEquals(1, queue.currentType());
        assertFalse(queue.hasQueuedItems());
        // Taking from an empty queue yields null and resets the current type to -1.
        assertNull(queue.takeNext());
        assertEquals(-1, queue.currentType());
    }
}
