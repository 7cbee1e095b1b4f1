package com.zaltatro.android.kuqun.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.app.userfeedback.history.store.HistoryStore;
import com.zaltatro.android.common.widget.ExpandTabView;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.search.adapter.HistoryAdapter;
import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.search.fragment.SearchHotWordFragment;
import com.zaltatro.android.kuqun.search.fragment.SearchResultFragment;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.backend.Backend;
import standin.backend.Store;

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
        Backend.start().store().group(2003).put("intro_voice", "2003.m4a");
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        ((CoolGroupMainFragment) activity.getTopFragment()).onSearchClick(null);
        HostScreens.settle();

        Fragment hot = activity.getTopFragment();
        assertEquals(SearchHotWordFragment.class, hot.getClass());
        // the search bar is the page's title bar: the host's bar, with nothing on it, takes no room above it
        assertEquals(0, ((com.zaltatro.android.common.delegate.DelegateFragment) hot).getTitleDelegate().getTitleBarView().getHeight());
        // the hot words are the backend's most active groups, under their title, beside the search button
        List<String> words = HostScreens.visibleTexts(hot.getView());
        assertTrue(words.toString(), words.contains("Late Night Radio") && words.contains("Quiz Corner"));
        assertTrue(words.toString(), words.contains("搜索") && words.contains("热门搜索"));
        assertFalse(words.toString(), words.contains("演唱"));

        HostScreens.tap(HostScreens.findText(hot.getView(), "Quiz Corner"));
        HostScreens.settle();
        Fragment result = activity.getTopFragment();
        assertEquals(SearchResultFragment.class, result.getClass());
        // the search box and the one group found, with its label
        List<String> found = HostScreens.visibleTexts(result.getView());
        assertEquals(found.toString(), 2, Collections.frequency(found, "Quiz Corner"));
        assertTrue(found.toString(), found.contains("Games"));
        assertFalse(found.toString(), found.contains("Morning Run") || found.contains("Late Night Radio"));
        assertTrue(found.toString(), found.contains("搜索"));
        // nothing of the tab bar's layout (the member card's 更多 label, layout ae) lies over the row's picture
        assertFalse(found.toString(), found.contains("更多"));
        // the group found plays its voice
        HostScreens.tap(result.getView().findViewById(R.id.kuqun_child_play));
        assertEquals("http://backend/img/2003.m4a", PlaybackServiceUtil.getCurVoiceUrl());
        assertTrue(PlaybackServiceUtil.isSecondPlayerPlaying());

        // the results took the hot words' place (startFragmentWithTarget): back leads to the main page; searching
        // again, the word searched heads the history
        ((SearchResultFragment) result).finish();
        HostScreens.settle();
        assertEquals(CoolGroupMainFragment.class, activity.getTopFragment().getClass());
        hot = searchAgain(activity);
        HistoryAdapter history = findHistory(hot.getView());
        assertEquals("Quiz Corner", history.getItem(0));

        // a word typed and searched with the button shows in the history next time
        ((EditText) hot.getView().findViewById(R.id.g2)).setText("Run");
        HostScreens.tap(hot.getView().findViewById(R.id.g1));
        HostScreens.settle();
        ((SearchResultFragment) activity.getTopFragment()).finish();
        HostScreens.settle();
        hot = searchAgain(activity);
        assertEquals("Run", findHistory(hot.getView()).getItem(0));
        // 清空搜索历史 under the history empties it; the history's title and the button go with it
        HostScreens.tap(HostScreens.findText(hot.getView(), "清空搜索历史"));
        HostScreens.settle();
        assertEquals(0, findHistory(hot.getView()).getCount());
        assertEquals(Arrays.asList("搜索", "热门搜索", "Late Night Radio", "Morning Run", "Quiz Corner"), HostScreens.visibleTexts(hot.getView()));
    }

    /** A stored history holding an empty word still lists as rows, the words on either side of it shown. */
    @Test
    public void anEmptyWordInTheStoredHistoryStillListsTheHistory() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        HistoryStore.getInstance(activity).save(activity.getString(R.string.d9f), Arrays.asList("Run", "", "Quiz Corner"));
        Fragment hot = searchAgain(activity);
        assertEquals(3, findHistory(hot.getView()).getCount());
        List<String> words = HostScreens.visibleTexts(hot.getView());
        assertTrue(words.toString(), words.contains("Run") && words.contains("Quiz Corner"));
    }

    /** The history set to none while it lists a word: the list shows the word no more. */
    @Test
    public void theHistorySetToNoneLeavesNoRow() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        HistoryStore.getInstance(activity).save(activity.getString(R.string.d9f), Arrays.asList("Run"));
        Fragment hot = searchAgain(activity);
        assertTrue(HostScreens.visibleTexts(hot.getView()).contains("Run"));
        findHistory(hot.getView()).setHistory(null);
        HostScreens.settle();
        assertFalse(HostScreens.visibleTexts(hot.getView()).toString(), HostScreens.visibleTexts(hot.getView()).contains("Run"));
    }

    private static Fragment searchAgain(HostMainActivity activity) throws Exception {
        ((CoolGroupMainFragment) activity.getTopFragment()).onSearchClick(null);
        HostScreens.settle();
        return activity.getTopFragment();
    }

    /** An empty search asks for words on both pages; a word that finds no group says so on the result page. */
    @Test
    public void anEmptySearchAsksForWordsAndNoGroupFoundSaysSo() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        ((CoolGroupMainFragment) activity.getTopFragment()).onSearchClick(null);
        HostScreens.settle();
        View hot = activity.getTopFragment().getView();
        HostScreens.tap(hot.findViewById(R.id.g1));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) hot.findViewById(R.id.g2)).setText("Nobody Sings Here");
        HostScreens.tap(hot.findViewById(R.id.g1));
        HostScreens.settle();
        View result = activity.getTopFragment().getView();
        assertTrue(HostScreens.visibleTexts(result).toString(), HostScreens.visibleTexts(result).contains("暂无相关酷群"));

        ((EditText) result.findViewById(R.id.g2)).setText("");
        HostScreens.tap(result.findViewById(R.id.g1));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    /** The results' tabs name the place (none chosen yet) and the sort; 人数最多 puts the group with the most members first. */
    @Test
    public void theResultsTabsNameThePlaceAndTheSortAndSortByMembers() throws Exception {
        // Quiz Corner, the least active group, gets the most members
        Store.list(Backend.start().store().group(2003), "members").put(10001).put(10002).put(10003);
        // a second group meets in the Park
        Backend.start().store().groups().put(new org.json.JSONObject(Backend.start().store().group(2002).toString())
                .put("groupid", 2104).put("name", "Park Walk"));
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        ((CoolGroupMainFragment) activity.getTopFragment()).onSearchClick(null);
        HostScreens.settle();
        ((EditText) activity.getTopFragment().getView().findViewById(R.id.g2)).setText("o");
        HostScreens.tap(activity.getTopFragment().getView().findViewById(R.id.g1));
        HostScreens.settle();
        View result = activity.getTopFragment().getView();
        ExpandTabView tabs = (ExpandTabView) result.findViewById(R.id.s7);
        TextView place = tabs.getButton(0);
        TextView sort = tabs.getButton(1);
        assertEquals("", place.getText().toString());
        assertEquals("位置", place.getHint().toString());
        assertEquals("智能排序", sort.getText().toString());
        // on screen, above the groups found, the most active first
        Rect tab = new Rect();
        Rect row = new Rect();
        assertTrue(place.getGlobalVisibleRect(tab) && tab.height() > 0);
        HostScreens.findText(result, "Late Night Radio").getGlobalVisibleRect(row);
        assertTrue(tab + " over " + row, tab.bottom <= row.top);
        List<String> found = HostScreens.visibleTexts(result);
        assertTrue(found.toString(), found.indexOf("Late Night Radio") < found.indexOf("Quiz Corner"));

        // the place tab opens all its rows: each place once, the distances beside them
        HostScreens.tap(place);
        HostScreens.settle();
        List<String> places = HostScreens.visibleTexts(result);
        assertTrue(places.toString(), places.contains("Harbour") && places.contains("5km"));
        assertEquals(places.toString(), 1, Collections.frequency(places, "Park"));
        HostScreens.tap(place);
        HostScreens.settle();

        // the tab keeps its word when it opens its choices
        HostScreens.tap(sort);
        HostScreens.settle();
        assertEquals("智能排序", sort.getText().toString());
        HostScreens.tap(HostScreens.findText(result, "人数最多"));
        HostScreens.settle();
        assertEquals("人数最多", sort.getText().toString());
        List<String> sorted = HostScreens.visibleTexts(result);
        assertTrue(sorted.toString(), sorted.indexOf("Quiz Corner") >= 0 && sorted.indexOf("Quiz Corner") < sorted.indexOf("Late Night Radio"));
    }

    /** 位置 narrows the results: 5km to the groups within 5 km of the user, a place to the groups that meet there. */
    @Test
    public void thePlaceTabNarrowsTheResults() throws Exception {
        // a group meets a kilometre from the user (with no location cached, the module's own default place, 广州天河)
        Backend.start().store().groups().put(new org.json.JSONObject(Backend.start().store().group(2002).toString())
                .put("groupid", 2104).put("name", "Close Choir").put("position", new org.json.JSONObject()
                        .put("poi", "Plaza").put("latitude", 23.128).put("longitude", 113.387)));
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        ((CoolGroupMainFragment) activity.getTopFragment()).onSearchClick(null);
        HostScreens.settle();
        ((EditText) activity.getTopFragment().getView().findViewById(R.id.g2)).setText("o");
        HostScreens.tap(activity.getTopFragment().getView().findViewById(R.id.g1));
        HostScreens.settle();
        View result = activity.getTopFragment().getView();
        TextView place = ((ExpandTabView) result.findViewById(R.id.s7)).getButton(0);

        HostScreens.tap(place);
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(result, "5km"));
        HostScreens.settle();
        List<String> near = HostScreens.visibleTexts(result);
        assertTrue(near.toString(), near.contains("Close Choir") && !near.contains("Morning Run") && !near.contains("Late Night Radio"));

        HostScreens.tap(place);
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(result, "Park"));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(result.findViewById(R.id.pn), "Park"));
        HostScreens.settle();
        List<String> atPark = HostScreens.visibleTexts(result);
        assertTrue(atPark.toString(), atPark.contains("Morning Run") && !atPark.contains("Close Choir") && !atPark.contains("Quiz Corner"));
        HostScreens.touch(HostScreens.findText(result, "Morning Run"));
        HostScreens.settle();
        assertEquals(2002, activity.getTopFragment().getArguments().getInt("grouid"));
    }

    /** A 位置 row takes a tap anywhere on it, not only on its word: its top right corner opens the place's row. */
    @Test
    public void aPlaceRowTakesATapAcrossItsWidth() throws Exception {
        View result = searchFor("o");
        HostScreens.tap(((ExpandTabView) result.findViewById(R.id.s7)).getButton(0));
        HostScreens.settle();
        View row = (View) HostScreens.findText(result.findViewById(R.id.pm), "Park").getParent();
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, action, row.getRight() - 4, row.getTop() + 4, 0));
        }
        HostScreens.settle();
        assertTrue(HostScreens.visibleTexts(result.findViewById(R.id.pn)).toString(),
                HostScreens.findText(result.findViewById(R.id.pn), "Park") != null);
    }

    /** A place where no group of the word meets: 暂无相关酷群 under the tabs, which stay to choose another place. */
    @Test
    public void aPlaceWithNoGroupKeepsTheTabs() throws Exception {
        View result = searchFor("Quiz");
        TextView place = ((ExpandTabView) result.findViewById(R.id.s7)).getButton(0);
        choosePlace(result, place, "Park");
        List<String> shown = HostScreens.visibleTexts(result);
        assertTrue(shown.toString(), shown.contains("暂无相关酷群") && shown.contains("Park") && shown.contains("智能排序"));

        choosePlace(result, place, "Library");
        assertTrue(HostScreens.visibleTexts(result).toString(), HostScreens.visibleTexts(result).contains("Quiz Corner"));
    }

    /** Scrolled down, the row that showed a group with a picture takes a group without one: it shows no picture. */
    @Test
    public void aRowRetakenByAGroupWithoutAPictureShowsNone() throws Exception {
        // Sun Deck, the most active, has a picture; the twelve Deck Rooms have none
        Backend.start().store().groups().put(new org.json.JSONObject(Backend.start().store().group(2002).toString())
                .put("groupid", 2105).put("name", "Sun Deck").put("active", 500).put("img", "http://backend/img/sun_deck.png"));
        for (int n = 1; n <= 12; n++) {
            Backend.start().store().groups().put(new org.json.JSONObject(Backend.start().store().group(2003).toString())
                    .put("groupid", 2110 + n).put("name", "Deck Room " + n).put("active", 1).put("img", ""));
        }
        View result = searchFor("Deck");
        View row = (View) HostScreens.findText(result, "Sun Deck").getParent().getParent();
        ImageView avatar = (ImageView) row.findViewById(R.id.kuqun_child_avatar);
        for (int i = 0; i < 10 && avatar.getDrawable() == null; i++) {
            HostScreens.settle();
        }
        assertNotNull(avatar.getDrawable());

        ListView list = (ListView) row.getParent();
        list.scrollListBy(row.getHeight() * 4);
        HostScreens.settle();
        // Sun Deck's row, scrolled off the top, came back at the bottom for a Deck Room
        assertTrue(avatar.isShown());
        View taken = (View) avatar.getParent();
        String name = ((TextView) taken.findViewById(R.id.kuqun_child_name)).getText().toString();
        assertTrue(name, name.startsWith("Deck Room"));
        assertNull(avatar.getDrawable());
    }

    /** The place tab, then the area and its first place of the same name. */
    private static void choosePlace(View result, TextView tab, String area) throws InterruptedException {
        HostScreens.tap(tab);
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(result.findViewById(R.id.pm), area));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(result.findViewById(R.id.pn), area));
        HostScreens.settle();
    }

    /** From the main screen's search: the word searched; returns the result page's view. */
    private static View searchFor(String word) throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        ((CoolGroupMainFragment) activity.getTopFragment()).onSearchClick(null);
        HostScreens.settle();
        ((EditText) activity.getTopFragment().getView().findViewById(R.id.g2)).setText(word);
        HostScreens.tap(activity.getTopFragment().getView().findViewById(R.id.g1));
        HostScreens.settle();
        return activity.getTopFragment().getView();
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
