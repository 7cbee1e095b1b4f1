/*
 * Runs a new-user guide screen that shows voice cards in a horizontally paged list, loads them
 * from a presenter ten at a time, and plays each card's voice when it becomes the current page.
 * Page changes reach the fragment through VoiceCardPageScrollListener, which binds the card's text
 * and avatar below the list and asks the presenter to play. Presenter callbacks then drive the
 * pulsing circle, a per-card countdown, and an automatic scroll to the next card when playback
 * ends on its own. currentPosition and countDownTimer are shared by the scroll, playback and
 * lifecycle code, and the paging fields page, loading and hasMore gate the requests.
 */
package com.zaltatro.android.kuqun.main.guide.newuser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.KuQunJump;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.mykuqun.RecyclerViewScrollFixLayout;
import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.util.KuqunSettings;
import com.zaltatro.android.kuqun.voicecard.KuqunVoiceCardListBaseFragment;
import com.zaltatro.android.kuqun.voicecard.VoiceCardPageScrollListener;
import com.zaltatro.android.kuqun.voicecard.KuqunVoiceCardContract;
import com.zaltatro.android.kuqun.voicecard.KuqunVoiceCardPresenter;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardBean;
import com.zaltatro.android.kuqun.voicecard.widget.CountDownTimer2;
import com.zaltatro.android.kuqun.voicecard.widget.SpacingItemDecoration;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.base.annotation.FragmentInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.setting.UserSettings;
import com.zaltatro.common.skinpro.util.SkinColorUtils;
import com.zaltatro.common.statistics.report.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.statusbar.StatusBarUtils;
import com.zaltatro.common.widget.HScrollFixRecyclerView;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceTaskKey;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.List;

@FragmentInfo(id = 363693228)
public class KuqunNewUserGuideFragment extends KuqunVoiceCardListBaseFragment implements View.OnClickListener, KuqunVoiceCardContract.VoiceCardFragmentView {
    private View loadingView;
    private View contentView;
    private FrameLayout circleContainer;
    /**
     * Drawn in code rather than inflated, and visible only while a voice is playing:
     * toggleCircleAnim shows it when the pulse starts and hides it when the pulse stops.
     */
    private CircleView pulseCircle;
    private TextView titleView;
    private TextView passageView;
    private ImageView userLogoView;
    private TextView nicknameView;

    private View headerView;
    private TextView closeButton;
    private ImageView iconImage;

    private View backgroundView;

    private TextView enterButton;
    private View errorView;
    private View guideHint;
    private ImageView guideHintArrow;
    /**
     * The same instance snaps swipes to one card, is passed to the page listener, and computes the
     * exact distance for the automatic advance in scrollToNext.
     */
    private PagerSnapHelper snapHelper;

    private HScrollFixRecyclerView cardRecycler;
    private RecyclerViewScrollFixLayout scrollFixLayout;
    private VoiceCardAdapter cardAdapter;

    private VoiceCardPageScrollListener scrollListener;
    /**
     * Adapter index of the card on screen. The page listener sets it, onCardsLoaded resets it to 0
     * for a fresh list, and the timer, the enter button and every report read it.
     */
    private int currentPosition = 0;

    /**
     * Computed in applyLayoutSpacing, which must run before initRecycler because the item
     * decoration captures the value when it is built.
     */
    private int sideMargin;
    /**
     * Kept in a field so hideGuideHint can remove the pending post before it fires.
     */
    private Runnable showHintRunnable;

    private float screenRatio;

    /**
     * Built lazily on the first toggleCircleAnim call and cancelled in onDestroyView.
     */
    private AnimatorSet scaleAnimatorSet;
    /**
     * Once true, onCardsLoaded no longer schedules the swipe hint. Both the end of the hint
     * animation and hideGuideHint set it.
     */
    private boolean guideHintShown = false;

    private KuqunVoiceCardContract.VoiceCardPresenter presenter;


    private boolean playing;
    /**
     * Checked in onPlayEnd before a naturally ended card advances to the next one.
     */
    private boolean autoPlayEnabled = true;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_new_user_guide, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before loadFirstPage, because that method switches the loading, content
        // and error views and the presenter results land in the recycler.
        initViews(view);
        // The presenter is created only when absent and receives this fragment as its view, so
        // onCardsLoaded and the play callbacks come back here.
        if (presenter == null) {
            presenter = new KuqunVoiceCardPresenter(this);
        }
        // The gender must be chosen before loadFirstPage, because the request sends
        // selectedGender.type. User gender 0 selects genders[1], 1 selects genders[2], and
        // anything else selects genders[0].
        initGenderSelection();
        loadFirstPage();
        KuqunSettings.setNewUserGuideShown();
        // Pauses the app's playback service so it does not run alongside the card voices.
        PlaybackServiceUtil.pause();
        StatisticsReporter.report(
                new EasyTraceTask(KuqunStatKeys.NEW_USER_GUIDE_SHOW).setSvar1(getGenderLabel()));
        // Any exception from registration is swallowed. onDestroyView unregisters, and
        // onEventMainThread is the handler this registration enables.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    private void initGenderSelection() {
        // getGenderLabel reads the same setting again for each report and splits it the same way:
        // 0, 1 and anything else.
        final int gender = UserSettings.getInstance().getUserGender();
        if (DebugLog.isDebug()) {
            DebugLog.log("kuqun_guide", "当前性别:" + gender );
        }
        if (gender == 0)
            selectedGender = genders[1];
        else if (gender == 1)
            selectedGender = genders[2];
        else
            selectedGender = genders[0];
    }

    /**
     * Without a network it shows the error panel and clears loading. Otherwise it stops any
     * playback, resets paging to page 1 with hasMore true and requests 10 cards with isLoadMore
     * false, so onCardsLoaded replaces the list instead of adding to it.
     */
    private void loadFirstPage() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            loading = false;
            showErrorView();
        } else if (presenter != null) {
            presenter.stopPlayback(false);
            showListView();
            page = 1;
            loading = true;
            hasMore = true;
            presenter.loadVoiceCards(selectedGender.type, page, 10, false);
        }
    }

    private void initViews(View view) {
        View backBtn = view.findViewById(R.id.a67);
        // Adjusts the back button's parent for the status bar height, since the layout is drawn
        // under the status bar.
        AvatarLoader.fitStatusBar(backBtn, getActivity(), backBtn.getParent());
        loadingView = view.findViewById(R.id.a6c);
        contentView = view.findViewById(2131824441);
        // 错误的View
        errorView = view.findViewById(R.id.a6b);
        // 设定错误View的显示效果
        TextView errorMsg = (TextView) errorView.findViewById(2131825761);
        errorMsg.setText(getResources().getString(R.string.c4));
        errorMsg.setTextSize(13.0F);
        errorMsg.setTextColor(Color.parseColor("#888888"));
        Button errorBtn = (Button) errorView.findViewById(2131821003);
        errorBtn.setText(getResources().getString(R.string.gy));
        // One listener serves both the retry-style button and the close icon of the error panel,
        // and both finish the fragment. Collector failures are swallowed so finish always runs.
        View.OnClickListener errorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().collectClick(v);
                } catch (Throwable e) {
                }
                KuqunNewUserGuideFragment.this.finish();
            }
        };
        errorBtn.setOnClickListener(errorListener);
        ImageView errorClose = (ImageView) errorView.findViewById(2131825760);
        errorClose.setOnClickListener(errorListener);

        // The circle is a 53dp square that starts hidden. It is added at index 0 so that the
        // container's other children draw on top of it.
        pulseCircle = new CircleView(getContext());
        final int circleSize = DensityUtils.dip2px(53.0F);
        pulseCircle.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(circleSize, circleSize);
        pulseCircle.setLayoutParams(layoutParams);
        circleContainer = (FrameLayout) view.findViewById(R.id.a6l);
        circleContainer.addView(pulseCircle, 0);
        pulseCircle.setCircleColor(Color.parseColor("#80e73978"));
        headerView = view.findViewById(R.id.a6f);
        titleView = (TextView) view.findViewById(R.id.a6d);
        closeButton = (TextView) view.findViewById(R.id.a6a);
        iconImage = (ImageView) view.findViewById(R.id.a69);
        enterButton = (TextView) view.findViewById(R.id.a6q);
        // The enter button background is a selector built from the same pink at full and at 0.7
        // alpha, with 18dp corners.
        enterButton.setBackgroundDrawable(DrawableUtils.createSelector(Color.parseColor("#e73978"), SkinColorUtils.getAlphaColor(Color.parseColor("#e73978"), 0.7f), DensityUtils.dip2px(18.0F)));
        nicknameView = (TextView) view.findViewById(R.id.a6o);
        passageView = (TextView) view.findViewById(R.id.a6p);
        userLogoView = (ImageView) view.findViewById(R.id.a6n);
        backgroundView = view.findViewById(R.id.a6m);
        backgroundView.setBackgroundDrawable(DrawableUtils.createCornerDrawable(Color.WHITE, DensityUtils.dip2px(47.0F)));
        iconImage.setColorFilter(Color.parseColor("#e73978"));

        // Only screens at least 720 pixels in both values are checked. The ratio is the second
        // value over the first: 1080 and 2160 give 2.0, which is above 1.8, so the title, header
        // and enter button get 50, 55 and 60dp top margins; 1080 and 1920 give about 1.78, and the
        // layout is left as it is.
        int[] screenMetrics = DisplayUtils.getScreenSize(KGCommonApplication.getContext());
        if (screenMetrics[0] >= 720 && screenMetrics[1] >= 720) {
            screenRatio = screenMetrics[1] / 1f / screenMetrics[0];
            if (DebugLog.isDebug()) {
                DebugLog.log("applog KuqunPreInKuqunLiveFragment", "屏幕长宽比 --- :" + screenRatio);
            }
            if (screenRatio > 1.8) {
                setTopMargin(titleView, 50);
                setTopMargin(headerView, 55);
                setTopMargin(enterButton, 60);
            }
        }

        guideHint = view.findViewById(R.id.a6j);
        guideHintArrow = (ImageView) view.findViewById(R.id.a6k);
        guideHint.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(SkinColorUtils.getAlphaColor(Color.parseColor("#000000"), 0.3f), DensityUtils.dip2px(15.0F)));
        // Returning false lets the touch continue to the views underneath, so the first touch on
        // the hint hides it without swallowing the swipe.
        guideHint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    DataCollector.getInstance().collectTouch(v, event);
                } catch (Throwable e) {
                }
                hideGuideHint();
                return false;
            }
        });
        enterButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Must precede initRecycler, because the spacing decoration reads sideMargin.
        applyLayoutSpacing();

        initRecycler(view);

    }

    private void applyLayoutSpacing() {
        // Centres a 250dp-wide column. For example, a 1080px-wide screen at density 3 has 250dp
        // equal to 750px, so each side is (1080 - 750) / 2 = 165px. Text views get 10dp more on
        // both sides, and the circle container gets 8dp more on its left side only.
        sideMargin = (DisplayUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(250.0F)) / 2;
        DrawableUtils.setHorizontalMargins(guideHint, sideMargin, sideMargin);
        DrawableUtils.setHorizontalMargins(circleContainer, sideMargin + DensityUtils.dip2px(8.0F), 0);
        int sideTextMargin = sideMargin + DensityUtils.dip2px(10.0F);
        DrawableUtils.setHorizontalMargins(nicknameView, sideTextMargin, sideTextMargin);
        DrawableUtils.setHorizontalMargins(passageView, sideTextMargin, sideTextMargin);
    }

    /**
     * Does nothing unless the view sits in a LinearLayout, because only LinearLayout.LayoutParams
     * is cast. The dp value is converted to pixels before it is set.
     */
    private void setTopMargin(View view, float topMarginDp) {
        if (view == null || !(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dip2px(topMarginDp);
        view.setLayoutParams(layoutParams);
    }

    private void initRecycler(View view) {
        scrollFixLayout = (RecyclerViewScrollFixLayout) view.findViewById(R.id.a6h);
        cardRecycler = (HScrollFixRecyclerView) view.findViewById(R.id.a6i);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardRecycler.setLayoutManager(layoutManager);
        cardRecycler.addItemDecoration(
                new SpacingItemDecoration(
                        new int[]{sideMargin,sideMargin / 2, sideMargin / 2,sideMargin / 2,sideMargin / 2, sideMargin},
                        new int[]{0,0,0,0,0,0}
                )
        );
        scrollFixLayout.setRecyclerView(cardRecycler);
        // On touch down the list keeps the gesture and the outer pager's slide is disabled. Once a
        // swipe direction is known, interception is allowed again and the pager stays blocked only
        // when direction is 2.
        scrollFixLayout.setListener(new RecyclerViewScrollFixLayout.SwipeListener() {
            @Override
            public void onTouchDown() {
                cardRecycler.setDisallowIntercept(true);
                setPagerSwipeBlocked(true);
            }

            @Override
            public void onSwipe(int direction) {
                cardRecycler.setDisallowIntercept(false);
                setPagerSwipeBlocked(direction == 2);
            }
        });
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(cardRecycler);
        cardAdapter = new VoiceCardAdapter(this);
        // A card tap enters that card's group with the card's own live mode. The play toggle stops
        // playback or plays the tapped card at once with a delay of 0, unlike the 200ms delay used
        // by playCard.
        cardAdapter.setModifyBean(new VoiceCardAdapter.OnItemActionListener() {
            @Override
            public void onCardClick(VoiceCardBean bean, int position) {
                if (bean != null) {
                    reportEvent(KuqunStatKeys.NEW_USER_GUIDE_ENTER);
                    KuQunJump.startKuqun(KuqunNewUserGuideFragment.this, bean.getGroupId(), bean.getLiveMode(), getSourcePath(), -1, 6);
                }
            }

            @Override
            public void onPlayToggle(VoiceCardBean bean, boolean shouldPause) {
                if (shouldPause) {
                    presenter.stopPlayback(false);
                } else {
                    presenter.playVoiceDelayed(bean, 0);
                }
            }
        });
        // Clears any earlier listeners so that the two added below are the only ones, even if this
        // setup runs again.
        cardRecycler.clearOnScrollListeners();
        scrollListener = new VoiceCardPageScrollListener(snapHelper, 1, true, new VoiceCardPageScrollListener.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int currentPage) {
                if (cardAdapter != null) {
                    // On a real page change, the old countdown is cancelled, the adapter resets
                    // its edit state, the hint is hidden and a switch event is reported for the
                    // card being left.
                    boolean pageChanged = currentPosition != currentPage;
                    if (pageChanged) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        cardAdapter.resetWithEditCard();
                        hideGuideHint();

                        int lastPos = currentPosition;
                        VoiceCardBean lastCard = cardAdapter.getItem(lastPos);
                        if (lastCard != null) {
                            StatisticsReporter.report(new EasyTraceTask(getContext(), KuqunStatKeys.NEW_USER_GUIDE_CARD_SWITCH)
                                    .setIvar1(
                                            String.valueOf(lastCard.getGroupId())
                                    ).setSvar1(getGenderLabel())
                            );
                        }
                    }

                    currentPosition = currentPage;

                    // The show event is reported on every callback, including ones where the page
                    // did not change.
                    reportEvent(KuqunStatKeys.NEW_USER_GUIDE_CARD_SHOW);

                    // The bounds check keeps getItem and playback away from indexes the adapter
                    // does not hold, such as -1 or one past the end.
                    if (currentPage >= 0 && currentPage < cardAdapter.getItemCount()) {
                        bindCardInfo(currentPage);
                        playCard(currentPage);
                    }

                }
            }
        });
        cardRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        cardRecycler.addOnScrollListener(scrollListener);
        cardRecycler.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // The load-more check runs only when scrolling settles on the last item.
                        // For example, after a first page of 10 cards, a last visible index of 9
                        // is at least 10 - 1, so page 2 is requested.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int lastVisibleItem = lm.findLastVisibleItemPosition();
                            // 滑动到最后一项时，请求更多
                            if (lastVisibleItem >= cardAdapter.getItemCount() - 1) {
                                if (hasMore && !loading && presenter != null) {
                                    // loading is set before the request so that later idle events
                                    // cannot send the same page twice. page is pre-incremented, so
                                    // the request goes for the next page.
                                    loading = true;
                                    if (DebugLog.isDebug()) {
                                        DebugLog.log("kuqun_guide", "尝试去加载更多 page:" + (page + 1) + " gender:" + selectedGender.type);
                                    }
                                    presenter.loadVoiceCards(selectedGender.type, ++page, 10, true);
                                }
                            }
                        }
                    }
                }
        );

        cardRecycler.setAdapter(cardAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown releases the presenter, stops the countdown and the pulse animation, and
        // unregisters from EventBus, which pairs with the registration in onViewCreated.
        if (presenter != null) {
            presenter.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        scrollListener = null;
        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.cancel();
            scaleAnimatorSet = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public KuqunVoiceCardListBaseFragment getFragment() {
        return this;
    }

    @Override
    public void onCardsLoaded(List<VoiceCardBean> cards, boolean isLoadMore) {
        // Cleared first so that the load-more listener can fire again after any result.
        loading = false;
        if (cardAdapter != null) {
            // 如果小于设定值，代表没有更多数据了
            if (cards != null && cards.size() < 10) {
                hasMore = false;
            }

            // A fresh list returns to card 0 and resets currentPosition. It plays that card only
            // if the page listener is in auto-play mode, and schedules the swipe hint only once
            // per fragment.
            if (!isLoadMore) {
                cardAdapter.replaceCards(cards);
                cardRecycler.scrollToPosition(0);
                currentPosition = 0;

                if (scrollListener != null && scrollListener.isAutoPlay()) {
                    playCard(0);
                }
                if (!guideHintShown) {
                    showGuideHint();
                }
            } else {
                cardAdapter.insertCards(cards);
                cardAdapter.appendCards(cards);
            }
        }
    }

    /**
     * Copies the card's nickname, passage and avatar into the fixed area below the list. A null
     * card leaves the previous card's text in place.
     */
    private void bindCardInfo(int currentPage) {
        final VoiceCardAdapter adapterRef = cardAdapter;
        if (adapterRef == null) {
            return;
        }
        VoiceCardBean data = adapterRef.getItem(currentPage);
        if (data != null) {
            nicknameView.setText(data.getNickname());
            passageView.setText(data.getPassage());
            AvatarLoader.loadAvatar(
                    userLogoView,
                    data.getUserLogo(),
                    Integer.valueOf(R.dimen.aa));
        }
    }

    private void playCard(int currentPage) {
        if (cardAdapter != null) {
            VoiceCardBean card = cardAdapter.getItem(currentPage);
            if (presenter != null && card != null) {
                // paused is kept by the lifecycle methods below, so a card does not start while
                // the fragment is in the background. The 200ms delay lets the snap settle before
                // the voice starts.
                if (!paused && isAlive()) {
                    presenter.playVoiceDelayed(card, 200);
                }
            }
        }
    }

    /**
     * After 3 seconds the hint appears and its arrow slides from 170px to 0 over 2 seconds. A
     * repeat count of 2 gives 3 runs, about 6 seconds, after which the hint hides itself and is
     * marked shown.
     */
    private void showGuideHint() {
        if (guideHint != null) {
            showHintRunnable = new Runnable() {
                @Override
                public void run() {
                    guideHint.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(guideHintArrow, "translationX", 170.0F, 0.0F);
                    animator.setDuration(2000);
                    animator.setRepeatCount(2);
                    animator.setRepeatMode(ObjectAnimator.RESTART);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            guideHintShown = true;
                            guideHint.setVisibility(View.GONE);
                        }
                    });
                    animator.start();
                }
            };
            guideHint.postDelayed(showHintRunnable, 3000);
        }
    }

    private void hideGuideHint() {
        if (guideHint != null) {
            // Removing the stored runnable stops a hint that has not appeared yet. Setting the
            // flag keeps it from being scheduled again.
            guideHint.removeCallbacks(showHintRunnable);
            guideHint.setVisibility(View.GONE);
            guideHintShown = true;
        }
    }

    /**
     * showLoading, showEmptyView, showErrorView and showListView each make exactly one of the
     * loading, content and error views visible. The empty state reuses the error panel.
     */
    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void showListView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Created in onPlayStart for the card that starts, paused or cancelled in onPlayEnd, cancelled
     * on page change, and cleared in onDestroyView.
     */
    private CountDownTimer2 countDownTimer;

    @Override
    public void onPlayStateChanged(VoiceCardBean bean, boolean playing) {
        if (playing) {
            onPlayStart(bean, false);
        } else {
            onPlayEnd(bean, false, null);
        }
    }

    @Override
    public void onPlayError(VoiceCardBean bean, boolean networkPermissionDenied, String errorMsg) {
        onPlayEnd(bean, false, errorMsg);
    }

    public void onPlayStart(VoiceCardBean bean, boolean isResume) {
        // Callbacks may arrive off the main thread, so all view and timer work is posted to the UI
        // thread.
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateCardState(bean, true);
                toggleCircleAnim(true);
                if (isResume) {
                    if (countDownTimer != null) {
                        countDownTimer.resume();
                    }
                } else {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // duration is in seconds. A 15-second card gives a 15000ms timer that ticks
                    // every second and starts remainingSeconds at 15.
                    final long duration = bean.getDuration() * 1000L;
                    countDownTimer = new CountDownTimer2(duration, 1000L) {
                        private long remainingSeconds = duration / 1000L;

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The holder is looked up at currentPosition rather than at the bean's
                            // own index. It can be null when that card is not laid out.
                            final RecyclerView.ViewHolder vh = cardRecycler.findViewHolderForAdapterPosition(currentPosition);
                            if (cardAdapter != null) {
                                // Decrements stop at 0, so the countdown shown never goes below
                                // zero even if an extra tick arrives.
                                if (remainingSeconds > 0) {
                                    remainingSeconds--;
                                }
                                cardAdapter.updateDuration(vh, remainingSeconds);
                            }
                        }

                        @Override
                        public void onPauseTick(long currentTime) {

                        }

                        @Override
                        public void onFinish() {
                            refreshCardProgress(currentPosition);
                        }
                    };
                    countDownTimer.start();
                }
            }
        });
    }

    public void onPlayEnd(VoiceCardBean bean, boolean isPause, final String errorMsg) {
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateCardState(bean, false);
                toggleCircleAnim(false);
                if (!TextUtils.isEmpty(errorMsg)) {
                    KGCommonApplication.showMsg(errorMsg);
                }
                if (countDownTimer != null) {
                    // A pause keeps the timer so that onPlayStart with isResume can continue it.
                    // Any other end cancels it and refreshes the card display.
                    if (isPause) {
                        countDownTimer.pause();
                    } else {
                        countDownTimer.cancel();
                        refreshCardProgress(currentPosition);
                    }
                }

                // Advances only when the card that ended is the one on screen (reference
                // comparison), the end was not a pause and the fragment is not paused. For
                // example, a natural end on card 3 calls scrollToNext(4).
                if (autoPlayEnabled && bean == getCurrentCard() && !isPause) {
                    if (!KuqunNewUserGuideFragment.this.paused) {
                        scrollToNext(currentPosition + 1);
                    }
                }
            }
        });
    }

    private void scrollToNext(int nextPosition) {
        if (DebugLog.isDebug()) {
            DebugLog.log("kuqun_guide", "自然停止播放的，才走到这里 position:" + nextPosition );
        }
        // Past the last card, the method returns without scrolling and without hiding the hint.
        if (cardAdapter != null && nextPosition > (cardAdapter.getItemCount() - 1)) {
            return;
        }
        // Scrolls only when the next card is already laid out. The snap distance centres it, and
        // the scroll then reaches the page listener, which binds and plays that card.
        View nextView = cardRecycler.getLayoutManager().findViewByPosition(nextPosition);
        if (nextView != null) {
            final int[] ints = snapHelper.calculateDistanceToFinalSnap(cardRecycler.getLayoutManager(), nextView);
            if (ints != null) {
                cardRecycler.smoothScrollBy(ints[0], ints[1]);
            }
        }
        hideGuideHint();
    }

    private void updateCardState(VoiceCardBean bean, final boolean isPlaying) {
        playing = isPlaying;
        if (cardAdapter != null) {
            // Finds the bean's adapter index and its holder, which is null if the card is off
            // screen, so the adapter can redraw that card's play state.
            final int target = cardAdapter.indexOf(bean);
            final RecyclerView.ViewHolder vh = cardRecycler.findViewHolderForAdapterPosition(target);
            cardAdapter.bindCard(bean, vh, isPlaying);
        }
    }

    private void refreshCardProgress(int position) {
        final RecyclerView.ViewHolder vh = cardRecycler.findViewHolderForAdapterPosition(position);
        if (cardAdapter != null) {
            cardAdapter.updateDuration(vh, position);
        }
    }

    /**
     * Each axis scales 0.88, 1, 0.88, 1 over 2 seconds and repeats forever. A start request while
     * the set is running is ignored, so repeated play callbacks do not restart the pulse. A stop
     * cancels the set and hides the circle.
     */
    private void toggleCircleAnim(boolean isStart) {
        if (scaleAnimatorSet == null) {
            scaleAnimatorSet = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(pulseCircle, "scaleX", 0.88f, 1.0f, 0.88f, 1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(pulseCircle, "scaleY", 0.88f, 1.0f, 0.88f, 1.0f);
            animatorX.setDuration(2000);
            animatorY.setDuration(2000);
            animatorX.setRepeatCount(ObjectAnimator.INFINITE);
            animatorY.setRepeatCount(ObjectAnimator.INFINITE);
            scaleAnimatorSet.playTogether(
                    animatorX,
                    animatorY
            );
        }
        if (isStart) {
            if (!scaleAnimatorSet.isRunning()) {
                scaleAnimatorSet.start();
                pulseCircle.setVisibility(View.VISIBLE);
            }
        } else {
            scaleAnimatorSet.cancel();
            pulseCircle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public KuqunVoiceCardListBaseFragment getListFragment() {
        return this;
    }

    @Override
    public void updateLoadMoreFooter() {

    }

    /**
     * Close reports and finishes. Enter reports and opens the current card's group with live mode
     * 0, or group id 0 when no card is loaded.
     */
    public void onViewClick(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.a6a) {
            reportEvent(KuqunStatKeys.NEW_USER_GUIDE_CLOSE);
            this.finish();
        } else if (viewId == R.id.a6q) {
            reportEvent(KuqunStatKeys.NEW_USER_GUIDE_ENTER);
            KuQunJump.startKuqun(KuqunNewUserGuideFragment.this, getCurrentGroupId(), 0, getSourcePath(), -1, 6);
        }
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    public int getStatusBarActionType() {
        return 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dark status bar text is applied only when this fragment is the one in front.
        // Resuming clears paused but does not restart playback.
        if (getCurrentFragment() != null
                && getCurrentFragment() instanceof KuqunNewUserGuideFragment
                && getActivity() != null && getActivity().getWindow() != null) {
            StatusBarUtils.setStatusBarDarkFont(getActivity().getWindow(), true);
        }
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // paused is set before playback is stopped, so any end callback that follows finds the
        // fragment paused and does not auto-advance.
        paused = true;
        if (presenter != null) {
            presenter.stopPlayback(false);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        paused = false;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        paused = true;
        if (presenter != null) {
            presenter.stopPlayback(false);
        }
    }

    /**
     * Turns the outer pager's slide off when blocked is true. Without a delegate the call does
     * nothing.
     */
    private void setPagerSwipeBlocked(boolean blocked) {
        ViewPagerFrameworkDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.setSlideEnabled(!blocked);
        }
    }

    /**
     * Returns 0 when no adapter or card exists. onKeyDown and the slide callback treat a value
     * above 0 as a sign that a card is showing.
     */
    private int getCurrentGroupId() {
        final VoiceCardAdapter adapterRef = cardAdapter;
        if (adapterRef != null) {
            final VoiceCardBean currentCard = adapterRef.getItem(currentPosition);
            if (currentCard != null) {
                return currentCard.getGroupId();
            }
        }
        return 0;
    }

    private VoiceCardBean getCurrentCard() {
        final VoiceCardAdapter adapterRef = cardAdapter;
        if (adapterRef == null) {
            return null;
        }
        return adapterRef.getItem(currentPosition);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back event is reported only when a card group is known. The key is still passed to
        // the superclass either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && getCurrentGroupId() > 0) {
            reportEvent(KuqunStatKeys.NEW_USER_GUIDE_BACK);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSlideAfterAnimationCallback(boolean completed) {
        super.onSlideAfterAnimationCallback(completed);
        // Reports a back event only when the swipe-back slide completed and a card is showing.
        if (completed && getCurrentGroupId() > 0) {
            reportEvent(KuqunStatKeys.NEW_USER_GUIDE_BACK);
        }
    }

    private String getGenderLabel() {
        final int gender = UserSettings.getInstance().getUserGender();
        // Splits the stored gender the same way as initGenderSelection: 0 gives the female label,
        // 1 the male label and anything else the unknown label.
        return gender == 0 ? "女" : (gender == 1 ? "男" : "未知");
    }

    private void reportEvent(EasyTraceTaskKey event) {
        // Every report carries the gender label and the current group id as a string, which is "0"
        // when no card is showing.
        StatisticsReporter.report(
                new EasyTraceTask(event)
                        .setSvar1(getGenderLabel())
                        .setIvar1(
                                String.valueOf(getCurrentGroupId())
                        )
        );
    }

    /**
     * The EventBus onEventMainThread naming makes this run on the main thread. It finishes the
     * guide only while the fragment is alive.
     */
    public void onEventMainThread(FinishEvent event) {
        if (event != null && isAlive()) {
            finish();
        }
    }

    @Override
    protected void onPhoneCallStarted() {
        super.onPhoneCallStarted();
        // A phone call is handled like a pause: autoplay and auto-advance stop, and the current
        // voice is stopped.
        paused = true;
        if (presenter != null) {
            presenter.stopPlayback(false);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Collector failures are swallowed so that the click is still handled.
            DataCollector.getInstance().collectClick(view);
        } catch (Throwable e) {
        }
        onViewClick(view);
    }

    /**
     * Fills a circle centred in the view with a radius of half the width. It relies on the square
     * 53dp size set in initViews, since the height is not used for the radius.
     */
    private class CircleView extends View {
        private Paint paint = new Paint();

        public CircleView(Context context) {
            super(context);
        }

        public void setCircleColor(int color) {
            paint.setColor(color);
            // Changing the color also sets anti-aliasing and fill style, then invalidates so the
            // next onDraw uses the new paint.
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);  // 设置画笔为充满模式
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int viewWidth = getWidth();
            int viewHeight = getHeight();

            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, paint);
        }
    }

}
