/*
 * Binds KuqunMember rows, each a song, into list items. A row shows either a rank number or, for
 * the current position, a round cover image loaded through ImageLoader. It also shows two text
 * parts split from the song's display name and a favourite icon driven by the row's flag array.
 * currentPosition picks the highlighted row and falls back to 0 when unset. The two icon views and
 * the favourite icon carry their row position as a tag and share one click listener, so the
 * listener reads the tag to find the row.
 */
package com.zaltatro.android.kuqun.djsonglist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.app.player.helper.ViewShowUtil;
import com.zaltatro.android.common.widget.AsyncImageHelper;
import com.zaltatro.android.common.widget.ScaleAnimatorImageView;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.netmusic.bills.widget.CircleImageView;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.common.widget.KGTransImageView;
import com.zaltatro.framework.common.utils.ImageLoader;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;

import java.util.ArrayList;

public class KuqunMemberListAdapter extends AbstractKGAdapter<KuqunMember> {
    private boolean hasFav = false;
    private Context context;
    /**
     * -1 means unset; getCurrentPosition turns any negative value into 0 and stores it.
     */
    private int currentPosition = -1;
    private int padding;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private View.OnClickListener clickListener;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Read through getSelectedPosition() in updateViewState and checked with
     * KuqunRoleUtils.isDjRole.
     */
    private int selectedPosition;
    private int emptyField;
    private final int highlightColor;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public KuqunMemberListAdapter(Context context, KuqunMember[] datas, ImageLoader loader, int padding, View.OnClickListener clickListener) {
        super(datas);
        this.context = context;
        this.imageLoader = loader;
        this.padding = padding;
        this.clickListener = clickListener;
        // The inflater is taken from the system service once and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        emptyField = -1;
        // The colour is read once from the resource table in the constructor.
        highlightColor = context.getResources().getColor(2131558859);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public long getItemId(int position) {
        // A row with music uses its music id, so ids follow songs across reorders; a row without
        // music falls back to its position, for example id 3 at position 3.
        KuqunMember uiMember = getItem(position);
        KGMusicWrapper kgMusicWrapper = uiMember.getMusicWrapper();
        if (kgMusicWrapper != null) {
            return kgMusicWrapper.getMusicId();
        } else {
            return position;
        }
    }

    public KuqunMember[] getDatas2() {
        // Returns null, not an empty array, when there is no data; otherwise it returns a new
        // array copied from the list.
        KuqunMember[] datas2 = null;
        ArrayList datas = getDatas();
        if (datas != null && datas.size() > 0) {
            datas2 = new KuqunMember[datas.size()];
            datas.toArray(datas2);
        }
        return datas2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MemberViewHolder holder;
        // The first use of a row view inflates R.layout.dl and caches its children in a holder
        // stored as the tag; recycled views reuse that holder instead of looking the children up
        // again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dl, null);
            holder = new MemberViewHolder();
            holder.avatarView = convertView.findViewById(R.id.tx);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.u5);
            holder.rankView = (TextView) convertView.findViewById(R.id.tz);
            holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.u0);
            holder.badgeView = (TextView) convertView.findViewById(R.id.iv);
            holder.secondaryView = (TextView) convertView.findViewById(R.id.u6);
            holder.nameView = (TextView) convertView.findViewById(R.id.u7);
            holder.extraView = (TextView) convertView.findViewById(R.id.u8);
            holder.firstIcon = (KGTransImageView) convertView.findViewById(R.id.u2);
            holder.secondIcon = (KGTransImageView) convertView.findViewById(R.id.u4);
            holder.favIcon = (ScaleAnimatorImageView) convertView.findViewById(R.id.u3);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        KuqunMember uiMember = getItem(position);
        // Only rows that have music are bound; for any other row the view is returned as it is.
        if (uiMember != null && uiMember.getMusicWrapper() != null) {
            holder.rankView.setText(KuqunViewUtils.formatRankNumber(position));
            final String memberName = uiMember.getMusicWrapper().getDisplayName();
            String[] splitName;
            // When the song is not a local file and its singer name equals a particular string
            // resource, that string becomes the first part and the song name the second, instead
            // of splitting the display name. The first part goes to nameView and the second to
            // secondaryView, each trimmed, with null kept as null.
            if (!uiMember.getMusicWrapper().isLocalFile() && uiMember.getMusicWrapper().getMusic().getSingerName().equals(context.getResources().getString(2131823933))) {
                splitName = new String[2];
                splitName[0] = context.getResources().getString(2131823933);
                splitName[1] = uiMember.getMusicWrapper().getMusic().getSongName();
            } else {
                splitName = BackgroundServiceUtil.splitDisplayName(memberName);
            }
            String atName = splitName[0];
            String id = splitName[1];
            holder.secondaryView.setText(id == null ? null : id.trim());
            holder.nameView.setText(atName == null ? null : atName.trim());
            // Text for unplayable songs is disabled, which changes how it is drawn; both text
            // views are reset each time because recycled views keep old state.
            if (uiMember.getMusicWrapper().isUnplayable()) {
                holder.secondaryView.setEnabled(false);
                holder.nameView.setEnabled(false);
            } else {
                holder.secondaryView.setEnabled(true);
                holder.nameView.setEnabled(true);
            }
            // Only index 1 of the flag array drives the favourite icon.
            holder.updateFav(uiMember.getFavFlags());

            // The current row shows the cover in place of the rank.
            if (position == getCurrentPosition()) {
                holder.badgeView.setSelected(true);
                holder.nameView.setSelected(true);
                holder.secondaryView.setSelected(true);

                // loadImage may return a bitmap straight away and may also call back later; both
                // paths fall back to the same default drawable when the bitmap is null or
                // recycled.
                Bitmap circleLogo = imageLoader.loadImage(uiMember.getMusicWrapper().getHashValue(), uiMember.getMusicWrapper().getDisplayName(), holder.avatarImage, new AsyncImageHelper.ImageCallback() {

                    @Override
                    public void imageLoaded(Bitmap arg0, String arg1) {

                        if (arg0 != null && !arg0.isRecycled()) {
                            holder.avatarImage.setImageBitmap(arg0);
                        } else {
                            holder.avatarImage.setImageDrawable(context
                                    .getResources().getDrawable(
                                            2130841819));
                        }
                    }

                });
                if (circleLogo == null || circleLogo.isRecycled()) {
                    holder.avatarImage.setImageDrawable(context.getResources()
                            .getDrawable(2130841819));
                } else {
                    holder.avatarImage.setImageBitmap(circleLogo);
                }
                updateViewState(holder, selectedPosition, true);
            } else {
                holder.badgeView.setSelected(false);
                holder.nameView.setSelected(false);
                holder.secondaryView.setSelected(false);
                holder.avatarImage.setVisibility(View.GONE);
                holder.avatarImage.setImageBitmap(null);
                ViewShowUtil.show(new View[]{holder.rankView});
                ViewShowUtil.hide(new View[]{holder.avatarImage});
                updateViewState(holder, selectedPosition, false);
            }

            // The position is stored in each icon's tag because the one shared listener can't tell
            // the rows apart otherwise.
            holder.firstIcon.setTag(position);
            holder.firstIcon.setOnClickListener(clickListener);
            holder.secondIcon.setTag(position);
            holder.secondIcon.setOnClickListener(clickListener);
            holder.favIcon.setTag(position);
            holder.favIcon.setClickListener(clickListener);
        }
        return convertView;
    }

    /**
     * Both icon views are always hidden, and the favourite icon is shown whichever way the role
     * check goes. A selected row then hides the rank and shows the cover, while any other row does
     * the reverse.
     */
    private void updateViewState(MemberViewHolder holder, int role, boolean selected) {
        ViewShowUtil.hide(new View[]{holder.firstIcon});
        ViewShowUtil.hide(new View[]{holder.secondIcon});
        if (!selected) {
            ViewShowUtil.hide(new View[]{holder.avatarImage});
            ViewShowUtil.show(new View[]{holder.rankView});

            if (KuqunRoleUtils.isDjRole(getSelectedPosition())) {
                ViewShowUtil.show(new View[]{holder.favIcon});
            } else {
                ViewShowUtil.show(new View[]{holder.favIcon});
            }
        } else {
            if (KuqunRoleUtils.isDjRole(getSelectedPosition())) {
                ViewShowUtil.show(new View[]{holder.favIcon});
            } else {
                ViewShowUtil.show(new View[]{holder.favIcon});
            }
            ViewShowUtil.hide(new View[]{holder.rankView});
            ViewShowUtil.show(new View[]{holder.avatarImage});
        }
    }

    private static class MemberViewHolder {
        View avatarView;
        LinearLayout infoLayout;
        TextView rankView;
        TextView badgeView;
        TextView secondaryView;
        TextView nameView;
        TextView extraView;
        CircleImageView avatarImage;
        KGTransImageView firstIcon;
        KGTransImageView secondIcon;
        ScaleAnimatorImageView favIcon;

        /**
         * Needs an array of at least two elements, because index 1 is read without a length check.
         */
        void updateFav(boolean[] arr) {
            if (arr[1]) {
                favIcon.setHasFav(true);
            } else {
                favIcon.setHasFav(false);
            }
        }
    }


    /**
     * Only stores the value; the highlight moves on the next getView of the affected rows.
     */
    public void setCurrentPosition(int position) {
        if (this.currentPosition != position) {
            this.currentPosition = position;
        }
    }

    /**
     * A negative value is clamped to 0 and saved, so the first row is highlighted by default.
     */
    public int getCurrentPosition() {
        if (this.currentPosition < 0) {
            this.currentPosition = 0;
        }
        return this.currentPosition;
    }
}
