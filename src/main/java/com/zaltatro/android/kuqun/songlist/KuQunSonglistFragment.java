/*
 * Shows a group's song list as plain text rows. onViewCreated reads the group, member and role
 * from the arguments, binds the list to its empty view, and calls loadSongs. loadSongs fetches the
 * list on an io thread and hands it to showSongs on the main thread. The songs field is refilled
 * on each load, and the empty view's text separates loading, a failed fetch and an empty list.
 * onDestroyView unsubscribes the load, so a result that arrives after the view is gone is not
 * delivered to it.
 */
package com.zaltatro.android.kuqun.songlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.player.model.SonglistResult;
import com.zaltatro.android.kuqun.songlist.protocol.SongListLibraryProtocol;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The group's song list, opened from the room's right menu with "memid", "grouid" and "role".
 */
public class KuQunSonglistFragment extends DelegateFragment {

    protected int groupId;
    protected int memberId;
    protected int role;
    protected ListView listView;
    protected TextView emptyView;
    protected final List<KGMusicFavWrapper> songs = new ArrayList<KGMusicFavWrapper>();
    private Subscription loadSubscription;

    /**
     * Only managers pick a song from the list to play; a deleted or unplayable song is never played.
     */
    public static boolean canPlaySong(int role, int groupId, KGMusicFavWrapper wrapper) {
        // All conditions must hold. A manager role with groupId 5 and a song with a non-empty hash
        // that is neither deleted nor unplayable gives true. A null song, a groupId of 0 or a
        // non-manager role gives false.
        return groupId > 0 && wrapper != null && KuqunRoleUtils.isManager(role)
                && !TextUtils.isEmpty(wrapper.getHash()) && !wrapper.isDeleted() && !wrapper.isUnplayable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_songlist_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(R.string.kuqun_menu_title_song_list);
        // With no arguments every getInt returns 0, so groupId is 0 and canPlaySong refuses every
        // song. The keys are read exactly as the opener writes them, including "grouid".
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        groupId = args.getInt("grouid");
        memberId = args.getInt("memid");
        role = args.getInt("role");
        listView = (ListView) view.findViewById(R.id.kuqun_songlist_list);
        emptyView = (TextView) view.findViewById(R.id.kuqun_songlist_empty);
        // The list shows emptyView whenever its adapter has no rows, which is how the loading,
        // failed and empty texts become visible.
        listView.setEmptyView(emptyView);
        loadSongs();
    }

    protected void loadSongs() {
        // The loading text is set before the fetch starts, so the empty list reads as loading
        // until showSongs replaces the text.
        emptyView.setText(R.string.kuqun_songlist_loading);
        loadSubscription = Observable.just(groupId).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, SonglistResult>() {
                    public SonglistResult call(Integer id) {
                        // The network fetch runs inside map on the io scheduler chosen by
                        // subscribeOn, never on the main thread.
                        return new SongListLibraryProtocol().fetchSongList(id, null);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SonglistResult>() {
                    public void call(SonglistResult result) {
                        showSongs(result);
                    }
                });
    }

    protected void showSongs(SonglistResult result) {
        // Clearing first makes a reload replace the list instead of appending to it.
        songs.clear();
        if (result != null && result.songs != null) {
            songs.addAll(result.songs);
        }
        List<String> names = new ArrayList<String>();
        for (KGMusicFavWrapper song : songs) {
            // A song without music info falls back to its hash. Row i of names always matches
            // songs.get(i), because both come from the same loop.
            names.add(song.music != null ? SongListHelper.getSongDisplayName(song.music) : song.getHash());
        }
        // A null result means the fetch failed. A non-null result with no songs shows the empty
        // text, which only appears when the list has no rows.
        emptyView.setText(result == null ? R.string.kuqun_songlist_failed : R.string.kuqun_songlist_empty);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // loadSubscription is null when the view is destroyed before loadSongs ran.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
    }
}
