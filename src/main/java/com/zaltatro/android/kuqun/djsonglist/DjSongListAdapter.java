/*
 * Binds KGMusicFavWrapper entries to rows of a song list. getView inflates or recycles a row,
 * caches its child views in a ViewHolder, and fills in rank, song, singer, favorite state and a
 * source label; applyVisibility then decides which action buttons show. The row matching
 * selectedPosition, set through setSelectedPosition, shows a cover avatar in place of its rank
 * number. The mode field, checked with KuqunRoleUtils.isDjRole, switches between a delete-based
 * and a move-based button set. Every action button carries its row position as a tag and shares
 * the one click listener given in the constructor or setClickListener.
 */
package com.zaltatro.android.kuqun.djsonglist;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.app.player.util.ViewVisibilityUtils;
import com.zaltatro.android.common.widget.BitmapLoader;
import com.zaltatro.android.common.widget.ScaleAnimatorImageView;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.netmusic.bills.widget.CircleImageView;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.common.widget.KGTransImageView;
import com.zaltatro.framework.common.utils.AvatarLoader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;

import java.util.ArrayList;

public class DjSongListAdapter extends AbstractKGAdapter<KGMusicFavWrapper> {
	private Context context;
	private LayoutInflater inflater;
	private AvatarLoader imageLoader = null;
	private View.OnClickListener clickListener = null;

	/**
	 * -1 means no row is selected; list positions are never negative, so no row matches it.
	 */
	private int selectedPosition = -1;

	/**
	 * Role value that applyVisibility passes to KuqunRoleUtils.isDjRole; a new value from setMode
	 * takes effect as rows are next bound.
	 */
	private int mode;
	private boolean hasFlag = false;
	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	private int highlightColor = 0; // 高亮颜色

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

	private int state = -1;

	public DjSongListAdapter(Context context, KGMusicFavWrapper[] items, AvatarLoader loader, int mode, View.OnClickListener clickListener) {
		super(items);

		this.context = context;
		this.imageLoader = loader;
		this.clickListener = clickListener;
		this.mode = mode;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.state = -1;
		this.highlightColor = this.context.getResources().getColor(2131558859);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public long getItemId(int position) {
		// Uses the music id as the stable item id when there is one; rows without music fall back
		// to their position.
		KGMusicFavWrapper wrapper = getItem(position);
		if (wrapper!=null && wrapper.music != null) {
			return wrapper.music.getMusicId();
		} else {
			return position;
		}
	}

	/**
	 * Returns null, not an empty array, when the data list is null or empty.
	 */
	public KGMusicFavWrapper[] getDatasArray() {
		ArrayList<KGMusicFavWrapper> list = getDatas();
		KGMusicFavWrapper[] datas = null;
		if (list != null && list.size() > 0) {
			datas = new KGMusicFavWrapper[list.size()];
			list.toArray(datas);
		}
		return datas;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated once and its child views are cached in a ViewHolder stored as
		// its tag, so recycled rows skip the findViewById calls.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.dp, null);
			
			holder = new ViewHolder();		
			holder.rootView=convertView.findViewById(R.id.tx);
			holder.container = (LinearLayout) convertView.findViewById(R.id.u5);
			holder.indexText = (TextView) convertView.findViewById(R.id.tz);
			holder.avatarView=(CircleImageView) convertView.findViewById(R.id.u0);
			holder.playingText = (TextView) convertView.findViewById(R.id.iv);
			holder.songNameText = (TextView) convertView.findViewById(R.id.u6);
			holder.singerNameText = (TextView) convertView.findViewById(R.id.u7);
			holder.tagText = (TextView) convertView.findViewById(R.id.u8);
			holder.deleteButton = (KGTransImageView) convertView.findViewById(R.id.aa5);
			holder.moveUpButton = (KGTransImageView) convertView.findViewById(R.id.u2);
			holder.moveDownButton = (KGTransImageView) convertView.findViewById(R.id.u4);
			holder.favButton = (ScaleAnimatorImageView) convertView.findViewById(R.id.a_y);
			holder.playButton = (KGTransImageView) convertView.findViewById(R.id.aa4);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final KGMusicFavWrapper wrapper = getItem(position);
        // Rows with no wrapper or no music are returned without any field being bound.
        if (wrapper==null || wrapper.music==null) {
            return convertView;
        }
         final ViewHolder finalHolder = holder;

		finalHolder.indexText
				.setText(KuqunViewUtils.formatRankNumber(position));
		String songName = wrapper.music.getDisplayName();
		String artistName = null;
		// When the singer name equals a fixed resource string, that string is shown as the artist
		// and the track name as the title; otherwise the display name is split, with element 0 as
		// artist and element 1 as song.
		if (wrapper.music.getSingerName().equals(
				context.getResources()
						.getString(2131823933))) {
			artistName = context.getResources().getString(
					2131823933);
			songName = wrapper.music.getTrackName();
		} else {
			String[] names = BackgroundServiceUtil
					.splitDisplayName(songName);
			artistName = names[0];
			songName = names[1];
		}
		finalHolder.songNameText.setText(songName == null ? null : songName
				.trim());
		finalHolder.singerNameText.setText(artistName == null ? null
				: artistName.trim());

        // the selected row shows the avatar instead of its index
        if(position == selectedPosition){
            finalHolder.playingText.setSelected(true);
            finalHolder.singerNameText.setSelected(true);
            finalHolder.songNameText.setSelected(true);
            // The bitmap returned here is applied at once, and the callback applies one delivered
            // through it later; in both paths a null or recycled bitmap falls back to a
            // placeholder drawable.
            Bitmap bitmap = imageLoader.loadBitmap(wrapper.music.getImageKey(), wrapper.music.getDisplayName(), finalHolder.avatarView,
                    new BitmapLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bitmap, String imgUrl) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                finalHolder.avatarView.setImageBitmap(bitmap);
                            } else {
                                finalHolder.avatarView.setImageDrawable(context.getResources()
                                        .getDrawable(2130841819));
                            }
                        }
                    });
            if (bitmap != null && !bitmap.isRecycled())
                finalHolder.avatarView.setImageBitmap(bitmap);
            else
                finalHolder.avatarView.setImageDrawable(context.getResources().getDrawable(2130841819));
            ViewVisibilityUtils.show(new View[]{finalHolder.avatarView});
            ViewVisibilityUtils.hide(new View[]{finalHolder.indexText});
            applyVisibility(finalHolder, this.mode, true, false);
        } else {
            finalHolder.playingText.setSelected(false);
            finalHolder.singerNameText.setSelected(false);
            finalHolder.songNameText.setSelected(false);
            finalHolder.avatarView.setVisibility(View.GONE);
            // Clearing the avatar keeps a recycled row from still holding the image of the row
            // that was selected before.
            finalHolder.avatarView.setImageBitmap(null);
            ViewVisibilityUtils.show(new View[]{finalHolder.indexText});
            ViewVisibilityUtils.hide(new View[]{finalHolder.avatarView});
            // The last argument is true only for rows at least two past the selection: with
            // selectedPosition 3, row 5 gives 5-3=2 and gets true, row 4 gets false, and rows
            // before the selection give negative differences and false.
            applyVisibility(finalHolder, this.mode, false, isDistantFrom(position, selectedPosition));
        }
		
		holder.setFavorite(wrapper.isFav);

		// Source type 0 gets a fixed label in the skin label color; any other type builds prefix +
		// name + suffix, where types 1 and 2 choose different prefix and suffix words.
		if (wrapper.sourceType == 0) {
			finalHolder.tagText.setText("群主选取");
			finalHolder.tagText.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.LABEL_TEXT));
		} else {
			String text = "点歌";
			String defaultNickName = "";
			// Falls back to the numeric user id when the wrapper has no nickname.
			if (TextUtils.isEmpty(wrapper.nickName)) {
				defaultNickName = wrapper.userId + "";
			} else {
				defaultNickName = wrapper.nickName;
			}
			String typeNickName = "";
			String optTypeNickName="";
			if (wrapper.sourceType == 1) {
				optTypeNickName="点歌";
			} else if (wrapper.sourceType == 2) {
				typeNickName = "管理员";
				optTypeNickName="选取";
				// For type 2 the member lookup overrides the name, preferring the remark, then the
				// nickname, then the member id; a null member keeps the wrapper's name.
				KuQunMember member = KuqunMemberHelper
						.getMember((int) wrapper.userId);
				if (member != null) {
					if (!TextUtils.isEmpty(member.getRemark())) {
						defaultNickName = member.getRemark();
					} else if (!TextUtils.isEmpty(member.getNickName())) {
						defaultNickName = member.getNickName();
					} else {
						defaultNickName = member.getMemberId() + "";
					}
				}
			}
			text =typeNickName+defaultNickName+optTypeNickName ;
			if (TextUtils.isEmpty(text)) {
				ViewVisibilityUtils.hide(new View[] { finalHolder.tagText });
			} else {
				ViewVisibilityUtils.show(new View[] { finalHolder.tagText });
			}
			// Only the name part is colored: with the 3-character type 2 prefix and a 4-character
			// name, the span covers characters 3 to 7.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.setSpan(new ForegroundColorSpan(this.context.getResources()
					.getColor(2131558666)), typeNickName.length(),
					typeNickName.length() + defaultNickName.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			finalHolder.tagText.setText(style);
		}

		// Each button stores its row position as an Integer tag, and all of them share
		// clickListener; favButton is wired through its own setClickListener.
		holder.deleteButton.setTag(Integer.valueOf(position));
		holder.deleteButton.setOnClickListener(clickListener);
		
		holder.moveUpButton.setTag(Integer.valueOf(position));
		holder.moveUpButton.setOnClickListener(clickListener);
		
		holder.moveDownButton.setTag(Integer.valueOf(position));
		holder.moveDownButton.setOnClickListener(clickListener);
		
        holder.favButton.setTag(Integer.valueOf(position));
        holder.favButton.setClickListener(clickListener);
        
        holder.playButton.setTag(Integer.valueOf(position));
        holder.playButton.setOnClickListener(clickListener);
	
		return convertView;
	}

	/**
	 * Role checks read getMode(), not the mode argument. In the DJ role, delete is shown, both
	 * move buttons are hidden and favorite shows only on the selected row. In other roles, delete
	 * and move-up are hidden, move-down shows only on the selected row and favorite shows on every
	 * row.
	 */
	private void applyVisibility(ViewHolder viewHolder, int mode, boolean isSelected, boolean isPlaying) {

		if (KuqunRoleUtils.isDjRole(getMode())) {
			ViewVisibilityUtils.show(new View[] { viewHolder.deleteButton });
			ViewVisibilityUtils.hide(new View[] { viewHolder.moveDownButton, viewHolder.moveUpButton });
			if (isSelected) {
				ViewVisibilityUtils.show(new View[] { viewHolder.favButton });
			} else {
				ViewVisibilityUtils.hide(new View[] { viewHolder.favButton });
			}
			
		} else {
			ViewVisibilityUtils.hide(new View[] { viewHolder.deleteButton, viewHolder.moveUpButton });
			if (isSelected) {
				ViewVisibilityUtils.show(new View[] { viewHolder.favButton, viewHolder.moveDownButton });
			} else {
				ViewVisibilityUtils.hide(new View[] { viewHolder.moveDownButton });
				ViewVisibilityUtils.show(new View[] { viewHolder.favButton });
			}
		}
		
		if (isSelected) {
			ViewVisibilityUtils.show(new View[] { viewHolder.avatarView });
			ViewVisibilityUtils.hide(new View[] { viewHolder.indexText });
		} else {
			ViewVisibilityUtils.hide(new View[] { viewHolder.avatarView });
			ViewVisibilityUtils.show(new View[] { viewHolder.indexText });
		}

		// The play button needs both the DJ role and the isPlaying flag, which getView sets only
		// for unselected rows two or more positions after the selection.
		if (isPlaying && KuqunRoleUtils.isDjRole(getMode())) {
			ViewVisibilityUtils.show(new View[] {viewHolder.playButton });
		} else {
			ViewVisibilityUtils.hide(new View[] {viewHolder.playButton });
		}
		
	}

	private boolean isDistantFrom(int position, int selectPosition) {
		return (position - selectPosition >= 2);
	}
	
	/**
	 * Only stores the value; nothing here redraws rows, so the list shows the change once the
	 * adapter is refreshed.
	 */
	public void setSelectedPosition(int selected) {
	    if (this.selectedPosition != selected) {
	        this.selectedPosition = selected;
	    }
	}
	
	public int getSelectedPosition() {
	    return selectedPosition;
	}

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

	/**
	 * Per-row cache of child views, stored as the row's tag by getView.
	 */
	static class ViewHolder {
		View rootView;
		LinearLayout container;
		CircleImageView avatarView;
		TextView indexText;
		TextView playingText;
		TextView songNameText;
		TextView singerNameText;
		TextView tagText;
		KGTransImageView deleteButton;
		KGTransImageView moveDownButton;
		KGTransImageView moveUpButton;
		KGTransImageView playButton;
		ScaleAnimatorImageView favButton;

		void setFavorite(boolean fav) {
			if (fav) {
				favButton.setHasFav(true);
			} else {
				favButton.setHasFav(false);
			}
		}
	}

}
