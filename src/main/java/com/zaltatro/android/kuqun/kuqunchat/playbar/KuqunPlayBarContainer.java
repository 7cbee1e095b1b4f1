/*
 * Drives the chat play bar: a toggle button, a wave animation and a draggable song info panel
 * holding the title, subtitle, favourite icon and mini lyric view. The constructor binds and
 * configures the views, registers this container as callback 1, and after 3 seconds measures the
 * toggle's screen bounds to evaluate pinning for callbacks 1 and 2. updateFromCallback pins a
 * callback whose panel is showing and overlaps the toggle, and hides the wave; unpinning shows or
 * refreshes the wave. Expanding, collapsing and dragging change the panel's layout params and feed
 * back into that pin check.
 */
package com.zaltatro.android.kuqun.kuqunchat.playbar;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.widget.PlayerMiniLyricView;
import com.zaltatro.android.common.widget.ScaleAnimatorImageView;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatSongInfoLinearLayout;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunWaveAnimationView;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentStack;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * 群聊播放栏
 */
public class KuqunPlayBarContainer implements View.OnClickListener, PlayBarCallback {

    private KuQunChatFragment fragment;

    private TextView titleView;
    private TextView subtitleView;
    private ScaleAnimatorImageView favImage;
    private View divider;

    //歌词
    private PlayerMiniLyricView lyricView;
    //波浪线
    private KuqunWaveAnimationView waveView;
    private View toggleView;
    private KuqunChatSongInfoLinearLayout songInfoLayout;

    //UI相关
    private Rect screenRect;
    /**
     * Only containerRect.top is read: dragging stores the clamped top margin, expand resets it to
     * 0, and isOverlapping compares it with screenRect.bottom, which scheduleRectUpdate fills with
     * the toggle's on-screen bounds.
     */
    private Rect containerRect;

    /**
     * Pin flag of this container in its role as callback 1.
     */
    private boolean pinned;
    /**
     * Subtitle pieces as prefix, name and suffix, kept so refreshSubtitleText can rebuild the text
     * and recolour the name after a theme change.
     */
    private String[] infoParts = new String[]{"", "", ""};
    /**
     * Last requested wave state; -1 until setWaveState runs, and showWaveAnimation replays it.
     */
    private int waveState = -1;
    private boolean lyricEnabled = true;
    /**
     * Lets the drag-tip divider appear on the first expand of this instance only.
     */
    private boolean firstShown = false;

    /**
     * Callbacks keyed by index; index 1 is this container, and scheduleRectUpdate also queries
     * index 2.
     */
    private SparseArray<PlayBarCallback> callbacks = new SparseArray<>();

    public KuqunPlayBarContainer(KuQunChatFragment fragment, View root, Context context) {
        this.fragment = fragment;

        toggleView = root.findViewById(R.id.o2);
        waveView = (KuqunWaveAnimationView) root.findViewById(R.id.o3);
        songInfoLayout = (KuqunChatSongInfoLinearLayout) root.findViewById(R.id.ul);

        titleView = (TextView) songInfoLayout.findViewById(R.id.nd);
        subtitleView = (TextView) songInfoLayout.findViewById(R.id.nf);
        favImage = (ScaleAnimatorImageView) songInfoLayout.findViewById(R.id.ne);

        divider = songInfoLayout.findViewById(R.id.ni);
        lyricView = (PlayerMiniLyricView) songInfoLayout.findViewById(R.id.ng);

        lyricView.setAlignMode(2);
        lyricView.setDefaultMsg(fragment.getString(R.string.eyh));

        lyricView.setTextSize(DensityUtils.spToPx(context, 15.0F));
        lyricView.setRowMargin(DensityUtils.dpToPx(context, 3.0F));
        lyricView.setSingleLine(false);
        lyricView.setFrontColor(KuqunThemeUtils.getThemeColor(fragment.getContext()));
        lyricView.setIsCanClick(true);
        // Binds the lyric view to LyricManager now, unless it is already bound or lyrics are
        // disabled.
        showLyric();

        screenRect = new Rect();
        containerRect = new Rect();

        // Title width is capped at the screen width minus 64dp.
        final int maxTitleWidth = ScreenUtils.getScreenSize(KGCommonApplication.getContext())[0] - DisplayUtils.dpToPx(64.0F);
        titleView.setMaxWidth(maxTitleWidth);

        toggleView.setOnClickListener(this);
        setupDragCallback();

        // Delayed so the toggle has been laid out before its screen position is read.
        scheduleRectUpdate(toggleView);
        KuqunViewUtils.expandTouchArea(toggleView, 20f);
        registerCallback(1, KuqunPlayBarContainer.this);
    }

    public void setLyricEnabled(boolean enabled) {
        lyricEnabled = enabled;
        // Disabling unbinds the view from LyricManager; enabling rebinds it through showLyric.
        if (enabled) {
            showLyric();
        } else {
            hideLyric();
        }
    }

    public void refreshTheme() {
        KuqunThemeUtils.applyTextThemeColor(songInfoLayout, 10.0f);
        lyricView.setFrontColor(KuqunThemeUtils.getThemeColor(fragment.getContext()));
        // The theme colour is baked into the subtitle's span, so a visible subtitle has to be
        // rebuilt to pick up the new colour.
        if (subtitleView.getVisibility() == View.VISIBLE) {
            refreshSubtitleText();
        }
    }

    public void showLyric() {
        // The isLyricBound check prevents binding the same view twice.
        if (!lyricView.isLyricBound() && lyricEnabled) {
            LyricManager.getInstance().bindView(lyricView);
        }

    }

    public void updateWaveAnimation() {
        Object baseFragment = FragmentStack.getTopFragment();
        Class<?> fragment = KuQunLauncher.fragmentClass;
        // Wave is shown when there is no top fragment or when the top fragment's simple class name
        // matches KuQunLauncher.fragmentClass; only simple names are compared.
        boolean visible = baseFragment == null || baseFragment.getClass().getSimpleName().equals(fragment.getSimpleName());

        if (visible) {
            showWaveAnimation();
        } else {
            hideWaveAnimation();
        }
    }

    public void showWaveAnimation() {
        if (DebugLog.isEnabled()) {
            DebugLog.log("KuqunPlayBarContainer", "showWaveAnimation --- 显示wave");
        }
        // A pinned and showing callback suppresses the wave; the forced setWaveState replays the
        // saved state, restarting the animation if it was 1.
        if (!hasPinnedCallback()) {
            waveView.setVisibility(View.VISIBLE);
            setWaveState(waveState, true);
        }
    }

    public void hideWaveAnimation() {
        if (DebugLog.isEnabled()) {
            DebugLog.log("KuqunPlayBarContainer", "hideWaveAnimation --- 隐藏wave");
        }
        // INVISIBLE keeps the wave's layout space while it is hidden.
        waveView.setVisibility(View.INVISIBLE);
        stopWaveAnimation();
    }

    private void startWaveAnimation() {
        boolean visible = waveView.getVisibility() == View.VISIBLE;
        if (DebugLog.isEnabled()) {
            DebugLog.log("KuqunPlayBarContainer", "startWaveAnimation --- wavevisible:" + visible);
        }
        // Starting only when visible means setWaveState(1) on a hidden wave just records the state
        // until showWaveAnimation replays it.
        if (visible) {
            waveView.start();
        }
    }

    private void stopWaveAnimation() {
        waveView.stop();
    }

    private void hideLyric() {
        LyricManager.getInstance().unbindView(lyricView);
    }

    public void setHasFav(boolean hasFav) {
        favImage.setHasFav(hasFav);
    }

    public void setHasFavFromKuqun(boolean canFav) {
        favImage.setHasFavFromKuqun(canFav);
    }

    public void setPlayBarEnabled(boolean enabled) {
        songInfoLayout.setEnabled(enabled);
        // A disabled bar is dimmed to 30% and shows the placeholder title, which
        // isPlaceholderTitle later detects so expand keeps the favourite icon hidden.
        songInfoLayout.setAlpha(enabled ? 1f : 0.3f);
        if (!enabled) {
            setTitle(fragment.getString(R.string.ad));
        }
    }

    public void release() {
        // Detaches the listeners installed by the constructor and setClickListener, then unbinds
        // the lyric view.
        favImage.setClickListener(null);
        songInfoLayout.setDragCallback(null);
        toggleView.setOnClickListener(null);
        hideLyric();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    private boolean isPlaceholderTitle() {
        // The placeholder is detected purely by comparing the title text with the R.string.ad
        // string.
        return TextUtils.equals(String.valueOf(titleView.getText()), fragment.getString(R.string.ad));
    }

    public void showMusic(KGMusicFavWrapper kgMusic, int playStatus) {
        // Play statuses 10001 and 10002 show the placeholder regardless of the song.
        boolean invalid = playStatus > 0 && (playStatus == 10001 || playStatus == 10002);
        if (invalid) {
            showPlaceholder();
            return;
        }

        if (kgMusic != null && kgMusic.music != null) {
            KGMusic roomMusic = kgMusic.music;
            // Title fallback order is display name, then full name, then "singer-track"; for
            // example, singer "A" and track "B" give "A-B". If all are empty, the placeholder is
            // shown and the subtitle is left untouched.
            if (!TextUtils.isEmpty(roomMusic.getDisplayName())) {
                setTitle(roomMusic.getDisplayName());
            } else if (!TextUtils.isEmpty(roomMusic.getFullName())) {
                setTitle(roomMusic.getFullName());
            } else if (!TextUtils.isEmpty(roomMusic.getTrackName()) && !TextUtils.isEmpty(roomMusic.getSingerName())) {
                setTitle(roomMusic.getSingerName() + "-" + roomMusic.getTrackName());
            } else {
                showPlaceholder();
                return;
            }
            // The subtitle is only updated after a real title has been set.
            updateSubtitle(kgMusic);
        } else {
            showPlaceholder();
        }
    }

    private void showPlaceholder() {
        // The placeholder hides both the subtitle and the favourite icon.
        setTitle(KGCommonApplication.getContext().getString(R.string.ad));
        setSubtitleVisibility(View.GONE);
        hideFavImage();
    }

    private void hideFavImage() {
        final boolean shown = favImage.getVisibility() == View.VISIBLE;
        if (shown) {
            favImage.setVisibility(View.GONE);
        }
    }

    private void updateSubtitle(KGMusicFavWrapper kgMusic) {
        // userName is the fallback name; it survives for source types 1 and 2 when the member
        // lookup returns null, and for any type other than 0, 1 and 2, where prefix and suffix
        // stay empty.
        String name = kgMusic.userName;
        String prefix = "";
        String suffix = "";
        switch (kgMusic.sourceType) {
            // Type 0 shows only the R.string.a6 prefix, with no name and no suffix.
            case 0:
                prefix = fragment.getResources().getString(R.string.a6);
                name = "";
                suffix = "";
                break;
            case 1:
                suffix = fragment.getResources().getString(com.zaltatro.android.kuqun.R.string.eyq);
                KuQunMember proposer = KuQunMemberHelper.getMemberById(kgMusic.memberId);
                if (proposer != null) {
                    // Name preference is card name, then nick name, then the member id as text.
                    if (!TextUtils.isEmpty(proposer.getCardName())) {
                        name = proposer.getCardName();
                    } else if (!TextUtils.isEmpty(proposer.getNickName())) {
                        name = proposer.getNickName();
                    } else {
                        name = "" + proposer.getMemberId();
                    }
                }
                break;
            case 2:
                suffix = fragment.getResources().getString(com.zaltatro.android.kuqun.R.string.eyr);
                // Type 2 adds a literal prefix before the name and uses the R.string.eyr suffix.
                prefix = "管理员";
                KuQunMember onlineProposer = KuQunMemberHelper.getMemberById(kgMusic.memberId);
                if (onlineProposer != null) {
                    if (!TextUtils.isEmpty(onlineProposer.getCardName())) {
                        name = onlineProposer.getCardName();
                    } else if (!TextUtils.isEmpty(onlineProposer.getNickName())) {
                        name = onlineProposer.getNickName();
                    } else {
                        name = "" + onlineProposer.getMemberId();
                    }
                }

                break;
        }
        infoParts[0] = prefix;
        infoParts[1] = name;
        infoParts[2] = suffix;
        // For non-zero types an empty name hides the subtitle; infoParts is still overwritten, but
        // refreshTheme skips refreshing it while it is hidden.
        if (kgMusic.sourceType != 0 && TextUtils.isEmpty(name)) {
            setSubtitleVisibility(View.GONE);
        } else {
            refreshSubtitleText();
            setSubtitleVisibility(View.VISIBLE);

            // The tag carries a member with the memberId and resolved name for the click listener
            // from setClickListener; type 0 clears it.
            if (kgMusic.sourceType != 0) {
                KuQunMember proposer = new KuQunMember(kgMusic.memberId);
                proposer.setNickName(name);
                subtitleView.setTag(proposer);
            } else {
                subtitleView.setTag(null);
            }
        }
    }

    private void refreshSubtitleText() {
        // Only the name part is coloured: for a 3-character prefix and the name "Tom", the span
        // covers [3, 6). Empty text returns early and leaves the previous subtitle in place.
        String text = (infoParts[0] + infoParts[1] + infoParts[2]);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(KuqunThemeUtils.getThemeColor(fragment.getContext())), infoParts[0].length(),
                infoParts[0].length() + infoParts[1].length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitleView.setText(builder);
    }

    private void setSubtitleVisibility(int visible) {
        subtitleView.setVisibility(visible);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        subtitleView.setOnClickListener(clickListener);
        favImage.setClickListener(clickListener);
    }

    /************* 以下 开放函数 *************/

    public void setExpanded(boolean expanded) {
        if (expanded) {
            expand();
        } else {
            collapse();
        }
    }

    public void registerCallback(int index, PlayBarCallback callback) {
        // put replaces any callback already stored at the same index.
        callbacks.put(index, callback);
    }


    /**
     * Missing indices are ignored, so querying index 2 before it is registered does nothing.
     */
    public void updateFromCallback(int index, boolean pinned) {
        PlayBarCallback callback = callbacks.get(index);
        if (callback == null) {
            return;
        }
        // With pinned true, a callback that is no longer showing is unpinned and the wave follows
        // the top fragment; collapse relies on this branch.
        if (pinned && !callback.isShowing()) {
            callback.setPinned(false);
            updateWaveAnimation();
        } else if (callback.isOverlapping(screenRect) && callback.isShowing()) {
            if (!callback.isPinned()) {
                callback.setPinned(true);
                hideWaveAnimation();
            }
        } else if (callback.isPinned()) {
            callback.setPinned(false);
            if (pinned) {
                updateWaveAnimation();
            } else {
                showWaveAnimation();
            }
        }
    }

    public void setWaveState(int state, boolean force) {
        // The same state is ignored unless force is set; state 1 starts the animation and every
        // other value stops it.
        if (waveState == state && !force) {
            return;// 设置相同
        }
        waveState = state;
        if (state == 1) {
            startWaveAnimation();
        } else if (state == 2) {
            stopWaveAnimation();
        } else if (state == 3) {
            stopWaveAnimation();
        } else {
            stopWaveAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        // A tracking failure is swallowed so that the click is still handled.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable t) {//绅士屏蔽对埋点代码的影响
        }
        handleClick(v);
    }

    public void handleClick(View v) {
        // Only the toggle is handled: it collapses a visible panel and expands a hidden one,
        // reporting each action with the current group id.
        if (v.getId() == R.id.o2) {
            if (songInfoLayout.getVisibility() == View.VISIBLE) {
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.chatCollapseLyricsClick).setSvar1(String.valueOf(KuqunGroupStatusManager.getInstance().getGroupId())));
                collapse();
            } else {
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.chatExpandLyricsClick).setSvar1(String.valueOf(KuqunGroupStatusManager.getInstance().getGroupId())));
                expand();
            }
        }
    }

    /************* 以下 PlayBarCallback 接口 *************/

    @Override
    public boolean isPinned() {
        return pinned;
    }

    @Override
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public boolean isOverlapping(Rect rect) {
        // The argument is ignored: the container overlaps when its recorded top is above the
        // toggle's screen bottom. Because expand resets top to 0, a freshly expanded panel
        // overlaps once screenRect has been measured.
        return containerRect.top < screenRect.bottom;
    }

    @Override
    public boolean isShowing() {
        return isSongInfoVisible();
    }

    /************* 以下 布局变化 *************/

    private void collapse() {
        divider.setVisibility(View.GONE);
        songInfoLayout.setVisibility(View.GONE);
        // The panel is now GONE, so isShowing is false and updateFromCallback(1, true) unpins and
        // re-evaluates the wave.
        if (pinned) {
            updateFromCallback(1, true);
        }
        fragment.setSongInfoCollapsed(true);
        // The collapsed panel is re-anchored below R.id.u7 using the default song info top margin.
        setPosition(R.id.u7, KuqunViewUtils.getSongInfoTopMargin());
    }

    private void expand() {
        // Resetting top to 0 makes the next pin check treat the panel as covering the toggle.
        containerRect.set(0, 0, 0, 0);
        refreshTheme();
        songInfoLayout.setVisibility(View.VISIBLE);
        if (!isPlaceholderTitle()) {
            favImage.setVisibility(View.VISIBLE);
        }
        fragment.setSongInfoCollapsed(false);
        // The drag-tip divider appears only on this instance's first expand and only while the
        // preference says it has not been shown; showing it marks the preference so it is not
        // shown again.
        if (!this.firstShown) {
            this.firstShown = true;
            final boolean showTip = !KuqunPreferences.isShowLyricDragTip();
            this.divider.setVisibility(showTip ? View.VISIBLE : View.GONE);
        } else {
            this.divider.setVisibility(View.GONE);
        }
        if (this.divider.getVisibility() == View.VISIBLE) {
            KuqunPreferences.markLyricDragTipShown();
        }
    }

    public boolean isSongInfoVisible() {
        return songInfoLayout.getVisibility() == View.VISIBLE;
    }

    public void setWaveStateForced(int state) {
        setWaveState(state, true);
    }

    public void collapseIfVisible() {
        // INVISIBLE also counts as visible here, so only GONE skips the collapse.
        if (songInfoLayout.getVisibility() != View.GONE) {
            collapse();
        }
    }

    public void applyExpanded(boolean expanded) {
        this.setExpanded(expanded);
    }

    private void setupDragCallback() {
        songInfoLayout.setDragCallback(new KuqunChatSongInfoLinearLayout.DragCallback() {
            @Override
            public void onDragStart(int maxDragOffset, int lawerBound) {
                // Anchor 0 clears the BELOW rule, detaching the panel before the top margin is set
                // to the lower bound.
                setPosition(0, lawerBound);
            }

            @Override
            public void onTap() {
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.chatCollapseLyricsClick).setSvar1(String.valueOf(KuqunGroupStatusManager.getInstance().getGroupId())));
                collapse();
            }

            @Override
            public void onDrag(int maxDragOffset, int currentTop, int lawerBound) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) songInfoLayout.getLayoutParams();
                // The new top is the current margin plus the drag top, clamped to [0, lawerBound];
                // for example, margin 100, drag -30 and bound 400 give 70, while drag -150 clamps
                // to 0.
                int finalTop = params.topMargin + currentTop;
                int finalTopFiltered = (finalTop < 0 ? 0 : Math.min(finalTop, lawerBound));

                setPosition(0, finalTopFiltered);

                containerRect.top = finalTopFiltered;
                updateFromCallback(1, false);
            }
        });

    }

    private void setPosition(int align, int top) {
        // Mutates the existing params and reassigns them so the layout change is applied.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) songInfoLayout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, align);
        params.topMargin = top;
        songInfoLayout.setLayoutParams(params);
    }

    private void scheduleRectUpdate(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Records the toggle's screen bounds and then runs the pin check for callbacks 1
                // and 2 with pinned true.
                int[] coordinates = new int[2];
                view.getLocationOnScreen(coordinates);
                screenRect.set(coordinates[0], coordinates[1], coordinates[0] + view.getWidth(), coordinates[1] + view.getHeight());
                updateFromCallback(1, true);

                updateFromCallback(2, true);
            }
        }, 3000L);
    }

    // 是否有置顶的
    private boolean hasPinnedCallback() {
        for (int i = 0, size = callbacks.size(); i < size; i += 1) {
            final PlayBarCallback callback = callbacks.valueAt(i);
            // True when any registered callback is both pinned and showing.
            if (callback != null && callback.isPinned() && callback.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
