/*
 * Lists the songs held in the KuqunSongSelection singleton, using the song tab's layout and
 * SongAdapter with the loading view kept hidden. The rows are rebuilt from the selection when the
 * view is created and again after each tap. A tap removes that song by its song key, then posts a
 * KuqunEmptyHolder so that song tabs registered on the EventBus redraw their checks.
 */
package com.zaltatro.android.kuqun.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.android.common.delegate.DelegateFragment;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.R;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The songs chosen so far on the song page: a tap drops a song from the choice.
 */
public class KuqunSongSelectedFragment extends DelegateFragment
        implements AdapterView.OnItemClickListener {

    private ListView listView;
    private View emptyView;
    private KuqunSongTabFragment.SongAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_song_list_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("已选歌曲");
        listView = (ListView) view.findViewById(R.id.kuqun_song_tab_list);
        emptyView = view.findViewById(R.id.kuqun_song_tab_empty);
        // Nothing loads here because the songs come straight from the selection, so the loading
        // view stays gone.
        view.findViewById(R.id.kuqun_song_tab_loading).setVisibility(View.GONE);
        adapter = new KuqunSongTabFragment.SongAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showSongs();
    }

    private void showSongs() {
        KuqunSongSelection selection = KuqunSongSelection.getInstance();
        // A null songs map gives setData(null), which empties the adapter and so shows the empty
        // view. Otherwise the map's values are copied, so the rows don't follow later changes
        // until showSongs runs again.
        adapter.setData(selection.songs == null ? null : new ArrayList<KGSong>(selection.songs.values()));
        listView.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KGSong song = (KGSong) adapter.getItem(position);
        KuqunSongSelection.getInstance().removeSong(song.getSongKey());
        showSongs();
        // This is posted after the local redraw so that other song lists, which check their rows
        // against the same selection, drop their tick too.
        EventBus.getDefault().post(new KuqunEmptyHolder());
    }
}
