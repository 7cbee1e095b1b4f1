package com.zaltatro.android.kuqun.create;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.framework.module.service.ServiceLocator;
import com.zaltatro.framework.netmusic.search.entity.SongSearchResponse;
import com.zaltatro.framework.netmusic.search.protocol.SongSearchProtocol;

import de.greenrobot.event.EventBus;

/**
 * Songs found for a keyword: the one passed as "given_key_word" (from the room's song search
 * dialog) or the one typed here (from the song choice page). A tap chooses or drops a song of the
 * song choice (KuqunSongSelection), as on its tabs.
 */
public class KuqunSongSearchResult extends KuqunSearchResultFragmentBase implements AdapterView.OnItemClickListener {

    /** Songs found by a search belong to none of the song choice's tab slots. */
    public static final int RESULT_TYPE_SEARCH = 3;

    private EditText keywordEdit;
    private ListView listView;
    private View loadingView;
    private TextView emptyView;
    private KuqunSelectSongByTagFragment.SongAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_song_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keywordEdit = (EditText) view.findViewById(R.id.kuqun_song_search_input);
        listView = (ListView) view.findViewById(R.id.kuqun_song_search_list);
        loadingView = view.findViewById(R.id.kuqun_song_search_loading);
        emptyView = (TextView) view.findViewById(R.id.kuqun_song_search_empty);
        adapter = new KuqunSelectSongByTagFragment.SongAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.kuqun_song_search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keywordEdit.getText().toString());
            }
        });
        EventBus.getDefault().register(this);
        String keyword = getArguments() == null ? null : getArguments().getString("given_key_word");
        showOnly(null);
        if (!TextUtils.isEmpty(keyword)) {
            keywordEdit.setText(keyword);
            search(keyword);
        }
    }

    private void search(final String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            showToast(getString(R.string.kuqun_song_search_hint));
            return;
        }
        showOnly(loadingView);
        final String sourcePath = getSourcePath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SongSearchProtocol protocol = (SongSearchProtocol) ServiceLocator.getInstance()
                        .getService(SongSearchProtocol.class);
                final SongSearchResponse response = protocol == null ? null
                        : protocol.search(getApplicationContext(), keyword.trim(), 1, sourcePath, false, false);
                runOnUITread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAlive()) {
                            return;
                        }
                        if (response == null || !response.isSuccess()) {
                            adapter.setData(null);
                            emptyView.setText(R.string.kuqun_song_search_failed);
                            showOnly(emptyView);
                            return;
                        }
                        adapter.setData(response.getSongs());
                        emptyView.setText(R.string.kuqun_song_search_none);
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
        return RESULT_TYPE_SEARCH;
    }

    @Override
    public ListView getListView() {
        return listView;
    }
}
