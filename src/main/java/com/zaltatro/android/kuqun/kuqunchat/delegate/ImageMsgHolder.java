/*
 * Renders image messages in the group chat as one image slot made of three stacked views: the
 * loaded picture, a loading state and a failure state, of which showOnly keeps one visible.
 * createView picks the user-side or other-side layout. getHolder builds and caches ImageViews on
 * the row and wires the listeners once. bindView chooses the image source, shows the loading view
 * when the row now holds a different message and image, then loads a square bitmap with Glide.
 * Each row remembers its last URL on imageFirst and its last message id on imageSecond under
 * R.id.ku_tag_key_0, and the Glide callbacks compare that id to drop results for a message the row
 * no longer shows.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter;
import com.zaltatro.ktv.android.common.utils.ImageUrlUtils;
import com.zaltatro.android.app.msgchat.image.receive.ReceiveImgsPreviewActivity;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatBaseFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunImageMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.MemberActionHandler;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.commonui.delegate.MsgDelegate;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.UrlUtils;
import com.zaltatro.common.utils.ViewUtils;

public class ImageMsgHolder extends BaseMsgHolder {
    /**
     * By id, imageFirst is the picture, imageSecond the loading view and imageThird the failure
     * view.
     */
    private static class ImageViews extends BaseViews {
        ImageView imageSecond;
        ImageView imageThird;
        ImageView imageFirst;

        ViewGroup container;

        public ImageViews(View contentView) {
            super(contentView);
            container = (ViewGroup) ViewUtils.findView(contentView, R.id.kuqun_msg_bubble);
            imageFirst = (ImageView) ViewUtils.findView(contentView, R.id.kuqun_msg_image);
            imageSecond = (ImageView) ViewUtils.findView(contentView, R.id.kuqun_msg_image_loading);
            imageThird = (ImageView) ViewUtils.findView(contentView, R.id.kuqun_msg_image_failed);

        }
    }

    private KuqunChatBaseFragment fragment;

    /**
     * Side length in pixels of the square Glide override, read once from a dimension resource in
     * the constructor.
     */
    private int imageSize = 0;

    public ImageMsgHolder(KuqunChatBaseFragment fragment, MsgChatAdapter adapter, MemberActionHandler.MemberActionListener listener) {
        super(fragment, adapter, listener);
        this.fragment = fragment;

        imageSize = context.getResources().getDimensionPixelSize(R.dimen.kuqun_chat_msg_image_width);
    }

    @Override
    public View createView(LayoutInflater inflater, KuqunMsgEntityForUI entity) {
        View itemView = inflateItemView(inflater, entity);
        ViewGroup vg = (ViewGroup) itemView.findViewById(R.id.kuqun_msg_content);
        // A null entity, or one for which isNotUser(skinMode) is true, gets the other-side layout;
        // only the remaining case gets the user layout.
        if (entity == null || entity.isNotUser(skinMode)) {
            inflater.inflate(R.layout.kuqun_msg_image_other, vg);
        } else {
            inflater.inflate(R.layout.kuqun_msg_image_user, vg);
        }
        return itemView;
    }

    /**
     * Shared by all three image views, so a tap opens the preview whichever state is showing. When
     * UserEnvironment reports offline, an offline tip is shown instead.
     */
    private View.OnClickListener clickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.kuqun_msg_image || id == R.id.kuqun_msg_image_loading || id == R.id.kuqun_msg_image_failed) {
                if (UserEnvironment.isOnline()) {
                    KuqunMsgEntityForUI entity = (KuqunMsgEntityForUI) v.getTag(
                            MsgDelegate.TAG_KEY_ENTITY);
                    ReceiveImgsPreviewActivity.openPreview(fragment.getContext(), entity);
                } else {
                    DeviceUtils.showOfflineTip(context);
                }
            }
        }
    };


    /**
     * The holder is cached in the row's tag, so listeners are attached only when it is first
     * created; bindView reassigns only the entity tags they read.
     */
    public MsgDelegate.ViewHolder getHolder(View convertView) {
        ImageViews viewHolder = (ImageViews) convertView.getTag();

        if (viewHolder == null) {
            viewHolder = new ImageViews(convertView);

            viewHolder.imageFirst.setOnClickListener(clickListener3);
            viewHolder.imageSecond.setOnClickListener(clickListener3);
            viewHolder.imageThird.setOnClickListener(clickListener3);

            viewHolder.imageFirst.setOnLongClickListener(msgLongClickListener);
            viewHolder.imageSecond.setOnLongClickListener(msgLongClickListener);
            viewHolder.imageThird.setOnLongClickListener(msgLongClickListener);

            convertView.setTag(viewHolder);

        }
        return viewHolder;
    }

    /**
     * Makes the first view visible and hides the other two, keeping exactly one of the three image
     * states on screen.
     */
    private void showOnly(View toShow, View toclear1, View toClear2) {
        toShow.setVisibility(View.VISIBLE);
        toclear1.setVisibility(View.GONE);
        toClear2.setVisibility(View.GONE);
    }

    @Override
    public void bindView(MsgDelegate.ViewHolder viewHolder, final KuqunMsgEntityForUI entity, int position) {
        super.bindView(viewHolder, entity, position);
        final ImageViews viewHodler = (ImageViews) viewHolder;
        KuqunImageMessage detail = (KuqunImageMessage) entity.getDetail();

        viewHodler.imageFirst.setTag(msgTagKey, entity);
        viewHodler.imageSecond.setTag(msgTagKey, entity);
        viewHodler.imageThird.setTag(msgTagKey, entity);

        String url;

        // A local path that exists and is a regular file wins over every remote URL.
        if (UrlUtils.exists(detail.getLocPath()) && UrlUtils.isFile(detail.getLocPath())) {
            //是本地图片
            url = ImageUrlUtils.formatUrl(detail.getLocPath());
        } else {
            // For an original image, selectUrl gets the full URL and the display URL; otherwise it
            // gets an empty first argument and the URL. If the selection is empty, the thumbnail
            // URL is used without formatting.
            if (detail.isOriginal()) {
                url = ImageUrlUtils.selectUrl(detail.getUrl(),
                        detail.getDisplayUrl());
            } else {
                url = ImageUrlUtils.selectUrl("", detail.getUrl());
            }

            if (!TextUtils.isEmpty(url)) {
                url = ImageUrlUtils.formatUrl(url);
            } else {
                url = detail.getThumbnailUrl();
            }
        }

        // The URL and message id this recycled row last stored decide whether the loading view
        // must appear.
        String oldUrl = (String) viewHodler.imageFirst.getTag(R.id.ku_tag_key_0);
        String oldMsgId = (String) viewHodler.imageSecond.getTag(R.id.ku_tag_key_0);
        final String msgId = String.valueOf(entity.msgid);

        //如果复用的view 不需要刷新 可以不在显示指示器
        if (TextUtils.isEmpty(oldMsgId) || !oldMsgId.equals(msgId)) {
            // Loading shows only when both the message id and the URL differ from the stored ones.
            // Rebinding the same message, or a new message with the same URL, keeps the current
            // picture visible while Glide loads again.
            if (TextUtils.isEmpty(oldUrl) || !oldUrl.equals(url)) {
                showOnly(viewHodler.imageSecond, viewHodler.imageFirst, viewHodler.imageThird);
            }
        }

        // The new values are stored before the load starts; a later rebind overwrites them, which
        // is what the callbacks check.
        viewHodler.imageFirst.setTag(R.id.ku_tag_key_0, url);
        viewHodler.imageSecond.setTag(R.id.ku_tag_key_0, msgId);


        //使用glide加载图片
        com.bumptech.glide.Glide.with(fragment)
                .load(url)
                .asBitmap()
                .centerCrop()
                .override(imageSize, imageSize)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        // If the row was bound to another message in the meantime, its id tag
                        // differs and this result is dropped, so a late bitmap never lands in the
                        // wrong row.
                        if (!msgId.equals(viewHodler.imageSecond.getTag(R.id.ku_tag_key_0))) {
                            return;
                        }
                        // A null or recycled bitmap is ignored, leaving whichever state view is
                        // already showing.
                        if (resource != null && !resource.isRecycled()) {
                            viewHodler.imageFirst.setImageBitmap(resource);
                            showOnly(viewHodler.imageFirst, viewHodler.imageThird, viewHodler.imageSecond);
                        }
                    }

                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (!msgId.equals(viewHodler.imageSecond.getTag(R.id.ku_tag_key_0))) {
                            return;
                        }
                        viewHodler.imageThird.setImageResource(R.drawable.kuqun_image_failed_icon);
                        showOnly(viewHodler.imageThird, viewHodler.imageFirst, viewHodler.imageSecond);
                    }
                });

        // The bubble side is chosen by isOtherUser, a separate check from the isNotUser(skinMode)
        // test used in createView.
        if (entity.isOtherUser()) {
            KuQunUtils.setBubbleStyle(viewHodler.container, null, false);
        } else {
            KuQunUtils.setBubbleStyle(viewHodler.container, null, true);
        }

        // The member is looked up again and the avatar set from it, with the default avatar when
        // no member is found.
        KuQunMember member = KuqunMemberHelper.getMember(entity.uid);

        if (member != null) {
            viewHodler.showAvatar(member.getAvatar());
        } else {
            viewHodler.showDefaultAvatar();
        }

    }
}
