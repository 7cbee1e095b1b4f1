/*
 * A list adapter for recommended songs. bindViewHolder fills each row with text and album art,
 * shows a play or pause control and a pitch icon, and stores the row position as the tag on its
 * buttons. Two shared click listeners read that tag back to find the Song. A choose click posts a
 * SongInfo event, and a play click goes to the registered OnSongPlayListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.entity.SongInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.event.SongInfoEvent;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.base.LinkSingBaseAdapter;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.ClickUtil;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.glide.ImageTransform;

/**
 * Descp: 推荐歌曲列表适配器
 */
public class SongAdapter extends LinkSingBaseAdapter<Song> {
    /**
     * Play clicks are dropped until a listener is set.
     */
    private OnSongPlayListener listener;

    public SongAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindViewHolder(LinkSingBaseAdapter<Song>.SongItemHolder holder, int position) {
        Song item = getItem(position);
        holder.songNameText.setText(item.getSongNameWithTag());
        holder.singerNameText.setText(item.getSingerName());
        // The album art is cropped or scaled by ImageTransform to DisplayUtil's image size on both
        // axes; the placeholder shows while loading and the error drawable on failure.
        Glide.with(context).load(item.getAlbumURL())
                .transform(new BitmapTransformation[]{new ImageTransform(context, DisplayUtil.getImageSize(context), DisplayUtil.getImageSize(context))})
                .placeholder(2130843044).error(2130843045).into(holder.albumImage);

        // The tag is set again on every bind because rows are recycled; the shared listener uses
        // it to find the song.
        holder.actionText.setTag(position);
        if (highlightBackground != null) {
            holder.actionText.setBackgroundDrawable(highlightBackground);
        }
        holder.actionText.setOnClickListener(chooseClickListener);
        // Play controls appear only for songs with a best hash; other rows hide the whole play
        // layout.
        if (!TextUtils.isEmpty(item.getBestHash())) {
            holder.playLayout.setVisibility(View.VISIBLE);
            holder.playButton.setTag(position);
            holder.playButton.setOnClickListener(playClickListener);
            // The pause icon shows only when this row's hash is the current kuqun song and that
            // song is playing; every other case shows the play icon.
            if (PlaybackServiceUtil.isSameWithKuqunPlaySong(item.getBestHash()) && PlaybackServiceUtil.isKuqunPlayingSong()) {
                holder.playButton.setImageResource(2130842850);
                holder.playButton.setContentDescription("暂停");
            } else {
                holder.playButton.setImageResource(2130842855);
                holder.playButton.setContentDescription("播放");
            }
        } else {
            holder.playLayout.setVisibility(View.GONE);
        }
        //是否支持调音
        if (item.getHasPitch() == 1) {
            // The icon is shown only when the adapter has a pitchIcon drawable.
            if (pitchIcon != null) {
                holder.pitchIconView.setVisibility(View.VISIBLE);
                holder.pitchIconView.setBackgroundDrawable(pitchIcon);
            }
        } else {
            holder.pitchIconView.setVisibility(View.GONE);
        }

    }

    /**
     * Shared by all rows; it resolves the row from the view's tag.
     */
    private View.OnClickListener chooseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Exceptions from data collection are swallowed so the click is still handled.
            try {
                DataCollector.getInstance().onViewClick(view);
            } catch (Throwable e) {

            }
            onChooseClick(view);
        }

        public void onChooseClick(View view) {
            // The Integer tag set in bindViewHolder; a view without it would fail on this cast.
            int position = (Integer) view.getTag();
            Song song = getItem(position);
            if (song != null) {
                SongInfo info = new SongInfo();
                info.setSongId(song.getSongId());
                info.setSongName(song.getSongName());
                info.setDuration(song.getSingerId());
                info.setSingerName(song.getSingerName());
                info.setNickname(song.getHashKey());
                info.setType(song.getPlayTime());
                info.setLevel(song.getBitRate());
                info.setRank(song.getKrcId());
                // The song is published as an event rather than through a listener, so any
                // subscriber to SongInfoEvent receives it.
                SongInfoEvent.postSongInfo(info);
            }
        }
    };

    private View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                DataCollector.getInstance().onViewClick(view);
            } catch (Throwable e) {

            }
            onPlayClick(view);
        }

        public void onPlayClick(View view) {
            // Suppresses a repeated click on the same view within 500 ms.
            ClickUtil.preventDoubleClick(view, 500L);
            int position = (Integer) view.getTag();
            Song song = getItem(position);
            // Requires both a song at the tagged position and a registered listener.
            if (song != null && listener != null) {
                listener.onSongPlay(song);
            }
        }
    };

    public interface OnSongPlayListener {
        void onSongPlay(Song song);
    }

    public void setOnSongPlayListener(OnSongPlayListener listener) {
        this.listener = listener;
    }
}
