/*
 * Binds an array of KGMusicFavWrapper entries to list rows, each showing either an index or a
 * cover image, the split song and artist text, a fav icon, an info line and up to two action
 * buttons. getView builds or reuses a FavViewHolder and picks the highlighted row. With
 * currentOnly set, that row is the one matching the song manager's current wrapper; otherwise it
 * is selectedPosition. Visibility decisions go to setViewState, which combines the highlight, the
 * role held in mode and currentOnly. The info line is built from chooseType and the chooser's
 * name. Each action view is tagged with its row position and wired to one shared click listener,
 * which reads the tag to find the row.
 */
package com.zaltatro.android.kuqun.playlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.playlist.manager.KuqunSongManager;
import com.zaltatro.android.kuqun.widget.KuqunQueueSongView;
import com.zaltatro.android.kuqun.widget.KuqunTransImageView;
import com.zaltatro.android.netmusic.bills.widget.CircleImageView;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.framework.common.utils.ImageLoader;
import com.zaltatro.framework.service.ipc.core.util.SongTextSplitter;

import java.util.ArrayList;

public class KuqunFavSongAdapter extends AbstractKGAdapter<KGMusicFavWrapper> {

    private Context context;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    /**
     * Row index that is highlighted when currentOnly is false; -1 matches no position, so no row
     * is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * Role value passed to MemberRoleUtils.hasManagePermission to decide which action buttons
     * appear.
     */
    private int mode;
    /**
     * When true, the highlight follows the currently playing wrapper instead of selectedPosition,
     * the info line is hidden and both action buttons are hidden.
     */
    private boolean currentOnly = false;

    public KuqunFavSongAdapter(Context context, KGMusicFavWrapper[] arr, ImageLoader imageLoader, View.OnClickListener clickListener) {
        super(arr);
        this.context = context;
        this.imageLoader = imageLoader;
        this.clickListener = clickListener;
        // The inflater is taken from the given context, so context must be non-null here.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * These setters only store the value and do not refresh any rows themselves.
     */
    public void setClickListener(View.OnClickListener clickListener) { this.clickListener = clickListener; }

    public void setMode(int mode) { this.mode = mode; }

    public void setCurrentOnly(boolean currentOnly) { this.currentOnly = currentOnly; }

    @Override
    public long getItemId(int position) {
        KGMusicFavWrapper wrapper = getItem(position);
        if (wrapper != null && wrapper.music != null) {
            return wrapper.music.getId();
        }
        return position;
    }

    /**
     * Copies the adapter's current list into a new array; returns null rather than an empty array
     * when there are no items.
     */
    public KGMusicFavWrapper[] getFavWrappers() {
        ArrayList<KGMusicFavWrapper> arrs = getDatas();
        if(arrs != null && arrs.size() > 0) {
            KGMusicFavWrapper[] arr = new KGMusicFavWrapper[arrs.size()];
            arrs.toArray(arr);
            return arr;
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final FavViewHolder current;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.h4, null);
            current = new FavViewHolder();
            current.root = convertView.findViewById(R.id.ad3);
            current.container = (LinearLayout) convertView.findViewById(R.id.ad8);
            current.nameText = (TextView) convertView.findViewById(R.id.ad5);
            current.avatar = (CircleImageView) convertView.findViewById(R.id.ad6);
            current.titleView = (KuqunQueueSongView) convertView.findViewById(R.id.ad9);
            current.artistView = (KuqunQueueSongView) convertView.findViewById(R.id.ad_);
            current.infoText = (TextView) convertView.findViewById(R.id.adi);
            current.primaryAction = (KuqunTransImageView) convertView.findViewById(R.id.adh);
            current.favIcon = (ScaleAnimatorImageView) convertView.findViewById(R.id.ad7);
            current.secondaryAction = (KuqunTransImageView) convertView.findViewById(R.id.adg);
            current.artistView.setPartAlph(true);
            convertView.setTag(current);
        } else {
            current = (FavViewHolder) convertView.getTag();
        }

        KGMusicFavWrapper favWrapper = getItem(position);
        if (favWrapper != null && favWrapper.music != null) {

            //index
            current.nameText.setText(KuqunUtils.formatIndex(position));

            //歌曲名
            String name = favWrapper.music.getDisplayName();
            String artName, songName;
            // When the song name equals a fixed string resource, the display name is not split:
            // that string becomes the song part and the artist comes straight from the music.
            // Otherwise the display name is split, with element 0 taken as the song and element 1
            // as the artist.
            if (favWrapper.music.getSongName().equals(context.getResources().getString(2131434661))) {
                songName = context.getResources().getString(2131434661);
                artName = favWrapper.music.getArtistName();
            } else {
                String[] strs = SongTextSplitter.split(name);
                songName = strs[0];
                artName = strs[1];
            }
            // titleView receives the artist part and artistView the song part; both are trimmed,
            // and a null part clears the text.
            current.titleView.setText(artName == null ? null : artName.trim());
            current.artistView.setText(songName == null ? null : songName.trim());

            //状态信息
            current.artistView.setSelected(false);
            current.titleView.setSelected(false);
            // Highlight rule: in currentOnly mode, the row whose wrapper is the same song as the
            // manager's current wrapper; otherwise, the row at selectedPosition.
            if ((currentOnly &&
                    favWrapper.isSameSong(KuqunSongManager.getInstance().getCurrentWrapper()))
                    ||( !currentOnly && position == selectedPosition)) {
                current.artistView.setSelected(true);
                current.titleView.setSelected(true);
                final FavViewHolder holder = current;
                // A fresh token marks which bind owns the avatar. The callback compares it by
                // identity, so a load that finishes after the row has been rebound or
                // unhighlighted (tag cleared to null) is dropped instead of painting the wrong
                // cover.
                final Object coverToken = new Object();
                holder.avatar.setTag(coverToken);
                Bitmap bitmap = imageLoader.loadImage(favWrapper.music.getHash(), favWrapper.music.getDisplayName(), new ImageLoadListener() {
                    @Override
                    public void imageLoaded(Bitmap bitmap, String imgUrl) {
                        if (holder.avatar.getTag() != coverToken) {
                            return;
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            holder.avatar.setImageBitmap(bitmap);
                        } else {
                            holder.avatar.setImageDrawable(context.getResources().getDrawable(2130848967));
                        }
                    }
                });
                // A usable bitmap returned synchronously is shown at once; a null or recycled one
                // shows the default drawable until the callback supplies an image.
                if (bitmap != null && !bitmap.isRecycled()) {
                    current.avatar.setImageBitmap(bitmap);
                } else {
                    current.avatar.setImageDrawable(context.getResources().getDrawable(2130848967));
                }
                DensityUtils.showViews(new View[]{current.avatar});
                DensityUtils.hideViews(new View[]{current.nameText});
                setViewState(current, true, false);
            } else {
                current.artistView.setSelected(false);
                current.titleView.setSelected(false);
                current.avatar.setVisibility(View.GONE);
                // Clearing the tag invalidates any cover load still pending for this row.
                current.avatar.setTag(null);
                current.avatar.setImageBitmap(null);
                DensityUtils.showViews(new View[]{current.nameText});
                DensityUtils.hideViews(new View[]{current.avatar});
                // isDistantFrom gates the secondary action. For example, with selectedPosition 3,
                // rows 5 and later qualify while rows 4 and earlier do not.
                setViewState(current, false, isDistantFrom(position, selectedPosition));
            }

            current.setFavState(favWrapper.faved);
            // In currentOnly mode the info line is always hidden; otherwise its content depends on
            // chooseType.
            if (currentOnly) {
                DensityUtils.hideViews(new View[]{current.infoText});
            } else {
                // chooseType 0 shows a fixed label in a single colour, with no name.
                if (favWrapper.chooseType == 0) {
                    String nickname = "主播选取";
                    current.infoText.setText(nickname);
                    current.infoText.setTextColor(context.getResources().getColor(R.color.b1));
                    DensityUtils.showViews(new View[]{current.infoText});

                } else {
                    String nickname;
                    // Name fallback order: the wrapper's nickname, then its userId when positive,
                    // else an empty string.
                    if (!TextUtils.isEmpty(favWrapper.nickname)) {
                        nickname = favWrapper.nickname;
                    } else if (favWrapper.userId > 0) {
                        nickname = String.valueOf(favWrapper.userId);
                    } else {
                        nickname = "";
                    }

                    String prefixStr = "管理员";
                    String appendStr = "选取";
                    // chooseType 1 drops the prefix and uses a different suffix. chooseType 2
                    // keeps the default prefix and suffix and prefers the group member's remark
                    // name, then nickname, then member id. Any other value leaves just the name.
                    if (favWrapper.chooseType == 1) {
                        prefixStr = "";
                        appendStr = "点歌";
                    } else if (favWrapper.chooseType == 2) {
                        KuQunMember member = KuQunMemberHelper.getMemberById(favWrapper.userId);
                        if (member != null) {
                            if (!TextUtils.isEmpty(member.getRemarkName())) {
                                nickname = member.getRemarkName();
                            } else if (!TextUtils.isEmpty(member.getNickName())) {
                                nickname = member.getNickName();
                            } else {
                                nickname = "" + member.getMemberId();
                            }
                        }
                    } else {
                        prefixStr = "";
                        appendStr = "";
                    }

                    // For example, with chooseType 1 and the nickname "Ann", fullInfo is the name
                    // followed by the suffix, and the span below covers indexes 0 to 3. For
                    // chooseType 2 the span starts after the three-character prefix.
                    String fullInfo = prefixStr + nickname + appendStr;
                    if (TextUtils.isEmpty(fullInfo)) {
                        DensityUtils.hideViews(new View[]{current.infoText});
                    } else {
                        DensityUtils.showViews(new View[]{current.infoText});
                    }
                    // highlight the nickname part
                    SpannableStringBuilder builder = new SpannableStringBuilder(fullInfo);
                    // Span bounds come from the lengths of prefixStr and nickname, so they must
                    // match the strings concatenated into fullInfo above.
                    builder.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.a9)), prefixStr.length(), prefixStr.length() + nickname.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    current.infoText.setText(builder);
                }
            }
        }

        // Wiring runs on every bind, even when the item is null, so a recycled row always carries
        // its current position for the shared listener to read.
        current.primaryAction.setTag(position);
        current.primaryAction.setOnClickListener(clickListener);

        current.favIcon.setTag(position);
        current.favIcon.setClickListener(clickListener);

        current.secondaryAction.setTag(position);
        current.secondaryAction.setOnClickListener(clickListener);

        return convertView;
    }

    /**
     * isSelected is the highlight state, and isDelPlSel gates the secondary action together with
     * manage permission. The currentOnly check runs last, so it overrides the earlier choices.
     */
    private void setViewState(FavViewHolder holder, boolean isSelected, boolean isDelPlSel) {
        // With manage permission, the primary action always shows and the fav icon shows only on
        // the highlighted row. Without it, the primary action is hidden and the fav icon always
        // shows.
        if (MemberRoleUtils.hasManagePermission(mode)) {
            DensityUtils.showViews(new View[]{holder.primaryAction});
            if (isSelected) {
                DensityUtils.showViews(new View[]{holder.favIcon});
            } else {
                DensityUtils.hideViews(new View[]{holder.favIcon});
            }
        } else {
            DensityUtils.hideViews(new View[]{holder.primaryAction});
            DensityUtils.showViews(new View[]{holder.favIcon});
        }
        if (isSelected) {
            DensityUtils.showViews(new View[]{holder.avatar});
            DensityUtils.hideViews(new View[]{holder.nameText});
        } else {
            DensityUtils.hideViews(new View[]{holder.avatar});
            DensityUtils.showViews(new View[]{holder.nameText});
        }
        if (isDelPlSel && MemberRoleUtils.hasManagePermission(mode)) {
            DensityUtils.showViews(new View[]{holder.secondaryAction});
        } else {
            DensityUtils.hideViews(new View[]{holder.secondaryAction});
        }
        if (currentOnly) {
            DensityUtils.hideViews(new View[]{holder.primaryAction});
            DensityUtils.hideViews(new View[]{holder.secondaryAction});
            DensityUtils.showViews(new View[]{holder.favIcon});
        }
    }

    /**
     * Only stores the index; the highlight moves when rows are next bound.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * True only when srcPos is at least two past destPos. For example, (5, 3) gives true, while
     * (4, 3) and (1, 3) give false; with destPos -1, row 1 gives true.
     */
    private boolean isDistantFrom(int srcPos, int destPos) {
        return srcPos - destPos >= 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    private static class FavViewHolder {
        View root;
        LinearLayout container;
        TextView nameText;
        CircleImageView avatar;
        KuqunQueueSongView titleView;
        KuqunQueueSongView artistView;
        TextView infoText;
        KuqunTransImageView primaryAction;
        ScaleAnimatorImageView favIcon;
        KuqunTransImageView secondaryAction;

        /**
         * A faved song shows the fav state at full opacity; any other song shows it at half
         * opacity.
         */
        void setFavState(boolean isFaved) {
            if (isFaved) {
                favIcon.setHasFav(true);
                favIcon.setAlpha(1f);
            } else {
                favIcon.setHasFav(false);
                favIcon.setAlpha(0.5f);
            }
        }
    }
}
