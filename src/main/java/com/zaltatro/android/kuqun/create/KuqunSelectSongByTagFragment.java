package com.zaltatro.android.kuqun.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.auth.KuqunSongList;
import com.zaltatro.android.kuqun.create.auth.KuqunSongSelector;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The song page's "recommended" tab: songs fetched for the new group's tags (or for its group in
 * the other modes, KuqunSongSelector); a tap chooses or drops a song.
 */
public class KuqunSelectSongByTagFragment extends KuqunSearchResultFragmentBase implements AdapterView.OnItemClickListener {

    private ListView listView;
    private View loadingView;
    private View emptyView;
    private SongAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_song_list_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.kuqun_song_tab_list);
        loadingView = view.findViewById(R.id.kuqun_song_tab_loading);
        emptyView = view.findViewById(R.id.kuqun_song_tab_empty);
        adapter = new SongAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        EventBus.getDefault().register(this);
        loadSongs();
    }

    private void loadSongs() {
        showOnly(loadingView);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final KuqunSongList list = new KuqunSongSelector(getApplicationContext(), "kuqun_create_recommend")
                        .fetchSongs(KuqunSongSelection.getInstance().tags);
                runOnUITread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAlive()) {
                            return;
                        }
                        adapter.setData(list.getSongs());
                        showOnly(adapter.getCount() > 0 ? listView : emptyView);
                    }
                });
            }
        }).start();
    }

    private void showOnly(View view) {
        listView.setVisibility(listView == view ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(loadingView == view ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(emptyView == view ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KGSong song = (KGSong) adapter.getItem(position);
        KuqunSongSelection selection = KuqunSongSelection.getInstance();
        if (selection.containsSong(song.getSongKey())) {
            selection.removeSong(song.getSongKey());
        } else {
            selection.addSongToSlot(getContext(), song, getResultType());
        }
        EventBus.getDefault().post(new KuqunEmptyHolder());
    }

    /* 歌曲选择状态变化时刷新列表 */
    public void onEventMainThread(KuqunEmptyHolder holder) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getResultType() {
        return KuqunSelectSongMainFragment.TAB_FIRST;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    /** Songs a row: name and singer, checked when chosen. */
    static class SongAdapter extends BaseAdapter {

        private final ArrayList<KGSong> songs = new ArrayList<KGSong>();

        void setData(List<KGSong> list) {
            songs.clear();
            if (list != null) {
                songs.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            }
            KGSong song = songs.get(position);
            CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            text.setText(song.getSongName() + " - " + song.getSingerName());
            text.setChecked(KuqunSongSelection.getInstance().containsSong(song.getSongKey()));
            return convertView;
        }
    }
}
