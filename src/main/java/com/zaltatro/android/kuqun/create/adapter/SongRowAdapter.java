/*
 * Base for the song pages' list adapters: it holds the rows and draws each one. Subclasses say how
 * to read a song's name and singer and whether it is chosen or playing. Those hooks are asked on
 * every draw, so a notifyDataSetChanged after the selection or playback changes is enough to
 * refresh checks and the preview button.
 */
package com.zaltatro.android.kuqun.create.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The song pages' rows (layout kuqun_cloud_music_item): name and singer, checked when chosen, and a preview
 * button (selected while that song plays; its tag is the row's position) handed to the page's listener,
 * hidden when the page gives none.
 */
public abstract class SongRowAdapter<T> extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener playClickListener;
    private final ArrayList<T> datas = new ArrayList<T>();

    protected SongRowAdapter(Context context, View.OnClickListener playClickListener) {
        this.context = context;
        this.playClickListener = playClickListener;
    }

    protected abstract String nameOf(T song);

    protected abstract String singerOf(T song);

    protected abstract boolean isChosen(T song);

    /**
     * Default for pages without preview, where the button is never selected.
     */
    protected boolean isPlaying(T song) {
        return false;
    }

    public void setData(List<T> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. A subclass such as LocalMusicAdapter edits it directly
     * and must notify itself.
     */
    public ArrayList<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kuqun_cloud_music_item, parent, false);
        }
        T song = datas.get(position);
        String name = nameOf(song);
        ((TextView) convertView.findViewById(R.id.kuqun_cloud_music_name)).setText(name == null ? "" : name);
        String singer = singerOf(song);
        ((TextView) convertView.findViewById(R.id.kuqun_cloud_music_singer)).setText(singer == null ? "" : singer);
        ((CheckBox) convertView.findViewById(R.id.kuqun_cloud_music_check)).setChecked(isChosen(song));
        View play = convertView.findViewById(R.id.kuqun_cloud_music_play);
        // With a null listener the button is hidden, and setting that null listener below also
        // clears any listener left on a recycled row.
        play.setVisibility(playClickListener != null ? View.VISIBLE : View.GONE);
        play.setSelected(isPlaying(song));
        // The tag lets one listener shared by every row tell which row was tapped: a tap on row 4
        // reads tag 4.
        play.setTag(position);
        play.setOnClickListener(playClickListener);
        return convertView;
    }
}
