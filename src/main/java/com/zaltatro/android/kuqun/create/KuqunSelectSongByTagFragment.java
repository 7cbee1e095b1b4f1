/*
 * Fills the recommended tab once its view exists: onViewCreated binds the list, loading and empty
 * views, then loadSongs shows the loading view and fetches songs on a background thread for the
 * tags held by the shared KuqunSongSelection. The answer is posted back to the UI thread, where it
 * fills the adapter and shows either the list or the empty view. getResultType tells the song
 * choice which tab slot a tapped song belongs to.
 */
package com.zaltatro.android.kuqun.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.auth.KuqunSongList;
import com.zaltatro.android.kuqun.create.auth.KuqunSongSelector;

/**
 * The song page's "recommended" tab: songs fetched for the new group's tags (or for its group in
 * the other modes, KuqunSongSelector); a tap chooses or drops a song.
 */
public class KuqunSelectSongByTagFragment extends KuqunSongTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_song_list_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindList(view, R.id.kuqun_song_tab_list, R.id.kuqun_song_tab_loading, R.id.kuqun_song_tab_empty);
        loadSongs();
    }

    private void loadSongs() {
        showOnly(loadingView);
        // The fetch is a blocking request, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The tags are read on the worker thread when the fetch starts, so later tag
                // changes do not affect this load.
                final KuqunSongList list = new KuqunSongSelector(getApplicationContext(), "kuqun_create_recommend")
                        .fetchSongs(KuqunSongSelection.getInstance().tags);
                runOnUITread(new Runnable() {
                    @Override
                    public void run() {
                        // The page may be gone by the time the fetch returns; touching its views
                        // then would act on a destroyed view.
                        if (!isAlive()) {
                            return;
                        }
                        adapter.setData(list.getSongs());
                        // An answer with no songs shows the empty view in place of the list.
                        showOnly(adapter.getCount() > 0 ? listView : emptyView);
                    }
                });
            }
        }).start();
    }

    @Override
    public int getResultType() {
        return KuqunSelectSongMainFragment.TAB_FIRST;
    }
}
