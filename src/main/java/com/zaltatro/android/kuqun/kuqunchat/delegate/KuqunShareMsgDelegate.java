/*
 * Renders a group-chat message that shares a song, a playlist or chart, or an album as a card with
 * a cover, an icon-prefixed subtitle, a secondary line and the sender's details. The adapter calls
 * createView to inflate a layout for the sender's side, then createViewHolder to cache view
 * lookups in the view's tag, then bindView. bindView fills the card content according to the
 * category string fixed at construction, then styles the bubble, sender row and tip bar. Click
 * handlers keep the bound message and holder. The same category decides what a cover tap does:
 * open the player, hand ids to an ItemSelectListener, or route to an album page. Play controls go
 * through PlaybackServiceUtil and then refresh the whole adapter.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter;
import com.zaltatro.android.chat.delegate.ChatMsgDelegate;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.IconImageSpan;
import com.zaltatro.android.common.widget.KGShadowImageView;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunAlbumShareMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunPlaylistShareMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.SongMessage;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.MemberActionHandler.MemberActionListener;
import com.zaltatro.common.msgcenter.commonui.delegate.MsgItemDelegate;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.utils.ImageUtil;
import com.zaltatro.framework.router.FragmentRouter;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.entity.ShareList;

import java.util.ArrayList;

public class KuqunShareMsgDelegate extends ChatMsgDelegate<KuqunMsgEntityForUI> {
    private DelegateFragment fragment;
    private MemberActionListener clickListener;
    /**
     * Fixed per delegate and compared with the literals "歌曲", "歌单", "排行榜" and "专辑" in bindContent,
     * setIconText and onItemClick; any other value binds no content and makes a cover tap do
     * nothing.
     */
    private String category;
    /**
     * Set only by the constructor that takes an ImageUtil; bindSong uses it to fetch song covers.
     */
    private ImageUtil imageUtil;
    /**
     * Set only by the constructor that takes it; while it is null, tapping a playlist or chart
     * card does nothing.
     */
    private ItemSelectListener selectListener;
    /**
     * These two lists are reused: each playlist or chart tap clears them and puts one id in each
     * before passing them on, so the listener gets the same list objects every time.
     */
    private ArrayList<Integer> albumIds = new ArrayList<>();
    private ArrayList<Integer> trackIds = new ArrayList<>();

    /**
     * The three constructors differ only in which optional collaborator they set: none, an
     * ItemSelectListener, or an ImageUtil.
     */
    public KuqunShareMsgDelegate(DelegateFragment fragment, Context context, MsgChatAdapter adapter,
            MemberActionListener clickListener, String category) {
        super(context, adapter);
        this.clickListener = clickListener;
        this.category = category;
        this.fragment = fragment;
    }

    public KuqunShareMsgDelegate(DelegateFragment fragment, Context context, MsgChatAdapter adapter,
            MemberActionListener clickListener, String category, ItemSelectListener selectListener) {
        super(context, adapter);
        this.clickListener = clickListener;
        this.category = category;
        this.fragment = fragment;
        this.selectListener = selectListener;
    }

    public KuqunShareMsgDelegate(DelegateFragment fragment, Context context, MsgChatAdapter adapter,
            MemberActionListener clickListener, String category, ImageUtil imageUtil) {
        super(context, adapter);
        this.clickListener = clickListener;
        this.category = category;
        this.fragment = fragment;
        this.imageUtil = imageUtil;
    }

    @Override
    public View createView(LayoutInflater inflater, KuqunMsgEntityForUI msg) {
        View view = inflateItemView(inflater, msg);
        ViewGroup contentContainer = (ViewGroup) view.findViewById(R.id.kuqun_chat_item_content);
        // Messages from other users get one inner layout; own messages, and a null msg, get the
        // other. Both are inflated into the item's content container.
        if (msg != null && msg.isOtherUser()) {
            inflater.inflate(R.layout.de, contentContainer);
        } else {
            inflater.inflate(R.layout.df, contentContainer);
        }
        return view;
    }

    @Override
    public void bindView(MsgItemDelegate.BaseViewHolder baseViewHolder, final KuqunMsgEntityForUI msg,
            int position) {
        // The superclass bind runs first. bindContent must run before bindMember because it sets
        // holder.title, song and shareInfo, which bindMember reads for the tip bar and the cover
        // click.
        super.bindView(baseViewHolder, msg, position);
        final ShareMsgViewHolder holder = (ShareMsgViewHolder) baseViewHolder;
        bindContent(holder, msg);
        bindMember(holder, msg);
    }

    /**
     * Holds the card's views plus the last bound song, share and tip title. Each bind method sets
     * only the fields for its own category, and the values stay on the holder across rebinds of a
     * recycled view.
     */
    private static class ShareMsgViewHolder extends ChatMsgDelegate.ChatViewHolder {
        ViewGroup itemRoot;
        View coverFrame;
        View bubble;
        TextView nameText;
        TextView roleText;
        ImageView roleIcon;
        TextView tipText;
        View tipContainer;
        View memberContainer;
        KGShadowImageView coverImage;
        ImageButton playButton;
        TextView subtitleText;
        TextView extraText;
        View actionView;
        KGSong song;
        ShareList shareInfo;
        String title;

        public ShareMsgViewHolder(View view) {
            super(view);
            itemRoot = (ViewGroup) ViewUtils.findView(view, R.id.kuqun_chat_item_content);
            coverFrame = ViewUtils.findView(view, R.id.t9);
            bubble = ViewUtils.findView(view, R.id.ti);
            nameText = (TextView) ViewUtils.findView(view, R.id.aa);
            roleText = (TextView) ViewUtils.findView(view, R.id.ba);
            roleIcon = (ImageView) ViewUtils.findView(view, R.id.bb);
            tipText = (TextView) ViewUtils.findView(view, R.id.th);
            tipContainer = ViewUtils.findView(view, R.id.br);
            memberContainer = ViewUtils.findView(view, R.id.kuqun_chat_item_member_container);
            coverImage = (KGShadowImageView) ViewUtils.findView(view, R.id.td);
            playButton = (ImageButton) ViewUtils.findView(view, R.id.te);
            subtitleText = (TextView) ViewUtils.findView(view, R.id.tf);
            extraText = (TextView) ViewUtils.findView(view, R.id.tg);

            actionView = ViewUtils.findView(view, R.id.tb);

        }

        /** A known member: the name line shows, with the nickname where no display name was found. */
        void bindNickname(String nickname) {
            nameText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(nameText.getText())) {
                nameText.setText(nickname);
            }
        }

        /** No known member: the name line stays only if it has a name. */
        void clearNickname() {
            nameText.setVisibility(TextUtils.isEmpty(nameText.getText()) ? View.GONE : View.VISIBLE);
        }

    }

    private void bindContent(ShareMsgViewHolder holder, KuqunMsgEntityForUI msg) {
        // "歌单" and "排行榜" share the playlist binding.
        if ("歌曲".equals(category)) {
            bindSong(holder, msg);
        } else if ("歌单".equals(category)
                || "排行榜".equals(category)) {
            bindPlaylist(holder, msg);
        } else if ("专辑".equals(category)) {
            bindAlbum(holder, msg);
        }
    }

    private void bindSong(final ShareMsgViewHolder holder, KuqunMsgEntityForUI msg) {
        // The cast assumes the message detail matches the category; any other detail type throws
        // ClassCastException here.
        final SongMessage detail = (SongMessage) msg.getDetail();
        final KGSong song = detail.getSong();
        holder.song = song;
        // This tip text is what bindMember later shows in the tip bar.
        holder.title = song.getShareTip();

        // The second argument is built as singer, " - ", then song name; for example singer "A"
        // and song "B" give "A - B". A non-null return is shown at once, and the callback sets the
        // cover again when the image arrives.
        Bitmap bitmap = imageUtil.loadBitmap(song.getImageKey(),
                song.getSingerName() + " - " + song.getSongName(), new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap bitmap, String imageUrl) {
                        if (KGLog.isDebug) {
                            KGLog.debug("chatdev", "ChatSongMsgDelegate get avatar url:" + imageUrl);
                        }
                        holder.coverImage.setImageBitmap(bitmap);
                    }
                });
        if (bitmap != null) {
            holder.coverImage.setImageBitmap(bitmap);
        } else {
            // Clearing the drawable when nothing comes back keeps a recycled view from showing the
            // previous card's cover until the callback fires.
            holder.coverImage.setImageDrawable(null);
        }

        // One icon appears only when this song is both the current song and playing, the other in
        // every other case; togglePlay refreshes the adapter so this check runs again.
        if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)
                && PlaybackServiceUtil.isPlaying()) {
            holder.playButton.setImageResource(R.drawable.d1);
        } else {
            holder.playButton.setImageResource(R.drawable.d0);
        }

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay(song);
            }
        });

        setIconText(holder.subtitleText, song.getSongName());

        // An empty singer hides the second line instead of leaving it blank.
        if (!TextUtils.isEmpty(song.getSingerName())) {
            holder.extraText.setText(song.getSingerName());
            holder.extraText.setVisibility(View.VISIBLE);
        } else {
            holder.extraText.setVisibility(View.GONE);
        }

    }

    private void bindPlaylist(final ShareMsgViewHolder holder, final KuqunMsgEntityForUI msg) {
        KuqunPlaylistShareMessage detail = (KuqunPlaylistShareMessage) msg.getDetail();
        ShareList share = detail.getShare();
        holder.shareInfo = share;
        // Writes the sender uid into the share object held by the message detail; that object is
        // what the ItemSelectListener later receives.
        holder.shareInfo.setUserId(msg.uid);
        holder.title = share.getShareDesc();
        holder.coverImage.setIsShadow(false);
        String cover = share.getImageUrl();
        // the user's own playlists use fixed default covers
        if ("myplaylist".equals(share.getListType()) && share.getListId() == 0) {
            // Within the user's own list with id 0, the title "我喜欢" picks one fixed cover and any
            // other title picks the second.
            if ("我喜欢".equals(share.getTitle())) {
                cover = "http://img.example/v2/icon/T1_ALsBTA_1RCvBVdK.jpg";
            } else {
                cover = "http://img.example/v2/icon/T1NAWsBKd_1RCvBVdK.jpg";
            }
        }
        // The fallback bitmap is decoded from resources on every bind. It is shown when the URL is
        // empty or the download fails.
        Bitmap defaultCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.nu);
        loadCover(cover, holder.coverImage, defaultCover);
        setIconText(holder.subtitleText, share.getTitle());
        if (!TextUtils.isEmpty(share.getCreator())) {
            holder.extraText.setText(share.getCreator());
            holder.extraText.setVisibility(View.VISIBLE);
        } else {
            holder.extraText.setVisibility(View.GONE);
        }
        // Playlists have no inline play control.
        holder.playButton.setVisibility(View.GONE);
    }

    private void bindAlbum(final ShareMsgViewHolder holder, final KuqunMsgEntityForUI msg) {
        KuqunAlbumShareMessage detail = (KuqunAlbumShareMessage) msg.getDetail();
        ShareList share = detail.getShare();
        holder.shareInfo = share;
        holder.title = share.getShareDesc();
        holder.coverImage.setIsShadow(false);
        String cover = share.getImageUrl();
        Bitmap defaultCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.nu);
        loadCover(cover, holder.coverImage, defaultCover);
        setIconText(holder.subtitleText, share.getTitle());
        if (!TextUtils.isEmpty(share.getSinger())) {
            holder.extraText.setText(share.getSinger());
            holder.extraText.setVisibility(View.VISIBLE);
        } else {
            holder.extraText.setVisibility(View.GONE);
        }
        holder.playButton.setVisibility(View.GONE);
        // Only the album binding makes actionView visible.
        holder.actionView.setVisibility(View.VISIBLE);
    }

    private void loadCover(String pic, final ImageView imageView, final Bitmap defaultCover) {
        // For example ".../{size}/a.jpg" becomes ".../150/a.jpg". Glide is tied to the fragment's
        // lifecycle, and a BitmapImageViewTarget on the same view replaces that view's earlier
        // request.
        if (!TextUtils.isEmpty(pic)) {
            pic = pic.replace("{size}", "150");
            com.bumptech.glide.Glide.with(fragment)
                    .load(pic)
                    .asBitmap().into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Exception e, final Drawable errorDrawable) {
                        //下载网络图片失败,设置默认图片
                        imageView.setImageBitmap(defaultCover);
                    }
                });
        } else {
            // With no URL, clearing the view's Glide request first keeps a late result from an
            // earlier bind from overwriting the default cover.
            com.bumptech.glide.Glide.clear(imageView);
            imageView.setImageBitmap(defaultCover);
        }
    }

    private void setIconText(TextView textView, String content) {
        // The four characters "icon" are placeholders that the span over indices 0 to 4 replaces
        // with the drawable, leaving the space before the content. For example, "Hello" becomes
        // "icon Hello" with the image over "icon". A null content gives "icon null".
        String text = "icon " + content;
        SpannableString sp = new SpannableString(text);
        int theme = SkinResourceManager.getInstance().getColor(SkinColorType.ICON);
        ColorFilter filter = SkinResourceManager.getInstance().getColorFilter(theme);
        Drawable d;
        if ("歌曲".equals(category)) {
            // mutate() gives this drawable its own state, so the colour filter below does not tint
            // other users of the same resource.
            d = context.getResources().getDrawable(R.drawable.b67).mutate();
        } else if ("歌单".equals(category) || "排行榜".equals(category)) {
            d = context.getResources().getDrawable(R.drawable.b68).mutate();
        } else {
            d = context.getResources().getDrawable(R.drawable.b5).mutate();
        }

        //设置图片大小
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        d.setColorFilter(filter);
        IconImageSpan span = new IconImageSpan(d);
        sp.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
    }

    private void bindMember(final ShareMsgViewHolder holder, final KuqunMsgEntityForUI msg) {
        // Background and padding on the content root are cleared on every bind so styling from a
        // previous use of the view does not carry over.
        holder.itemRoot.setBackgroundDrawable(null);
        holder.itemRoot.setPadding(0, 0, 0, 0);

        if (!msg.isShowMember()) {
            holder.memberContainer.setVisibility(View.GONE);
        } else {
            holder.memberContainer.setVisibility(View.VISIBLE);
        }

        //set bubble
        if (msg.isOtherUser()) {
            // The bubble flag is false for other users and true for own messages; only own
            // messages get a background on the cover frame.
            KuQunUtils.setBubbleStyle(holder.bubble, null, false);
            holder.coverFrame.setBackgroundDrawable(null);
        } else {
            KuQunUtils.setBubbleStyle(holder.bubble, null, true);
            holder.coverFrame.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a9));
        }
        // Both texts are reset before the name is resolved. bindNickname and clearNickname test
        // whether nameText is empty, so they must see only this bind's name.
        holder.nameText.setText("");
        holder.roleText.setText("");
        String name = KuqunChatUtils.resolveDisplayName(msg.uid, msg);
        holder.nameText.setText(name);
        // member is null for a uid with no known member. The avatar listeners below then pass null
        // to onMemberRemove (the member's options) and onMemberBlock (a mention).
        final KuQunMember member = KuqunMemberHelper.getMember(msg.uid);
        if (member != null) {
            //show member name
            holder.nameText.setVisibility(View.VISIBLE);
            holder.roleText.setVisibility(View.VISIBLE);

            //show role
            if (KuqunRoleUtils.isMember(member.getRole())) {
                holder.roleText.setText("成员");
                holder.roleText.setBackgroundResource(R.drawable.a0);
            } else if (KuqunRoleUtils.isAdmin(member.getRole())) {
                holder.roleText.setText("管理员");
                holder.roleText.setBackgroundResource(R.drawable.a0);
            } else if (KuqunRoleUtils.isOwner(member.getRole())) {
                holder.roleText.setText("群主");
                holder.roleText.setBackgroundResource(R.drawable.a1);
            } else {
                holder.roleText.setText("游客");
                holder.roleText.setBackgroundResource(R.drawable.a2);
            }
            // Gender 1 and 0 each pick an icon; any other value hides the icon.
            if (member.getGender() == 1) {
                holder.roleIcon.setVisibility(View.VISIBLE);
                holder.roleIcon.setImageResource(R.drawable.c8);
            } else if (member.getGender() == 0) {
                holder.roleIcon.setVisibility(View.VISIBLE);
                holder.roleIcon.setImageResource(R.drawable.c9);
            } else {
                holder.roleIcon.setVisibility(View.GONE);
            }

            holder.bindNickname(member.getNickname());
            holder.showAvatar(member.getAvatar());
        } else {
            holder.roleText.setVisibility(View.GONE);
            holder.roleIcon.setVisibility(View.GONE);
            holder.clearNickname();
            holder.showDefaultAvatar();
        }

        // New listeners are set on every bind so that they capture this bind's member rather than
        // one from an earlier row.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onMemberRemove(member);
                }
            }
        });

        holder.avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (clickListener != null) {
                    clickListener.onMemberBlock(member);
                }
                // Returning true consumes the long press, so it does not also end as a click.
                return true;
            }
        });

        // Stores the message on the cover frame under entityTagKey; this is the same view that
        // carries the shared long-click listener set in createViewHolder.
        holder.coverFrame.setTag(entityTagKey, msg);
        if (!TextUtils.isEmpty(holder.title)) {
            holder.tipText.setText(holder.title);
            holder.tipText.setVisibility(View.VISIBLE);
            holder.tipContainer.setVisibility(View.VISIBLE);
        } else {
            holder.tipText.setVisibility(View.GONE);
            holder.tipContainer.setVisibility(View.GONE);
        }
        holder.coverFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // holder.shareInfo and holder.song are read when the tap happens, so they reflect
                // the most recent bind of this holder.
                onItemClick(msg, holder.shareInfo, holder.song);
            }
        });
    }

    private void onItemClick(KuqunMsgEntityForUI msg, ShareList shareInfo, KGSong song) {
        if ("歌曲".equals(category)) {
            // The player opens either way, but playback restarts only when the tapped song is not
            // already the current one.
            fragment.showPlayerFragment(true);
            if (!PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                playSong(song);
            }
        } else if ("歌单".equals(category)
                || "排行榜".equals(category)) {
            if (selectListener != null) {
                albumIds.clear();
                trackIds.clear();
                // Each list gets exactly one id at index 0. For example, getId 5 and getListId 0
                // give albumIds [5] and trackIds [0].
                albumIds.add(0, shareInfo.getId());
                trackIds.add(0, shareInfo.getListId());
                selectListener.onItemSelect(shareInfo, msg.isOtherUser(), albumIds, trackIds);
            }
        } else if ("专辑".equals(category)) {
            if (shareInfo != null) {
                // The album title goes under both "mTitle" and "mTitleClass"; the album is then
                // opened by route name rather than by class.
                Bundle bundle = new Bundle();
                bundle.putInt("albumid", shareInfo.getId());
                bundle.putString("singer", shareInfo.getSinger());
                bundle.putString("mTitle", shareInfo.getTitle());
                bundle.putString("mTitleClass", shareInfo.getTitle());
                bundle.putString("imageurl", shareInfo.getImageUrl());
                FragmentRouter.getInstance().startFragment("kugou@common@AlbumDetailFragment", bundle);
            }
        }
    }

    private void togglePlay(KGSong song) {
        // For the current song this only toggles between pause and play; a different song replaces
        // the queue.
        if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
            if (PlaybackServiceUtil.isPlaying()) {
                PlaybackServiceUtil.pause();
            } else {
                PlaybackServiceUtil.play();
            }
        } else {
            playSong(song);
        }
        // Refreshing the whole list rebinds every card, so each play button's icon matches the new
        // state.
        adapter.notifyDataSetChanged();
    }

    private void playSong(KGSong song) {
        // These fixed source values are written onto the KGSong held by the message, so they stay
        // on that object after playback starts.
        song.setTaskId(2730);
        song.setListType(1);
        song.setSourcePath("/消息中心/群聊");
        song.setSourceType(12);
        //play song
        PlaybackServiceUtil.clearQueue();
        PlaybackServiceUtil.playAll(context, new KGSong[]{song}, 0, -3L,
                "85", fragment.getContext().getMusicFeesDelegate());

    }

    public MsgItemDelegate.BaseViewHolder createViewHolder(View view) {
        // A holder cached in the view's tag is reused. The cover-frame long-click listener is
        // attached only when a new holder is created.
        ShareMsgViewHolder holder = (ShareMsgViewHolder) view.getTag();
        if (holder == null) {
            holder = new ShareMsgViewHolder(view);
            holder.coverFrame.setOnLongClickListener(longClickListener);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Receives the tapped share, whether it came from another user, and the one-element id lists
     * filled in onItemClick.
     */
    public interface ItemSelectListener {

        void onItemSelect(ShareList shareInfo, boolean isOtherUser, ArrayList<Integer> albumIds, ArrayList<Integer> trackIds);
    }
}
