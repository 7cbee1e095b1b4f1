// Own type of the module, written from its callers (the song search views of main/songadd and
// main/songpick): a page that starts a song search and wants to hear when it found nothing.
package com.zaltatro.android.kuqun;

public interface SongSearchResultListener {

    /** The search request failed; extra is what the page passed when it started the search. */
    void onSongSearchFailed(Object extra);

    /** The search answered with no song. */
    void onSongSearchError(Object extra);
}
