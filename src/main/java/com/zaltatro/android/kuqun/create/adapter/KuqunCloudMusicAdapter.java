package com.zaltatro.android.kuqun.create.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of a cloud playlist on the song page: checked when chosen for the group, name and
 * singer, and a preview button (its tag is the row's position) handed to the page's listener.
 */
public class KuqunCloudMusicAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener playClickListener;
    private final ArrayList<KGMusicForUI> datas = new ArrayList<KGMusicForUI>();

    public KuqunCloudMusicAdapter(Context context, View.OnClickListener playClickListener) {
        this.context = context;
        this.playClickListener = playClickListener;
    }

    public void setData(List<KGMusicForUI> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayList<KGMusicForUI> getDatas() {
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
        KGMusicForUI song = datas.get(position);
        CharSequence name = song.getSongName();
        ((TextView) convertView.findViewById(R.id.kuqun_cloud_music_name)).setText(name == null ? "" : name);
        String singer = song.getSingerName();
        ((TextView) convertView.findViewById(R.id.kuqun_cloud_music_singer)).setText(singer == null ? "" : singer);
        ((CheckBox) convertView.findViewById(R.id.kuqun_cloud_music_check))
                .setChecked(KuqunSongSelection.getInstance().containsSong(song.getHashValue()));
        View play = convertView.findViewById(R.id.kuqun_cloud_music_play);
        play.setTag(position);
        play.setOnClickListener(playClickListener);
        return convertView;
    }
}
