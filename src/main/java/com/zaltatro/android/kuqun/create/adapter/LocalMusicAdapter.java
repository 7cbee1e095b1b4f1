package com.zaltatro.android.kuqun.create.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.kuqun.player.KuqunTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs on the device on the song page: name and singer a row. type is the page's mode (8 when
 * creating a group); playCallback is the preview player the page registered.
 */
public class LocalMusicAdapter extends BaseAdapter {

    private final Context context;
    private final KuqunTrack playCallback;
    private final int type;
    private final ArrayList<LocalMusic> datas = new ArrayList<LocalMusic>();

    public LocalMusicAdapter(Context context, KuqunTrack playCallback, int type) {
        this.context = context;
        this.playCallback = playCallback;
        this.type = type;
    }

    public void setData(List<LocalMusic> list) {
        datas.clear();
        addData(list);
    }

    public void addData(List<LocalMusic> list) {
        if (list != null) {
            for (LocalMusic music : list) {
                if (!datas.contains(music)) {
                    datas.add(music);
                }
            }
        }
    }

    public ArrayList<LocalMusic> getDatas() {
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
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        LocalMusic music = datas.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(music.getTrackName() == null ? "" : music.getTrackName());
        String singer = music.getSingerName();
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(singer == null ? "" : singer);
        return convertView;
    }
}
