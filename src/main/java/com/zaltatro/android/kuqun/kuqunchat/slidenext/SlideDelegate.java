/*
 * Runs the group-chat screen as a swipeable pager in which a single chat fragment sits on one page
 * and the neighbouring groups show blurred cover images, so a swipe switches to the next or
 * previous group. SlideDelegate reads the launch bundle, fills MainAdapter with group entries, and
 * ties the chat fragment's pause and resume to how far the user has dragged. MainAdapter maps
 * pager positions onto the group list in a circle. When a cover page becomes primary, it asks
 * KuQunJump to enter that group and, on success, moves the one chat view into that page. start()
 * must run before the pager is used, and release() undoes its EventBus registration and page
 * listener.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidenext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.zaltatro.android.kuqun.ChatRoute;
import com.zaltatro.android.kuqun.KuQunJump;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.ChatBackgroundManager;
import com.zaltatro.android.kuqun.kuqunchat.widget.ControlScrollViewPager;
import com.zaltatro.android.kuqun.stat.KuqunStatKeys;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.glide.ImageTransform;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlideDelegate implements SlideGate {

    /**
     * Host fragment that owns the child FragmentManager, the arguments and the toasts this
     * delegate uses.
     */
    private final SlideKuqunFragment parentFragment;
    /**
     * The one chat fragment for every group; the adapter adds it once and later only moves its
     * view between pages.
     */
    KuQunChatFragment chatFragment;
    private ControlScrollViewPager pager;
    //全局性控制，为1时禁用侧滑
    private int cannotSlide;
    //退出时跳转主页的标记
    private int jumpOnExit;
    /**
     * Built once in the constructor and shared with the adapter, which reaches back into this
     * delegate for the handler, the chat fragment and jumpToChild.
     */
    private final MainAdapter adapter;
    /**
     * Re-enables paging one second after a page change or after a jump finishes; see DelayHandler.
     */
    private DelayHandler handler;
    /**
     * Lets resumeChat post its delayed resume at most once over this delegate's lifetime, since no
     * code sets it back to true.
     */
    boolean needsResume = true;

    /**
     * Pauses the chat while a cover page covers most of the screen and resumes it when the chat
     * page is back. It also records the drag direction that setPrimaryItem later uses for stats
     * and retries.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {


    // Example with primary position 2: position 1 at offset 0.3 means page 1 fills 70% of the
    // screen, so visible is true and direction is -1. Position 2 at offset 0.7 means page 3 fills
    // 70%, so visible is true and direction is 1.
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        boolean visible = false;


        // position is the leftmost page on screen. When position is one below the primary page, the user is
        // dragging toward the lower page, and an offset under 0.5 means that page covers most of
        // the screen.
        int lastPage = adapter.getPosition() - 1;
        //检测往左滑到达临界位置
        if (position == lastPage) {
            // Under half means the lower page still fills more than half the screen.
            if (positionOffset < 0.5f) {
                visible = true;
            }
            // Stored for setPrimaryItem, which captures it when a jump begins.
            adapter.setDirection(-1);
        }
        //检测往右滑到达临界位置
        else if (position == adapter.getPosition()) {
            // Over half means the higher page now fills more than half the screen.
            if (positionOffset > 0.5f) {
                visible = true;
            }
            adapter.setDirection(1);
        }
        //可能正在切换目标页面还没真正到达
        else if (position == adapter.getPosition() + 1) {
            // The pager has moved a whole page past the primary one before the primary item is
            // updated, so the chat is treated as hidden.
            visible = true;
        }
        // The covered flag makes each pause or resume fire only once per crossing of the halfway
        // mark, not on every scroll frame.
        if (chatFragment.isActivityCreated()) {
            if (visible && !chatFragment.covered) {
                chatFragment.onFragmentPreCovered();
                chatFragment.onFragmentPause();
                return;
            }
            if (!visible && chatFragment.covered) {
                chatFragment.onFragmentResume();
                return;
            }
        }
    }

    // Each new selection locks paging and restarts the one-second timer, so only the last
    // selection in a fast series unlocks the pager.
    public void handlePageSelected(int position) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug("torahlog SlideDelegate", "onPageSelected - position:" + position);
        }
        pager.setTempDisable(true);
        // Dropping any pending unlock stops an earlier timer from re-enabling paging before this
        // one's second has passed.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public void onPageScrollStateChanged(int state) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug("torahlog SlideDelegate", "onPageScrollStateChanged - state:" + state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Any Throwable from data collection is swallowed so that it cannot stop the paging lock
        // below.
        try {
            DataCollector.getInstance().collect(this);
        }catch (Throwable t){

        }
        handlePageSelected(position);
    }
};

/**
 * Runs on the main looper, so setTempDisable is always called on the UI thread whichever thread
 * created the handler. Message 1 is the only one handled and means the temporary lock ends.
 */
public class DelayHandler extends Handler {

    public DelayHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                pager.setTempDisable(false);
                break;
        }
    }
}

    /**
     * The chat fragment is created here but only gets its activity and arguments in start(). The
     * adapter gets the host's child FragmentManager so the chat fragment is nested inside the
     * host.
     */
    public SlideDelegate(final SlideKuqunFragment parentFragment, View view) {
        this.parentFragment = parentFragment;
        pager = (ControlScrollViewPager) view.findViewById(R.id.tu);
        chatFragment = new KuQunChatFragment();
        chatFragment.setSlideGate(this);
        adapter = new MainAdapter(parentFragment.getChildFragmentManager(), this.parentFragment.getContext(), this, pager);
        handler = new DelayHandler();
    }

    /**
     * Reloads the group list for a new launch bundle and points the existing chat fragment at it
     * rather than creating a new one.
     */
    public void handleNewBundle(Bundle bundle) {

        loadParams(bundle, true);

        adapter.notifyDataSetChanged();
        // Merged into the existing arguments so keys missing from the new bundle keep their old
        // values.
        chatFragment.getArguments().putAll(bundle);
        // Before the activity is created, the merged arguments alone carry the new state, and the
        // fragment reads them when it starts.
        if (chatFragment.isActivityCreated()) {
            chatFragment.onNewBundle(bundle);
        }
        // More than three pages means at least two groups. One group gives getCount() of 3, and
        // all three pages show that same group, so swiping stays off.
        pager.setPagingEnabled(adapter.getCount() > 3);
        //跳到中间那个fragment
        pager.setCurrentItem(1, false);


    }

    /**
     * Order matters here: loadParams fills the adapter before setAdapter makes the pager
     * instantiate pages, and the chat fragment gets its activity and arguments before the adapter
     * adds it to a page.
     */
    public void start() {
        // Needed so onEventMainThread receives SlideState events; release() unregisters.
        EventBus.getDefault().register(this);
        Bundle bundle = parentFragment.getArguments();


        loadParams(bundle, false);

        chatFragment.setActivity((AbsFrameworkActivity) parentFragment.getActivity());
        chatFragment.setArguments(bundle);
        chatFragment.notifyFragmentInit();

        // Setting the adapter triggers instantiateItem, which adds the chat fragment in a
        // transaction that finishUpdate commits.
        pager.setAdapter(adapter);
        //左边中和右边
        pager.setOffscreenPageLimit(1);
        pager.setPagingEnabled(adapter.getCount() > 3);
        //跳到中间那个fragment
        pager.setCurrentItem(1, false);
        // Added after the jump to page 1, so that first jump is not reported as a page selection
        // and does not lock paging.
        pager.addOnPageChangeListener(pageListener);


    }

    /**
     * @param refresh 是否为Bundle信息变化时的刷新
     */
    private void loadParams(Bundle bundle, boolean refresh) {
        // A missing group id gives -1, and a missing exit flag gives 0.
        int groupId = bundle.getInt("grouid", -1);
        //全局性控制，为1时禁用侧滑
        cannotSlide = bundle.getInt("bundle_group_cannot_slide", 0);
        //退出时跳转主页的标记
        jumpOnExit = bundle.getInt("kuqun_new_frome_jump_mainpage_when_exit");
        // While the guide is showing, sliding is forced off whatever the bundle says.
        if (GuideManager.getInstance().isGuideShowing()) {
            if (DebugLog.isDebug()) {
                DebugLog.debug("torahlog", "initParam --- 当前进群时试用模式，关闭侧滑");
            }
            cannotSlide = 1;
        }
        if (DebugLog.isEnabled()) {
            DebugLog.debug("torahlog SlideDelegate", "init - :" + (cannotSlide == 1 ? "全局关闭侧滑" : "全局开启侧滑"));
        }

        // With sliding off, the adapter holds one bare entry with only the group id, so all three
        // pages map to index 0 and show empty cover views.
        if (cannotSlide == 1) {
            List<MiniChildBean> data = new ArrayList<>();

            MiniChildBean bean = new MiniChildBean();
            bean.groupId = groupId;
            data.add(bean);
            //侧边不能使用图片
            adapter.setImageEnabled(false);
            // Images are disabled first, so updateData does not load any cover for this entry.
            adapter.updateData(data);
        } else {
            // The refresh flag is passed through unchanged, so the manager can tell a bundle
            // change from the first load.
            SlideNextManager.getInstance().selectChild(groupId, refresh);
            // Empty or null lists are ignored, so the adapter keeps its last data. While the chat
            // is covered, the update is applied at once. Otherwise it is posted to the pager's
            // queue and runs after the current UI work.
            SlideNextManager.getInstance().setListener(new SlideNextManager.ChildrenListener() {
                @Override
                public void onChildrenChanged(final List<MiniChildBean> list) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug("torahlog SlideDelegate", "onDataSetChanged - list:" + list);
                    }
                    if (chatFragment.covered) {
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        adapter.updateData(list);
                        adapter.notifyDataSetChanged();
                        pager.setPagingEnabled(adapter.getCount() > 3);
                    } else {
                        pager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (list == null || list.size() == 0) {
                                    return;
                                }
                                adapter.updateData(list);
                                adapter.notifyDataSetChanged();
                                pager.setPagingEnabled(adapter.getCount() > 3);
                            }
                        }, 0);
                    }
                }

            });
            // Enabled before updateData so live cover views reload their images with the new
            // entries.
            adapter.setImageEnabled(true);
            adapter.updateData(SlideNextManager.getInstance().getChildren());
        }
    }

    /**
     * EventBus calls this on the main thread for each SlideState. Paging is enabled only if the
     * event is visible, sliding is not turned off, the chat allows sliding and there are at least
     * two groups. For example, a visible event with one group gives getCount() of 3, so paging
     * stays off.
     */
    public void onEventMainThread(SlideState slideEvent) {
        boolean handled = slideEvent.visible;
        if (!handled || cannotSlide == 1 || !chatFragment.isSlideAllowed()) {
            handled = false;
        }
        if (adapter.getCount() <= 3) {
            handled = false;
        }
        if (pager != null) {
            pager.setPagingEnabled(handled);
        }
    }

    /**
     * Returns false when the chat fragment is not alive, so the host falls back to its own key
     * handling.
     */
    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        if (chatFragment.isAlive())
            return chatFragment.onKeyDown(keyCode, event);
        return false;
    }

    /**
     * If the chat's activity is not yet created, one resume is posted to the main handler and runs
     * only if the fragment is resumed by then. Later calls in that state do nothing, because
     * needsResume stays false.
     */
    public void resumeChat() {
        if (chatFragment.isActivityCreated()) {
            chatFragment.onFragmentResume();
            needsResume = false;
        } else if (needsResume) {
            needsResume = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (chatFragment.isResumed()) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.error("torahlog SlideDelegate", "run - 补救回来了:");
                        }
                        chatFragment.onFragmentResume();
                    } else {
                        if (DebugLog.isEnabled()) {
                            DebugLog.error("torahlog SlideDelegate", "run - 没补救回来:");
                        }
                    }
                }
            });
        }

    }

    /**
     * Passed on only while the chat fragment is alive; onSlide below forwards without that check.
     */
    public void onSlideAfterAnimation(boolean isShow) {
        if (chatFragment.isAlive()) {
            chatFragment.onSlideAfterAnimationCallback(isShow);
        }
    }

    public void onSlide(boolean curToShow) {
        chatFragment.onSlideCallback(curToShow);
    }

    /**
     * Pauses only once the chat's activity is created, matching the guard in resumeChat.
     */
    public void pauseChat() {
        if (chatFragment.isActivityCreated()) {
            chatFragment.onFragmentPause();
        }
    }

    /**
     * Undoes what start() registered. The pager is not detached from the adapter here.
     */
    public void release() {
        pager.clearOnPageChangeListeners();
        EventBus.getDefault().unregister(this);
    }

    public void preCover() {
        if (chatFragment.isActivityCreated()) {

            chatFragment.onFragmentPreCovered();
        }
    }

    /**
     * Value read from the bundle by loadParams, 0 when the key is absent.
     */
    @Override
    public int getJumpOnExit() {

        return jumpOnExit;
    }

    /**
     * Reports the pager's current paging state as changed by handlePageSelected, the SlideState
     * events and the adapter updates.
     */
    @Override
    public boolean isPagingEnabled() {
        return pager.isPagingEnabled();
    }

    /**
     * Builds a route to the chosen group tagged with the slide source and hands it to KuQunJump;
     * the result comes back through the callback.
     */
    private void jumpToChild(MiniChildBean bean, KuQunJump.JumpCallback callback) {
        final ChatRoute.Builder builder = new ChatRoute.Builder();
        builder.setGroupId(bean.groupId);
        builder.setSource("/群聊页/侧滑").setDelay(-1).setFlag(0).setType(0);
        KuQunJump.jump(parentFragment.getContext(), builder.build(), 2000, callback);
    }

    /**
     * Circular pager adapter. With n groups where n > 1 there are n + 2 pages: pages 1..n show
     * groups 0..n-1, page 0 repeats the last group and page n+1 repeats the first. finishUpdate
     * jumps off those two end pages without animation, so swiping wraps around.
     */
    public static class MainAdapter extends PagerAdapter {

        /**
         * Opened in instantiateItem when the chat fragment is added and committed in finishUpdate,
         * following the PagerAdapter start/finish update cycle.
         */
        protected FragmentTransaction transaction = null;
        /**
         * The page last reported as primary; a change to it is what starts a group switch in
         * setPrimaryItem.
         */
        protected Object primaryItem = null;
        /**
         * Group entries, replaced as a whole by updateData.
         */
        private final List<MiniChildBean> data = Collections.synchronizedList(new ArrayList<MiniChildBean>());
        /**
         * Every page frame now in the pager, kept so updateData can re-tag them and refresh their
         * covers.
         */
        private final List<View> views = new ArrayList<>();
        /**
         * Only the first page built at position 1 hosts the chat fragment; any page built after
         * that gets a cover image.
         */
        private boolean firstItem = true;
        private final FragmentManager fragmentManager;
        private final Context context;
        private final SlideDelegate slideDelegate;
        private final ControlScrollViewPager pager;
        /**
         * Counts failed jumps in a row. It is reset on success and after three failures, when the
         * pager moves back.
         */
        private int retryCount = 0;
        /**
         * Primary position from the last setPrimaryItem, read by onPageScrolled.
         */
        private int position;
        /**
         * Shown while a cover image loads, on load errors and when an entry has no image URL.
         */
        Drawable placeholder = ChatBackgroundManager.getDefaultDrawable();

        /**
         * -1 for a drag toward the lower page and 1 toward the higher page, as set in
         * onPageScrolled.
         */
        public void setDirection(int direction) {
            this.direction = direction;
        }

        private int direction;

        public int getPosition() {
            return position;
        }

        /**
         * When false, cover ImageViews stay blank and updateData loads nothing.
         */
        private boolean imageEnabled;


        /**
         * The fragment transaction is committed and run at once, so the chat fragment's view
         * exists before setPrimaryItem reads it with getView.
         */
        @Override
        public void finishUpdate(ViewGroup container) {

            if (transaction != null) {
                transaction.commitAllowingStateLoss();
                transaction = null;
                long time = System.currentTimeMillis();
                fragmentManager.executePendingTransactions();
                if (DebugLog.isEnabled()) {
                    DebugLog.debug("torahlog", " MainAdapter.finishUpdate --花费时间:" + (System.currentTimeMillis() - time));
                }
            }

            int currenItem = pager.getCurrentItem();

            // Wrap-around example with 3 groups, so 5 pages: landing on page 0 (group 2) jumps to
            // page 3, which shows the same group, and landing on page 4 (group 0) jumps to page 1.
            // A single group never wraps.
            if (data.size() > 1) {

                if (currenItem == 0) {
                    int position = data.size();
                    pager.setCurrentItem(position, false);
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug("torahlog MainAdapter", "finishUpdate 1 - position:" + position + " data:" + data.size());
                    }
                    return;
                }
                if (currenItem == getCount() - 1) {
                    pager.setCurrentItem(1, false);
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug("torahlog MainAdapter", "finishUpdate 2 - position:" + 1 + " data :" + data.size());
                    }
                    return;
                }
            }
            return;
        }

        public MainAdapter(FragmentManager fragmentManager, Context context, SlideDelegate slideDelegate, ControlScrollViewPager viewPager) {

            this.fragmentManager = fragmentManager;
            this.context = context;
            this.slideDelegate = slideDelegate;
            this.pager = viewPager;
        }

        /**
         * One or no group gives 3 pages, enough for a chat page with a neighbour on each side; n
         * groups give n + 2. Example: 4 groups give 6 pages.
         */
        @Override
        public int getCount() {
            return data.size() <= 1 ? 3 : data.size() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Each page is a FrameLayout tagged with its group entry under R.id.b and its pager
         * position under R.id.e. moveChatView, showErrorAndRevert and updateData read those tags.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Shifts by one so page 1 maps to index 0. With 3 groups, pages 0..4 map to 2, 0, 1,
            // 2, 0.
            int index = (position + data.size() - 1) % data.size();
            if (1 == position || getCount() == 1) {
                // The chat fragment is placed only on the first creation of page 1. If that page
                // is destroyed and built again, it gets a cover like any other page.
                if (firstItem) {
                    firstItem = false;
                    FrameLayout fl = new FrameLayout(context);
                    // The id is derived from the position so transaction.add has a container id to
                    // put the fragment in.
                    fl.setId(position + 0x7F000001);
                    if (transaction == null) {
                        transaction = fragmentManager.beginTransaction();
                    }

                    // Reattaches a fragment already known under this tag instead of adding a
                    // second copy.
                    Fragment chatFragment = fragmentManager.findFragmentByTag("kuqunchatfragment");
                    if (chatFragment != null) {
                        transaction.attach(chatFragment);
                    } else {
                        chatFragment = slideDelegate.chatFragment;
                        transaction.add(fl.getId(), chatFragment, "kuqunchatfragment");
                    }
                    ((AbsFrameworkFragment) chatFragment).setInvokeFragmentFirstStartBySelf();
                    // The chat page has no cover ImageView, so updateData re-tags it but never
                    // loads an image into it.
                    fl.setTag(R.id.b, data.get(index));
                    fl.setTag(R.id.e, position);
                    container.addView(fl);
                    views.add(fl);
                    return fl;
                }
            }

            // A neighbour page holds a full-size cover image for its group.
            FrameLayout fl = new FrameLayout(context);
            fl.setId(position + 0x7F000001);
            MiniChildBean childBean = data.get(index);
            if (DebugLog.isEnabled()) {
                DebugLog.debug("MainAdapter", "instantiateItem - position:" + position + " realPosition:" + index + "\n childBean:" + childBean);
            }
            final ImageView imageView = createCoverView(childBean);
            fl.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            fl.setTag(R.id.b, childBean);
            fl.setTag(R.id.e, position);
            container.addView(fl);
            views.add(fl);
            return fl;
        }

        /**
         * Objects that are not FrameLayouts are only logged, and the views list is left as it is.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("MainAdapter", "destroyItem - position:" + position);
            }
            if (object instanceof FrameLayout) {
                container.removeView((FrameLayout) object);
                views.remove(object);
            } else {
                if (DebugLog.isEnabled()) {
                    DebugLog.error("MainAdapter", "destroyItem -非FrameLayout position:" + position);
                }
            }
        }

        //如果选中的是自定义的非聊天，那么通过回调处理
        @Override
        public void setPrimaryItem(ViewGroup container, final int position, Object object) {
            // The very first primary item is only recorded. After that, a change to a middle page
            // starts a switch to the group shown there, while the end pages are skipped because
            // finishUpdate moves the pager off them.
            this.position = position;
            if (object != primaryItem) {
                if (primaryItem == null) {
                    primaryItem = object;
                    return;
                }
                if (DebugLog.isEnabled()) {
                    DebugLog.debug("torahlog MainAdapter", "setPrimaryItem - position:" + position + " object" + object);
                }
                boolean customSelected = (position != getCount() - 1 && position != 0) || getCount() == 1;
                if (object instanceof FrameLayout && customSelected) {
                    final FrameLayout layout = (FrameLayout) object;
                    final KuQunChatFragment fragment = (KuQunChatFragment) fragmentManager.findFragmentByTag("kuqunchatfragment");
                    if (fragment != null) {
                        final MiniChildBean bean = (MiniChildBean) layout.getTag(R.id.b);
                        //预读取
                        SlideNextManager.getInstance().selectChild(bean.groupId, false);
                        // Prefetches the chosen group. If it is already the chat's group, the chat
                        // view is just moved onto this page with no jump.
                        if (KuQunMemberManager.getInstance().getGroupId() == bean.groupId) {
                            //说明是同一群
                            View frameContent = fragment.getView();
                            final FrameLayout oldParent = (FrameLayout) frameContent.getParent();
                            this.moveChatView(layout, fragment, frameContent, oldParent);
                            if (DebugLog.isEnabled()) {
                                DebugLog.debug("torahlog MainAdapter", "setPrimaryItem - 同一个群");
                            }
                        } else {
                            //跳到别的页面
                            if (!DensityUtils.isNetworkAvailable(context)) {
                                // With no network, the pager goes back to the page that still
                                // holds the chat view.
                                showErrorAndRevert(fragment, "无网络连接");
                            } else {
                                // The direction is captured now, because later drags change the
                                // field before the callback runs.
                                final int curDirection = direction;
                                // A pending unlock is cancelled so paging stays off until the jump
                                // answers; the callback schedules the unlock again.
                                slideDelegate.handler.removeMessages(1);
                                pager.setTempDisable(true);
                                slideDelegate.jumpToChild(bean, new KuQunJump.JumpCallback() {
                                    @Override
                                    public void onResult(KuQunJump.JumpResult result) {
                                        slideDelegate.handler.sendEmptyMessageDelayed(1, 1000);
                                        // Nothing is done once the chat fragment is no longer
                                        // alive.
                                        if (fragment.isAlive()) {
                                            // Result code 1 is success. The result, with the
                                            // group's status put into extra, becomes a bundle that
                                            // is merged into the chat arguments, and the chat view
                                            // moves to the new page.
                                            if (result.resultCode == 1) {
                                                retryCount = 0;
                                                result.extra = bean.status;
                                                Bundle bundle = KuQunJump.toBundle(result);
                                                View frameContent = fragment.getView();
                                                // With no chat view, nothing is moved and no stats
                                                // are sent.
                                                if (frameContent != null) {
                                                    final FrameLayout oldParent = (FrameLayout) frameContent.getParent();
                                                    StatisticsReporter.report(new EasyTraceTask(KuqunStatKeys.SLIDE_SWITCH).setSvar1(curDirection > 0 ? "左滑" : "右滑"));
                                                    fragment.getArguments().putAll(bundle);
                                                    fragment.onNewBundle(fragment.getArguments());
                                                    MainAdapter.this.moveChatView(layout, fragment, frameContent, oldParent);
                                                }
                                            } else {
                                                if (DebugLog.isEnabled()) {
                                                    DebugLog.error("torahlog MainAdapter", "onResult - resultCode:" + result.resultCode);
                                                }
                                                // Code -1 reverts straight away and does not count
                                                // as a retry.
                                                if (result.resultCode == -1) {
                                                    showErrorAndRevert(fragment, "网络连接错误");
                                                    return;
                                                }
                                                //多次切换都失败，告诉用户,恢复原来的位置
                                                if (retryCount >= 3) {
                                                    // Reached on the fourth failure in a row, since the
                                                    // count is checked before being raised.
                                                    retryCount = 0;
                                                    showErrorAndRevert(fragment, "多次切换失败，已经回到原直播间");
                                                    return;
                                                }
                                                // Code 6 with a message shows the server's text; any
                                                // other failure shows a generic note.
                                                if (result.resultCode == 6 && !TextUtils.isEmpty(result.message)) {
                                                    slideDelegate.parentFragment.showToast(result.message);
                                                } else {
                                                    slideDelegate.parentFragment.showToast("直播间状态异常，自动切换");
                                                }
                                                // The page now holding the chat view is used only to
                                                // check that the view is attached; the next page is
                                                // worked out from this page's position.
                                                FrameLayout mPanelView = (FrameLayout) fragment.getView().getParent();
                                                if (mPanelView != null) {
                                                    // Steps one more page in the same direction and
                                                    // wraps past the end pages. With 3 groups (5 pages),
                                                    // page 3 going right gives 4, which is at least 4,
                                                    // so it becomes 1; page 1 going left gives 0, so it
                                                    // becomes 3.
                                                    int nextPosition = position + curDirection;
                                                    if (nextPosition <= 0)
                                                        nextPosition = nextPosition + data.size();
                                                    if (nextPosition >= getCount() - 1)
                                                        nextPosition = nextPosition - data.size();
                                                    if (DebugLog.isEnabled()) {
                                                        DebugLog.debug("torahlog MainAdapter", "onResult - position:" + position
                                                                + " cureDirection:" + curDirection
                                                                + " gotoPositon:" + nextPosition
                                                                + " getCount:" + getCount());
                                                    }
                                                    // The new selection calls setPrimaryItem again,
                                                    // which tries the next group in turn.
                                                    retryCount++;
                                                    pager.setCurrentItem(nextPosition, false);
                                                }
                                            }
                                        }

                                    }
                                });
                            }
                        }
                    } else {
                        if (DebugLog.isEnabled()) {
                            DebugLog.error("torahlog MainAdapter", "setPrimaryItem - fragment为空");
                        }
                    }
                }
                primaryItem = object;
            }
        }

        /**
         * The chat view has not moved yet, so its parent still carries the position of the page
         * the user left, and the pager jumps back there without animation.
         */
        private void showErrorAndRevert(KuQunChatFragment fragment, String message) {
            slideDelegate.parentFragment.showToast(message);
            //但切换过去又是错误的时候，应该恢复回去
            FrameLayout mPanelView = (FrameLayout) fragment.getView().getParent();
            if (mPanelView != null) {
                int tmpLastPos = (int) mPanelView.getTag(R.id.e);
                pager.setCurrentItem(tmpLastPos, false);
            }
        }

        /**
         * Detaches the chat view from its old page and puts it in place of the target page's
         * cover. The old page then gets a cover for its own group, so no page is left blank.
         */
        private void moveChatView(FrameLayout layout, KuQunChatFragment fragment, View frameContent, FrameLayout oldParent) {
            // Clearing the old parent also removes the chat view, which has to happen before it is
            // added to the new layout.
            if (oldParent != null) {
                //如果有view从另一个父布局移除来
                oldParent.removeAllViews();
            }
            //把当前页面移除，扔到seleced布局里面
            layout.removeAllViews();
            layout.addView(frameContent);

            // Resumes only when the chat is alive and not covered.
            if (fragment.isAlive() && !fragment.covered) {
                fragment.onFragmentResume();
            }

            //被顶出去的放上图片
            if (oldParent != null && oldParent != layout) {
                // Skipped when the old and new pages are the same frame, so the chat view is not
                // covered by its own cover image.
                MiniChildBean oldBean = (MiniChildBean) oldParent.getTag(R.id.b);
                ImageView coverView = createCoverView(oldBean);
                oldParent.addView(coverView, new FrameLayout.LayoutParams(-1, -1));
            }
        }

        /**
         * The ImageView gets id R.id.c so updateData can find it. With images disabled it stays
         * empty. A null entry shows the placeholder.
         */
        private ImageView createCoverView(MiniChildBean bean) {
            ImageView imageView = new ImageView(context);
            imageView.setId(R.id.c);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageEnabled) {
                if (bean != null) {
                    com.bumptech.glide.Glide.with(context)
                            .load(bean.imageUrl)
                            .bitmapTransform(new Transformation[]{(Transformation) new ImageTransform(context, 10, 0).build(false)})
                            .placeholder(placeholder)
                            .error(placeholder)
                            .fallback(placeholder)
                            .into(imageView);
                } else {
                    imageView.setImageDrawable(placeholder);
                }
            }
            return imageView;
        }

        /**
         * Refreshes the live pages without rebuilding them. Each frame's stored position is mapped
         * onto the new list, and only frames whose entry changed and that have a cover view reload
         * their image.
         */
        public void updateData(List<MiniChildBean> data) {
            this.data.clear();
            this.data.addAll(data);
            for (View view : views) {
                Object tag = view.getTag(R.id.e);
                int position = (int) tag;
                // Same position-to-index mapping as instantiateItem, worked out with the new list
                // size.
                MiniChildBean realBean = data.get((position + data.size() - 1) % data.size());
                ImageView imageView = (ImageView) view.findViewById(R.id.c);
                if (!realBean.equals(view.getTag(R.id.b)) && imageView != null) {
                    if (imageEnabled)
                        com.bumptech.glide.Glide.with(context)
                                .load(realBean.imageUrl)
                                .bitmapTransform(new Transformation[]{(Transformation) new ImageTransform(context, 15, 0).build(false)})
                                .placeholder(placeholder)
                                .error(placeholder)
                                .fallback(placeholder)
                                .into(imageView);
                }
                // Every frame is re-tagged, even the chat page and frames with an unchanged entry,
                // so later switches read current entries.
                view.setTag(R.id.b, realBean);
            }
            if (DebugLog.isEnabled()) {
                DebugLog.info("torahlog MainAdapter", "更新数据 - 新数据:" + data.size() + " 当前view数" + views.size());
            }

        }

        /**
         * Read by createCoverView and updateData when they build or refresh cover images.
         */
        public void setImageEnabled(boolean imageEnabled) {
            this.imageEnabled = imageEnabled;
        }
    }
}
