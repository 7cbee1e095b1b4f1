/*
 * Renders a chat image message inside a member bubble using three stacked ImageViews: one for the
 * loaded bitmap, one shown while loading and one for a failure icon, with showOnlyView leaving
 * just one visible. createViewHolder builds the holder, or reuses the one cached in the row view's
 * tag, and wires the click and long-click listeners only on first creation. bindViewHolder picks
 * an image source, stamps the views with that URL and the message id, and starts a Glide bitmap
 * load. The load's callbacks touch the views only if the URL tag still matches, which keeps
 * recycled rows from showing another message's image. Tapping any of the three images opens the
 * full-screen preview for the tagged message, but only while the network is online.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.app.msgchat.MsgChatStatistics;
import com.zaltatro.android.app.msgchat.image.ImageUrlHelper;
import com.zaltatro.android.app.msgchat.image.receive.ReceiveImgsPreviewActivity;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatBaseFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ImageMsg;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper.MemberOpCallback;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ViewFinder;
import com.zaltatro.glide.RoundedCornerTransform;

public class KuqunImageItem extends KuqunMemberMessageViewHolder {

    /**
     * Holds the three alternative image views and the bubble container. imageOne shows the loaded
     * bitmap, imageTwo is shown while loading, and imageThree shows the failure icon.
     */
    private static class ImageViewHolder extends MemberMessageHolder {

        ImageView imageOne;
        ImageView imageTwo;
        ImageView imageThree;
        ViewGroup container2;
        View placeholderView;

        public ImageViewHolder(View view) {
            super(view);
            container2 = (ViewGroup) ViewFinder.find(view, R.id.ly);
            imageOne = (ImageView) ViewFinder.find(view, R.id.m1);
            imageTwo = (ImageView) ViewFinder.find(view, R.id.m3);
            imageThree = (ImageView) ViewFinder.find(view, R.id.m2);
            placeholderView = ViewFinder.find(view, R.id.lx);
        }
    }

    private KuqunChatBaseFragment fragment2;
    /**
     * Edge length in pixels of the square each bitmap is decoded to through Glide's override. It
     * is read from a dimension resource in the constructor.
     */
    private int imageSize = 0;

    public KuqunImageItem(KuqunChatBaseFragment delegateFragment,
                          ChatActionCallback ladyChatActionCallback, MemberOpCallback memberOpCallback) {
        super(delegateFragment, ladyChatActionCallback, memberOpCallback);
        this.fragment2 = delegateFragment;
        this.imageSize = context.getResources().getDimensionPixelSize(R.dimen.a9s);
    }


    /**
     * One listener instance is shared by every row. It keeps no per-row state, because the message
     * comes from the view tag set in bindViewHolder.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The catch swallows any Throwable from click tracking, so a tracking failure never
            // stops the click from being handled.
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable t) {
            }
            this.handleClick(v);
        }

        public void handleClick(View v) {
            int id = v.getId();
            if (id == R.id.m1 || id == R.id.m3 || id == R.id.m2) {
                // When offline, the dialog is shown and the preview is not opened.
                if (!EnvironmentHelper.isNetworkOnline()) {
                    DisplayUtils.showOfflineDialog(context);
                    return;
                }
                // All three image views carry the same entity under messageTagKey, set in
                // bindViewHolder.
                KuqunMsgEntityForUI tag = (KuqunMsgEntityForUI) v.getTag(messageTagKey);
                ReceiveImgsPreviewActivity.start(fragment2.getContext(), tag);
            }
        }
    };

    @Override
    public BaseViewHolder createViewHolder(View view) {
        // A recycled row view already carries its holder in its tag. Listeners are therefore
        // attached once per view, not on every bind.
        ImageViewHolder holder = (ImageViewHolder) view.getTag();
        if (holder == null) {
            holder = new ImageViewHolder(view);
            holder.imageOne.setOnClickListener(imageClickListener);
            holder.imageTwo.setOnClickListener(imageClickListener);
            holder.imageThree.setOnClickListener(imageClickListener);

            holder.imageOne.setOnLongClickListener(itemLongClickListener);
            holder.imageTwo.setOnLongClickListener(itemLongClickListener);
            holder.imageThree.setOnLongClickListener(itemLongClickListener);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, KuqunMsgEntityForUI msgEntity, int position) {
        super.bindViewHolder(viewHolder, msgEntity, position);

        final ImageViewHolder imageHolder = (ImageViewHolder) viewHolder;

        ImageMsg imageMsgEntity = (ImageMsg) msgEntity.getExtra();
        imageHolder.imageOne.setTag(messageTagKey, msgEntity);
        imageHolder.imageTwo.setTag(messageTagKey, msgEntity);
        imageHolder.imageThree.setTag(messageTagKey, msgEntity);


        // Source priority: an existing local file (for example an image this user just sent), then
        // a cached download, then the remote thumbnail URL.
        String imageUrl = "";

        if (FileUtils.isFilePath(imageMsgEntity.getLocPath())
                && FileUtils.exists(imageMsgEntity.getLocPath())) {
            imageUrl = ImageUrlHelper.toFileUri(imageMsgEntity.getLocPath());
        } else {
            String filePath = "";
            // Original images are looked up in the cache by both the URL and the display URL.
            // Others are looked up by the URL alone, with an empty first key.
            if (imageMsgEntity.isOriginal()) {
                filePath = ImageUrlHelper.getCachedPath(imageMsgEntity.getUrl(), imageMsgEntity.getDisplayUrl());
            } else {
                filePath = ImageUrlHelper.getCachedPath("", imageMsgEntity.getUrl());
            }
            if (!TextUtils.isEmpty(filePath)) {
                imageUrl = ImageUrlHelper.toFileUri(filePath);
            } else {
                imageUrl = imageMsgEntity.getThumbUrl();
            }
        }


        // The previous bind's URL is stored on imageOne, and its message id on imageTwo, under the
        // same tag key. The loading view is reset only when both differ. Rebinding the same
        // message, or a different message that resolves to the same URL, keeps the current picture
        // and avoids a flicker.
        String priUrlTag = (String) imageHolder.imageOne.getTag(R.id.aed);
        String priMsgIdTag = (String) imageHolder.imageTwo.getTag(R.id.aed);
        String msgId = String.valueOf(msgEntity.msgid);
        if ((TextUtils.isEmpty(priMsgIdTag) || !priMsgIdTag.equals(msgId)) && (TextUtils.isEmpty(priUrlTag) || !priUrlTag.equals(imageUrl))) {
            showOnlyView(imageHolder.imageTwo, imageHolder.imageOne, imageHolder.imageThree);
        }

        // The new tags are written before the load starts. A callback from an older load for this
        // recycled view then sees a mismatched URL and drops its result.
        imageHolder.imageOne.setTag(R.id.aed, imageUrl);
        imageHolder.imageTwo.setTag(R.id.aed, msgId);
        final String finalUrl = imageUrl;
        com.bumptech.glide.BitmapTypeRequest<String> builder = com.bumptech.glide.Glide.with(fragment2.getContext()).load(imageUrl).asBitmap();
        // The bitmap is center-cropped to imageSize x imageSize first, and its corners are then
        // rounded with a radius of 10 on both axes.
        builder.override(imageSize, imageSize).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(fragment2.getContext()),
                        new RoundedCornerTransform(fragment2.getContext(), 10f, 10f)})
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        // The result is applied only if this row still wants the same URL and the
                        // bitmap has not been recycled. It then swaps from the loading view to
                        // imageOne and reports success.
                        if (bitmap != null && finalUrl.equals(imageHolder.imageOne.getTag(R.id.aed))) {
                            if (!bitmap.isRecycled()) {
                                imageHolder.imageOne.setImageBitmap(bitmap);
                                showOnlyView(imageHolder.imageOne, imageHolder.imageThree, imageHolder.imageTwo);
                                MsgChatStatistics.reportImageLoad("40129", finalUrl, true);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The same staleness check applies here, so a late failure for an old URL
                        // cannot replace a newer image with the error icon.
                        if (!finalUrl.equals(imageHolder.imageOne.getTag(R.id.aed))) {
                            return;
                        }
                        imageHolder.imageThree.setImageResource(R.drawable.beo);
                        showOnlyView(imageHolder.imageThree, imageHolder.imageOne, imageHolder.imageTwo);
                        MsgChatStatistics.reportImageLoad("40129", finalUrl, false);
                    }
                });
        // The bubble is styled after the content is bound. The result of applyLayoutRules decides
        // the top margin applied to placeholderView.
        BubbleStyleHelper.applyThemeBubble(imageHolder.container2);
        boolean rule = imageHolder.applyLayoutRules();
        BubbleStyleHelper.setBubbleTopMargin(imageHolder.placeholderView, rule);
    }

    /**
     * The first argument becomes visible and the other two become GONE, so argument order decides
     * which view shows.
     */
    private void showOnlyView(View view, View view1, View view2) {
        view.setVisibility(View.VISIBLE);
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ar;
    }
}
