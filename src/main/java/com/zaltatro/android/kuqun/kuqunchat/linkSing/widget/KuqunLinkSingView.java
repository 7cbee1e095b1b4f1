/*
 * A floating link-sing panel that shows one of three sub-layouts (the ready area, the singing area
 * with lyrics, pitch and score, or the final score area) according to the status held by
 * LinkSingManager. It also hosts the singer row and a close button. refreshVisibility is the main
 * entry point: it picks the state method for the current status, refreshes the seats, recomputes
 * singingHeight and only then calls updateLayout, which reads that height. Clicks on the buttons,
 * the take-mic layout and the close view go through onClick to handleClick and are passed to the
 * LinkSingListener. The remaining public methods forward lyric, pitch, score and seat updates to
 * the child views found in init.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.android.app.player.util.TextSizeUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KuqunLyricSegment;
import com.zaltatro.android.kuqun.bean.PitchSegment;
import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.util.ColorUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.LinkSingListener;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.entity.LinkSingSegment;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.entity.LinkSingSong;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.manager.LinkSingManager;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.manager.LinkSingReporter;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.display.language.LyricLanguage;

import java.util.ArrayList;
import java.util.List;

public class KuqunLinkSingView extends FrameLayout implements View.OnClickListener {

    private View bgView;
    private View readyLayout;
    private TextView titleText;
    private TextView subTitleText;
    private TextView waitingText;
    private KuqunLinkSingerView singerView;
    private LinkSingTakeMicLayout takeMicLayout;
    private KuqunSingLyricView lyricView;
    private KuqunSingLyricControlView lyricControlView;
    private SongPitchView pitchView;
    private LinkSingScoreView scoreView;
    private View actionLayout;
    private View scoreLayout;
    private TextView chooseSongButton;
    private TextView startButton;
    private TextView singingSongText;
    private TextView scoreTitleText;
    private TextView totalScoreText;
    private TextView restartButton;
    private View closeView;
    private View singingLayout;
    private LinkSingListener linkSingListener;
    /**
     * Height in pixels given to the singing layout. init first sets it from the screen size,
     * updateSingingHeight recomputes it from the panel's position on screen, and updateLayout uses
     * it to place the singer row, the close button and the background.
     */
    private int singingHeight;
    private TextView startingText;

    public KuqunLinkSingView(Context context) {
        this(context, null);
    }

    public KuqunLinkSingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunLinkSingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the panel into this view and caches the children. lyricView and takeMicLayout are
     * taken from lyricControlView rather than looked up by id, so the control view must be present
     * in the layout before initLyricView runs.
     */
    private void init(Context context) {
        inflate(context, R.layout.fc, this);
        readyLayout = findViewById(R.id.a40);
        titleText = (TextView) findViewById(R.id.l3);
        subTitleText = (TextView) findViewById(R.id.a41);
        waitingText = (TextView) findViewById(R.id.a43);
        startingText = (TextView) findViewById(R.id.a47);
        View v2 = findViewById(R.id.a42);
        actionLayout = findViewById(R.id.a44);
        chooseSongButton = (TextView) findViewById(R.id.a45);
        startButton = (TextView) findViewById(R.id.a46);
        singerView = (KuqunLinkSingerView) findViewById(R.id.a4h);
        singingLayout = findViewById(R.id.a48);
        scoreView = (LinkSingScoreView) findViewById(R.id.a4a);
        pitchView = (SongPitchView) findViewById(R.id.a4b);
        lyricControlView = (KuqunSingLyricControlView) findViewById(R.id.a4c);
        lyricView = lyricControlView.getLyricView();
        takeMicLayout = lyricControlView.getTakeMicView();
        singingSongText = (TextView) findViewById(R.id.a4_);
        scoreLayout = findViewById(R.id.a4d);
        scoreTitleText = (TextView) findViewById(R.id.a4e);
        totalScoreText = (TextView) findViewById(R.id.a4f);
        restartButton = (TextView) findViewById(R.id.a4g);
        closeView = findViewById(R.id.a4i);
        bgView = findViewById(R.id.a3z);
        // The background, the small bar view and the three action buttons get rounded drawables
        // built in code. The buttons share one adjusted teal colour and a 13dp corner radius.
        DrawableUtils.setBackground(bgView, DrawableUtils.createRoundDrawable(getContext(), "#33000000", 10.0f));
        DrawableUtils.setBackground(v2, DrawableUtils.createRoundDrawable(getContext(), "#4cffffff", 2.0f));
        int color = ColorUtils.adjustColor(Color.parseColor("#39bfbb"));
        DrawableUtils.setBackground(chooseSongButton, DrawableUtils.createRoundDrawable(color, (float) DisplayUtils.dip2px(13.0f)));
        DrawableUtils.setBackground(startButton, DrawableUtils.createRoundDrawable(color, (float) DisplayUtils.dip2px(13.0f)));
        DrawableUtils.setBackground(restartButton, DrawableUtils.createRoundDrawable(color, (float) DisplayUtils.dip2px(13.0f)));
        setPadding(DisplayUtils.dip2px(10.0f), 0, DisplayUtils.dip2px(10.0f), 0);
        // The starting height is capped at 400dp. For example, on a 1920px screen at density 3,
        // 1920 - 675 (225dp) = 1245, which is above 1200 (400dp), so the height is 1200px.
        singingHeight = Math.min(DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dip2px(225.0f), DisplayUtils.dip2px(400.0f));
        LayoutParams lp = (LayoutParams) singingLayout.getLayoutParams();
        lp.height = singingHeight;
        singingLayout.setLayoutParams(lp);
        chooseSongButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        takeMicLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
        initLyricView();
    }

    /**
     * Sets up the lyric view with a fixed text size, colours and margins. Sliding is turned off,
     * so the lyric position is driven only by the segment and time calls made on it.
     */
    private void initLyricView() {
        lyricView.setLanguage(LyricLanguage.DEFAULT);
        lyricView.setDefaultMsg(getResources().getString(2131432268));
        lyricView.setTextSize(TextSizeUtils.getTextSize(getContext(), 17.0f));
        lyricView.setCellMargin(DisplayUtils.dip2px(9.0f));
        lyricView.setCellRowMargin(0.0f);
        lyricView.getOrCreateSingerEntry(0, 0);
        lyricView.setNotPlayColor(Color.parseColor("#999999"));
        lyricView.setPlayFrontColor(-5312);
        lyricView.setShowHighLightPlayColor(true);
        lyricView.setHighLightPlayColor(-1);
        lyricView.setFadeMode(false);
        lyricView.setIsShowDynamicLyricFirstRow(true);
        lyricView.setShowPlayedColor(true);
        lyricView.setCanSlide(false);
    }

    /**
     * Stops every seat's live animation and resets the lyric control view, clearing what the last
     * song left behind.
     */
    public void resetSinging() {
        if (singerView != null) {
            singerView.stopAllLiveAnim();
        }
        getLyricControlView().reset();
    }

    public void setLinkSingListener(LinkSingListener listener) {
        this.linkSingListener = listener;
        singerView.setListener(listener);
    }

    /**
     * The three getters simply return the cached child, which is null only if it was not found in
     * the inflated layout.
     */
    public SongPitchView getSongPitchView() {
        if (pitchView != null) {
            return pitchView;
        }
        return null;
    }

    public KuqunSingLyricControlView getLyricControlView() {
        if (lyricControlView != null) {
            return lyricControlView;
        }
        return null;
    }

    public KuqunSingLyricView getLyricView() {
        if (lyricView != null) {
            return lyricView;
        }
        return null;
    }

    /**
     * Measures the space from the panel's top edge down to the bottom of the screen, then
     * subtracts a 7dp gap, the singer row's layout height, 60dp and 10dp. For example, a 1920px
     * screen, a top at y=600, density 3 and a 300px singer row give 1320 - 21 - 300 - 180 - 30 =
     * 789px. It must run after the panel has a position on screen and before updateLayout.
     */
    private void updateSingingHeight() {
        LayoutParams layoutParams = (LayoutParams) singingLayout.getLayoutParams();
        LayoutParams linkSingLayoutParams = (LayoutParams) singerView.getLayoutParams();
        int[] rect = new int[2];
        getLocationOnScreen(rect);
        int top = DisplayUtils.getScreenHeight(getContext()) - rect[1];
        singingHeight = top - DisplayUtils.dip2px(7.0f) - linkSingLayoutParams.height - DisplayUtils.dip2px(60.0f) - DisplayUtils.dip2px(10.0f);
        layoutParams.height = singingHeight;
        singingLayout.setLayoutParams(layoutParams);
    }

    /**
     * While singing, the singer row spans the full width and sits 7dp below the singing area, the
     * close button sits 35dp above the area's bottom, and the background matches singingHeight.
     * Otherwise the row is inset by 10dp at 125dp from the top and the background is a fixed
     * 205dp.
     */
    public void updateLayout() {
        boolean islinkSing = LinkSingManager.getInstance().isSinging();
        LayoutParams linkSingLayoutParams = (LayoutParams) singerView.getLayoutParams();
        LayoutParams bottomLayoutParams = (LayoutParams) bgView.getLayoutParams();
        LayoutParams crossLayoutParams = (LayoutParams) closeView.getLayoutParams();
        if (islinkSing) {
            linkSingLayoutParams.leftMargin = 0;
            linkSingLayoutParams.rightMargin = 0;
            linkSingLayoutParams.topMargin = singingHeight + DisplayUtils.dip2px(7.0f);
            crossLayoutParams.topMargin = singingHeight - DisplayUtils.dip2px(35.0f);
        } else {
            linkSingLayoutParams.leftMargin = DisplayUtils.dip2px(10.0f);
            linkSingLayoutParams.rightMargin = linkSingLayoutParams.leftMargin;
            linkSingLayoutParams.topMargin = DisplayUtils.dip2px(125.0f);
            crossLayoutParams.topMargin = 0;
        }
        bottomLayoutParams.height = islinkSing ? singingHeight : DisplayUtils.dip2px(205.0f);
        singerView.setLayoutParams(linkSingLayoutParams);
        bgView.setLayoutParams(bottomLayoutParams);
    }

    public void resetSingers() {
        singerView.refreshSeatStatesAll();
    }

    /**
     * Acts only for status 1 or 2 and returns for any other status. The title is "song - singer",
     * or just the song name when the singer name is empty. Masters and managers see the
     * choose-song and start buttons; other members see waiting text instead.
     */
    public void updateReadyState() {
        int state = LinkSingManager.getInstance().getStatus();
        if (state != 1 && state != 2) {
            return;
        }
        readyLayout.setVisibility(View.VISIBLE);
        boolean isLinkSingMasterOrManager = KuqunMemberManager.getInstance().isMasterOrManager();
        LinkSingSong song = LinkSingManager.getInstance().getSong();
        if (song != null) {
            String songInfo = song.getSongName();
            if (!TextUtils.isEmpty(song.getSingerName())) {
                songInfo += " - " + song.getSingerName();
            }
            titleText.setText(songInfo);
            subTitleText.setText(isLinkSingMasterOrManager ? "已选歌曲" : "将唱此曲，等待开始");
            chooseSongButton.setText("换歌");
            chooseSongButton.setVisibility(isLinkSingMasterOrManager ? View.VISIBLE : View.GONE);
            startButton.setVisibility(isLinkSingMasterOrManager ? View.VISIBLE : View.GONE);
        } else {
            titleText.setText(isLinkSingMasterOrManager ? "请选择歌曲" : "等待主播选歌");
            subTitleText.setText(isLinkSingMasterOrManager ? "选择要唱的歌曲才能开始游戏" : "主播尚未选歌");
            chooseSongButton.setText("选歌");
            chooseSongButton.setVisibility(isLinkSingMasterOrManager ? View.VISIBLE : View.GONE);
            startButton.setVisibility(View.GONE);
        }
        // The title turns yellow once a song is chosen and stays white while none is.
        titleText.setTextColor(song != null ? 0xFFFCFF15 : 0xFFFFFFFF);
        // In status 2, non-managers get their subtitle replaced with the about-to-start text, and
        // only managers see startingText. The action row itself is shown only to managers in
        // status 1.
        if (state == 2) {
            subTitleText.setTextColor(isLinkSingMasterOrManager ? getResources().getColor(R.color.u) : 0xFFFFFFFF);
            if (!isLinkSingMasterOrManager) {
                subTitleText.setText("即将开始");
            }
            startingText.setVisibility(isLinkSingMasterOrManager ? View.VISIBLE : View.GONE);
        } else {
            subTitleText.setTextColor(getResources().getColor(R.color.u));
            startingText.setVisibility(View.GONE);
        }
        waitingText.setVisibility(isLinkSingMasterOrManager ? View.GONE : View.VISIBLE);
        actionLayout.setVisibility(isLinkSingMasterOrManager && state == 1 ? View.VISIBLE : View.GONE);
        singingLayout.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.GONE);
    }

    /**
     * Gated on LinkSingManager.isSinging rather than on a status number. The song line stays empty
     * when no song is set.
     */
    public void updateSingingState() {
        boolean islinkSinging = LinkSingManager.getInstance().isSinging();
        if (!islinkSinging) {
            return;
        }
        singingLayout.setVisibility(View.VISIBLE);
        readyLayout.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.GONE);
        scoreView.updateScoreView();
        String songInfo = "";
        LinkSingSong song = LinkSingManager.getInstance().getSong();
        if (song != null) {
            songInfo = song.getSongName();
            if (!TextUtils.isEmpty(song.getSingerName())) {
                songInfo += " - " + song.getSingerName();
            }
        }
        singingSongText.setText(songInfo);
    }

    /**
     * Acts only for status 4. It hides the other two areas and the take-mic prompt, resets the
     * score view, and shows the restart button to masters and managers only.
     */
    public void updateScoreState() {
        int status = LinkSingManager.getInstance().getStatus();
        if (status != 4) {
            return;
        }
        scoreLayout.setVisibility(View.VISIBLE);
        singingLayout.setVisibility(View.GONE);
        readyLayout.setVisibility(View.GONE);
        scoreView.reset();
        scoreTitleText.setText(LinkSingManager.getInstance().getScoreTitle());
        totalScoreText.setText("总分" + String.valueOf(LinkSingManager.getInstance().getTotalScore()));
        restartButton.setVisibility(KuqunMemberManager.getInstance().isMasterOrManager() ? View.VISIBLE : View.GONE);
        takeMicLayout.setVisibility(View.GONE);
    }

    /**
     * Status 3 goes to the singing state, 4 to the score state, and any other value to
     * updateReadyState. That method itself ignores statuses other than 1 and 2, so for those the
     * sub-layouts keep their last visibility.
     */
    public void refreshVisibility(boolean isVisible) {
        setVisibility(isVisible ? View.VISIBLE : View.GONE);
        int status = LinkSingManager.getInstance().getStatus();
        if (status == 3) {
            updateSingingState();
        } else if (status == 4) {
            updateScoreState();
        } else {
            updateReadyState();
        }
        singerView.refreshSeatStates();
        // updateSingingHeight must come before updateLayout, because updateLayout places the
        // singer row and background using the new singingHeight.
        updateSingingHeight();
        updateLayout();
        bgView.setVisibility(View.VISIBLE);
        singerView.setVisibility(View.VISIBLE);
    }

    public void clearSingers() {
        singerView.stopAllLiveAnim();
    }

    public void setSingerExtendAll(boolean isExtend) {
        if (singerView != null) {
            singerView.setLiveDrawing(isExtend);
        }
    }

    public void setSingerExtend(int singerId, boolean isExtend) {
        if (singerView != null) {
            singerView.setExtendAt(singerId, isExtend);
        }
    }

    public void setSingerState(int singerId) {
        if (singerView != null) {
            singerView.clearSinger(singerId);
        }
    }

    /**
     * seqId is 1-based: seqId 3 reads lyric segment index 2, and values below 1 are ignored. The
     * take-mic progress runs for half the segment's duration, so an 8000ms segment gives a 4000ms
     * countdown. The prompt is hidden when no segment exists and brought above its siblings when
     * shown.
     */
    public void setTakeMicSegment(int seqId) {
        if (takeMicLayout == null) {
            return;
        }
        if (seqId < 1) {
            return;
        }
        KuqunLyricSegment segment = LinkSingManager.getInstance().getLyricSegment(seqId - 1);
        if (segment != null) {
            takeMicLayout.startProgressAnimation(segment.getDuration() / 2);
        }
        takeMicLayout.setVisibility(segment == null ? View.GONE : View.VISIBLE);
        if (takeMicLayout.getVisibility() == View.VISIBLE) {
            takeMicLayout.bringToFront();
        }
    }

    /**
     * segmentSeq is a 0-based index into LinkSingManager's lyric segments. Indexes past the end
     * are ignored, and the control view is given the segment's start and end times.
     */
    public void showLyricSegment(int segmentSeq) {
        int size = LinkSingManager.getInstance().getLyricSegments().size();
        if (segmentSeq > size - 1) {
            return;
        }
        KuqunLyricSegment segment = LinkSingManager.getInstance().getLyricSegment(segmentSeq);
        if (segment != null) {
            lyricControlView.updateSegment(segment.getStartTime(), segment.getEndTime());
        }
    }

    public void hideTakeMic() {
        if (takeMicLayout != null) {
            takeMicLayout.setVisibility(View.GONE);
        }
    }

    public void setCurrentSegment(int segmentIndex) {
        lyricView.setCurrentSegment(segmentIndex);
    }

    public void setLyricSegmentData(ArrayList<LinkSingSegment> allLyricData) {
        lyricView.setSegmentSingerList(allLyricData);
    }

    public void setLyricText(int segmentIndex, int lineIndex, String lyric) {
        lyricView.onSingerImageUpdate(segmentIndex, lineIndex, lyric);
    }

    /**
     * Sends the pitch view the span from the first lyric line's start to the end of the line at
     * index items.length - 1, with both shifted back by the lyric offset. For example, a first
     * start of 1000, a last start of 60000, a last duration of 3000 and an offset of 500 give the
     * range 500 to 62500.
     */
    public void updatePitchRange() {
        LyricData data = LinkSingManager.getInstance().getLyricData();
        long posMs = LinkSingManager.getInstance().getLyricOffset();
        if (data != null && pitchView != null) {
            long[] startTimes = data.c();
            long[] durations = data.d();
            String[][] items = data.e();
            if (startTimes.length > 0 && durations.length >= startTimes.length && items.length > 0) {
                long maxTime = (startTimes[items.length - 1] + durations[items.length - 1] - posMs);
                pitchView.setLyricRange(startTimes[0] - posMs, maxTime);
            }
        }
    }

    public void setMaxScore(int score) {
        scoreView.setMaxScore(score);
    }

    public void setScoreMessage(int segmentScore, String msg) {
        scoreView.setScore(segmentScore, msg);
    }

    public void setPitchData(List<PitchSegment> pitchDatasFull) {
        if (pitchView != null) {
            pitchView.setPitchSegments(pitchDatasFull);
        }
    }

    /**
     * The pitch line and the score view are always shown or hidden together.
     */
    public void setPitchVisible(boolean isVisible) {
        if (pitchView != null) {
            pitchView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (scoreView != null) {
            scoreView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Click tracking is wrapped so that any Throwable it throws is swallowed, and handleClick
     * still runs.
     */
    @Override
    public void onClick(View v) {
        try {
            com.zaltatro.common.datacollect.DataCollector.getInstance().trackClick(v);
        } catch (Throwable e) {
        }
        handleClick(v);
    }

    /**
     * Dispatches on the clicked view's id. Starting also resets the lyric control view, restarting
     * is refused for members who are not masters or managers, and the a7 id marks take-mic in
     * LinkSingManager and reports the current take-mic segment.
     */
    public void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.a45) {
            if (linkSingListener != null) {
                linkSingListener.onChooseSong();
            }
        } else if (id == R.id.a46) {
            if (linkSingListener != null) {
                linkSingListener.onStartSing();
            }
            if (getLyricControlView() != null) {
                getLyricControlView().reset();
            }
        } else if (id == R.id.a4g) {
            if (!KuqunMemberManager.getInstance().isMasterOrManager() || linkSingListener == null) {
                return;
            }
            linkSingListener.onRestartSing();
        } else if (id == R.id.a7) {
            LinkSingManager.getInstance().setTakeMic(true);
            LinkSingReporter.getInstance().reportTakeMic(LinkSingManager.getInstance().getTakeMicSegment());
        } else if (id == R.id.a4i) {
            if (linkSingListener != null) {
                linkSingListener.onClose(false);
            }
        }
    }

    /**
     * onVisibilityChanged is also called when an ancestor's visibility changes, so the listener is
     * told only when this panel itself changed. It is skipped while no listener is set, which is
     * the case during construction.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (linkSingListener == null) {
            return;
        }
        if (changedView == this) {
            linkSingListener.onLinkSingVisibilityChanged(getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Singer ids of zero or below are ignored, and the seat matching the id reloads its tag image.
     */
    public void highlightSinger(int singerId) {
        if (singerView != null && singerId > 0) {
            singerView.updateTag(singerId);
        }
    }

}
