package com.zaltatro.android.kuqun.create;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.contribute.ContributeFragment;
import com.zaltatro.android.kuqun.create.adapter.SongRowAdapter;

import de.greenrobot.event.EventBus;

/**
 * A list of songs on the song choice (the recommended tab, search results): one of list, loading and empty
 * shows; a tap chooses or drops a song of the choice (in 点歌, a chosen song opens the contribute page); the rows
 * refresh when the choice changes.
 */
public abstract class KuqunSongTabFragment extends KuqunSearchResultFragmentBase implements AdapterView.OnItemClickListener {

    protected ListView listView;
    protected View loadingView;
    protected View emptyView;
    protected SongAdapter adapter;

    protected void bindList(View view, int listId, int loadingId, int emptyId) {
        listView = (ListView) view.findViewById(listId);
        loadingView = view.findViewById(loadingId);
        emptyView = view.findViewById(emptyId);
        adapter = new SongAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        EventBus.getDefault().register(this);
    }

    protected void showOnly(View view) {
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
            EventBus.getDefault().post(new KuqunEmptyHolder());
        } else {
            // as the cloud list's pick: the module's play check first, off the main thread (3: the song may be chosen)
            showProgressDialog();
            new Handler(getWorkLooper()).post(() -> {
                int check = KuQunUtils.checkSongStatus(song.toKGMusic());
                runOnUITread(() -> pick(song, check));
            });
        }
    }

    private void pick(KGSong song, int check) {
        KuqunSongSelection selection = KuqunSongSelection.getInstance();
        dismissProgressDialog();
        if (!isAlive()) {
            return;
        } else if (check != 3) {
            showToast(check == 1 ? "版权公司不给我们这首歌了，换其他歌曲试试吧！" : check == 2 ? "该歌曲收费，暂无法选择" : "网络不佳，请重试");
        } else if (selection.addSongToSlot(getContext(), song, getResultType())
                && selection.getMode() == selection.MODE_POINT_SONG) {
            // 点歌: the chosen song goes on to the contribute page, as from the other song tabs
            Bundle args = new Bundle();
            args.putInt("grouid", selection.getDjId());
            args.putInt("memid", selection.getPlayId());
            args.putParcelable("kgsong", song);
            args.putInt("role", selection.getKuqunType());
            startFragment(ContributeFragment.class, args);
            selection.songs.clear();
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
    public ListView getListView() {
        return listView;
    }

    /** Songs a row: name and singer, checked when chosen. */
    static class SongAdapter extends SongRowAdapter<KGSong> {

        SongAdapter(android.content.Context context) {
            super(context, null);
        }

        @Override
        protected String nameOf(KGSong song) {
            return song.getSongName();
        }

        @Override
        protected String singerOf(KGSong song) {
            return song.getSingerName();
        }

        @Override
        protected boolean isChosen(KGSong song) {
            return KuqunSongSelection.getInstance().containsSong(song.getSongKey());
        }
    }
}
