/*
 * Runs one song search through SongSearchController with the backend started and host services
 * registered, and checks that a keyword matching nothing reaches the view as the empty result.
 * RecordingView only notes which result callback fired, and waitFor polls it while draining the
 * main looper so results posted there get delivered.
 */
package com.zaltatro.android.kuqun.main.songadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zaltatro.android.app.HostServices;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.main.search.KuqunSearchSongView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.Backend;

/**
 * Adding a song starts with a search: the add-song controller asks the host's song search and hands the
 * page, or "nothing found", to the search view.
 */
@RunWith(RobolectricTestRunner.class)
public class SongSearchControllerTest {

    @After
    public void stop() {
        // Pairs with the Backend.start in each test, so no backend outlives its test.
        Backend.stop();
    }

    @Test
    public void aKeywordThatFindsNothingIsEmpty() throws Exception {
        // The backend and host services are set up before the controller is built, so its search
        // has something to ask.
        Backend.start();
        HostServices.register();
        RecordingView none = new RecordingView();
        new SongSearchController(new DelegateFragment(), none).search("no such song", 1, "/test");
        // The search call does not wait for its result, so the test waits here before asserting.
        waitFor(none);
        assertTrue(none.empty);
    }

    private static void waitFor(RecordingView view) throws InterruptedException {
        // Waits at most 600 rounds of 20 ms, about 12 seconds of sleep. On timeout it returns
        // quietly and leaves the failure to the assertion that follows.
        for (int i = 0; i < 600 && !view.answered(); i++) {
            Thread.sleep(20);
            // Runs the tasks queued on Robolectric's main looper. Without this, callbacks posted
            // to the main thread would never reach the view.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reports itself alive with no fragment or activity, and only records outcomes.
     */
    private static class RecordingView implements KuqunSearchSongView {
        List<KGSong> songs;
        boolean empty;
        boolean failed;

        boolean answered() {
            // A success with an empty list still counts as an answer, because songs is then
            // non-null.
            return songs != null || empty || failed;
        }

        @Override
        public DelegateFragment getFragment() {
            return null;
        }

        @Override
        public Activity getActivity() {
            return null;
        }

        @Override
        public boolean isAlive() {
            return true;
        }

        @Override
        public void showLoading(int stringId) {
        }

        @Override
        public void showSearchSucceedSongData(int page, List<KGSong> songlist) {
            songs = songlist;
        }

        @Override
        public void showSearchEmpty(int errCode) {
            empty = true;
        }

        @Override
        public void showSearchFailed(int errCode) {
            failed = true;
        }

        @Override
        public void onRequestFailed(String url) {
            // A failed request is recorded the same way as a failed search.
            failed = true;
        }

        @Override
        public void showRequestingToast() {
        }

        @Override
        public void showMessage(String msg) {
        }

        @Override
        public void onViewClosed() {
        }

        @Override
        public void onSongSelected(KGSong song, boolean showFeeToast) {
        }
    }
}
