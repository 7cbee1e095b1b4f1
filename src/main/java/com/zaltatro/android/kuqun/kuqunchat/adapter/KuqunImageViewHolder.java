/*
 * Binds emoji and image chat messages into a row with two same-sized ImageViews: the primary one
 * shows the loaded picture and the secondary one shows a placeholder or error drawable, and
 * switchVisibility keeps one of them shown and the other gone. bindViewHolder records the message
 * url on the primary image's tag and the message id on the secondary image's tag, then loadImage
 * starts an asynchronous Glide request. Every Glide callback first calls isStale against that url
 * tag, so a recycled row is not overwritten by a request from its previous message. GIF urls are
 * fetched as bytes and decoded into a GifDrawable, with a bitmap load as fallback; other urls go
 * through loadThumbnail at 240×240. The placeholder and error drawables are built lazily and
 * shared by all rows of this instance.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.EmojiMsg;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper.MemberOpCallback;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ViewFinder;
import com.zaltatro.crash.CrashReporter;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 表情消息适配器
 *
 */
public class KuqunImageViewHolder extends KuqunMemberMessageViewHolder {

    /**
     * Built lazily by getErrorDrawable; shown when a finished message arrives in a row whose last
     * url and last message id both differ from the new ones.
     */
    private Drawable errorDrawable;

    /**
     * Built lazily by getPlaceholderDrawable; shown while a message has no url yet and after every
     * failed load path.
     */
    private Drawable placeholderDrawable;

    /**
     * Created on the first loadImage call and reused afterwards; loadThumbnail relies on loadImage
     * having set it before it runs.
     */
    private com.bumptech.glide.RequestManager glideManager;
    private DelegateFragment fragment3;

    /**
     * The fragment is kept with its DelegateFragment type because loadImage later passes it to
     * Glide.with.
     */
    public KuqunImageViewHolder(DelegateFragment fragment, ChatActionCallback actionCallback, MemberOpCallback callback) {
        super(fragment, actionCallback, callback);
        this.fragment3 = fragment;

    }

    /**
     * The holder is cached as the row view's tag, so the long-click listener is attached only
     * once, when a view is first inflated; recycled views keep it.
     */
    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        ImageHolder holder = (ImageHolder) convertView.getTag();
        if (holder == null) {
            holder = new ImageHolder(convertView);
            holder.primaryImage.setOnLongClickListener(itemLongClickListener);
            convertView.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, KuqunMsgEntityForUI message, int pos) {
        super.bindViewHolder(holder, message, pos);

        ImageHolder imgHolder = (ImageHolder) holder;
        // The message's extra must be an EmojiMsg; the cast and the getUrl call below both depend
        // on that.
        EmojiMsg attach = ((EmojiMsg)message.getExtra());

        // Both images carry the message under messageTagKey, so handlers that read that key from
        // either view get the message of the current bind.
        imgHolder.primaryImage.setTag(messageTagKey, message);
        imgHolder.secondaryImage.setTag(messageTagKey, message);

        // primary & secondary image标记
        String primaryTag = (String) imgHolder.primaryImage.getTag(2131892310);
        String secondaryTag = (String) imgHolder.secondaryImage.getTag(2131892310);

        String url = attach.getUrl();
        String msgIdStr = String.valueOf(message.msgid);

        // An empty url means the message is still being sent, so the placeholder is shown. In the
        // else-if branch, the error drawable is used only when both tags differ. For example, a
        // row last bound to msgid 7 with url A and now bound to msgid 9 with url B shows the error
        // drawable until the load replaces it. When the same message is bound again, neither
        // branch runs, and the picture already shown stays in place.
        if (TextUtils.isEmpty(url)) {                                                           // 正在发送
            switchVisibility(imgHolder.secondaryImage, imgHolder.primaryImage);
            imgHolder.secondaryImage.setImageDrawable(getPlaceholderDrawable());
        } else if ((TextUtils.isEmpty(secondaryTag) || !secondaryTag.equals(msgIdStr)) && (TextUtils.isEmpty(primaryTag) || !primaryTag.equals(url))) {
            /* 已经完成发送过程，但url和msgid都变化过，这种则需要重新加载出错的图片 */
            switchVisibility(imgHolder.secondaryImage, imgHolder.primaryImage);
            imgHolder.secondaryImage.setImageDrawable(getErrorDrawable());
        }

        // primary & secondary标识
        imgHolder.primaryImage.setTag(2131892310, url);            // 标识加载的url
        imgHolder.secondaryImage.setTag(2131892310, msgIdStr);     // 标识加载的message

        // 有url时加载图片，否则清空主图
        boolean hasUrl = !TextUtils.isEmpty(url);
        if (hasUrl) {
            loadImage(imgHolder, url);
        } else {
            clearImage(imgHolder.primaryImage);
        }

        // req to show a bubble
        BubbleStyleHelper.applyThemeBubble(imgHolder.container3);
        BubbleStyleHelper.setBubbleTopMargin(imgHolder.loadingView, imgHolder.applyLayoutRules());
    }

    /**
     * 表情字段有url, 则加载它，更新image显示
     */
    private void loadImage(final ImageHolder holder, final String url) {
        if (glideManager == null) {
            glideManager = com.bumptech.glide.Glide.with(fragment3);
        }
        // GIFs are requested as raw bytes with transformed-result disk caching and no memory
        // cache, then decoded here into a GifDrawable, so the animation plays from the bytes.
        if (KuqunUtils.isGifUrl(url)) {
            glideManager.load(url)
                    .asGif()
                    .toBytes()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                    .skipMemoryCache(true)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<byte[]>() {

                @Override
                public void onResourceReady(byte[] bytes, com.bumptech.glide.request.animation.GlideAnimation<? super byte[]> animation) {

                    // Results are dropped when the bytes are null or the row has since been bound
                    // to another url.
                    if (bytes != null && !isStale(holder, url)) {
                        try {
                            GifDrawable  drawable = new GifDrawable(bytes);
                            holder.primaryImage.setImageDrawable(drawable);
                            switchVisibility(holder.primaryImage, holder.secondaryImage);
                        } catch (final IOException e) {
                            e.printStackTrace();
                            switchVisibility(holder.secondaryImage, holder.primaryImage);
                            holder.secondaryImage.setImageDrawable(getPlaceholderDrawable());
                            if (!crashReported) {
                                crashReported = true;
                                //异常堆栈输出
                                CrashReporter.report(e, "", true);
                            }
                        }
                    }
                }

                // When the GIF request fails, the same url is retried as a plain bitmap, using
                // source disk caching and ARGB_8888 decoding.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // 加载gif 异常，加载普通图片
                    if (isStale(holder, url)) {
                        return;
                    }
                    glideManager.load(url)
                            .asBitmap()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                            .format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                                    if (bitmap != null && !isStale(holder, url)) {
                                        holder.primaryImage.setImageBitmap(bitmap);
                                        switchVisibility(holder.primaryImage, holder.secondaryImage);

                                    }
                                }

                                // This is reached only after both the GIF request and the bitmap
                                // request have failed, so the placeholder takes the row.
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    // 加载gif 静图都失败了，不全骨架图
                                    if (isStale(holder, url)) {
                                        return;
                                    }
                                    holder.secondaryImage.setImageDrawable(getPlaceholderDrawable());
                                    switchVisibility(holder.secondaryImage, holder.primaryImage);
                                }
                            });
                }
            });
        } else {
            // 非gif：先清理主图再加载
            clearImage(holder.primaryImage);
            loadThumbnail(holder, url);
        }
    }


    /***
     * 切换表情显示区域
     */
    private void switchVisibility(View primaryView, View secondaryView) {
        primaryView.setVisibility(View.VISIBLE);
        secondaryView.setVisibility(View.GONE);
    }

    /**
     * 清空主图
     */
    private void clearImage(ImageView primaryImage) {
        primaryImage.setImageDrawable(null);
    }

    /**
     * Returns true once the row's url tag no longer equals the url a request was made for. For
     * example, a request for url A on a row later rebound to url B sees tag B, so it returns true
     * and A's result is discarded.
     */
    private boolean isStale(ImageHolder holder, String url) {
        return !url.equals(holder.primaryImage.getTag(2131892310));
    }

    private void loadThumbnail(final ImageHolder holder, final String url) {

        // The 240×240 override matches the size that ImageHolder.setImageSize gives both images.
        glideManager.load(url)
                .override(240, 240)
                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                        if (isStale(holder, url)) {
                            return;
                        }
                        holder.primaryImage.setImageDrawable(drawable);
                        switchVisibility(holder.primaryImage, holder.secondaryImage);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (isStale(holder, url)) {
                            return;
                        }
                        holder.secondaryImage.setImageDrawable(getPlaceholderDrawable());
                        switchVisibility(holder.secondaryImage, holder.primaryImage);

                    }
                });
    }

    /**
     * The drawable is created once, from the application context, with a 3dp corner radius
     * converted to pixels, and the same instance is then returned on every call.
     */
    private Drawable getPlaceholderDrawable() {
        // 图片加载错误的时候采用占位图
        if (placeholderDrawable == null) {
            final int radius = ScreenUtils.dp2px(KGCommonApplication.getContext(), 3.0F);
            placeholderDrawable = KuqunUtils2.getRoundedDrawable(KGCommonApplication.getContext(), R.drawable.fx,
                    radius);
        }
        return placeholderDrawable;
    }

    /**
     * Built the same way as the placeholder (rounded by 3dp, created once), but from a different
     * drawable resource.
     */
    private Drawable getErrorDrawable() {
        // url和msgid都变化时采用的图
        if (errorDrawable == null) {
            final int radius = ScreenUtils.dp2px(KGCommonApplication.getContext(), 3.0F);
            errorDrawable = KuqunUtils2.getRoundedDrawable(KGCommonApplication.getContext(), R.drawable.fy,
                    radius);
        }
        return errorDrawable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.aq;
    }

    /**
     * Holds the bubble container, both image views and the view whose top margin is adjusted; the
     * images are sized when the holder is created.
     */
    private static class ImageHolder extends MemberMessageHolder {

        ImageView primaryImage;

        ImageView secondaryImage;

        ViewGroup container3;
        View loadingView;

        public ImageHolder(View itemView) {
            super(itemView);
            container3 = (ViewGroup) ViewFinder.find(itemView, R.id.ly);
            primaryImage = (ImageView) ViewFinder.find(itemView, R.id.lz);
            secondaryImage = (ImageView) ViewFinder.find(itemView, R.id.m0);
            loadingView = ViewFinder.find(itemView, R.id.lx);
            setImageSize(240);
        }

        /**
         * The size is set in pixels on both images, so swapping which one is visible does not
         * change the row's size.
         */
        private void setImageSize(int imageSize) {

            ViewGroup.LayoutParams params = primaryImage.getLayoutParams();
            params.height = imageSize;
            params.width = imageSize;
            primaryImage.setLayoutParams(params);

            params = secondaryImage.getLayoutParams();
            params.height = imageSize;
            params.width = imageSize;
            secondaryImage.setLayoutParams(params);
        }
    }

    /**
     * Instance-wide flag, so one report covers every row bound by this adapter.
     */
    boolean crashReported = false;
}
