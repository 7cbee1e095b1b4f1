/*
 * Binds KuqunMemberItem entries to list rows, each showing either an index or a cover image, the
 * split song and artist text, and a fav icon. getView reuses a MemberViewHolder, disables the text
 * of unavailable songs and highlights the row given by getSelectedPosition. That method treats a
 * negative selection as row 0, so the first row is highlighted until another position is set. The
 * highlighted row loads its cover through the ImageLoader and records its bound item in the
 * holder, so that late callbacks for a recycled row are ignored. The fav icon is tagged with its
 * position and wired to the shared click listener.
 */
package com.zaltatro.android.kuqun.playlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.app.player.utils.DensityUtils;
import com.zaltatro.android.common.widget.ScaleAnimatorImageView;
import com.zaltatro.android.common.widget.ImageLoadListener;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMemberItem;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.widget.KuqunQueueSongView;
import com.zaltatro.android.netmusic.bills.widget.CircleImageView;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.framework.common.utils.ImageLoader;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.ipc.core.util.SongTextSplitter;

import java.util.ArrayList;

public class KuqunMemberAdapter extends AbstractKGAdapter<KuqunMemberItem> {

    private Context context;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * Starts at -1, but getSelectedPosition replaces any negative value with 0 when it is read.
     */
    private int selectedPosition = -1;
    /**
     * Role value that setViewState checks through MemberRoleUtils.hasManagePermission.
     */
    private int mode;

    public KuqunMemberAdapter(Context context, KuqunMemberItem[] arr, ImageLoader imageLoader, View.OnClickListener clickListener) {
        super(arr);
        this.context = context;
        this.imageLoader = imageLoader;
        this.clickListener = clickListener;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setClickListener(View.OnClickListener clickListener) { this.clickListener = clickListener; }

    public void setMode(int mode) { this.mode = mode; }

    @Override
    public long getItemId(int position) {
        KGMusicWrapper wrapper = getItem(position).getMusicWrapper();
        if (wrapper != null) {
            return wrapper.getMusicId();
        }
        return position;
    }

    /**
     * Returns a new array copy of the current items, or null when the list is null or empty.
     */
    public KuqunMemberItem[] getMemberArray() {
        ArrayList<KuqunMemberItem> songs = getDatas();
        if (songs != null && songs.size() > 0) {
            KuqunMemberItem[] arr = new KuqunMemberItem[songs.size()];
            songs.toArray(arr);
            return arr;
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final MemberViewHolder current;
        // The holder is stored in the view's tag so recycled rows reuse the looked-up views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.h2, null);
            current = new MemberViewHolder();
            current.root = convertView.findViewById(R.id.ad3);
            current.container = (LinearLayout) convertView.findViewById(R.id.ad8);
            current.indexText = (TextView) convertView.findViewById(R.id.ad5);
            current.avatar = (CircleImageView) convertView.findViewById(R.id.ad6);
            current.nameText = (TextView) convertView.findViewById(R.id.ad9);
            current.songView = (KuqunQueueSongView) convertView.findViewById(R.id.ad_);
            current.favIcon = (ScaleAnimatorImageView) convertView.findViewById(R.id.ad7);
            current.songView.setPartAlph(true);
            convertView.setTag(current);
        } else {
            current = (MemberViewHolder) convertView.getTag();
        }

        KuqunMemberItem memberItem = getItem(position);
        if (memberItem != null && memberItem.getMusicWrapper() != null) {
            //index
            current.indexText.setText(KuqunUtils.formatIndex(position));

            //歌曲名
            String name = memberItem.getMusicWrapper().getDisplayName();
            String artName, songName;
            // Only non-local songs whose name equals a fixed string resource skip splitting; they
            // use that string as the song and the singer name as the artist. Every other song has
            // its display name split, with element 0 as the song and element 1 as the artist.
            if (!memberItem.getMusicWrapper().isLocal() && memberItem.getMusicWrapper().getMusic().getSongName().equals(context.getResources().getString(2131434661))) {
                songName = context.getResources().getString(2131434661);
                artName = memberItem.getMusicWrapper().getMusic().getSingerName();
            } else {
                String[] strs = SongTextSplitter.split(name);
                songName = strs[0];
                artName = strs[1];
            }

            current.nameText.setText(artName == null ? null : artName.trim());
            current.songView.setText(songName == null ? null : songName.trim());
            // Both text views are disabled for unavailable songs and re-enabled otherwise, since a
            // recycled row may still carry the previous state.
            current.nameText.setEnabled(!memberItem.getMusicWrapper().isUnavailable());
            current.songView.setEnabled(!memberItem.getMusicWrapper().isUnavailable());

            //状态信息
            current.setFavState(memberItem.getFavStates());
            final MemberViewHolder holder = current;
            current.songView.setSelected(false);
            current.nameText.setSelected(false);

            // Reading getSelectedPosition here can change selectedPosition from negative to 0, so
            // with no prior selection row 0 is highlighted.
            if (position == getSelectedPosition()) {
                current.nameText.setSelected(true);
                final KuqunMemberItem coverItem = memberItem;
                // The holder remembers which item it is bound to. The callback compares by
                // identity and drops any cover that arrives after the row has been rebound or
                // unhighlighted (coverItem set to null).
                current.coverItem = coverItem;
                Bitmap bitmap = imageLoader.loadImage(memberItem.getMusicWrapper().getHash(), memberItem.getMusicWrapper().getDisplayName(), new ImageLoadListener() {
                    @Override
                    public void imageLoaded(Bitmap bitmap, String imgUrl) {
                        if (holder.coverItem != coverItem) {
                            return;
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            holder.avatar.setImageBitmap(bitmap);
                        } else {
                            holder.avatar.setImageDrawable(context.getResources().getDrawable(2130848967));
                        }
                    }
                });
                // A usable synchronous result is shown at once; otherwise the default drawable
                // shows until the callback delivers an image.
                if (bitmap != null && !bitmap.isRecycled()) {
                    current.avatar.setImageBitmap(bitmap);
                } else {
                    current.avatar.setImageDrawable(
                            context.getResources().getDrawable(2130848967));
                }
                setViewState(current, true);
            } else {
                current.songView.setSelected(false);
                current.nameText.setSelected(false);
                current.coverItem = null;
                current.avatar.setVisibility(View.GONE);
                current.avatar.setImageBitmap(null);
                DensityUtils.showViews(new View[]{current.indexText});
                DensityUtils.hideViews(new View[]{current.avatar});
                setViewState(current, false);
            }

            // Only rows with a music wrapper get their fav icon wired; the tag carries the
            // position for the shared listener.
            current.favIcon.setTag(position);
            current.favIcon.setClickListener(clickListener);
        }

        return convertView;
    }

    /**
     * Swaps the visibility of the index and the avatar according to the highlight; the fav icon is
     * shown in every branch.
     */
    private void setViewState(MemberViewHolder holder, boolean isSelected) {
        if (!isSelected) {
            DensityUtils.hideViews(new View[]{holder.avatar});
            DensityUtils.showViews(new View[]{holder.indexText});
            if (MemberRoleUtils.hasManagePermission(mode)) {
                DensityUtils.showViews(new View[]{holder.favIcon});
            } else {
                DensityUtils.showViews(new View[]{holder.favIcon});
            }
        } else {
            if (MemberRoleUtils.hasManagePermission(mode)) {
                DensityUtils.showViews(new View[]{holder.favIcon});
            } else {
                DensityUtils.showViews(new View[]{holder.favIcon});
            }
            DensityUtils.hideViews(new View[]{holder.indexText});
            DensityUtils.showViews(new View[]{holder.avatar});
        }
    }

    /**
     * Stores the index only; the highlight moves when rows are next bound. A negative value reads
     * back as 0.
     */
    public void setSelectedPosition(int position) {
        if (this.selectedPosition != position) {
            this.selectedPosition = position;
        }
    }

    public int getSelectedPosition() {
        // Clamps a negative selection to 0 and stores it, so later reads also return 0.
        if (selectedPosition < 0) selectedPosition = 0;
        return selectedPosition;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    static class MemberViewHolder {
        View root;
        LinearLayout container;
        TextView indexText;
        CircleImageView avatar;
        TextView nameText;
        KuqunQueueSongView songView;
        ScaleAnimatorImageView favIcon;
        KuqunMemberItem coverItem;

        void setFavState(boolean[] state) {
            // Full opacity when faved, half opacity otherwise.
            if (state[1]) {
                favIcon.setHasFav(true);
                favIcon.setAlpha(1f);
            } else {
                favIcon.setHasFav(false);
                favIcon.setAlpha(0.5f);
            }
        }
    }
}
