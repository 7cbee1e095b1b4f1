/*
 * One seat in the link-sing singer row, built on KuqunSeatView and bound to a LinkSingerInfo.
 * setLinkSingerInfo fills in the avatar, number, name and tag for a taken seat, or a placeholder
 * for an empty one. It then calls refreshSeatState, which chooses between showing the name or the
 * score from LinkSingManager's status and ends by updating the "singing" or "ready" label.
 * setExtendAt, setLiveDrawing and the release methods drive the live animation surface, but only
 * while the seat has a member. A tap on the avatar either reports the member to the listener or,
 * for an empty seat, applies for the seat after a chain of checks.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunMemberManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.LinkSingListener;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.entity.LinkSingerInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.manager.LinkSingManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.widget.KuqunSeatView;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimSurfaceView;
import com.zaltatro.common.environment.AppEnvironment;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtil;

public class KuqunLinkSingerSeatView extends KuqunSeatView implements View.OnClickListener {

    private View scoreLayout;
    private View rankLayout;
    private ImageView tagImage;
    private ImageView rankIcon;
    private TextView scoreText;
    private LinkSingerInfo singerInfo;
    private LiveAnimSurfaceView liveAnimView;
    private TextView singerLabel;
    private LinkSingListener linkSingListener;

    /**
     * Only this constructor sets seatIndex and the rank style. initRankStyle uses rankIcon and
     * rankLayout, so initLayout must already have filled them in.
     */
    public KuqunLinkSingerSeatView(Context context, int index) {
        this(context);
        this.seatIndex = index;
        initRankStyle();
    }

    public KuqunLinkSingerSeatView(Context context) {
        super(context);
    }

    public KuqunLinkSingerSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuqunLinkSingerSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fills the head, name and index fields inherited from KuqunSeatView together with this seat's
     * own score, rank, tag, label and animation views. Only the avatar is made clickable.
     */
    @Override
    protected void initLayout(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.fi, this);
        headImage = (ImageView) rootView.findViewById(R.id.a4r);
        tagImage = (ImageView) rootView.findViewById(R.id.a4t);
        nameText = (TextView) rootView.findViewById(R.id.a4w);
        indexText = (TextView) rootView.findViewById(R.id.a4u);
        scoreLayout = rootView.findViewById(R.id.a4x);
        scoreText = (TextView) rootView.findViewById(R.id.a50);
        rankLayout = rootView.findViewById(R.id.a4y);
        rankIcon = (ImageView) rootView.findViewById(R.id.a4z);
        liveAnimView = (LiveAnimSurfaceView) rootView.findViewById(R.id.a4q);
        singerLabel = (TextView) rootView.findViewById(R.id.a4v);
        DrawableUtils.setBackground(scoreLayout, DrawableUtils.createRoundDrawable("#33000000", (float) DisplayUtils.dip2px(6.0f)));
        headImage.setOnClickListener(this);
    }

    /**
     * Seats 0, 1 and 2 get the rank icon with their own badge and tint colours. Seats from index 3
     * onward keep the layout's defaults, and refreshSeatState never shows a rank badge for them.
     */
    private void initRankStyle() {
        if (seatIndex >= 0 && seatIndex <= 2) {
            rankIcon.setImageResource(R.drawable.dj);
        }
        if (seatIndex == 0) {
            DrawableUtils.setBackground(rankLayout, DrawableUtils.createRoundDrawable("#ffd632", DisplayUtils.dip2px(10.0f)));
            rankIcon.setColorFilter(Color.parseColor("#8c3e0a"));
        } else if (seatIndex == 1) {
            DrawableUtils.setBackground(rankLayout, DrawableUtils.createRoundDrawable("#b9cedd", DisplayUtils.dip2px(10.0f)));
            rankIcon.setColorFilter(Color.parseColor("#485c6a"));
        } else if (seatIndex == 2) {
            DrawableUtils.setBackground(rankLayout, DrawableUtils.createRoundDrawable("#dda494", DisplayUtils.dip2px(10.0f)));
            rankIcon.setColorFilter(Color.parseColor("#854635"));
        }
    }

    public void setListener(LinkSingListener linkSingListener) {
        this.linkSingListener = linkSingListener;
    }

    /**
     * A null info is ignored, so the seat keeps its previous binding. A seat with a member shows
     * the member's order when there is one, otherwise seatIndex + 1, so seat 0 shows "1". The
     * remark is preferred over the nickname, and gender 0 selects the female index background.
     */
    public void setLinkSingerInfo(LinkSingerInfo info) {
        if (info == null) {
            return;
        }
        this.singerInfo = info;
        KuQunMember member = info.getMember();
        if (info.getMember() != null) {
            headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadHeadImage(member.getAvatarUrl(), Integer.valueOf(R.dimen.ac));
            indexText.setBackgroundDrawable(member.getGender() == 0 ? femaleIndexBg : maleIndexBg);
            if (singerInfo.hasOrder()) {
                indexText.setText(String.valueOf(this.singerInfo.getOrder()));
            } else {
                indexText.setText(String.valueOf(seatIndex + 1));
            }
            indexText.setVisibility(View.VISIBLE);
            nameText.setText(!TextUtils.isEmpty(member.getRemark()) ? member.getRemark() : member.getNickname());
            setSeatNameAlpha("ff");
            refreshSeatName();
            scoreText.setText("+" + info.getScore());
            loadTag(member);
        } else {
            indexText.setVisibility(View.GONE);
            headImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            setDefaultHeadImg(R.drawable.h5);
            nameText.setText("等待加入");
            setSeatNameAlpha("66");
            refreshSeatName();
            loadTag(null);
        }
        headImage.setAlpha(info.getMember() != null ? 1f : 0.6f);
        refreshSeatState();
    }

    /**
     * For status 1 or 2, a taken seat shows its name and hides its score; for any other status it
     * shows the score instead. The rank badge appears only on seats 0 to 2 whose score is above
     * zero. Empty seats always show just the name.
     */
    void refreshSeatState() {
        if (singerInfo != null && singerInfo.getMember() != null) {
            int status = LinkSingManager.getInstance().getStatus();
            boolean isReady = (status == 1 || status == 2);
            scoreLayout.setVisibility(isReady ? View.GONE : View.VISIBLE);
            nameText.setVisibility(isReady ? View.VISIBLE : View.GONE);
            indexText.setVisibility(View.VISIBLE);
            scoreText.setText("+" + singerInfo.getScore() + "");
            rankLayout.setVisibility((seatIndex > 2 || singerInfo.getScore() <= 0) ? View.GONE : View.VISIBLE);
        } else {
            scoreLayout.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            indexText.setVisibility(View.GONE);
            rankLayout.setVisibility(View.GONE);
        }
        showSingerLabel();
    }

    /**
     * The label appears only while singing, and only on the current or next singer's seat. In
     * segments 0 and 1 only the next singer is labelled, always as "ready". For example, with
     * segment 1 the current singer's seat is hidden unless it is also the next singer.
     */
    void showSingerLabel() {
        if (singerInfo == null || singerInfo.getMember() == null || !LinkSingManager.getInstance().isSinging()) {
            singerLabel.setVisibility(View.GONE);
            return;
        }
        int segmentSeq = LinkSingManager.getInstance().getCurrentSegment();
        int currentSingerId = LinkSingManager.getInstance().getCurrentSingerId();
        int nextSingerId = LinkSingManager.getInstance().getNextSingerId();
        if (!singerInfo.isSinger(currentSingerId) && !singerInfo.isSinger(nextSingerId)) {
            singerLabel.setVisibility(View.GONE);
        } else {
            boolean isCurrentSinger = singerInfo.isSinger(currentSingerId);
            if (segmentSeq <= 1) {
                if (!singerInfo.isSinger(nextSingerId)) {
                    singerLabel.setVisibility(View.GONE);
                    return;
                }
                isCurrentSinger = false;
            }
            singerLabel.setVisibility(View.VISIBLE);
            singerLabel.setText(isCurrentSinger ? "在唱" : "准备");
            singerLabel.setTextColor(Color.parseColor(isCurrentSinger ? "#8e410b" : "#4b5459"));
            Drawable drawable = singerLabel.getBackground();
            // mutate gives this label its own drawable state, so the colour filter does not tint
            // other views that share the same background resource.
            drawable.mutate();
            drawable.setColorFilter(Color.parseColor(isCurrentSinger ? "#ffd632" : "#a8adb0"), PorterDuff.Mode.SRC_IN);
            DrawableUtils.setBackground(singerLabel, drawable);
        }
        if (DebugLog.isDebug()) {
            DebugLog.debug("jdoe_link_sing", "showSingerLabel currentSegment = " + segmentSeq + ", currentSingerId = " + currentSingerId + ", nextSingerId = " + nextSingerId + ", singerInfoId = " + singerInfo.getMember().getMemberId());
        }
    }

    /**
     * An empty seat, or a seat without a surface, releases its animation whatever singerId is
     * passed. Otherwise only the seat whose member matches singerId changes its extend state.
     */
    void setExtendAt(int singerId, boolean isExtend) {
        if (singerInfo == null || singerInfo.getMember() == null || liveAnimView == null) {
            releaseLiveAnim();
            return;
        }
        if (singerInfo.isSinger(singerId)) {
            liveAnimView.setExtend(isExtend);
        }
    }

    /**
     * Starts and shows the animation surface only when drawing is requested and the seat has a
     * member. In every other case the animation is released.
     */
    void setLiveDrawing(boolean needDraw) {
        if (!needDraw || singerInfo == null || singerInfo.getMember() == null) {
            releaseLiveAnim();
        } else {
            liveAnimView.startAnimation();
            setSurfaceVisible(true);
        }
    }

    /**
     * Resets the extend state, stops the animation and hides the surface, leaving the surface
     * ready to start again.
     */
    void releaseLiveAnim() {
        if (liveAnimView != null) {
            liveAnimView.setExtend(false);
            liveAnimView.stopAnimation();
            setSurfaceVisible(false);
        }
    }

    void setSurfaceVisible(boolean isVisible) {
        if (liveAnimView != null) {
            liveAnimView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The tag image is shown only when the member has a non-empty room tag, which is loaded from
     * that value.
     */
    void loadTag(KuQunMember currentMember) {
        if (currentMember == null || TextUtils.isEmpty(currentMember.getRoomTag())) {
            tagImage.setVisibility(View.GONE);
        } else {
            tagImage.setVisibility(View.VISIBLE);
            KuqunUtils.loadImage(tagImage, currentMember.getRoomTag(), null);
        }
    }

    void updateTag(int singerId) {
        if (singerInfo != null && singerInfo.isSinger(singerId)) {
            loadTag(singerInfo.getMember());
        }
    }

    /**
     * Does the same as releaseLiveAnim and also calls release on the surface itself.
     */
    void stopLiveAnim() {
        if (liveAnimView != null) {
            releaseLiveAnim();
            liveAnimView.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Any Throwable from click tracking is swallowed so that handleClick always runs.
        try {
            com.zaltatro.common.datacollect.DataCollector.getInstance().trackClick(v);
        } catch (Throwable e) {
        }
        handleClick(v);
    }

    /**
     * Tapping a taken seat passes its member to the listener. Tapping an empty seat goes through
     * the checks in order, and each failed check stops with a message or silently. Passing them
     * all applies for the seat with the 1-based number seatIndex + 1.
     */
    public void handleClick(View v) {
        if (v.getId() == R.id.a4r) {
            if (singerInfo == null) {
                return;
            }
            if (singerInfo.getMember() != null) {
                if (linkSingListener != null) {
                    linkSingListener.onSingerClick(singerInfo.getMember());
                }
            } else {
                // The apply path stops with a toast when the group is neither live nor on mic, and
                // stops silently when the group id equals the current user id.
                if (!KuqunGroupStatusManager.getInstance().isLiveOrMic()) {
                    ToastUtil.show(getContext(), "暂不支持申请连麦");
                    return;
                }
                if (KuqunGroupStatusManager.getInstance().getSafeGroupId() == AppEnvironment.getUserId()) {
                    return;
                }
                // The apply path also stops while the group status is not pending, and when the
                // user already holds a seat.
                if (!KuqunGroupStatusManager.getInstance().isPending()) {
                    KuqunUtils.showMessage("正在初始化,请稍后再试");
                    return;
                }
                if (KuqunMemberManager.getInstance().isOnSeat(AppEnvironment.getUserId())) {
                    KuqunUtils.showMessage("不可申请多个位置");
                    return;
                }
                if (linkSingListener != null) {
                    linkSingListener.onApplySeat(seatIndex + 1);
                }
            }
        }
    }

}
