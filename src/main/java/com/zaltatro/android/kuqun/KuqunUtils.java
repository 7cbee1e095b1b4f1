/*
 * Static helpers for the group chat rooms: they read integer switches from ConfigManager (mostly
 * treating 1 as on), bind list-row and badge views, format counts, durations, names and text, load
 * images through Glide with optional success callbacks, and build share or invite payloads that go
 * to services looked up through ServiceProvider. The static fields closed, mode, pendingFlag and
 * maxDjSlots are shared by every caller in the process, and closed is mirrored into
 * KuqunPreferences. Image loading has two paths: loadImageInternal applies a transformation and a
 * size, and loadImageFull picks a GIF or a plain path from the URL suffix. Several methods only
 * forward to KuqunUtils2.
 */
package com.zaltatro.android.kuqun;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.setting.SettingEntry;
import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.common.widget.KGCircularImageView;
import com.zaltatro.android.kuqun.detail.protocol.JoinGroupResult;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunInviteService;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunInviteService.InviteCallback;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.ImageLoadCallback;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResDownloader;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.menu.VolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.entity.KuQunLabels;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;
import com.zaltatro.android.kuqun.main.holder.KuqunItemHolder;
import com.zaltatro.android.kuqun.main.recentlisten.entity.RecentListen;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.netmusic.musicstore.NetworkCheckHelper;
import com.zaltatro.android.zego.ZegoHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.preferences.CommonSettings;
import com.zaltatro.common.share.model.ShareCustomContent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.CommonRoundImageView;
import com.zaltatro.common.widget.listview.extra.LoadingLayoutProxy;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.framework.router.service.ServiceProvider;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareService;
import com.zaltatro.glide.ImageTransformation;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Every member is static and the class holds no instance state, so the static fields below are
 * process-wide and are seen by all callers on any thread.
 */
public class KuqunUtils {
    /**
     * Built once in the static block; normalizeHexColor checks its 6- or 8-character lowercase
     * input against this pattern after the length check.
     */
    public static final Pattern colorPattern;
    public static int mode = 1;
    public static boolean pendingFlag = false;
    /**
     * In-memory half of the closed state; isOpen also checks the persisted flag, so once close()
     * runs the feature stays closed for this process even if the preference is later reset.
     */
    public static boolean closed = false;
    /**
     * Capacity of the DJ play queue used by getAvailableDjSlots; with 10 slots and 4 queued songs,
     * 6 remain.
     */
    public static int maxDjSlots = 10;

    static {
        colorPattern = Pattern.compile(
                "");
    }

    /**
     * Only config value 1 counts as on, and the fallback 3 counts as neither on nor active;
     * isForceAuthActive below also accepts 2, so a value of 2 is active without being on.
     */
    public static boolean isForceAuthOn() {
        return ConfigManager.getInstance().getInt(KuqunConfigKeys.kugroupForceAuth, 3) == 1;
    }

    public static boolean isForceAuthActive() {
        int val = ConfigManager.getInstance().getInt(KuqunConfigKeys.kugroupForceAuth, 3);
        return val == 2 || val == 1;
    }

    /**
     * Both the static flag and the stored preference must be clear; either one alone makes the
     * feature closed.
     */
    public static boolean isOpen() {
        return !closed && !KuqunPreferences.isClosed();
    }

    /**
     * Sets the flag in memory for this process and in preferences so the closed state is still
     * there after a restart.
     */
    public static void close() {
        closed = true;
        KuqunPreferences.setClosed(true);
    }

    public static void bindTag(ChildBean data, KuqunItemHolder holder) {
        // The ternary caps the size at 1, so the tag shows whenever the list holds at least one
        // entry (only the first is used) and is hidden for an empty list; a null list throws.
        if ((data.tags.size() > 1 ? 1 : data.tags.size()) == 1) {
            holder.tagText.setText((CharSequence) data.tags.get(0));
            holder.tagText.setVisibility(View.VISIBLE);
        } else {
            holder.tagText.setVisibility(View.GONE);
        }
    }

    /**
     * Mark and count are always hidden here; the badge is then decided by setBadgeStyle from the
     * row's badge and room status.
     */
    public static void bindItem(KuqunItemHolder holder, ChildBean data, int color) {
        holder.markImage.setVisibility(View.GONE);
        holder.countText.setVisibility(View.GONE);
        holder.nameText.setTextColor(color);
        holder.nameText.setText(data.name);
        setBadgeStyle(data.badge, data.roomStatus, holder.statusLabel);
    }

    /**
     * A negative roomStatus means no room state, so the badge flag alone decides; 0 hides the
     * label; 3 gets its own icon, text and pink style; any other positive status reuses the green
     * style of the badge case. In each style the second colour is the first colour's RGB at alpha
     * 0x4C, about 30% opacity.
     */
    public static void setBadgeStyle(int badge, int roomStatus, KuqunBgTransTextView badgeLabel) {
        if (roomStatus < 0) {
            badgeLabel.setVisibility(badge != 0 ? View.VISIBLE : View.GONE);
            if (badge != 0) {
                badgeLabel.setIconAndText(2130842399, 2131427884);
                badgeLabel.setColorStyle(0xFF61C815, 0x4C61C815, 0, 0xFF61C815, 1.5f);
            }
        } else if (roomStatus == 0) {
            badgeLabel.setVisibility(View.GONE);
        } else if (roomStatus == 3) {
            badgeLabel.setVisibility(View.VISIBLE);
            badgeLabel.setIconAndText(2130842404, 2131427883);
            badgeLabel.setColorStyle(0xFFFF6A93, 0x4CFF6A93, 0, 0xFFFF6A93, 1.5f);
        } else {
            badgeLabel.setVisibility(View.VISIBLE);
            badgeLabel.setIconAndText(2130842399, 2131427884);
            badgeLabel.setColorStyle(0xFF61C815, 0x4C61C815, 0, 0xFF61C815, 1.5f);
        }
    }

    public static void setStatusView(int status, TextView statusView, Drawable normalBg,
                                     Drawable liveBg) {
        // Statuses 1 and 2 share the normal text and background; 0 and unknown values use
        // INVISIBLE rather than GONE, so the view keeps its space in the row layout.
        switch (status) {
            case 1:
            case 2:
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(2131427884);
                statusView.setBackgroundDrawable(normalBg);
                break;
            case 3:
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(2131427883);
                statusView.setBackgroundDrawable(liveBg);
                break;
            case 0:
            default:
                statusView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public static String getLabelText(int labelNumber, int type,
                                      int roomIconDivider) {
        String specialphrase;
        // The phrase is picked from labelNumber: values below 1 are split further by type, 1 and 3
        // each have their own phrase, and 2 or anything above 3 falls to the last branch.
        if (labelNumber < 1) {
            if (type == 1) {
                specialphrase = "";
            } else {
                specialphrase = "";
            }
        } else if (labelNumber == 1) {
            specialphrase = "";
        } else if (labelNumber == 3) {
            specialphrase = "";
        } else {
            specialphrase = "";
        }

        // Divider value 4 adds an extra part: it replaces an empty phrase and is appended to a
        // non-empty one.
        if (roomIconDivider == 4) {
            if (TextUtils.isEmpty(specialphrase)) {
                specialphrase = "";
            } else {
                specialphrase = specialphrase
                        + "";
            }
        }
        return specialphrase;
    }

    /**
     * Must run on each new row view before bindItem, bindTag or setBadgeStyle, since they read the
     * holder fields set here; the tag starts INVISIBLE and only bindTag shows it.
     */
    public static void bindViews(KuqunItemHolder holder, View itemView) {
        holder.coverImage = (KGImageView) itemView.findViewById(R.id.yz);
        holder.titleText = (TextView) itemView.findViewById(R.id.z5);
        holder.nameText = (TextView) itemView.findViewById(R.id.z_);
        holder.tagText = (TextView) itemView.findViewById(R.id.z7);
        holder.tagText.setVisibility(View.INVISIBLE);
        holder.descText = (TextView) itemView.findViewById(R.id.z8);
        holder.countText = (TextView) itemView.findViewById(R.id.zb);
        holder.markImage = (ImageView) itemView.findViewById(R.id.z0);
        holder.dividerView = itemView.findViewById(R.id.d1);
        holder.iconImage = (ImageView) itemView.findViewById(R.id.z2);
        holder.iconLayout = (ViewGroup) itemView.findViewById(R.id.z1);
        holder.iconText = (TextView) itemView.findViewById(R.id.z3);
        holder.extraImage = (ImageView) itemView.findViewById(R.id.za);
        holder.statusLabel = (KuqunBgTransTextView) itemView.findViewById(R.id.x6);
    }

    /**
     * No DJs gives 0; with DJs but the player not in DJ mode, all maxDjSlots are free; in DJ mode
     * the queue length is subtracted (10 slots minus 3 queued leaves 7), and the result is not
     * floored at zero.
     */
    public static int getAvailableDjSlots(int djCount) {
        if (djCount > 0) {
            if (PlaybackServiceUtil.isKuqunDJMode(djCount)) {
                int playQueueSize = PlaybackServiceUtil.getKuqunDjPlayQueueSize();
                return maxDjSlots - playQueueSize;
            }
            return maxDjSlots;
        }
        return 0;
    }

    /**
     * Synchronized on the class so concurrent writes do not interleave; the user id is part of the
     * key, so each account keeps its own cached list, and the application context avoids holding
     * an activity.
     */
    public synchronized static void cacheFollowList(Context context, String followList, long userID) {
        HistoryCache.getInstance(context.getApplicationContext())
                .putString("mykuqun_ifollow_cached" + userID, followList);
    }

    /** The live mark of a row: shown while the user is live (liveMode other than 0). */
    public static void showLiveStatus(int type, int liveMode, android.view.View statusView) {
        // A null view is ignored, and the type argument has no effect on the result.
        if (statusView != null) {
            statusView.setVisibility(liveMode != 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    public static boolean checkSongDuration(Context context, long duration) {
        // The duration is in milliseconds, and the limit is 10 × 60 × 1000 = 600000; a song of
        // exactly ten minutes still passes, and a longer one shows a toast and returns false.
        if (duration > 10 * 60 * 1000) {
            ToastUtil.show(context, "这首歌太长啦，请添加其他歌曲");
            return false;
        }
        return true;
    }

    public static void showToastRes(int resId) {
        ToastUtil.show(KGCommonApplication.getContext(), resId);
    }

    public static void showMessage(String msg) {
        KGCommonApplication.showMsg(msg);
    }

    /**
     * Maps server join error codes to fixed messages; code 6 shows the server's own message only
     * when it is non-empty and otherwise falls to the generic last branch; a null result throws.
     */
    public static void showJoinError(Context context, JoinGroupResult joinGroupError) {
        if (joinGroupError.code == 3004) {
            showMessage("您无法进行这项操作");
        } else if (joinGroupError.code == 3011) {
            showMessage("群组未能正常使用");
        } else if (joinGroupError.code == 3012) {
            showMessage("该鱼团已满员");
        } else if (joinGroupError.code == 3019) {
            // This message is passed through KuqunUtils2.formatGroupText before it is shown,
            // unlike the other fixed texts.
            showMessage(KuqunUtils2.formatGroupText("您加入的酷群已达上限，请稍后再试"));
        } else if (joinGroupError.code == 3031) {
            showMessage("当前有其他人正在进行激活操作，请稍后再试");
        } else if (joinGroupError.code == 3023) {
            showToastRes(2131429598);
        } else if (joinGroupError.code == 6 && !TextUtils.isEmpty(joinGroupError.message)) {
            showMessage(joinGroupError.message);
        } else {
            showMessage("");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyStatusBarLayout(View statusBarView, Context context,
                                             ViewParent parent) {
        // Below API 19 nothing changes; from API 21 the view is also flagged to lay out full
        // screen so content can be drawn under the system status bar.
        if (SystemUtils.getSdkInt() >= 19) {
            if (SystemUtils.getSdkInt() >= 21) {
                statusBarView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // LayoutParams must match the parent's class, so each supported parent type builds its
            // own; under any other parent the view keeps its current params. In each branch the
            // height is then replaced by the measured status bar height.
            if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int statusBarHeight = SystemUtils.getStatusBarHeight(context);
                params.height = statusBarHeight;
                statusBarView.setLayoutParams(params);
            } else if (parent instanceof LinearLayout) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                int statusBarHeight = SystemUtils.getStatusBarHeight(context);
                params.height = statusBarHeight;
                statusBarView.setLayoutParams(params);
            } else if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                int statusBarHeight = SystemUtils.getStatusBarHeight(context);
                params.height = statusBarHeight;
                statusBarView.setLayoutParams(params);
            }
        }
    }

    public static String getDisplayNumber(long memberId) {
        // Ids of zero or below give an empty result without a member lookup.
        if (memberId <= 0) {
            return "";
        }
        String nameById = String.valueOf(memberId);
        KuQunMember member = KuQunMemberHelper.getMemberById(memberId);
        String memberName = getMemberDisplayName(member);
        // When the lookup finds no member or no name comes back, the numeric id text is shown
        // instead.
        return TextUtils.isEmpty(memberName) ? nameById : memberName;
    }

    /**
     * Order of preference: group nickname, then account nickname, then the member id as text, so a
     * non-null member never gets an empty name.
     */
    public static String getMemberDisplayName(KuQunMember member) {
        if (member != null) {
            if (!TextUtils.isEmpty(member.getGroupNickName())) {
                return member.getGroupNickName();
            }
            if (!TextUtils.isEmpty(member.getNickname())) {
                return member.getNickname();
            }
            return member.getMemberId() + "";
        }
        return "";
    }

    public static String getAge(String birthday) {
        String ageText = "";
        try {
            // A parse failure or a null birthday is caught below, and the method then returns the
            // empty starting text.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
            Date now = new Date(System.currentTimeMillis());
            // Subtracts calendar years, then takes one off when this year's birthday month and day
            // have not come yet; a birthday later in the year than today yields one year fewer
            // than the plain difference.
            int age = now.getYear() - date.getYear();
            if (now.getMonth() < date.getMonth() || (now.getMonth() == date.getMonth() && now.getDate() < date.getDate())) {
                age--;
            }
            ageText = age + "";
        } catch (Exception ignored) {
        }
        return ageText;
    }

    public static MemberOpDialogHelper createMemberCard(DelegateFragment delegateFragment,
                                                        KuQunMember member, boolean isInvite,
                                                        VolumeKeyDialog.VolumeKeyListener volumeKeyListener) {
        // checkLoginOrRedirect opens the login page and returns true when nobody is logged in, so
        // callers must handle a null result here.
        if (checkLoginOrRedirect(delegateFragment.getContext())) {
            return null;
        }
        MemberOpDialogHelper memberOpDialogHelper = new MemberOpDialogHelper(delegateFragment);
        memberOpDialogHelper.setMember(member);
        memberOpDialogHelper.setListener(volumeKeyListener);
        memberOpDialogHelper.showPersonalOp(isInvite);
        return memberOpDialogHelper;
    }

    /**
     * Unlike createMemberCard there is no login check, and the default personal menu is shown.
     */
    public static MemberOpDialogHelper createMemberCardSimple(DelegateFragment delegateFragment,
                                                              KuQunMember member,
                                                              VolumeKeyDialog.VolumeKeyListener volumeKeyListener) {
        MemberOpDialogHelper memberOpDialogHelper = new MemberOpDialogHelper(delegateFragment);
        memberOpDialogHelper.setMember(member);
        memberOpDialogHelper.setListener(volumeKeyListener);
        memberOpDialogHelper.showPersonalOpDefault();
        return memberOpDialogHelper;
    }

    public static void loadImage(ImageView imageView, String url,
                                 Integer sizeRes) {
        KuqunUtils2.loadImage(imageView, url, sizeRes);
    }

    public static void loadImageWithRadius(ImageView imageView, String url,
                                           Integer sizeRes, int roundingRadius,
                                           float borderWidthDp) {
        KuqunUtils2.loadImage(imageView, url, sizeRes, roundingRadius, borderWidthDp);
    }

    public static long getRefreshInterval() {
        int longValue = ConfigManager.getInstance().getInt(
                KuqunConfigKeys.reloginChatInterval, -1);
        // A missing key (fallback -1) or any negative value becomes 120 seconds.
        if (longValue < 0) {
            longValue = 120;
        }
        // Config holds seconds and callers get milliseconds: 120 becomes 120000; the product is
        // computed in int before it is widened to long.
        return longValue * 1000;
    }

    public static String formatIndex(int index) {
        String strIndex = "";
        // The result is 1-based: indices 1 through 8 go through String.format, and any other
        // index, including 0, is plain text such as index 9 giving "10".
        if (index > 0 && index < 9) {
            strIndex = String.format("%0" + 2 + "", index + 1);
        } else {
            strIndex = String.valueOf(index + 1);
        }
        return strIndex;
    }

    public static void loadImageWithCallback(ImageView imageView,
                                             String url,
                                             Integer sizeRes,
                                             int defaultImageId,
                                             ImageLoadCallback callback) {
        // Wraps the call with a new ImageTransformation built from the view's context as the
        // single bitmap transformation.
        loadImageInternal(
                imageView, url, sizeRes, defaultImageId, new ImageTransformation(
                        imageView.getContext()), callback);
    }

    public static void loadImageInternal(final ImageView imageView,
                                         String url,
                                         Integer sizeRes,
                                         int defaultImageId,
                                         com.bumptech.glide.load.resource.bitmap.BitmapTransformation circleTransformation,
                                         final ImageLoadCallback callback) {
        // A null view ends the call silently and no callback is made.
        if (imageView == null) {
            return;
        }
        // Switches off the views' own rounding so it does not stack with the Glide transformation
        // applied below.
        if (imageView instanceof KGCircularImageView) {
            ((KGCircularImageView) imageView).setRound(false);
        }
        if (imageView instanceof CommonRoundImageView) {
            ((CommonRoundImageView) imageView).setIsRoundImage(false);
        }
        // An empty URL clears the image and reports failure at once, before any Glide request
        // starts.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageBitmap(null);
            if (callback != null) {
                callback.onImageLoaded(imageView, false);
            }
            return;
        }
        Context context = imageView.getContext();
        // Defaults to a 200 px square unless a dimension resource is given; override uses the same
        // value for width and height.
        int size = 200;
        if (sizeRes != null) {
            size = context.getResources().getDimensionPixelSize(sizeRes);
        }

        com.bumptech.glide.Glide.with(context).load(url)
                .placeholder(defaultImageId)
                .override(size, size)
                .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{circleTransformation})
                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e,
                                     String model,
                                     com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                     boolean isFirstResource) {
                        if (callback != null) {
                            callback.onImageLoaded(imageView, false);
                        }
                        // Returning false lets Glide go on with its normal error handling on the
                        // target after the callback has run.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            com.bumptech.glide.load.resource.drawable.GlideDrawable glideDrawable,
                            String model,
                            com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                            boolean isFromMemoryCache,
                            boolean isFirstResource) {
                        if (callback != null) {
                            callback.onImageLoaded(imageView, true);
                        }
                        // Returning false lets Glide still set the drawable into the view; the
                        // callback only observes the result.
                        return false;
                    }
                })
                .into(imageView);
    }

    public static String formatNumberWithCommas(long value) {
        // Groups digits in threes using the default locale's separator, for example 1234567 as
        // "1,234,567"; the pattern has no decimals.
        return new DecimalFormat("###,###").format(value);
    }

    public static float dipToPx(float dipValue, DisplayMetrics metrics) {
        // Multiplies by the screen density, so 16 dip at density 2.0 gives 32 px.
        return metrics.density * dipValue;
    }

    public static boolean isZegoSdkEnabled() {
        // Falls back to 1, so the SDK counts as enabled when the key is absent.
        return ConfigManager.getInstance().getInt(KuqunConfigKeys.enableZegoSdk, 1)
                == 1;
    }

    /**
     * The room's audio service may be asked (mic, accompaniment): the live SDK is switched on.
     */
    /**
     * Whether the plug-in framework has plug-ins loaded (it describes them, else null).
     */
    public static boolean hasPlugin() {
        return net.jaltador.small.a.f.d() != null;
    }

    public static boolean isTaFeatureOn() {
        // Exactly the SDK switch, with no further condition.
        return isZegoSdkEnabled();
    }

    public static boolean isPlayerFeatureOn() {
        // Needs the SDK switch and an open mic as reported by the playback helper.
        return isZegoSdkEnabled() && KuqunPlaybackHelper.isMicOpened();
    }

    public static boolean isZegoFeatureOn() {
        // Needs the config switch and the helper's own enabled state.
        return isZegoSdkEnabled() && ZegoHelper.isEnabled();
    }

    /**
     * Whether real-name auth is asked for with the strong reminder (the user may only give up
     * the live) rather than the weak one.
     */
    public static boolean isGwFeatureOn() {
        return ConfigManager.getInstance().getIntValue(KuqunConfigKeys.liveAuthStrongReminder) == 1;
    }

    public static boolean isGiftCartoonDownloadOn() {
        // Unlike the play switch below, this is read without an explicit default, so it is on only
        // when the config gives 1.
        return ConfigManager.getInstance().getIntValue(KuqunConfigKeys.giftCartoonDownload)
                == 1;
    }

    public static boolean isGiftCartoonPlayOn() {
        return ConfigManager.getInstance().getInt(KuqunConfigKeys.giftCartoonPlay, 1)
                == 1;
    }

    public static boolean isMp4Enabled() {
        return ConfigManager.getInstance().getInt(KuqunConfigKeys.mp4AnimPlay, 1) == 1;
    }

    public static String formatCount(int count) {
        // Below 10000 the raw number is used; below 10^8 it is rounded to tenths of ten-thousands
        // (12345 → round(12.345)=12 → 1.2), and above that to tenths of 10^8 (150000000 → 1.5).
        // Negative counts take the first branch.
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            // The replace removes a trailing ".0", so 20000 gives "2" and 100000 gives "10" rather
            // than "10.0".
            return (Math.round(count / (double) 1000) / (double) 10 + "").replace(".0", "");
        } else {
            return (Math.round(count / (double) 10000000) / (double) 10 + "").replace(".0", "");
        }
    }

    public static int getFirstLabelId(KuQunRoom room) {
        if (room != null) {
            List<KuQunLabels> labels = room.labels;
            if (labels != null) {
                // Labels whose id is 0 are skipped; a null room, a null list or a list with no
                // non-zero id gives 0.
                for (KuQunLabels label : labels) {
                    if (label.labelId != 0) {
                        return label.labelId;
                    }
                }
            }
        }
        return 0;
    }

    public static void shareGroup(DelegateFragment delegateFragment,
                                  KunQunChatGroupInfo chatGroupInfo,
                                  MemberRoleUtils memberRole) {
        if (chatGroupInfo == null) {
            return;
        }
        // Sharing needs a fragment, a role, group info and a working network; each of these
        // missing ends the call without showing anything.
        if (chatGroupInfo == null || memberRole == null || delegateFragment == null
                || !NetworkCheckHelper.checkNetwork(delegateFragment.getActivity())) {
            return;
        }

        KuQunMember userMember = KuQunMembersManager.getInstance().getMyMember();
        // The own member must exist and carry at least one of the two names, since the non-admin
        // title includes the sharer's name.
        if (userMember == null || (TextUtils.isEmpty(userMember.getNickname())
                && TextUtils.isEmpty(userMember.getGroupNickName()))) {
            return;
        }

        boolean isAdminOrOwner = MemberRoleUtils.isOwnerOrAdmin(memberRole.role);
        String airTime = KuqunUtils2.getShareName();

        String userName = userMember.getNickname();
        // The group nickname wins over the account nickname, the same order as
        // getMemberDisplayName.
        if (!TextUtils.isEmpty(userMember.getGroupNickName())) {
            userName = userMember.getGroupNickName();
        }

        // Owners and admins get a title built from the share name alone; other members get one
        // that also includes their name.
        String checkPassword = isAdminOrOwner ?
                delegateFragment.getString(R.string.fr,
                        airTime)
                : delegateFragment
                .getString(R.string.fq,
                        airTime,
                        userName);
        String content = delegateFragment.getString(
                R.string.fp,
                chatGroupInfo.getGroupName(), airTime,
                chatGroupInfo.getGroupId());
        ShareCustomContent shareCustomContent = new ShareCustomContent();
        shareCustomContent.setTitle(checkPassword);
        shareCustomContent.setUrl(chatGroupInfo.getGroupUrl());
        shareCustomContent.setImageUrl("");
        shareCustomContent.setShareType("share_kuqun");
        shareCustomContent.setDescription(content);
        shareCustomContent.sourceType = "21";
        shareCustomContent.sourceSubType = "7";

        // The bundle carries group and sharer details for the share service alongside the content
        // object.
        Bundle bundle = new Bundle();
        bundle.putInt("groupid", chatGroupInfo.getGroupId());
        bundle.putString("nickName", UserEnvironment.getNickname());
        bundle.putLong("memberid", memberRole.userId);
        bundle.putString("groupName", chatGroupInfo.getGroupName());
        bundle.putString("groupUrl", chatGroupInfo.getGroupUrl());
        bundle.putInt("role", memberRole.role);
        bundle.putBoolean("from_kuqun", true);

        // The initiator is built from the fragment's page key, so the share is tied to the page it
        // came from.
        Initiator initiator = Initiator
                .from(delegateFragment.getPageKey());
        ServiceProvider.getInstance()
                .getService(ShareService.class)
                .share(delegateFragment.getActivity(), initiator, shareCustomContent,
                        bundle);
    }

    public static void inviteFriends(DelegateFragment delegateFragment,
                                     int groupId, String channel, String content,
                                     InviteCallback inviteCallback) {
        ShareCustomContent shareCustomContent = new ShareCustomContent();
        // The channel argument is used as the shared URL.
        shareCustomContent.setUrl(channel);
        shareCustomContent.setShareType("share_kuqun");
        shareCustomContent
                .setTitle("没你不行！快来加入我的鱼声鱼团，一起听歌一起连麦聊天！");
        shareCustomContent.setDescription(content);
        Initiator initiator = Initiator
                .from(delegateFragment.getPageKey());
        Bundle bundle = new Bundle();
        bundle.putInt("grouid", groupId);
        bundle.putString("title", "邀请好友入团");
        ServiceProvider.getInstance()
                .getService(KuqunInviteService.class)
                .share(
                        delegateFragment.getActivity(),
                        initiator,
                        shareCustomContent,
                        bundle,
                        inviteCallback);
    }

    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        // The height is only measured below KitKat; on KitKat and later the method returns 0
        // without asking SystemUtils, and a failed measurement is logged and also gives 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            try {
                statusBarHeight = SystemUtils.getStatusBarHeight(
                        KGCommonApplication.getContext());
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
        return statusBarHeight;
    }

    public static float getContentHeightRatio() {
        int[] screenSize = SystemUtils.getScreenSize(
                KGCommonApplication.getContext());
        int width = screenSize[0];
        int height = screenSize[1];
        // Dividing by 1.0f forces float division: a 1080 × 1920 screen with a height of 0 from
        // getStatusBarHeight gives 1920 / 1080 ≈ 1.78.
        return (height - getStatusBarHeight()) / 1.0f / width;
    }

    public static String formatDurationHms(long ms) {
        String time = "";
        // Each unit is taken off the remainder before the next is read: 3723456 ms gives 1 h, 2
        // min, 3 s and 456 ms.
        long hr = TimeUnit.MILLISECONDS.toHours(ms);
        ms -= TimeUnit.HOURS.toMillis(hr);
        long min = TimeUnit.MILLISECONDS.toMinutes(ms);
        ms -= TimeUnit.MINUTES.toMillis(min);
        long sec = TimeUnit.MILLISECONDS.toSeconds(ms);
        ms -= TimeUnit.SECONDS.toMillis(sec);
        // The shortest form that fits is chosen: hours present, minutes present, or seconds only,
        // in which case the milliseconds are passed as hundredths (456 → 45).
        if (hr > 0) {
            time = String.format("", hr, min, sec, ms);
        } else if (min > 0) {
            time = String.format("", min, sec, ms);
        } else {
            time = String.format("", sec, ms / 10);
        }
        return time;
    }

    public static String formatDurationSeconds(long secTime) {
        long sec = secTime;
        String time = "";
        // Same split as formatDurationHms but starting from seconds: 3725 s gives 1 h, 2 min and 5
        // s; below an hour only minutes and seconds are passed.
        long hr = TimeUnit.SECONDS.toHours(sec);
        sec -= TimeUnit.HOURS.toSeconds(hr);
        long min = TimeUnit.SECONDS.toMinutes(sec);
        sec -= TimeUnit.MINUTES.toSeconds(min);
        sec = TimeUnit.SECONDS.toSeconds(sec);
        if (hr > 0) {
            time = String.format("", hr, min, sec);
        } else {
            time = String.format("", min, sec);
        }
        return time;
    }

    public static boolean isGifUrl(String url) {
        // The suffix check ignores case, but a URL with a query or fragment after ".gif" does not
        // match.
        return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif");
    }

    public static com.bumptech.glide.request.target.SimpleTarget loadImage(
            com.bumptech.glide.RequestManager glideRequests, ImageView imageView, String url,
            ImageLoadCallback callback) {
        return loadImageFull(glideRequests, imageView, url, callback);
    }

    public static void loadImageSimple(final com.bumptech.glide.RequestManager glideRequests,
                                       final ImageView imageView, final String url) {
        loadImageFull(glideRequests, imageView, url, null);
    }

    public static com.bumptech.glide.request.target.SimpleTarget loadImageFull(
            final com.bumptech.glide.RequestManager glideRequests, final ImageView imageView,
            final String url,
            final ImageLoadCallback callback) {
        // GIF URLs are fetched as raw bytes and decoded here into an animated drawable; other
        // non-empty URLs use Glide's normal drawable path; an empty URL hides the view and reports
        // failure at once with a null target.
        if (isGifUrl(url)) {
            com.bumptech.glide.request.target.SimpleTarget binaryTarget = new com.bumptech.glide.request.target.SimpleTarget<byte[]>() {

                @Override
                public void onResourceReady(
                        byte[] binaryData,
                        com.bumptech.glide.request.animation.GlideAnimation<? super byte[]> glideAnimation) {
                    // Null bytes leave the view unchanged and make no callback; a decode failure
                    // hides the view and reports failure.
                    if (binaryData != null) {
                        try {
                            GifDrawable gifFromBytes = new GifDrawable(binaryData);
                            imageView.setImageDrawable(gifFromBytes);
                            imageView.setVisibility(View.VISIBLE);
                            notifyCallback(imageView, true, callback);
                        } catch (IOException e) {
                            e.printStackTrace();
                            imageView.setVisibility(View.GONE);
                            notifyCallback(imageView, false, callback);
                        }

                    }
                }

                @Override
                public void onLoadFailed(Exception errorParam,
                              Drawable errorDrawable) {
                    // When the GIF request fails, the same URL is retried as a still bitmap in
                    // RGB_565, which takes half the memory of ARGB_8888, with the source cached on
                    // disk.
                    glideRequests.load(url).asBitmap()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                            .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(
                                Bitmap resource,
                                com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                            if (resource != null) {
                                imageView.setImageBitmap(resource);
                                imageView.setVisibility(View.VISIBLE);
                            }
                            // Success is reported even when the bitmap came back null, in which
                            // case the view is left as it was.
                            notifyCallback(imageView, true, callback);
                        }

                        @Override
                        public void onLoadFailed(Exception errorParam,
                                      Drawable errorDrawable) {
                            imageView.setVisibility(View.GONE);
                            notifyCallback(imageView, false, callback);
                        }

                    });
                }
            };
            // The decoded GIF bytes skip the memory cache and are cached on disk as the
            // transformed result.
            glideRequests.load(url).asGif().toBytes()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).skipMemoryCache(true)
                    .into(binaryTarget);
            // The target the request was bound to is returned so the caller keeps a handle on it.
            return binaryTarget;
        } else if (!TextUtils.isEmpty(url)) {

            com.bumptech.glide.request.target.SimpleTarget resourceTarget =
                    new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                @Override
                public void onResourceReady(
                        com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                        com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                    imageView.setImageDrawable(resource);
                    imageView.setVisibility(View.VISIBLE);
                    notifyCallback(imageView, true, callback);
                }

                @Override
                public void onLoadFailed(Exception errorParam,
                              Drawable errorDrawable) {
                    imageView.setVisibility(View.GONE);
                    notifyCallback(imageView, false, callback);
                }

            };
            // Glide's own drawable is placed as is; a failure hides the view instead of showing a
            // placeholder.
            glideRequests.load(url).into(resourceTarget);
            return resourceTarget;
        } else {
            imageView.setVisibility(View.GONE);
            notifyCallback(imageView, false, callback);
            return null;
        }
    }

    /**
     * Every path of loadImageFull reports through here, so a null callback is allowed everywhere.
     */
    private static void notifyCallback(ImageView imageView, boolean success,
                                       ImageLoadCallback callback) {
        if (callback != null) {
            callback.onImageLoaded(imageView, success);
        }
    }

    public static boolean checkOnlineOrPrompt(Context context) {
        // With no network at all this returns false without a tip; the offline tip only shows when
        // a network exists but the app is in offline mode.
        if (!SystemUtils.isNetworkEnabled(context)) {
            return false;
        } else if (!EnvManager.isOnline()) {
            SystemUtils.showOfflineTip(context);
            return false;
        }
        return true;
    }

    /**
     * The same two checks as checkOnlineOrPrompt, without showing the tip.
     */
    public static boolean isOnlineAvailable(Context context) {
        if (!SystemUtils.isNetworkEnabled(context)) {
            return false;
        } else if (!EnvManager.isOnline()) {
            return false;
        }
        return true;
    }

    public static void setRankView(int index, ImageView rankImage, TextView rankText) {
        // Ranks 0 to 2 show a medal image and hide the text; from index 3 on, the text shows the
        // 1-based rank, so index 3 reads "4". A negative index takes the image branch and leaves
        // the image as it was.
        if (index <= 2) {
            rankImage.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);
            switch (index) {
                case 0:
                    rankImage.setImageResource(R.drawable.gf);
                    rankImage.setContentDescription("");
                    break;
                case 1:
                    rankImage.setImageResource(R.drawable.gh);
                    rankImage.setContentDescription("");
                    break;
                case 2:
                    rankImage.setImageResource(R.drawable.gd);
                    rankImage.setContentDescription("");
                    break;
                default:
                    break;
            }
        } else {
            rankImage.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setText(String.valueOf(index + 1));
        }
    }

    public static boolean isCaigeEntryOn() {
        return ConfigManager.getInstance().getIntValue(KuqunConfigKeys.caigeEntry) == 1;
    }

    public static boolean isMineEntryOn() {
        return ConfigManager.getInstance().getIntValue(KuqunConfigKeys.mineEntry) == 1;
    }

    public static void updatePlaybackState(boolean isPlaying) {
        // While playing, downloads start only on an allowed network and the resource list
        // refreshes only when the manager reports its network ready; when not playing both run
        // with no checks.
        if (isPlaying) {
            if (isNetworkDownloadAllowed()) {
                GiftResDownloader.getInstance().startDownload();
            }
            if (KuqunGiftResManager.getInstance().isNetworkReady()) {
                KuqunGiftResManager.getInstance().refreshResources(true);
            }
        } else {
            GiftResDownloader.getInstance().startDownload();
            KuqunGiftResManager.getInstance().refreshResources(true);
        }
    }

    public static boolean canSwitchSong() {
        // Song switching is refused with a message while the guess-the-song red packet game runs.
        if (PlaybackServiceUtil.isGuessSongGameRunning()) {
            showMessage("当前猜歌红包游戏中，暂不支持切歌");
            return false;
        } else {
            return true;
        }
    }

    public static String getRoleLabel() {
        String role = "";
        int bizHot = KuqunGroupStatusManager.getInstance().getRoomMode();
        // Room modes 3, 2 and 1 each pick a label, mode 2 split again by the extended flag; any
        // other positive mode keeps the empty start value, and modes of 0 or below fall back to
        // the group type.
        if (bizHot > 0) {
            if (bizHot == 3) {
                role = "";
            } else if (bizHot == 2) {
                role = KuqunGroupStatusManager.getInstance().isExtendedMode() ? "" : "";
            } else if (bizHot == 1) {
                role = "";
            }
        } else {
            role = KuqunGroupStatusManager.getInstance().getGroupInfo().getGroupType() == 1 ? ""
                    : "";
        }
        return role;
    }

    public static boolean isAnchorPkOn() {
        return ConfigManager.getInstance().getIntValue(KuqunConfigKeys.enableAnchorPk) == 1;
    }

    /**
     * Returns true when the action must be blocked, the opposite sense of canSwitchSong, after
     * telling the user a PK is running.
     */
    public static boolean checkPkInProgress() {
        if (PKManager.isPkActive()) {
            showMessage("PK中不允许此操作");
            return true;
        }
        return false;
    }

    public static void playNextGift(int id) {
        // Nothing happens when the type-1 resource for this id is already downloaded.
        if (!KuqunGiftResManager.getInstance().isResDownloaded(1, id)) {
            DownloadResItem resItem = KuqunGiftResManager.getInstance().getResItem(id);
            // A known item with a URL has its existing files deleted and is downloaded again on
            // its own; otherwise the whole resource list is refreshed with false.
            if (resItem != null && !TextUtils.isEmpty(resItem.resUrl)) {
                KuqunGiftResManager.getInstance().deleteItemResources(resItem);
                ArrayList<DownloadResItem> resItems = new ArrayList<>();
                resItems.add(resItem);
                KuqunGiftResManager.getInstance().downloadResources(resItems);
            } else {
                KuqunGiftResManager.getInstance().refreshResources(false);
            }
        }
    }

    public static void openRoomWeb(int roomId, String url) {
        try {
            // 构建完整 URL（处理已有 query 参数）
            String originUrl = url;
            // The URL is parsed only to learn whether it already has a query; a malformed URL is
            // logged and no page opens.
            URL parsedUrl = new URL(originUrl);
            String query = parsedUrl.getQuery();
            boolean hasQuery = !TextUtils.isEmpty(query);

            StringBuilder sb = new StringBuilder(originUrl);
            sb.append(hasQuery ? "&" : "?");
            sb.append("roomid=").append(roomId);

            // 尝试使用 IKugouWebUtilsDele 打开网页
            String finalUrl = sb.toString();
            ServiceProvider.getInstance()
                    .getService(IKugouWebUtilsDele.class)
                    .openWebFragment("", finalUrl, false);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建图片加载 URL（处理绝对/相对路径）
     */
    public static String buildImageUrl(String path) {
        // An empty path gives an empty URL before the domain is read.
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        String codeChina = ConfigManager.getInstance()
                .getString(CommonConfigKeys.imageMsgDomain);

        if (TextUtils.isEmpty(codeChina)) {
            codeChina = "";
        }
        String urlHeader = "http://imagemsg.";
        String urlBottom = "/";

        if (path.startsWith("http://")) {
            return path;
        }

        return urlHeader + codeChina + urlBottom + path;
    }

    public static boolean isLiveSettingEnabled(Context context, SettingEntry setting) {
        int teen = ConfigManager.getInstance()
                .getIntValue(KuqunConfigKeys.teenagerMode);
        // Both must hold: the teenager-mode config equals 1 and the given system setting is
        // enabled.
        return teen == 1 && SystemUtils.isSettingEnabled(context, setting);
    }

    public static void setUnreadBadge(TextView mMsgUnreadCount, int unReadNum) {
        if (mMsgUnreadCount == null) {
            return;
        }

        // Zero or negative counts use INVISIBLE so the badge keeps its space.
        if (unReadNum <= 0) {
            mMsgUnreadCount.setVisibility(View.INVISIBLE);
        } else {
            mMsgUnreadCount.setVisibility(View.VISIBLE);
            // Counts 1 to 9 and 10 to 99 get different backgrounds with the number shown; 100 and
            // above get a third background with fixed text instead of the number.
            if (unReadNum < 10 && unReadNum > 0) {
                mMsgUnreadCount.setBackgroundResource(R.drawable.i6);
                mMsgUnreadCount.setText(String.valueOf(unReadNum));
            } else if (unReadNum >= 10 && unReadNum <= 99) {
                mMsgUnreadCount.setBackgroundResource(R.drawable.i4);
                mMsgUnreadCount.setText(String.valueOf(unReadNum));
            } else {
                mMsgUnreadCount.setBackgroundResource(R.drawable.i5);
                mMsgUnreadCount.setText("");
            }
        }
    }

    public static String trimBlankLines(String content) {
        // Text without any newline is returned untouched.
        if (!TextUtils.isEmpty(content) && content.contains("\n")) {
            String trimedContent = content.trim();
            // Whitespace-only text collapses to its trimmed, empty form.
            if (TextUtils.isEmpty(trimedContent)) {
                return trimedContent;
            }
            // Fast path: no triple newline and no leading or trailing newline means the text is
            // kept as it came.
            if (!trimedContent.contains("\n\n\n") && !content.startsWith("\n")
                    && !content.endsWith("\n")) {
                return content;
            }
            String[] split = content.split("\n");
            int length = split.length;
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < length; j++) {
                String toBuild = builder.toString();
                // Non-blank lines are joined with newlines; a blank line adds a newline only once
                // something is in the builder, so leading blank lines vanish while inner ones stay
                // as empty lines.
                if (!TextUtils.isEmpty(split[j].trim())) {
                    if (TextUtils.isEmpty(toBuild)) {
                        builder.append(split[j]);
                    } else {
                        builder.append("\n");
                        builder.append(split[j]);
                    }
                } else if (!TextUtils.isEmpty(toBuild)) {
                    builder.append("\n");
                }
            }
            // Trace: "\n\na\n\n\n\nb\n" splits to ["", "", "a", "", "", "", "b"] (split drops
            // trailing empties), builds "a\n\n\n\nb", and collapses to "a\n\nb", leaving one blank
            // line between paragraphs.
            content = collapseTripleNewlines(builder.toString());
        }

        return content;
    }

    public static String removeBlankLines(String content) {
        if (!TextUtils.isEmpty(content) && content.contains("\n")) {
            String trimedContent = content.trim();
            if (TextUtils.isEmpty(trimedContent)) {
                return trimedContent;
            }
            // Unlike trimBlankLines, every blank or whitespace-only line is dropped, so "a\n\n b"
            // becomes "a\n b"; kept lines keep their own leading spaces.
            String[] split = content.split("\n");
            int length = split.length;
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < length; j++) {
                String toBuild = builder.toString();
                if (!TextUtils.isEmpty(split[j].trim())) {
                    if (TextUtils.isEmpty(toBuild)) {
                        builder.append(split[j]);
                    } else {
                        builder.append("\n");
                        builder.append(split[j]);
                    }
                }
            }
            content = builder.toString();
        }

        return content;
    }

    public static String collapseTripleNewlines(String content) {
        // Each pass turns every triple newline into a double, and the recursion repeats until none
        // is left, so a run of any length ends as exactly two newlines.
        if (!TextUtils.isEmpty(content) && content.contains("\n\n\n")) {
            content = content.replaceAll("\n\n\n", "\n\n");
            return collapseTripleNewlines(content);
        }

        return content;
    }

    public static Bitmap decodeFileReusing(final String file, final Bitmap candidate) {
        // 复用传入的 Bitmap 进行解码，复用要求 Bitmap 可变
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The candidate's memory is reused, which requires it to be mutable and big enough for the
        // decoded image; when it cannot be used BitmapFactory throws IllegalArgumentException,
        // which decodeFileWithOptions does not catch.
        options.inBitmap = candidate;
        options.inMutable = true;

        return decodeFileWithOptions(file, options);
    }

    public static Bitmap decodeFileWithOptions(final String file, final BitmapFactory.Options options) {
        BufferedInputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(file));
            // BitmapFactory may also return null for data it cannot decode; a missing file is
            // logged and gives null.
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (FileNotFoundException e) {
            LogUtil.error(e);
        } finally {
            // The stream is closed in finally on both the success and the error path, and a failed
            // close is only logged.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LogUtil.error(e);
                }
            }
        }
        return null;
    }

    public static Bitmap decodeFileDefault(final String file) {
        // Fresh default options, so there is no reuse and the decoder picks the config.
        return decodeFileWithOptions(file, new BitmapFactory.Options());
    }

    public static boolean isMicTextEnabled() {
        // Falls back to 1, so the switch is on when the key is absent.
        return ConfigManager.getInstance()
                .getInt(KuqunConfigKeys.mikeNeedMobile,
                        1) == 1;
    }

    /** The same loading style on a pull-to-refresh list (the discovery page). */
    public static void setPullLabel(com.zaltatro.common.widget.listview.PullToRefreshListView list) {
        // Only a non-null proxy for both header and footer gets loading style 2.
        if (list.getLoadingLayoutProxy(true, true) != null) {
            list.getLoadingLayoutProxy(true, true).setLoadingStyle(2);
        }
    }

    public static void setPullLabel(PullToRefreshBase pullToRefreshBase) {
        // The style is set only when the proxy is a LoadingLayoutProxy; other proxies are left
        // unchanged.
        if (pullToRefreshBase.getLoadingLayoutProxy() instanceof LoadingLayoutProxy) {
            ((LoadingLayoutProxy) pullToRefreshBase.getLoadingLayoutProxy())
                    .setLoadingStyle(2);
        }
    }

    public static boolean isNewGuidelinesOn() {
        // Falls back to 1, so the switch is on when the key is absent.
        return ConfigManager.getInstance()
                .getInt(KuqunConfigKeys.newGuidelines,
                        1) == 1;
    }

    public static String truncateTitle(String content, int roomType) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // Limits are in width units, with ASCII counting 1 and others 2: 36 by default, 28 for
        // owners and 32 for admins, the roomType argument being tested as a member role.
        int maxLength = 36;
        if (MemberRoleUtils.isOwnerRole(roomType)) {
            maxLength = 28;
        } else if (MemberRoleUtils.isAdminRole(roomType)) {
            maxLength = 32;
        }
        return truncateWithSuffix(content, maxLength,
                "");
    }

    public static String truncateWithSuffix(String content,
                                            int maxByteUnits, String suffix) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // Counting by code points keeps surrogate pairs together, so an emoji is never cut in
        // half.
        int codePointCount = content.codePointCount(0, content.length());
        int pointsCnt = 0, currentLength = 0;
        // ASCII 字符计 1，其他字符计 2
        while (currentLength <= maxByteUnits && pointsCnt < codePointCount) {
            int offsetByCodePoints = content.offsetByCodePoints(0, pointsCnt);
            int codePointAt = content.codePointAt(offsetByCodePoints);
            currentLength += codePointAt < 0x80 ? 1 : 2;
            pointsCnt++;
        }
        // Cutting before the code point that crossed the limit keeps the kept text within it
        // ("ab中" in the example) before the suffix, whose own width is not counted; text that fits
        // exactly, like "ab中c" at 5, comes back unchanged.
        if (currentLength > maxByteUnits) {
            int offsetByCodePoints = content.offsetByCodePoints(0, pointsCnt - 1);
            StringBuilder sb = new StringBuilder(String.valueOf(content.subSequence(0, offsetByCodePoints)));
            sb.append(suffix);
            return sb.toString();
        } else {
            return content;
        }
    }

    public static String normalizeHexColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return "";
        }
        String trimmed = color.trim();
        String lowerCase = trimmed.toLowerCase();
        int length = lowerCase.length();
        // Only 6 or 8 characters pass, so a leading '#' (7 or 9 characters) is rejected; a match
        // returns the trimmed lowercase text.
        if (length != 6 && length != 8) {
            return "";
        }
        Matcher matcher = colorPattern.matcher(lowerCase);
        if (matcher.matches()) {
            return lowerCase;
        }
        return "";
    }

    public static boolean isNetworkDownloadAllowed() {
        boolean allowed = false;
        // Without any available network the result is false before the network type is read.
        if (SystemUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
            allowed = isNetworkEnableDownloadRes();
        }
        return allowed;
    }

    public static boolean isNetworkEnableDownloadRes() {
        String strNetWorkType = SystemUtils.getNetworkType(KGCommonApplication.getContext());
        // Guarded by the debug flag so the message is only built in debug builds.
        if (LogUtil.DEBUG) {
            LogUtil.debug("ben_res", "isNetworkEnableDownloadRes netWorkType = " + strNetWorkType);
        }
        // Wi-Fi always allows downloads; otherwise the global Wi-Fi-only setting refuses them.
        if ("wifi".equals(strNetWorkType)) {
            return true;
        } else if (CommonSettings.getInstance().isOnlyWifiDownload()) {
            return false;
        } else {
            // The downloader's own Wi-Fi-only state and the mobile-download config (fallback 1)
            // must both allow it, and the network type must equal one of the two listed names;
            // anything else refuses.
            if (!GiftResDownloader.getInstance().isWifiOnly()) {
                return false;
            }

            if (ConfigManager.getInstance()
                    .getInt(KuqunConfigKeys.giftRes4gDownload, 1) == 1
                    && ("".equals(strNetWorkType) || "".equals(strNetWorkType))) {
                return true;
            }
        }
        return false;
    }

    public static String ensureTrailingSlash(String path) {
        // An empty path gives "/"; "a" becomes "a/", and "a/" stays as is.
        return TextUtils.isEmpty(path) ? "/" : path + (path.endsWith("/") ? "" : "/");
    }

    public static String ensureLeadingSlash(String path) {
        // Empty input is returned as it is, not as "/"; "a" becomes "/a".
        return TextUtils.isEmpty(path) || path.startsWith("/") ? path : "/" + path;
    }

    /** A member's name as the room shows it; the id when the member is not known here. */
    public static String getDisplayName(long userId) {
        KuQunMember member = KuQunMemberHelper.getMemberById(userId);
        return member != null ? KuQunMemberHelper.getDisplayName(member) : String.valueOf(userId);
    }

    /**
     * Returns true when the user is not logged in, after opening the login page, so callers stop
     * on true.
     */
    public static boolean checkLoginOrRedirect(Context context) {
        if (!UserEnvironment.isLogin()) {
            KGSystemUtil.startLoginFragment(context, "", "");
            return true;
        }
        return false;
    }

    public static boolean isUnloginEnterDisabled() {
        // Entry is disabled only when the config explicitly gives 0; the fallback 1 keeps it
        // enabled.
        return ConfigManager.getInstance()
                .getInt(KuqunConfigKeys.unloginEnableEnter, 1) == 0;
    }

    public static String getRoleText(int type, int roomType) {
        switch (type) {
            case 1: {
                return "";
            }
            case 2: {
                return "";
            }
            case 3: {
                // Type 3 is split further by roomType, with 1 and any other value giving different
                // texts.
                return roomType == 1 ? "" : "";
            }
            default: {
                return "";
            }
        }
    }

    public static boolean isValidRole(int type) {
        // The last term covers the other three, so this is true exactly when type is non-zero,
        // negatives included.
        return (type == 2) || (type == 1) || (type == 3) || (type != 0);
    }

    public static long clampMaxValue(long currentValue) {
        // Caps only from above at twelve nines; negative values pass through unchanged.
        return (currentValue > 999999999999L) ? 999999999999L : currentValue;
    }

    public static String getLevelName(int level) {
        // Levels 1 to 12 each have their own name; any other level uses the default branch.
        switch (level) {
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 5:
                return "";
            case 6:
                return "";
            case 7:
                return "";
            case 8:
                return "";
            case 9:
                return "";
            case 10:
                return "";
            case 11:
                return "";
            case 12:
                return "";
            default:
                return "";
        }
    }

    public static String getTypeName(int type) {
        // Types 0 to 3 each have their own name; any other value uses the last branch.
        if (type == 0) {
            return "";
        } else if (type == 2) {
            return "";
        } else if (type == 1) {
            return "";
        } else if (type == 3) {
            return "";
        } else {
            return "";
        }
    }

    // ---- switches of the chat room's more menu (chat messages part): the host config that turns
    // them on is not served, so they are off ----

    /** Voice links with the audience are offered. */
    public static boolean isMicLinkSupported() {
        // Falls back to 0, so the switch stays off unless config gives 1.
        return ConfigManager.getInstance().getInt(KuqunConfigKeys.kuqunMicLinkSwitch, 0) == 1;
    }

    /** The host may switch the room's chat mode. */
    public static boolean hasChatModeSwitch() {
        // Falls back to 0, so the switch stays off unless config gives 1.
        return ConfigManager.getInstance().getInt(KuqunConfigKeys.kuqunChatModeSwitch, 0) == 1;
    }

    /** The mode switch is skipped (the mode change goes without asking). */
    public static boolean shouldSkipModeSwitch() {
        return false;
    }

    /** Only the anchor's mic is used (links need the room live). */
    public static boolean isAnchorMicMode() {
        // Falls back to 0, so the switch stays off unless config gives 1.
        return ConfigManager.getInstance().getInt(KuqunConfigKeys.kuqunAnchorMicMode, 0) == 1;
    }

    /** Seat and mic requests go to the host as seat updates (the switch has no config key: off, they apply here). */
    public static boolean isMoFeatureOn() {
        return false;
    }

    /** The new user's guide into the main page (no config key: on; the guide's own preference still decides). */
    public static boolean isMvFeatureOn() {
        return true;
    }

    /** The live SDK can be used at once: switched on and loaded. */
    public static boolean isCanUseZegoNow() {
        return isZegoSdkEnabled() && ZegoHelper.isReady();
    }

    /** An empty live seat may be asked for (no config key: yes). */
    public static boolean isApplySeatSupported() {
        return true;
    }

    /** The page's activity is gone or going. */
    public static boolean isContextInvalid(Context context) {
        // A non-activity context counts as valid whenever it is non-null, and only isFinishing is
        // checked for an activity, not whether it was destroyed.
        return context == null
                || (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing());
    }

    // ---- the same checks under the names some callers use (KuqunUtils2 holds them) ----

    public static boolean checkNetwork(Context context) {
        return KuqunUtils2.checkNetwork(context);
    }

    public static boolean canEnterRoom(Context context) {
        return KuqunUtils2.canEnterRoom(context);
    }

    public static void sendMessage(android.os.Handler handler, int what) {
        KuqunUtils2.sendMessage(handler, what);
    }

    public static void loadAvatar(ImageView imageView, String url, Integer sizeRes) {
        KuqunUtils2.loadAvatar(imageView, url, sizeRes);
    }
}
