/*
 * Hosts the emotion pages for one pack: a pager with a dot indicator, plus retry, empty and
 * level-tip views, and each show method makes one of these states visible. loadEmotionPage uses a
 * local adapter for local packs or asks the listener for a network list, and showEmotions passes
 * in a list from outside. Both lists go through showEmotionList, which picks the retry view, the
 * empty view or the pager. The page listener keeps currentItem in range, and the swipe checker
 * reads it so the pager intercepts a swipe only when a page lies in that direction.
 * setEmotionListener must come before loading, because the listener supplies the editor and the
 * lists.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.widget.CirclePageIndicator;
import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.EmotionManager;
import com.zaltatro.android.kuqun.emotion.top.EmotionPannel;
import com.zaltatro.android.kuqun.emotion.top.EmotionListener;
import com.zaltatro.android.kuqun.helper.DrawableHelper;
import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.DebugLog;

import java.util.List;

public class EmotionContainerLayout extends FrameLayout {

    private SlideIntercepetViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private View retryView;
    private View emptyView;
    private View levelContainer;
    private ImageView emptyIcon;
    private ImageView levelIcon;
    private TextView levelText;
    private TextView emptyText;

    private EmotionContainerAdapter adapter;
    private EmotionListener emotionListener;
    /**
     * Blocks repeated loadEmotionPage calls. It is set when a load starts and cleared in
     * showEmotionList only when the list comes back null.
     */
    private boolean loading;

    /**
     * Stays -1 until a pack loads, which keeps canLeftSwipe false. loadEmotionPage then sets it to
     * 0 to match setCurrentItem(0) in bindAdapter.
     */
    private int currentItem = -1;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Any Throwable from data collection is swallowed, so the page change still reaches
            // updateCurrentItem.
            try {
                DataCollector.getInstance().collect(this);
            } catch (Throwable e) {
            }
            onPageChanged(position);

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageChanged(int position) {
            updateCurrentItem(position);
        }
    };

    public EmotionContainerLayout(Context context) {
        this(context, null);

    }

    public EmotionContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public EmotionContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Field initializers, including swipeCondition and pageChangeListener, run after super()
        // returns and before this call, so both are non-null when registered below. The layout
        // from getLayout must contain these ids with the types they are cast to.
        inflate(getContext(), getLayout(), this);
        viewPager = (SlideIntercepetViewPager) findViewById(R.id.q2);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setInterceptChecker(swipeCondition);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.q3);
        retryView = findViewById(R.id.q4);
        emptyView = findViewById(R.id.q5);
        emptyIcon = (ImageView) findViewById(R.id.q6);
        emptyText = (TextView) findViewById(R.id.q7);
        levelContainer = findViewById(R.id.q8);
        levelIcon = (ImageView) findViewById(R.id.q9);
        levelText = (TextView) findViewById(R.id.q_);
        // 画背景
        if (Build.VERSION.SDK_INT >= 16) {
            // setBackground exists only from API 16; older versions get the same rounded drawable
            // through setBackgroundDrawable.
            levelText.setBackground(DrawableUtils.createRoundDrawable(getContext(), "#ccffffff", 18f));
        } else {
            levelText.setBackgroundDrawable(DrawableUtils.createRoundDrawable(getContext(), "#ccffffff", 18f));
        }

    }

    /**
     * This is called from the constructor, so an override runs before the subclass's own fields
     * are initialized.
     */
    protected int getLayout() {
        return R.layout.c2;
    }

    public void setEmotionListener(EmotionListener emotionListener) {
        this.emotionListener = emotionListener;
    }

    public void loadEmotionPage(int packId) {
        // Calls made while loading is true are ignored.
        if (!loading) {
            loading = true;
            if (EmotionManager.getInstance().isLocalEmotionPack(packId)) {
                adapter = new LocalEmotionContainerAdapter(getContext());
                // The editor is handed over right after the adapter is built, before any grid
                // click can reach it.
                adapter.setEditText(emotionListener.getEditText());
                bindAdapter();
                showPager();
            } else {
                // Passing true here allows the retry view when the list is null and the network is
                // up.
                showEmotionList(emotionListener.getEmotionsByTab(packId), true, packId);
            }
            currentItem = 0;
        }
    }

    public void showEmotions(List<EmotionItem> list, int packId) {
        showEmotionList(list, false, packId);
    }

    /**
     * A null list shows the retry view when isLocal is true and the network is available, and
     * otherwise the empty view in its no-network variant. An empty list shows the empty view in
     * its no-item variant. Any other list gets a network adapter bound to the pager.
     */
    private void showEmotionList(List<EmotionItem> list, boolean isLocal, int packId) {
        if (list == null) {
            if (isLocal && AvatarLoader.isNetworkAvailable(getContext())) {
                showRetryView();
            } else {
                showEmptyView(false);
            }
            loading = false;
        } else if (list.size() == 0) {
            showEmptyView(true);
        } else {
            adapter = new NetEmotionContainerAdapter(getContext(), list, emotionListener, packId);
            bindAdapter();
            showPager();
            // This hide must come after showPager, which makes the indicator visible. For example,
            // 8 items make one page, so the dots are hidden.
            if (adapter.getCount() <= 1) {
                pageIndicator.setVisibility(GONE);
            }
            updateLevelTip(packId);
        }
    }

    private void bindAdapter() {
        viewPager.setEmotionListener(emotionListener);
        // The indicator is attached only after the pager has its adapter, and the pager is then
        // reset to the first page.
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setVisibility(VISIBLE);
        viewPager.setCurrentItem(0);
    }

    private void showPager() {
        viewPager.setVisibility(VISIBLE);
        pageIndicator.setVisibility(VISIBLE);
        retryView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        levelContainer.setVisibility(GONE);
    }

    private void showRetryView() {
        viewPager.setVisibility(GONE);
        pageIndicator.setVisibility(GONE);
        retryView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        levelContainer.setVisibility(GONE);
    }

    private void showEmptyView(boolean isNoItem) {
        viewPager.setVisibility(GONE);
        pageIndicator.setVisibility(GONE);
        retryView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        // isNoItem picks between the icon and text for an empty list and those for a missing list.
        if (isNoItem) {
            emptyIcon.setImageResource(2130838709);
            String emptyTip = "\u8FD9\u91CC\u4EC0\u4E48\u90FD\u6CA1\u6709";
            emptyText.setText(emptyTip);
        } else {
            emptyIcon.setImageResource(2130840199);
            String emptyTip = "\u65E0\u6CD5\u8FDE\u63A5\u7F51\u7EDC";
            emptyText.setText(emptyTip);
        }
        levelContainer.setVisibility(GONE);
    }

    private void updateLevelTip(int packId) {
        // A pack id of 0 or below never shows the level tip.
        if (packId <= 0) {
            levelContainer.setVisibility(GONE);
        } else {
            KuQunMember groupInfo = KuqunMemberHelper.getMember(UserEnvironment.getUserId());
            EmotionPannel emotionItem = EmotionManager.getInstance().getPannelById(packId);
            // The tip shows only when both the current user's member record and the pack's panel
            // are found and the member's flag is below the panel level. For example, flag 2
            // against level 5 shows the tip with 5 formatted into the string, while flag 5 hides
            // it.
            if (groupInfo == null || emotionItem == null || groupInfo.getFlag() >= emotionItem.getLevel()) {
                levelContainer.setVisibility(GONE);
            } else {
                levelContainer.setVisibility(VISIBLE);
                levelText.setText(getResources().getString(R.string.emotion_level_needed, emotionItem.getLevel()));
                DrawableHelper.loadImage(getContext(), levelIcon, emotionItem.getIcon());
            }
        }

    }

    private void updateCurrentItem(int currentItem) {
        // Only positions inside the adapter's range are stored, so currentItem never points past
        // the last page.
        if (currentItem >= 0 && currentItem <= adapter.getCount() - 1 && this.currentItem != currentItem) {
            this.currentItem = currentItem;
        }
    }

    private SlideIntercepetViewPager.InterceptChecker swipeCondition = new SlideIntercepetViewPager.InterceptChecker() {

        @Override
        public boolean canLeftSwipe() {
            if (DebugLog.isDebug()) {
                DebugLog.log("anna_emotion", "EmotionContainerLayout canLeftSwipe mCurrentItem = " + currentItem);
            }
            // A left swipe is allowed only from page 1 onward.
            return currentItem > 0;
        }

        @Override
        public boolean canRightSwipe() {
            int adapterCount = adapter.getCount();
            if (DebugLog.isDebug()) {
                DebugLog.log("anna_emotion", "EmotionContainerLayout canRightSwipe mCurrentItem = " + currentItem + ", adapterCount = " + adapterCount);
            }
            // This reads the bound adapter. For example, with 3 pages and currentItem 2 it returns
            // false, so the last page blocks further right swipes.
            return currentItem < adapter.getCount() - 1;
        }
    };
}
