/*
 * Shows song search results in the shared link-sing row and turns a tap on a row's action text
 * into a song pick. bindViewHolder fills the row and tags the action text with its position. The
 * shared click listener reads that tag back, copies the item into a SongInfo and posts it through
 * SongInfoEvent.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.search;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.entity.SongInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.event.SongInfoEvent;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.base.LinkSingBaseAdapter;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.glide.SizedBitmapTransformation;

public class SearchResultAdapter extends LinkSingBaseAdapter<AccSearchSongItem> {
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Click collection is wrapped so that any failure in it is swallowed and the song pick
            // still goes ahead.
            try {
                DataCollector.getInstance().collectClick(v);
            } catch (Throwable e) {

            }
            onItemClick(v);
        }

        public void onItemClick(View v) {
            // Reads the Integer position that bindViewHolder stored on the action text.
            int position = (int) v.getTag();
            AccSearchSongItem song = getItem(position);
            if (song != null) {
                // 点唱
                SongInfo info = new SongInfo();
                info.setSongId(song.getId());
                info.setSongName(song.getSongName());
                info.setDuration(song.getSingerId());
                info.setSingerName(song.getSingerName());
                info.setNickname(song.getHashKey());//hashkey
                info.setType(song.getPlayTime());
                info.setRank(song.getKrcId());//krcid
                info.setLevel(song.getBitRate());
                SongInfoEvent.postSongInfo(info);
            }
        }
    };

    public SearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindViewHolder(LinkSingBaseAdapter<AccSearchSongItem>.SongItemHolder holder, int position) {
        AccSearchSongItem item = getItem(position);
        // This adapter never shows the tag area, and it hides it again on every bind.
        holder.tagContainer.setVisibility(View.GONE);
        holder.songNameText.setText(item.getSongNameWithTag());
        holder.singerNameText.setText(item.getSingerName());
        //glide
        Glide.with(context).load(item.getAlbumURL()).transform(new BitmapTransformation[]{new SizedBitmapTransformation(context, DisplayUtil.getCoverSize(context), DisplayUtil.getCoverSize(context))})
                .placeholder(R.drawable.bxr)
                .error(R.drawable.bxs)
                .into(holder.albumImage);
        // Set on every bind because a recycled row may now show another position, and the click
        // listener depends on this tag.
        holder.actionText.setTag(position);
        // Set again on each bind so rows pick up the drawable that refreshBackground rebuilt.
        if (highlightBackground != null) {
            holder.actionText.setBackgroundDrawable(highlightBackground);
        }
        holder.actionText.setOnClickListener(itemClickListener);
        // A hasPitch value of 1 shows the shared pitch icon, provided the icon was built; any
        // other value hides the view.
        if (item.getHasPitch() == 1) {
            if (pitchIcon != null) {
                holder.pitchIconView.setVisibility(View.VISIBLE);
                holder.pitchIconView.setBackgroundDrawable(pitchIcon);
            }
        } else {
            holder.pitchIconView.setVisibility(View.GONE);
        }
    }
}
