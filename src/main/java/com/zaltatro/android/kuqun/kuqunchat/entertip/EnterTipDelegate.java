/*
 * Shows a member's entry banner in a view inflated on first use, one tip at a time from the shared
 * ChatMessageQueue. loadEnterInfo preloads a tip's images, adding a TipInfo flag as each finishes
 * or is skipped: 1 for the room picture, 2 for the background bitmap, 4 for the car. Once
 * hasAllFlags holds, the tip is enqueued and tryShowNext may take it. show binds the views and
 * starts the display loads; each finished image sets a bit in pendingFlags. When all four bits are
 * set, startAnimation plays enter, hold and exit, then clears the queue's active flag and moves to
 * the next tip. The fragment's group id, stored as tip priority and view tags, is used to drop
 * results that belong to another group.
 */
package com.zaltatro.android.kuqun.kuqunchat.entertip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.kuqunchat.ImageLoadCallback;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberState;
import com.zaltatro.android.kuqun.kuqunchat.entities.EnterEffectInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView;
import com.zaltatro.android.kuqun.packprop.PackPropManager;
import com.zaltatro.android.kuqun.packprop.PackPropManager.PropLoadCallback;
import com.zaltatro.android.kuqun.panel.PanelViewHolder;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EnterTipDelegate {
    private KuQunChatFragment fragment;
    private View rootView;
    private View container;
    private ImageView avatarView;
    private ImageView badgeView;
    private TextView nameText;
    private ImageView levelView;
    private ImageView profileButton;
    private ImageView cardView;
    private TextView tipText;
    private TextView tagText;
    private KuqunNameplateView nameplateView;
    private PanelViewHolder rankHelper;
    private AnimatorSet animatorSet;
    /**
     * Half of 66dp, subtracted once from the container's top margin in ensureViews.
     */
    private int offsetY;
    /**
     * The tip now on screen, also consulted by getEnterState and findEntityByName.
     */
    private TipInfo currentEntity;
    private KuQunMember member;
    /**
     * Bits: 1 avatar, 2 room badge, 4 background, 8 car card. Reset for each show; the animation
     * starts when all four (15) are set.
     */
    private int pendingFlags = 0;
    /**
     * Set through EnterTipController.bind; when null, tryShowNext polls the queue itself.
     */
    private EnterTipCallback callback;

    public EnterTipDelegate(KuQunChatFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    /**
     * Inflates the stub only while container is null, so later calls do nothing. With no rootView,
     * container stays null and show falls back to tryShowNext.
     */
    private void ensureViews() {
        if (rootView != null && container == null) {
            ViewStub viewStub = rootView.findViewById(R.id.uq);
            viewStub.inflate();
            container = rootView.findViewById(R.id.aai);
            avatarView = rootView.findViewById(R.id.aas);
            badgeView = rootView.findViewById(R.id.aat);
            nameText = rootView.findViewById(R.id.aaq);
            levelView = rootView.findViewById(R.id.aan);
            profileButton = rootView.findViewById(R.id.aaj);
            cardView = rootView.findViewById(R.id.aau);
            tipText = rootView.findViewById(R.id.aar);
            tagText = rootView.findViewById(R.id.aap);
            nameplateView = container.findViewById(R.id.b2);
            View rankLay = rootView.findViewById(R.id.aao);//角色等级布局
            rankHelper = new PanelViewHolder(rankLay);
            // Stays hidden until the enter animation's onAnimationStart makes it visible.
            container.setVisibility(View.INVISIBLE);
            profileButton.setOnClickListener(new View.OnClickListener() {
                public void showMemberCard(View v) {
                    // Clicks are ignored without a member or while the banner is not visible.
                    // Repeat clicks within 500 ms are blocked, and login is required before the
                    // card opens.
                    if (member == null || container.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    ClickUtils.preventRepeatClick(v, 500L);
                    if (!LoginChecker.check(fragment.getContext())) {
                        return;
                    }
                    KuqunUtils.createMemberCard(fragment, member, false, fragment);
                }

                @Override
                public void onClick(View v) {
                    // A tracking failure is swallowed so the click is still handled.
                    try {
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable e) {
                    }
                    showMemberCard(v);
                }
            });
            profileButton.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean handleLongClick(View v) {
                    if (member == null) {
                        return true;
                    }
                    if (container.getVisibility() != View.VISIBLE) {
                        return true;
                    }

                    // A long press on the user's own entry does nothing. Every path returns true,
                    // so the long press is always consumed.
                    if (member.getMemberId() == EnvironmentHelper.getUserId()) {
                        return true;
                    }

                    EventBus.getDefault().post(new MemberState(member, true));
                    return true;
                }

                @Override
                public boolean onLongClick(View v) {
                    try {
                        DataCollector.getInstance().trackLongClick(v);
                    } catch (Throwable e) {
                    }
                    return handleLongClick(v);
                }
            });

            // Example: at 3x density, 66dp is 198px, so offsetY is 99 and the top margin shrinks
            // by 99px. This runs only on the first inflate.
            offsetY = DisplayUtils.dpToPx(66.0F) / 2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            layoutParams.topMargin -= offsetY;
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Corner radii come in pairs starting at top-left, so only the two left corners are rounded.
     * High-level roles get badge colors, and all others get an empty array that build replaces
     * with a fixed pair.
     */
    private void updateGradientBackground() {
        int cornerRadius = DisplayUtils.dpToPx(25.0F);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadii(new float[]{
                cornerRadius, cornerRadius,
                0, 0,
                0, 0,
                cornerRadius, cornerRadius
        });

        int userRoleLevel = 0;
        if (member != null) {
            userRoleLevel = member.getRole();
        }

        int[] colors;
        if (KuqunViewUtils.isHighLevel(userRoleLevel)) {
            colors = KuqunViewUtils.getBadgeGradientColors(userRoleLevel, false);
        } else {
            colors = new int[]{};
        }
        backgroundDrawable.setColors(build(colors));
        backgroundDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        KuqunViewUtils.setViewBackground(profileButton, backgroundDrawable);
    }

    /**
     * With two or more colors, only the first two are used: [a, b] becomes [b through
     * applyAlpha(0.2), b, a]. One color [c] becomes [c through applyAlpha(0.2), c, c]. An empty
     * array becomes the fixed two-stop default.
     */
    private int[] build(int[] array) {
        if (array.length == 0) {
            return new int[]{855638016, 855638016};
        } else if (array.length == 1) {
            int endColor = com.zaltatro.common.skinpro.color.SkinColorUtils.applyAlpha(array[0], 0.2f);
            return new int[]{endColor, array[0], array[0]};
        } else {
            final int endColor = com.zaltatro.common.skinpro.color.SkinColorUtils.applyAlpha(array[1], 0.2f);
            return new int[]{endColor, array[1], array[0]};
        }
    }

    /**
     * Returns 1 when the fragment is gone or the queue head is null. Returns 3 when tips are
     * blocked or the tag does not match. Returns 2 when the tag equals the effect key of the tip
     * on screen (queue active) or of the queue head. In the head case it also schedules polling
     * and showing that head.
     */
    public int getEnterState(String tag) {
        if (isFragmentGone()) {
            return 1;
        }
        if (fragment.isTipBlocked()) {
            return 3;
        }
        if (ChatMessageQueue.getInstance().isActive()) {
            return (currentEntity != null && !TextUtils.isEmpty(currentEntity.getEffectKey())
                    && currentEntity.getEffectKey().equals(tag)
            ) ? 2 : 3;
        }
        TipInfo firstTip = ChatMessageQueue.getInstance().takeFirst(false);
        if (firstTip == null) {
            return 1;

        }
        if (TextUtils.isEmpty(firstTip.getEffectKey())) {
            return 3;
        }
        if (firstTip.getEffectKey().equals(tag)) {
            // The show runs later on the UI thread through postToUi, not inside this call.
            fragment.postToUi(new Runnable() {
                @Override
                public void run() {
                    TipInfo nextTip = ChatMessageQueue.getInstance().poll();
                    show(nextTip);
                }
            });
            return 2;
        } else {
            return 3;
        }
    }

    public void setCallback(EnterTipCallback callback) {
        this.callback = callback;
    }

    public void loadEnterInfo(TipInfo tipInfo) {
        // A null tip is ignored. A tip whose flags are already complete goes straight to the
        // queue, and a tip already queued is skipped.
        if (tipInfo == null) {
            return;
        }
        if (DebugLog.isDebug) {
            DebugLog.debug("KuqunRichEnterTipDelegate", "loadEnterInfo member_name = " + tipInfo.getNickName());
        }
        if (consumeIfReady(tipInfo)) {
            return;
        }
        if (ChatMessageQueue.getInstance().contains(tipInfo)) {
            return;
        }
        // The group id is stored as priority. applyState and refreshByName drop tips whose
        // priority no longer matches, so loads finishing after a group change are ignored.
        tipInfo.setPriority(fragment.getGroupId());
        if (hasAvatar(tipInfo)) {
            // Both success and failure set flag 2, so a failed background load never blocks the
            // tip. onLoadStart files the tip under its base URL so refreshByName can complete it
            // later. A cache hit skips onLoadStart.
            loadBitmapFromCache(tipInfo, new PropLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    applyState(tipInfo, 2);
                }

                @Override
                public void onLoadFailed() {
                    applyState(tipInfo, 2);
                }

                @Override
                public void onLoadStart() {
                    ChatMessageQueue.getInstance().addByKey(tipInfo.getEffectInfo().getBaseUrl(), tipInfo);
                }
            });
        } else {
            // No background to load, so flag 2 is set at once.
            tipInfo.addFlags(2);
        }

        if (hasBadge(tipInfo)) {
            String carUrl = tipInfo.getEffectInfo().getCarUrl();
            loadImage(carUrl, tipInfo, 4);
        } else {
            tipInfo.addFlags(4);
        }
        // The room picture is always requested; loadImage sets flag 1 at once when the URL is
        // empty.
        String roomPic = KuqunUtils.buildImageUrl(tipInfo.getMember().getRoomTag());
        loadImage(roomPic, tipInfo, 1);
    }

    /**
     * Does nothing while a tip is active. It clears the active flag when the fragment is gone,
     * tips are blocked, or the queue is empty. Otherwise it advances through callback.refresh,
     * which coordinates with gift playback, or polls directly when no callback is bound.
     */
    public void tryShowNext() {
        if (ChatMessageQueue.getInstance().isActive()) {
            return;
        }
        if (isFragmentGone() || fragment.isTipBlocked()) {
            ChatMessageQueue.getInstance().setActive(false);
            return;
        }
        if (!ChatMessageQueue.getInstance().hasEntries()) {
            ChatMessageQueue.getInstance().setActive(false);
        } else {
            if (callback == null) {
                TipInfo nextTip = ChatMessageQueue.getInstance().poll();
                show(nextTip);
            } else {
                callback.refresh();
            }

        }
    }

    public void show(final TipInfo tipInfo) {
        // Null or effectless tips are skipped by moving on to the next one.
        if (tipInfo == null || !tipInfo.hasEffect()) {
            tryShowNext();
            return;
        }
        ensureViews();
        if (container == null) {
            tryShowNext();
            return;
        }
        pendingFlags = 0;
        currentEntity = tipInfo;
        member = tipInfo.getMember();
        // Marking the queue active before the images load keeps tryShowNext from starting a second
        // tip in the meantime.
        ChatMessageQueue.getInstance().setActive(true);
        container.setVisibility(View.INVISIBLE);
        nameText.setText(tipInfo.getNickName());
        KuqunViewUtils.setRankIcon(member.getStatus(), levelView, false, false);
        rankHelper.layoutCompact(member.getRole());
        KuqunViewUtils.bindMemberNameplate(fragment.getContext(), member, tagText, nameplateView);
        updateViews();

        // The group id tag lets imageListener discard images reported for another group. Its cast
        // to int means every view passed to it must be tagged first.
        avatarView.setTag(fragment.getGroupId());
        badgeView.setTag(fragment.getGroupId());
        // The badge is hidden here; imageListener sets bit 2 when the room tag image reports.
        badgeView.setVisibility(View.GONE);

        KuqunUtils.loadImageWithCallback(avatarView, member.getAvatarUrl(), R.dimen.ac,
                R.drawable.adz, imageListener);

        KuqunViewUtils.loadImageWithCallback(fragment.getContext(), member.getRoomTag(), badgeView, imageListener);
    }

    public void hide() {
        if (container == null) {
            return;
        }
        // end() fires the set's end listener, which clears the active flag and calls tryShowNext,
        // so hiding mid-show still advances the queue.
        if (animatorSet != null && container.getVisibility() == View.VISIBLE) {
            animatorSet.end();
        }
        container.setVisibility(View.GONE);
    }

    //find the shown or the next queued tip matching the text
    public TipInfo findEntityByName(String time) {
        // Checks the tip on screen first, then the queue head read through takeFirst(false); null
        // if neither matches.
        if (TextUtils.isEmpty(time)) {
            return null;
        }

        if (currentEntity != null && currentEntity.isSessionMatch(time)) {
            return currentEntity;
        }
        TipInfo firstTip = ChatMessageQueue.getInstance().takeFirst(false);
        if (firstTip != null && firstTip.isSessionMatch(time)) {
            return firstTip;
        }

        return null;
    }

    /**
     * Finishes tips that were waiting for a background bitmap registered under sessionId. Each
     * remaining tip gets flag 2 and is enqueued once complete.
     */
    public void refreshByName(String sessionId) {
        if (isFragmentGone()) {
            return;
        }
        List<TipInfo> tipInfos = ChatMessageQueue.getInstance().removeByKey(sessionId);
        if (!CollectionUtils.isNotEmpty(tipInfos)) {
            return;
        }
        for (TipInfo tipInfo : tipInfos) {
            // Skips nulls, tips already complete, and tips from another group.
            if (tipInfo == null || tipInfo.hasAllFlags() || tipInfo.getPriority() != fragment.getGroupId()) {
                continue;
            }
            tipInfo.addFlags(2);
            if (tipInfo.hasAllFlags()) {
                // notifyShown runs before the enqueue, matching the order in applyState.
                notifyShown(tipInfo);
                ChatMessageQueue.getInstance().enqueue(tipInfo);
            }
        }
        tryShowNext();
    }

    private boolean isFragmentGone() {
        return fragment == null || !fragment.isAlive();
    }

    private int getEntityState(TipInfo tipInfo) {
        // Returns 0 when there is no effect info; otherwise returns the effect type that the other
        // checks branch on.
        if (tipInfo == null || !tipInfo.hasEffectInfo()) {
            return 0;
        }
        return tipInfo.getEffectInfo().getType();
    }

    private boolean hasAvatar(TipInfo tipInfo) {
        int enterState = getEntityState(tipInfo);
        // Despite its name, this checks the effect's base URL, the background bitmap. It requires
        // type 1 or higher.
        if (enterState < 1 || TextUtils.isEmpty(tipInfo.getEffectInfo().getBaseUrl())) {
            return false;
        }
        return true;
    }

    private boolean hasBadge(TipInfo tipInfo) {
        int enterState = getEntityState(tipInfo);
        // Only types 2 and 3 with a non-empty car URL show the car card.
        if (enterState != 2 && enterState != 3) {
            return false;
        }
        return !TextUtils.isEmpty(tipInfo.getEffectInfo().getCarUrl());
    }

    private boolean consumeIfReady(TipInfo tipInfo) {
        // Enqueues a complete tip and tries to show it; returns false so callers keep loading when
        // flags are missing.
        if (tipInfo.hasAllFlags()) {
            ChatMessageQueue.getInstance().enqueue(tipInfo);
            tryShowNext();
            return true;
        }
        return false;
    }

    /**
     * Applies the effect's styling to the bound views. Parts that will not load set their
     * pendingFlags bits at once, so the animation never waits for them.
     */
    private void updateViews() {
        if (currentEntity == null) {
            return;
        }
        //default
        if (!currentEntity.hasEffectInfo()) {
            // 0xc is bits 4 and 8: no custom background or car, so only the avatar and badge still
            // need to report.
            pendingFlags |= 0xc;
            tipText.setText(R.string.ap);
            nameText.setTextColor(fragment.getResources().getColor(R.color.az));
            tipText.setTextColor(fragment.getResources().getColor(R.color.a0));
            cardView.setVisibility(View.GONE);
            updateGradientBackground();
            return;
        }
        EnterEffectInfo info = currentEntity.getEffectInfo();
        // Whether a background image exists picks the fallback nickname and tip-text colors.
        boolean hasAvatar = hasAvatar(currentEntity);

        //nickname          User nick name
        if (TextUtils.isEmpty(info.getNicknameColor())) {
            nameText.setTextColor(fragment.getResources().getColor(hasAvatar ? R.color.az : R.color.a9));
        } else {
            nameText.setTextColor(KuqunThemeUtils.parseThemeColor(info.getNicknameColor(), true));
        }

        //tip text
        if (TextUtils.isEmpty(info.getText())) {
            tipText.setText(R.string.ap);
        } else {
            tipText.setText(info.getText());
        }

        //tip text color
        if (TextUtils.isEmpty(info.getOtherTextColor())) {
            tipText.setTextColor(hasAvatar ? fragment.getResources().getColor(R.color.a0) : Color.WHITE);
        } else {
            tipText.setTextColor(KuqunThemeUtils.parseThemeColor(info.getOtherTextColor(), true));
        }

        //badge
        cardView.setVisibility(View.GONE);
        if (hasBadge(currentEntity)) {
            cardView.setTag(fragment.getGroupId());

            int enterState = getEntityState(currentEntity);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
            // Example: type 2 gives a 100x85dp card and type 3 gives 130x110dp.
            layoutParams.width = DisplayUtils.dpToPx(enterState == 2 ? 100.0F : 130.0F);
            layoutParams.height = DisplayUtils.dpToPx(enterState == 2 ? 85.0F : 110.0F);
            cardView.setLayoutParams(layoutParams);
            KuqunUtils.loadImageFull(com.bumptech.glide.Glide.with(fragment), cardView,
                    currentEntity.getEffectInfo().getCarUrl(), imageListener);
        } else {
            // No car image, so bit 8 is set without loading.
            pendingFlags |= 8;
        }
        //background
        if (hasAvatar(currentEntity)) {
            profileButton.setTag(fragment.getGroupId());
            loadBitmapFromCache(currentEntity, new PropLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    // The bitmap becomes the background only if it carries a valid nine-patch
                    // chunk; otherwise the gradient is used. Every path reports profileButton, so
                    // bit 4 is always set. Because onLoadStart also resets, bit 4 can be set with
                    // the gradient before the bitmap arrives.
                    if (isFragmentGone() || imageListener == null) {
                        return;
                    }
                    if (bitmap == null || bitmap.isRecycled()) {
                        resetBackground();
                    } else {
                        byte[] chunk = bitmap.getNinePatchChunk();
                        if (NinePatch.isNinePatchChunk(chunk)) {
                            NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(fragment.getResources(), bitmap,
                                    chunk,
                                    new Rect(), null);
                            KuqunViewUtils.setViewBackground(profileButton, ninePatchDrawable);
                            imageListener.onImageLoaded(profileButton, true);
                        } else {
                            resetBackground();
                        }
                    }
                }

                @Override
                public void onLoadFailed() {
                    resetBackground();
                }

                @Override
                public void onLoadStart() {
                    resetBackground();
                }
            });

        } else {
            pendingFlags |= 4;
            updateGradientBackground();
        }

    }

    /**
     * Every path, success or failure, ends in applyState(entity, state), so a broken URL cannot
     * stall a tip. The loaded data is never used; only completion matters.
     */
    private void loadImage(String url, final TipInfo entity, final int state) {
        if (TextUtils.isEmpty(url)) {
            applyState(entity, state);
            return;
        }
        RequestManager requestManager = com.bumptech.glide.Glide.with(fragment.getContext());
        if (KuqunUtils.isGifUrl(url)) {
            // A GIF URL is fetched as GIF bytes. If that fails, it is retried as an ARGB_8888
            // bitmap.
            requestManager.load(url).asGif().toBytes().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).skipMemoryCache(true)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<byte[]>() {
                @Override
                public void onResourceReady(byte[] bytes, com.bumptech.glide.request.animation.GlideAnimation<? super byte[]> glideAnimation) {
                    applyState(entity, state);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable drawable) {
                    requestManager.load(url).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            applyState(entity, state);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable drawable) {
                            applyState(entity, state);
                        }
                    });
                }
            });
        } else {
            if (TextUtils.isEmpty(url)) {
                applyState(entity, state);
            } else {
                requestManager.load(url).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                  com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        applyState(entity, state);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                        applyState(entity, state);
                    }
                });
            }
        }
    }

    private void loadBitmapFromCache(TipInfo tipInfo, PropLoadCallback loadCallback) {
        // A cache hit calls onLoadSuccess synchronously and skips onLoadStart. A miss is handed to
        // PackPropManager with the same callback.
        String url = tipInfo.getEffectInfo().getBaseUrl();

        Bitmap bitmap = PackPropManager.getInstance().getCachedBitmapByUrl(url);
        if (bitmap != null) {
            if (loadCallback != null) {
                loadCallback.onLoadSuccess(bitmap);
            }
        } else {
            PackPropManager.getInstance().loadEffectBitmap(url, loadCallback);
        }
    }

    private void applyState(TipInfo e, int state) {
        // Results after the fragment dies or the group changes are dropped. Otherwise the flag is
        // added, and a now-complete tip is announced and enqueued.
        if (isFragmentGone() || e.getPriority() != fragment.getGroupId()) {
            return;
        }
        e.addFlags(state);
        if (e.hasAllFlags()) {
            notifyShown(e);
            consumeIfReady(e);
        }
    }


    /**
     * Acts only on tips with a member and an active effect. If tryAcquire refuses the member id
     * and group pair, the effect is disabled instead of sending a gift. On success, the session id
     * is filled and the gift is sent through the callback.
     */
    private void notifyShown(TipInfo tipInfo) {
        if (tipInfo != null) {
            KuQunMember mem = tipInfo.getMember();
            if (mem == null) {
                return;
            }
            if (!tipInfo.isEffectActive()) {
                return;
            }
            if (!ChatMessageQueue.tryAcquire(tipInfo.getMemberId(), tipInfo.getPriority())) {
                tipInfo.getEffectInfo().setEnabled(false);
                return;
            }
            tipInfo.fillSessionId();
            if (callback != null) {
                callback.sendGift(tipInfo);
            }
        }
    }

    private ImageLoadCallback imageListener = new ImageLoadCallback() {
        @Override
        public void onImageLoaded(ImageView imageView, boolean visible) {
            if (isFragmentGone()) {
                return;
            }
            if (imageView != null) {
                // All four display views are tagged with the group id before their loads start, so
                // this cast has a value to read.
                int tag = (int) imageView.getTag();
                if (tag != fragment.getGroupId()) {
                    return;
                }
                // Each known view id maps to its bit in pendingFlags; every call then checks
                // whether the animation can start.
                if (imageView.getId() == R.id.aas) {
                    pendingFlags |= 1;
                } else if (imageView.getId() == R.id.aat) {
                    pendingFlags |= 2;
                } else if (imageView.getId() == R.id.aaj) {
                    pendingFlags |= 4;
                } else if (imageView.getId() == R.id.aau) {
                    pendingFlags |= 8;
                }
                startAnimation();
            }
        }
    };

    /**
     * Falls back to the gradient and still reports profileButton, so bit 4 is set.
     */
    private void resetBackground() {
        if (isFragmentGone() || imageListener == null) {
            return;
        }
        updateGradientBackground();
        imageListener.onImageLoaded(profileButton, false);
    }

    private void startAnimation() {
        // all four views (avatar, room badge, background, car) must be ready
        if ((pendingFlags & 0xf) != 15) {
            return;
        }
        // Posting to the container means its measured width, used as the slide distance, is read
        // after layout.
        container.post(new Runnable() {
            @Override
            public void run() {
                int containerWidth = container.getMeasuredWidth();
                long duration = 4000;
                long startOffset = 0;
                int endOffset = 20;
                int status = getEntityState(currentEntity);
                ObjectAnimator start;
                ObjectAnimator exit;
                ObjectAnimator end;
                // Type 4 fades in and holds for the effect duration when positive, else 4000.
                // Other types slide in from the right and hold 3000 instead of 4000 when more tips
                // are pending.
                if (status == 4) {
                    if (currentEntity != null && currentEntity.getEffectDuration() > 0) {
                        duration = currentEntity.getEffectDuration();
                    }
                    start = GiftAnimations.fade(container, 0, 1, 400, startOffset);

                } else {
                    if (ChatMessageQueue.getInstance().hasPending()) {
                        duration = 3000;
                    }
                    start = GiftAnimations.slide(container, containerWidth, 0, 400, startOffset);
                }
                // Types 2, 3 and 4 fade out; others slide out. The hold length is passed to the
                // exit animation.
                if ((status == 2 || status == 3) || (status == 4)) {
                    exit = GiftAnimations.fade(container, 1, 0, 400, duration);
                    // The 20-unit end step puts the container back at full alpha or zero offset
                    // after it is GONE, ready for the next tip.
                    end = GiftAnimations.fade(container, 0, 1, endOffset, 0);
                } else {
                    exit = GiftAnimations.slide(container, 0, containerWidth, 400, duration);
                    end = GiftAnimations.slide(container, containerWidth, 0, endOffset, 0);
                }
                start.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        container.setVisibility(View.VISIBLE);
                    }
                });
                exit.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        container.setVisibility(View.GONE);
                        cardView.setVisibility(View.GONE);
                    }
                });
                // Plays start, then exit, then end. The set's end listener is the one place that
                // clears the active flag while a tip is showing, which lets tryShowNext move to
                // the next tip.
                animatorSet = new AnimatorSet();
                animatorSet.play(start).before(exit);
                animatorSet.play(exit).before(end);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ChatMessageQueue.getInstance().setActive(false);
                        tryShowNext();
                    }
                });
                animatorSet.start();
            }
        });
    }
}
