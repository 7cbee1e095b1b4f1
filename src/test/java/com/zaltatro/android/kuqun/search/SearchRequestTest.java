/*
 * Runs the search page's requests against the test backend: a label search goes through
 * SearchResultRequest, and HotWordParser turns raw answer bytes into a HotWordResponse. The label
 * test starts the backend itself, and the @After hook stops it after every test. The parser test
 * only parses bytes and does not call the backend.
 */
package com.zaltatro.android.kuqun.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.search.entity.HotWordResponse;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.android.kuqun.search.entity.SearchResult;
import com.zaltatro.android.kuqun.search.protocol.HotWordParser;
import com.zaltatro.android.kuqun.search.protocol.HotWordProtocol;
import com.zaltatro.android.kuqun.search.request.SearchResultRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import standin.backend.Backend;

/**
 * The search page's requests: hot words, and groups found by keyword or label.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRequestTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void aLabelSearchListsThatLabelsGroups() {
        Backend.start();
        RequestInfo info = new RequestInfo();
        // Label 4 on page 1: the backend holds one group under this label, so total is 1.
        info.labelId = 4;
        info.page = 1;
        SearchResult result = new SearchResultRequest(RuntimeEnvironment.getApplication()).search(false, info);
        assertEquals(1, result.total);
        assertEquals("Late Night Radio", result.childBeans.get(0).name);
    }

    @Test
    public void aFailedOrUnreadableAnswerGivesAFailedResponse() {
        HotWordParser parser = new HotWordParser();
        assertTrue(parser.parse(null).failed);
        // A status of 0 counts as failed even though a data object is present.
        assertTrue(parser.parse("{\"status\":0,\"data\":{}}".getBytes(StandardCharsets.UTF_8)).failed);
        assertTrue(parser.parse("not json".getBytes(StandardCharsets.UTF_8)).failed);
        // Of the three info entries, the null one is dropped, so two items remain.
        HotWordResponse cached = parser.parse(
                "{\"status\":1,\"data\":{\"info\":[{\"text\":\"a\"},null,{\"text\":\"b\"}]}}".getBytes(StandardCharsets.UTF_8));
        assertFalse(cached.failed);
        assertEquals(2, cached.items.size());
    }
}
