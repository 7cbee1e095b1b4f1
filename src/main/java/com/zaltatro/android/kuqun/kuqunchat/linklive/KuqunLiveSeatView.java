/*
 * Renders one seat of a live room. bindSeat turns a SeatInfo into the avatar, the seat number
 * badge, the name, the frame, the quiet and manager icons and the meili counter, and it starts or
 * stops the seat's LiveAnimSurfaceView drawing. The bound SeatInfo is kept in a field that the
 * later refresh, lock, quiet and click methods read, and most of them do nothing or hide icons
 * while it is null. Avatar clicks pass through onClick, which records the click and then routes by
 * seat state to a SeatOperateDialog, a toast or the SeatCallback. Animation runs only when the
 * seat is unlocked, occupied and not quiet, the caller allows it, and the delegate reports
 * animation enabled.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.FontManager;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.dialog.SeatOperateDialog;
import com.zaltatro.android.kuqun.kuqunchat.helper.ChatBackgroundManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.SeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveSurfaceManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ToastUtils;

/**
 * 直播间麦位view
 */

public class KuqunLiveSeatView extends RelativeLayout implements View.OnClickListener {

    private ImageView headImage;

    /**
     * Seat index shown in the number badge and passed to the dialog and the SeatCallback; it is
     * set by the three-argument constructor or by setSeatNumber.
     */
    private int seatNumber;

    /**
     * Two-hex-digit alpha prefix joined with seatNameColor in updateNameColor; bindSeat sets "ff"
     * for an occupied seat and "66" for an empty one.
     */
    private String seatNameAlpha = "";

    /**
     * Colour part of the name colour string, taken from ChatBackgroundManager in refreshSeat; it
     * stays empty until refreshSeat runs.
     */
    private String seatNameColor = "";

    /**
     * Receives seat actions and is null unless the three-argument constructor supplied one, so
     * direct calls check it; the dialogs receive it as it is.
     */
    private SeatCallback listener;

    private LiveAnimSurfaceView animSurface;

    /**
     * Read only by canDrawAnimation; while it is null no animation starts.
     */
    private com.zaltatro.android.kuqun.kuqunchat.controller.SeatController.Delegate delegate;

    /**
     * The view itself calls only onSeatApply and onOwnSeatClick; the listener is also handed to
     * SeatOperateDialog.
     */
    public interface SeatCallback {

        void onSeatSelected(int position);

        void onSeatAction(int seatPos, boolean isMute, SeatInfo seatInfo);

        void onSeatOpen(int seatPos, boolean isOpen, SeatInfo seatInfo);

        void onSeatApply(int seatPos, SeatInfo seatForUser);

        void onOwnSeatClick(boolean isSelf, KuQunMember member);
    }

    /**
     * Chains to the one-argument constructor, so the layout is inflated before seatNumber and
     * listener are stored.
     */
    public KuqunLiveSeatView(Context context, int seatNumber, SeatCallback listener) {
        this(context);

        this.seatNumber = seatNumber;
        this.listener = listener;
    }

    /**
     * Every constructor ends here, so initView runs exactly once per instance.
     */
    public KuqunLiveSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public KuqunLiveSeatView(Context context) {
        this(context, null);
    }

    public KuqunLiveSeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setDelegate(com.zaltatro.android.kuqun.kuqunchat.controller.SeatController.Delegate delegate) {
        this.delegate = delegate;
    }

    private ImageView frameImage;

    private TextView seatNumberText;
    private TextView nameText;
    private ImageView quietIcon;
    private TextView meiliText;
    private ImageView managerIcon;

    private GradientDrawable normalSeatBackground;
    private GradientDrawable zeroSeatBackground;

    /**
     * Inflates the seat layout into this view and caches its children; the avatar is the only
     * child given a click listener, and the badge backgrounds are built last.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.f2, this);
        animSurface = (LiveAnimSurfaceView) rootView.findViewById(R.id.a2o);
        headImage = (ImageView) rootView.findViewById(R.id.a31);
        frameImage = (ImageView) rootView.findViewById(R.id.a33);
        quietIcon = (ImageView) rootView.findViewById(R.id.a32);
        managerIcon = (ImageView) rootView.findViewById(R.id.fc);
        seatNumberText = (TextView) rootView.findViewById(R.id.a35);
        nameText = (TextView) rootView.findViewById(R.id.a36);
        meiliText = (TextView) rootView.findViewById(R.id.a37);
        // Translucent black rounded background behind the meili counter, with an 11 dp corner
        // radius.
        meiliText.setBackgroundDrawable(DrawableUtils.createRoundDrawable(0x33000000, DrawableUtils.dipToPx(11.0f)));
        seatNumberText.setTypeface(FontManager.getInstance(context).getTypeface());
        // Starts INVISIBLE so it keeps its space until bindSeat or setQuietSeat sets it to VISIBLE
        // or GONE.
        quietIcon.setVisibility(View.INVISIBLE);
        headImage.setOnClickListener(this);
        initBackgrounds();
    }

    /**
     * Last SeatInfo passed to bindSeat; setLockSeat and setQuietSeat write through to this same
     * object.
     */
    private SeatInfo seatInfo;

    /**
     * 绑定状态
     */
    public void bindSeat(SeatInfo info, boolean dispatchDrawAnim) {

        // A null info is ignored and leaves the previous binding and views untouched.
        if (info == null) {
            return;
        }

        seatInfo = info;

        KuQunMember member = info.getMember();

        // Lock wins over occupancy: a locked seat shows the lock image and no name, badge,
        // animation or manager icon, even when it has a member.
        if (seatInfo.isLocked()) {
            // 麦位被锁定
            setDefaultHeadImg(R.drawable.h0);
            seatNumberText.setVisibility(View.GONE);
            nameText.setText("");
            animSurface.setVisibility(View.GONE);
            startOrStopAnimation(false);
            setManagerIconVisible(false);
        } else {
            if (seatInfo.getMember() != null) {
                headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 有人员占用
                setHeadImg(member.getAvatarUrl());
                // Relation 0 picks zeroSeatBackground for the number badge; any other value picks
                // normalSeatBackground.
                seatNumberText.setBackgroundDrawable(member.getRelation() == 0 ? zeroSeatBackground : normalSeatBackground);
                seatNumberText.setText(String.valueOf(seatNumber));
                seatNumberText.setVisibility(View.VISIBLE);

                animSurface.setVisibility(seatInfo.isQuiet() ? View.GONE : View.VISIBLE);
                // Shows the member's intro when it is non-empty, otherwise the nickname.
                nameText.setText(!TextUtils.isEmpty(member.getIntro()) ? member.getIntro() : member.getNickName());
                setSeatNameAlpha("ff");
                updateNameColor();

                // Animates only when the seat is not quiet, the delegate enables animation and the
                // caller passed dispatchDrawAnim as true.
                startOrStopAnimation(!seatInfo.isQuiet() && canDrawAnimation() && dispatchDrawAnim);
                showFrame(member);
                setManagerIconVisible(true);
            } else {
                // 无人员
                seatNumberText.setVisibility(View.GONE);
                headImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                setDefaultHeadImg(R.drawable.gy);
                nameText.setText("");
                // Alpha 66 dims the name colour of empty seats compared with ff for occupied ones.
                setSeatNameAlpha("66");
                updateNameColor();
                animSurface.setVisibility(View.GONE);
                startOrStopAnimation(false);
                showFrame((KuQunMember) null);
                setManagerIconVisible(false);
            }
        }
        // Runs after the branches, so a locked seat that still has a member ends at alpha 1 even
        // though setDefaultHeadImg set 0.6.
        headImage.setAlpha(seatInfo.getMember() != null ? 1f : 0.6f);
        // The quiet icon follows the quiet flag whether or not the seat is locked or occupied.
        quietIcon.setVisibility(seatInfo.isQuiet() ? View.VISIBLE : View.GONE);

        // The counter is shown for any member with a positive user id, on locked seats too;
        // otherwise a dimmed dash placeholder appears without the leading icon.
        if (member != null && member.getUserId() > 0) {
            meiliText.setText(formatMeili(seatInfo.getMeili()));

            Drawable drawableLeft = getContext().getResources().getDrawable(R.drawable.gu);
            meiliText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            meiliText.setCompoundDrawablePadding(DrawableUtils.dipToPx(3f));
            meiliText.setTextColor(0xffffffff);
        } else {
            meiliText.setText("  -  ");
            meiliText.setTextColor(0x4cffffff);
            meiliText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 魅力值是否显示
     */
    public void setMeiliCanShow(boolean visible) {
        if (visible) {
            meiliText.setVisibility(View.VISIBLE);
        } else {
            meiliText.setVisibility(View.GONE);
        }
    }

    /**
     * Caps the displayed value at eight digits: 100000000 or more becomes 99999999, so 123456789
     * shows as 99999999, while smaller values, negatives included, print unchanged.
     */
    public static String formatMeili(int meili) {
        int display = meili;
        display = display >= 100000000 ? 99999999 : display;
        return String.valueOf(display);
    }

    /**
     * Re-reads theme colours from ChatBackgroundManager: it reapplies the name colour with the
     * current alpha and repaints the avatar's gradient background only when no member is bound.
     */
    public void refreshSeat() {
        setSeatNameTextColor(ChatBackgroundManager.getSeatNameColor());
        updateNameColor();

        if (seatInfo == null || seatInfo.getMember() == null) {
            applyDefaultHeadBackground();
        }

    }

    private void setSeatNameAlpha(String alpha) {
        seatNameAlpha = alpha;
    }

    private void updateNameColor() {
        // The argument is the alpha prefix followed by the colour string, for example "ff" plus
        // the stored colour, and the returned int becomes the name text colour.
        int seatNameColor = ChatBackgroundManager.getNameColor(seatNameAlpha + this.seatNameColor, false);
        nameText.setTextColor(seatNameColor);
    }

    private void setSeatNameTextColor(String seatNameColor) {
        this.seatNameColor = seatNameColor;
    }

    public SeatInfo getSeatInfo() {
        return seatInfo;
    }

    /**
     * 根据情况改变动画状态
     */
    public void updateSeatAnimation(boolean dispatchDrawAnim) {

        // Does nothing before the first bindSeat; after that it applies the same conditions as
        // bindSeat, so a seat can pause or resume without rebinding.
        if (seatInfo == null) {
            return;
        }

        if (!dispatchDrawAnim || seatInfo.isLocked() || seatInfo.getMember() == null) {
            startOrStopAnimation(false);
            return;
        }

        startOrStopAnimation(!seatInfo.isQuiet() && canDrawAnimation());
    }

    /**
     * 开启或停止麦位动画
     */
    private void startOrStopAnimation(boolean flag) {
        if (flag) {
            animSurface.startDraw("thread_for_draw_seat_user");
        } else {
            animSurface.stopDraw();
        }
    }

    /**
     * 判断是否可开启动画
     */
    private boolean canDrawAnimation() {
        // Without a delegate the answer is false, so setDelegate must run before bindSeat for
        // animations to start.
        return delegate != null ? delegate.isAnimationEnabled() : false;
    }

    public void setSeatNumber(int pos) {
        this.seatNumber = pos;
    }

    /**
     * Updates the bound SeatInfo if there is one and swaps only the avatar image, badge and name;
     * the animation, frame, manager icon and name alpha stay as they are, and unlocking always
     * shows the empty-seat image even when a member is bound.
     */
    public void setLockSeat(boolean isLock) {

        if (seatInfo != null) {
            seatInfo.setLocked(isLock);
        }
        if (isLock) {
            setDefaultHeadImg(R.drawable.h0);
            seatNumberText.setVisibility(View.GONE);
            nameText.setText("");
        } else {
            seatNumberText.setVisibility(View.GONE);
            setDefaultHeadImg(R.drawable.gy);
            nameText.setText("");
        }
    }

    /**
     * Writes the flag through to the bound SeatInfo and toggles the icon only; the animation is
     * not stopped here, so updateSeatAnimation must be called for that.
     */
    public void setQuietSeat(boolean isQuiet) {
        if (seatInfo != null) {
            seatInfo.setQuiet(isQuiet);
        }
        quietIcon.setVisibility(isQuiet ? View.VISIBLE : View.GONE);
    }

    /**
     * A needShow of false or a missing binding hides the icon; otherwise KuqunMemberManager
     * decides from the bound member.
     */
    public void setManagerIconVisible(boolean needShow) {
        if (seatInfo == null || !needShow) {
            managerIcon.setVisibility(View.GONE);
        } else {
            managerIcon.setVisibility(KuqunMemberManager.getInstance().canManage(seatInfo.getMember()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置头像框
     */
    public void showFrame(KuQunMember kuQunMember) {
        // Loads the member's badge image into the frame overlay; a null member or an empty badge
        // hides the frame.
        if (kuQunMember != null && !TextUtils.isEmpty(kuQunMember.getBadge())) {
            DrawableUtils.loadImage(getContext(), kuQunMember.getBadge(), frameImage);
            frameImage.setVisibility(View.VISIBLE);
        } else {
            frameImage.setVisibility(View.GONE);
        }
    }

    /**
     * Decides from the lock state rather than a flag, so unlocked seats, empty ones included, ask
     * KuqunMemberManager with a member that may be null.
     */
    public void refreshManagerIcon() {
        if (seatInfo == null || seatInfo.isLocked()) {
            managerIcon.setVisibility(View.GONE);
        } else {
            managerIcon.setVisibility(KuqunMemberManager.getInstance().canManage(seatInfo.getMember()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reacts only when the id matches the bound member; the fresh member from KuQunMemberManager
     * is used just for the frame, and the bound SeatInfo keeps its old member.
     */
    public void refreshMember(int userId) {
        if (seatInfo != null && seatInfo.getMember() != null && seatInfo.getMember().getUserId() == userId) {
            KuQunMember kuQunMember = KuQunMemberManager.getMember(seatInfo.getMember().getUserId());
            if (kuQunMember != null) {
                showFrame(kuQunMember);
            }
        }
    }

    /**
     * 初始化空状态
     */
    private void setDefaultHeadImg(int defaultImage) {
        // Sets the placeholder image, the themed gradient background and 0.6 alpha; bindSeat may
        // raise the alpha afterwards.
        headImage.setImageResource(defaultImage);
        applyDefaultHeadBackground();
        headImage.setAlpha(0.6f);
    }

    private void applyDefaultHeadBackground() {
        // The gradient runs from the theme head colour to that same value prefixed by "#33";
        // refreshSeat also calls this, so a theme change reaches empty seats.
        String headBackgroundColor = "" + ChatBackgroundManager.getHeadBackgroundColor();
        String endColor = "#33" + ChatBackgroundManager.getHeadBackgroundColor();

        Drawable drawable = DrawableUtils.createGradientDrawable(45f / 2, headBackgroundColor, endColor, 1);
        headImage.setBackgroundDrawable(drawable);
    }

    /**
     * 设置麦位头像
     */
    private void setHeadImg(String url) {
        // Loads the avatar by URL through AvatarLoader and restores full opacity, undoing the 0.6
        // placeholder alpha.
        AvatarLoader.load(headImage, url, R.dimen.ab);
        headImage.setAlpha(1f);
    }

    /**
     * Builds the two oval badge backgrounds once; bindSeat picks between them by member relation.
     */
    private void initBackgrounds() {

        normalSeatBackground = new GradientDrawable();
        normalSeatBackground.setColor(Color.parseColor(""));
        normalSeatBackground.setShape(GradientDrawable.OVAL);
        normalSeatBackground.setCornerRadius(DensityUtils.dipToPx(getContext(), 90f));
        zeroSeatBackground = new GradientDrawable();
        zeroSeatBackground.setColor(Color.parseColor(""));
        zeroSeatBackground.setShape(GradientDrawable.OVAL);
        zeroSeatBackground.setCornerRadius(DensityUtils.dipToPx(getContext(), 90f));
    }

    public void setAnimationExtend(boolean flag) {
        if (animSurface != null) {
            animSurface.setExtend(flag);
        }
    }

    /**
     * Only avatar clicks act, and only once a seat is bound. On a locked seat, users with
     * permission get the operate dialog and others a toast. On an occupied seat, the listener
     * learns whether the member is the current user. On an empty seat, if AvatarLoader allows
     * applying, permitted users get the dialog and others request the seat through onSeatApply;
     * otherwise a toast appears.
     */
    public void onSeatClick(View v) {
        if (v.getId() == R.id.a31) {
            if (seatInfo == null) {
                return;
            }

            if (DebugLog.isDebug()) {
                DebugLog.log("", seatNumber + " " + seatInfo.isLocked() + " " + seatInfo.isQuiet());
            }

            if (seatInfo.isLocked()) {
                if (KuqunMemberManager.getInstance().hasPermission()) {
                    new SeatOperateDialog(getContext(), seatNumber, seatInfo, listener).show();
                } else {
                    ToastUtils.showToast(getContext(), "此麦位已被锁定");
                }
            } else if (seatInfo.getMember() != null) {
                int myUserId = UserEnvironment.getUserId();
                if (listener != null) {
                    listener.onOwnSeatClick(myUserId == seatInfo.getMember().getUserId(), seatInfo.getMember());
                }
            } else {
                if (AvatarLoader.canApplySeat()) {
                    if (KuqunMemberManager.getInstance().hasPermission()) {
                        new SeatOperateDialog(getContext(), seatNumber, seatInfo, listener).show();
                    } else {
                        if (listener != null) {
                            listener.onSeatApply(seatNumber, seatInfo);
                        }
                    }
                } else {
                    ToastUtils.showToast(getContext(), "暂不支持申请连麦");
                }
            }
        }
    }


    public boolean hasSeatUser() {
        return seatInfo != null && seatInfo.getMember() != null;
    }

    /**
     * Hands the surface to LiveSurfaceManager.release and hides it; a later bindSeat on an
     * occupied, non-quiet seat makes it visible again.
     */
    public void stopAnimation() {
        if (animSurface != null) {
            LiveSurfaceManager.getInstance().release(animSurface);
            animSurface.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Click-recording failures are swallowed so that the seat action below still runs.
        try {
            DataCollector.getInstance().recordClick(v);
        } catch (Throwable e) {

        }
        onSeatClick(v);
    }
}
