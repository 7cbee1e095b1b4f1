package com.zaltatro.android.kuqun.create;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.event2.BoolHolder;
import com.zaltatro.framework.module.service.ServiceLocator;
import com.zaltatro.framework.netmusic.search.entity.SongSearchResponse;
import com.zaltatro.framework.netmusic.search.protocol.SongSearchProtocol;

/**
 * Songs found for a keyword: the one passed as "given_key_word" (from the room's song search
 * dialog) or the one typed here (from the song choice page). A tap chooses or drops a song of the
 * song choice (KuqunSongSelection), as on its tabs.
 */
public class KuqunSongSearchResult extends KuqunSongTabFragment {

    /** Songs found by a search belong to none of the song choice's tab slots. */
    public static final int RESULT_TYPE_SEARCH = 3;

    private EditText keywordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_song_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keywordEdit = (EditText) view.findViewById(R.id.kuqun_song_search_input);
        bindList(view, R.id.kuqun_song_search_list, R.id.kuqun_song_search_loading, R.id.kuqun_song_search_empty);
        view.findViewById(R.id.kuqun_song_search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keywordEdit.getText().toString());
            }
        });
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
                SongSearchProtocol protocol = ServiceLocator.getInstance()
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
                            ((TextView) emptyView).setText(R.string.kuqun_song_search_failed);
                            showOnly(emptyView);
                            return;
                        }
                        adapter.setData(response.getSongs());
                        ((TextView) emptyView).setText(R.string.kuqun_song_search_none);
                        showOnly(adapter.getCount() > 0 ? listView : emptyView);
                    }
                });
            }
        }).start();
    }

    /** A BoolHolder with a true flag (a song request sent from the contribute page) closes this screen. */
    public void onEvent(BoolHolder holder) {
        if (holder != null && holder.getFlag()) {
            finish();
        }
    }

    @Override
    public int getResultType() {
        return RESULT_TYPE_SEARCH;
    }
}
