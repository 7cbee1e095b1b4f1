package com.zaltatro.android.kuqun.create.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.KuqunSongManager;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of the group's library on the song page: checked when chosen (held by
 * KuqunSongManager), name and singer, and, when asked for, a preview button (selected while that
 * song plays) whose tap goes to the listener's onSongAdded with the row's position.
 */
public class KuqunSongAdapter extends BaseAdapter {

    public interface Listener {
        void onSongAdded(int position);

        void onSongRemoved(int position);
    }

    private final Context context;
    private final Listener listener;
    private final boolean showPlay;
    private final ArrayList<KGSong> datas = new ArrayList<KGSong>();

    private final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null && v.getTag() instanceof Integer) {
                listener.onSongAdded((Integer) v.getTag());
            }
        }
    };

    public KuqunSongAdapter(Context context, Listener listener, boolean showPlay) {
        this.context = context;
        this.listener = listener;
        this.showPlay = showPlay;
    }

    public void setData(List<KGSong> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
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
        KGSong song = datas.get(position);
        String name = song.getSongName();
        ((TextView) convertView.findViewById(R.id.kuqun_cloud_music_name)).setText(name == null ? "" : name);
        String singer = song.getSingerName();
        ((TextView) convertView.findViewById(R.id.kuqun_cloud_music_singer)).setText(singer == null ? "" : singer);
        ((CheckBox) convertView.findViewById(R.id.kuqun_cloud_music_check))
                .setChecked(KuqunSongManager.getInstance().containsSong(song.getHash()));
        View play = convertView.findViewById(R.id.kuqun_cloud_music_play);
        play.setVisibility(showPlay ? View.VISIBLE : View.GONE);
        play.setSelected(PlaybackServiceUtil.isSameWithKuqunPlaySong(song.getSongKey())
                && PlaybackServiceUtil.isKuqunPlayingSong());
        play.setTag(position);
        play.setOnClickListener(playClickListener);
        return convertView;
    }
}
