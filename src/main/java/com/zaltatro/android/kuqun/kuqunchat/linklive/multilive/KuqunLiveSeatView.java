/*
 * Draws and drives one seat tile of a multi-person live room: avatar, name, seat number with a
 * quiet (muted) badge, meili count, head frame, hat, crown and a wave animation drawn by
 * animContainer. bindSeat is the main entry and picks one of three looks: locked, empty, or
 * occupied by a member. Taps and long presses on the head image go through onClick and
 * onLongClick. These either open SeatOperationDialog, show a toast, post a MemberState on
 * EventBus, or call the current SeatActionListener. setup and setSeatViewListener replace that
 * listener with adapters for the heart-beat screens. The animation starts only if setDelegate has
 * supplied a delegate that allows link live before bindSeat or updateSeatAnim runs.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.zaltatro.android.kuqun.FontProvider;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberState;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.menu.SeatOperationDialog;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimContainer;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.SurfaceViewThreadController;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class KuqunLiveSeatView extends RelativeLayout
    implements View.OnClickListener, View.OnLongClickListener {
  /**
   * Receives every seat action. The index constructor sets it, and setup or setSeatViewListener
   * replace it, so whichever of these was called last wins.
   */
  private SeatActionListener listener;
  private RelativeLayout seatContainer;
  private LiveAnimContainer animContainer;
  /**
   * Read by isDelegateAllowed to gate the animation, and by onSeatClick to check the hosting
   * fragment's context.
   */
  private MultiLiveContract.ChatCallback delegate;
  public ImageView headImage;
  private ImageView hatImage;
  private ImageView frameImage;
  private TextView seatNumText;
  private TextView nameText;
  private TextView meiliText;
  private GradientDrawable bgDrawable;
  private GradientDrawable borderDrawable;
  public ImageView quietIcon;
  public ImageView crownIcon;
  private int seatIndex;
  /**
   * Alpha and colour are kept as two hex string parts and joined in updateNameColor. This lets
   * bindSeat change the alpha and setLevel change the colour without either undoing the other.
   */
  private String nameAlpha = "ff";
  private String nameColor = "ffffff";
  private MultiLiveSeatInfo seatInfo;
  /**
   * Pending Glide loads for the head frame and the hat. They are kept so they can be cleared
   * before the view is hidden or reloaded.
   */
  private Target headRequest;
  private Target hatRequest;
  /**
   * The hat path last given to updateHat, or null once the hat has been removed.
   * updateHatVisibility reads it to decide whether a hat exists.
   */
  private String hatUrl;
  private View badgeView;
  private boolean needShowCrownAndHat = true; // 是否显示皇冠和帽子

  public KuqunLiveSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public void setDelegate(MultiLiveContract.ChatCallback delegate) {
    this.delegate = delegate;
  }

  public void setNeedShowCrownAndHat(boolean needShowCrownAndHat) {
    this.needShowCrownAndHat = needShowCrownAndHat;
  }

  public KuqunLiveSeatView(Context context) {
    this(context, null);
  }

  public KuqunLiveSeatView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KuqunLiveSeatView(Context context, int index, SeatActionListener listener) {
    // this(context) runs initView first, so the views exist before the number and listener are
    // stored.
    this(context);
    this.seatIndex = index;
    this.listener = listener;
  }

  private void initView(Context context) {
    View rootView =
        LayoutInflater.from(context).inflate(R.layout.fa, this);
    seatContainer = (RelativeLayout) rootView.findViewById(R.id.a4d);
    animContainer = (LiveAnimContainer) rootView.findViewById(R.id.a4c);

    headImage = (ImageView) rootView.findViewById(R.id.a4e);
    hatImage = (ImageView) rootView.findViewById(R.id.a4g);
    frameImage = (ImageView) rootView.findViewById(R.id.a4f);
    quietIcon = (ImageView) rootView.findViewById(R.id.a4j);
    crownIcon = (ImageView) rootView.findViewById(R.id.f7);
    badgeView = rootView.findViewById(R.id.a4h);
    seatNumText = (TextView) rootView.findViewById(R.id.a4i);
    nameText = (TextView) rootView.findViewById(R.id.a4k);
    meiliText = (TextView) rootView.findViewById(R.id.a4l);
    seatNumText.setTypeface(FontProvider.getInstance(context).getTypeface());
    quietIcon.setVisibility(View.INVISIBLE);
    // Only the head image gets click and long-click listeners, which is why onSeatClick and
    // onSeatLongClick check for its id.
    headImage.setOnClickListener(this);
    headImage.setOnLongClickListener(this);
    initDrawables();
  }

  /**
   * Null infos are ignored and the last bound info stays. The locked check comes first, so a
   * locked seat takes the locked look even if its info still has a member. After the branch, the
   * seat number, head alpha and meili count are refreshed for all three cases.
   */
  public void bindSeat(MultiLiveSeatInfo seatInfo, boolean hasSeatAnim) {
    if(seatInfo == null) {
      return;
    }
    this.seatInfo = seatInfo;
    KuQunMember member = seatInfo.getMember();
    if (!seatInfo.isLocked()) {
      if (seatInfo.getMember() != null) {
        headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setHeadImg(member.getAvatarUrl());
        // A quiet member's seat hides the animation area entirely.
        animContainer.setVisibility(seatInfo.isQuiet() ? View.GONE : View.VISIBLE);
        // The user name is shown when the nickname is empty.
        String name = TextUtils.isEmpty(member.getNickName()) ? member.getUserName()
                : member.getNickName();
        nameText.setText(name);

        // An occupied seat's name is fully opaque, while the empty branch below uses "66" to dim
        // it.
        setSeatNameAlpha("ff");
        updateNameColor();
        // The animation needs all three: the member is not quiet, a delegate allows link live, and
        // the caller passed hasSeatAnim.
        setSeatAnimEnabled((!seatInfo.isQuiet() && isDelegateAllowed() && hasSeatAnim));

        updateHeadFrame(member);
        updateCrown(true);
        updateHatVisibility(true);
      } else {
        // An empty seat shows its placeholder icon whole (CENTER_INSIDE) instead of cropped like
        // an avatar.
        headImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setDefaultHeadImg(R.drawable.h6);
        nameText.setText(getContext().getResources().getString(R.string.kuqun_seat_empty));

        setSeatNameAlpha("66");
        updateNameColor();
        animContainer.setVisibility(View.GONE);
        setSeatAnimEnabled(false);

        // The cast picks the KuQunMember overload for the null argument, which clears any frame
        // load and hides the frame.
        updateHeadFrame((KuQunMember) null);
        updateCrown(false);
        updateHatVisibility(false);
      }
    } else {
      // The locked branch leaves the head frame and the hat as they were.
      setDefaultHeadImg(R.drawable.h8);
      nameText.setText("");
      animContainer.setVisibility(View.GONE);
      setSeatAnimEnabled(false);
      updateCrown(false);
    }
    setSeatNumAndQuietIcon(seatInfo);
    // This overrides the alpha set inside setHeadImg or setDefaultHeadImg and depends only on
    // whether a member is present. For example, a locked info that still holds a member ends at 1.
    headImage.setAlpha(seatInfo.getMember() != null ? 1f : 0.6f);

    meiliText.setCompoundDrawablesWithIntrinsicBounds(
        getContext().getResources().getDrawable(R.drawable.gz), null, null, null);
    meiliText.setCompoundDrawablePadding(KuqunViewUtils.dip2px(3f));
    meiliText.setTextColor(0x4cFFFFFF);
    // Only a member with a positive id shows its glamour. Anyone else shows "0".
    if (member != null && member.getMemberId() > 0) {
      meiliText.setText(formatMeili(seatInfo.getGlamour()));
    } else {
      meiliText.setText("0");
    }
  }

  public void setSeatNumAndQuietIcon(MultiLiveSeatInfo seatInfo){
    KuQunMember member = seatInfo.getMember();

    seatNumText.setText(String.valueOf(this.seatIndex));
    seatNumText.setVisibility(View.VISIBLE);

    boolean isQuiet = seatInfo.isQuiet();

    // One colour marks seats with no member or a member whose seat number is 0, and another colour
    // marks every other member.
    int backgroundColor = (member == null || member.getSeatNo() == 0) ? 0xB3FF6892 : 0xB33CB9FB;

    if (isQuiet) {
      quietIcon.setVisibility(View.VISIBLE);
      // While quiet, the seat number and the icon share the same width, and both are set from one
      // helper.
      seatNumText.getLayoutParams().width = KuqunViewUtils.getQuietSeatNumWidth();
      quietIcon.getLayoutParams().width = KuqunViewUtils.getQuietSeatNumWidth();

      int rid = DisplayUtils.dp2px(7f);

      // The two radii arrays round complementary corners: this one the outer pairs and the icon's
      // the inner pairs. The number and the icon therefore read as one split pill.
      Drawable seatNumnDrawable =
          KuqunViewUtils.createRadiiDrawable(backgroundColor,
              new float[] {rid, rid, 0, 0, 0, 0, rid, rid});
      KuqunViewUtils.setViewBackground(seatNumText, seatNumnDrawable);

      Drawable iconDrawable =
          KuqunViewUtils.createRadiiDrawable(ColorUtils.compositeColors(0x4C000000, backgroundColor),
              new float[] {0, 0, rid, rid, rid, rid, 0, 0});
      KuqunViewUtils.setViewBackground(quietIcon, iconDrawable);
    } else {
      // Without the quiet badge, the seat number becomes a single rounded pill at its normal
      // width.
      quietIcon.setVisibility(View.GONE);

      Drawable drawable =
          KuqunViewUtils.createRoundDrawable(backgroundColor, (float) DisplayUtils.dp2px(7f));
      KuqunViewUtils.setViewBackground(seatNumText, drawable);
      seatNumText.getLayoutParams().width = KuqunViewUtils.getSeatNumWidth();
    }
  }

  public void setMeiliCanShow(boolean canShow) {
    if (canShow) {
      meiliText.setVisibility(View.VISIBLE);
    } else {
      meiliText.setVisibility(View.GONE);
    }
  }

  public static String formatMeili(int param) {
    // Values of 100000000 and above are capped. For example, 123456789 becomes "99999999" and 4200
    // stays "4200".
    return String.valueOf((param >= 100000000) ? 99999999 : param);
  }

  public void updateAnimation(int animationColor) {
    updateNameColor();

    // An occupied seat keeps its avatar, whose background setHeadImg has removed. Only empty or
    // unbound seats get the themed default background redrawn.
    if (seatInfo != null && seatInfo.getMember() != null) {
      // do nothing
    } else {
      updateDefaultBg();
    }
    animContainer.setPaintColor(animationColor);
  }

  private void setSeatNameAlpha(String alpha) {
    nameAlpha = alpha;
  }

  private void updateNameColor() {
    // The two parts make an eight-digit hex string, for example "66" + "ffffff" gives "66ffffff"
    // for an empty seat.
    int color = KuqunThemeUtils.parseThemeColor(nameAlpha + nameColor, false);
    nameText.setTextColor(color);
  }

  public MultiLiveSeatInfo getSeatInfo() {
    return this.seatInfo;
  }

  /**
   * Restarts or stops the animation when the allowed state changes, using the same conditions as
   * bindSeat. Locked, empty and unbound seats are always stopped.
   */
  public void updateSeatAnim(boolean hasSeatAnim) {
    if (this.seatInfo == null) return;
    if (hasSeatAnim && !this.seatInfo.isLocked() && (this.seatInfo.getMember() != null)) {
      setSeatAnimEnabled(
          !this.seatInfo.isQuiet() && isDelegateAllowed());
    } else {
      setSeatAnimEnabled(false);
    }
  }

  private void setSeatAnimEnabled(boolean on) {
    if (on) {
      // Drawing is started under this named thread, and stop() ends it.
      animContainer.startDrawing("thread_for_draw_seat_user");
    } else {
      animContainer.stop();
    }
  }

  private boolean isDelegateAllowed() {
    // Returns false when there is no delegate, which keeps the animation off.
    return delegate != null ? delegate.isLinkLiveEnabled() : false;
  }

  public void setSeatNumber(int index) {
    this.seatIndex = index;
  }

  /**
   * Changes the stored info and only the head, seat number and name. The animation, crown, hat and
   * frame keep their current state.
   */
  public void setLockSeat(boolean locked) {
    if (seatInfo != null) {
      seatInfo.setLocked(locked);
    }
    if (locked) {
      setDefaultHeadImg(R.drawable.h8);
      seatNumText.setVisibility(View.GONE);
      nameText.setText("");
    } else {
      seatNumText.setVisibility(View.GONE);
      setDefaultHeadImg(R.drawable.h6);
      nameText.setText("");
    }
  }

  /**
   * Only the icon's visibility changes here. The widths and split backgrounds are applied by
   * setSeatNumAndQuietIcon.
   */
  public void setQuietSeat(boolean isQuiet) {
    if (seatInfo != null) {
      seatInfo.setQuiet(isQuiet);
    }
    quietIcon.setVisibility(isQuiet ? View.VISIBLE : View.GONE);
  }

  /**
   * The caller's flag decides whether the crown may show at all. If it may, the crown shows only
   * for a member the members manager reports as a speaker.
   */
  public void updateCrown(boolean hasUserPermission) {
    if (seatInfo == null || !hasUserPermission || !needShowCrownAndHat) {
      crownIcon.setVisibility(GONE);
      return;
    }
    if (KuQunMembersManager.getInstance().isSpeakerMember(seatInfo.getMember())) {
      crownIcon.setVisibility(VISIBLE);
    } else {
      crownIcon.setVisibility(GONE);
    }
  }

  /**
   * 更新头像框
   */
  public void updateHeadFrame(KuQunMember member) {
    // A member with a room tag gets a frame loaded for that tag. Otherwise any pending load is
    // cleared first, so it cannot show the frame again after it has been hidden.
    if (member != null && !TextUtils.isEmpty(member.getRoomTag())) {
      headRequest =
          KuqunViewUtils.loadHeadFrame(getContext(), member.getRoomTag(), frameImage);
    } else {
      if (headRequest != null) {
        com.bumptech.glide.Glide.clear(headRequest);
        headRequest = null;
      }

      frameImage.setVisibility(View.GONE);
    }
  }

  /**
   * An empty nickname leaves the current name in place, unlike bindSeat, which falls back to the
   * user name.
   */
  public void updateNameText(KuQunMember member) {
    if (member != null && !TextUtils.isEmpty(member.getNickName())) {
      nameText.setText(member.getNickName());
    }
  }

  /**
   * An empty avatar URL leaves the current head image in place.
   */
  public void updateHeadImage(KuQunMember member) {
    if (member != null && !TextUtils.isEmpty(member.getAvatarUrl())) {
      setHeadImg(member.getAvatarUrl());
    }
  }

  /**
   * When allowed, the hat view is shown only if a hat path is already known. When not allowed, a
   * known hat has its load and image cleared but hatUrl is kept. With no hat path, updateHat(null)
   * resets the hat state.
   */
  private void updateHatVisibility(boolean hasUserPermission) {
    if (!needShowCrownAndHat) {
      hatImage.setVisibility(GONE);
      return;
    }
    if (hasUserPermission) {
      if (!TextUtils.isEmpty(hatUrl)) {
        hatImage.setVisibility(VISIBLE);
      }
    } else {
      if (!TextUtils.isEmpty(hatUrl)) {
        if (hatRequest != null) {
          com.bumptech.glide.Glide.clear(hatRequest);
          hatRequest = null;
        }

        hatImage.setImageDrawable(null);
        hatImage.setVisibility(GONE);
      } else {
        updateHat(null);
      }
    }
  }

  public void updateHat(String path) {
    if (!needShowCrownAndHat) {
      hatImage.setVisibility(GONE);
      return;
    }
    // The old image and any pending load are removed first, so a slower earlier request cannot
    // land on top of the new hat.
    hatImage.setImageDrawable(null);

    if (hatRequest != null) {
      com.bumptech.glide.Glide.clear(hatRequest);
      hatRequest = null;
    }
    // An empty path removes the hat and forgets hatUrl. Any other path is stored and then loaded.
    if (TextUtils.isEmpty(path)) {
      hatImage.setVisibility(GONE);
      if (DebugLog.isDebugEnabled()) {
        DebugLog.logDebug("KuqunLiveSeatView", "updateUserHat --- 座位:" + this.seatIndex + "");
      }
      hatUrl = null;
    } else {
      if (DebugLog.isDebugEnabled()) {
        DebugLog.logDebug("KuqunLiveSeatView", "updateUserHat --- 座位:" + this.seatIndex + "" + path);
      }
      hatUrl = path;

      hatRequest =
          KuqunUtils.loadImage(
              com.bumptech.glide.Glide.with(getContext()), hatImage, path, null);
    }
  }

  public void updateCrownVisibility() {
    // Unlike updateCrown, the gate here is the seat's own locked state instead of a caller flag.
    if (seatInfo == null || seatInfo.isLocked() || !needShowCrownAndHat) {
      crownIcon.setVisibility(GONE);
      return;
    }
    if (KuQunMembersManager.getInstance().isSpeakerMember(seatInfo.getMember())) {
      crownIcon.setVisibility(VISIBLE);
    } else {
      crownIcon.setVisibility(GONE);
    }
  }

  /**
   * These three refreshers act only on the seat whose member has this id and do nothing on every
   * other seat. They use the member object returned by KuQunMemberHelper for that id, not the one
   * stored in the seat info.
   */
  public void updateFrameByUserId(long userId) {
    KuQunMember member = findMemberById(userId);
    if (member != null) {
      updateHeadFrame(member);
    }
  }

  public void updateHeadImageByUserId(long userId) {
    KuQunMember member = findMemberById(userId);
    if (member != null) {
      updateHeadImage(member);
    }
  }

  public void updateNameByUserId(long userId) {
    KuQunMember member = findMemberById(userId);
    if (member != null) {
      updateNameText(member);
    }
  }

  private KuQunMember findMemberById(long userId) {
    if (seatInfo == null || seatInfo.getMember() == null) {
      return null;
    }
    if (seatInfo.getMember().getMemberId() == userId) {
      return KuQunMemberHelper.getMemberById(seatInfo.getMember().getMemberId());
    }
    return null;
  }

  private void setDefaultHeadImg(int imgRes) {
    // Clearing Glide on the view cancels any avatar still loading, so it cannot replace the
    // placeholder resource set next.
    com.bumptech.glide.Glide.clear(headImage);
    headImage.setImageResource(imgRes);

    updateDefaultBg();
    headImage.setAlpha(0.6f);
  }

  private void updateDefaultBg() {
    String bgColor = "" + KuqunThemeUtils.getDefaultBgColor();
    // Empty and locked seats sit on an oval in the theme's default background colour.
    headImage.setBackgroundDrawable(KuqunViewUtils.createOvalDrawable(22.5f, bgColor, "", 0));
  }

  private void setHeadImg(String headUrl) {
    // The placeholder shows until loadAvatar delivers the avatar, and the background is removed so
    // no default oval shows around the photo.
    headImage.setImageResource(R.drawable.i6);
    KuqunUtils.loadAvatar(headImage, headUrl, com.zaltatro.android.kuqun.R.dimen.as);
    headImage.setAlpha(1f);

    KuqunViewUtils.setViewBackground(headImage, null);
  }

  private void initDrawables() {
    bgDrawable = new GradientDrawable();
    // The first commit's colour literals are empty: placeholder colours (a light seat plate, a brighter ring).
    bgDrawable.setColor(Color.parseColor("#33FFFFFF"));
    bgDrawable.setShape(GradientDrawable.OVAL);
    bgDrawable.setCornerRadius(DisplayUtils.dip2px(getContext(), 90f));

    borderDrawable = new GradientDrawable();
    borderDrawable.setColor(Color.parseColor("#80FFFFFF"));
    borderDrawable.setShape(GradientDrawable.OVAL);
    borderDrawable.setCornerRadius(DisplayUtils.dip2px(getContext(), 90f));
  }

  public void setAnimationExtend(boolean extend) {
    if (animContainer != null) {
      animContainer.setExtend(extend);
    }
  }

  public void onSeatClick(View v) {
    // Taps are ignored once the hosting fragment's context is no longer valid.
    if (KuqunUtils.isContextInvalid(delegate.getFragment().getContext())) {
      return;
    }
    if (v.getId() == R.id.a4e) {
      if (seatInfo == null) {
        return;
      }
      if (DebugLog.isDebugEnabled()) {
        DebugLog.logDebug("", seatIndex + " " + seatInfo.isLocked() + " " + seatInfo.isQuiet());
      }
      // On a locked seat, an admin opens the seat operation dialog and anyone else gets a toast
      // saying the seat is locked.
      if (seatInfo.isLocked()) {
        if (KuQunMembersManager.getInstance().isAdminRole()) {
          SeatOperationDialog seatPermitDialog = new SeatOperationDialog(
              getContext(), seatIndex, seatInfo, listener);
          seatPermitDialog.show();
        } else {
          ToastUtils.showToast(getContext(), "此麦位已被锁定");
        }
      } else {
        if (seatInfo.getMember() != null) {
          // Tapping an occupied seat tells the listener whether the signed-in user tapped their
          // own seat.
          final long userId = EnvironmentHelper.getUserId();
          if (listener != null) {
            listener.onSeatUserTap(
                userId == seatInfo.getMember().getMemberId(), seatInfo.getMember());
          }
        } else {
          // On an empty seat where applying is supported, an admin opens the dialog and any other
          // user sends onSeatInvite. Where applying is not supported, a toast is shown.
          if (KuqunUtils.isApplySeatSupported()) {
            if (KuQunMembersManager.getInstance().isAdminRole()) {
              SeatOperationDialog seatPermitDialog = new SeatOperationDialog(
                  getContext(), seatIndex, seatInfo, listener);
              seatPermitDialog.show();
            } else {
              if (listener != null) {
                listener.onSeatInvite(seatIndex, seatInfo);
              }
            }
          } else {
            ToastUtils.showToast(getContext(), "暂不支持申请连麦");
          }
        }
      }
    }
  }

  public boolean hasUser() {
    // True only when an info is bound and it holds a member.
    return seatInfo != null && seatInfo.getMember() != null;
  }

  public void releaseAnim() {
    if (animContainer != null) {
      // Stops drawing through the shared thread controller and hides the area. updateSeatAnim or
      // bindSeat can start it again.
      SurfaceViewThreadController.getInstance().stopDrawing(animContainer);
      animContainer.setVisibility(View.GONE);
    }
  }

  public void setSeatSize(int seatSizePx) {
    if(seatSizePx <= 0) {
      return;
    }
    // Example at density 3 with size 132 px (44 dp): the container is 198 px and diffPx is 66. The
    // badge top margin is 33 + 132 - 42 = 123. The crown's right margin is 33 + 6 * 132 / 180 =
    // 37, and its top margin is 22 * 132 / 180 = 16. Sizes of 0 or less are ignored.
    headImage.getLayoutParams().width = seatSizePx;
    headImage.getLayoutParams().height = seatSizePx;

    // The animation and seat container are 1.5 times the head, leaving room for the wave around
    // it.
    int animContainerSizePx = (int) (seatSizePx * 1.5f);
    seatContainer.getLayoutParams().width = animContainerSizePx;
    seatContainer.getLayoutParams().height = animContainerSizePx;
    animContainer.getLayoutParams().width = animContainerSizePx;
    animContainer.getLayoutParams().height = animContainerSizePx;
    animContainer.setWaveSize(seatSizePx, animContainerSizePx);
    float diffPx = (animContainerSizePx - seatSizePx);
    float defaultDiffPx = 60f;
    float defaultBottomDiffPx = 14f;
    float defaultHatRightDiffPx = 2f;
    ((MarginLayoutParams)badgeView.getLayoutParams())
        .topMargin = (int) (diffPx / 2 + seatSizePx - DisplayUtils.dp2px(defaultBottomDiffPx));
    // 按头像尺寸调整皇冠的位置
    ((MarginLayoutParams)crownIcon.getLayoutParams())
        .rightMargin =
        (int) (diffPx / 2f + DisplayUtils.dp2px(defaultHatRightDiffPx) * seatSizePx / (float) DisplayUtils.dp2px(
            defaultDiffPx));
    ((MarginLayoutParams)crownIcon.getLayoutParams())
        .topMargin =
        (int) (diffPx / 3f * seatSizePx / DisplayUtils.dp2px(defaultDiffPx));
  }

  /** The seat's actions as the heart-beat layout names them (the same five as SeatActionListener's). */
  public interface SeatListener {
    /**
     * Called by the SeatActionListener built in setup, with the seat's current info.
     */
    void onSeatClick(int seatNumber, MultiLiveSeatInfo seatInfo);

    void onSeatSelected(int seatNumber);

    void onSeatStateChanged(int seatNumber, boolean isBlock, MultiLiveSeatInfo seatInfo);

    void onSeatMicChanged(int seatNumber, boolean isMute, MultiLiveSeatInfo seatInfo);

    void onMemberClick(boolean isSelf, KuQunMember member, KuqunLiveSeatView seatView);
  }

  /** The seat's actions as the heart-beat confession view names them. */
  public interface SeatViewListener {
    void onSeatLeave(int seatNumber, boolean isMute, MultiLiveSeatInfo seatInfo);

    void onSeatOccupy(int seatNumber, boolean isBlock, MultiLiveSeatInfo seatInfo);

    void onSeatInfoChanged(int seatNumber, MultiLiveSeatInfo seatInfo);

    void onSeatClick(int seatNumber);

    void onMemberSeatClick(boolean isSelf, KuQunMember member, KuqunLiveSeatView seatView);
  }

  /**
   * Implementing only the five core methods below is enough. The defaults route each name in both
   * parent interfaces to one of them, so either naming scheme reaches the same handler.
   */
  public interface SeatActionListener extends SeatListener, SeatViewListener {
    default void onSeatClick(int seatNumber, MultiLiveSeatInfo seatInfo) {
      onSeatTap(seatNumber);
    }

    default void onSeatSelected(int seatNumber) {
      onSeatTap(seatNumber);
    }

    default void onSeatStateChanged(int seatNumber, boolean isBlock, MultiLiveSeatInfo seatInfo) {
      onSeatBlockAction(seatNumber, isBlock, seatInfo);
    }

    default void onSeatMicChanged(int seatNumber, boolean isMute, MultiLiveSeatInfo seatInfo) {
      onSeatUserAction(seatNumber, isMute, seatInfo);
    }

    default void onMemberClick(boolean isSelf, KuQunMember member, KuqunLiveSeatView seatView) {
      onSeatUserTap(isSelf, member);
    }

    default void onSeatLeave(int seatNumber, boolean isMute, MultiLiveSeatInfo seatInfo) {
      onSeatUserAction(seatNumber, isMute, seatInfo);
    }

    default void onSeatOccupy(int seatNumber, boolean isBlock, MultiLiveSeatInfo seatInfo) {
      onSeatBlockAction(seatNumber, isBlock, seatInfo);
    }

    default void onSeatInfoChanged(int seatNumber, MultiLiveSeatInfo seatInfo) {
      onSeatInvite(seatNumber, seatInfo);
    }

    default void onSeatClick(int seatNumber) {
      onSeatTap(seatNumber);
    }

    default void onMemberSeatClick(boolean isSelf, KuQunMember member, KuqunLiveSeatView seatView) {
      onSeatUserTap(isSelf, member);
    }

    /**
     * Called by the adapters in setup and setSeatViewListener, and onSeatUserTap and onSeatInvite
     * are also called directly by onSeatClick.
     */
    void onSeatTap(int seatIdx);

    void onSeatBlockAction(int seatIdx, boolean isBlock, MultiLiveSeatInfo seatInfo);

    void onSeatUserAction(int seatIdx, boolean isMute, MultiLiveSeatInfo seatInfo);

    void onSeatInvite(int seatIdx, MultiLiveSeatInfo seatInfo);

    void onSeatUserTap(boolean isSelf, KuQunMember member);
  }

  /**
   * A long press on another member's head posts a MemberState for that member. Empty seats and the
   * signed-in user's own seat return false. Returning true consumes the long press, so no click
   * follows it.
   */
  public boolean onSeatLongClick(View view) {
    if (view.getId() == R.id.a4e) {
      if (this.seatInfo == null) return false;
      KuQunMember member = seatInfo.getMember();
      if (member == null || member.getMemberId() == EnvironmentHelper.getUserId()) return false;
      EventBus.getDefault().post(new MemberState(member, true));
      return true;
    }
    return false;
  }

  @Override
  public void onClick(View view) {
    // Any error from the data collector is swallowed so that the tap is still handled.
    try{
      DataCollector.getInstance().onViewClick(view);
    }catch (Throwable t){}
      onSeatClick(view);
  }

  @Override
  public boolean onLongClick(View view) {
    try{
      DataCollector.getInstance().onViewLongClick(view);
    }catch (Throwable t){}
      return onSeatLongClick(view);
  }

  // ---- the seat of the heart-beat layout and its confession view (games part) ----
  private SeatViewListener seatViewListener;
  /**
   * Stored only for the getters: the name size in sp, the empty icon size and the head container's
   * height in px.
   */
  private float nameTextSize;
  private int emptyIconSize;
  private int headContainerViewHeight;

  public int getSeatNumber() {
    return seatIndex;
  }

  public MultiLiveContract.ChatCallback getDelegate() {
    return delegate;
  }

  /** Numbers the seat and hands its taps to the heart-beat layout's listener. */
  public void setup(int seatNumber, final SeatListener seatListener) {
    this.seatIndex = seatNumber;
    this.listener = new SeatActionListener() {
      public void onSeatTap(int seatIdx) {
        seatListener.onSeatClick(seatIdx, seatInfo);
      }

      public void onSeatBlockAction(int seatIdx, boolean isBlock, MultiLiveSeatInfo info) {
        seatListener.onSeatStateChanged(seatIdx, isBlock, info);
      }

      public void onSeatUserAction(int seatIdx, boolean isMute, MultiLiveSeatInfo info) {
        seatListener.onSeatMicChanged(seatIdx, isMute, info);
      }

      public void onSeatInvite(int seatIdx, MultiLiveSeatInfo info) {
        seatListener.onSeatSelected(seatIdx);
      }

      public void onSeatUserTap(boolean isSelf, KuQunMember member) {
        seatListener.onMemberClick(isSelf, member, KuqunLiveSeatView.this);
      }
    };
  }

  public SeatViewListener getSeatViewListener() {
    return seatViewListener;
  }

  /** Hands the seat's taps to the confession view's listener. */
  public void setSeatViewListener(final SeatViewListener seatViewListener) {
    this.seatViewListener = seatViewListener;
    this.listener = new SeatActionListener() {
      public void onSeatTap(int seatIdx) {
        seatViewListener.onSeatClick(seatIdx);
      }

      public void onSeatBlockAction(int seatIdx, boolean isBlock, MultiLiveSeatInfo info) {
        seatViewListener.onSeatOccupy(seatIdx, isBlock, info);
      }

      public void onSeatUserAction(int seatIdx, boolean isMute, MultiLiveSeatInfo info) {
        seatViewListener.onSeatLeave(seatIdx, isMute, info);
      }

      public void onSeatInvite(int seatIdx, MultiLiveSeatInfo info) {
        seatViewListener.onSeatInfoChanged(seatIdx, info);
      }

      public void onSeatUserTap(boolean isSelf, KuQunMember member) {
        seatViewListener.onMemberSeatClick(isSelf, member, KuqunLiveSeatView.this);
      }
    };
  }

  public float getNameTextSize() {
    return nameTextSize;
  }

  public void setNameTextSize(float sizeSp) {
    this.nameTextSize = sizeSp;
    nameText.setTextSize(sizeSp);
  }

  public void setHeadSize(int sizePx) {
    // The container height is read after setSeatSize. For 30 dp at density 3 it is 135 px. A size
    // of 0 or less leaves the container unchanged, and its current height is recorded.
    setSeatSize(sizePx);
    headContainerViewHeight = seatContainer.getLayoutParams().height;
  }

  public int getHeadContainerViewHeight() {
    return headContainerViewHeight;
  }

  public int getEmptyIconSize() {
    return emptyIconSize;
  }

  /** The empty seat's icon is drawn inside the head at this size. */
  public void setEmptyIconSize(int sizePx) {
    this.emptyIconSize = sizePx;
  }

  /** The head's offsets: the seat container's size and the seat number's top margin (px), under the head. */
  public void setOffsets(int containerSizePx, int seatNumTopPx) {
    seatContainer.getLayoutParams().width = containerSizePx;
    seatContainer.getLayoutParams().height = containerSizePx;
    headContainerViewHeight = containerSizePx;
    ((MarginLayoutParams) ((View) seatNumText.getParent()).getLayoutParams()).topMargin = seatNumTopPx;
  }

  public void setSpacing(int spacingPx) {
    // The spacing is split across both sides with integer division. For example, 5 px becomes 2 px
    // on each side.
    setPadding(spacingPx / 2, 0, spacingPx / 2, 0);
  }

  public void refreshLayout() {
    requestLayout();
  }

  /** Binds the seat's info (as bindSeat). */
  public void updateSeat(MultiLiveSeatInfo seatInfo, boolean hasSeatAnim) {
    bindSeat(seatInfo, hasSeatAnim);
  }

  /** The room's theme (1 light) gives the name its colour. */
  public void setLevel(int theme) {
    // Only the colour part changes. The alpha set by bindSeat stays, so an empty seat keeps its
    // dimmed name.
    nameColor = theme == 1 ? "333333" : "ffffff";
    updateNameColor();
  }

  public void release() {
    releaseAnim();
  }

  /** The signed-in user chose this seat's user: its head is marked. */
  public void setHeartBeatChooseModeOtherMember(boolean chosen) {
    if (seatInfo != null) {
      seatInfo.setHeartBeatChosen(chosen);
    }
    headImage.setSelected(chosen);
    // A chosen seat shows a heart sign in place of its number, and unchoosing restores the number.
    seatNumText.setText(chosen ? "\u2665" : String.valueOf(seatIndex));
  }

  /** The signed-in user's own seat shows the seat it chose (0 none). */
  public void setHeartBeatChooseModeMySeat(int chosenSeatNumber) {
    // The meili text is reused for the choice and made visible regardless of setMeiliCanShow. For
    // example, 3 shows as a heart followed by 3, and 0 shows nothing.
    meiliText.setVisibility(View.VISIBLE);
    meiliText.setText(chosenSeatNumber > 0 ? "\u2665" + chosenSeatNumber : "");
  }

  /** The host sees the seat each seated user chose (0 none). */
  public void setHeartBeatChooseModeForHost(int chosenSeatNumber) {
    setHeartBeatChooseModeMySeat(chosenSeatNumber);
  }

  /**
   * Also resets the info's chosen flag, unlike hideHeartBeatChooseMode, which only resets the
   * visuals.
   */
  public void clearHeartBeatChooseMode() {
    setHeartBeatChooseModeOtherMember(false);
    meiliText.setText("");
  }

  public void hideHeartBeatChooseMode() {
    headImage.setSelected(false);
    seatNumText.setText(String.valueOf(seatIndex));
    meiliText.setText("");
  }

  public void resetHeartBeat() {
    clearHeartBeatChooseMode();
    // Also clears any vertical offset applied to the whole seat.
    setTranslationY(0f);
  }
}
