/*
 * Shows the user's cloud playlists as plain single-line rows, one title each, drawn from a private
 * copy of the list the page hands in.
 */
package com.zaltatro.android.kuqun.create.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.base.AbsFrameworkFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cloud playlists on the song page, one title a row.
 */
public class CloudPlaylistAdapter extends BaseAdapter {

    private final AbsFrameworkFragment fragment;
    private final List<Playlist> playlists = new ArrayList<Playlist>();

    public CloudPlaylistAdapter(AbsFrameworkFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replaces the rows with a copy of lists, so later changes to the caller's list don't show,
     * and null leaves the adapter empty. It notifies the list either way.
     */
    public void setPlaylists(List<Playlist> lists) {
        playlists.clear();
        if (lists != null) {
            playlists.addAll(lists);
        }
        notifyDataSetChanged();
    }

    /** The playlist at a row, or null outside the list. */
    public Playlist getPlaylist(int position) {
        // This is bounds-checked, so for a list of 3 both -1 and 3 give null instead of throwing.
        // getItem relies on this.
        return position >= 0 && position < playlists.size() ? playlists.get(position) : null;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return getPlaylist(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // A null title shows as an empty row text rather than the word null. Any other value is
        // shown through String.valueOf.
        Object title = playlists.get(position).getTitle();
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(title == null ? "" : String.valueOf(title));
        return convertView;
    }
}
