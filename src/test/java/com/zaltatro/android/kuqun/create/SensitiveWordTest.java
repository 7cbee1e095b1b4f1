package com.zaltatro.android.kuqun.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.create.auth.ApiResult;
import com.zaltatro.android.kuqun.create.auth.SensitiveWordChecker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Backend;

/** The create steps check each text (name, question, introduction) for sensitive words on the server. */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordTest {

    @After
    public void stop() {
        Backend.stop();
    }

    /** A text with a listed word does not pass; a plain one does; both answers are status 1. */
    @Test
    public void checkRefusesListedWords() {
        SensitiveWordChecker checker = new SensitiveWordChecker(RuntimeEnvironment.getApplication());

        ApiResult plain = checker.checkSensitiveWord("Evening songs");
        ApiResult refused = checker.checkSensitiveWord("Spam corner");

        assertEquals(1, plain.getStatus());
        assertTrue(plain.isPassed());
        assertEquals(1, refused.getStatus());
        assertFalse(refused.isPassed());
    }
}
