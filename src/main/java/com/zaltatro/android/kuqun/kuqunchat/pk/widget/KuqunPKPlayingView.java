/*
 * Builds and drives a PK board panel: a 3x3 grid of cells with four side seats and two leader
 * progress views placed around and on it, plus an overlay of direction keys, a touch pad, attack
 * and heal buttons and a score that is built only for users in the room. Sizes are computed once
 * at construction and handed to the KuqunPkManager singleton, whose getPosition, getRect and seat
 * data every later placement reads back. Callers push state in through refreshSeats, launchFlyer,
 * onFlyerCollide and showResult. User input flows from onClick and onTouch into
 * setHandleKeyClicked or sendSkill, which update the shared PkPiece state and send moves or bombs
 * through PkGameSocketManager. In-flight flyer animations are kept by key in two maps so a
 * collision or the end of the game can cancel them, and several public methods check dimView first
 * because the overlay views stay null until initOverlayViews has run for an in-room user.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.PKActionListener;
import com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPkManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkRect;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkPosition;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkPiece;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkTeam;
import com.zaltatro.android.kuqun.kuqunchat.pk.socket.PkGameSocketManager;
import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.widget.KuqunTransImageView;
import com.zaltatro.android.netmusic.musicstore.NetworkUtils;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Pk面板页
 */
public class KuqunPKPlayingView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Outer container from the inflated layout; its background switches between the title and info
     * shapes, and showResult adds the result view to it.
     */
    private FrameLayout actionLayout;

    private View titleLayout; // 标题布局

    /**
     * Frame holding the grid and every absolutely placed child (seats, leaders, flyer icons,
     * effect strips), each positioned by left and top margins taken from
     * KuqunPkManager.getPosition.
     */
    private FrameLayout boardLayout;
    /**
     * Three rows of three cell views; buildGrid sets its top and bottom margins to bannerHeight,
     * leaving a band above and below the cells.
     */
    private LinearLayout gridLayout;

    /**
     * Shown together with the touch pad, only to in-room users who are not audience (see
     * updateVisibility).
     */
    private View coverView;

    private TextView scoreText; // 积分文本

    private KuqunTransImageView attackButton; // 进攻按钮
    private ArcCountDownView countDownView;// 进攻按钮圆圈进度条

    private KuqunTransImageView healButton; // 补血按钮

    /**
     * Two leader views; index 0 serves seat 5 and index 1 seat 6, as refreshSeats uses i - 4 and
     * moveSeatToPoint maps seat 5 to 0.
     */
    private ArrayList<KuqunPKLeaderProgressView> leaderViews = new ArrayList<>();
    /**
     * Four side seats, index s holding seat s + 1; seatBackgrounds and seatAvatars are appended in
     * the same order, so one index addresses all three lists.
     */
    private ArrayList<FrameLayout> seatLayouts = new ArrayList<>();
    private ArrayList<ImageView> seatBackgrounds = new ArrayList<>();
    private ArrayList<ImageView> seatAvatars = new ArrayList<>();

    /**
     * Filled in key order by initOverlayViews; setHandleKeyClicked and updateRound address entry
     * handleKey - 1, so index 0 belongs to key 1.
     */
    private ArrayList<KuqunTransImageView> directionButtons = new ArrayList<>(); // 方向键

    /**
     * Screen width less the board's side padding and right margin; every horizontal size below is
     * derived from it.
     */
    private int playAreaWidth;
    private int cellSize;
    /**
     * 2.5dp spacing between cells and rows, also used between a seat column and the grid in the
     * cellSize formula.
     */
    private int cellGap;
    /**
     * 65dp band above and below the grid; it caps cellSize and sets the width of the effect strips
     * in showPkEffect.
     */
    private int bannerHeight;

    /**
     * Created on the first showResult call and reused afterwards.
     */
    private KuqunPKResultView finishView;

    /**
     * Side of the square touch pad in px (140dp, so 420 px at density 3); presses beyond it are
     * ignored.
     */
    private int touchAreaSize;
    /**
     * Half of touchAreaSize, the point handleTouch measures directions from.
     */
    private int touchCenter;

    /**
     * Kept so the result view, created later by showResult, can be given the same listeners as the
     * seats and leaders.
     */
    private View.OnClickListener clickListener;
    private PKActionListener pkListener;

    /**
     * All constructors end here; Java runs the field initializers before initView, so seatIconSize
     * and the lists already exist when it reads them.
     */
    public KuqunPKPlayingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public KuqunPKPlayingView(Context context) {
        this(context, null);
    }

    public KuqunPKPlayingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * inflate must come before any findViewById, and the sizes must be built before refreshState
     * because its overlay and background code reads the inflated views.
     */
    private void initView(Context context) {
        inflate(context, R.layout.g0, this);

        setOrientation(LinearLayout.VERTICAL);
        actionLayout = findViewById(R.id.a7d);
        boardLayout = (FrameLayout) findViewById(R.id.a7e);

        gridLayout = findViewById(R.id.a7f);

        // Called before initSizes, whose buildGrid and buildSeats then pass their measured sizes
        // to the same singleton.
        KuqunPkManager.getInstance().initPositions();

        initSizes(context);
        refreshState();

        // At density 3 this gives a 420 px pad with its center at 210 px.
        touchAreaSize = DensityUtils.dip2px(140);
        touchCenter = touchAreaSize / 2;
    }

    /**
     * Derives the gap, seat icon and cell sizes from the screen width, then builds the grid before
     * the seats, since buildSeats reads getPosition values after buildGrid has called
     * layoutPositions; seats and leaders start hidden until show().
     */
    private void initSizes(Context context) {
        cellGap = DensityUtils.dip2px(2.5F);
        // Seat icon sides: 44dp for the long side and 37dp for the short one; buildSeats swaps
        // them for the bottom and top seats.
        seatIconSize[0] = DensityUtils.dip2px(44);
        seatIconSize[1] = DensityUtils.dip2px(37);
        // the board's 10dp padding at each side, and at the right the room's entries' room (g0's right margin)
        playAreaWidth = DisplayUtils.getScreenWidth(context) - DensityUtils.dip2px(10) * 2 - DensityUtils.dip2px(58);
        // Cell size is the play width left after two side seat columns (seat icon, one gap and
        // 25dp each), split over three cells. At density 3 on a 1254 px screen, taking 132, 8 and
        // 75 px for 44dp, 2.5dp and 25dp: playAreaWidth is 1020, and cells are (1020 - 2 * 215) /
        // 3 = 196.
        cellSize = (playAreaWidth - (seatIconSize[0] + cellGap + DensityUtils.dip2px(25)) * 2) / 3;
        bannerHeight = DensityUtils.dip2px(65);
        // With the numbers above bannerHeight is 195 px, so cellSize becomes min(196, 195) = 195;
        // a cell is never larger than the banner band.
        cellSize = Math.min(cellSize, bannerHeight);
        buildGrid(context, playAreaWidth);
        buildSeats(playAreaWidth);

        setLeadersVisible(false);
    }

    /**
     * 构建网格
     */
    private void buildGrid(Context context, int playAreaWidth) {

        // Inset that centers the 3x3 block in the play area: with the earlier numbers (1020 - 3 *
        // 195 - 2 * 8) / 2 = 209 px, passed on to layoutPositions.
        int gridLeftMargin = (playAreaWidth - cellSize * 3 - cellGap * 2) / 2;
        // Leader views are 65dp squares, the same size as bannerHeight.
        int leaderIconSize = DensityUtils.dip2px(65);

        // One drawable instance is set as the background of all nine cells.
        Drawable SelectorBg = DrawableUtils.createRoundDrawable(getContext(), "#19ffffff", 6);

        for (int r = 0; r < 3; r++) {
            LinearLayout.LayoutParams rLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LinearLayout rll = new LinearLayout(context);
            rll.setOrientation(LinearLayout.HORIZONTAL);

            for (int c = 0; c < 3; c++) {
                View cv = new View(context);
                LinearLayout.LayoutParams cLP = new LinearLayout.LayoutParams(cellSize, cellSize);
                // Gaps are left margins on every cell but the first in a row and top margins on
                // every row but the first, so the block measures 3 * cellSize + 2 * cellGap each
                // way (601 px with the earlier numbers).
                if (c != 0) cLP.leftMargin = cellGap;
                cv.setBackgroundDrawable(SelectorBg);
                cv.setLayoutParams(cLP);
                rll.addView(cv);
            }

            if (r != 0) rLP.topMargin = cellGap;
            rll.setLayoutParams(rLP);

            gridLayout.addView(rll);
        }

        // Hands the measured sizes to the manager; every getPosition value read below and in
        // buildSeats comes after this call.
        KuqunPkManager.getInstance().layoutPositions(cellSize, cellGap, leaderIconSize, gridLeftMargin, bannerHeight);

        // The cast relies on gridLayout having FrameLayout params from the inflated layout.
        FrameLayout.LayoutParams imageGridLP = (FrameLayout.LayoutParams) gridLayout.getLayoutParams();
        imageGridLP.topMargin = bannerHeight;
        imageGridLP.bottomMargin = bannerHeight;
        gridLayout.setLayoutParams(imageGridLP);

        for (int i = 0; i < 2; i++) {
            KuqunPKLeaderProgressView iconView = new KuqunPKLeaderProgressView(context);
            // Starting colours only; refreshSeats recolours each leader by seat type, teal for
            // type 1 and orange for type 2.
            int color = i == 0 ? Color.parseColor("#ffb92d") : Color.parseColor("#33a2a5");
            iconView.setProgressColor(color);
            // Progress runs from 0 to 5 and starts full.
            iconView.setMaxProgress(5);
            iconView.setProgress(5L);

            FrameLayout.LayoutParams rLP = new FrameLayout.LayoutParams(leaderIconSize, leaderIconSize);
            // Initial spots: leader 0 at getPosition(2, 2) and leader 1 at getPosition(1, 2);
            // refreshSeats and moveSeatToPoint later move them by rewriting the same margins.
            PkPosition offset = i == 0 ? KuqunPkManager.getInstance().getPosition(2, 2) : KuqunPkManager.getInstance().getPosition(1, 2);
            rLP.topMargin = offset.getY();
            rLP.leftMargin = offset.getX();

            boardLayout.addView(iconView);
            iconView.setLayoutParams(rLP);

            leaderViews.add(iconView);
        }
    }

    /**
     * Seat icon sizes in px, index 0 the 44dp side and index 1 the 37dp side; initSizes fills it
     * before cellSize is derived and before layoutSeats receives it.
     */
    private int[] seatIconSize = new int[2];

    /**
     * 构建座位视图
     */
    private void buildSeats(int playAreaWidth) {

        // Builds seats 1 to 4 in the order left, bottom, right, top, each a frame of rotated
        // background, number and avatar at a getPosition offset using coordinate 0 or 4, outside
        // the 1..3 cell range. The arguments follow the (y, x) order of moveSeatToPoint: seat 1 at
        // (2, 0) matches launchFlyer's x == 0 and seat 2 at (4, 2) its y == 4.
        KuqunPkManager.getInstance().layoutSeats(playAreaWidth, cellSize, cellGap, bannerHeight, seatIconSize);
        int seatTextViewSize = DensityUtils.dip2px(28);

        for (int s = 0; s < 4; s++) {
            FrameLayout seatLayout = new FrameLayout(getContext());
            // Each seat gets a distinct id and its 1-based number as tag, for the shared click
            // listener installed by setPKListeners.
            seatLayout.setTag(s + 1);

            ImageView seatBg = new ImageView(getContext());
            TextView seatNum = new TextView(getContext());
            ImageView seatIcon = new ImageView(getContext());

            // Even s (left and right seats) get a 44 x 37 frame, odd s (bottom and top) a 37 x 44
            // frame.
            int sbWidth = seatIconSize[s % 2];
            int sbHeight = seatIconSize[(s + 1) % 2];

            // seatBgLP ends up on the seat frame and seatNumLP on the background image, which is
            // therefore always 44 x 37; seatTextLP goes to the number and seatIconLP to the
            // avatar.
            FrameLayout.LayoutParams seatBgLP = new FrameLayout.LayoutParams(sbWidth, sbHeight);
            FrameLayout.LayoutParams seatNumLP = new FrameLayout.LayoutParams(seatIconSize[0], seatIconSize[1]);
            FrameLayout.LayoutParams seatTextLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams seatIconLP = new FrameLayout.LayoutParams(seatTextViewSize, seatTextViewSize);

            if (s == 0) {
                seatLayout.setId(R.id.a3);
                PkPosition offset = KuqunPkManager.getInstance().getPosition(2, 0);
                seatBgLP.leftMargin = offset.getX();
                seatBgLP.topMargin = offset.getY();

                seatTextLP.gravity = Gravity.CENTER_VERTICAL;
                seatTextLP.width = DensityUtils.dip2px(9);
                seatIconLP.gravity = Gravity.CENTER_VERTICAL;
                seatIconLP.leftMargin = DensityUtils.dip2px(9);
            } else if (s == 1) {
                seatLayout.setId(R.id.a4);
                PkPosition offset = KuqunPkManager.getInstance().getPosition(4, 2);
                seatBgLP.leftMargin = offset.getX();
                seatBgLP.topMargin = offset.getY();

                // The 44 x 37 background turns 270 degrees about its center (22, 18.5dp) to stand
                // 37 x 44; the -3.5dp left and +3.5dp top margins move that center to (18.5,
                // 22dp), the center of this seat's 37 x 44 frame.
                seatBg.setPivotX(seatIconSize[0] / 2);
                seatBg.setPivotY(seatIconSize[1] / 2);
                seatBg.setRotation(270);
                seatNumLP.leftMargin = -DensityUtils.dip2px(3.5f);
                seatNumLP.topMargin = DensityUtils.dip2px(3.5f);

                seatTextLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                seatIconLP.gravity = Gravity.CENTER_HORIZONTAL;
                seatIconLP.topMargin = DensityUtils.dip2px(6);
            } else if (s == 2) {
                seatLayout.setId(R.id.a5);
                PkPosition offset = KuqunPkManager.getInstance().getPosition(2, 4);
                seatBgLP.leftMargin = offset.getX();
                seatBgLP.topMargin = offset.getY();

                // The right seat's frame has the background's own 44 x 37 shape, so a 180 degree
                // turn about the center needs no shift.
                seatBg.setPivotX(sbWidth / 2);
                seatBg.setPivotY(sbHeight / 2);
                seatBg.setRotation(180);

                seatTextLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                seatTextLP.width = DensityUtils.dip2px(9);
                seatIconLP.gravity = Gravity.CENTER_VERTICAL;
                seatIconLP.leftMargin = DensityUtils.dip2px(7);
            } else if (s == 3) {
                seatLayout.setId(R.id.a6);
                PkPosition offset = KuqunPkManager.getInstance().getPosition(0, 2);
                seatBgLP.leftMargin = offset.getX();
                seatBgLP.topMargin = offset.getY();

                // Top seat: the same re-centring as the bottom seat, turned 90 degrees instead of
                // 270.
                seatBg.setPivotX(seatIconSize[0] / 2);
                seatBg.setPivotY(seatIconSize[1] / 2);
                seatBg.setRotation(90);
                seatNumLP.leftMargin = -DensityUtils.dip2px(3.5f);
                seatNumLP.topMargin = DensityUtils.dip2px(3.5f);

                seatTextLP.gravity = Gravity.CENTER_HORIZONTAL;
                seatIconLP.gravity = Gravity.CENTER_HORIZONTAL;
                seatIconLP.topMargin = DensityUtils.dip2px(9);
            }

            // Default background; refreshSeats swaps it for dy or e0 by seat type.
            seatBg.setBackgroundResource(R.drawable.dy);

            seatNum.setText(String.valueOf(s + 1));
            seatNum.setTextColor(Color.WHITE);
            seatNum.setIncludeFontPadding(false);
            seatNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            seatNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            seatNum.setGravity(Gravity.CENTER);

            seatIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            seatIcon.setImageResource(com.zaltatro.common.R.drawable.icon_user_image_default);

            seatLayout.addView(seatBg);
            seatBg.setLayoutParams(seatNumLP);
            seatLayout.addView(seatNum);
            seatNum.setLayoutParams(seatTextLP);
            seatLayout.addView(seatIcon);
            seatIcon.setLayoutParams(seatIconLP);

            boardLayout.addView(seatLayout);
            seatLayout.setLayoutParams(seatBgLP);

            // Appending all three lists together keeps index s aligned across them.
            seatBackgrounds.add(seatBg);
            seatAvatars.add(seatIcon);
            seatLayouts.add(seatLayout);
        }
    }

    /**
     * 刷新状态
     */
    private void refreshState() {
        // Membership decides both whether the overlay gets built and which of its parts show.
        boolean isInCurRoom = KuqunPkManager.getInstance().containsUser(UserEnvironment.getUserId());
        updateAreaBackground();
        initOverlayViews(isInCurRoom);
        updateVisibility(isInCurRoom);
    }

    /**
     * isReady selects the fully rounded title shape; otherwise the info shape, whose bottom
     * corners depend on membership.
     */
    private void updateAreaBackground() {
        boolean isFinish = KuqunPkManager.getInstance().isReady();
        DrawableUtils.setViewBackground(actionLayout, isFinish ? getTitleAreaBackground() : getInfoAreaBackground());
    }

    /**
     * Also marks that initOverlayViews has run: it stays null until then, and several methods skip
     * their work while it is null.
     */
    private View dimView; // 遮罩灰色视图
    private View hintView; //触摸提示
    private View touchArea; // 方向触摸区域

    // 仅首次且在房间内时初始化遮罩内控件
    private void initOverlayViews(boolean isInCurRoom) {
        // A user who was not in the room at construction gets the overlay later, when show() calls
        // this again.
        if (dimView == null && isInCurRoom) {

            titleLayout = findViewById(R.id.a7g);

            dimView = findViewById(R.id.a7h);
            touchArea = findViewById(R.id.a7i);

            // Clearing first leaves exactly these four entries in key order 1 to 4, matching the
            // handleKey - 1 lookups.
            if (CollectionUtils.isNotEmpty(directionButtons)) directionButtons.clear();
            directionButtons.add((KuqunTransImageView) findViewById(R.id.a7j));
            directionButtons.add((KuqunTransImageView) findViewById(R.id.a7k));
            directionButtons.add((KuqunTransImageView) findViewById(R.id.a7l));
            directionButtons.add((KuqunTransImageView) findViewById(R.id.a7m));

            hintView = findViewById(R.id.a7n);
            scoreText = (TextView) findViewById(R.id.a7p);
            healButton = (KuqunTransImageView) findViewById(R.id.a7o);
            coverView = findViewById(R.id.a7q);
            attackButton = (KuqunTransImageView) findViewById(R.id.a7r);
            countDownView = (ArcCountDownView) findViewById(R.id.a7s);

            // One drawable, built from a fully transparent colour and a translucent white colour,
            // is shared by the heal and attack buttons.
            Drawable bgNormal = DrawableUtils.createStrokeDrawable(getContext(), "#00000000", 25.0F, "#33ffffff", 3.0F);
            DrawableUtils.setViewBackground(dimView, DrawableUtils.createRoundDrawable(getContext(), "#33000000", 40.0F));
            DrawableUtils.setViewBackground(healButton, bgNormal);
            DrawableUtils.setViewBackground(attackButton, bgNormal);


            memberView = findViewById(R.id.a7t);

            View upView = findViewById(R.id.a7u);
            View leftView = findViewById(R.id.a7w);
            View downView = findViewById(R.id.a7v);
            View rightView = findViewById(R.id.a7x);

            // Only these four views take clicks; handleClick maps them to keys 1 up, 2 left, 3
            // down and 4 right.
            upView.setOnClickListener(this);
            leftView.setOnClickListener(this);
            downView.setOnClickListener(this);
            rightView.setOnClickListener(this);

            Drawable bgNormal1 = DrawableUtils.createRoundDrawable(getContext(), "#19ffffff", 6.0F);

            upView.setBackgroundDrawable(bgNormal1);
            downView.setBackgroundDrawable(bgNormal1);

            // Left and right keys mirror each other: the left gets the 30dp radius in the first
            // and last pairs of the radius array, the right in the middle two pairs, while up and
            // down keep a plain 6dp rounding.
            float c30 = DensityUtils.dip2px(30), c6 = DensityUtils.dip2px(6);
            float[] outRadil = new float[]{c30, c30, c6, c6, c6, c6, c30, c30};
            Drawable bgNormal3 = DrawableUtils.createCornerDrawable(Color.parseColor("#19ffffff"), outRadil);
            leftView.setBackgroundDrawable(bgNormal3);

            float c6_ = DensityUtils.dip2px(6), c30_ = DensityUtils.dip2px(30);
            float[] outRadil_ = new float[]{c6_, c6_, c30_, c30_, c30_, c30_, c6_, c6_};
            Drawable bgNormal4 = DrawableUtils.createCornerDrawable(Color.parseColor("#19ffffff"), outRadil_);
            rightView.setBackgroundDrawable(bgNormal4);

            for (KuqunTransImageView sv : directionButtons) {
                sv.setImageResource(R.drawable.dv);
            }

            healButton.setImageResource(R.drawable.e2);
            attackButton.setImageResource(R.drawable.dq);

            // Starts at 100, the same floor refreshSeats enforces through setScore.
            scoreText.setText(String.valueOf(100));

            healButton.setOnClickListener(this);
            attackButton.setOnClickListener(this);


            // Only the touch pad takes raw touches; handleTouch turns each press into a direction
            // key.
            touchArea.setOnTouchListener(this);
        }
    }

    /**
     * Shown in place of the touch pad to audience members in the room.
     */
    private View memberView; // 参与者视图

    /**
     * Does nothing before the overlay exists. In the room the title and dim layers show, the touch
     * pad, hint and cover show only to non-audience users and memberView only to audience; outside
     * the room all are hidden, and the heal button is marked invalid while isBusy holds.
     */
    private void updateVisibility(boolean isInCurRoom) {
        if (dimView != null) {
            titleLayout.setVisibility(isInCurRoom ? VISIBLE : GONE);
            dimView.setVisibility(isInCurRoom ? VISIBLE : GONE);
            boolean member = KuqunMemberManager.getInstance().isAudience();
            touchArea.setVisibility(isInCurRoom && !member ? VISIBLE : GONE);
            hintView.setVisibility(isInCurRoom && !member ? VISIBLE : GONE);
            coverView.setVisibility(isInCurRoom && !member ? VISIBLE : GONE);
            memberView.setVisibility(member && isInCurRoom ? VISIBLE : GONE);
            healButton.setValid(!KuqunPkManager.getInstance().isBusy());
        }
    }


    /**
     * 显示pk效果
     *
     * @param interval 间隔
     */
    private void showPkEffect(long interval) {
        // Plays the start effect for the user's own seat (PkPiece kind 1 to 6) over interval ms.
        // Kinds 1 to 4 build a marker strip beside the grid and run a countdown; kinds 5 and 6
        // mark the in-grid neighbours of the user's cell. Non-positive intervals and users outside
        // the room return before the overlay is touched.
        if (interval <= 0) {
            return;
        }
        if (!KuqunPkManager.getInstance().containsUser(UserEnvironment.getUserId())) {
            return;
        }

        setOverlayEnabled(false);

        // With the panel hidden nothing is drawn, but the overlay is still re-enabled after
        // interval, as it would be after the effect.
        if (getVisibility() != VISIBLE) {
            dimView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setOverlayEnabled(true);
                }
            }, interval);
            return;
        }

        LinearLayout imageTitleLayout = new LinearLayout(getContext());

        View mask = new View(getContext());
        TextView textView = new TextView(getContext());

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Kind is the 1-based seat number that updateRound stored; it indexes getSeats at kind -
        // 1.
        int pkRound = KuqunPkManager.getInstance().getStateHolder().getKind();

        if (pkRound < 1 || pkRound > 6) {
            return;
        }

        PkTeam[] pkSeatInfos = KuqunPkManager.getInstance().getSeats();
        PkTeam pkSeatInfo = pkSeatInfos[pkRound - 1];

        if (pkSeatInfo == null) {//轮次对应的座位为空 不显示动画
            return;
        }

        // Score and round are the seat's column and row, as updateRound stores them, so slideSX
        // and slideSY are cell coordinates that must fall within 1..3 below.
        int slideSX = pkSeatInfo.getScore();
        int slideSY = pkSeatInfo.getRound();

        // Marker extents used to centre a marker inside a cell, (cellSize - extent) / 2: 35dp on
        // one axis and, in the kind 5 and 6 branch, 22dp on the other.
        int defaultWidth = DensityUtils.dip2px(35);
        int sizeS = DensityUtils.dip2px(22);

        FrameLayout trap00View = new FrameLayout(getContext());
        LinearLayout.LayoutParams trap02LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ArrayList<ImageView> flyerImages = new ArrayList<>();
        ArrayList<FrameLayout.LayoutParams> flyerImageLPs = new ArrayList<>();

        // Two markers are made up front; kinds 1 to 4 use both, while kinds 5 and 6 attach only
        // those whose neighbour cell qualifies and create more as needed.
        for (int f = 0; f < 2; f++) {
            addFlyerImage(flyerImages, flyerImageLPs);
        }


        // Kinds 1 and 3 (the left and right seats) get an upright strip beside the grid, kinds 2
        // and 4 (bottom and top) a flat one above or below it.
        if (pkRound >= 1 && pkRound <= 4) {//几个箭头的
            textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            textView.setIncludeFontPadding(false);
            textView.setLineSpacing(0, 0.8f); // 行距的0.8
            textView.setTextColor(Color.parseColor("#33a2a5"));
            LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textLP);

            ImageView bannerView = new ImageView(getContext());
            bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            bannerView.setBackgroundResource(R.drawable.dt);
            LinearLayout.LayoutParams bannerLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            int trapFlyColor = Color.parseColor("#33a2a5");
            trap00View.setBackgroundDrawable(DrawableUtils.createColorStrokeDrawable(getContext(), "#00000000", 6F, trapFlyColor, 2));
            trap00View.addView(flyerImages.get(0));
            trap00View.addView(flyerImages.get(1));

            if (pkRound == 1 || pkRound == 3) {//横向的
                int checkPosition = -1;
                // A row outside 1..3 returns before anything is added to the board.
                if ((checkPosition = slideSY) < 1 || checkPosition > 3) return;

                imageTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
                imageTitleLayout.setGravity(Gravity.CENTER_VERTICAL);

                bannerLP.leftMargin = -DensityUtils.dip2px(5);
                bannerLP.rightMargin = pkRound == 1 ? -DensityUtils.dip2px(3) : bannerLP.leftMargin;
                // The strip is 5dp narrower than the banner band and as tall as the grid: 180 x
                // 601 px with the earlier numbers.
                int lineWeight = bannerHeight - DensityUtils.dip2px(5);
                trap02LP.width = lineWeight;
                trap02LP.height = cellSize * 3 + cellGap * 2;
                trap02LP.leftMargin = pkRound == 1 ? 0 : DensityUtils.dip2px(2.5f);
                trap02LP.rightMargin = pkRound == 1 ? DensityUtils.dip2px(2.5f) : 0;

                flyerImageLPs.get(0).gravity = Gravity.CENTER_HORIZONTAL;
                flyerImageLPs.get(1).gravity = Gravity.CENTER_HORIZONTAL;

                // The two markers sit in the two rows other than slideSY, and a marker below that
                // row is turned 180 degrees. With cellSize 195, cellGap 8 and 35dp = 105 px the
                // in-cell offset is 45, so slideSY 1 places them at 248 and 451, slideSY 2 at 45
                // and 451, and slideSY 3 at 45 and 248.
                if (slideSY == 1) {
                    flyerImages.get(0).setRotation(180);
                    flyerImages.get(1).setRotation(180);
                    flyerImageLPs.get(0).topMargin = cellSize + cellGap + (cellSize - defaultWidth) / 2;
                    flyerImageLPs.get(1).topMargin = flyerImageLPs.get(0).topMargin + cellSize + cellGap;
                } else if (slideSY == 2) {
                    flyerImages.get(1).setRotation(180);
                    flyerImageLPs.get(0).topMargin = (cellSize - defaultWidth) / 2;
                    flyerImageLPs.get(1).topMargin = flyerImageLPs.get(0).topMargin + (cellSize + cellGap) * 2;
                } else if (slideSY == 3) {
                    flyerImageLPs.get(0).topMargin = (cellSize - defaultWidth) / 2;
                    flyerImageLPs.get(1).topMargin = flyerImageLPs.get(0).topMargin + cellSize + cellGap;
                }
                // Space left beside the grid minus the strip width, used as the margin on the
                // screen-edge side: (1020 - 601 - 15) / 2 - 180 = 22 px with the earlier numbers.
                int deltaMargin = (playAreaWidth - cellSize * 3 - cellGap * 2 - DensityUtils.dip2px(5)) / 2 - trap02LP.width;//左右的距离差
                lp.gravity = Gravity.CENTER_VERTICAL | (pkRound == 1 ? Gravity.LEFT : Gravity.RIGHT);
                lp.leftMargin = pkRound == 1 ? deltaMargin : 0;
                lp.rightMargin = pkRound == 1 ? 0 : deltaMargin;
            } else {
                int checkPosition = -1;
                if ((checkPosition = slideSX) < 1 || checkPosition > 3) return;

                imageTitleLayout.setOrientation(LinearLayout.VERTICAL);
                imageTitleLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                int lineWeight = bannerHeight - DensityUtils.dip2px(5);
                trap02LP.topMargin = pkRound == 2 ? DensityUtils.dip2px(2.5f) : 0;
                trap02LP.bottomMargin = pkRound == 2 ? 0 : DensityUtils.dip2px(2.5f);
                trap02LP.width = cellSize * 3 + cellGap * 2;
                trap02LP.height = lineWeight;

                flyerImageLPs.get(0).gravity = Gravity.CENTER_VERTICAL;
                flyerImageLPs.get(1).gravity = Gravity.CENTER_VERTICAL;

                // Same scheme on columns: markers go to the two columns other than slideSX, turned
                // 90 degrees when right of it and 270 when left.
                if (slideSX == 1) {
                    flyerImages.get(0).setRotation(90);
                    flyerImages.get(1).setRotation(90);
                    flyerImageLPs.get(0).leftMargin = cellSize + cellGap + (cellSize - defaultWidth) / 2;
                    flyerImageLPs.get(1).leftMargin = flyerImageLPs.get(0).leftMargin + cellSize + cellGap;
                } else if (slideSX == 2) {
                    flyerImages.get(0).setRotation(270);
                    flyerImages.get(1).setRotation(90);
                    flyerImageLPs.get(0).leftMargin = (cellSize - defaultWidth) / 2;
                    flyerImageLPs.get(1).leftMargin = flyerImageLPs.get(0).leftMargin + (cellSize + cellGap) * 2;
                } else if (slideSX == 3) {
                    flyerImages.get(0).setRotation(270);
                    flyerImages.get(1).setRotation(270);
                    flyerImageLPs.get(0).leftMargin = (cellSize - defaultWidth) / 2;
                    flyerImageLPs.get(1).leftMargin = flyerImageLPs.get(0).leftMargin + cellSize + cellGap;
                }
                // Kind 2 anchors to the bottom and kind 4 to the top; the container's outer
                // margins copy the strip's inner margins crosswise, so kind 2 ends up with
                // bottomMargin 2.5dp and kind 4 with topMargin 2.5dp.
                lp.gravity = pkRound == 2 ? Gravity.BOTTOM : Gravity.TOP;
                lp.gravity |= Gravity.CENTER_HORIZONTAL;
                lp.topMargin = trap02LP.bottomMargin;
                lp.bottomMargin = trap02LP.topMargin;
            }

            // Child order and banner turn per kind: 1 is strip, banner (90 degrees), text; 4 is
            // strip, banner (180), text; 2 is text, banner, strip; 3 is text, banner (270), strip.
            if (pkRound == 1 || pkRound == 4) {
                imageTitleLayout.addView(trap00View);
                imageTitleLayout.addView(bannerView);
                imageTitleLayout.addView(textView);
                bannerView.setRotation(pkRound == 1 ? 90 : 180);
            } else if (pkRound == 2) {
                imageTitleLayout.addView(textView);
                imageTitleLayout.addView(bannerView);
                imageTitleLayout.addView(trap00View);
            } else if (pkRound == 3) {
                imageTitleLayout.addView(textView);
                imageTitleLayout.addView(bannerView);
                imageTitleLayout.addView(trap00View);
                bannerView.setRotation(270);
            }
            bannerView.setLayoutParams(bannerLP);

            // A translucent black, grid-sized square centred on the board covers the cells during
            // the countdown; playCountdown removes it with the strip.
            FrameLayout.LayoutParams maskLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            maskLP.width = cellSize * 3 + cellGap * 2;
            maskLP.height = maskLP.width;
            maskLP.gravity = Gravity.CENTER;
            mask.setLayoutParams(maskLP);
            mask.setBackgroundDrawable(DrawableUtils.createRoundDrawable(getContext(), "#4c000000", 6.0F));
            boardLayout.addView(mask);
        } else {//最后一个全屏3x3
            trap02LP.width = cellSize * 3 + cellGap * 2;
            trap02LP.height = trap02LP.width;
            lp.gravity = Gravity.CENTER;
            // The other leader's seat: kind 5 reads index 5 (seat 6) and kind 6 reads index 4
            // (seat 5).
            PkTeam otherLeader = pkSeatInfos[pkRound == 5 ? pkRound : pkRound - 2];
            int checkPosition = -1;
            // Needs the other leader present and the user's cell within range: a column below 1 or
            // above 3, or a row outside 1..3, returns with no marker shown.
            if (otherLeader == null || (checkPosition = pkSeatInfo.getScore()) < 1 || slideSX > 3
                    || (checkPosition = slideSY) < 1 || checkPosition > 3) {
                return;//一张图片都不显示
            }

            // bx, by is the other leader's cell; a neighbour equal to it gets no marker.
            int bx = otherLeader.getScore(), by = otherLeader.getRound();

            int px = -1;
            int py = -1;

            // Up to four markers on the orthogonal neighbours that lie inside the grid. Example:
            // the user at column 1, row 2 with the other leader at column 2, row 2 gets no left
            // marker (column 0) and no right one (occupied), but one above and one below.
            if ((px = slideSX - 1) >= 1 && (px != bx || slideSY != by)) {
                trap00View.addView(flyerImages.get(0));
                flyerImages.get(0).setRotation(270);

                // A cell starts at (index - 1) * (cellSize + cellGap); for the side markers the
                // 35dp extent is centred along x and the 22dp extent along y.
                flyerImageLPs.get(0).leftMargin = (px - 1) * (cellSize + cellGap) + (cellSize - defaultWidth) / 2;
                flyerImageLPs.get(0).topMargin = (slideSY - 1) * (cellSize + cellGap) + (cellSize - sizeS) / 2;
            }

            if ((px = slideSX + 1) <= 3 && (px != bx || slideSY != by)) {
                trap00View.addView(flyerImages.get(1));
                flyerImages.get(1).setRotation(90);

                // slideSX * (cellSize + cellGap) is the start of column slideSX + 1, the same
                // formula as the left marker with px = slideSX + 1.
                flyerImageLPs.get(1).leftMargin = (slideSX) * (cellSize + cellGap) + (cellSize - defaultWidth) / 2;
                flyerImageLPs.get(1).topMargin = (slideSY - 1) * (cellSize + cellGap) + (cellSize - sizeS) / 2;
            }

            if ((py = slideSY - 1) >= 1 && (py != by || slideSX != bx)) {
                addFlyerImage(flyerImages, flyerImageLPs);
                int last = flyerImages.size() - 1;
                trap00View.addView(flyerImages.get(last));
                flyerImageLPs.get(last).leftMargin = (slideSX - 1) * (cellSize + cellGap) + (cellSize - sizeS) / 2;
                flyerImageLPs.get(last).topMargin = (py - 1) * (cellSize + cellGap) + (cellSize - defaultWidth) / 2;
            }

            if ((py = slideSY + 1) <= 3 && (py != by || slideSX != bx)) {
                addFlyerImage(flyerImages, flyerImageLPs);
                int last = flyerImages.size() - 1;
                trap00View.addView(flyerImages.get(last));

                flyerImages.get(last).setRotation(180);
                flyerImageLPs.get(last).leftMargin = (slideSX - 1) * (cellSize + cellGap) + (cellSize - defaultWidth) / 2;

                flyerImageLPs.get(last).topMargin = (py - 1) * (cellSize + cellGap) + (cellSize - defaultWidth) / 2;
            }

            imageTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
            imageTitleLayout.addView(trap00View);
        }

        trap00View.setLayoutParams(trap02LP);

        imageTitleLayout.setLayoutParams(lp);

        boardLayout.addView(imageTitleLayout);

        // Countdown start from interval: above 3000 ms it is 4; otherwise interval / 750, one less
        // on an exact multiple, so 3000 gives 3, 2000 gives 2, 1500 gives 1 and 500 gives 0.
        if (pkRound >= 1 && pkRound <= 4) {// 几个箭头的
            int frameCount;
            if (interval > 3000L) {
                frameCount = 4;
            } else if (interval <= 0) {
                frameCount = 0;
            } else {
                frameCount = (int) (interval / 750L);
                if (interval % 750L == 0) --frameCount;
            }
            // reverse picks the sideways ready and go strings for seats that cannot move
            // vertically.
            playCountdown(frameCount, !KuqunPkManager.getInstance().canMoveVertically(pkRound), imageTitleLayout, mask, textView);
        } else {//最后一个全屏3x3
            // Kinds 5 and 6 have no countdown: the markers stay for interval ms, then the
            // container is removed and the overlay re-enabled.
            dimView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (imageTitleLayout != null && boardLayout != null)
                        boardLayout.removeView(imageTitleLayout);
                    setOverlayEnabled(true);
                }
            }, interval);
        }
    }

    /**
     * Creates one marker with wrap-content frame params and appends both to the parallel lists, so
     * callers can set margins through the list index even after the view is attached.
     */
    private void addFlyerImage(ArrayList<ImageView> flyerImages, ArrayList<FrameLayout.LayoutParams> flyerImageLPs) {
        ImageView flyerImage = new ImageView(getContext());
        flyerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        flyerImage.setBackgroundResource(R.drawable.du);
        FrameLayout.LayoutParams flyerLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flyerImage.setLayoutParams(flyerLP);
        flyerImages.add(flyerImage);
        flyerImageLPs.add(flyerLP);
    }

    /**
     * 倒计时动画
     *
     * @param remainCount 剩余计数
     * @param reverse     文案是否取反
     * @param toRemove    放视图容器
     * @param mask        遮罩视图
     * @param textView    计数文本
     */
    private void playCountdown(final int remainCount, final boolean reverse, final LinearLayout toRemove,
                               final View mask, final TextView textView) {


        // Shows one countdown step on textView, then calls itself with remainCount - 1 from the
        // end listener until 0. Step 4 shows the ready text for 650 + 350 = 1000 ms; numbered
        // steps grow from half size over 400 ms and hold 350 ms, 750 ms in all; step 0 shows the
        // go text for 750 ms. Starting at 3 the chain lasts 4 * 750 = 3000 ms, starting at 4 it
        // lasts 4000 ms.
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new LinearInterpolator());


        ScaleAnimation scale1 = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale1.setDuration(400L);
        // A scale from 1 to 1 changes nothing on screen; with its start offset it only lengthens
        // the set, holding the text at full size.
        ScaleAnimation scale2 = new ScaleAnimation(1f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // 中心

        if (remainCount == 4) {
            textView.setText(reverse ? R.string.pk_ready_sideways : R.string.pk_ready_upright);
            scale2.setStartOffset(650L);
        } else if (remainCount == 0) {
            textView.setText(reverse ? R.string.pk_go_sideways : R.string.pk_go_upright);
            scale2.setStartOffset(400L);
        } else {
            textView.setText(String.valueOf(remainCount));
            scale2.setStartOffset(400L);
            set.addAnimation(scale1);
        }
        scale2.setDuration(350L);
        set.addAnimation(scale2);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At 0 the strip and mask are removed through a post to the board's queue rather
                // than inside the animation callback, and the overlay is enabled again.
                if (remainCount == 0) {
                    if (boardLayout != null) boardLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (toRemove != null) boardLayout.removeView(toRemove);
                            if (mask != null) boardLayout.removeView(mask);
                        }
                    });
                    setOverlayEnabled(true);
                } else {
                    playCountdown(remainCount - 1, reverse, toRemove, mask, textView);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(set);
    }

    /**
     * 设置领导视图是否显示
     *
     * @param visible visible
     */
    private void setLeadersVisible(boolean visible) {
        // Hiding also cancels each leader's pending danger tasks; the seat frames follow the same
        // visibility flag.
        if (CollectionUtils.isNotEmpty(leaderViews)) {
            for (KuqunPKLeaderProgressView lv : leaderViews) {
                lv.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (!visible) {
                    lv.cancelDangerTasks();
                }
            }
        }
        if (CollectionUtils.isNotEmpty(seatLayouts)) {
            for (FrameLayout lv : seatLayouts) {
                lv.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 设置进攻按钮是否启用
     */
    private void setButtonEnabled(boolean enable, boolean bombing) {
        // Does nothing when enable is false. Otherwise the attack button is enabled exactly when
        // bombing is true, and disabling it starts a 3000 ms arc countdown; sendSkill pairs the
        // two calls 3000 ms apart.
        if (!enable) return;
        if (attackButton != null) {
            attackButton.setEnabled(bombing);
            if (!bombing) countDownView.startCountDown(3000);
        }
    }

    /**
     * 按方向键移动
     *
     * @param seatNum 方向键
     */
    private void sendFlyerToSeat(int seatNum) {
        // seatNum here is a direction key. Only a move that PkPiece accepts is sent, with the
        // position read before move alongside the one read after it, and is then drawn for the
        // user's own seat through moveSeatToPoint.
        PkPiece appState = KuqunPkManager.getInstance().getStateHolder();
        Point itemPosition = appState.getPosition();
        if (appState.move(seatNum)) {
            PkGameSocketManager.getInstance().sendMove(UserEnvironment.getUserId(), itemPosition, appState.getPosition(), 1000L);
            moveSeatToPoint(appState.getKind(), appState.getPosition());
        }
    }

    /**
     * 设置视图被点击
     *
     * @param handleKey 方向键, 0 表示松开
     */
    private void setHandleKeyClicked(int handleKey) {
        // Key 0 (finger lifted) marks all four buttons valid again. Any other key marks its own
        // button invalid only when the seat may use it: any key for seats that move both ways, 1
        // and 3 for seats that move vertically, otherwise 2 and 4; the move is attempted in every
        // case.
        PkPiece appState = KuqunPkManager.getInstance().getStateHolder();
        if (CollectionUtils.isNotEmpty(directionButtons)) {
            if (handleKey == 0) {// 0:未点击
                for (KuqunTransImageView tv : directionButtons) {
                    tv.setValid(true);
                }
            } else {
                if (KuqunPkManager.getInstance().canMoveBothWays(appState.getKind())) {
                    directionButtons.get(handleKey - 1).setValid(false);
                } else if (KuqunPkManager.getInstance().canMoveVertically(appState.getKind())) {
                    if (handleKey == 1 || handleKey == 3) {
                        directionButtons.get(handleKey - 1).setValid(false);
                    }
                } else if (handleKey == 2 || handleKey == 4) {
                    directionButtons.get(handleKey - 1).setValid(false);
                }
                sendFlyerToSeat(handleKey);
            }
        }
    }

    /**
     * Eight radius entries: the first four get 10dp, the last four 40dp for users in the room and
     * 10dp otherwise.
     */
    private Drawable getInfoAreaBackground() {
        boolean isCurRoom = KuqunPkManager.getInstance().containsUser(UserEnvironment.getUserId());
        float[] outRadii = new float[8];//r:半径
        outRadii[1] = outRadii[2] = outRadii[0] = DensityUtils.dip2px(10);
        outRadii[3] = DensityUtils.dip2px(10);
        float bottomR = isCurRoom ? DensityUtils.dip2px(40) : DensityUtils.dip2px(10);
        outRadii[4] = outRadii[5] = bottomR;
        outRadii[6] = outRadii[7] = bottomR;
        return DrawableUtils.createCornerDrawable(Color.parseColor("#33000000"), outRadii);
    }

    private Drawable getTitleAreaBackground() {
        return DrawableUtils.createRoundDrawable(getContext(), "#33000000", 10);
    }

    /**
     * Adds a hidden wrap-content icon to boardLayout; FlyerAnimatorListener shows it when the
     * flight starts and removes it when it ends.
     */
    private ImageView createIconView(int res) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(res);
        imageView.setVisibility(GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        boardLayout.addView(imageView);
        imageView.setLayoutParams(lp);
        return imageView;
    }

    /**
     * Moves view from (left, top) to (right, bottom) of the manager's rect for that seat side and
     * cell while spinning it one turn. AnimatorSet.setDuration applies to every child, so the spin
     * also lasts duration rather than its own 1000 ms.
     */
    private AnimatorSet createFlyAnimation(View view, int slide, int item, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        PkRect path = KuqunPkManager.getInstance().getRect(slide, item);
        ObjectAnimator flyerX = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", path.getLeft(), path.getRight()),
                PropertyValuesHolder.ofFloat("translationY", path.getTop(), path.getBottom()));
        flyerX.setDuration(duration);
        flyerX.setInterpolator(new LinearInterpolator());
        ObjectAnimator schedule = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("rotation", 0, 360));
        schedule.setDuration(1000);
        schedule.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(flyerX, schedule);
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 撤销动画
     *
     * @param animations animations
     */
    private void cancelAnimations(Map<String, AnimatorSet> animations) {
        // Cancelling an Animator also fires onAnimationEnd, so FlyerAnimatorListener removes each
        // icon and its key; it posts that removal, so the map is not changed while this loop
        // iterates.
        if (CollectionUtils.isNotEmpty(animations)) {
            for (Map.Entry<String, AnimatorSet> entry : animations.entrySet()) {
                if (entry.getValue() instanceof AnimatorSet) {
                    AnimatorSet animator = entry.getValue();
                    if (animator != null) animator.cancel();
                }
            }
        }
    }

    /**
     * Must run before the first showResult for the result view to receive these listeners, since
     * showResult copies the fields only when it creates that view.
     */
    public void setPKListeners(View.OnClickListener clickListener, PKActionListener pkListener) {
        this.clickListener = clickListener;
        this.pkListener = pkListener;
        if (CollectionUtils.isNotEmpty(leaderViews)) {
            for (KuqunPKLeaderProgressView lv : leaderViews) {
                lv.setPKListener(pkListener);
            }
        }
        if (CollectionUtils.isNotEmpty(seatLayouts)) {
            for (View view : seatLayouts) {
                view.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Syncs every seat from the manager's seat array, read at indices 0 to 5: entries 0 to 3 drive
     * the side seats, 4 and 5 the leaders. A seat shows only with type 1 or 2 and, for side seats,
     * a current player. The entry holding the current user updates the stored seat and cell
     * through updateRound, and the start effect for duration runs last.
     */
    public void refreshSeats(long duration) {
        PkTeam[] seats = KuqunPkManager.getInstance().getSeats();
        if (seats.length > 0) {
            // Raises the shown and stored score to at least 100; setScore acts only once the
            // overlay exists.
            if (KuqunPkManager.getInstance().getScore() < 100) {
                setScore(100);
            }
            for (int i = 0; i < 6; i++) {
                PkTeam seat = seats[i];
                if (i < 4) {
                    if (seat != null && seat.getType() > 0) {
                        ImageView sb = seatBackgrounds.get(i);
                        if (seat.getType() == 1) {
                            sb.setBackgroundResource(R.drawable.dy);
                        } else if (seat.getType() == 2) {
                            sb.setBackgroundResource(R.drawable.e0);
                        }
                        // A side seat with a type but no current player stays hidden; launchFlyer
                        // can reveal it briefly.
                        seatLayouts.get(i).setVisibility(seat.hasCurrentPlayer() ? VISIBLE : GONE);
                    } else {
                        seatLayouts.get(i).setVisibility(GONE);
                    }
                } else {
                    KuqunPKLeaderProgressView iv = leaderViews.get(i - 4);
                    if (seat != null && seat.getType() > 0) {
                        if (seat.getType() == 1) {
                            iv.setProgressColor(Color.parseColor("#33a2a5"));
                        } else if (seat.getType() == 2) {
                            iv.setProgressColor(Color.parseColor("#ffb92d"));
                        }
                        iv.setVisibility(VISIBLE);
                    } else {
                        iv.setVisibility(GONE);
                    }
                }

                if (seat != null && seat.getMember() != null) {
                    if (i < 4) {
                        KuqunUtils.loadImage(seatAvatars.get(i), seat.getMember().getAvatarUrl(), Integer.valueOf(R.dimen.a2));
                    } else {
                        KuqunPKLeaderProgressView iv = leaderViews.get(i - 4);
                        iv.setOwnerInfo(seat.getMember());
                        iv.setSeatNum(i + 1);
                        // Leader progress is set from the seat's ranking.
                        iv.setProgress(seat.getRanking());
                    }
                    if (seat.getMember().getUserId() == UserEnvironment.getUserId()) {
                        updateRound(i + 1, seat.getScore(), seat.getRound());
                    }
                    // Score is used as the column and round as the row, matching updateRound;
                    // getPosition(col, row) follows the (y, x) argument order of moveSeatToPoint.
                    int row = seat.getScore();
                    int col = seat.getRound();
                    View seatView = null;
                    // Seats that move both ways use leader view i - 4 and normal-mode seats their
                    // side frame; any other seat keeps its place.
                    if (KuqunPkManager.getInstance().canMoveBothWays(i + 1)) {
                        seatView = leaderViews.get(i - 4);
                    } else if (KuqunPkManager.getInstance().isNormalMode(i + 1)) {
                        seatView = seatLayouts.get(i);
                    }
                    if (seatView != null) {
                        FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) seatView.getLayoutParams();
                        PkPosition offset = KuqunPkManager.getInstance().getPosition(col, row);
                        if (offset != null) {
                            ll.leftMargin = offset.getX();
                            ll.topMargin = offset.getY();
                        }
                        seatView.setLayoutParams(ll);
                    }
                }
            }
            // A non-positive duration makes showPkEffect return at once.
            showPkEffect(duration);
        }
    }

    /**
     * Stores the user's seat number as kind and the cell as column and row, then enables the
     * buttons that seat may use. For seats 1 and 3 d is 1 and indices 0 and 2 (keys 1 up and 3
     * down) are enabled; any other seat not moving both ways gets indices 1 and 3 (keys 2 left and
     * 4 right); seats that move both ways get all four. Seat numbers outside 1..6 are ignored.
     */
    public void updateRound(int roundIndex, int positionX, int positionY) {
        if (roundIndex <= 0 || roundIndex > 6) {
            return;
        }
        PkPiece appState = KuqunPkManager.getInstance().getStateHolder();
        appState.setKind(roundIndex);
        appState.setColumn(positionX);
        appState.setRow(positionY);
        if (CollectionUtils.isNotEmpty(directionButtons)) {
            if (KuqunPkManager.getInstance().canMoveBothWays(roundIndex)) {
                for (View tv : directionButtons) {
                    tv.setEnabled(true);
                }
            } else {
                int d = roundIndex == 1 || roundIndex == 3 ? 1 : 0;
                for (int i = 0; i < 4; i++) directionButtons.get(i).setEnabled((d != 0 ? i : i + 1) % 2 == 0);

            }
        }
    }


    public void setExpand(boolean expand) {
    }

    /**
     * Re-runs overlay setup in case the user joined after construction, shows the leaders, seats,
     * board and grid and hides the result view; refreshPanels then hides the board again if
     * isReady holds.
     */
    public void show() {
        setExpand(true);
        boolean isInCurRoom = KuqunPkManager.getInstance().containsUser(UserEnvironment.getUserId());
        initOverlayViews(isInCurRoom);
        updateVisibility(isInCurRoom);
        setLeadersVisible(true);
        if (finishView != null) finishView.setVisibility(GONE); //结束面板视图
        boardLayout.setVisibility(VISIBLE);//棋盘视图
        gridLayout.setVisibility(VISIBLE);
        refreshPanels();
    }

    /**
     * Creates the result view once and adds it to actionLayout only if it is not already a child,
     * so repeated calls reuse it. Grid, title, dim layer, leaders and seats are hidden and the
     * background switches to the title shape.
     */
    public void showResult(boolean master) {
        if (finishView == null) {
            finishView = new KuqunPKResultView(getContext());
            finishView.setClickListener(clickListener);
            finishView.setPKListener(pkListener);
        }
        if (actionLayout.indexOfChild(finishView) == -1) {
            actionLayout.addView(finishView);
        }
        gridLayout.setVisibility(GONE);

        if (dimView != null) {
            titleLayout.setVisibility(GONE);
            dimView.setVisibility(GONE);
        }
        setLeadersVisible(false);
        finishView.bindResult(master);
        finishView.setVisibility(VISIBLE);
        DrawableUtils.setViewBackground(actionLayout, getTitleAreaBackground());
    }

    /**
     * In-flight attack flyers (type 1) and heal supplies (type 2) by flyer key: launchFlyer adds
     * entries, FlyerAnimatorListener removes them, and onFlyerCollide and setPKFinishView cancel
     * them.
     */
    private Map<String, AnimatorSet> flyerAnimations = Collections.synchronizedMap(new HashMap<String, AnimatorSet>());
    private Map<String, AnimatorSet> supplyAnimations = Collections.synchronizedMap(new HashMap<String, AnimatorSet>());

    /**
     * Empties the progress of leader 1 when master is true, otherwise leader 0, and cancels every
     * in-flight flyer and supply.
     */
    public void setPKFinishView(boolean master) {
        leaderViews.get(master ? 1 : 0).setProgress(0L);
        cancelAnimations(flyerAnimations);
        cancelAnimations(supplyAnimations);
    }

    public void setOverlayEnabled(boolean enabled) {
        if (dimView != null) {
            dimView.setEnabled(enabled);
        }
    }

    /**
     * The shown text and the manager's score change together, and only once the overlay exists.
     */
    public void setScore(int score) {
        if (dimView != null) {
            scoreText.setText(String.valueOf(score));
            KuqunPkManager.getInstance().setScore(score);
        }
    }

    public void disableHealButton() {
        if (dimView != null) {
            healButton.setValid(false);
        }
    }

    /**
     * Moves seat seatNum (1..6) to cell p. Seats that move both ways use leader 0 for seat 5 and
     * leader 1 otherwise; normal-mode seats use seatLayouts at seatNum - 1; other seats and
     * negative coordinates are ignored.
     */
    public void moveSeatToPoint(int seatNum, Point p) {
        if (seatNum > 0 && seatNum <= 6 && p != null) {
            int x = p.x;
            int y = p.y;
            View seatLayout = null;
            if (KuqunPkManager.getInstance().canMoveBothWays(seatNum)) {
                seatLayout = leaderViews.get(seatNum == 5 ? 0 : 1);
            } else if (KuqunPkManager.getInstance().isNormalMode(seatNum)) {
                seatLayout = seatLayouts.get(seatNum - 1);
            }
            if (seatLayout != null && x >= 0 && y >= 0) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) seatLayout.getLayoutParams();
                PkPosition offset = KuqunPkManager.getInstance().getPosition(y, x);
                layoutParams.leftMargin = offset.getX();
                layoutParams.topMargin = offset.getY();
                seatLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Only teams whose group is 5 or more are handled, mapped to leader group - 5. Type 1 sets
     * progress, cancels the matching attack flyer and plays the bomb effect; type 2 sets the
     * supply progress and cancels the matching supply; any other type only sets progress.
     */
    public void onFlyerCollide(int type, int progress, int userId, String flyerKey) {
        if (DebugLog.isEnabled()) {
            DebugLog.log("kuqun_pk", "flyerCollidePlayer : userId = " + userId + ", score = " + progress + ", flyerKey = " +
                    flyerKey + ", flyerType = " + type);
        }
        PkTeam leaderInfo = KuqunPkManager.getInstance().getTeamByUid(userId);
        if (leaderInfo != null && leaderInfo.getGroup() >= 5) {
            int index = leaderInfo.getGroup() - 5;
            KuqunPKLeaderProgressView iv = leaderViews.get(index);
            if (type == 1) {
                iv.setProgress(progress);
                // A key with no stored animation is skipped; cancelling fires the end listener,
                // which removes the icon and the key.
                if (flyerAnimations.get(flyerKey) != null) {
                    flyerAnimations.get(flyerKey).cancel();
                }
                iv.startLeaderBomb();
            } else if (type == 2) {
                iv.setSupplyProgress(progress);
                if (supplyAnimations.get(flyerKey) != null) {
                    supplyAnimations.get(flyerKey).cancel();
                }
            } else {
                iv.setProgress(progress);
            }
        } else {
            if (DebugLog.isEnabled()) {
                DebugLog.log("kuqun_pk", "flyerCollidePlayer : 非主播");
            }
        }
    }

    /**
     * 飞镖飞来的效果
     *
     * @param type       type
     * @param duration   duration
     * @param slidePoint slidePoint
     * @param userId     userId
     * @param flyerKey   flyerKey
     */
    public void launchFlyer(int type, final int duration, Point slidePoint, int userId, String flyerKey) {
        // Only types 1 and 2 with a positive duration and a point are animated.
        if ((type != 1 && type != 2) || duration <= 0 || slidePoint == null) {
            return;
        }
        int slideSX = slidePoint.x;
        int slideSY = slidePoint.y;
        int seatNum = 0;
        int slideIndex = 0, itemIndex = 0;
        // Maps the edge point to a seat and a cell index along that seat's side: x in 1..3 with y
        // 0 is seat 4 and with y 4 seat 2, indexed by x - 1; otherwise y in 1..3 with x 0 is seat
        // 1 and with x 4 seat 3, indexed by y - 1. Example: (2, 0) gives seat 4, slideIndex 3,
        // itemIndex 1; an inner point such as (2, 2) matches no seat and nothing flies.
        if (slideSX >= 1 && slideSX <= 3) {
            if (slideSY == 0) {
                seatNum = 4;
            } else if (slideSY == 4) {
                seatNum = 2;
            }
            itemIndex = slideSX - 1;
        } else if (slideSY >= 1 && slideSY <= 3) {
            if (slideSX == 0) {
                seatNum = 1;
            } else if (slideSX == 4) {
                seatNum = 3;
            }
            itemIndex = slideSY - 1;
        }
        if (seatNum > 0) {
            slideIndex = seatNum - 1;
            final ImageView flyerView = createIconView(type == 1
                    ? R.drawable.dq : R.drawable.e2);
            AnimatorSet animatorSet = createFlyAnimation(flyerView, slideIndex, itemIndex, duration);
            animatorSet.addListener(new FlyerAnimatorListener(type, flyerKey, flyerView));
            animatorSet.start();
            // A repeated key replaces the earlier stored animation for that type.
            if (type == 1) {
                flyerAnimations.put(flyerKey, animatorSet);
            } else {
                supplyAnimations.put(flyerKey, animatorSet);
            }

            // When the sending user's team has no current player, the seat frame on the launch
            // side is shown for 500 ms and then hidden again.
            PkTeam seatInfo = KuqunPkManager.getInstance().getTeamByUid(userId);
            if (seatInfo != null && !seatInfo.hasCurrentPlayer()) {
                final int seatIndex = slideIndex;
                FrameLayout seatLayout = seatLayouts.get(slideIndex);
                seatLayout.setVisibility(VISIBLE);
                seatLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        seatLayouts.get(seatIndex).setVisibility(GONE);
                    }
                }, 500L);
            }
        }
    }

    /**
     * 发送技能
     *
     * @param flyerType type
     */
    public void sendSkill(int flyerType) {
        // Acts only for normal-mode seats with a known seat point, and shows a no-network toast
        // when offline. Type 1 locks the attack button for 3000 ms with its countdown and sends a
        // bomb; type 2 passes the same arguments to pkListener. The 2 or 1 argument depends on
        // whether the seat can move vertically.
        PkPiece appState = KuqunPkManager.getInstance().getStateHolder();
        int round = appState.getKind();
        if (KuqunPkManager.getInstance().isNormalMode(round)) {
            Point itemPosition = KuqunPkManager.getInstance().getSeatPoint(round);
            if (itemPosition != null) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    DensityUtils.showNoNetworkToast(getContext());
                } else {
                    boolean invert = KuqunPkManager.getInstance().canMoveVertically(round);
                    if (flyerType == 1) {
                        setButtonEnabled(true, false);
                        attackButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setButtonEnabled(true, true);
                            }
                        }, 3000L);
                        PkGameSocketManager.getInstance().sendBomb(UserEnvironment.getUserId(),
                                itemPosition, !invert ? 2 : 1, 3000L, 1000L);
                    } else if (flyerType == 2) {
                        if (pkListener != null) {
                            pkListener.onSupplyScore(itemPosition,
                                    !invert ? 2 : 1, 3000L, 1000L);
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新面板
     */
    public void refreshPanels() {
        // isReady hides the board and shows the result view, otherwise the reverse; title and dim
        // layers follow the board for in-room users and stay hidden for everyone else.
        boolean isFinished = KuqunPkManager.getInstance().isReady();
        boardLayout.setVisibility(!isFinished ? VISIBLE : GONE);

        if (dimView != null) {
            boolean isCurRoom = KuqunPkManager.getInstance().containsUser(UserEnvironment.getUserId());
            if (isCurRoom) {
                titleLayout.setVisibility(!isFinished ? VISIBLE : GONE);
                dimView.setVisibility(!isFinished ? VISIBLE : GONE);
            } else {
                titleLayout.setVisibility(GONE);
                dimView.setVisibility(GONE);
            }
        }
        if (finishView != null) {
            finishView.setVisibility(!isFinished ? GONE : VISIBLE);
        }

        updateAreaBackground();
    }

    @Override
    public void onClick(View v) {
        // Tracking failures of any kind are swallowed so the click is still handled.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable e) {
        }
        handleClick(v);
    }

    /**
     * Routes the four key views to keys 1 up, 2 left, 3 down and 4 right, the heal view to
     * sendSkill(2) unless isBusy holds (then only a toast shows), and the attack view to
     * sendSkill(1).
     */
    public void handleClick(View v) {
        int i = v.getId();
        if (i == R.id.a7u) {
            setHandleKeyClicked(1);
        } else if (i == R.id.a7w) {
            setHandleKeyClicked(2);
        } else if (i == R.id.a7v) {
            setHandleKeyClicked(3);
        } else if (i == R.id.a7x) {
            setHandleKeyClicked(4);
        } else if (i == R.id.a7o) {
            if (KuqunPkManager.getInstance().isBusy()) {
                AvatarLoader.showToast("加时赛不支持赠送补血弹");
            } else {
                sendSkill(2);
            }
        } else if (i == R.id.a7r) {
            sendSkill(1);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // As in onClick, a failure in tracking cannot block the touch handling.
        try {
            DataCollector.getInstance().trackTouch(v, event);
        } catch (Throwable e) {
        }
        return handleTouch(v, event);
    }

    /**
     * Handles only the touch pad, and only while the state is valid and the seat is not one that
     * moves both ways; every other view, state or event, move events included, returns false.
     */
    public boolean handleTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.a7i) {
            PkPiece appState = KuqunPkManager.getInstance().getStateHolder();
            if (appState.isValid() && !KuqunPkManager.getInstance().canMoveBothWays(appState.getKind())) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float x = event.getX();
                        float y = event.getY();
                        // A press outside the pad square is ignored and reported as unhandled.
                        if (x < 0 || x > touchAreaSize || y < 0 || y > touchAreaSize)
                            break;
                        // Coordinates relative to the pad center with y pointing up, so the larger
                        // of the two magnitudes picks the key and a tie goes to up or down.
                        // Example on a 420 px pad: a press at (300, 150) gives x_ = 90 and y_ =
                        // 60, so key 4 (right).
                        float x_ = x - touchCenter;
                        float y_ = touchCenter - y;
                        // 方向键: 1 上, 2 左, 3 下, 4 右
                        if (y_ > 0) { // 上
                            if (x_ >= 0) { // 上右
                                setHandleKeyClicked(y_ >= x_ ? 1 : 4);
                            } else { // 上左
                                setHandleKeyClicked(y_ >= Math.abs(x_) ? 1 : 2);
                            }
                        } else { // 下
                            if (x_ >= 0) { // 下右
                                setHandleKeyClicked(Math.abs(y_) >= x_ ? 3 : 4);
                            } else { // 下左
                                setHandleKeyClicked(Math.abs(y_) >= Math.abs(x_) ? 3 : 2);
                            }
                        }
                        // Returning true on the down event keeps the rest of the gesture,
                        // including the up event, coming to this view.
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger marks all keys valid again; no move is sent.
                        setHandleKeyClicked(0);
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Ties one flyer icon to its map entry: it shows the icon when the flight starts and, on end
     * or cancel, removes the icon and the key from the map for its type.
     */
    private class FlyerAnimatorListener extends AnimatorListenerAdapter {

        private int flyerType;
        private String flyerKey;
        private View flyerView;

        FlyerAnimatorListener(int flyerType, String flyerKey, View flyerView) {
            this.flyerType = flyerType;
            this.flyerKey = flyerKey;
            this.flyerView = flyerView;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // The icon is created hidden by createIconView and appears only once its animation
            // starts.
            flyerView.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Posted so the view and map change after the animation callback returns; when reached
            // through cancelAnimations this also keeps the map unchanged during its iteration.
            boardLayout.post(new Runnable() {
                @Override
                public void run() {
                    boardLayout.removeView(flyerView);
                    if (flyerType == 1) {
                        flyerAnimations.remove(flyerKey);
                    } else if (flyerType == 2) {
                        supplyAnimations.remove(flyerKey);
                    }
                }
            });
        }
    }
}
