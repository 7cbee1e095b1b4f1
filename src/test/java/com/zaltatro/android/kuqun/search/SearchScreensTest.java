package com.zaltatro.android.kuqun.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.search.adapter.HistoryAdapter;
import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.search.fragment.SearchHotWordFragment;
import com.zaltatro.android.kuqun.search.fragment.SearchResultFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** Search from the main screen's title bar: hot words, a search's results, the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchScreensTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void hotWordSearchesAndIsKeptInHistory() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        ((CoolGroupMainFragment) activity.getTopFragment()).onSearchClick(null);
        HostScreens.settle();

        Fragment hot = activity.getTopFragment();
        assertEquals(SearchHotWordFragment.class, hot.getClass());
        // the hot words are the backend's most active groups
        List<String> words = HostScreens.visibleTexts(hot.getView());
        assertTrue(words.toString(), words.contains("Late Night Radio") && words.contains("Quiz Corner"));

        HostScreens.tap(HostScreens.findText(hot.getView(), "Quiz Corner"));
        HostScreens.settle();
        Fragment result = activity.getTopFragment();
        assertEquals(SearchResultFragment.class, result.getClass());
        // the search box and the one group found, with its label
        List<String> found = HostScreens.visibleTexts(result.getView());
        assertEquals(found.toString(), 2, Collections.frequency(found, "Quiz Corner"));
        assertTrue(found.toString(), found.contains("Games"));
        assertFalse(found.toString(), found.contains("Morning Run") || found.contains("Late Night Radio"));

        // back on the hot words, the word searched heads the history
        ((SearchResultFragment) result).finish();
        HostScreens.settle();
        assertEquals(SearchHotWordFragment.class, activity.getTopFragment().getClass());
        HistoryAdapter history = findHistory(hot.getView());
        assertEquals("Quiz Corner", history.getItem(0));
    }

    /** The history list's adapter of the hot word page. */
    private static HistoryAdapter findHistory(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListView list = (ListView) v;
            Object adapter = list.getAdapter() instanceof HeaderViewListAdapter
                    ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
            if (adapter instanceof HistoryAdapter) {
                return (HistoryAdapter) adapter;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                HistoryAdapter found = findHistory(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
